/*
 * Base for SDK fragments that builds a presenter from the subclass's type argument, attaches it,
 * and registers with EventBus in onCreate. initView is deferred until the view exists and the page
 * is visible. onCreateView and setUserVisibleHint both call lazyLoad, and onDestroyView resets the
 * flags so a rebuilt view runs initView again.
 */
package com.raldeto.maiysdk.net;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import de.greenrobot.event.EventBus;

/**
 * SDK Fragment 基类：
 * 1. 按子类的泛型参数创建 Presenter，并在 initView 之前 attach(mContext, this)；
 * 2. 懒加载：isPrepared && isVisible && isFirstLoad 时调用一次 initView；
 * 3. 子类有 onEventMainThread 方法时自动注册 EventBus，onDestroy 时注销。
 */
public abstract class BasesFragment<T> extends Fragment {

    protected Context mContext;
    protected T mPresenter;
    protected View rootView;

    /** 视图已创建 */
    protected boolean isPrepared;
    /** 对用户可见 */
    protected boolean isVisible;
    /** 尚未加载过 */
    protected boolean isFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The presenter is created once per fragment instance; attach then hands it the activity
        // as context and this fragment as view, before any initView.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).attach(mContext, this);
        }
        // Uses the same handler check as BasesActivity, so only fragments that declare a public
        // one-argument onEventMainThread are registered.
        if (BasesActivity.hasEventHandler(this) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 不在 ViewPager 里的页面 getUserVisibleHint() 为 true；ViewPager 的页面由 setUserVisibleHint 决定
        isVisible = getUserVisibleHint();
        View view = instantiateView(inflater, container, savedInstanceState);
        // Set only after instantiateView returns, so lazyLoad cannot call initView before the
        // subclass has built its views.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        lazyLoad();
    }

    private void lazyLoad() {
        // Example: a ViewPager page created off screen has isVisible false, so initView waits for
        // setUserVisibleHint(true). A fragment outside a pager runs it straight from onCreateView.
        // Clearing isFirstLoad first keeps it to one call per view.
        if (isPrepared && isVisible && isFirstLoad) {
            isFirstLoad = false;
            initView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图重建后（如 ViewPager 回收了页面）需要重新 initView
        isPrepared = false;
        isFirstLoad = true;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 由子类声明的泛型参数创建 Presenter；未带泛型参数的子类返回 null
     */
    @SuppressWarnings("unchecked")
    private T createPresenter() {
        Class<?> clazz = getClass();
        // Climbs to the class whose direct superclass is BasesFragment, because that class's
        // generic superclass carries the type argument; for X extends BasesFragment<P>, the
        // argument found is P.
        while (clazz != null && clazz.getSuperclass() != BasesFragment.class) {
            clazz = clazz.getSuperclass();
        }
        if (clazz == null) {
            return null;
        }
        Type type = clazz.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (!(arg instanceof Class)) {
            return null;
        }
        try {
            // The presenter class needs an accessible no-argument constructor; any failure here
            // becomes a RuntimeException thrown out of onCreate.
            return (T) ((Class<?>) arg).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("无法创建 Presenter: " + arg, e);
        }
    }

    protected abstract View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView();
}

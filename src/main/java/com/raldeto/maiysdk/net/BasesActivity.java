/*
 * Base for SDK activities that host fragments. onCreate stores the context, registers with the
 * default EventBus only when the subclass declares a public one-argument onEventMainThread, and
 * then runs createContentView before initView. onDestroy undoes the registration, and
 * displayWindow changes the window's alpha through a cached copy of its layout attributes.
 */
package com.raldeto.maiysdk.net;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

/**
 * SDK 带 Fragment 的 Activity 基类：onCreate 中先 createContentView，再 initView；
 * 子类有 onEventMainThread 方法时自动注册 EventBus
 */
public abstract class BasesActivity extends FragmentActivity {

    protected Context mContext;
    protected WindowManager.LayoutParams lp;
    protected RelativeLayout.LayoutParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Classes without a handler are skipped because EventBus rejects subscribers that have no
        // event methods; the isRegistered check prevents registering the same object twice.
        if (hasEventHandler(this) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        createContentView(savedInstanceState);
        initView();
    }

    protected abstract void createContentView(Bundle savedInstanceState);

    protected abstract void initView();

    /**
     * 设置窗口透明度：0 隐藏，1 显示
     */
    protected void displayWindow(float alpha) {
        // The attributes are fetched once and then reused, so each call edits the same object and
        // applies it again; displayWindow(0) then displayWindow(1) hides and then shows the
        // window.
        if (lp == null) {
            lp = getWindow().getAttributes();
        }
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 是否有 EventBus 回调 onEventMainThread（与 EventBus 一样只查看 android./java. 以外的类，
     * 不反射支持库基类，以免加载其引用的类）
     */
    static boolean hasEventHandler(Object subscriber) {
        // Walks from the runtime class up through its superclasses and stops at the first
        // framework class, so getDeclaredMethods runs only on SDK and app classes.
        for (Class<?> clazz = subscriber.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            String name = clazz.getName();
            if (name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")) {
                break;
            }
            for (java.lang.reflect.Method method : clazz.getDeclaredMethods()) {
                if (method.getName().equals("onEventMainThread") && method.getParameterTypes().length == 1
                        && java.lang.reflect.Modifier.isPublic(method.getModifiers())) {
                    return true;
                }
            }
        }
        return false;
    }
}

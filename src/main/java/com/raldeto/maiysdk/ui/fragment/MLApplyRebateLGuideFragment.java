/*
 * Shows the rebate guide list. load asks MLApplyRebateListPresenter for page 1 of the guide
 * entries, and getFlznListSuccess builds a new MLApplyRebateGuideAdapter from the reply and sets
 * it on the list. The other contract callbacks, including both failure callbacks, do nothing here,
 * so a failed request leaves the list empty.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.maiysdk.bean.GuideInfo;
import com.raldeto.maiysdk.bean.RebatedInfo;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.adapter.MLApplyRebateGuideAdapter;
import com.raldeto.maiysdk.ui.contract.MLApplyRebateListContract;
import com.raldeto.maiysdk.ui.presenter.MLApplyRebateListPresenter;
import com.raldeto.maiysdk.util.MyListView;
import com.raldeto.maiysdk.util.ResourceUtil;

@SuppressLint("ValidFragment")
public class MLApplyRebateLGuideFragment extends BasesFragment<MLApplyRebateListPresenter> implements
        View.OnClickListener, MLApplyRebateListContract.View {

    private View rootView;
    private MyListView lv;

    MLMainActivity mainActivity;
    MLApplyRebateGuideAdapter applyRebateGuideAdapter;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                ResourceUtil.getLayoutId(getActivity(), "ml_fragment_apply_rebate_guide"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
        initEvent();
        load();
    }

    private void initViews() {
        mainActivity = (MLMainActivity) getActivity();
        lv = (MyListView) rootView.findViewById(ResourceUtil.getId(getActivity(), "lv"));
    }

    private void initEvent() {
    }

    private void load() {
        // Only the first page is ever requested; this fragment has no refresh or load-more path.
        mPresenter.getFlznList(new Pagination(1,20));
    }

    @Override
    public void getFlsqListSuccess(RebatedInfo canRebateInfo) {

    }

    @Override
    public void getFlsqListFail() {

    }

    @Override
    public void getFlznListSuccess(GuideInfo guideInfo) {
        // Each successful reply creates a new adapter that replaces the previous one, rather than
        // adding rows to it.
        applyRebateGuideAdapter = new MLApplyRebateGuideAdapter(getActivity(),guideInfo.getGuide_list());
        lv.setAdapter(applyRebateGuideAdapter);
    }

    @Override
    public void getFlznListFail() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    private void recycling() {
        // After this, the fragment no longer holds the list or its adapter.
        lv = null;
        applyRebateGuideAdapter = null;
    }
}

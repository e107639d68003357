/*
 * Shows the record of rebate applications as a paged list with pull-to-refresh and load-more,
 * twenty items a page, filled from the presenter's getFlsqList. initView sets up views, adapter
 * and listeners before the first request, which alone asks for the loading indicator. Each success
 * reply either restarts the list, when the shared page number is 1, or extends it, and is stored
 * for the next load-more decision. Every field is released in onDestroy.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raldeto.maiysdk.bean.RebatedInfo;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.adapter.MLApplyRebateRecordAdapter;
import com.raldeto.maiysdk.ui.contract.MLApplyRebateRecordContract;
import com.raldeto.maiysdk.ui.presenter.MLApplyRebateRecordPresenter;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.layout.SmartRefreshLayout;
import com.raldeto.maiysdk.util.layout.api.RefreshLayout;
import com.raldeto.maiysdk.util.layout.listener.OnLoadMoreListener;
import com.raldeto.maiysdk.util.layout.listener.OnRefreshListener;
import com.raldeto.maiysdk.widget.ExpandListView;

/**
 * 申请记录
 */
@SuppressLint("ValidFragment")
public class MLApplyRebateRecordFragment extends BasesFragment<MLApplyRebateRecordPresenter> implements View.OnClickListener, MLApplyRebateRecordContract.View {
    private SmartRefreshLayout srl;
    private ExpandListView lv;
    private LinearLayout ll_noData;
    private View rootView;

    MLMainActivity mainActivity;
    Pagination page;
    MLApplyRebateRecordAdapter applyRebateRecordAdapter;
    RebatedInfo applyRebateListBean;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id comes from ResourceUtil by name, and rootView is where initViews looks up
        // the child views.
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_apply_rebate_record"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        // The steps depend on this order: the views and the Pagination created by initViews are
        // used by every later step, and the request goes out last.
        initViews();
        initEvent();
        initList();
        toRefresh();
        load(true);
    }

    private void initViews() {
        mainActivity = (MLMainActivity) getActivity();
        // This single Pagination is rewritten by refresh and load-more and read by
        // getFlsqListSuccess.
        page = new Pagination(1, 20);

        srl = (SmartRefreshLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "srl"));
        lv = (ExpandListView) rootView.findViewById(ResourceUtil.getId(getActivity(), "lv"));
        ll_noData = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_noData"));

        // Landscape gives DisplayUtil.getHeight less 60dp in pixels, e.g. 1920 less 180 at density
        // 3 is 1740; portrait gives 340dp; other orientations leave the layout value.
        ViewGroup.LayoutParams lp = ll_noData.getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.height = DisplayUtil.getHeight(mContext) - DisplayUtil.dip2px(getActivity(), 60);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = DisplayUtil.dip2px(getActivity(), 340);
        }
        ll_noData.setLayoutParams(lp);
    }

    private void initEvent() {
        ll_noData.setOnClickListener(this);
    }

    private void initList() {
        applyRebateRecordAdapter = new MLApplyRebateRecordAdapter(getActivity());
        lv.setAdapter(applyRebateRecordAdapter);
    }

    private void toRefresh() {
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 makes the reply clear old rows first; the spinner is
                // stopped right away instead of on the reply.
                page.page = 1;
                load(false);
                refreshlayout.finishRefresh();
            }
        });

        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                try {
                    // E.g. currentPage 3 at perPage 20 covers 60 rows; with totalCount 60 the end
                    // is reached, with totalCount 61 page 4 is fetched. A null applyRebateListBean
                    // before any reply throws into the catch, which reports load-more as failed.
                    if ((applyRebateListBean.getPagination().getCurrentPage() * applyRebateListBean.getPagination().getPerPage()) >= applyRebateListBean.getPagination().getTotalCount()) {
                        Toast.makeText(mContext, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                        srl.finishLoadMoreWithNoMoreData();
                    } else {
                        // The next page follows the last one that arrived, so a page whose request
                        // failed is asked for again.
                        page.page = applyRebateListBean.getPagination().getCurrentPage() + 1;
                        load(false);
                        // Reported finished as soon as the request is issued.
                        refreshlayout.finishLoadMore(true);
                    }
                } catch (Exception e) {
                    srl.finishLoadMore(false);
                }
            }
        });
    }

    private void load(boolean loding) {
        // The first load passes true, every other call false; the presenter receives it as given.
        mPresenter.getFlsqList(page, loding);
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void getFlsqListSuccess(RebatedInfo applyRebateListBean) {
        try {
            // Which branch runs depends on the page number held when the reply is handled, not on
            // the page that was requested.
            if (page.page == 1) {
                applyRebateRecordAdapter.clearData();
                // Only a page-1 reply shows or hides the empty view: shown for a null or empty
                // list, hidden otherwise.
                if (applyRebateListBean.getList() == null || applyRebateListBean.getList().size() <= 0) {
                    ll_noData.setVisibility(View.VISIBLE);
                } else {
                    ll_noData.setVisibility(View.GONE);
                }
            }
            // onLoadMore takes its next page number from this stored reply.
            this.applyRebateListBean = applyRebateListBean;
            applyRebateRecordAdapter.addData(applyRebateListBean.getList());
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void getFlsqListFail() {
        // A failed request ends only the refresh indicator.
        // srl is null once the page has closed before the reply
        if (srl != null) {
            srl.finishRefresh(false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fields are nulled after the base teardown; a late failure callback checks srl, and the
        // success callback's catch takes the rest.
        recycling();
    }

    /**
     * Releases every field, views, adapter, Pagination and last reply alike.
     */
    private void recycling() {
        rootView = null;
        srl = null;
        lv = null;
        ll_noData = null;
        mainActivity = null;
        page = null;
        applyRebateRecordAdapter = null;
        applyRebateListBean = null;
    }
}

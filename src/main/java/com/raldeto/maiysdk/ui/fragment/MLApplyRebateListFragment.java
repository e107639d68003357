/*
 * Shows a paged, pull-to-refresh list of rebate applications fetched through the presenter's
 * getFlsqList, twenty entries per page starting at page 1. initView finds the views, attaches the
 * adapter and both listeners, then sends the first request with the loading flag set, while
 * refresh and load-more send false. Replies come back through getFlsqListSuccess, which replaces
 * the list when the shared page counter is 1 and appends otherwise. It also keeps the reply so
 * load-more can tell whether another page exists.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raldeto.maiysdk.bean.GuideInfo;
import com.raldeto.maiysdk.bean.RebatedInfo;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.adapter.MLApplyRebateListAdapter;
import com.raldeto.maiysdk.ui.contract.MLApplyRebateListContract;
import com.raldeto.maiysdk.ui.presenter.MLApplyRebateListPresenter;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.layout.SmartRefreshLayout;
import com.raldeto.maiysdk.util.layout.api.RefreshLayout;
import com.raldeto.maiysdk.util.layout.listener.OnLoadMoreListener;
import com.raldeto.maiysdk.util.layout.listener.OnRefreshListener;
import com.raldeto.maiysdk.widget.ExpandListView;

/**
 * 返利申请列表
 */
@SuppressLint("ValidFragment")
public class MLApplyRebateListFragment extends BasesFragment<MLApplyRebateListPresenter> implements View.OnClickListener, MLApplyRebateListContract.View {
    private SmartRefreshLayout srl;
    private RelativeLayout rl;
    private ExpandListView lv;
    private LinearLayout ll_noData;
    private View rootView;

    MLMainActivity mainActivity;
    Pagination page;
    MLApplyRebateListAdapter applyRebateListAdapter;
    RebatedInfo applyRebateListBean;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept because initViews finds every child view inside it.
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_apply_rebate_list"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        // initViews must run first: initEvent, initList and toRefresh use the views it finds, and
        // load needs the Pagination it creates.
        initViews();
        initEvent();
        initList();
        toRefresh();
        load(true);
    }

    private void initViews() {
        mainActivity = (MLMainActivity) getActivity();
        // One Pagination serves every request; refresh and load-more rewrite its page number, and
        // the success callback reads it to choose between replacing and appending.
        page = new Pagination(1, 20);

        srl = (SmartRefreshLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "srl"));
        rl = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl"));
        lv = (ExpandListView) rootView.findViewById(ResourceUtil.getId(getActivity(), "lv"));
        ll_noData = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_noData"));

        // In landscape the empty view is DisplayUtil.getHeight minus 60dp in pixels, e.g. 1080
        // minus 180 (60dp at density 3) gives 900. In portrait it is a fixed 340dp, and any other
        // orientation keeps the layout's height.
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
        applyRebateListAdapter = new MLApplyRebateListAdapter(getActivity());
        lv.setAdapter(applyRebateListAdapter);

    }


    private void toRefresh() {
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page 1 makes the success callback clear the adapter before adding; finishRefresh
                // runs at once, without waiting for the reply.
                page.page = 1;
                load(false);
                refreshlayout.finishRefresh();
            }
        });

        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                try {
                    // Pages covered times page size is compared with the total: currentPage 2,
                    // perPage 20, totalCount 35 gives 40 ≥ 35, so nothing more loads; with
                    // totalCount 45 page 3 is requested. Before the first reply
                    // applyRebateListBean is null, the call throws, and the catch ends load-more
                    // as failed.
                    if ((applyRebateListBean.getPagination().getCurrentPage() * applyRebateListBean.getPagination().getPerPage()) >= applyRebateListBean.getPagination().getTotalCount()) {
                        Toast.makeText(mContext, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                        srl.finishLoadMoreWithNoMoreData();
                    } else {
                        // The next page follows the last one that arrived, so a page whose request
                        // failed is asked for again. A later refresh resets this same counter.
                        page.page = applyRebateListBean.getPagination().getCurrentPage() + 1;
                        load(false);
                        // Load-more is marked finished once the request is sent, not when its
                        // reply arrives.
                        refreshlayout.finishLoadMore(true);
                    }
                } catch (Exception e) {
                    srl.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * Only the first load from initView passes true; the flag goes to the presenter unchanged.
     */
    private void load(boolean loding) {
        mPresenter.getFlsqList(page, loding);
    }


    @Override
    public void onClick(View view) {

    }


    @Override
    public void getFlsqListFail() {
        // Only the refresh indicator is ended; a pending load-more is left alone.
        // srl is null once the page has closed before the reply
        if (srl != null) {
            srl.finishRefresh(false);
        }
    }

    @Override
    public void getFlznListSuccess(GuideInfo guideInfo) {

    }

    @Override
    public void getFlznListFail() {

    }

    @Override
    public void getFlsqListSuccess(RebatedInfo applyRebateListBean) {
        try {
            // The counter is read when the reply arrives, not taken from the request, so its value
            // at that moment decides between replacing and appending.
            if (page.page == 1) {
                applyRebateListAdapter.clearData();
                // The empty view is updated only for page 1; appended pages never change it.
                if (applyRebateListBean.getList() == null || applyRebateListBean.getList().size() <= 0) {
                    ll_noData.setVisibility(View.VISIBLE);
                } else {
                    ll_noData.setVisibility(View.GONE);
                }
            }
            // Kept so onLoadMore can read this reply's pagination.
            this.applyRebateListBean = applyRebateListBean;
            applyRebateListAdapter.addData(applyRebateListBean.getList());
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A later callback finds the fields null: the failure callback checks srl, and the
        // success callback's catch takes the rest.
        recycling();
    }

    /**
     * Drops every reference the fragment holds, so the views, adapter and last reply are no longer
     * reachable through it.
     */
    private void recycling() {
        rootView = null;
        srl = null;
        rl = null;
        lv = null;
        ll_noData = null;
        mainActivity = null;
        page = null;
        applyRebateListAdapter = null;
        applyRebateListBean = null;
    }
}

/*
 * Shows the user's recharge history as a paged list inside MLMainActivity. initView finds the
 * views, attaches the adapter and installs pull-to-refresh and load-more listeners, then asks the
 * presenter for page 1; replies come back through getReChargeSuccess or getReChargeFail. The
 * shared Pagination object carries the page number for each request, and the last non-empty reply
 * supplies the totals that decide whether more pages exist. onDestroy nulls the views and data
 * fields, so callbacks that arrive afterwards must cope with null.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.bean.GetRechargeinfo;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.adapter.MLRechargeRecordAdapter;
import com.raldeto.maiysdk.ui.contract.MLRechargeRecordContract;
import com.raldeto.maiysdk.ui.presenter.MLRechargeRecordPresenter;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.layout.SmartRefreshLayout;
import com.raldeto.maiysdk.util.layout.api.RefreshLayout;
import com.raldeto.maiysdk.util.layout.listener.OnLoadMoreListener;
import com.raldeto.maiysdk.util.layout.listener.OnRefreshListener;
import com.raldeto.maiysdk.widget.ExpandListView;

/**
 * 充值记录
 */

@SuppressLint("ValidFragment")
public class MLRechargeRecordFagment extends BasesFragment<MLRechargeRecordPresenter> implements View.OnClickListener,MLRechargeRecordContract.View {

    private View rootView;
    private ImageView img_back;
    private TextView tv_title;
    private SmartRefreshLayout srl;
    private RelativeLayout rl;
    private ExpandListView lv;
    private LinearLayout ll_noData;
    MLMainActivity mainActivity;
    /**
     * Built as Pagination(1, 20) in initViews; only its page field is changed here, set to 1 on
     * refresh and to the next page on load-more, before each load call.
     */
    Pagination page;
    MLRechargeRecordAdapter rechargeRecordAdapter;
    /**
     * Last reply that contained rows, and load-more reads its pagination. Before the first
     * non-empty reply it is null, so load-more ends in the catch and finishes as failed.
     */
    GetRechargeinfo rechargeRecordListBean;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_recharge_record"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // Order matters: views must be found before listeners and the adapter are attached to
        // them, and the adapter must exist before load(true) delivers rows into it.
        initViews();
        initEvent();
        initList();
        toRefresh();
        // The first request passes true, while refresh and load-more pass false.
        load(true);
    }

    private void initViews() {
        mainActivity = (MLMainActivity) getActivity();
        page = new Pagination(1, 20);
        img_back = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        tv_title = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        srl = (SmartRefreshLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "srl"));
        rl = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl"));
        lv = (ExpandListView) rootView.findViewById(ResourceUtil.getId(getActivity(), "lv"));
        ll_noData = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_noData"));

        // The empty-state view gets an explicit height: in landscape the screen height minus 60dp,
        // in portrait a fixed 340dp; any other orientation keeps the inflated height.
        ViewGroup.LayoutParams lp = ll_noData.getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.height = DisplayUtil.getHeight(mContext)-DisplayUtil.dip2px(getActivity(),60);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = DisplayUtil.dip2px(getActivity(),340);
        }
        ll_noData.setLayoutParams(lp);
        // Agent flag 0 selects the yellow title colour, and any other value selects the blue one.
        if (DataUtil.getAgentFlag(getActivity()) == 0) {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_yellow")));
        } else {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
        }
    }

    private void initEvent() {
        img_back.setOnClickListener(this);
        ll_noData.setOnClickListener(this);
    }

    private void initList() {
        rechargeRecordAdapter = new MLRechargeRecordAdapter(getActivity());
        lv.setAdapter(rechargeRecordAdapter);
    }

    private void toRefresh() {
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts at page 1, which makes getReChargeSuccess clear the
                // adapter before adding rows; finishRefresh runs right after the request is sent,
                // not when the reply arrives.
                page.page = 1;
                load(false);
                refreshlayout.finishRefresh();
            }
        });

        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                try {
                    // Stops once the pages received cover the total: with currentPage 2 and
                    // perPage 20, 40 rows are covered, so a total of 35 ends here while a total of
                    // 55 requests page 3.
                    if (rechargeRecordListBean.getPagination().getCurrentPage() * rechargeRecordListBean.getPagination().getPerPage() >= rechargeRecordListBean.getPagination().getTotalCount()) {
                        Toast.makeText(mContext, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                        srl.finishLoadMoreWithNoMoreData();
                    } else {
                        // the page after the last one that arrived: a failed page is asked for again
                        page.page = rechargeRecordListBean.getPagination().getCurrentPage() + 1;
                        load(false);
                        // The load-more spinner is closed as successful as soon as the request is
                        // sent.
                        refreshlayout.finishLoadMore(true);
                    }
                } catch (Exception e) {
                    // Reached when no reply is stored yet or its pagination is missing; the
                    // spinner then closes as failed.
                    srl.finishLoadMore(false);
                }

            }
        });
    }

    //网络请求
    private void load(boolean show) {
        // show goes to the presenter unchanged; results arrive later in getReChargeSuccess or
        // getReChargeFail.
        mPresenter.getRechargeList(page, show);
    }

    @Override
    public void getReChargeSuccess(GetRechargeinfo rechargeRecordListBean) {
        try {
            // An empty list or a zero total only shows the empty-state view; the adapter keeps its
            // old rows and the stored reply is not replaced.
            if (rechargeRecordListBean.getList() == null || rechargeRecordListBean.getList().size() == 0 || rechargeRecordListBean.getPagination().getTotalCount() == 0) {
                ll_noData.setVisibility(View.VISIBLE);
            } else {
                // Page 1 replaces the list, and later pages append to it.
                if (page.page == 1) {
                    rechargeRecordAdapter.clearData();
                }
                this.rechargeRecordListBean = rechargeRecordListBean;
                rechargeRecordAdapter.addData(rechargeRecordListBean.getList());
                ll_noData.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Also covers a reply that arrives after recycling has nulled the views, where the
            // first view access throws.
            if (srl != null) {
                srl.finishRefresh(false);
            }
        }

    }

    @Override
    public void getReChargeFail() {
        // srl is null once the page has closed before the reply
        if (srl != null) {
            srl.finishRefresh(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by id, and the back arrow is the only click with an action here.
        if (img_back.getId() == v.getId()) {
            mainActivity.removeLastFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views and data are dropped after the base class has finished its own teardown.
        recycling();
    }

    private void recycling() {
        rootView = null;
        img_back = null;
        srl = null;
        rl = null;
        lv = null;
        ll_noData = null;
        mainActivity = null;
        page = null;
        rechargeRecordAdapter = null;
        rechargeRecordListBean = null;
    }


}

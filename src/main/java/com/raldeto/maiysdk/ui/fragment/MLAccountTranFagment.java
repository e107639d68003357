/*
 * Shows a paged list of deals fetched by MLAccountTranPresenter, with pull-to-refresh and
 * load-more. initView wires the views, list and refresh listeners, then loads page 1 with a
 * progress indicator. The presenter replies through getDealListSuccess or getDealListFail. The
 * shared Pagination page holds the page to request, and dealLisInfo keeps the last reply that had
 * rows. That reply's pagination decides whether load-more asks for another page. A reply for page
 * 1 replaces the rows and later pages append, while onDestroy nulls the view and state fields.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.bean.DealLisInfo;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.adapter.MLAccountTranAdapter;
import com.raldeto.maiysdk.ui.contract.MLAccountTranContract;
import com.raldeto.maiysdk.ui.presenter.MLAccountTranPresenter;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.layout.SmartRefreshLayout;
import com.raldeto.maiysdk.util.layout.api.RefreshLayout;
import com.raldeto.maiysdk.util.layout.listener.OnLoadMoreListener;
import com.raldeto.maiysdk.util.layout.listener.OnRefreshListener;
import com.raldeto.maiysdk.widget.ExpandListView;

@SuppressLint("ValidFragment")
public class MLAccountTranFagment extends BasesFragment<MLAccountTranPresenter> implements View.OnClickListener, MLAccountTranContract.View {


    private View rootView;
    private TextView tv_title;
    private ImageView img_back;
    private SmartRefreshLayout srl;
    private RelativeLayout rl;
    private ExpandListView lv;
    private LinearLayout ll_noData;
    MLAccountTranAdapter accountTranAdapter;
    MLMainActivity mainActivity;
    /**
     * Page number and page size to request; it starts at page 1 with 20 rows per page.
     */
    Pagination page;
    String types;
    /**
     * Last reply that had rows; while it is null, load-more fails inside the try and ends through
     * the catch.
     */
    DealLisInfo dealLisInfo;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_account_tran"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // Order matters: initViews creates page and finds srl before toRefresh attaches listeners
        // to srl and load reads page.
        initViews();
        initEvent();
        initList();
        toRefresh();
        load(true);
    }


    private void initViews() {
        mainActivity = (MLMainActivity) getActivity();
        page = new Pagination(1, 20);
        tv_title = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        img_back = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        srl = rootView.findViewById(ResourceUtil.getId(getActivity(), "srl"));
        rl = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl"));
        lv = rootView.findViewById(ResourceUtil.getId(getActivity(), "lv"));
        ll_noData = rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_noData"));


        // Sizes the no-data view: landscape uses the screen height minus 60dp, portrait a fixed
        // 340dp, and any other orientation keeps the layout's own height.
        ViewGroup.LayoutParams lp = ll_noData.getLayoutParams();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.height = DisplayUtil.getHeight(mContext) - DisplayUtil.dip2px(getActivity(), 60);//设置当前控件布局的高度
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = DisplayUtil.dip2px(getActivity(), 340);//设置当前控件布局的高度
        }
        ll_noData.setLayoutParams(lp);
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
        accountTranAdapter = new MLAccountTranAdapter(getActivity());
        lv.setAdapter(accountTranAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void toRefresh() {
        //刷新
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page 1 makes the success handler clear the old rows before adding the new ones.
                page.page = 1;
                load(false);
                // The refresh indicator stops as soon as the request is sent, not when the reply
                // arrives.
                refreshlayout.finishRefresh();
            }
        });
        //加载
        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                try {
                    // Example: currentPage 2, perPage 20 and totalCount 35 give 40 >= 35, so
                    // loading stops; with totalCount 50 the next request is page 3.
                    if ((dealLisInfo.getPagination().getCurrentPage() * dealLisInfo.getPagination().getPerPage()) >= dealLisInfo.getPagination().getTotalCount()) {
                        Toast.makeText(mContext, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                        srl.finishLoadMoreWithNoMoreData();
                    } else {
                        // The next page follows the last one that arrived, so a page whose request
                        // failed is asked for again.
                        page.page = dealLisInfo.getPagination().getCurrentPage() + 1;
                        load(false);
                        refreshlayout.finishLoadMore(true);
                    }
                } catch (Exception e) {
                    // Reached when no reply is stored yet or its pagination is missing, and the
                    // load-more is marked failed.
                    srl.finishLoadMore(false);
                }
            }
        });
    }

    private void load(boolean isShowPb) {
        // isShowPb is true only for the first load from initView; refresh and load-more pass
        // false.
        mPresenter.getDealList(page, isShowPb);
    }


    @Override
    public void getDealListSuccess(DealLisInfo _dealLisInfo) {
        try {
            // An empty list or a total count of 0 shows the no-data view and keeps the rows
            // already shown.
            if (_dealLisInfo.getList() == null || _dealLisInfo.getList().size() == 0 || _dealLisInfo.getPagination().getTotalCount() == 0) {
                ll_noData.setVisibility(View.VISIBLE);
            } else {
                // Compares the page that was requested, which still holds the value set before the
                // call.
                if (page.page == 1) {
                    accountTranAdapter.clearData();
                }
                // Stored only for replies with rows, so the load-more check always uses the last
                // non-empty page.
                dealLisInfo = _dealLisInfo;
                accountTranAdapter.addData(dealLisInfo.getList());
                ll_noData.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void getDealListFail() {
        // srl is null once the page has closed before the reply
        if (srl != null) {
            // Only the refresh indicator is stopped; a pending load-more was already finished in
            // its listener.
            srl.finishRefresh(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (img_back.getId() == v.getId()) {
            mainActivity.removeLastFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    /**
     * Drops the views, adapter and paging state so nothing held here outlives the fragment; a
     * later reply then meets null fields.
     */
    private void recycling() {
        rootView = null;
        tv_title = null;
        img_back = null;
        srl = null;
        rl = null;
        lv = null;
        ll_noData = null;
        mainActivity = null;
        page = null;
        accountTranAdapter = null;
        dealLisInfo = null;
    }

}

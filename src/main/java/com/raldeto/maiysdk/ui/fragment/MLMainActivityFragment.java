/*
 * Shows a paged list of game activities with pull-to-refresh and load-more, fed by
 * MLActivityPresenter. initView finds the views, wires the row click that opens a details fragment
 * and the refresh listeners, then requests the first page; every request goes through load with
 * the shared Pagination object page. Replies arrive in getGameActivityListSuccess or
 * getGameActivityListFail: on page 1 the adapter is cleared before rows are appended, and the last
 * reply with rows is kept in activityListBean to decide whether load-more has anything left.
 * onDestroy nulls most held references, which the callbacks must tolerate.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.bean.GetGameActivityListInfo;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.adapter.GameActivityAdapter;
import com.raldeto.maiysdk.ui.contract.MLActivityContract;
import com.raldeto.maiysdk.ui.presenter.MLActivityPresenter;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.layout.SmartRefreshLayout;
import com.raldeto.maiysdk.util.layout.api.RefreshLayout;
import com.raldeto.maiysdk.util.layout.listener.OnLoadMoreListener;
import com.raldeto.maiysdk.util.layout.listener.OnRefreshListener;
import com.raldeto.maiysdk.widget.ExpandListView;

public class MLMainActivityFragment extends BasesFragment<MLActivityPresenter> implements View.OnClickListener, MLActivityContract.View {
    private View rootView;//总视图

    private TextView tv_title;
    private SmartRefreshLayout srl;
    private RelativeLayout rl;
    private ExpandListView lv;//游戏活动列表
    private LinearLayout ll_noData;//暂无数据
    MLMainActivity mainActivity;
    Pagination page;
    GameActivityAdapter activityAdapter;//适配器
    GetGameActivityListInfo activityListBean;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_main_activity"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // Order matters: initViews finds the views and creates page, which initEvent, initList,
        // toRefresh and load all use afterwards.
        initViews();
        initEvent();
        initList();
        toRefresh();
        load(true);
    }

    private void initViews() {
        mainActivity = (MLMainActivity) getActivity();
        // Shared request cursor: refresh resets page.page to 1 and load-more moves it past the
        // last page that arrived.
        page = new Pagination(1, 20);
        tv_title = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        srl = (SmartRefreshLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "srl"));
        rl = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl"));
        lv = (ExpandListView) rootView.findViewById(ResourceUtil.getId(getActivity(), "lv"));
        ll_noData = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_noData"));
        // Agent flag 0 picks the yellow title colour; any other value picks blue.
        if (DataUtil.getAgentFlag(getActivity()) == 0) {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_yellow")));
        } else {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
        }
    }

    private void initEvent() {
        ll_noData.setOnClickListener(this);
    }

    private void initList() {
        activityAdapter = new GameActivityAdapter(getActivity());
        lv.setAdapter(activityAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's mDatas directly, and 0 together with that row's
                // id goes to the details fragment that mainActivity adds.
                mainActivity.addFragment(new MLActivityDetailsFragment(0,activityAdapter.mDatas.get(position).getId()));
            }
        });
    }

    private void toRefresh() {
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Back to the first page so that the success callback clears the old rows before
                // adding the new ones.
                page.page = 1;
                load(false);
                refreshlayout.finishRefresh();
            }
        });
        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                try {
                    // Compares rows covered so far with the total: with currentPage 2, perPage 20
                    // and totalCount 45, 40 < 45 so page 3 is requested; at page 3, 60 >= 45 and
                    // load-more is closed with no more data.
                    if (activityListBean.getPagination().getCurrentPage() * activityListBean.getPagination().getPerPage() >= activityListBean.getPagination().getTotalCount()) {
                        Toast.makeText(mContext, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                        srl.finishLoadMoreWithNoMoreData();
                    } else {
                        // The next page follows the last one that arrived, so a page whose request
                        // failed is asked for again.
                        page.page = activityListBean.getPagination().getCurrentPage() + 1;
                        load(false);
                        refreshlayout.finishLoadMore(true);
                    }
                } catch (Exception e) {
                    // Reached when no list has arrived yet, since activityListBean is still null,
                    // or when its pagination is null; load-more then ends as failed.
                    srl.finishLoadMore(false);
                }

            }
        });
    }

    private void load(boolean show) {
        mPresenter.getGameActivityList(page, show);
    }

    @Override
    public void getGameActivityListSuccess(GetGameActivityListInfo businessBean) {
        // A null or empty list, or a total count of 0, counts as no data and leaves
        // activityListBean at the previous reply, so load-more still judges by the last page that
        // had rows; a reply arriving after recycling hits the nulled adapter or ll_noData and the
        // catch drops that exception.
        try {
            // 处理数据
            if (businessBean.getList() == null || businessBean.getList().size() == 0 || businessBean.getPagination().getTotalCount() == 0) {
                // An empty first page (a refresh) also drops the rows shown before.
                if (page.page == 1) {
                    activityAdapter.clearData();
                }
                ll_noData.setVisibility(View.VISIBLE);
            } else {
                if (page.page == 1) {
                    activityAdapter.clearData();
                }
                activityListBean = businessBean;
                activityAdapter.addData(businessBean.getList());
                ll_noData.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void getGameActivityListFail() {
        // srl is null once the page has closed before the reply
        if (srl != null) {
            srl.finishRefresh(false);//结束刷新
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    /**
     * 销毁资源
     */
    private void recycling() {
        // Drops the held views, adapter, cursor and last reply once the fragment is destroyed.
        rootView = null;
        srl = null;
        rl = null;
        lv = null;
        ll_noData = null;
        mainActivity = null;
        page = null;
        activityAdapter = null;
        activityListBean = null;
    }
}

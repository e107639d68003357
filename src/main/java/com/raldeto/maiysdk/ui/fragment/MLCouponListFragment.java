/*
 * Shows one voucher list, chosen by the type string, in a pull-to-refresh list that loads 20 items
 * per page. initView builds the views, the adapter and the listeners, then makes the first load.
 * Refresh, load-more and the refreshVoucher event all share one Pagination object, so each of them
 * only moves page.page and calls load. Every load either replaces the list (page 1) or appends to
 * it.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.bean.VouchersInfo;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.interfaces.VouchersInfoCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.adapter.MLCouponListAdapter;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.layout.SmartRefreshLayout;
import com.raldeto.maiysdk.util.layout.api.RefreshLayout;
import com.raldeto.maiysdk.util.layout.listener.OnLoadMoreListener;
import com.raldeto.maiysdk.util.layout.listener.OnRefreshListener;
import com.raldeto.maiysdk.widget.ExpandListView;

import de.greenrobot.event.EventBus;

/**
 * 代金券列表页："voucher" 为可领取，"myvoucher" 为我的代金券
 */
@SuppressLint("ValidFragment")
public class MLCouponListFragment extends BasesFragment {
    private View rootView;
    private SmartRefreshLayout srl;
    private ExpandListView lv;
    private LinearLayout ll_noData;
    private TextView tv_noData;

    /**
     * Passed to the adapter and to the request; "voucher" also picks the empty-list text, and any
     * other value picks the other text.
     */
    private String type;
    MLCouponListAdapter couponListAdapter;
    VouchersInfo vouchersInfo;
    Pagination page;

    public MLCouponListFragment(String type) {
        this.type = type;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_coupon_list"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // Starts at page 1 with 20 per page, and is changed in place by refresh, load-more and the
        // refresh event.
        page = new Pagination(1, 20);
        srl = (SmartRefreshLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "srl"));
        lv = (ExpandListView) rootView.findViewById(ResourceUtil.getId(getActivity(), "lv"));
        ll_noData = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_noData"));
        tv_noData = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_noData"));
        if ("voucher".equals(type)) {
            tv_noData.setText("暂无可领取的代金券");
        } else {
            tv_noData.setText("暂无代金券");
        }

        couponListAdapter = new MLCouponListAdapter(getActivity(), type, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                // 领取成功：两个列表都重新加载
                Toast.makeText(mContext, "领取成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post("refreshVoucher");
            }
        });
        lv.setAdapter(couponListAdapter);

        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 makes load clear the adapter before it adds items; the
                // refresh indicator is closed at once, not when the reply arrives.
                page.page = 1;
                load();
                refreshlayout.finishRefresh();
            }
        });
        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                try {
                    // Stops when the last non-empty reply already covers the total: page 2 at 20
                    // per page reaches 40, so a total of 40 ends loading, while a total of 41 asks
                    // for page 3. Before any non-empty reply, vouchersInfo is null, the call
                    // throws, and the catch finishes load-more as failed.
                    if (vouchersInfo.getPagination().getCurrentPage() * vouchersInfo.getPagination().getPerPage() >= vouchersInfo.getPagination().getTotalCount()) {
                        Toast.makeText(mContext, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                        srl.finishLoadMoreWithNoMoreData();
                    } else {
                        page.page += 1;
                        load();
                        refreshlayout.finishLoadMore(true);
                    }
                } catch (Exception e) {
                    srl.finishLoadMore(false);
                }
            }
        });
        load();
    }

    private void load() {
        DataRequestUtil.getInstance(mContext).getVoucherList(type, page, new VouchersInfoCallBack() {
            @Override
            public void getCallBack(VouchersInfo info) {
                // onDestroy nulls the views, so a reply that arrives after that is dropped here.
                if (srl == null) {
                    return;
                }
                // A null reply marks the refresh as failed and leaves the current items in place.
                if (info == null) {
                    srl.finishRefresh(false);
                    return;
                }
                if (page.page == 1) {
                    couponListAdapter.clearData();
                }
                // vouchersInfo only takes replies that have items, so the load-more check reads
                // the pagination of the last page that had any.
                if (info.getList() != null && info.getList().size() > 0) {
                    vouchersInfo = info;
                    couponListAdapter.addData(info.getList());
                }
                // Shown whenever the adapter is empty after a reply, including when the first page
                // comes back empty.
                ll_noData.setVisibility(couponListAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    // 领取代金券后刷新
    public void onEventMainThread(String key) {
        // onEventMainThread is the EventBus handler name for delivery on the main thread; other
        // strings are ignored, and so is an event that arrives before initView has created page.
        if ("refreshVoucher".equals(key) && page != null) {
            page.page = 1;
            load();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
        srl = null;
        lv = null;
        ll_noData = null;
        tv_noData = null;
        couponListAdapter = null;
        vouchersInfo = null;
    }
}

/*
 * Lists one category of gift packs in a pull-to-refresh list, loading them through
 * MLAllGiftPresenter one page at a time. type picks the category: "general", "recharge" or "vip",
 * or the empty string for gifts already received. Refresh, load-more and the "refreshReceivedGift"
 * event each set the shared page.page before calling load, and getGiftListSuccess reads that same
 * page number to decide whether to replace the rows or append to them. Claiming a gift in the
 * adapter updates the row in place and posts "refreshReceivedGift" on EventBus, the string that
 * onEventMainThread matches to reload from page 1.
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

import com.raldeto.maiysdk.bean.GiftBagListInfo;
import com.raldeto.maiysdk.interfaces.OnCallBackThreeListener;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.adapter.MLAllGiftAdapter;
import com.raldeto.maiysdk.ui.contract.MLAllGiftContract;
import com.raldeto.maiysdk.ui.presenter.MLAllGiftPresenter;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.layout.SmartRefreshLayout;
import com.raldeto.maiysdk.util.layout.api.RefreshLayout;
import com.raldeto.maiysdk.util.layout.listener.OnLoadMoreListener;
import com.raldeto.maiysdk.util.layout.listener.OnRefreshListener;
import com.raldeto.maiysdk.widget.ExpandListView;

import de.greenrobot.event.EventBus;

@SuppressLint("ValidFragment")
public class MLAllGiftFragment extends BasesFragment<MLAllGiftPresenter> implements
        View.OnClickListener, MLAllGiftContract.View{

    private View rootView;
    private SmartRefreshLayout srl;
    private RelativeLayout rl;
    private ExpandListView lv;
    private LinearLayout ll_noData;
    private ImageView img_noData;
    private TextView tv_noData;

    /**
     * The default empty string selects the received-gifts list in both initViews and load.
     */
    String type = "";
    MLMainActivity mainActivity;
    MLAllGiftAdapter allGiftAdapter;
    /**
     * This holds the last non-empty page that arrived; onLoadMore reads its pagination to decide
     * whether another page exists.
     */
    GiftBagListInfo giftListBean;
    /**
     * page.page is the page number sent with each request. Every path that reloads or pages sets
     * it just before calling load.
     */
    Pagination page;

    public MLAllGiftFragment(String type) {
        this.type = type;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                ResourceUtil.getLayoutId(getActivity(), "ml_fragment_all_gift"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        // initViews must run first, because it creates page, srl and lv, which the later steps
        // use.
        initViews();
        initEvent();
        initList();
        toRefresh();
        // Only this first load passes true for the loading indicator; refresh, load-more and event
        // reloads pass false.
        load(true);
    }

    private void initViews() {
        mainActivity = (MLMainActivity) getActivity();
        page = new Pagination(1,20);
        srl = (SmartRefreshLayout)rootView.findViewById(ResourceUtil.getId(getActivity(), "srl"));
        rl = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl"));
        lv = (ExpandListView) rootView.findViewById(ResourceUtil.getId(getActivity(), "lv"));

        ll_noData = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_noData"));
        img_noData = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_noData"));
        tv_noData = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_noData"));

        // 获取控件的布局参数
        ViewGroup.LayoutParams lp = ll_noData.getLayoutParams();
        // 设置控件的高度,这里的单位是px
        if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            // In landscape, the empty-state area fills the screen height minus 60dp; in portrait,
            // it is a fixed 340dp. Any other orientation keeps the height from the layout.
            lp.height=DisplayUtil.getHeight(mContext)- DisplayUtil.dip2px(getActivity(), 60);
        }else if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            lp.height=DisplayUtil.dip2px(getActivity(), 340);
        }
        // 将上面修改好的布局参数设置给控件
        ll_noData.setLayoutParams(lp);

        if (DataUtil.getAgentFlag(mContext) == 0) {
            img_noData.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_ic_no_gift_yellow")));
        } else {
            img_noData.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_ic_no_gift_blue")));
        }

        // An unknown type leaves the empty-state text from the layout unchanged.
        switch (type) {
            case "general":
                tv_noData.setText("暂无普通礼包");
                break;
            case "recharge":
                tv_noData.setText("暂无充值礼包");
                break;
            case "vip":
                tv_noData.setText("暂无会员礼包");
                break;
            case "":                 //已领取
                tv_noData.setText("暂无已领取礼包");
                break;
            default:
                break;
        }
    }

    private void initEvent() {
        ll_noData.setOnClickListener(this);
    }

    private void initList() {
        allGiftAdapter = new MLAllGiftAdapter(getActivity(), new OnCallBackThreeListener() {
            @Override
            public void callBack(int type, int pos, Object object) {
                // This type is the adapter's action code and hides the field of the same name: 0
                // opens the gift's details, and 1 means a claim succeeded and object carries the
                // gift code as a String.
                if (type==0){
                    GiftBagListInfo.giftbaglist bean = allGiftAdapter.mDatas.get(pos);
                    mainActivity.addFragment(new MLGiftDetailsFragment(bean.getId()));
                } else if (1==type){
                    String giftCode = (String) object;
                    allGiftAdapter.mDatas.get(pos).setGiftKey(giftCode);
                    allGiftAdapter.mDatas.get(pos).setReceived(true);
                    allGiftAdapter.notifyDataSetChanged();
                    // The event reaches any subscriber to this string, including the
                    // received-gifts list, which then reloads from page 1.
                    EventBus.getDefault().post("refreshReceivedGift");
                }
            }
        });
        lv.setAdapter(allGiftAdapter);
    }

    private void toRefresh() {
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes getGiftListSuccess clear the old rows before adding
                // the new ones.
                page.page = 1;
                load(false);
                // The refresh indicator is ended right away, without waiting for the presenter's
                // reply.
                refreshlayout.finishRefresh();
            }
        });
        srl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                try {
                    // For example, with current page 2, 20 per page and a total of 35, 40 >= 35,
                    // so no more data is requested; with a total of 60, page 3 is asked for.
                    // Before any non-empty page has arrived, giftListBean is null, the call
                    // throws, and the catch ends load-more as failed.
                    if (giftListBean.getPagination().getCurrentPage() * giftListBean.getPagination().getPerPage() >= giftListBean.getPagination().getTotalCount()) {
                        Toast.makeText(mContext, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                        srl.finishLoadMoreWithNoMoreData();
                    } else {
                        // the page after the last one that arrived: a failed page is asked for again
                        page.page = giftListBean.getPagination().getCurrentPage() + 1;
                        load(false);
                        // The load-more indicator is marked successful as soon as the request is
                        // sent.
                        refreshlayout.finishLoadMore(true);
                    }
                } catch (Exception e) {
                    srl.finishLoadMore(false);
                }
            }
        });
    }

    private void load(boolean showLoading) {
        switch (type) {
            case "":                 //已领取
                // The first argument is true only for the received list, the empty type; the three
                // named categories pass false.
                mPresenter.getGiftList(true, type, page, showLoading);
                break;
            case "general":
            case "vip":
            case "recharge":
            mPresenter.getGiftList(false, type, page, showLoading);
                break;
            default:
                break;
        }
    }

    @Override
    public void getGiftListSuccess(GiftBagListInfo giftBagListInfo) {
        // Any exception in here, such as a null pagination on a non-empty list, is swallowed and
        // leaves the rows as they were.
        try {
            // An empty first page (a refresh) drops the old rows; an empty later page leaves them
            // in place and only shows the empty-state view.
            if (giftBagListInfo.getList() == null || giftBagListInfo.getList().size() == 0 || giftBagListInfo.getPagination().getTotalCount() == 0) {
                if (page.page == 1) {
                    allGiftAdapter.clearData();
                }
                ll_noData.setVisibility(View.VISIBLE);
            } else {
                if (page.page == 1) {
                    allGiftAdapter.clearData();
                }
                // giftListBean is replaced only by non-empty pages, so onLoadMore keeps counting
                // from the last page that had rows.
                giftListBean = giftBagListInfo;
                allGiftAdapter.addData(giftListBean.getList());
                ll_noData.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void getGiftListFail() {
        // srl is null once the page has closed before the reply
        if (srl != null) {
            // Only the refresh indicator is ended as failed; a pending load-more is not ended
            // here.
            srl.finishRefresh(false);
        }
    }

    /**
     * No view's click does anything here, though ll_noData is registered with this listener.
     */
    @Override
    public void onClick(View v) {

    }

    // EventBus 回调，领取礼包后刷新列表
    public void onEventMainThread(String key) {
        switch (key) {
            case "refreshReceivedGift":
                // Reloads from page 1, which replaces the rows, so no page is appended twice.
                page.page = 1;
                load(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recycling also sets type to null, so a load after this point would throw at the switch
        // on type.
        recycling();
    }

    private void recycling() {
        srl = null;
        rl = null;
        lv = null;

        ll_noData = null;

        allGiftAdapter = null;
        giftListBean = null;
        type = null;
    }
}

/*
 * Shows one gift bag's details, fetched by its id, and lets the user claim the gift if it is not
 * yet claimed. initView hides both the code line and the claim button, and the detail reply then
 * shows one of them: the code for a claimed gift, the button otherwise. A successful claim shows
 * the returned code, which also hides the button, and posts refreshReceivedGift. The host must be
 * MLMainActivity, because initView casts to it and back uses it.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.bean.GiftBagListInfo;
import com.raldeto.maiysdk.interfaces.GiftCallBack;
import com.raldeto.maiysdk.interfaces.StringCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import de.greenrobot.event.EventBus;

/**
 * 礼包详情，未领取时可在此领取
 */
@SuppressLint("ValidFragment")
public class MLGiftDetailsFragment extends BasesFragment implements View.OnClickListener {
    private View rootView;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_time;
    private TextView tv_code;
    private TextView tv_receive;
    MLMainActivity mainActivity;

    /**
     * Gift id used for both the detail request and the claim request.
     */
    private String id;

    public MLGiftDetailsFragment(String id) {
        this.id = id;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_gift_details"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        mainActivity = (MLMainActivity) getActivity();
        tv_back = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_back"));
        tv_title = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        tv_name = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_name"));
        tv_content = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_content"));
        tv_time = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_time"));
        tv_code = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_code"));
        tv_receive = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_receive"));
        tv_back.setOnClickListener(this);
        tv_receive.setOnClickListener(this);

        // Agent flag 0 picks the yellow title and button; any other value picks the blue pair.
        if (DataUtil.getAgentFlag(mContext) == 0) {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_yellow")));
            tv_receive.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_yellow")));
        } else {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            tv_receive.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));
        }
        // Both stay hidden until the reply decides which one applies.
        tv_code.setVisibility(View.GONE);
        tv_receive.setVisibility(View.GONE);

        DataRequestUtil.getInstance(mContext).getGiftDetail(id, new GiftCallBack() {
            @Override
            public void getCallBack(GiftBagListInfo.giftbaglist gift) {
                // onDestroy nulls tv_name, so a late reply or a null reply leaves the screen
                // untouched.
                if (gift == null || tv_name == null) {
                    return;
                }
                tv_name.setText(gift.getName());
                tv_content.setText(gift.getContent());
                tv_time.setText(gift.getValidity());
                // isReceived decides the state: true shows the stored gift key, false reveals the
                // claim button.
                if (gift.isReceived()) {
                    showCode(gift.getGiftKey());
                } else {
                    tv_receive.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows the code and hides the claim button together, so a claimed gift offers no second
     * claim.
     */
    private void showCode(String code) {
        tv_code.setText("礼包码：" + code);
        tv_code.setVisibility(View.VISIBLE);
        tv_receive.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (tv_back.getId() == v.getId()) {
            mainActivity.removeLastFragment();
        } else if (tv_receive.getId() == v.getId()) {
            // The toast and the event are sent even after onDestroy, but showCode runs only while
            // tv_code still exists.
            DataRequestUtil.getInstance(mContext).receiveGift(id, new StringCallBack() {
                @Override
                public void getCallBack(String code) {
                    Toast.makeText(mContext, "领取成功", Toast.LENGTH_SHORT).show();
                    // 礼包列表（含已领取）刷新
                    EventBus.getDefault().post("refreshReceivedGift");
                    if (tv_code != null) {
                        showCode(code);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Drops the views and the activity reference; the null checks in both callbacks depend on
        // this.
        super.onDestroy();
        rootView = null;
        tv_back = null;
        tv_title = null;
        tv_name = null;
        tv_content = null;
        tv_time = null;
        tv_code = null;
        tv_receive = null;
        mainActivity = null;
    }
}

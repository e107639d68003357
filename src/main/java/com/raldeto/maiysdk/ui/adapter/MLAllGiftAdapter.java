/*
 * Lists gift packs and lets the user claim them. Each row shows name, content and validity, and
 * the gift code once the pack is received. Claiming goes through an asynchronous request, and the
 * returned code reaches the listener with the row position. Tapping the row itself reports type 0
 * with no object. The adapter never marks an item received itself, so the listener decides what
 * changes after a claim.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.GiftBagListInfo;
import com.raldeto.maiysdk.interfaces.OnCallBackThreeListener;
import com.raldeto.maiysdk.interfaces.StringCallBack;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包列表：点行回调 type 0（查看详情），领取成功回调 type 1（object 为礼包码）
 */
public class MLAllGiftAdapter extends BaseAdapter {

    /**
     * Public, so code holding the adapter can look up the bean for a position it receives.
     */
    public List<GiftBagListInfo.giftbaglist> mDatas = new ArrayList<>();
    private OnCallBackThreeListener onCallBackThreeListener;

    public MLAllGiftAdapter(Context context, OnCallBackThreeListener listener) {
        super(context);
        this.onCallBackThreeListener = listener;
    }

    @Override
    public void clearData() {
        super.clearData();
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void addData(List<GiftBagListInfo.giftbaglist> list) {
        // Appends to the existing rows; repeated calls accumulate until clearData.
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The position is final because both click listeners capture it; every bind installs fresh
     * listeners, so a recycled row always reports its current position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "ml_item_gift"), null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final GiftBagListInfo.giftbaglist item = mDatas.get(position);
        holder.tv_name.setText(item.getName());
        holder.tv_content.setText(item.getContent());
        holder.tv_time.setText(item.getValidity());
        // Both branches set the code visibility and the button text, so a recycled row never keeps
        // the state of the bean it showed before.
        if (item.isReceived()) {
            holder.tv_code.setVisibility(View.VISIBLE);
            holder.tv_code.setText("礼包码：" + item.getGiftKey());
            holder.tv_receive.setText("已领取");
            holder.tv_receive.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_botton_yuan_huide")));
        } else {
            holder.tv_code.setVisibility(View.GONE);
            holder.tv_receive.setText("领取");
            // An agent flag of 0 selects one unclaimed-button drawable; any other value selects
            // the other.
            if (DataUtil.getAgentFlag(mContext) == 0) {
                holder.tv_receive.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_yuan_haung14")));
            } else {
                holder.tv_receive.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_yuan_blue14")));
            }
        }
        holder.tv_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The received check runs at tap time, so taps on a claimed item send no request.
                if (!item.isReceived()) {
                    DataRequestUtil.getInstance(mContext).receiveGift(item.getId(), new StringCallBack() {
                        @Override
                        public void getCallBack(String code) {
                            // The code from the request is passed on with type 1 and the same
                            // position, e.g. claiming row 3 calls callBack(1, 3, code).
                            onCallBackThreeListener.callBack(1, position, code);
                        }
                    });
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps carry type 0 and a null object, so the listener tells the two cases
                // apart by type.
                onCallBackThreeListener.callBack(0, position, null);
            }
        });
        return convertView;
    }

    class Holder {
        private TextView tv_name;// 礼包名称
        private TextView tv_content;// 礼包内容
        private TextView tv_time;// 有效期
        private TextView tv_code;// 礼包码
        private TextView tv_receive;// 领取按钮

        void initView(View view) {
            tv_name = view.findViewById(ResourceUtil.getId(mContext, "tv_name"));
            tv_content = view.findViewById(ResourceUtil.getId(mContext, "tv_content"));
            tv_time = view.findViewById(ResourceUtil.getId(mContext, "tv_time"));
            tv_code = view.findViewById(ResourceUtil.getId(mContext, "tv_code"));
            tv_receive = view.findViewById(ResourceUtil.getId(mContext, "tv_receive"));
        }
    }
}

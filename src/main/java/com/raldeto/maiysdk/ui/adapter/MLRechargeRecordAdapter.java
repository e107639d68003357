/*
 * Renders recharge records with order id, amount, payment type, a status label and the date.
 * addData accumulates rows and clearData drops them, and both refresh the list. Each row caches
 * its views in a holder kept in the view tag.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.GetRechargeinfo;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录列表
 */
public class MLRechargeRecordAdapter extends BaseAdapter {
    private List<GetRechargeinfo.ListBean> mDatas = new ArrayList<>();

    public MLRechargeRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public void clearData() {
        // The base hook is empty; the list is emptied and redrawn here.
        super.clearData();
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void addData(List<GetRechargeinfo.ListBean> list) {
        // Appends, so repeated calls grow the list until clearData.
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
        // The position is used as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // New rows inflate the layout and store a holder; recycled rows read it back from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "ml_item_recharge_record"), null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        GetRechargeinfo.ListBean item = mDatas.get(position);
        holder.tv_orderId.setText("订单号：" + item.getOrder_id());
        // The amount gets a yuan suffix, e.g. "30" shows as 30元.
        holder.tv_amount.setText(item.getAmount() + "元");
        holder.tv_payType.setText("支付方式：" + item.getPay_type());
        // Status "1" shows as paid and "0" as unpaid; any other value is shown as it arrives.
        if ("1".equals(item.getStatus())) {
            holder.tv_status.setText("已支付");
        } else if ("0".equals(item.getStatus())) {
            holder.tv_status.setText("未支付");
        } else {
            holder.tv_status.setText(item.getStatus());
        }
        // 服务器时间为秒
        holder.tv_time.setText(TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(item.getTime()) * 1000));
        return convertView;
    }

    class Holder {
        private TextView tv_orderId;// 订单号
        private TextView tv_amount;// 金额
        private TextView tv_payType;// 支付方式
        private TextView tv_status;// 状态
        private TextView tv_time;// 时间

        void initView(View view) {
            tv_orderId = view.findViewById(ResourceUtil.getId(mContext, "tv_orderId"));
            tv_amount = view.findViewById(ResourceUtil.getId(mContext, "tv_amount"));
            tv_payType = view.findViewById(ResourceUtil.getId(mContext, "tv_payType"));
            tv_status = view.findViewById(ResourceUtil.getId(mContext, "tv_status"));
            tv_time = view.findViewById(ResourceUtil.getId(mContext, "tv_time"));
        }
    }
}

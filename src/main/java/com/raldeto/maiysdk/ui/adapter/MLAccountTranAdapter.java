/*
 * Renders account trade records as one row per bean. Each row caches a holder in its tag, so
 * recycled rows skip the view lookups. addData adds rows and clearData drops them all, and both
 * refresh the list.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.DealLisInfo;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号交易记录列表
 */
public class MLAccountTranAdapter extends BaseAdapter {
    private List<DealLisInfo.ListBean> mDatas = new ArrayList<>();

    public MLAccountTranAdapter(Context context) {
        super(context);
    }

    @Override
    public void clearData() {
        // The base hook is empty; the list is emptied here and the view redraws with zero rows.
        super.clearData();
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void addData(List<DealLisInfo.ListBean> list) {
        // Appends rather than replaces, so repeated calls accumulate rows until clearData.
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
        // The position doubles as the id, so ids change whenever the list is cleared and refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means there is no row to recycle; the new row stores its holder in
        // its tag, and the else branch reads it back.
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "ml_item_account_tran"), null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DealLisInfo.ListBean item = mDatas.get(position);
        holder.tv_title.setText(item.getTitle());
        holder.tv_gameName.setText(item.getGame_name());
        // The price string gets a yuan sign in front, e.g. "6" shows as ¥6.
        holder.tv_price.setText("¥" + item.getPrice());
        holder.tv_status.setText(item.getStatus());
        // The time is a string of seconds; Long.decode parses it and * 1000 turns it into
        // milliseconds, e.g. "60" becomes 60000, and the result is formatted as year-month-day.
        holder.tv_time.setText(TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(item.getTime()) * 1000));
        return convertView;
    }

    class Holder {
        private TextView tv_title;// 标题
        private TextView tv_gameName;// 游戏名称
        private TextView tv_price;// 价格
        private TextView tv_status;// 状态
        private TextView tv_time;// 时间

        void initView(View view) {
            tv_title = view.findViewById(ResourceUtil.getId(mContext, "tv_title"));
            tv_gameName = view.findViewById(ResourceUtil.getId(mContext, "tv_gameName"));
            tv_price = view.findViewById(ResourceUtil.getId(mContext, "tv_price"));
            tv_status = view.findViewById(ResourceUtil.getId(mContext, "tv_status"));
            tv_time = view.findViewById(ResourceUtil.getId(mContext, "tv_time"));
        }
    }
}

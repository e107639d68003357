package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.GetGameActivityListInfo;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏活动列表，行布局与今日活动相同
 */
public class GameActivityAdapter extends BaseAdapter {

    public List<GetGameActivityListInfo.ListBean> mDatas = new ArrayList<>();

    public GameActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public void removeItem(int position) {
        super.removeItem(position);
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        super.clearData();
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void addData(List<GetGameActivityListInfo.ListBean> list) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "ml_item_activity"), null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        GetGameActivityListInfo.ListBean item = mDatas.get(position);
        holder.tv_type.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_activity_type_yellow")));
        holder.tv_type.setText("活动");
        holder.tv_title.setText(item.getTitle());
        holder.tv_time.setText(TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(item.getTime()) * 1000));
        return convertView;
    }

    class Holder {
        private TextView tv_type;// 标题方头
        private TextView tv_title;// 标题
        private TextView tv_time;// 时间

        void initView(View view) {
            tv_type = view.findViewById(ResourceUtil.getId(mContext, "tv_type"));
            tv_title = view.findViewById(ResourceUtil.getId(mContext, "tv_title"));
            tv_time = view.findViewById(ResourceUtil.getId(mContext, "tv_time"));
        }
    }
}

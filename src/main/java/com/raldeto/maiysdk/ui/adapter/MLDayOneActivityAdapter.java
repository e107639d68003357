/*
 * Lists game activities. Each row shows a fixed 活动 tag on a yellow background, the activity title
 * and its date. addData appends and notifies, while removeItem and clearData drop entries from
 * mDatas and notify. getView reuses rows through a Holder kept as the view tag.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MLDayOneActivityAdapter extends BaseAdapter {
    private Context context;

    public MLDayOneActivityAdapter(Context context) {
        super(context);
        this.context = context;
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

    /**
     * This public list is read by getCount, getItem and getView; positions must lie within
     * 0..size-1.
     */
    public List<GetGameInfo.ActivityBean> mDatas = new ArrayList<>();

    @Override
    public int getCount() {
        return mDatas.size() == 0 ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 数据填充
     */
    public void addData(List<GetGameInfo.ActivityBean> modelList) {
        // Appends without clearing, so call clearData first to replace the content.
        mDatas.addAll(modelList);
        notifyDataSetChanged();
    }

    /**
     * The setBackground call below needs API level 16 (JELLY_BEAN).
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        final Holder viewHolder;
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(context, "ml_item_activity"), null);
            viewHolder.initView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        final GetGameInfo.ActivityBean item = mDatas.get(i);

        // The tag style and text are the same for every item; only the title and time come from
        // the data.
        viewHolder.tv_type.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "ml_activity_type_yellow")));
        viewHolder.tv_type.setText("活动");
        viewHolder.tv_title.setText(item.getTitle());
        // time is in seconds, multiplied by 1000 into milliseconds and formatted with
        // TimeUtil.dateFormatYMD, e.g. "1600000000" becomes 1600000000000. A non-numeric value
        // throws here.
        viewHolder.tv_time.setText(TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(item.getTime()) * 1000));
        return convertView;
    }

    class Holder {
        private TextView tv_type;//标题方头
        private TextView tv_title;// 标题
        private TextView tv_time;// 时间

        void initView(View view) {

            tv_type = view.findViewById(ResourceUtil.getId(context, "tv_type"));
            tv_title = view.findViewById(ResourceUtil.getId(context, "tv_title"));
            tv_time = view.findViewById(ResourceUtil.getId(context, "tv_time"));
        }

    }
}

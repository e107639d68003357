/*
 * Shows rebate guide entries, each with a title and content. The constructor copies them into the
 * adapter's own list once. After that the rows never change, because the list is private and the
 * inherited clearData does nothing.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.GuideInfo;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 返利指南列表，不分页
 */
public class MLApplyRebateGuideAdapter extends BaseAdapter {
    private List<GuideInfo.GuideBean> mDatas = new ArrayList<>();

    public MLApplyRebateGuideAdapter(Context context, List<GuideInfo.GuideBean> list) {
        super(context);
        // A null list leaves the adapter empty, so getCount returns 0.
        if (list != null) {
            mDatas.addAll(list);
        }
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
        // A new row inflates its layout and caches a holder in its tag; a recycled row reuses that
        // holder.
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "ml_item_rebate_guide"), null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        GuideInfo.GuideBean item = mDatas.get(position);
        holder.tv_title.setText(item.getTitle());
        holder.tv_content.setText(item.getContent());
        return convertView;
    }

    class Holder {
        private TextView tv_title;// 标题
        private TextView tv_content;// 内容

        void initView(View view) {
            tv_title = view.findViewById(ResourceUtil.getId(mContext, "tv_title"));
            tv_content = view.findViewById(ResourceUtil.getId(mContext, "tv_content"));
        }
    }
}

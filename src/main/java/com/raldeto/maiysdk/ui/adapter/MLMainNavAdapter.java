/*
 * Turns a list of MainNavBean items into navigation tabs for a RecyclerView, each with a title and
 * an icon. The index in pos marks the selected tab. updata changes it and rebinds all items, and
 * binding colours the selected tab by the agent flag while the others get the gray icon and
 * colour. A tap only reports its position to the OnCallBackListener, so the caller must call
 * updata to move the highlight. isLand picks the tab size: a quarter of the screen height, or a
 * quarter of the width and 50dp tall.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.MainNavBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页导航适配器
 */
public class MLMainNavAdapter extends RecyclerView.Adapter<MLMainNavAdapter.ViewHolder> {

    private List<MainNavBean> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Index of the selected tab; 0 until updata is called.
     */
    int pos = 0;
    OnCallBackListener onCallBackListener;
    boolean isLand=true;
    public MLMainNavAdapter(Context mContext, List<MainNavBean> mList, boolean isLand, OnCallBackListener onCallBackListener) {
        // The caller's list is kept by reference, so later changes to it show only after a notify
        // call.
        this.mList = mList;
        this.mContext = mContext;
        this.isLand=isLand;
        this.onCallBackListener = onCallBackListener;
    }

    public void updata(int pos) {
        this.pos = pos;
        // Rebinds every item because both the old and the new selected tab must change colour.
        notifyDataSetChanged();
    }

    @Override
    public MLMainNavAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(
                ResourceUtil.getLayoutId(mContext, "ml_item_main_nav"), parent, false);
        return new ViewHolder(inflate,mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MainNavBean bean = mList.get(position);
        if(isLand){
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Example: if getHeight gives 1080 pixels, each tab is 270 pixels tall, so four tabs
            // fill the height.
            layoutParams.height = DisplayUtil.getHeight(mContext)/4;
            holder.itemView.setLayoutParams(layoutParams);
        }else{
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = DisplayUtil.getWidth(mContext) / 4;
            layoutParams.height = DisplayUtil.dip2px(mContext, 50);
            holder.itemView.setLayoutParams(layoutParams);
        }

        holder.tv_title.setText(bean.getTitle());
        if (pos == position) {
            if (DataUtil.getAgentFlag(mContext) == 0) {
                holder.img_icon.setImageResource(bean.getIconYellow());
                holder.tv_title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_yellow")));
            } else {
                holder.img_icon.setImageResource(bean.getIconBlue());
                holder.tv_title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            }
        } else {
            holder.img_icon.setImageResource(bean.getIconGray());
            holder.tv_title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_color_99")));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the item was bound.
                onCallBackListener.callBack(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemView;
        ImageView img_icon;
        TextView tv_title;
        public ViewHolder(View itemView, Context mContext) {
            super(itemView);
            // This field hides RecyclerView.ViewHolder.itemView; the adapter sizes and wires the
            // LinearLayout with the id "itemView" found inside the inflated row.
            this.itemView = (LinearLayout) itemView.findViewById(ResourceUtil.getId(mContext, "itemView"));
            this.img_icon = (ImageView) itemView.findViewById(ResourceUtil.getId(mContext, "img_icon"));
            this.tv_title = (TextView) itemView.findViewById(ResourceUtil.getId(mContext, "tv_title"));
        }
    }
}

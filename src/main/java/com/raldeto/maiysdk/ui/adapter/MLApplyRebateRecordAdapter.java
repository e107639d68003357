/*
 * Backs a list of submitted rebate applications. Each row shows the game name, icon, top-up amount
 * and a status label whose text, colour, time line and remark depend on the record's status code.
 * Data arrives through addData (append) or addAllData (replace), and each is followed by
 * notifyDataSetChanged. getView reuses rows through a Holder kept in the view tag, so each status
 * branch sets every view it touches; otherwise a reused row would keep another record's text. The
 * agent flag from DataUtil picks yellow or blue styling for the pending state and for the label
 * background.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.RebatedInfo;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.FileUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.OnNoDoubleClickListener;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请返利记录
 */
public class MLApplyRebateRecordAdapter extends BaseAdapter {

    public MLApplyRebateRecordAdapter(Context context) {
        super(context);
    }

    //移除单条数据
    @Override
    public void removeItem(int position) {
        super.removeItem(position);
        modelList.remove(position);
        notifyDataSetChanged();
    }

    //清除所有数据
    @Override
    public void clearData() {
        super.clearData();
        modelList.clear();
        notifyDataSetChanged();
    }

    /**
     * This list backs getCount, getItem and getView; positions given to removeItem must lie in
     * 0..size-1.
     */
    private List<RebatedInfo.ListBean> modelList = new ArrayList<>();

    //添加数据
    public void addData(List<RebatedInfo.ListBean> monomerModels) {
        modelList.addAll(monomerModels);
        notifyDataSetChanged();
    }

    //添加并清除原来数据
    public void addAllData(List<RebatedInfo.ListBean> monomerModels) {
        // Clears first so the given list replaces the current rows rather than extending them.
        clearData();
        modelList.addAll(monomerModels);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int i) {
        return modelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is returned as the id, so ids shift when rows are removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // Child views are inflated and looked up only when there is no row to reuse; otherwise the
        // Holder saved as the tag supplies them directly.
        if (view == null) {
            holder = new Holder();
            view = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "ml_item_apply_rebate_record"), null);
            holder.initView(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        RebatedInfo.ListBean itemModel = modelList.get(i);
        holder.tv_gameName.setText(itemModel.getGame_name());
        //游戏icon
        ImageLoaderUtils.displayCorners(mContext, holder.img_gamePic, itemModel.getGame_icon(), ResourceUtil.getMipapId(mContext, "game_icon"));
        // Shows recharge_amount, not the claimable amount, with the 元 suffix.
        holder.tv_amount.setText(itemModel.getRecharge_amount() + "元");
        // Status is compared as a string with four known codes. Any other value, e.g. "3", falls
        // to default and leaves the label, time and remark as the reused row last had them.
        switch (itemModel.getStatus()) {
            case "-1"://驳回
                holder.tv_orderState.setText("驳回");
                holder.tv_orderState.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "red")));
                // Rejected records show no time. The remark line is made visible, with
                // handle_remark appended directly after the 驳回原因 prefix.
                holder.tv_time.setText("");
                holder.tv_desc.setVisibility(View.VISIBLE);
                holder.tv_desc.setText("驳回原因" + itemModel.getHandle_remark());
                break;
            case "0"://正在审核
                holder.tv_orderState.setText("正在审核");
                //代理标识
                if (DataUtil.getAgentFlag(mContext) == 0) {
                    holder.tv_orderState.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_yellow")));
                } else {
                    holder.tv_orderState.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
                }
                // add_time is in seconds; multiplying by 1000 gives milliseconds, e.g.
                // "1600000000" becomes 1600000000000. A non-numeric value throws, and nothing in
                // this method catches it.
                holder.tv_time.setText("提交时间：" + TimeUtil.formatData(TimeUtil.dateFormat, Long.decode(itemModel.getAdd_time()) * 1000));
                // The remark is hidden and emptied so a reused row that held a rejected record
                // does not show its reason.
                holder.tv_desc.setVisibility(View.GONE);
                holder.tv_desc.setText("");
                break;
            case "1"://发放中
                holder.tv_orderState.setText("发放中");
                holder.tv_orderState.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_color_ff5")));
                holder.tv_time.setText("提交时间：" + TimeUtil.formatData(TimeUtil.dateFormat, Long.decode(itemModel.getAdd_time()) * 1000));
                holder.tv_desc.setVisibility(View.GONE);
                holder.tv_desc.setText("");
                break;
            case "2"://已完成
                holder.tv_orderState.setText("已完成");
                holder.tv_orderState.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_darkgrey")));
                holder.tv_time.setText("");
                holder.tv_desc.setVisibility(View.GONE);
                holder.tv_desc.setText("");
                break;
            default:
                break;
        }
        //代理标识
        if (DataUtil.getAgentFlag(mContext) == 0) {
            holder.tv_orderState.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_yellow")));
        } else {
            holder.tv_orderState.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));
        }
        // No record data is passed, so every row's details button opens the same named activity
        // with seven empty arguments.
        holder.tv_orderDetails.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                FileUtil.intentOtherAppWithBundle(mContext, "com.gznb.game.ui.main.activity.FlsqAlreadyActivity",
                        "", "", "", "", "", "", "");
            }
        });
        return view;
    }

    class Holder {

        private LinearLayout itemView;
        private ImageView img_gamePic;
        private TextView tv_gameName;
        private TextView tv_time;
        private TextView tv_amount;
        private TextView tv_orderState;
        private TextView tv_orderDetails;
        private TextView tv_desc;

        void initView(View view) {
            itemView = view.findViewById(ResourceUtil.getId(mContext, "itemView"));//合集区域
            img_gamePic = view.findViewById(ResourceUtil.getId(mContext, "img_gamePic"));//游戏图标
            tv_gameName = view.findViewById(ResourceUtil.getId(mContext, "tv_gameName"));//游戏名称
            tv_time = view.findViewById(ResourceUtil.getId(mContext, "tv_time"));//提交时间
            tv_amount = view.findViewById(ResourceUtil.getId(mContext, "tv_amount"));//充值金额
            tv_orderState = view.findViewById(ResourceUtil.getId(mContext, "tv_orderState"));//订单状态
            tv_orderDetails = view.findViewById(ResourceUtil.getId(mContext, "tv_orderDetails"));//订单详情
            tv_desc = view.findViewById(ResourceUtil.getId(mContext, "tv_desc"));//备注
        }
    }
}

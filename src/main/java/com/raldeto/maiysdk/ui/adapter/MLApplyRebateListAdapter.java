/*
 * Backs a list of game entries that can claim a rebate. Each row shows the game name, icon,
 * claimable amount and last top-up time, plus an apply button. Callers fill modelList through
 * addData, which appends, or addAllData, which empties the list first. Every change calls
 * notifyDataSetChanged, so getCount, getItem and getView read the new list. getView reuses row
 * views through a Holder stored as the view's tag, and the button's look follows the agent flag
 * read from DataUtil.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.util.Log;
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
 * 申请返利
 */
public class MLApplyRebateListAdapter extends BaseAdapter {

    public MLApplyRebateListAdapter(Context context) {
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
     * getCount, getItem and getView all index into this list, so a position passed to removeItem
     * must lie in 0..size-1 or List.remove throws IndexOutOfBoundsException.
     */
    private List<RebatedInfo.ListBean> modelList = new ArrayList<>();

    //添加数据
    public void addData(List<RebatedInfo.ListBean> monomerModels) {
        modelList.addAll(monomerModels);
        notifyDataSetChanged();
    }

    //添加并清除原来数据
    public void addAllData(List<RebatedInfo.ListBean> monomerModels) {
        // clearData runs first so the given list replaces the current rows instead of extending
        // them. Two notifications are sent: one empty, then one filled.
        clearData();
        modelList.addAll(monomerModels);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modelList.size() == 0 ? 0 : modelList.size();
    }

    @Override
    public Object getItem(int i) {
        return modelList.get(i);
    }


    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when rows are removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // A null view means no row is available for reuse. The layout is inflated once, its
        // children are looked up into a Holder, and the Holder is kept as the tag so later calls
        // skip the lookups.
        if (view == null) {
            holder = new Holder();
            view = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "ml_item_apply_rebate_list"), null);
            holder.initView(view);
            view.setTag(holder);
        } else {
            holder = (MLApplyRebateListAdapter.Holder) view.getTag();
        }
        RebatedInfo.ListBean itemModel = modelList.get(i);
        try {
            holder.tv_gameName.setText(itemModel.getGame_name());
            holder.tv_amount.setText(itemModel.getCan_rebate_amount() + "元");
            //游戏icon
            ImageLoaderUtils.displayCorners(mContext, holder.img_gamePic, itemModel.getGame_icon(), ResourceUtil.getMipapId(mContext, "game_icon"));
            // last_recharge_time is read as seconds and multiplied by 1000 into milliseconds, e.g.
            // "1600000000" becomes 1600000000000 before formatting. A non-numeric or null value
            // throws here and is caught below, and the button background is then not set for this
            // row.
            holder.tv_time.setText(TimeUtil.formatData(TimeUtil.dateFormat, Long.decode(itemModel.getLast_recharge_time()) * 1000));
            //代理标识
            if (DataUtil.getAgentFlag(mContext) == 0) {
                holder.tv_apply.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_yellow")));
            } else {
                holder.tv_apply.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));
            }
        } catch (Exception e) {
            e.getStackTrace();
            Log.e("dasdsswz", "getView: " + e);
        }
        // This is set outside the try, so the button stays wired even when binding fails. No row
        // data is passed, so every row opens the same named activity with seven empty arguments.
        holder.tv_apply.setOnClickListener(new OnNoDoubleClickListener() {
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
        private TextView tv_apply;

        void initView(View view) {
            itemView = view.findViewById(ResourceUtil.getId(mContext, "itemView"));//合集区域
            img_gamePic = view.findViewById(ResourceUtil.getId(mContext, "img_gamePic"));//游戏图标
            tv_gameName = view.findViewById(ResourceUtil.getId(mContext, "tv_gameName"));//游戏名称
            tv_time = view.findViewById(ResourceUtil.getId(mContext, "tv_time"));//返利时间
            tv_amount = view.findViewById(ResourceUtil.getId(mContext, "tv_amount"));//返利金额
            tv_apply = view.findViewById(ResourceUtil.getId(mContext, "tv_apply"));//申请按钮
        }
    }
}

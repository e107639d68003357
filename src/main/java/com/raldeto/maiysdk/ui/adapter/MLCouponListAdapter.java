/*
 * Shows a list of vouchers in either claimable or claimed mode, chosen by the type string given at
 * construction. Each row formats the amount, validity period, use condition and optional VIP level
 * from a VouchersInfo.ListBean. Tapping the centre passes the item to
 * DialogUtil.showVoucherDetailView. Tapping the claim area, in "voucher" mode for an unclaimed
 * item, sends a claim through DataRequestUtil; on the success message, the row position is
 * reported to the OnCallBackListener given at construction. Rows are reused through a Holder
 * stored in the view tag.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.VouchersInfo;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.interfaces.VoucherCallBack;
import com.raldeto.maiysdk.net.StringUtil;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DialogUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表使用
 */
public class MLCouponListAdapter extends BaseAdapter {
    /**
     * "voucher" means the list is claimable; any other value renders every row as already claimed.
     */
    private String type;
    private OnCallBackListener onCallBackListener;

    public MLCouponListAdapter(Context mContext, String type, OnCallBackListener onCallBackListener) {
        super(mContext);
        this.type = type;
        this.onCallBackListener = onCallBackListener;
        // The list is created here so addData and clearData work right after construction.
        mDatas = new ArrayList<>();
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

    public List<VouchersInfo.ListBean> mDatas;

    public void addData(List<VouchersInfo.ListBean> monomerModels) {
        mDatas.addAll(monomerModels);
        notifyDataSetChanged();
    }

    /**
     * Clears first so the given list replaces the current rows.
     */
    public void addAllData(List<VouchersInfo.ListBean> monomerModels) {
        clearData();
        mDatas.addAll(monomerModels);
        notifyDataSetChanged();
    }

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
        // The id equals the position.
        return i;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "ml_item_coupon_list"), null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final VouchersInfo.ListBean itemModel = mDatas.get(i);
        //游戏名称
        holder.tv_gameName.setText(itemModel.getName());
        //代金券金额，需要四舍五入取整只显示整数部分
        holder.tv_amount.setText(Math.round(Float.parseFloat(itemModel.getAmount())) + "");
        String startime = itemModel.getStart_time();
        String endtime = itemModel.getEnd_time();
        //会员等级
        if ("1".equals(itemModel.getVoucher_type())) {
            holder.tv_vipLevel.setVisibility(View.GONE);
            holder.tv_vipLevel.setText("");
        } else {
            holder.tv_vipLevel.setVisibility(View.VISIBLE);
            holder.tv_vipLevel.setText(itemModel.getVip_level_desc());
        }

        // Text, colour and clickable state are set in both branches so a reused row does not keep
        // the other mode's look.
        if ("voucher".equals(type)) {//可领取
            holder.tv_receive.setText("立即领取");
            holder.ll_receive.setClickable(true);
            holder.tv_receive.setTextColor(Color.parseColor("#FEE1B6"));
        } else {//已领取
            holder.tv_receive.setText("已领取");
            holder.ll_receive.setClickable(false);
            holder.tv_receive.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_text_03")));
        }

        //使用时间
        if (!"0".equals(startime) && "0".equals(endtime)) {
            holder.tv_time.setText("使用起始时间：" + TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(startime) * 1000));
        }
        if ("0".equals(startime) && !"0".equals(endtime)) {
            holder.tv_time.setText("使用截止时间：" + TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(endtime) * 1000));
        }
        if (!"0".equals(startime) && !"0".equals(endtime)) {
            holder.tv_time.setText(TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(startime) * 1000) + "至" + TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(endtime) * 1000));
        }
        if ("0".equals(startime) && "0".equals(endtime)) {
            holder.tv_time.setText("不限制使用时间");
        }
        //使用条件
        if ("direct".equals(itemModel.getUse_type())) {//直投券
            holder.tv_condition.setText("仅限" + Math.round(Float.parseFloat(itemModel.getAmount())) + "元档可用");
        } else {
            // Only the exact strings "0", "0.0" and "0.00" count as no threshold; "0.000" goes to
            // the else branch.
            if (itemModel.getMeet_amount().equals("0") || itemModel.getMeet_amount().equals("0.0") || itemModel.getMeet_amount().equals("0.00")) {
                holder.tv_condition.setText("任意金额");
            } else {
                // If getSingleDouble throws, the exception is swallowed and tv_condition is not
                // updated for this row.
                try {
                    holder.tv_condition.setText("满" + StringUtil.getSingleDouble(itemModel.getMeet_amount()) + "元可用");
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }

        // itemModel is final so the listeners created in this bind keep this row's own item.
        holder.ll_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showVoucherDetailView(mContext, itemModel);
            }
        });

        holder.ll_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //可领取
                if ("voucher".equals(type) && itemModel.getIs_received().equals("0")) {
                    DataRequestUtil.getInstance(mContext).receiveVoucher(itemModel.getId(), new VoucherCallBack() {
                        @Override
                        public void getCallBack(String resultMess) {
                            //如果是“领取成功”就回调当前位置
                            if ("领取成功".equals(resultMess)) {
                                onCallBackListener.callBack(i);
                            }
                        }
                    });
                }
            }
        });
        return convertView;
    }

    class Holder {
        private FrameLayout itemView;//总图片区域
        private TextView tv_vipLevel;//会员等级
        private TextView tv_amount;//金额
        private TextView tv_condition;//使用条件
        private TextView tv_gameName;//游戏名称
        private TextView tv_time;//使用时间
        private TextView tv_usageMethod;//使用方法
        private TextView tv_receive;//领取按钮
        private LinearLayout ll_center;//布局
        private LinearLayout ll_receive;//领取按钮

        void initView(View view) {
            itemView = view.findViewById(ResourceUtil.getId(mContext, "itemView"));//总图片区域
            tv_vipLevel = view.findViewById(ResourceUtil.getId(mContext, "tv_vipLevel"));//会员等级
            tv_amount = view.findViewById(ResourceUtil.getId(mContext, "tv_amount"));//金额
            tv_condition = view.findViewById(ResourceUtil.getId(mContext, "tv_condition"));//使用条件
            tv_gameName = view.findViewById(ResourceUtil.getId(mContext, "tv_gameName"));//游戏名称
            tv_time = view.findViewById(ResourceUtil.getId(mContext, "tv_time"));//使用时间
            tv_usageMethod = view.findViewById(ResourceUtil.getId(mContext, "tv_usageMethod"));//使用方法
            tv_receive = view.findViewById(ResourceUtil.getId(mContext, "tv_receive"));//领取按钮
            ll_center = view.findViewById(ResourceUtil.getId(mContext, "ll_center"));//居中布局
            ll_receive = view.findViewById(ResourceUtil.getId(mContext, "ll_receive"));//领取按钮
        }
    }

    public interface setOnItemClickListener {
        void onItemClick(int position);
    }
}

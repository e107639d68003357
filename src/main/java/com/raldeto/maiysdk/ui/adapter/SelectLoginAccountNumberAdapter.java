/*
 * Shows the accounts bound to one phone number as a single-choice list. The selected index starts
 * at 0. A tap stores the tapped position and redraws the list, so only that row shows the checked
 * icon. The optional listener is then told which position was picked.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 同一手机号下的多个账号，单选，默认选中第一个
 */
public class SelectLoginAccountNumberAdapter extends BaseAdapter {
    private List<LoginInfo.UsersBean> mDatas = new ArrayList<>();
    /**
     * Index into mDatas; addData does not reset it, so it keeps pointing at the same position when
     * more rows arrive.
     */
    private int selected = 0;
    private setOnItemClickListener onItemClickListener;

    public SelectLoginAccountNumberAdapter(Context context) {
        super(context);
    }

    public void addData(List<LoginInfo.UsersBean> list) {
        // Appends to the current rows and redraws.
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(setOnItemClickListener listener) {
        this.onItemClickListener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "ml_item_account"), null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_userName.setText(mDatas.get(position).getUsername());
        // 选中的行显示勾选图标
        if (position == selected) {
            // An agent flag of 0 picks one checked icon and any other flag the other; the
            // unchecked icon is the same for both.
            if (DataUtil.getAgentFlag(mContext) == 0) {
                holder.img_check.setImageResource(ResourceUtil.getMipapId(mContext, "ml_account_xz"));
            } else {
                holder.img_check.setImageResource(ResourceUtil.getMipapId(mContext, "hg_account_xz"));
            }
        } else {
            holder.img_check.setImageResource(ResourceUtil.getMipapId(mContext, "ml_account_nxz"));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the redraw so getView sees the new index; e.g.
                // tapping row 2 while row 0 is selected moves the check from 0 to 2.
                selected = position;
                notifyDataSetChanged();
                // The listener is optional; the selection changes even without one.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    class Holder {
        private TextView tv_userName;// 账号
        private ImageView img_check;// 选中标记

        void initView(View view) {
            tv_userName = view.findViewById(ResourceUtil.getId(mContext, "tv_userName"));
            img_check = view.findViewById(ResourceUtil.getId(mContext, "img_check"));
        }
    }

    /**
     * Receives only the picked position.
     */
    public interface setOnItemClickListener {
        void onItemClick(int position);
    }
}

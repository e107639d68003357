/*
 * Lists saved accounts, each with a name that can be picked and a delete button. The two actions
 * go to two separate optional listeners. Picking passes the stored name and password, and deleting
 * passes them plus the row position. The adapter removes nothing itself; rows change only through
 * addData and clearData.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.UserNameListInfo;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页已保存账号的下拉列表：点账号填入输入框，点删除删除该账号
 */
public class UserNameListAdapter extends BaseAdapter {
    private List<UserNameListInfo> mDatas = new ArrayList<>();
    /**
     * Receives name, password and position when a row's delete view is tapped; may be null.
     */
    private setOnItemClickListener onItemClickListener;
    /**
     * Receives name and password when a row's name is tapped; may be null.
     */
    private setOnItemClickListeners onItemClickListeners;

    public UserNameListAdapter(Context context) {
        super(context);
    }

    @Override
    public void clearData() {
        // The base hook is empty; the list is emptied and redrawn here.
        super.clearData();
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void addData(List<UserNameListInfo> list) {
        // Appends and redraws; repeated calls accumulate rows until clearData.
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 删除账号
     */
    public void setOnItemClickLitener(setOnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 选中账号
     */
    public void setOnItemClickLiteners(setOnItemClickListeners listener) {
        this.onItemClickListeners = listener;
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
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "ml_item_username"), null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The item and position are final so both listeners use the row's data as bound; each bind
        // replaces both listeners, so recycled rows report their current item.
        final UserNameListInfo item = mDatas.get(position);
        holder.tv_userName.setText(item.getUserName());
        holder.tv_userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (onItemClickListeners != null) {
                    onItemClickListeners.onItemClick(item.getUserName(), item.getPassWord());
                }
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position goes out with the credentials, e.g. tapping delete on the
                    // second row reports position 1.
                    onItemClickListener.onItemClick(item.getUserName(), item.getPassWord(), position);
                }
            }
        });
        return convertView;
    }

    class Holder {
        private TextView tv_userName;// 账号
        private TextView tv_delete;// 删除

        void initView(View view) {
            tv_userName = view.findViewById(ResourceUtil.getId(mContext, "tv_userName"));
            tv_delete = view.findViewById(ResourceUtil.getId(mContext, "tv_delete"));
        }
    }

    public interface setOnItemClickListener {
        void onItemClick(String username, String password, int position);
    }

    public interface setOnItemClickListeners {
        void onItemClick(String username, String password);
    }
}

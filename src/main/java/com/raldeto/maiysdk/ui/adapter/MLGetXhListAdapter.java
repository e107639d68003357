/*
 * Fills a list view from getXhList.xhlist entries, one row per entry, showing its alias, a status
 * tag and an action label with an arrow icon. Each row view keeps a Holder in its tag, so a reused
 * row skips the child lookups. The type flag, set by addData or setType, applies to every row:
 * true shows the "进入游戏" label with the arrow, false shows "修改" with the arrow hidden. Every change
 * to the data or the flag calls notifyDataSetChanged so the visible rows redraw. removeItem and
 * clearData run the BaseAdapter version and then change mDatas as well.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.getXhList;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MLGetXhListAdapter extends BaseAdapter {

    private Context context;
    /**
     * getCount, getItem and getView read only this list, so rows added to the parent adapter alone
     * never appear here.
     */
    private List<getXhList.xhlist> mDatas = new ArrayList<>();
    public MLGetXhListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    private boolean type = true;//是否进入游戏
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

    /**
     * Appends rather than replaces, so a fresh list needs clearData first; the type given applies
     * to old and new rows alike.
     */
    public void addData(List<getXhList.xhlist> modelList, boolean type) {
        this.type = type;
        mDatas.addAll(modelList);
        notifyDataSetChanged();
    }

    public void setType(boolean type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder;
        if (convertView == null) {
            viewHolder = new Holder();
            // With a null parent the root layout params of the item layout are not applied to the
            // inflated row.
            convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "ml_item_xhlist"), null);
            viewHolder.initView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        if (mDatas == null && mDatas.size() == 0){
            return convertView;
        }
        getXhList.xhlist _xhList = mDatas.get(position);
        viewHolder.tv_xhName.setText(_xhList.getAlias());
        // A status of exactly "1" shows the last-login tag only on the entry marked as last login
        // and otherwise hides the tag with INVISIBLE, so it keeps its space; any other status,
        // null included, shows "出售中".
        if ("1".equals(_xhList.getStatus())) {
            if (_xhList.isLastLogin()) {
                viewHolder.tv_kh.setText("（上次登录）");
                viewHolder.tv_kh.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_kh.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.tv_kh.setText("出售中");
            viewHolder.tv_kh.setVisibility(View.VISIBLE);
        }
        // Agent flag 0 selects the orange text and the yellow arrow; any other value selects blue
        // for both.
        if (DataUtil.getAgentFlag(mContext) == 0) {
            viewHolder.tv_yxOrbj.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            viewHolder.tv_kh.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            viewHolder.you.setImageResource(ResourceUtil.getMipapId(mContext, "ml_ic_right_yellow"));
        } else {
            viewHolder.tv_yxOrbj.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            viewHolder.tv_kh.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            viewHolder.you.setImageResource(ResourceUtil.getMipapId(mContext, "ml_ic_right_blue"));
        }
        // When type is false the label turns white whatever the agent flag is, replacing the
        // colour set just above.
        if (type) {
            viewHolder.tv_yxOrbj.setText("进入游戏");
            if (DataUtil.getAgentFlag(mContext) == 0) {
                viewHolder.tv_yxOrbj.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            } else {
                viewHolder.tv_yxOrbj.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            }
            viewHolder.you.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_yxOrbj.setText("修改");
            viewHolder.tv_yxOrbj.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(context, "ml_white")));
            viewHolder.you.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the four child views, each found by resource name once per inflated row.
     */
    class Holder {

        private TextView tv_xhName;
        private TextView tv_yxOrbj;
        private TextView tv_kh;
        private ImageView you;

        void initView(View view) {
            tv_xhName = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_xhName"));
            tv_yxOrbj = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_yxOrbj"));
            you = (ImageView) view.findViewById(ResourceUtil.getId(context, "you"));
            tv_kh = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_kh"));
        }
    }

}

/*
 * Lists phone area codes from the server; when one is tapped, it posts that code as an EventBus
 * string event and closes itself. type picks the host activity whose fragment stack back() pops,
 * so the host must match it or the cast fails. areaList holds the entries in the same order as the
 * shown names, so a tapped position maps to its code.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.AreaCodeInfo;
import com.raldeto.maiysdk.interfaces.AreaCodeCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 选择手机号区号，选中后以 "areaCode#+86" 的形式通知输入页
 */
@SuppressLint("ValidFragment")
public class MLSelectAreaCodeFragment extends BasesFragment implements View.OnClickListener {
    private View rootView;
    private TextView tv_back;
    private TextView tv_title;
    private ListView lv;
    /**
     * Empty until the reply arrives, so no row can be tapped before then.
     */
    private List<AreaCodeInfo> areaList = new ArrayList<>();

    /**
     * 1 为登录界面打开，0 为 SDK 主界面打开
     */
    private int type;

    public MLSelectAreaCodeFragment(int type) {
        this.type = type;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_select_area_code"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        tv_back = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_back"));
        tv_title = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        lv = (ListView) rootView.findViewById(ResourceUtil.getId(getActivity(), "lv"));
        tv_back.setOnClickListener(this);

        // Agent flag 0 colors the title yellow; any other value colors it blue.
        if (DataUtil.getAgentFlag(mContext) == 0) {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_yellow")));
        } else {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code is posted first, then the fragment pops; both the back label and a
                // selection leave through back().
                EventBus.getDefault().post("areaCode#" + areaList.get(position).getCode());
                back();
            }
        });

        DataRequestUtil.getInstance(mContext).getAreaCodes(new AreaCodeCallBack() {
            @Override
            public void getCallBack(List<AreaCodeInfo> list) {
                // onDestroy nulls lv, so a reply after that, or a null list, is ignored.
                if (list == null || lv == null) {
                    return;
                }
                // Cleared and refilled from the reply, so a second reply replaces the entries
                // rather than doubling them.
                areaList.clear();
                areaList.addAll(list);
                List<String> names = new ArrayList<>();
                for (AreaCodeInfo info : list) {
                    // Row text is the name, two spaces and the code, put into the item layout's
                    // tv_name view.
                    names.add(info.getName() + "  " + info.getCode());
                }
                lv.setAdapter(new ArrayAdapter<String>(mContext, ResourceUtil.getLayoutId(mContext, "ml_item_area_code"),
                        ResourceUtil.getId(mContext, "tv_name"), names));
            }
        });
    }

    private void back() {
        // Only 1 means the login activity; 0 and any other value are treated as the main activity.
        if (type == 1) {
            ((MLLoginActivity) getActivity()).removeLastFragment();
        } else {
            ((MLMainActivity) getActivity()).removeLastFragment();
        }
    }

    @Override
    public void onClick(View v) {
        if (tv_back.getId() == v.getId()) {
            back();
        }
    }

    @Override
    public void onDestroy() {
        // Only the views are cleared; areaList is kept.
        super.onDestroy();
        rootView = null;
        tv_back = null;
        tv_title = null;
        lv = null;
    }
}

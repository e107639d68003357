/*
 * Shows the current member's stored real-name record in masked form inside MLMainActivity.
 * initView binds the views and colors the title, registers the back handler, and then calls load.
 * load reads the member info through DataUtil and writes the masked name and ID number, so it has
 * to run after the views are bound. Back pops this page through the host's removeLastFragment.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * 实名认证详情
 */
@SuppressLint("ValidFragment")
public class MLRealNameAuthContentFragment extends BasesFragment implements View.OnClickListener {

    MLMainActivity mainActivity;
    private View rootView;
    private ImageView img_back;// 返回
    private TextView tv_title;// 标题
    private TextView tv_name;// 姓名
    private TextView tv_idCard;// 身份证号

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_real_name_auth_content"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();

        initEvent();

        load();
    }

    private void initViews() {
        mainActivity = (MLMainActivity) getActivity();
        img_back = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        tv_title = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        tv_name = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_name"));
        tv_idCard = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_idCard"));

        // The title is yellow when the agent flag is 0 and blue for any other value.
        if (DataUtil.getAgentFlag(getActivity()) == 0){
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext,"ml_mine_yellow")));
        }else {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext,"ml_mine_blue")));
        }
    }

    private void initEvent() {
        img_back.setOnClickListener(this);
    }


    private void load() {
        String name = DataUtil.getMemberInfo(mContext).getRealNameAuthentication().getName();
        // The name keeps only its first character followed by "**", for example "ABC" becomes
        // "A**"; an empty name leaves the layout's text.
        if (name.length() > 0){
            tv_name.setText(name.substring(0,1)+"**");
        }
        String idCard = DataUtil.getMemberInfo(mContext).getRealNameAuthentication().getId();
        // An ID shorter than 18 characters keeps the layout's text; otherwise the first four
        // characters and indexes 14 to 17 are shown, for example "ABCDEFGHIJKLMNOPQR" becomes
        // "ABCD****OPQR", and anything past index 17 is dropped.
        if (idCard.length() >= 18){
            tv_idCard.setText(idCard.substring(0,4)+"****"+idCard.substring(14,18));
        }
    }

    @Override
    public void onClick(View v) {
        if (img_back.getId() == v.getId()) {// 返回
            mainActivity.removeLastFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    private void recycling() {
        rootView = null;
        img_back = null;
        tv_name = null;
        tv_idCard = null;
        mainActivity = null;
    }
}

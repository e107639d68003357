/*
 * Collects a real name and an ID number on a page hosted by MLLoginActivity and submits them for
 * certification. initView binds the views, picks the confirm button's background by agent flag,
 * and calls initEvent to register clicks and fill the two tip texts. Confirm trims both fields,
 * validates them with checkInput and calls certification. Its callback then fetches fresh member
 * info, caches it, shows a toast and pops this page. onDestroy clears the fields, and the final
 * callback checks the host before popping.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * 账号实名认证
 */
@SuppressLint("ValidFragment")
public class MLRealNameFragment extends BasesFragment implements View.OnClickListener {

    MLLoginActivity mlLoginActivity;

    EditText et_name,et_card;
    TextView tv_confirm;
    LinearLayout back_img;

    TextView tv_authTopTips;//顶部提示
    TextView tv_authBottomTips;//底部提示

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // rootView is not declared in this class, so this assigns the field inherited from
        // BasesFragment.
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_realname_authentication"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    public void initView() {

        mlLoginActivity = (MLLoginActivity) getActivity();
        et_name = (EditText) rootView.findViewById(ResourceUtil.getId(mContext, "et_name"));
        et_card = (EditText) rootView.findViewById(ResourceUtil.getId(mContext, "et_card"));
        tv_confirm = (TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_confirm"));
        tv_authTopTips = (TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_authTopTips"));
        tv_authBottomTips = (TextView) rootView.findViewById(ResourceUtil.getId(mContext, "tv_authBottomTips"));
        back_img = (LinearLayout) rootView.findViewById(ResourceUtil.getId(mContext, "back_img"));

        // Agent flag 0 gives the yellow button drawable, and any other value gives the blue one.
        if (DataUtil.getAgentFlag(mContext) == 0){
            tv_confirm.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"ml_btn_login_yellow")));
        }else {
            tv_confirm.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"ml_btn_login_blue")));
        }

        initEvent();
    }

    private void initEvent() {
        back_img.setOnClickListener(this);

        tv_confirm.setOnClickListener(this);

        // Any exception here, for example if getGeneral returns null, is caught after the clicks
        // are already registered; the tips keep the layout's text, or only the top tip changes if
        // the second setText is the one that fails.
        try {
            tv_authTopTips.setText(DataUtil.getGeneral(mContext).getAuthTopTips());
            tv_authBottomTips.setText(DataUtil.getGeneral(mContext).getAuthBottomTips());
        }catch (Exception e){
            e.getStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if(back_img.getId() == v.getId()){
            mlLoginActivity.removeLastFragment();
        }else if (tv_confirm.getId() == v.getId()){
            // The input is trimmed before checkInput, so a field of only spaces counts as empty.
            final String realName = et_name.getText().toString().trim();
            String identifyCard = et_card.getText().toString().trim();
            if(checkInput(realName,identifyCard)) {

                // The certification callback ignores its own MemberInfo argument and always sends
                // a second getMemberInfo request; the page closes only when that second reply is
                // non-null.
                DataRequestUtil.getInstance(mContext).certification(realName, identifyCard, new MemberInfoCallBack() {
                    @Override
                    public void getCallBack(MemberInfo memberInfo) {
                        DataRequestUtil.getInstance(mContext).getMemberInfo(new MemberInfoCallBack() {
                            @Override
                            public void getCallBack(MemberInfo memberInfo) {
                                if (memberInfo != null) {
                                    // This is the same preference key MLMainMineFragment writes
                                    // after its own member-info request.
                                    SPUtils.setSharedObjectData(mContext, "sp_key_member_info", memberInfo);
                                    Toast.makeText(mContext,"认证完成",Toast.LENGTH_SHORT).show();
                                    // mlLoginActivity is null when the page was left before the reply
                                    if (mlLoginActivity != null) {
                                        mlLoginActivity.removeLastFragment();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * The name is checked before the ID, so when both are empty only the name toast appears; only
     * emptiness is tested, not length or format.
     */
    private boolean checkInput(String realName,String identifyCard){
        boolean isOkay = false;

        if(TextUtils.isEmpty(realName)){
            Toast.makeText(mContext,"请输入您的真实姓名",Toast.LENGTH_SHORT).show();
        }else if("".equals(identifyCard) || TextUtils.isEmpty(identifyCard)){
            Toast.makeText(mContext,"请输入您的身份证号码",Toast.LENGTH_SHORT).show();
        }else {
            isOkay = true;
        }

        return isOkay;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing mlLoginActivity makes a late certification reply skip the pop, while the
        // caching and the toast, which use mContext, still run.
        mlLoginActivity = null;
        et_name = null;
        et_card = null;
        tv_confirm = null;
        tv_authTopTips = null;
        tv_authBottomTips = null;
        back_img = null;
    }
}

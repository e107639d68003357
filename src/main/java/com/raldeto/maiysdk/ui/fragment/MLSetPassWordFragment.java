/*
 * Lets an account with no password yet choose one, using the tick handed in together with the
 * account. submit checks the two inputs locally and sends the account, the tick and the password.
 * On success it saves the login type, username and token to shared preferences, then adds
 * MLChooseTrumpetFragment in MLLoginActivity. Back only pops this fragment.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.interfaces.LoginfoCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * 验证码登录后，账号还没有密码时设置密码，成功后进入选小号页面
 */
@SuppressLint("ValidFragment")
public class MLSetPassWordFragment extends BasesFragment implements View.OnClickListener {
    private View rootView;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_account;
    private EditText et_password;
    private EditText et_passwordAgain;
    private TextView tv_submit;
    MLLoginActivity mlLoginActivity;

    /**
     * Both come from the constructor: account is shown and sent, and tick is passed unchanged to
     * setPasswordByTick.
     */
    private String account;
    private String tick;

    public MLSetPassWordFragment(String account, String tick) {
        this.account = account;
        this.tick = tick;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_set_password"), container, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // The host must be MLLoginActivity; both navigation paths go through this reference.
        mlLoginActivity = (MLLoginActivity) getActivity();
        tv_back = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_back"));
        tv_title = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        tv_account = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_account"));
        et_password = (EditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_password"));
        et_passwordAgain = (EditText) rootView.findViewById(ResourceUtil.getId(getActivity(), "et_passwordAgain"));
        tv_submit = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_submit"));
        tv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        tv_account.setText("账号：" + account);
        // Agent flag 0 uses the milu_orange title color with the yellow button; any other value
        // uses the blue pair.
        if (DataUtil.getAgentFlag(mContext) == 0) {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            tv_submit.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_yellow")));
        } else {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            tv_submit.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));
        }
    }

    private void submit() {
        // Both inputs are trimmed before the checks, so spaces alone count as empty and "abc "
        // matches "abc".
        String password = et_password.getText().toString().trim();
        String passwordAgain = et_passwordAgain.getText().toString().trim();
        // The checks run in order: an empty first field is reported before a mismatch, and no
        // request is sent unless both checks pass.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(passwordAgain)) {
            Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            DataRequestUtil.getInstance(mContext).setPasswordByTick(account, tick, password, new LoginfoCallBack() {
                @Override
                public void getCallBack(LoginInfo loginInfo) {
                    // 与已有密码的验证码登录相同，进入选小号页面
                    SPUtils.setSharedStringData(mContext, "sp_key_login_type", "1");
                    // The reply's username and token are written to shared preferences before the
                    // next fragment is added.
                    SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_username", loginInfo.getUsername());
                    SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_token", loginInfo.getToken());
                    mlLoginActivity.addFragment(new MLChooseTrumpetFragment());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Back pops this fragment from the login activity; the submit label starts the checks.
        if (tv_back.getId() == v.getId()) {
            mlLoginActivity.removeLastFragment();
        } else if (tv_submit.getId() == v.getId()) {
            submit();
        }
    }
}

/*
 * Collects a phone number, area code, SMS code and password inside MLLoginActivity, requests the
 * SMS code and submits the form through the presenter. initView opens a writable SQLite database
 * through DBHelper, binds the views and restores the last used area code from shared preferences;
 * an EventBus string event can replace the shown area code. The submit button goes through
 * checkInput and then the presenter. Success callbacks either write the account to the t_person
 * table or clear the form, and both post an EventBus string and remove this fragment. A
 * Handler-driven countdown locks the SMS button for 60 seconds, and onDestroy stops it before
 * nulling views and closing the database.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.DataBase.DBHelper;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.contract.RegisterContract;
import com.raldeto.maiysdk.ui.presenter.RegisterPresenter;
import com.raldeto.maiysdk.util.ResourceUtil;

import de.greenrobot.event.EventBus;

/**
 * 注册
 */

public class MLRegisterFragment extends BasesFragment<RegisterPresenter> implements View.OnClickListener, RegisterContract.View {

    /**
     * Opened in initView and used by registerSuccess and the delete and update helpers; recycling
     * closes its helper.
     */
    private SQLiteDatabase mDatabase;
    private DBHelper mHelper;
    /**
     * password and phonenumber are filled by insertData and read later by registerSuccess, so they
     * hold the values from the last submit.
     */
    private String password;
    private String phonenumber;
    private String VerifCode;
    private View view;
    RelativeLayout titleLayout;
    LinearLayout backImg;
    LinearLayout ll_areaCode;
    RelativeLayout rlEye;
    EditText phone;
    EditText edVerification;
    TextView tvDianji;
    EditText edMima;
    Button zhuce;
    TextView tvTitles;
    TextView tv_areaCode;
    private ImageView iv_eye;
    MLLoginActivity mlLoginActivity;


    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the root in the XML are not applied as
        // parent layout params.
        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_register"), null, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return view;
    }


    @Override
    public void initView() {
        mlLoginActivity = (MLLoginActivity) getActivity();
        mHelper = new DBHelper(getActivity());
        // The writable database stays open for the fragment's life and is released in recycling.
        mDatabase = mHelper.getWritableDatabase();
        backImg = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "back_img"));
        titleLayout = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "title_layout"));
        phone = (EditText) view.findViewById(ResourceUtil.getId(mContext, "phone"));
        edVerification = (EditText) view.findViewById(ResourceUtil.getId(mContext, "ed_verification"));
        edMima = (EditText) view.findViewById(ResourceUtil.getId(mContext, "ed_mima"));
        tv_areaCode = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_areaCode"));
        ll_areaCode = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "ll_areaCode"));
        tvTitles = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_titles"));
        tvDianji = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_dianji"));
        zhuce = (Button) view.findViewById(ResourceUtil.getId(mContext, "zhuce"));
        rlEye = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "rl_eye"));

        iv_eye = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "iv_eye"));
        backImg.setOnClickListener(this);
        phone.setOnClickListener(this);
        edVerification.setOnClickListener(this);
        tvDianji.setOnClickListener(this);
        edMima.setOnClickListener(this);
        rlEye.setOnClickListener(this);
        zhuce.setOnClickListener(this);
        ll_areaCode.setOnClickListener(this);
        if (DataUtil.getAgentFlag(mContext) == 0) {
            tvTitles.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            tvDianji.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            zhuce.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_yellow")));
        } else {
            tvTitles.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            tvDianji.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            zhuce.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));
        }
        // Restores the area code saved by registerSuccess, so the last successful choice is shown
        // again.
        if (!TextUtils.isEmpty(SPUtils.getSharedStringData(mContext, "sp_key_is_quhao"))) {
            tv_areaCode.setText("" + SPUtils.getSharedStringData(mContext, "sp_key_is_quhao"));
        }

    }

    //更换区号
    public void onEventMainThread(String msg) {
        // Expects messages shaped like areaCode#+44, where the segment after the first # becomes
        // the shown code; a matching message without # throws.
        if (msg.contains("areaCode")) {
            String areacode = msg.split("#")[1];
            tv_areaCode.setText(areacode);
            phone.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        //显示或隐藏密码
        if (v.getId() == rlEye.getId()) {
            // The field counts as hidden only when its type equals text plus password variation;
            // any other type is treated as visible and switched to hidden.
            if (edMima.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                iv_eye.setBackgroundResource(ResourceUtil.getMipapId(mContext, "see"));
                //显示密码
                edMima.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {

                iv_eye.setBackgroundResource(ResourceUtil.getMipapId(mContext, "notsee"));
                //设置为密码
                edMima.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Puts the cursor back at the end of the text after the input type change.
            edMima.setSelection(edMima.getText().toString().length());
        } else if (v.getId() == backImg.getId()) {
            mlLoginActivity.removeLastFragment();
        } else if (v.getId() == ll_areaCode.getId()) {
            mlLoginActivity.addFragment(new MLSelectAreaCodeFragment(1));
        } else if (v.getId() == phone.getId() || v.getId() == edVerification.getId()) {

        } else if (v.getId() == tvDianji.getId()) {
            phonenumber = phone.getText().toString().trim();
            if (!TextUtils.isEmpty(phonenumber)) {
                // The request uses the area code without its plus sign, joined to the number by a
                // dash: +44 and 7700900000 give 44-7700900000.
                String phone = tv_areaCode.getText().toString().trim().replace("+", "") + "-" + phonenumber;
                // The second argument is the string 3; a success reply starts the countdown in
                // getVerifyCodeSuccess.
                mPresenter.getVerifyCode(phone, "3");
            } else {
                Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == zhuce.getId()) {//注册
            insertData();

        }
    }

    //注册
    private void insertData() {
        // Values are trimmed, so input made only of spaces counts as empty in checkInput.
        phonenumber = phone.getText().toString().trim();
        VerifCode = edVerification.getText().toString().trim();
        password = edMima.getText().toString().trim();
        if (checkInput(phonenumber, VerifCode, password)) {
            // Sends the bare number without the area code, in the order number, password, code;
            // the reply comes back through this fragment's contract callbacks.
            mPresenter.forgetPwd(phonenumber, password, VerifCode);
        }
    }

    //删除数据
    private void deleteData(String name) {
        // Removes every t_person row whose username equals name.
        mDatabase.delete("t_person", "username = ?",
                new String[]{name});
    }

    // 按用户名更新时间和密码
    private void updateDatas(String time, String password, String
            username) {
        // Sets time and password on all t_person rows with this username.
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("password", password);
        mDatabase.update("t_person", values, "username = ?",
                new String[]{username});
    }

    //校验输入框
    private boolean checkInput(String phone, String verifiCode, String newPassWord) {
        boolean flag = false;
        // Checks run in field order, and only the first empty field gets a toast; the result is
        // true only when all three hold text.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if ("".equals(verifiCode) || TextUtils.isEmpty(verifiCode)) {
            Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if ("".equals(newPassWord) || TextUtils.isEmpty(newPassWord)) {
            Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void registerSuccess() {
        // The shown area code is saved so initView can restore it next time.
        String phonecode = tv_areaCode.getText().toString().trim();
        if (!TextUtils.isEmpty(phonecode)) {
            SPUtils.setSharedStringData(mContext, "sp_key_is_quhao", phonecode);
        }
        // The new row has username, password and number 3 but no time; updateDatas then writes the
        // current time in milliseconds, as text, on every row with that username.
        ContentValues values = new ContentValues();
        values.put("username", phonenumber);
        values.put("password", password);
        values.put("number", 3);
        mDatabase.insert("t_person", null, values);
        updateDatas(System.currentTimeMillis() + "", password, phonenumber);
        // The number is also stored as the last username before the success string is posted and
        // the fragment closes.
        SPUtils.setSharedStringData(mContext, "sp_key_string_username", phonenumber);
        EventBus.getDefault().post("zhucechenggong");
        mlLoginActivity.removeLastFragment();

    }

    @Override
    public void registerFail() {
    }

    //验证码
    @Override
    public void getVerifyCodeSuccess() {
        // Resetting to 60 and running once right away shows 59s immediately; the button stays
        // disabled until the count reaches 0.
        seconds = 60;
        timeRunnable.run();
    }

    @Override
    public void getVerifyCode() {

    }

    //重置密码成功
    @Override
    public void forgetPwdSuccess() {
        Toast.makeText(getActivity(), "密码已重置，请重新登陆", Toast.LENGTH_SHORT).show();
        // The form is emptied, the reset string is posted and the fragment closes.
        phone.setText("");
        edVerification.setText("");
        edMima.setText("");
        EventBus.getDefault().post("mimachongzhi");
        mlLoginActivity.removeLastFragment();
    }

    @Override
    public void forgetPwdCode() {

    }

    //获取短信验证码倒计时
    Handler handler = new Handler() {

    };
    /**
     * Countdown state, read and decremented only by timeRunnable.
     */
    int seconds = 60;
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Exceptions are swallowed, and since no repost happens then, a tick running against
            // cleared views ends the countdown silently.
            try {
                // Each tick decrements and reposts itself one second later, so the label runs from
                // 59s down to 0s; one more tick restores the label and re-enables the button,
                // about 60 seconds in all.
                if (seconds > 0) {
                    seconds--;
                    tvDianji.setEnabled(false);
                    tvDianji.setText(seconds + "s");
                    handler.postDelayed(timeRunnable, 1000);
                } else {

                    tvDianji.setText("发送验证码");
                    tvDianji.setEnabled(true);
                }
            } catch (Exception e) {
            }

        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed before the runnable is nulled, because removeCallbacks needs
        // the same runnable instance to match them.
        handler.removeCallbacks(timeRunnable);
        if (timeRunnable != null) {
            timeRunnable = null;
        }
        recycling();
    }

    private void recycling() {
        backImg = null;
        ll_areaCode = null;
        titleLayout = null;
        rlEye = null;
        phone = null;
        edVerification = null;
        tvDianji = null;
        edMima = null;
        zhuce = null;
        tvTitles = null;
        tv_areaCode = null;
        iv_eye = null;
        // The helper is closed before the references to it and the database are dropped.
        mHelper.close();
        mDatabase = null;
        mHelper = null;
        password = null;
        phonenumber = null;
        VerifCode = null;
        view = null;
        mlLoginActivity = null;
    }


}

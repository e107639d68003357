/*
 * Runs the SDK login screen, which has three panels: phone plus verification code, account plus
 * password, and a quick-login panel fed by a credentials text file that another app writes.
 * onClick turns taps into LoginPresenter calls, and the results come back through the
 * LoginContract.View callbacks in this class. Each successful login stores the login type,
 * username and token with SPUtils and opens MLChooseTrumpetFragment. Password logins and imported
 * file credentials are also kept in the SQLite table t_person, which feeds the saved-account popup
 * and field prefill. The flags isyzm_user, isgoquhao, islogin and isUserAndRegis are shared by
 * onClick, onResume, onEventMainThread and the login callbacks, and they decide which panel shows
 * and whether the file is read again.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.DataBase.DBHelper;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.bean.UserNameListInfo;
import com.raldeto.maiysdk.bean.VerifyCodeInfo;
import com.raldeto.maiysdk.interfaces.IntCallBack;
import com.raldeto.maiysdk.interfaces.LoginfoCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.adapter.UserNameListAdapter;
import com.raldeto.maiysdk.ui.contract.LoginContract;
import com.raldeto.maiysdk.ui.presenter.LoginPresenter;
import com.raldeto.maiysdk.util.Configurations;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.CountDownTimerUtils;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.FileUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.Util;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Setup runs in this order: instantiateView inflates the layout, initView binds the views and
 * calls initLog, and initLog calls showDate to pick the first panel. mPresenter is the inherited
 * LoginPresenter that sends every network request.
 */
public class MLLoginFragment extends BasesFragment<LoginPresenter> implements View.OnClickListener, LoginContract.View {


    private LinearLayout ll_user;
    private LinearLayout ll_yzm;
    private LinearLayout ll_areaCode;
    private RelativeLayout rlPassList;
    private RelativeLayout rlEye;
    private EditText edPhone;
    private EditText edPassword;
    private ImageView ivPassList;
    private ImageView ivEye;

    private TextView tvZhuce;
    private TextView tv_yz_mima;
    private TextView tvforget;

    private TextView tv_areaCode;

    TextView tv_versionName;
    TextView tv_service;
    TextView tv_privacyPolicy;

    TextView tv_userAgreement;
    ImageView img_cb;
    /**
     * Starts true, so both login buttons work without touching the checkbox. Each tap on img_cb
     * flips it, and tv_rapid_login and btTologin refuse to proceed while it is false.
     */
    boolean isAgree = true;


    /**
     * Host activity, used to push every follow-up screen through addFragment.
     */
    MLLoginActivity mlLoginActivity;


    private LinearLayout ll_service;


    private View rootView;
    /**
     * savePass(true) sets this to true when it hands off to the other app for quick login. The
     * next onResume (or showDate) sees it, calls loadUserData once and clears it.
     */
    private boolean islogin = false;

    /**
     * When true, the account/password panel ll_user is shown, the login button goes through
     * insertData, and loginSuccess takes its password branch. When false, the phone/code panel
     * ll_yzm is used.
     */
    private boolean isyzm_user = false;

    /**
     * While true, onResume does nothing. tv_rapid and savePass(true) set it to false, and tv_other
     * sets it back to true.
     */
    private boolean isgoquhao = true;

    /**
     * Found with the same ids as edPhone and edPassword, so both pairs refer to the same widgets.
     */
    private EditText ed_phone;
    private EditText ed_password;
    /**
     * Last phone number or account that was read from input. loginSuccess and loginSuccessByTick
     * store this value, so it has to be set before the presenter call.
     */
    private String ed_phone_str;
    private String ed_password_str;
    private ListView lv_xhlist;
    private PopupWindow popupWindow;
    /**
     * Snapshot built by queryData, newest row first, so index 0 is the most recently used account.
     */
    private List<UserNameListInfo> mDatas;
    private UserNameListInfo userNameListInfo;
    private DBHelper mHelper;
    private SQLiteDatabase mDatabase;

    private UserNameListAdapter userNameListAdapter;
    private RelativeLayout rl_pass_list;

    private TextView tv_rapid_login;
    private TextView tv_other;
    private TextView tv_rapid;
    private TextView tv_ks_xian;

    /**
     * Phone field of the verification-code panel. It is separate from ed_phone, which belongs to
     * the password panel.
     */
    private EditText phone;
    private EditText ed_verification;

    private TextView tv_dianji;

    private LinearLayout ll_login;
    private LinearLayout ll_rapid_login;

    private View v_xhlist;
    private CountDownTimerUtils mCountDownTimerUtils;

    /**
     * Separate timestamps for quick login and the login button, so debouncing one does not block
     * the other.
     */
    private long lastClickTimek = 0;
    private long lastClickTimep = 0;
    /**
     * Debounce window in milliseconds. Example: a tap at 10000 is accepted while the last value is
     * still 0; a tap at 12000 gives 2000, which is not over 3000, so it is ignored; a tap at 13001
     * is accepted.
     */
    public static final int MIN_CLICK_DELAY_TIME = 3000;
    private ImageView iv_logo;

    /**
     * Set after a registration event so onResume neither resets the panels nor re-imports the
     * credentials file over the prefilled new account. A tap on quick login clears it.
     */
    private boolean isUserAndRegis = false;
    private ImageView img_service;
    private Button btTologin;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once; later view creations reuse the same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_login"), container, false);
        }
        // Sets the state flags inherited from BasesFragment.
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;

        return rootView;
    }


    @Override
    protected void initView() {

        // The cast fails with ClassCastException if the fragment is hosted by any other activity.
        mlLoginActivity = (MLLoginActivity) getActivity();
        mHelper = new DBHelper(getActivity());
        // This writable handle is used by every t_person read and write until recycling closes the
        // helper.
        mDatabase = mHelper.getWritableDatabase();


        tv_versionName = rootView.findViewById(ResourceUtil.getId(mContext, "tv_versionName"));
        tv_versionName.setText("版本号 " + DeviceUtil.getVersion(mContext));

        tv_service = rootView.findViewById(ResourceUtil.getId(mContext, "tv_service"));
        tv_userAgreement = rootView.findViewById(ResourceUtil.getId(mContext, "tv_userAgreement"));
        tv_privacyPolicy = rootView.findViewById(ResourceUtil.getId(mContext, "tv_privacyPolicy"));


        ll_user = rootView.findViewById(ResourceUtil.getId(mContext, "ll_user"));
        ll_yzm = rootView.findViewById(ResourceUtil.getId(mContext, "ll_yzm"));
        ll_areaCode = rootView.findViewById(ResourceUtil.getId(mContext, "ll_areaCode"));
        edPhone = rootView.findViewById(ResourceUtil.getId(mContext, "ed_phone"));
        ivPassList = rootView.findViewById(ResourceUtil.getId(mContext, "iv_pass_list"));
        rlPassList = rootView.findViewById(ResourceUtil.getId(mContext, "rl_pass_list"));

        edPassword = rootView.findViewById(ResourceUtil.getId(mContext, "ed_password"));
        ivEye = rootView.findViewById(ResourceUtil.getId(mContext, "iv_eye"));
        iv_logo = rootView.findViewById(ResourceUtil.getId(mContext, "iv_logo"));
        img_service = rootView.findViewById(ResourceUtil.getId(mContext, "img_service"));

        rlEye = rootView.findViewById(ResourceUtil.getId(mContext, "rl_eye"));

        btTologin = rootView.findViewById(ResourceUtil.getId(mContext, "bt_tologin"));


        tvZhuce = rootView.findViewById(ResourceUtil.getId(mContext, "tv_zhuce"));
        tv_areaCode = rootView.findViewById(ResourceUtil.getId(mContext, "tv_areaCode"));
        tvforget = rootView.findViewById(ResourceUtil.getId(mContext, "tvforget"));
        tv_yz_mima = rootView.findViewById(ResourceUtil.getId(mContext, "tv_yz_mima"));

        tv_rapid_login = rootView.findViewById(ResourceUtil.getId(mContext, "tv_rapid_login"));
        tv_other = rootView.findViewById(ResourceUtil.getId(mContext, "tv_other"));
        tv_rapid = rootView.findViewById(ResourceUtil.getId(mContext, "tv_rapid"));
        tv_ks_xian = rootView.findViewById(ResourceUtil.getId(mContext, "tv_ks_xian"));


        // Same ids as edPhone and edPassword above, so these fields alias the same views.
        ed_phone = rootView.findViewById(ResourceUtil.getId(mContext, "ed_phone"));
        phone = rootView.findViewById(ResourceUtil.getId(mContext, "phone"));
        ed_verification = rootView.findViewById(ResourceUtil.getId(mContext, "ed_verification"));

        ed_password = rootView.findViewById(ResourceUtil.getId(mContext, "ed_password"));

        v_xhlist = rootView.findViewById(ResourceUtil.getId(mContext, "v_xhlist"));
        rl_pass_list = rootView.findViewById(ResourceUtil.getId(mContext, "rl_pass_list"));
        ll_rapid_login = rootView.findViewById(ResourceUtil.getId(mContext, "ll_rapid_login"));

        ll_service = rootView.findViewById(ResourceUtil.getId(mContext, "ll_service"));
        ll_login = rootView.findViewById(ResourceUtil.getId(mContext, "ll_login"));
        tv_dianji = rootView.findViewById(ResourceUtil.getId(mContext, "tv_dianji"));
        img_cb = rootView.findViewById(ResourceUtil.getId(mContext, "img_cb"));


        // Every clickable view goes to onClick, which tells them apart by view id.
        ll_service.setOnClickListener(this);
        tv_userAgreement.setOnClickListener(this);
        tv_privacyPolicy.setOnClickListener(this);

        img_cb.setOnClickListener(this);

        rl_pass_list.setOnClickListener(this);
        ed_password.setOnClickListener(this);
        ed_phone.setOnClickListener(this);

        edPhone.setOnClickListener(this);

        rlPassList.setOnClickListener(this);
        edPassword.setOnClickListener(this);
        rlEye.setOnClickListener(this);
        btTologin.setOnClickListener(this);

        tvZhuce.setOnClickListener(this);
        tv_yz_mima.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
        tv_rapid_login.setOnClickListener(this);
        tv_other.setOnClickListener(this);
        tv_rapid.setOnClickListener(this);
        ll_areaCode.setOnClickListener(this);
        tv_dianji.setOnClickListener(this);
        phone.setOnClickListener(this);
        ed_verification.setOnClickListener(this);
        tvforget.setOnClickListener(this);

        // An agent flag of 0 selects the orange/yellow theme, and any other value selects blue.
        // The checkbox drawing in onClick and showDate uses the same test.
        if (DataUtil.getAgentFlag(mContext)==0){
            tv_service.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            tv_other.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            tvforget.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            tv_userAgreement.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            tv_privacyPolicy.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            tv_dianji.setBackground( mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_yuan_haung14")));
            btTologin.setBackground( mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_yellow")));
            tv_rapid_login.setBackground( mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_yellow")));
            img_service.setImageResource(ResourceUtil.getMipapId(mContext, "ml_ic_login_service_yellow"));
        } else {
            tv_service.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            tv_other.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            tvforget.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            tv_userAgreement.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            tv_privacyPolicy.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            tv_dianji.setBackground( mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_yuan_blue14")));
            btTologin.setBackground( mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));
            tv_rapid_login.setBackground( mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));
            img_service.setImageResource(ResourceUtil.getMipapId(mContext, "ml_ic_login_service_blue"));
        }
        // Must run after all the views are bound, because showDate fills them and switches panels.
        initLog();

    }

    private void initLog() {

        DataRequestUtil.getInstance(mContext).getEvent("LoginPageAppear");

        // Runs before showDate, because savePass and deleteFileS build their file paths from
        // Configurations.getExternalROOTPath.
        Configurations.initDirectoryPath(mContext);


        showDate();

    }


    private void initew(String oaid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://api.data.example/base/Index/getToDayNews?os" + "=" + 0 + "&imei" + "=" + DataUtil.getDeviceId(mContext) + "&mac" + "=" + DeviceUtil.getMacAddres() + "&androidid" + "=" + DataUtil.getAndroidId(mContext) + "&agent" + "=" + Util.getTTChannel(mContext) + "&oaid" + "=" + oaid + "&ua" + "=" + DataUtil.getUserAgent(mContext) + "&ip" + "=" + DataUtil.getIp(mContext) + "&device-model" + "=" + DeviceUtil.getPhoneModel());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    conn.connect();
                    int responseCode = conn.getResponseCode(); //响应码
                    Log.e("getggonSuccess", responseCode + "");
                } catch (Exception e) {
                    Log.e("getggonSuccessException", e + "");
                }
            }
        }).start();
    }

    /**
     * Ids are compared one after another, so the first matching branch wins. Views that match no
     * branch are ignored.
     */
    @Override
    public void onClick(View v) {

        if (ll_service.getId() == v.getId()) {
            // Opens the customer service center screen.
            mlLoginActivity.addFragment(new MLCustomerServiceCenterFagment(0));
        }
        //快速登录
        else if (tv_rapid_login.getId() == v.getId()) {


            // Blocks quick login until the agreement checkbox is on.
            if (!isAgree) {
                Toast.makeText(mContext, "请先阅读并同意《用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
            } else {

                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTimek > MIN_CLICK_DELAY_TIME) {
                    lastClickTimek = currentTime;
                    // Clears the post-registration state so later onResume calls refresh normally.
                    // savePass(true) then imports the credentials file and launches the other app.
                    isUserAndRegis = false;
                    savePass(true);
                }

            }


        } else if (ll_areaCode.getId() == v.getId()) {

            // The chosen code comes back as an event containing "areaCode" and is handled in
            // onEventMainThread.
            mlLoginActivity.addFragment(new MLSelectAreaCodeFragment(1));
        } else if (tv_dianji.getId() == v.getId()) {

            ed_phone_str = phone.getText().toString().trim();
            String areaCode = tv_areaCode.getText().toString().trim();
            if (StringUtil.isEmpty(ed_phone_str)) {
                Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // The plus sign is stripped and a dash joins the parts. Example: "+86" and "12345"
                // give "86-12345". On success the result arrives in getVerifyCodeSuccess.
                mPresenter.getVerifyCode(areaCode.replace("+", "") + "-" + ed_phone_str);
            }

        } else if (tv_other.getId() == v.getId()) {
            // Switches to the code-login panel. isgoquhao true makes onResume leave the layout
            // alone.
            isgoquhao = true;
            ll_login.setVisibility(View.VISIBLE);
            ll_rapid_login.setVisibility(View.GONE);
            isyzm_user = false;
            tv_yz_mima.setText("密码登录");
            ll_yzm.setVisibility(View.VISIBLE);
            ll_user.setVisibility(View.GONE);

            if (!islogin)
                loadUserData();
        } else if (tv_rapid.getId() == v.getId()) {

            // Shows the quick-login panel. Setting isgoquhao to false lets onResume refresh the
            // panels and re-read the file again.
            ll_login.setVisibility(View.GONE);
            ll_rapid_login.setVisibility(View.VISIBLE);
            isgoquhao = false;


        } else if (tvforget.getId() == v.getId()) {

            // Opens MLRegisterFragment.
            mlLoginActivity.addFragment(new MLRegisterFragment());
        } else if (rlPassList.getId() == v.getId()) {
            // Hides the keyboard before the saved-account popup drops down under v_xhlist.
            MLLoginActivity.hideSoftKeyboard(getActivity());
            showAccountListPopup();
        } else if (rlEye.getId() == v.getId()) {
            // Only the exact masked type counts as hidden. Any other input type goes to the else
            // branch and gets masked.
            if (edPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                ivEye.setBackgroundResource(ResourceUtil.getMipapId(mContext, "see"));
                edPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                ivEye.setBackgroundResource(ResourceUtil.getMipapId(mContext, "notsee"));
                edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Moves the caret to the end after the input type change.
            edPassword.setSelection(edPassword.getText().toString().length());
        } else if (btTologin.getId() == v.getId()) {

            if (!isAgree) {
                Toast.makeText(mContext, "请先阅读并同意《用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
            } else {


                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTimep > MIN_CLICK_DELAY_TIME) {
                    lastClickTimep = currentTime;
                    //密码登录
                    if (isyzm_user) {

                        insertData();

                    } else {
                        //验证码登录

                        String code = ed_verification.getText().toString().trim();
                        ed_phone_str = phone.getText().toString().trim();
                        if (StringUtil.isEmpty(ed_phone_str)) {
                            Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
                        } else if (StringUtil.isEmpty(code)) {
                            Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            // Uses the same area-code-dash-phone format as the code request. The
                            // result comes back through loginSuccess or loginSuccessMoreUser.
                            mPresenter.loginByCode(tv_areaCode.getText().toString().trim().replace("+", "") + "-" + ed_phone_str, code);
                        }


                    }
                }


            }


        } else if (tvZhuce.getId() == v.getId()) {

            // Opens MLUserNameFragment.
            mlLoginActivity.addFragment(new MLUserNameFragment());
        } else if (tv_yz_mima.getId() == v.getId()) {//切换登录方式按钮

            // The label always names the other mode, so in password mode it offers code login and
            // the reverse.
            if (isyzm_user) {
                isyzm_user = false;
                tv_yz_mima.setText("密码登录");
                ll_yzm.setVisibility(View.VISIBLE);
                ll_user.setVisibility(View.GONE);

            } else {
                isyzm_user = true;
                tv_yz_mima.setText("验证码登录");
                ll_yzm.setVisibility(View.GONE);
                ll_user.setVisibility(View.VISIBLE);

            }

        } else if (ivPassList.getId() == v.getId()) {
            MLLoginActivity.hideSoftKeyboard(getActivity());
            showAccountListPopup();
        } else if (tv_userAgreement.getId() == v.getId()) {
            //用户协议
            mlLoginActivity.addFragment(new MLWebviewFragment("https://sdk.example/userAgreement", "用户协议"));

        } else if (tv_privacyPolicy.getId() == v.getId()) {
            //隐私政策
            mlLoginActivity.addFragment(new MLWebviewFragment("https://sdk.example/privacyPolicy", "隐私政策"));

        } else if (img_cb.getId() == v.getId()) {
            // The image shows the new state: if isAgree is currently true, the unchecked image is
            // drawn. The flag is flipped afterwards on the last line.
            if (isAgree) {
                img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_account_nxz")));
            } else {
                if (DataUtil.getAgentFlag(mContext)==0){
                    img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_account_xz")));
                } else {
                    img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "hg_account_xz")));
                }

            }
            isAgree = isAgree == true ? false : true;
        }
    }

    /**
     * Builds a PopupWindow from the list layout with two adapter callbacks: one deletes a saved
     * account, the other copies it into the fields. The list is filled from t_person before the
     * popup is shown.
     */
    private void showAccountListPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ResourceUtil.getStyleId(getActivity(), "Dialog"));
        builder.create();
        View alertDialogView = View.inflate(getActivity(), ResourceUtil.getLayoutId(getActivity(), "ml_dialog_xhlist"), null);
        lv_xhlist = alertDialogView.findViewById(ResourceUtil.getId(mContext, "lv_xhlist"));
        // The last argument makes the popup focusable, so taps go to it first.
        popupWindow = new PopupWindow(alertDialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        userNameListAdapter = new UserNameListAdapter(getActivity());
        userNameListAdapter.setOnItemClickLitener(new UserNameListAdapter.setOnItemClickListener() {
            @Override
            public void onItemClick(String username, String password, int position) {


                // If the deleted account is the one in the input field, both fields are cleared so
                // its password does not stay on screen.
                if (mDatas != null && mDatas.size() != 0) {
                    //输入框已有的账号
                    if (ed_phone.getText().toString().trim().equals(username)) {
                        ed_phone.setText("");
                        ed_password.setText("");
                    }

                }

                // Deletes the rows, empties the adapter, then reloads it through queryData(false)
                // so the list matches the table.
                deleteData(username);
                userNameListAdapter.clearData();
                queryData(false);
                popupWindow.dismiss();
            }
        });
        userNameListAdapter.setOnItemClickLiteners(new UserNameListAdapter.setOnItemClickListeners() {
            @Override
            public void onItemClick(String username, String password) {

                // Copies the chosen account into the fields and puts the caret at the end of each.
                ed_phone.setText(username);
                ed_phone.setSelection(username.length());
                ed_password.setText(password);
                ed_password.setSelection(password.length());
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        lv_xhlist.setAdapter(userNameListAdapter);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // false tells queryData to push the rows into the adapter that was just created.
        queryData(false);

        popupWindow.showAsDropDown(v_xhlist);

        popupWindow.update();
    }

    /**
     * Handles string events from other screens. Both named cases switch to the password panel; the
     * second one also sets isUserAndRegis and prefills the newest saved account.
     */
    public void onEventMainThread(String event) {
        switch (event) {
            case "mimachongzhi":
                ed_phone.setText("");
                ed_password.setText("");

                isyzm_user = true;
                tv_yz_mima.setText("验证码登录");
                ll_yzm.setVisibility(View.GONE);
                ll_user.setVisibility(View.VISIBLE);

                break;
            case "zhucechenggong":
                isyzm_user = true;
                tv_yz_mima.setText("验证码登录");
                ll_yzm.setVisibility(View.GONE);
                ll_user.setVisibility(View.VISIBLE);
                isUserAndRegis = true;
                queryData(true);
                if (mDatas != null && mDatas.size() != 0) {
                    ed_phone.setText(mDatas.get(0).getUserName());
                    ed_phone.setSelection(mDatas.get(0).getUserName().length());
                    ed_password.setText(mDatas.get(0).getPassWord());
                    ed_password.setSelection(mDatas.get(0).getPassWord().length());
                }

                break;
        }

        // This check runs after the switch for any event. The text after '#' becomes the area
        // code; for example, "areaCode#+86" shows "+86". An event with no '#' throws here.
        if (event.contains("areaCode")) {
            tv_areaCode.setText(event.split("#")[1]);

            // Moves focus to the phone field so the user can continue typing after picking a code.
            phone.requestFocus();
        }

    }

    /**
     * 按上次的登录方式展示登录界面
     */
    private void whichOne() {
        // Restores the layout from the last saved login type: "1" shows code login, "2" shows
        // password login, and "3" or any other value shows quick login when a pack name is known,
        // otherwise code login.
        String loginType = SPUtils.getSharedStringData(mContext, "sp_key_login_type");
        String phoneS = SPUtils.getSharedStringData(mContext, "sp_key_ssgo_login_phone");
        // Prefills the phone number saved by the last code login.
        if (!TextUtils.isEmpty(phoneS)) {
            phone.setText(phoneS);
            phone.setSelection(phone.getText().toString().length());
        }
        switch (loginType) {

            case "1":
                //验证码登录
                ll_login.setVisibility(View.VISIBLE);
                ll_rapid_login.setVisibility(View.GONE);
                isyzm_user = false;
                tv_yz_mima.setText("密码登录");
                ll_yzm.setVisibility(View.VISIBLE);
                ll_user.setVisibility(View.GONE);

                break;
            case "2":
                //密码登录
                ll_login.setVisibility(View.VISIBLE);
                ll_rapid_login.setVisibility(View.GONE);
                isyzm_user = true;
                tv_yz_mima.setText("验证码登录");
                ll_yzm.setVisibility(View.GONE);
                ll_user.setVisibility(View.VISIBLE);
                break;
            case "3":
            default:
                if (!TextUtils.isEmpty(DataUtil.getPackName(mContext))) {
                    ll_login.setVisibility(View.GONE);
                    ll_rapid_login.setVisibility(View.VISIBLE);
                } else {
                    ll_login.setVisibility(View.VISIBLE);
                    ll_rapid_login.setVisibility(View.GONE);
                    isyzm_user = false;
                    tv_yz_mima.setText("密码登录");
                    ll_yzm.setVisibility(View.VISIBLE);
                    ll_user.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * isyzm_user tells which button started the login: false means code login, true means password
     * login.
     */
    @Override
    public void loginSuccess(LoginInfo loginInfo) {
        if (!isyzm_user) {
            DataRequestUtil.getInstance(mContext).getEvent("VerificationCodeLoginSuccess");
            // Saves the phone number so whichOne can prefill it next time.
            SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_phone", ed_phone_str);

            //验证码登陆成功
            if (loginInfo.isSetPassword()) {
                //已经设置密码，正常跳转选号界面
                SPUtils.setSharedStringData(mContext, "sp_key_login_type", "1");
                // The token and username saved here are what later screens read after navigation.
                SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_username", loginInfo.getUsername());
                SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_token", loginInfo.getToken());
                mlLoginActivity.addFragment(new MLChooseTrumpetFragment());

            } else {
                //未设置密码，跳转到设置密码界面
                if (loginInfo.getUsername() == null) {//用户名为空
                    // No password set yet: the user goes to set one using the first user's tick.
                    // If the username is null, the typed phone number is used instead. An empty
                    // user list shows a failure toast and no navigation.
                    if (loginInfo.getUsers().size() > 0) {
                        mlLoginActivity.addFragment(new MLSetPassWordFragment(ed_phone_str, loginInfo.getUsers().get(0).getTick()));
                    } else {
                        Toast.makeText(mContext, "登录失败，联系客服或请换种方式登录", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    if (loginInfo.getUsers().size() > 0) {
                        mlLoginActivity.addFragment(new MLSetPassWordFragment(loginInfo.getUsername(), loginInfo.getUsers().get(0).getTick()));
                    } else {
                        Toast.makeText(mContext, "登录失败，联系客服或请换种方式登录", Toast.LENGTH_SHORT).show();
                    }

                }


            }
        } else {
            // Password login: login type "2" is saved and the credentials are stored in t_person.
            DataRequestUtil.getInstance(mContext).getEvent("AccountLoginSuccess");
            //密码登陆成功
            SPUtils.setSharedStringData(mContext, "sp_key_login_type", "2");
            SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_username", loginInfo.getUsername());
            SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_token", loginInfo.getToken());
            //保存登陆账号密码


            Cursor cursor = mDatabase.rawQuery("select * from t_person", null);
            // Scans the rows for the typed account. On a match it only updates the time and
            // password; otherwise it inserts a new row and then stamps it through updateDatas.
            int nameIndexs = cursor.getColumnIndex("username");
            boolean istype = false;
            //先查询有没有相同的号
            if (cursor != null && cursor.moveToFirst()) {

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    if (ed_phone_str.equals(cursor.getString(nameIndexs))) {//有重复的数据
                        istype = true;
                        break;
                    } else {
                        istype = false;
                        cursor.moveToNext();
                    }

                }
                if (istype) {
                    // Refreshing the time moves this account to the top of queryData's
                    // newest-first order.
                    updateDatas(System.currentTimeMillis() + "", ed_password_str, ed_phone_str);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("username", ed_phone_str);
                    values.put("password", ed_password_str);
                    values.put("time", System.currentTimeMillis());
                    mDatabase.insert("t_person", null, values);
                    updateDatas(System.currentTimeMillis() + "", ed_password_str, ed_phone_str);
                }

            } else {
                ContentValues values = new ContentValues();
                values.put("username", ed_phone_str);
                values.put("password", ed_password_str);
                values.put("time", System.currentTimeMillis());
                mDatabase.insert("t_person", null, values);
                updateDatas(System.currentTimeMillis() + "", ed_password_str, ed_phone_str);
            }


            cursor.close();
            // Navigates only after the t_person write, so the next screen appears once the account
            // is saved.
            mlLoginActivity.addFragment(new MLChooseTrumpetFragment());

        }

    }

    /**
     * Only the message "1046" is handled here. It switches to the code-login panel and shows a
     * toast; any other message is ignored by this method.
     */
    @Override
    public void loginFail(String message) {
        //1046 时自动切换到验证码登录
        if ("1046".equals(message)) {

            isyzm_user = false;
            tv_yz_mima.setText("密码登录");
            ll_yzm.setVisibility(View.VISIBLE);
            ll_user.setVisibility(View.GONE);
            Toast.makeText(mContext, "此账号登录有误，已为您切换到验证码登录界面", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Starts a 60000 ms countdown with 1000 ms ticks on tv_dianji. The timer is created once and
     * restarted on later successes.
     */
    @Override
    public void getVerifyCodeSuccess(VerifyCodeInfo verifyCodeInfo) {
        Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();

        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.start();
        } else {
            mCountDownTimerUtils = new CountDownTimerUtils(tv_dianji, 60000, 1000);
            mCountDownTimerUtils.start();
        }
    }

    @Override
    public void getVerifyCode() {

    }


    /**
     * 此账号下有多个用户，请选择一个用户登录
     */
    @Override
    public void loginSuccessMoreUser(LoginInfo loginInfo) {

        List<LoginInfo.UsersBean> listUser = loginInfo.getUsers();
        mlLoginActivity.addFragment(new MLAccountListFragment(listUser, new IntCallBack() {
            @Override
            public void getCallBack(int index) {
                Log.e("aaaaaaaa====", index + "");
                // The index refers to the same getUsers() list that was shown, read from the
                // captured loginInfo.
                LoginInfo.UsersBean usersBean = loginInfo.getUsers().get(index);//用户选中的账号
                mPresenter.loginByTick(usersBean.getUsername(), usersBean.getTick());
            }
        }));


    }

    /**
     * Follows the code-login branch of loginSuccess whatever isyzm_user is, since tick login only
     * follows a code login with several users.
     */
    @Override
    public void loginSuccessByTick(LoginInfo loginInfo) {
        DataRequestUtil.getInstance(mContext).getEvent("VerificationCodeLoginSuccess");
        SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_phone", ed_phone_str);
        //验证码登陆成功
        if (loginInfo.isSetPassword()) {
            //已经设置密码，正常跳转选号界面
            SPUtils.setSharedStringData(mContext, "sp_key_login_type", "1");
            SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_username", loginInfo.getUsername());
            SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_token", loginInfo.getToken());
            mlLoginActivity.addFragment(new MLChooseTrumpetFragment());

        } else {
            //未设置密码，跳转到设置密码界面
            if (loginInfo.getUsername() == null) {//用户名为空
                if (loginInfo.getUsers().size() > 0) {
                    mlLoginActivity.addFragment(new MLSetPassWordFragment(ed_phone_str, loginInfo.getUsers().get(0).getTick()));
                } else {
                    Toast.makeText(mContext, "登录失败，联系客服或请换种方式登录", Toast.LENGTH_SHORT).show();
                }

            } else {

                if (loginInfo.getUsers().size() > 0) {
                    mlLoginActivity.addFragment(new MLSetPassWordFragment(loginInfo.getUsername(), loginInfo.getUsers().get(0).getTick()));
                } else {
                    Toast.makeText(mContext, "登录失败，联系客服或请换种方式登录", Toast.LENGTH_SHORT).show();
                }

            }


        }
    }

    /**
     * Does nothing while isgoquhao is true. Otherwise it recomputes the panels unless a
     * registration just happened. When returning from the quick-login handoff (islogin), it calls
     * loadUserData once; if not, it re-imports the credentials file.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isgoquhao) {
            if (!isUserAndRegis) {
                initViews();
            }


            if (islogin) {
                loadUserData();
                islogin = false;
            } else {
                if (!isUserAndRegis) {
                    savePass(false);
                }

            }


        }
    }

    /**
     * Collects the permissions from Constants.permissions that are not granted. With all granted
     * and a non-empty pack name, the quick-login panel shows. With all granted and no pack name,
     * the credential files are deleted and the standard panel shows. If any permission is missing,
     * only the standard panel is used.
     */
    private void initViews() {
        // Cleared first so repeated calls from onResume do not add duplicates.
        mPermissionList.clear();
        for (int i = 0; i < Constants.permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mContext, Constants.permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Constants.permissions[i]);
            }
        }
        if (mPermissionList.isEmpty()) {//未授权的权限为空，表示都授予了
            if (!TextUtils.isEmpty(DataUtil.getPackName(mContext))) {
                ll_login.setVisibility(View.GONE);
                tv_rapid.setVisibility(View.VISIBLE);
                tv_ks_xian.setVisibility(View.VISIBLE);
                ll_rapid_login.setVisibility(View.VISIBLE);
                tv_yz_mima.setGravity(Gravity.CENTER);
            } else {

                deleteFileS();

                ll_login.setVisibility(View.VISIBLE);
                tv_rapid.setVisibility(View.GONE);
                tv_ks_xian.setVisibility(View.GONE);
                ll_rapid_login.setVisibility(View.GONE);
                tv_yz_mima.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            }
        } else {

            ll_login.setVisibility(View.VISIBLE);
            tv_rapid.setVisibility(View.GONE);
            tv_ks_xian.setVisibility(View.GONE);
            ll_rapid_login.setVisibility(View.GONE);
            tv_yz_mima.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

    }


    /**
     * Deletes both candidate credential files: the one named after the box branch and the fixed
     * fallback file.
     */
    public void deleteFileS() {
        File file = new File(Configurations.getExternalROOTPath(getActivity()) + DataUtil.getBoxBranch(mContext) + ".txt");
        File file1 = new File(Configurations.getExternalROOTPath(getActivity()) + "milutext" + ".txt");

        if (file.exists())
            file.delete();
        if (file1.exists())
            file1.delete();

    }


    /**
     * Sets up the first screen: logo, permission-based panel, then either a pending quick login or
     * a file import. whichOne runs last, so the saved login type overrides the default chosen by
     * initViews.
     */
    private void showDate() {


        ImageLoaderUtils.displayCornersno(mContext, iv_logo, DataUtil.getGeneral(mContext).getLogo());

        initViews();

        if (islogin) {
            loadUserData();
            islogin = false;
        } else {

            savePass(false);
        }

        whichOne();
        if (DataUtil.getAgentFlag(mContext)==0){
            // Draws the checkbox as checked to match isAgree starting true.
            img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_account_xz")));
        } else {
            img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "hg_account_xz")));
        }

    }

    /**
     * @param islogins 是否跳转到盒子应用进行快速登录
     */
    private void savePass(boolean islogins) {
        try {

            String fileToPath = Configurations.getExternalROOTPath(getActivity()) + DataUtil.getBoxBranch(mContext) + ".txt";
            if (!FileUtil.fileIsExists(fileToPath)) {
                fileToPath = Configurations.getExternalROOTPath(getActivity()) + "milutext" + ".txt";
            }

            String[] descs = DataUtil.readFileData(fileToPath).split(",");

            //存在并且有内容
            if (FileUtil.fileIsExists(fileToPath) && descs.length > 1) {
                Cursor cursor = mDatabase.rawQuery("select * from t_person", null);
                int nameIndexs = cursor.getColumnIndex("username");
                boolean istype = false;
                //先查询有没有相同的号
                if (cursor != null && cursor.moveToFirst()) {

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {

                        if (descs[0].equals(cursor.getString(nameIndexs))) {//有重复的数据
                            istype = true;
                            break;
                        } else {
                            istype = false;
                            cursor.moveToNext();
                        }

                    }


                    // A new row gets number=1 and the current time. An existing account is left as
                    // it is, so a stored password is not overwritten by the file.
                    if (!istype) {
                        ContentValues values = new ContentValues();
                        values.put("username", descs[0]);
                        values.put("password", descs[1]);
                        values.put("number", 1);
                        values.put("time", System.currentTimeMillis());
                        mDatabase.insert("t_person", null, values);
                        updateDatas(System.currentTimeMillis() + "", descs[1], descs[0]);
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.put("username", descs[0]);
                    values.put("password", descs[1]);
                    values.put("number", 1);
                    values.put("time", System.currentTimeMillis());
                    mDatabase.insert("t_person", null, values);
                    updateDatas(System.currentTimeMillis() + "", descs[1], descs[0]);
                }


                cursor.close();
            }


            // true refreshes mDatas without touching the adapter, which stays null until the popup
            // is first opened.
            queryData(true);
            if (mDatas != null && mDatas.size() != 0) {
                ed_phone.setText(mDatas.get(0).getUserName());
                ed_phone.setSelection(mDatas.get(0).getUserName().length());
                ed_password.setText(mDatas.get(0).getPassWord());
                ed_password.setSelection(mDatas.get(0).getPassWord().length());
            } else {
                // When the table is empty, the file values are shown directly.
                if (descs.length > 1) {
                    ed_password.setText(descs[1]);
                    ed_phone.setText(descs[0]);
                    ed_phone.setSelection(descs[0].length());
                    ed_password.setSelection(descs[1].length());
                }

            }

            // Quick-login handoff: isgoquhao false and islogin true make the next onResume call
            // loadUserData. The other app is started with a quicklogin extra and this app's
            // package name.
            if (islogins) {
                isgoquhao = false;
                islogin = true;
                FileUtil.intentOtherAppWithBundle(getActivity(), "com.gznb.game.ui.user.activity.LoginActivitys", "quicklogin", "quicklogin", "packName", Util.getPackageName(getActivity()), "", "", "");
            }


        } catch (Exception e) {
            // Any exception in the body, such as from reading the file, stops the remaining steps
            // without prefilling or launching.
            e.getStackTrace();
        }

    }


    /**
     * Uses the same file choice as savePass. The server check runs only while the quick-login
     * panel is visible, and sends parts 0 and 2 to getBoxAuth. A non-null result saves login type
     * "3" with username and token, then navigates. A file with fewer than three parts throws, and
     * the exception is caught and logged.
     */
    private void loadUserData() {

        try {
            String fileToPath = Configurations.getExternalROOTPath(getActivity()) + DataUtil.getBoxBranch(mContext) + ".txt";
            if (!FileUtil.fileIsExists(fileToPath)) {
                fileToPath = Configurations.getExternalROOTPath(getActivity()) + "milutext" + ".txt";
            }
            String[] descs = DataUtil.readFileData(fileToPath).split(",");
            if (ll_rapid_login.getVisibility() == View.VISIBLE) {
                DataRequestUtil.getInstance(getActivity()).getBoxAuth(descs[0], descs[2], new LoginfoCallBack() {
                    @Override
                    public void getCallBack(LoginInfo loginInfo) {
                        if (loginInfo != null) {
                            DataRequestUtil.getInstance(mContext).getEvent("QuickLoginSuccess");
                            //快速登录成功
                            SPUtils.setSharedStringData(mContext, "sp_key_login_type", "3");
                            SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_username", loginInfo.getUsername());
                            SPUtils.setSharedStringData(mContext, "sp_key_ssgo_login_token", loginInfo.getToken());

                            mlLoginActivity.addFragment(new MLChooseTrumpetFragment());
                        }
                    }
                });
            }

        } catch (Exception e) {
            Log.e("asdasdasd===", e.toString());
            e.getStackTrace();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the views, the database helper and the countdown timer.
        recycling();
    }


    private void recycling() {
        rootView = null;
        tv_versionName = null;
        tv_service = null;
        tv_userAgreement = null;
        tv_privacyPolicy = null;
        img_cb = null;

        ll_login = null;
        ll_rapid_login = null;

        ll_user = null;
        ll_yzm = null;
        ll_areaCode = null;

        rlPassList = null;
        rlEye = null;
        edPhone = null;
        edPassword = null;
        ivPassList = null;
        ivEye = null;
        iv_logo = null;

        btTologin = null;
        tvZhuce = null;
        tv_yz_mima = null;

        tv_rapid_login = null;
        tv_other = null;
        tv_rapid = null;
        tv_ks_xian = null;


        tv_areaCode = null;
        tv_dianji = null;
        tvforget = null;

        popupWindow = null;
        lv_xhlist = null;
        // The helper is closed here, so no t_person access may follow this call.
        mHelper.close();
        mDatabase = null;
        mHelper = null;
        mDatas = null;
        userNameListInfo = null;
        userNameListAdapter = null;
        rl_pass_list = null;

        ed_phone = null;
        ed_password = null;

        phone = null;
        ed_verification = null;

        ed_phone_str = null;
        ed_password_str = null;


        v_xhlist = null;
        // Cancelled so the timer stops updating tv_dianji once the fragment is destroyed.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        mCountDownTimerUtils = null;
        mlLoginActivity = null;


        ll_service = null;
        img_service = null;
        
    }


    /**
     * 账号密码登录
     */
    private void insertData() {


        ed_phone_str = ed_phone.getText().toString().trim();
        ed_password_str = ed_password.getText().toString().trim();

        if ("".equals(ed_phone_str) || TextUtils.isEmpty(ed_phone_str)) {
            Toast.makeText(mContext, "请输入账号！", Toast.LENGTH_SHORT).show();
        } else if ("".equals(ed_password_str) || TextUtils.isEmpty(ed_password_str)) {
            Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            mPresenter.login("", ed_phone_str, ed_password_str);
        }

    }


    /**
     * 根据用户名删除数据
     */
    private void deleteData(String userName) {
        // Removes every row whose username matches.
        mDatabase.delete("t_person", "username = ?", new String[]{userName});
    }

    /**
     * 根据用户名修改时间和密码
     */
    private void updateDatas(String time, String password, String userName) {
        // The time is written as the decimal string of epoch milliseconds. It affects only rows
        // with that username; if none exist, nothing changes.
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("password", password);
        mDatabase.update("t_person", values, "username = ?", new String[]{userName});
    }


    /**
     * Rebuilds mDatas newest first. Passing false also appends the rows to the popup adapter,
     * which must already exist; passing true only refreshes the list.
     */
    private void queryData(boolean type) {
        // 查询
        Cursor cursor = mDatabase.rawQuery("select * from t_person order by time desc", null);
        int nameIndex = cursor.getColumnIndex("username");
        int passwordIndex = cursor.getColumnIndex("password");
        mDatas = new ArrayList<>();
        while (cursor.moveToNext()) {
            userNameListInfo = new UserNameListInfo();
            String name = cursor.getString(nameIndex);
            String password = cursor.getString(passwordIndex);
            userNameListInfo.setUserName(name);
            userNameListInfo.setPassWord(password);
            mDatas.add(userNameListInfo);
        }
        cursor.close();

        if (!type) {
            userNameListAdapter.addData(mDatas);
        }


    }

    /**
     * Filled anew by each initViews call with the permissions that are still not granted.
     */
    List<String> mPermissionList = new ArrayList<>();
}

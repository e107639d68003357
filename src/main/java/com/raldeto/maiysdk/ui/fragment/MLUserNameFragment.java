/*
 * Shows a quick-registration form that suggests a random username, lets the user enter a password,
 * show or hide it, and tick an agreement box, then sends valid input to the presenter. The trimmed
 * username and password are kept in fields by insertData and read back in the registerSuccess
 * callback. On success the fragment saves a picture of ll_jietu to the gallery, or passes it to
 * MLLoginActivity while asking for storage permission. It also records the account in the local
 * t_person table and in shared preferences, posts an EventBus event and pops itself. initView
 * opens a writable database that recycling closes in onDestroy.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.contract.RegisterContract;
import com.raldeto.maiysdk.ui.presenter.RegisterPresenter;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

import de.greenrobot.event.EventBus;

public class MLUserNameFragment extends BasesFragment<RegisterPresenter> implements View.OnClickListener, RegisterContract.View {
    EditText edMima;
    LinearLayout llServer;
    TextView tvServer;
    LinearLayout backImg;
    TextView tv_sj;
    ImageView img_cb;
    EditText phone;
    Button zhuce;
    RelativeLayout rlEye;
    ImageView iv_logo;
    ImageView ivEye;
    private View view;
    LinearLayout ll_jietu;
    MLLoginActivity mlLoginActivity;
    private DBHelper mHelper;
    private SQLiteDatabase mDatabase;
    private String password;
    private String phonenumber;

    /**
     * Starts true to match the selected img_cb drawable set in initView; img_cb clicks flip it,
     * and the register button is blocked while it is false.
     */
    boolean isAgree = true;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_activity_user_name"), null, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return view;
    }

    @Override
    protected void initView() {
        // The cast requires MLLoginActivity as host; any other activity throws ClassCastException
        // here, and back navigation and registerSuccess depend on this reference.
        mlLoginActivity = (MLLoginActivity) getActivity();
        mHelper = new DBHelper(getActivity());
        // One writable handle is opened per view and held until recycling closes the helper;
        // registerSuccess writes through it.
        mDatabase = mHelper.getWritableDatabase();
        llServer = (LinearLayout) view.findViewById(ResourceUtil.getId(getActivity(), "ll_server"));
        tvServer = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_server"));
        backImg = (LinearLayout) view.findViewById(ResourceUtil.getId(getActivity(), "back_img"));
        tv_sj = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_sj"));
        phone = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "phone"));
        edMima = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "ed_mima"));
        zhuce = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "zhuce"));
        ll_jietu = (LinearLayout) view.findViewById(ResourceUtil.getId(getActivity(), "ll_jietu"));
        rlEye = (RelativeLayout) view.findViewById(ResourceUtil.getId(getActivity(), "rl_eye"));
        ivEye = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(), "iv_eye"));
        iv_logo = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(), "iv_logo"));
        img_cb = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "img_cb"));
        llServer.setOnClickListener(this);
        tvServer.setOnClickListener(this);
        phone.setOnClickListener(this);
        edMima.setOnClickListener(this);
        zhuce.setOnClickListener(this);
        tv_sj.setOnClickListener(this);
        rlEye.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
        backImg.setOnClickListener(this);
        img_cb.setOnClickListener(this);

        // An agent flag of 0 picks the orange and yellow resources and any other value picks the
        // blue and hg_ ones; the img_cb choice must match the one in onClick so that ticking the
        // box again restores the same look.
        if (DataUtil.getAgentFlag(mContext) == 0) {
            tvServer.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            zhuce.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_yellow")));
            tv_sj.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_sj_username")));
            img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_account_xz")));
        } else {
            tvServer.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            zhuce.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));
            tv_sj.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "hg_sj_username")));
            img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "hg_account_xz")));
        }
        ImageLoaderUtils.displayCornersno(getActivity(), iv_logo, DataUtil.getGeneral(getActivity()).getLogo());
        // The random-username request returns through a callback; the field is filled only for a
        // non-empty name, so a null bean or blank name leaves the field as it was, and the
        // selection puts the caret after the last character, e.g. at 8 for an 8-letter name.
        DataRequestUtil.getInstance(getActivity()).getRandUsername(new MemberInfoCallBack() {
            @Override
            public void getCallBack(MemberInfo bean) {
                if (bean != null && !TextUtils.isEmpty(bean.getUsername())) {
                    phone.setText(bean.getUsername());
                    phone.setSelection(bean.getUsername().length());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == backImg.getId()) {
            mlLoginActivity.removeLastFragment();
        } else if (v.getId() == rlEye.getId()) {
            //密码可见性切换
            if (edMima.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                ivEye.setBackgroundResource(ResourceUtil.getMipapId(getActivity(), "see"));
                edMima.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                ivEye.setBackgroundResource(ResourceUtil.getMipapId(getActivity(), "notsee"));
                edMima.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Re-selecting the end after changing the input type keeps the caret after the last
            // character.
            edMima.setSelection(edMima.getText().toString().length());
        } else if (v.getId() == tvServer.getId()) {
            // This title string is the one MLWebviewFragment checks to keep its own title instead
            // of the page's title.
            mlLoginActivity.addFragment(new MLWebviewFragment(DataUtil.getGeneral(getActivity()).getContractUrl(), "服务条款"));
        } else if (v.getId() == llServer.getId()) {
        } else if (v.getId() == zhuce.getId()) {
            // The agreement is checked before any input validation, so with the box unticked only
            // the agreement toast appears.
            if (!isAgree) {
                Toast.makeText(mContext, "请先阅读并同意《用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show();
            } else {
                insertData();
            }
        } else if (v.getId() == tv_sj.getId()) {
            DataRequestUtil.getInstance(getActivity()).getRandUsername(new MemberInfoCallBack() {
                @Override
                public void getCallBack(MemberInfo bean) {
                    if (bean != null && !TextUtils.isEmpty(bean.getUsername())) {
                        phone.setText(bean.getUsername());
                        phone.setSelection(bean.getUsername().length());
                    }
                }
            });
        } else if (img_cb.getId() == v.getId()) {
            // The drawable is switched to show the state after the tap, and isAgree is flipped
            // only afterwards.
            if (isAgree) {
                img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_account_nxz")));
            } else {
                if (DataUtil.getAgentFlag(mContext) == 0) {
                    img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_account_xz")));
                } else {
                    img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "hg_account_xz")));
                }
            }
            isAgree = !isAgree;
        }
    }


    /**
     * The values are stored in fields rather than passed along because registerSuccess, called
     * later by the presenter, reads them back.
     */
    private void insertData() {
        phonenumber = phone.getText().toString().trim();
        password = edMima.getText().toString().trim();
        if (checkInput(phonenumber, password)) {
            // Reached only when both trimmed values are non-empty; e.g. a password of three spaces
            // trims to an empty string and is rejected by checkInput.
            mPresenter.register("1", password, phonenumber, "");
        }
    }

    /**
     * Sets time and password on every t_person row whose username matches.
     */
    private void updateData(String time, String password, String username) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("password", password);
        mDatabase.update("t_person", values, "username = ?", new String[]{username});
    }

    /**
     * The username is checked first, so when both are empty only the username toast is shown and
     * false is returned.
     */
    private boolean checkInput(String userName, String pwd) {
        boolean flag = false;
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
        } else if ("".equals(pwd) || TextUtils.isEmpty(pwd)) {
            Toast.makeText(getActivity(), "请输入新密码", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void getVerifyCode() {

    }

    @Override
    public void getVerifyCodeSuccess() {

    }

    @Override
    public void registerSuccess() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The picture is taken now, while the page is shown; MLLoginActivity saves it once the
            // permission is granted.
            mlLoginActivity.accountPicture = DeviceUtil.getCacheBitmapFromView(getActivity(), ll_jietu);
            // Request code 100 comes back with the permission result delivered to the host
            // activity.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            Toast.makeText(getActivity(), "注册成功，您的账号密码已保存至相册", Toast.LENGTH_SHORT).show();
            // With permission already granted, the picture is taken and saved at once.
            DeviceUtil.saveImageToGallery(getActivity(), DeviceUtil.getCacheBitmapFromView(getActivity(), ll_jietu));
        }
        // The event is reported on both permission paths.
        DataRequestUtil.getInstance(getActivity()).getEvent("QuickRegistrationSuccess");
        ContentValues values = new ContentValues();
        values.put("username", phonenumber);
        values.put("password", password);
        values.put("number", 3);
        // A new row holds username, password and number 3, and updateData then stamps its time
        // with the current milliseconds as a decimal string.
        mDatabase.insert("t_person", null, values);
        updateData("" + System.currentTimeMillis(), password, phonenumber);
        // The username is stored under this preference key so it survives after this fragment is
        // gone.
        SPUtils.setSharedStringData(getActivity(), "sp_key_string_username", phonenumber);
        // Delivered to every EventBus subscriber that accepts a String event.
        EventBus.getDefault().post("zhucechenggong");
        mlLoginActivity.removeLastFragment();
    }

    /**
     * Left empty, so a failed registration leaves the form as it is.
     */
    @Override
    public void registerFail() {

    }

    @Override
    public void forgetPwdSuccess() {

    }

    @Override
    public void forgetPwdCode() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recycling runs after super.onDestroy and drops every view and data reference held by the
        // fragment.
        recycling();
    }

    private void recycling() {
        rlEye = null;
        phone = null;
        edMima = null;
        tvServer = null;
        llServer = null;
        ll_jietu = null;
        backImg = null;
        zhuce = null;
        iv_logo = null;
        tv_sj = null;
        ivEye = null;
        // Closing the helper closes the database opened in initView before the references are
        // dropped.
        mHelper.close();
        mDatabase = null;
        mHelper = null;
        password = null;
        phonenumber = null;
        view = null;
        mlLoginActivity = null;
    }
}

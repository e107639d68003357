/*
 * Shows the logged-in account's "mine" page inside MLMainActivity and routes its menu taps. After
 * the layout is inflated, initView binds the views and then registers this fragment as their
 * shared click listener, so the binding has to run first. Each onResume and each "refreshMine"
 * event runs setData. setData paints the cached name, alias and avatar at once, then fills the
 * coin, VIP, real-name and phone labels from a member-info request whose result is also cached in
 * shared preferences. Taps either push a sub-page fragment onto the host activity or pass a class
 * name and arguments to FileUtil.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.net.StringUtil;
import com.raldeto.maiysdk.ui.activity.MLBigPhotoActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.FileUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;
import com.raldeto.maiysdk.widget.MyButton;

public class MLMainMineFragment extends BasesFragment implements View.OnClickListener {

    /**
     * Host activity, set by a cast in initViews; onClick pushes every sub-page through it, so
     * attaching this fragment to any other activity type makes that cast throw ClassCastException.
     */
    MLMainActivity mainActivity;
    private View rootView;

    private ImageView img_userPic;// 用户头像
    private ImageView img_userGrade;// 用户等级
    private TextView tv_userName;// 用户名
    private TextView tv_trumpetName;// 小号昵称
    private TextView tv_goldBalance;// 金币余额
    private TextView tv_platformCoin;// 平台币
    private TextView tv_recharge;// 充值
    private TextView tv_isRealname;// 是否实名
    private TextView tv_bindPhone;// 绑定
    private TextView tv_versionName;// 版本号

    private LinearLayout ll_recharge;// VIP充值
    private LinearLayout ll_earnMoney;// 赚零花钱
    private RelativeLayout rl_sqfl;// 申请返利
    private RelativeLayout rl_zhjl;// 账号交易
    private RelativeLayout rl_zyqgz;// 游戏规则
    private RelativeLayout rl_xgmm;// 修改密码
    private RelativeLayout rl_smrz;// 实名认证
    private RelativeLayout rl_bdsjh;// 绑定手机号
    private RelativeLayout rl_czjl;// 充值记录
    private MyButton btn_service;// 客户中心


    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // The layout is looked up by resource name through ResourceUtil, and attachToRoot is
        // false, so the returned view is left for the framework to attach.
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_main_mine"), container, false);
        // These three flags are inherited from BasesFragment and are set to true on every
        // inflation of this view.
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // initViews must come before initEvent, because initEvent calls setOnClickListener on the
        // fields initViews fills; in the reverse order the first call would hit a null field.
        initViews();

        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from a sub-page such as password change
        // or phone binding shows freshly requested member data.
        setData();
    }

    private void initViews() {
        mainActivity = (MLMainActivity) getActivity();

        img_userPic = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_userPic"));
        img_userGrade = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_userGrade"));
        tv_userName = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_userName"));
        tv_trumpetName = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_trumpetName"));
        tv_goldBalance = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_goldBalance"));
        tv_platformCoin = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_platformCoin"));
        tv_recharge = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_recharge"));
        tv_isRealname = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_isRealname"));
        tv_bindPhone = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_bindPhone"));
        tv_versionName = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_versionName"));

        ll_recharge = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_recharge"));
        ll_earnMoney = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "ll_earnMoney"));
        rl_sqfl = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_sqfl"));
        rl_zhjl = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_zhjl"));
        rl_zyqgz = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_zyqgz"));
        rl_xgmm = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_xgmm"));
        rl_smrz = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_smrz"));
        rl_bdsjh = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_bdsjh"));
        rl_czjl = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_czjl"));
        btn_service = (MyButton) rootView.findViewById(ResourceUtil.getId(getActivity(), "btn_service"));
        // The service button is shown unless the stored "sp_key_is_yun" value equals the literal
        // compared here; it is read once per view creation, so a later change to that value only
        // shows after the view is rebuilt.
        if ("云手机".equals(SPUtils.getSharedStringData(getActivity(), "sp_key_is_yun"))){
            btn_service.setVisibility(View.GONE);
        }else {
            btn_service.setVisibility(View.VISIBLE);
        }

        // The version label is a fixed prefix plus DeviceUtil.getVersion; it is set once here and
        // setData does not touch it.
        tv_versionName.setText("版本号 " + DeviceUtil.getVersion(mContext));
    }

    private void initEvent() {
        // Every clickable view shares this fragment as its listener, and onClick tells them apart
        // by comparing view ids.
        img_userPic.setOnClickListener(this);

        tv_recharge.setOnClickListener(this);

        ll_recharge.setOnClickListener(this);
        ll_earnMoney.setOnClickListener(this);

        rl_sqfl.setOnClickListener(this);
        rl_zhjl.setOnClickListener(this);
        rl_zyqgz.setOnClickListener(this);
        rl_xgmm.setOnClickListener(this);
        rl_smrz.setOnClickListener(this);
        rl_bdsjh.setOnClickListener(this);
        rl_czjl.setOnClickListener(this);
        btn_service.setOnClickListener(this);
    }


    public void setData() {
        // When not logged in, nothing is requested and the labels keep whatever they last showed;
        // only the toast appears.
        if (DataUtil.isLogin(getActivity())) {
            tv_userName.setText(DataUtil.getUserName(getActivity()));
            tv_trumpetName.setText("小号昵称：" + DataUtil.getAlias(getActivity()));
            // The icon is drawn here from cached data so the avatar appears before the network
            // call returns.
            ImageLoaderUtils.displayRound(getActivity(), img_userPic, DataUtil.getUserIcon(getActivity()), ResourceUtil.getMipapId(getActivity(), "ml_toux"));

            // The reply can come after onDestroy has nulled the fields: it is then only cached.
            DataRequestUtil.getInstance(getActivity()).getMemberInfo(new MemberInfoCallBack() {
                @Override
                public void getCallBack(MemberInfo memberInfo) {
                    // A null reply is ignored: nothing is cached and every label stays as it was.
                    if (memberInfo != null) {
                        // Caching comes before the view check, so the record is still stored under
                        // this key when the fragment has already been destroyed;
                        // MLRealNameFragment writes the same key after certification.
                        SPUtils.setSharedObjectData(mContext, "sp_key_member_info", memberInfo);
                        // recycling nulls this field together with tv_goldBalance, img_userGrade,
                        // img_userPic and tv_isRealname, so this one check guards those updates
                        // below.
                        if (tv_platformCoin == null) {
                            return;
                        }

                        tv_platformCoin.setText(memberInfo.getPtb());
                        tv_goldBalance.setText(memberInfo.getBalance());
                        Util.setVipImageView(getActivity(), memberInfo.getVipGrade(), img_userGrade);
                        // The avatar is redrawn from the cached icon once the reply arrives, with
                        // the same ml_toux fallback as the first draw.
                        ImageLoaderUtils.displayRound(getActivity(), img_userPic, DataUtil.getUserIcon(getActivity())
                                , ResourceUtil.getMipapId(getActivity(), "ml_toux"));

                        // The label reads as verified only when the authentication object exists
                        // and reports authenticated; a missing object counts as not verified.
                        if (memberInfo.getRealNameAuthentication() != null && memberInfo.getRealNameAuthentication().isAuthenticated()){
                            tv_isRealname.setText("已实名");
                        }else {
                            tv_isRealname.setText("未实名");
                        }

                        // This label depends on the locally stored phone from DataUtil, not on the
                        // reply's mobile field: an empty stored phone gives the bind prompt, and
                        // anything else gives the unbind text.
                        if (TextUtils.isEmpty(DataUtil.getphone(mContext))) {
                            tv_bindPhone.setText("绑定手机号");
                        } else {
                            tv_bindPhone.setText("解绑手机号");
                        }

                        if (!TextUtils.isEmpty(memberInfo.getMobile())) {
                        }
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the avatar opens the full-size photo page only when a cached icon value exists;
        // with none, the tap does nothing.
        if (img_userPic.getId() == v.getId()) {// 点击头像
            if (!StringUtil.isEmpty(DataUtil.getUserIcon(getActivity()))) {
                Intent intent = new Intent(getActivity(), MLBigPhotoActivity.class);
                startActivity(intent);
            }
        } else if (tv_recharge.getId() == v.getId()) {// 充值
            // The "ClickBuyPlatformCoin" event is recorded through DataRequestUtil before the
            // recharge class name is handed to FileUtil.
            DataRequestUtil.getInstance(mContext).getEvent("ClickBuyPlatformCoin");
            FileUtil.intentOtherAppWithBundle(getActivity(), "com.gznb.game.ui.manager.activity.PayWebActivity", "", "", "", "", "", "", "");
        } else if (ll_recharge.getId() == v.getId()) {// VIP充值
            // Besides the class name, this passes the int 4 under the key "type" and the trailing
            // string "vip".
            FileUtil.intentAppWithBundleValueInt(getActivity(), "com.gznb.game.ui.manager.activity.NewFuliWebViewActivity", "type", 4, "", 0, "", 0, "vip");
        } else if (ll_earnMoney.getId() == v.getId()) {// 赚零花钱
            FileUtil.intentOtherAppWithBundle(getActivity(), "com.gznb.game.ui.main.activity.MainActivity", "milusdk", "main_zj", "", "", "", "", "welfare");
        } else if (rl_sqfl.getId() == v.getId()) {// 申请返利
            // Each menu row pushes a new fragment instance through addFragment, and sub-pages
            // leave by calling removeLastFragment on the same host, as
            // MLRealNameAuthContentFragment does.
            mainActivity.addFragment(new MLApplyRebateFragment());
        } else if (rl_zhjl.getId() == v.getId()) {// 账号交易
            mainActivity.addFragment(new MLAccountTranFagment());
        } else if (rl_zyqgz.getId() == v.getId()) {// 游戏规则
            mainActivity.addFragment(new MLChangeGameRuleFragment());
        } else if (rl_xgmm.getId() == v.getId()) {// 修改密码
            mainActivity.addFragment(new MLChangePasswordFragment());
        } else if (rl_smrz.getId() == v.getId()) {// 实名认证
            mainActivity.addFragment(new MLRealNameAuthContentFragment());
        } else if (rl_bdsjh.getId() == v.getId()) {// 绑定手机号
            mainActivity.addFragment(new MLBindPhoneFragment());
        }else if (rl_czjl.getId() == v.getId()) {// 充值记录
            mainActivity.addFragment(new MLRechargeRecordFagment());
        }else if (btn_service.getId() == v.getId()) {// 客户中心
            // The customer service page is built with the constructor argument 1.
            mainActivity.addFragment(new MLCustomerServiceCenterFagment(1));
        }
    }

    /**
     * Only "refreshMine" triggers setData and any other string is ignored; a null str would throw
     * NullPointerException at the String switch.
     */
    public void onEventMainThread(String str) {
        switch (str) {
            case "refreshMine":
                setData();
                break;

            default:
                break;
        }
    }

    /**
     * View references are released on destroy. A member-info reply still in flight after this point
     * sees null fields and leaves the views alone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    private void recycling() {
        // Nulling these fields is what the tv_platformCoin check in the member-info callback
        // detects, so a reply that arrives after onDestroy only updates the cache.
        rootView = null;
        img_userPic = null;
        img_userGrade = null;
        tv_userName = null;
        tv_goldBalance = null;
        tv_platformCoin = null;
        tv_recharge = null;
        tv_isRealname = null;
        tv_versionName = null;

        ll_recharge = null;
        ll_earnMoney = null;
        rl_sqfl = null;
        rl_zhjl = null;
        rl_zyqgz = null;
        rl_xgmm = null;
        rl_smrz = null;
        rl_bdsjh = null;
        rl_czjl = null;
        btn_service = null;
        mainActivity = null;
    }
}

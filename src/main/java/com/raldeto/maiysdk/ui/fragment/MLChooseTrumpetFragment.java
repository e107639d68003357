/*
 * Shows the signed-in account's list of sub-accounts inside MLLoginActivity and lets the user
 * enter the game with one, add one, rename one, or use a test entry. initView binds and themes the
 * views and calls menberinfo, which fills the header and calls load. load asks TABListPresenter
 * for the list, and the reply comes back through TABListSuccess, which refills the adapter and may
 * show a one-time promotion dialog. A row tap passes a click throttle, a status check and the
 * real-name and adult gates, then either enters the game through olickXhList or opens the rename
 * dialog, depending on the xh_type mode that the edit button toggles. A successful entry is
 * reported through the static loginlistener before the host activity finishes or moves on to its
 * activity page.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.bean.TestEnterInfo;
import com.raldeto.maiysdk.bean.getXhList;
import com.raldeto.maiysdk.interfaces.CeateAltCallBack;
import com.raldeto.maiysdk.interfaces.GameInfoCallBack;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.interfaces.StringCallBack;
import com.raldeto.maiysdk.interfaces.TestEnterCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.adapter.MLGetXhListAdapter;
import com.raldeto.maiysdk.ui.contract.TABListContract;
import com.raldeto.maiysdk.ui.presenter.TABListPresenter;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DialogUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.FileUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.TimeUtil;
import com.raldeto.maiysdk.util.Util;
import com.raldeto.maiysdk.widget.ExpandListView;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * 小号列表页
 */

public class MLChooseTrumpetFragment extends BasesFragment<TABListPresenter> implements View.OnClickListener, AdapterView.OnItemClickListener, TABListContract.View {
    /**
     * Header and action views bound in initView; onDestroy sets them back to null.
     */
    private TextView tv_userName, tvAddxh, tv_bianji, tv_zhux, tv_cs;
    private ImageView toux, vip_icon, img_tishi;
    private ExpandListView newListView;
    /**
     * Starts as an empty holder so the add-button check has an object before the first reply
     * arrives. TABListSuccess replaces it, and onItemClick indexes its list by the tapped row, so
     * it must hold the same list that the adapter shows.
     */
    private getXhList getXhList = new getXhList();
    //true 为点击小号进游戏，false 为编辑小号
    private boolean xh_type = true;
    /**
     * Created once in initView and reused; each reload clears it and refills it with the current
     * mode.
     */
    private MLGetXhListAdapter getXhListAdapter;

    /**
     * Fetched only after MaiySDKManager.init in initView; used to call SpeedGame after an entry.
     */
    private MaiySDKManager miluSDKManager;
    /**
     * Static, so it is shared by every instance of this page. When it is null, an entry still goes
     * through but nobody receives loginSuccess and the alias keys are not written.
     */
    public static OnLoginListener loginlistener;
    /**
     * Set by casting the host activity in initView, so this page can only be hosted by
     * MLLoginActivity; any other host throws ClassCastException.
     */
    MLLoginActivity mlLoginActivity;

    /**
     * Reuses an already inflated rootView so a re-created view keeps its widgets, then marks the
     * page as prepared, visible and first-loaded for BasesFragment.
     */
    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_choose_trumpet"), container, false);
        }
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    /**
     * The SDK manager is set up and the page-appear event is reported before any view is bound;
     * the click listeners are attached once here.
     */
    @Override
    public void initView() {
        mlLoginActivity = (MLLoginActivity) getActivity();
        MaiySDKManager.init(getActivity());
        miluSDKManager = MaiySDKManager.getInstance(getActivity());
        DataRequestUtil.getInstance(mContext).getEvent("SmallAccountLoginPageAppear");
        toux = rootView.findViewById(ResourceUtil.getId(mContext, "toux"));
        tv_userName = rootView.findViewById(ResourceUtil.getId(mContext, "tv_userName"));
        vip_icon = rootView.findViewById(ResourceUtil.getId(mContext, "vip_icon"));
        tvAddxh = rootView.findViewById(ResourceUtil.getId(mContext, "tv_addxh"));
        tv_bianji = rootView.findViewById(ResourceUtil.getId(mContext, "tv_bianji"));
        newListView = rootView.findViewById(ResourceUtil.getId(mContext, "newListView"));
        tv_zhux = rootView.findViewById(ResourceUtil.getId(mContext, "tv_zhux"));
        img_tishi = rootView.findViewById(ResourceUtil.getId(mContext, "img_tishi"));
        tv_cs = rootView.findViewById(ResourceUtil.getId(mContext, "tv_cs"));
        toux.setOnClickListener(this);
        tvAddxh.setOnClickListener(this);
        tv_bianji.setOnClickListener(this);
        newListView.setOnItemClickListener(this);
        tv_zhux.setOnClickListener(this);
        tv_userName.setOnClickListener(this);
        img_tishi.setOnClickListener(this);
        tv_cs.setOnClickListener(this);
        // Agent flag 0 picks the orange/yellow palette and any other value picks blue; every
        // dialog below repeats this split.
        if (DataUtil.getAgentFlag(mContext) == 0) {
            tv_zhux.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            img_tishi.setImageResource(ResourceUtil.getMipapId(mContext, "ml_tishi"));
            tvAddxh.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_yuan_haung14")));
            tv_cs.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_yuan_haung14")));
        } else {
            tv_zhux.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            img_tishi.setImageResource(ResourceUtil.getMipapId(mContext, "hg_tishi"));
            tvAddxh.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_yuan_blue14")));
            tv_cs.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_yuan_blue14")));
        }

        // The switch-account button is hidden when the stored "sp_key_is_yun" value equals "云手机",
        // and shown otherwise.
        if ("云手机".equals(SPUtils.getSharedStringData(getActivity(), "sp_key_is_yun"))){
            tv_zhux.setVisibility(View.GONE);
        }else {
            tv_zhux.setVisibility(View.VISIBLE);
        }

        // The adapter is attached before menberinfo runs, because menberinfo's load call later
        // fills this same adapter.
        getXhListAdapter = new MLGetXhListAdapter(mContext);
        newListView.setAdapter(getXhListAdapter);
        menberinfo();
    }



    /**
     * Fills the header from cached DataUtil values, then triggers the list load and, outside the
     * "云手机" mode, the sub-account notice when it is non-empty. The whole body sits in one try
     * block, so an exception partway through is logged and also skips every later step; for
     * example, a failure while reading the user name means load is never called.
     */
    private void menberinfo() {
        try {
            tv_userName.setText(DataUtil.getUserName(mContext));
            ImageLoaderUtils.displayRound(mContext, toux, DataUtil.getUserIcon(mContext), ResourceUtil.getMipapId(mContext, "ml_toux"));
            // With no cached member info, the VIP icon and the test button keep whatever state the
            // layout gave them.
            if (DataUtil.getMemberInfo(mContext) != null) {
                Util.setVipImageView(mContext, DataUtil.getMemberInfo(mContext).getVipGrade(), vip_icon);
                if (DataUtil.getMemberInfo(mContext).isTest()) {
                    tv_cs.setVisibility(View.VISIBLE);
                } else {
                    tv_cs.setVisibility(View.GONE);
                }
            }
            load();
            if (!"云手机".equals(SPUtils.getSharedStringData(getActivity(), "sp_key_is_yun"))) {
                if (!TextUtils.isEmpty(DataUtil.getGeneral(mContext).getAltNotice())) {
                    zwxts();
                }
            }
        } catch (Exception e) {
            Log.e("axcasxasxs", e.toString());
            e.getStackTrace();
        }
    }

    //控制点击间隔
    private long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted row taps. lastClickTime starts at 0, so the
     * first tap always passes.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1500;



    /**
     * Throttles taps, for example: accepted at 10000 ms, a tap at 11000 ms (gap 1000) is ignored,
     * and one at 11600 ms (gap 1600) is accepted and becomes the new reference. Only rows with
     * status "1" can be used; in enter mode the real-name and adult gates run before entry, and in
     * edit mode the rename dialog opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            if (getXhList.getList().get(position).getStatus().equals("1")) {
                // Enter mode (xh_type true) runs the verification gates; edit mode skips them
                // entirely.
                if (xh_type) {
                    //判断是否实名认证
                    if(DataUtil.getMemberInfo(mContext).isCheckAuth()){
                        if(DataUtil.getMemberInfo(mContext).getRealNameAuthentication()!=null){
                            if(DataUtil.getMemberInfo(mContext).getRealNameAuthentication().isAuthenticated()){
                                //检查成年人认证
                                if(DataUtil.getMemberInfo(mContext).isCheckAdult()){
                                    if(DataUtil.getMemberInfo(mContext).getRealNameAuthentication()!=null){
                                        if(DataUtil.getMemberInfo(mContext).getRealNameAuthentication().isAdult()){
                                            olickXhList(position);
                                        }else {
                                            nonage();
                                        }
                                    }else {
                                        nonage();
                                    }
                                }else {
                                    olickXhList(position);
                                }
                            }else {
                                mlLoginActivity.addFragment(new MLRealNameFragment());
                            }
                        }else {
                            mlLoginActivity.addFragment(new MLRealNameFragment());
                        }
                    }else {
                        //检查成年人认证
                        if(DataUtil.getMemberInfo(mContext).isCheckAdult()){
                            // Same adult rule for accounts that need no real-name check: with the
                            // adult check on, only a present record with isAdult true allows
                            // entry.
                            if(DataUtil.getMemberInfo(mContext).getRealNameAuthentication()!=null){
                                if(DataUtil.getMemberInfo(mContext).getRealNameAuthentication().isAdult()){
                                    olickXhList(position);
                                }else {
                                    nonage();
                                }
                            }else {
                                nonage();
                            }
                        }else {
                            olickXhList(position);
                        }
                    }
                } else {
                    // Edit mode passes the row's username, which identifies it to the server, and
                    // its alias, which pre-fills the field.
                    xgXh(getXhList.getList().get(position).getAltUsername(), getXhList.getList().get(position).getAlias());
                }
            } else {
                // Any status other than "1" shows a toast about the sub-account being on sale and
                // does nothing else.
                Toast.makeText(mContext, "出售中的小号禁止操作~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /***
     * 点击小号进游戏
     * */
    private void olickXhList(int position) {
        // Requests entry for the row's sub-account; everything after this happens in the callback.
        // The row is looked up again by position inside the callback, so it reads whatever list
        // getXhList holds at that moment. If a listener is set, the speed-up setting is checked
        // (SpeedGame runs only when it returns "1"), the alias and username are saved, the success
        // event is reported and loginSuccess is called. After that, the daily activity check
        // decides whether the host finishes or shows its activity page.
        DataRequestUtil.getInstance(mContext).getEnter(getXhList.getList().get(position).getAltUsername(), new MemberInfoCallBack() {
            @Override
            public void getCallBack(MemberInfo memberInfo) {
                if (loginlistener != null) {
                    DataRequestUtil.getInstance(mContext).getGeneralS(new StringCallBack() {
                        @Override
                        public void getCallBack(String data) {
                            Log.e("asdasd", data);
                            if ("1".equals(data)) {
                                miluSDKManager.SpeedGame();
                            }
                        }
                    });
                    SPUtils.setSharedStringData(mContext, "sp_key_string_alias", getXhList.getList().get(position).getAlias());
                    SPUtils.setSharedStringData(mContext, "sp_key_string_altusername", getXhList.getList().get(position).getAltUsername());

                    DataRequestUtil.getInstance(mContext).getEvent("EnterTheGameSuccess");

                    // A null login time is passed as 0; the sign is passed through unchanged.
                    LogincallBack logincallBack = new LogincallBack(getXhList.getList().get(position).getAltUsername(), memberInfo.getLoginTime() != null ? memberInfo.getLoginTime() : 0, memberInfo.getSign());
                    loginlistener.loginSuccess(logincallBack);
                }
                // Compares today's yyyy-MM-dd string with the stored "sp_key_active" value. When
                // they match, the host finishes at once. When they differ, game info is fetched,
                // and only a non-empty activity list calls putAway(2, ""); a null bean or an empty
                // list finishes the host. This method only reads that key and never writes it.
                String today = TimeUtil.formatData("yyyy-MM-dd", System.currentTimeMillis());
                String spDay = SPUtils.getSharedStringData(mContext, "sp_key_active");
                if (!today.equals(spDay)) {
                    DataRequestUtil.getInstance(mContext).getGameInfo(new GameInfoCallBack() {
                        @Override
                        public void getCallBack(GetGameInfo gameInfoBean) {
                            if (gameInfoBean != null) {
                                if (gameInfoBean.getActivityList() != null && gameInfoBean.getActivityList().size() > 0) {
                                    mlLoginActivity.putAway(2, "");
                                } else {
                                    mlLoginActivity.finish();
                                }
                            } else {
                                mlLoginActivity.finish();
                            }
                        }
                    });
                } else {
                    mlLoginActivity.finish();
                }
            }
        });
        // Posted right after the entry request is sent, without waiting for its callback.
        EventBus.getDefault().post("xintiao");
    }

    /**
     * Shown when the adult gate fails. The dialog is 300 by 310 dp and cannot be cancelled, so the
     * confirm button is the only way to close it.
     */
    private void nonage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "Dialog"));
        final AlertDialog dialog = builder.create();
        // show comes before setContentView so the dialog window already exists and the custom
        // layout replaces the default alert content; every dialog here follows this order.
        dialog.show();
        View view = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "ml_pop_juveniles"), null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(DisplayUtil.dip2px(mContext, 300), DisplayUtil.dip2px(mContext, 310));

        TextView tv_confirm = view.findViewById(ResourceUtil.getId(mContext, "tv_confirm"));

        TextView tv_adultTips = view.findViewById(ResourceUtil.getId(mContext, "tv_adultTips"));

        if (DataUtil.getAgentFlag(mContext) == 0) {
            tv_confirm.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_yellow")));
        } else {
            tv_confirm.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));
        }
        // If the general config cannot be read, the exception is swallowed and the tips text keeps
        // its layout default.
        try{
            tv_adultTips.setText(DataUtil.getGeneral(mContext).getAdultTips());
        }catch (Exception e){
            e.getStackTrace();
        }
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * The only list refresh; the presenter answers through TABListSuccess or TABListFail.
     */
    private void load() {
        mPresenter.TABList();
    }


    /**
     * Dialog for creating a sub-account. It cannot be cancelled, and the keyboard is forced open
     * so the name field is ready to type into.
     */
    private void addXh() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "Dialog"));
        final AlertDialog dialog = builder.create();
        dialog.show();
        View view = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "ml_dialog_add"), null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(DisplayUtil.dip2px(mContext, 310), WindowManager.LayoutParams.WRAP_CONTENT);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside the dialog get the soft
        // keyboard; the soft-input mode then asks for the keyboard to be shown.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        final EditText ed_xhname = view.findViewById(ResourceUtil.getId(mContext, "ed_xhname"));
        TextView tv_titles = view.findViewById(ResourceUtil.getId(mContext, "tv_titles"));
        TextView btnCance = view.findViewById(ResourceUtil.getId(mContext, "btnCance"));
        final TextView btnConfirm = view.findViewById(ResourceUtil.getId(mContext, "btnConfirm"));
        if (DataUtil.getAgentFlag(mContext) == 0) {
            btnConfirm.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
        } else {
            btnConfirm.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
        }
        tv_titles.setText("添加新小号");

        btnCance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length limit is checked on the untrimmed text, but the trimmed text is sent.
                // For example, 9 characters are rejected, while "abc " (4 characters) is sent as
                // "abc". An empty name is not rejected here.
                if (ed_xhname.getText().toString().length() > 8) {
                    Toast.makeText(mContext, "新小号的名称不能超过8个字符", Toast.LENGTH_SHORT).show();
                } else {
                    DataRequestUtil.getInstance(mContext).createAlt(ed_xhname.getText().toString().trim(), new CeateAltCallBack() {
                        @Override
                        public void getCallBack() {
                            // Only on a successful create is the dialog dismissed and the list
                            // reloaded, which also updates the add button's look for the 10-item
                            // limit.
                            dialog.dismiss();
                            load();
                        }
                    });
                }
            }
        });
    }

    /**
     * Test entry, reachable only through the test button that menberinfo shows for test members.
     * The typed text is sent as a sub-account name.
     */
    private void TestEnter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "Dialog"));
        final AlertDialog dialog = builder.create();
        dialog.show();
        View view = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "ml_dialog_ceshi"), null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(DisplayUtil.dip2px(mContext, 310), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        final EditText ed_xhname = view.findViewById(ResourceUtil.getId(mContext, "ed_xhname"));
        TextView btnCance = view.findViewById(ResourceUtil.getId(mContext, "btnCance"));
        TextView btnConfirm = view.findViewById(ResourceUtil.getId(mContext, "btnConfirm"));
        btnCance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only entry shows a toast and sends nothing.
                if (TextUtils.isEmpty(ed_xhname.getText().toString().trim())) {
                    Toast.makeText(mContext, "有没有感觉少点什么~~", Toast.LENGTH_SHORT).show();
                } else {

                    DataRequestUtil.getInstance(mContext).testEnter(ed_xhname.getText().toString().trim(), new TestEnterCallBack() {
                        @Override
                        public void getCallBack(TestEnterInfo testEnterInfo) {
                            // Unlike olickXhList, this saves the returned alias and username only
                            // when a listener is set, passes the login time without a null check,
                            // and skips the daily activity check: it always opens MLMainActivity
                            // and finishes the login activity.
                            if (loginlistener != null) {
                                SPUtils.setSharedStringData(mContext, "sp_key_string_alias", testEnterInfo.getAlias());
                                SPUtils.setSharedStringData(mContext, "sp_key_string_altusername", testEnterInfo.getAltUsername());
                                LogincallBack logincallBack = new LogincallBack(testEnterInfo.getAltUsername(), testEnterInfo.getLoginTime(), testEnterInfo.getSign());
                                loginlistener.loginSuccess(logincallBack);
                            }

                            startActivity(new Intent(getActivity(), MLMainActivity.class));
                            mlLoginActivity.finish();
                        }
                    });
                }

            }
        });
    }

    /**
     * Rename dialog, reached only from a row tap in edit mode. The field is pre-filled with the
     * current alias and the cursor is placed at its end.
     */
    private void xgXh(final String AltUsername, final String Alias) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "Dialog"));
        final AlertDialog dialog = builder.create();
        dialog.show();
        View view = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "ml_dialog_add"), null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(DisplayUtil.dip2px(mContext, 310), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        final EditText ed_xhname = view.findViewById(ResourceUtil.getId(mContext, "ed_xhname"));
        TextView tv_titles = view.findViewById(ResourceUtil.getId(mContext, "tv_titles"));
        TextView btnCance = view.findViewById(ResourceUtil.getId(mContext, "btnCance"));
        final TextView btnConfirm = view.findViewById(ResourceUtil.getId(mContext, "btnConfirm"));

        if (DataUtil.getAgentFlag(mContext) == 0) {
            btnConfirm.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
        } else {
            btnConfirm.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
        }
        tv_titles.setText("修改小号");
        ed_xhname.setText(Alias);
        ed_xhname.setSelection(ed_xhname.getText().toString().length());
        btnCance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 8-character rule as adding: untrimmed text is measured and trimmed text is
                // sent along with the row's username.
                if (ed_xhname.getText().toString().length() > 8) {
                    Toast.makeText(mContext, "新小号的名称不能超过8个字符", Toast.LENGTH_SHORT).show();
                } else {
                    DataRequestUtil.getInstance(mContext).renameAlt(AltUsername, ed_xhname.getText().toString().trim(), new CeateAltCallBack() {
                        @Override
                        public void getCallBack() {
                            // On success the new alias is stored under the current-alias key,
                            // whichever row was renamed. Because this dialog opens only in edit
                            // mode, flipping xh_type returns to enter mode, and the reload's
                            // addData hands that mode to the adapter.
                            SPUtils.setSharedStringData(mContext, "sp_key_string_alias", ed_xhname.getText().toString().trim());
                            dialog.dismiss();
                            xh_type = !xh_type;
                            tv_bianji.setText("编辑");
                            load();
                        }
                    });
                }

            }
        });
    }

    /**
     * Per-instance flag. Once a promotion has been shown, later reloads on this page, such as
     * after adding or renaming, do not show it again.
     */
    boolean needPlayDialog = true;//活动弹窗只显示一次

    /**
     * Handles the presenter's list reply. It may show the one-time promotion first, then swaps in
     * the new list and sets the add button's look from the item count.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void TABListSuccess(getXhList getXhList) {
        // newListView is null once the page has closed before the reply
        if (newListView == null) {
            return;
        }
        // The promotion appears only outside the "云手机" mode and when alertInfo asks for it. A
        // non-blank image selects the full-screen image dialog; otherwise the text dialog is used.
        if(!"云手机".equals(SPUtils.getSharedStringData(getActivity(), "sp_key_is_yun"))) {
            if (needPlayDialog) {
                if (getXhList.getAlertInfo().isShow()) {
                    needPlayDialog = false;
                    if (getXhList.getAlertInfo().getImg().trim().length() > 0) {
                        showActivityView(mContext, getXhList);
                    } else {
                        multifunctionDialog(getXhList);
                    }
                }
            }
        }
        // The adapter is cleared and re-attached, and the field is replaced before the new rows
        // are added, so onItemClick positions index the same list that is displayed.
        getXhListAdapter.clearData();
        this.getXhList = getXhList;
        newListView.setAdapter(getXhListAdapter);
        getXhListAdapter.addData(getXhList.getList(), xh_type);
        // 10 or more items gray out the add button, matching the limit in onClick. For example, 10
        // items give the gray background and a tap shows the limit toast; 9 items keep the themed
        // background.
        if (getXhList.getList().size() >= 10) {
            tvAddxh.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_botton_yuan_huide")));
        } else {
            if (DataUtil.getAgentFlag(mContext) == 0) {
                tvAddxh.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_yuan_haung14")));
            } else {
                tvAddxh.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));
            }
        }
    }


    /**
     * A failed load changes nothing; the list keeps its previous rows.
     */
    @Override
    public void TABListFail() {

    }

    /**
     * All buttons share the ClickUtils throttle, which is separate from the row-tap throttle.
     */
    @Override
    public void onClick(View view) {
        if (ClickUtils.isClickAllowed()) {
            if (view.getId() == tvAddxh.getId()) {
                // Adding is only possible once a list object exists; at 10 or more sub-accounts a
                // toast is shown instead of the dialog.
                if (getXhList != null && getXhList.getList() != null) {
                    if (getXhList.getList().size() >= 10) {
                        Toast.makeText(mContext, "一个账号最多可以添加10个小号", Toast.LENGTH_SHORT).show();
                    } else {
                        addXh();
                    }
                }

            } else if (view.getId() == tv_zhux.getId()) {
                //切换账号，回到登录页
                mlLoginActivity.removeLastFragment();
                // This page is removed before the login page is added, so going back does not
                // return here.
                mlLoginActivity.addFragment(new MLLoginFragment());
            } else if (view.getId() == tv_cs.getId()) {
                TestEnter();
            } else if (view.getId() == tv_bianji.getId()) {
                // Entering edit mode gives the button the themed color and the "完成" label; leaving
                // it sets white and "编辑".
                if (xh_type) {
                    //进入编辑
                    if (DataUtil.getAgentFlag(mContext) == 0) {
                        tv_bianji.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
                    } else {
                        tv_bianji.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
                    }
                    tv_bianji.setText("完成");
                } else {
                    tv_bianji.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "ml_white")));
                    tv_bianji.setText("编辑");
                }
                // Flips the mode and pushes it to the adapter straight away, without reloading the
                // list.
                xh_type = !xh_type ? true : false;
                getXhListAdapter.setType(xh_type);
            } else if (view.getId() == img_tishi.getId()) {
                // The tips icon opens the shared tips dialog.
                DialogUtil.wxts(getActivity());
            }
        }
    }


    //显示活动界面
    public void showActivityView(Context context, getXhList bean) {
        // Full-screen promotion image that cannot be cancelled. The close icon only dismisses it;
        // tapping the image routes by jump type and then always dismisses. The sdk and newsId
        // types need mlLoginActivity, so this relies on initView having run.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, ResourceUtil.getStyleId(context, "Dialog"));
        final AlertDialog dialog = builder.create();
        dialog.show();
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "ml_dialog_wyactivity"), null);
        Window window = dialog.getWindow();

        window.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);

        ImageView iv_tu = view.findViewById(ResourceUtil.getId(context, "iv_tu"));
        ImageView img_dismiss = view.findViewById(ResourceUtil.getId(context, "img_dismiss"));
        ImageLoaderUtils.displayRounds(context, iv_tu, bean.getAlertInfo().getImg());
        img_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        iv_tu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both sdk and newsId report the ad click and open the alert value in
                // MLWebviewFragment. The other types hand off to activity classes through FileUtil
                // helpers with fixed bundle extras. For tradeId, an empty value opens the trade
                // list and a non-empty value opens that trade's detail. An unmatched type only
                // closes the dialog.
                switch (bean.getAlertInfo().getJumpType()) {
                    case "sdk":
                    case "newsId":
                        DataRequestUtil.getInstance(context).getEvent("ClickPop-upAds");
                        mlLoginActivity.addFragment(new MLWebviewFragment(bean.getAlertInfo().getValue(), ""));
                        break;
                    case "doTask":
                        FileUtil.intentOtherAppWithBundle(context, "com.gznb.game.ui.main.activity.MainActivity", "milusdk", "main_zj", "", "", "", "", "welfare");
                        break;
                    case "gameId":
                        FileUtil.intentOtherAppWithBundle(context, "com.gznb.game.ui.manager.activity.GameDetailActivity", "raldeto_gameid", bean.getAlertInfo().getValue(), "gameName", "1", "type", "11", "");
                        break;
                    case "tradeId":
                        if (TextUtils.isEmpty(bean.getAlertInfo().getValue())) {
                            FileUtil.SubmitWithBundleValueIntS(context, "com.gznb.game.ui.main.activity.HomeTradeActivity", "", "", "", "", "haveBackImg", true, "");
                        } else {
                            FileUtil.intentOtherAppWithBundle(context, "com.gznb.game.ui.main.activity.TradeDetailActivity", "tradeId", bean.getAlertInfo().getValue(), "gameName", "", "", "", "");
                        }
                        break;
                    case "memberRecharge":
                        FileUtil.intentAppWithBundleValueInt(context, "com.gznb.game.ui.manager.activity.NewFuliWebViewActivity", "type", 4, "", 0, "", 0, "vip");
                        break;
                    case "submitRebate":
                        FileUtil.intentOtherAppWithBundle(context, "com.gznb.game.ui.main.activity.FlsqAlreadyActivity", "", "", "", "", "", "", "");
                        break;
                    case "onlineRecharge":
                        FileUtil.intentOtherAppWithBundle(context, "com.gznb.game.ui.manager.activity.PayWebActivity", "", "", "", "", "", "", "");
                        break;
                    case "monthCard":
                        FileUtil.intOtherAppWithBundle(context, "com.gznb.game.ui.manager.activity.NewFuliWebViewActivity", "url", "http://portal.example/home/monthCard/index_v2103", "type", 2, "", "", "card");
                        break;
                    case "box":
                        FileUtil.intentOtherAppWithBundle(context, "com.gznb.game.ui.main.activity.MainActivity", "milusdk", "main_home", "", "", "", "", "");
                        break;
                    // The alert value is parsed as a URI and opened with ACTION_VIEW, which leaves
                    // the choice of handling app to the system.
                    case "browser":
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(bean.getAlertInfo().getValue()));
                        context.startActivity(intent);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
    }


    /**
     * Text promotion dialog. The title and button label come from alertInfo, and the content is
     * rendered as HTML in a WebView with no base URL. The newsId type reports an ad-show event as
     * soon as the dialog appears.
     */
    private void multifunctionDialog(getXhList bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "Dialog"));
        final AlertDialog dialog = builder.create();
        dialog.show();
        View view = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "ml_dialog_multifunction"), null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(DisplayUtil.dip2px(mContext, 290), WindowManager.LayoutParams.WRAP_CONTENT);

        Button btnCancel = view.findViewById(ResourceUtil.getId(mContext, "btnCancel"));
        TextView tvTitle = view.findViewById(ResourceUtil.getId(mContext, "tvTitle"));
        TextView tv_close_user = view.findViewById(ResourceUtil.getId(mContext, "tv_close_user"));
        WebView webView = view.findViewById(ResourceUtil.getId(mContext, "webView"));
        RelativeLayout rl_mlAndhg_bg = view.findViewById(ResourceUtil.getId(mContext, "rl_mlAndhg_bg"));
        if (DataUtil.getAgentFlag(mContext) == 0) {
            rl_mlAndhg_bg.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_circle_orange_10dp")));
            btnCancel.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_yellow")));
        } else {
            rl_mlAndhg_bg.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "hg_circle_orange_10dp")));
            btnCancel.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));
        }
        tvTitle.setText(bean.getAlertInfo().getTitle());
        if ("newsId".equals(bean.getAlertInfo().getJumpType())) {
            DataRequestUtil.getInstance(mContext).getEvent("ShowPop-upAds");
        }
        webView.loadDataWithBaseURL(null, bean.getAlertInfo().getContent(), "text/html", "utf-8", null);
        btnCancel.setText(bean.getAlertInfo().getButton());

        // The close text only dismisses the dialog, without copying or jumping.
        tv_close_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy takes precedence over jump: when isCopy is true the copy content goes to
                // the clipboard and no jump happens. When neither flag is set, the button only
                // dismisses. The jump table is the same as in showActivityView.
                if (bean.getAlertInfo().isCopy()) {
                    StringUtil.copyContent(mContext, bean.getAlertInfo().getCopyContent());
                } else if (bean.getAlertInfo().isJump()) {
                    switch (bean.getAlertInfo().getJumpType()) {
                        case "sdk":
                        case "newsId":
                            DataRequestUtil.getInstance(mContext).getEvent("ClickPop-upAds");
                            mlLoginActivity.addFragment(new MLWebviewFragment(bean.getAlertInfo().getValue(), ""));
                            break;
                        case "doTask":
                            FileUtil.intentOtherAppWithBundle(mContext, "com.gznb.game.ui.main.activity.MainActivity", "milusdk", "main_zj", "", "", "", "", "welfare");
                            break;
                        case "gameId":
                            FileUtil.intentOtherAppWithBundle(mContext, "com.gznb.game.ui.manager.activity.GameDetailActivity", "raldeto_gameid", bean.getAlertInfo().getValue(), "gameName", "1", "type", "11", "");
                            break;
                        case "tradeId":
                            if (TextUtils.isEmpty(bean.getAlertInfo().getValue())) {
                                FileUtil.SubmitWithBundleValueIntS(mContext, "com.gznb.game.ui.main.activity.HomeTradeActivity", "", "", "", "", "haveBackImg", true, "");
                            } else {
                                FileUtil.intentOtherAppWithBundle(mContext, "com.gznb.game.ui.main.activity.TradeDetailActivity", "tradeId", bean.getAlertInfo().getValue(), "gameName", "", "", "", "");
                            }
                            break;
                        case "memberRecharge":
                            FileUtil.intentAppWithBundleValueInt(mContext, "com.gznb.game.ui.manager.activity.NewFuliWebViewActivity", "type", 4, "", 0, "", 0, "vip");
                            break;
                        case "submitRebate":
                            FileUtil.intentOtherAppWithBundle(mContext, "com.gznb.game.ui.main.activity.FlsqAlreadyActivity", "", "", "", "", "", "", "");
                            break;
                        case "onlineRecharge":
                            FileUtil.intentOtherAppWithBundle(mContext, "com.gznb.game.ui.manager.activity.PayWebActivity", "", "", "", "", "", "", "");
                            break;
                        case "monthCard":
                            FileUtil.intOtherAppWithBundle(mContext, "com.gznb.game.ui.manager.activity.NewFuliWebViewActivity", "url", "http://portal.example/home/monthCard/index_v2103", "type", 2, "", "", "card");
                            break;
                        case "box":
                            FileUtil.intentOtherAppWithBundle(mContext, "com.gznb.game.ui.main.activity.MainActivity", "milusdk", "main_home", "", "", "", "", "");
                            break;
                        case "browser":
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(bean.getAlertInfo().getValue()));
                            mContext.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 小号注意事项提示
     */
    private void zwxts() {
        // Sub-account notice dialog that cannot be cancelled, with a fixed title and the altNotice
        // text as its body. menberinfo calls it only when that text is non-empty and the mode is
        // not "云手机".
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "Dialog"));
        final AlertDialog dialog = builder.create();
        dialog.show();
        View view = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "ml_dialog_wxts"), null);
        Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(DisplayUtil.dip2px(mContext, 310), WindowManager.LayoutParams.WRAP_CONTENT);
        Button btnCancel = view.findViewById(ResourceUtil.getId(mContext, "btnCancel"));
        TextView tv_title = view.findViewById(ResourceUtil.getId(mContext, "tv_title"));
        TextView tv_titles = view.findViewById(ResourceUtil.getId(mContext, "tv_titles"));
        if (DataUtil.getAgentFlag(mContext) == 0) {
            btnCancel.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_yellow")));
        } else {
            btnCancel.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "ml_btn_login_blue")));
        }
        tv_titles.setText(DataUtil.getGeneral(mContext).getAltNotice());
        tv_title.setText("温馨提示");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Dropping the view references lets TABListSuccess detect, through its newListView null check,
     * that a reply arrived after the page was destroyed, and return without touching views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        toux = null;
        tv_userName = null;
        vip_icon = null;
        tvAddxh = null;
        tv_bianji = null;
        newListView = null;
        tv_zhux = null;
        img_tishi = null;
        tv_cs = null;
    }

}

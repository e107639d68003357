/*
 * Single entry point the game calls. init binds the manager to the application context once,
 * registers activity lifecycle callbacks and fetches the general config; getInstance runs init on
 * every call. Login and pay pass their listeners to SDK screens through static fields before
 * starting them. Role reports, user info and pay status go through DataRequestUtil. The lifecycle
 * callbacks track the resumed activity in currentActivity. showFloatball attaches a 48 dp floating
 * button to that activity's content view, and hideFloatball detaches it.
 */
package com.raldeto.maiysdk.Manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.OnReportedDataListener;
import com.raldeto.maiysdk.interfaces.OnUserInfoListener;
import com.raldeto.maiysdk.interfaces.PayStatusListener;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.activity.MLPayWebActivity;
import com.raldeto.maiysdk.ui.fragment.MLChooseTrumpetFragment;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * SDK 入口：登录、支付、角色上报、用户信息、订单状态、悬浮球
 */
public class MaiySDKManager {
    private static final String TAG = "MaiySDKManager";
    private static MaiySDKManager instance;
    /**
     * Holds the application context; init compares against it to skip repeat calls.
     */
    private static Context mContext;

    /**
     * SDK 自己的界面每次 onResume 时置为 true
     */
    public boolean isOpen = false;

    // 当前处于前台的界面，悬浮球加在它上面
    private Activity currentActivity;
    /**
     * The floating view currently added, or null. Its context shows which activity it belongs to.
     */
    private TextView floatBall;

    /**
     * 初始化，只在第一次调用时拉取通用配置
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // Every activity of the same app shares one application context, so later calls return
        // here. The callbacks are registered and the config fetched only once per application
        // context.
        if (app == mContext) {
            return;
        }
        mContext = app;
        if (instance == null) {
            instance = new MaiySDKManager();
        }
        // A new application context resets any state that could point at activities of the old
        // one.
        instance.currentActivity = null;
        instance.floatBall = null;
        ((Application) app).registerActivityLifecycleCallbacks(instance.lifecycleCallbacks);
        DataRequestUtil.getInstance(app).getGeneral();
    }

    public static MaiySDKManager getInstance(Context context) {
        init(context);
        // An activity that resumed before the callbacks were registered gets no resume callback.
        // The caller's activity fills that gap until a callback sets one.
        if (instance.currentActivity == null && context instanceof Activity) {
            instance.currentActivity = (Activity) context;
        }
        return instance;
    }

    /**
     * 打开登录界面，登录结果通过 listener 返回
     */
    public void showLogin(Activity activity, OnLoginListener listener) {
        // The listener goes into a static field of the login fragment, so only the most recent
        // caller's listener gets the result.
        MLChooseTrumpetFragment.loginlistener = listener;
        activity.startActivity(new Intent(activity, MLLoginActivity.class));
    }

    /**
     * 打开支付页面
     *
     * @param roleid      角色id
     * @param money       金额（元）
     * @param serverid    区服id
     * @param productname 商品名称
     * @param productdesc 商品描述
     * @param attach      透传参数（游戏订单号）
     */
    public void showPay(Activity activity, String roleid, String money, String serverid, String productname,
                        String productdesc, String attach, OnPaymentListener listener) {
        // Stored statically like the login listener; a second showPay replaces the first listener.
        MLPayWebActivity.paymentListener = listener;
        Intent intent = new Intent(activity, MLPayWebActivity.class);
        // Every order value is passed as a string extra. money is the amount in yuan exactly as
        // the caller gave it.
        intent.putExtra("isPay", true);
        intent.putExtra("roleid", roleid);
        intent.putExtra("money", money);
        intent.putExtra("serverid", serverid);
        intent.putExtra("productname", productname);
        intent.putExtra("productdesc", productdesc);
        intent.putExtra("attach", attach);
        activity.startActivity(intent);
    }

    /**
     * 上报角色信息，结果通过 listener 返回
     */
    public void setRoleDates(String roleId, String roleName, String roleLevel, String serverName, String partyName,
                             OnReportedDataListener listener) {
        // Uses the stored application context, so this needs no activity.
        DataRequestUtil.getInstance(mContext).roleReport(roleId, roleName, roleLevel, serverName, partyName, listener);
    }

    /**
     * 上报角色信息，不关心结果
     */
    public void setRoleDate(String roleId, String roleName, String roleLevel, String serverName, String partyName) {
        // Passes a null listener, so the report's result is dropped.
        DataRequestUtil.getInstance(mContext).roleReport(roleId, roleName, roleLevel, serverName, partyName, null);
    }

    /**
     * 获取用户实名、成年等信息
     */
    public void getUserinfo(Activity activity, OnUserInfoListener listener) {
        DataRequestUtil.getInstance(activity).getUserInfo(listener);
    }

    /**
     * 查询订单支付状态
     */
    public void getPayStatus(Activity activity, String orderId, PayStatusListener listener) {
        DataRequestUtil.getInstance(activity).getPayStatus(orderId, listener);
    }

    /**
     * 在当前界面显示悬浮球，点击打开 SDK 主界面
     */
    public void showFloatball() {
        final Activity activity = currentActivity;
        // There is nothing to attach to before any activity has been tracked, or while the tracked
        // one is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Already shown on this same activity and still attached, so a repeated call adds no
        // second ball.
        if (floatBall != null && floatBall.getContext() == activity && floatBall.getParent() != null) {
            return;
        }
        // Removes a ball left on an earlier activity before building one for the current activity.
        hideFloatball();
        floatBall = new TextView(activity);
        floatBall.setText("悬浮");
        floatBall.setGravity(Gravity.CENTER);
        floatBall.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, "ml_white")));
        // An agent flag of 0 picks one background drawable; any other value picks the other.
        if (DataUtil.getAgentFlag(activity) == 0) {
            floatBall.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "ml_btn_yuan_haung14")));
        } else {
            floatBall.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "ml_btn_yuan_blue14")));
        }
        floatBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SDK 主界面的各页都需要登录
                if (DataUtil.isLogin(activity)) {
                    activity.startActivity(new Intent(activity, MLMainActivity.class));
                } else {
                    Toast.makeText(activity, "请先登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 48 dp converted by DisplayUtil, used for both width and height.
        int size = DisplayUtil.dip2px(activity, 48);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The content FrameLayout holds the activity's own views, so the ball is added on top of
        // them at the left edge, centred vertically.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        content.addView(floatBall, params);
    }

    public void hideFloatball() {
        if (floatBall != null) {
            // Removing it from its parent first keeps the view from staying on screen after the
            // reference is dropped.
            if (floatBall.getParent() != null) {
                ((ViewGroup) floatBall.getParent()).removeView(floatBall);
            }
            floatBall = null;
        }
    }

    /**
     * 回收资源：移除悬浮球，释放持有的 Activity；不登出，下次启动仍可自动登录
     */
    public void recycle() {
        hideFloatball();
        // Dropping the reference stops the manager from holding the activity. The next resume
        // callback sets it again, because the lifecycle callbacks stay registered.
        currentActivity = null;
    }

    /**
     * 通用配置开启加速时调用
     */
    public void SpeedGame() {
        Log.i(TAG, "SpeedGame: 游戏加速已开启");
    }

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each resumed activity becomes the target of showFloatball.
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the destroyed activity is the tracked one, so destroying an older
            // activity does not wipe a newer one.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    };
}

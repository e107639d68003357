/*
 * Demo screen that wires six TextViews to MaiySDKManager calls. initView looks up the layout and
 * views by resource name, registers this activity as their click listener, and calls
 * MaiySDKManager.init before getInstance. onClick dispatches on the view id, and the listeners
 * report results through Log or Toast. The floating ball is shown in onResume and hidden in
 * onStop, resources are recycled in onDestroy, and two back presses within 2 seconds recycle,
 * finish and exit the process.
 */
package com.raldeto.maiysdk;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.ObjectBean;
import com.raldeto.maiysdk.interfaces.LoginErrorMsg;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.OnReportedDataListener;
import com.raldeto.maiysdk.interfaces.OnUserInfoListener;
import com.raldeto.maiysdk.interfaces.PayStatusErrorMsg;
import com.raldeto.maiysdk.interfaces.PayStatusListener;
import com.raldeto.maiysdk.interfaces.PaymentCallbackInfo;
import com.raldeto.maiysdk.interfaces.PaymentErrorMsg;
import com.raldeto.maiysdk.interfaces.ReporteErrorMsg;
import com.raldeto.maiysdk.interfaces.ReportedDataCallback;
import com.raldeto.maiysdk.interfaces.UserInfoErrorMsg;
import com.raldeto.maiysdk.net.BaseActivity;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.List;

/**
 * SDK DEMO 功能响应列表
 */
public class SDKActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This field stays null until initView assigns it; onResume and onStop check for null before
     * using it.
     */
    MaiySDKManager miluSDKManager;
    TextView denglu,zhifu,shangbao,shangbaos,tv_getuserInfo,tv_payStstus;
   View view;
    @Override
    protected void createContentView(Bundle savedInstanceState) {
        // Layout and view ids are resolved by name through ResourceUtil at runtime rather than
        // through generated R constants.
        setContentView(ResourceUtil.getLayoutId(this, "ml_sdk_activity_main"));
    }

    @Override
    public void initView( ) {
        denglu=findViewById( ResourceUtil.getId(this,"denglu"));
        zhifu=findViewById( ResourceUtil.getId(this,"zhifu"));
        shangbao=findViewById( ResourceUtil.getId(this,"shangbao"));
        shangbaos=findViewById( ResourceUtil.getId(this,"shangbaos"));
        tv_getuserInfo=findViewById( ResourceUtil.getId(this,"tv_getuserInfo"));
        tv_payStstus=findViewById( ResourceUtil.getId(this,"tv_payStstus"));

        denglu.setOnClickListener(this);
        zhifu.setOnClickListener(this);
        shangbao.setOnClickListener(this);
        shangbaos.setOnClickListener(this);
        tv_getuserInfo.setOnClickListener(this);
        tv_payStstus.setOnClickListener(this);

       // SDK开放SDK参数值
        MaiySDKManager.init(this);
        //SDK方法调用类   raldeto
        miluSDKManager = MaiySDKManager.getInstance(this);


    }


    @Override
    public void onClick(View v) {
        // Ids are compared in an if/else chain, so only the first match runs.
        if (v.getId()==denglu.getId()){
            //判断是登录
            miluSDKManager.showLogin(this, new OnLoginListener() {
                // 登录成功回调  返回 返回参数
                @Override
                public void loginSuccess(LogincallBack logincallback) {
                    // Only altUsername and logintime are logged; loginError is empty, so a failed
                    // login gives no feedback.
                    Log.e("xxxxx", "登陆成功进入游戏回传参数: altUsername===" + logincallback.altUsername+
                            "     logintime====" + logincallback.logintime );
                }

                @Override
                public void loginError(LoginErrorMsg errorMsg) {
                }
            });
            //调用支付方法
        }else if (v.getId()==zhifu.getId()){
            // The arguments are fixed demo values except the last one, the current milliseconds as
            // a string, which differs on every tap.
            miluSDKManager.showPay(SDKActivity.this,"roleid","1","1","魔神","金币", String.valueOf( System.currentTimeMillis()), new OnPaymentListener() {
                // 支付成功回调
                @Override
                public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
                }

                @Override
                public void paymentError(PaymentErrorMsg errorMsg) {

                }
            });
        }else if (v.getId()==shangbao.getId()) {
            // This reports the same role values as the shangbaos branch, but with a listener that
            // shows the result or error message in a Toast.
            miluSDKManager.setRoleDates("9527", "小书童", "999", "1区", "华府", new OnReportedDataListener() {
                @Override
                public void reporteSuccess(ReportedDataCallback reportedDataCallback) {
                    Toast.makeText(SDKActivity.this.getApplication(), reportedDataCallback.message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void reporteError(ReporteErrorMsg reporteErrorMsg) {
                    Toast.makeText(SDKActivity.this.getApplication(), reporteErrorMsg.message, Toast.LENGTH_SHORT).show();
                }
            });
        }else if (v.getId()==tv_getuserInfo.getId()){
            miluSDKManager.getUserinfo(this, new OnUserInfoListener() {
                @Override
                public void getUserinfoSuccess(List<ObjectBean> objectBean) {

                    // Each key that matches one of the four cases shows its own Toast; other keys
                    // are skipped. A null key would throw NullPointerException from the String
                    // switch.
                    for (int i = 0;i<objectBean.size();i++){
                        ObjectBean item = objectBean.get(i);
                        String key = item.getKey();
                        switch (key) {
                            case "isAuth":
                                Toast.makeText(SDKActivity.this,"是否实名认证 isAuthenticated==" + item.getValue(),Toast.LENGTH_SHORT).show();
                                break;
                            case "isAdult":
                                Toast.makeText(SDKActivity.this,"是否成年 isAdult==" + item.getValue(),Toast.LENGTH_SHORT).show();
                                break;
                            case "isOversea":
                                Toast.makeText(SDKActivity.this,"是否是中国内地 isOversea==" + item.getValue(),Toast.LENGTH_SHORT).show();
                                break;
                            case "age":
                                Toast.makeText(SDKActivity.this,"年龄 age==" + item.getValue(),Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }

                @Override
                public void getUserInfoError(UserInfoErrorMsg userInfoErrorMsg) {
                    Toast.makeText(SDKActivity.this.getApplication(),"错误码："+userInfoErrorMsg.code+"     错误信息："+userInfoErrorMsg.msg,Toast.LENGTH_SHORT).show();
                }
            });
        }else if (v.getId()==shangbaos.getId()) {
            // This overload takes no listener, so the outcome is not shown.
            miluSDKManager.setRoleDate("9527", "小书童", "999", "1区", "华府");
        }else if (v.getId()==tv_payStstus.getId()){
            // Queries the status of one fixed order string.
            miluSDKManager.getPayStatus(SDKActivity.this, "AS_H6VZA2H2TGGEUUQOG", new PayStatusListener() {
                @Override
                public void getPayStatusSuccess(int payStstus) {
                    // The raw int is shown; the text maps 0 to unpaid and 1 to paid.
                    Toast.makeText(SDKActivity.this.getApplication(),"0: 未支付, 1: 支付成功 payStstus ："+payStstus,Toast.LENGTH_SHORT).show();
                }
                @Override
                public void getPayStatusError(PayStatusErrorMsg payStatusErrorMsg) {
                    Toast.makeText(SDKActivity.this.getApplication(),"错误码："+payStatusErrorMsg.code+"     错误信息："+payStatusErrorMsg.msg,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first and recycle runs after it; the field is used here without a
        // null check.
        super.onDestroy();
        // 回收资源
        miluSDKManager.recycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (miluSDKManager != null) {
            miluSDKManager.showFloatball();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (miluSDKManager != null) {
            miluSDKManager.hideFloatball();
        }

    }
    /**再点一次退出游戏**/
    private long firstTime =0;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // Only the initial back-key press is handled here; repeats, key-up events and other keys
        // go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getRepeatCount() == 0) {
            // Example: a press at 10000 ms shows the hint and stores 10000. A press at 11500 gives
            // a 1500 ms gap, which is ≤2000, so the app exits. A press at 12500 gives 2500 ms,
            // which shows the hint again and resets firstTime.
            if(System.currentTimeMillis() - firstTime >2000) {
                Toast.makeText(mContext,"再按一次退出程序",Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            } else {
                miluSDKManager.recycle();
                finish();
                System.exit(0);
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }
        // For a handled back press this stays false and the event is not passed to super.
        return result;
    }

}

package com.raldeto.maiysdk.ui.presenter;

import com.google.gson.JsonElement;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.bean.VerifyCodeInfo;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.ui.contract.LoginContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

/**
 * Password, SMS-code and tick logins.
 */
public class LoginPresenter extends BasePresenter<LoginContract.View> {
    /**
     * The server's code for an account that must log in with an SMS code (it has no password).
     */
    public static final int CODE_USE_SMS_LOGIN = 1046;

    /**
     * phone is "<area code without +>-<number>".
     */
    public void getVerifyCode(String phone) {
        // Example phone: "86-" followed by the number. A null reply still reaches the view as an
        // empty VerifyCodeInfo, so the success path never sees null.
        DataRequestUtil.getInstance(mContext).send("sms/send", VerifyCodeInfo.class,
                (VerifyCodeInfo info, String msg) ->
                        mView.getVerifyCodeSuccess(info != null ? info : new VerifyCodeInfo()),
                () -> mView.getVerifyCode(),
                "phone", phone, "type", "1");
    }

    /**
     * A phone with several accounts answers with their list (loginSuccessMoreUser); the user then
     * picks one for loginByTick.
     */
    public void loginByCode(String phone, String code) {
        DataRequestUtil.getInstance(mContext).post("user/login_code", loginReply(new DataRequestUtil.Got<LoginInfo>() {
            @Override
            public void got(LoginInfo info, String msg) {
                // More than one user opens the picker. One user or a null list logs in directly.
                if (info.getUsers() != null && info.getUsers().size() > 1) {
                    mView.loginSuccessMoreUser(info);
                } else {
                    mView.loginSuccess(info);
                }
            }
        }), "phone", phone, "code", code);
    }

    /**
     * The tick comes with the account picked after loginByCode; success goes to
     * loginSuccessByTick, not loginSuccess.
     */
    public void loginByTick(String username, String tick) {
        DataRequestUtil.getInstance(mContext).post("user/login_tick", loginReply(new DataRequestUtil.Got<LoginInfo>() {
            @Override
            public void got(LoginInfo info, String msg) {
                mView.loginSuccessByTick(info);
            }
        }), "username", username, "tick", tick);
    }

    /**
     * type is sent to the server unchanged.
     */
    public void login(String type, String username, String password) {
        DataRequestUtil.getInstance(mContext).post("user/login", loginReply(new DataRequestUtil.Got<LoginInfo>() {
            @Override
            public void got(LoginInfo info, String msg) {
                mView.loginSuccess(info);
            }
        }), "type", type, "username", username, "password", password);
    }

    /**
     * A refusal with code 1046 gives loginFail("1046") without a toast: the screen switches to the
     * code login and says so itself. Other refusals are toasted and give loginFail(message).
     */
    private DataRequestUtil.Reply loginReply(final DataRequestUtil.Got<LoginInfo> ok) {
        return new DataRequestUtil.Reply() {
            @Override
            public void success(JsonElement data, String msg) {
                // The data element is parsed into LoginInfo before the caller's handler runs.
                ok.got(DataRequestUtil.GSON.fromJson(data, LoginInfo.class), msg);
            }

            @Override
            public void fail(int code, String msg) {
                // The code is handed over as its decimal string, "1046", which the screen compares
                // against.
                if (code == CODE_USE_SMS_LOGIN) {
                    mView.loginFail(String.valueOf(code));
                } else {
                    DataRequestUtil.getInstance(mContext).toast(msg);
                    mView.loginFail(msg);
                }
            }
        };
    }
}

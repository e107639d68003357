package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.ui.contract.RegisterContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

/**
 * Registration, SMS codes and password reset.
 */
public class RegisterPresenter extends BasePresenter<RegisterContract.View> {

    /**
     * type "1": register with a user name and password; code is only needed for other types.
     */
    public void register(String type, String password, String username, String code) {
        // A null code or other value is sent as an empty field, so the same call works for types
        // without a code. Nothing is read from the reply data.
        DataRequestUtil.getInstance(mContext).send("user/register", null,
                (Object none, String msg) -> mView.registerSuccess(),
                () -> mView.registerFail(),
                "type", type, "username", username, "password", password, "code", code);
    }

    /**
     * phone is "<area code without +>-<number>"; type "3" asks for a reset-password code.
     */
    public void getVerifyCode(String phone, String type) {
        // A failure toasts the server's message and then calls mView.getVerifyCode(), the view's
        // failure hook.
        DataRequestUtil.getInstance(mContext).send("sms/send", null,
                (Object none, String msg) -> mView.getVerifyCodeSuccess(),
                () -> mView.getVerifyCode(),
                "phone", phone, "type", type);
    }

    /**
     * Sets a new password on the accounts bound to phone.
     */
    public void forgetPwd(String phone, String password, String code) {
        // A failure is toasted first, then forgetPwdCode runs on the view.
        DataRequestUtil.getInstance(mContext).send("user/forget_password", null,
                (Object none, String msg) -> mView.forgetPwdSuccess(),
                () -> mView.forgetPwdCode(),
                "phone", phone, "password", password, "code", code);
    }
}

package com.raldeto.maiysdk.ui.contract;

/**
 * Register and reset-password screens. getVerifyCode() reports a failed code request,
 * forgetPwdCode() a refused password reset.
 */
public class RegisterContract {
    /**
     * The pairs are getVerifyCodeSuccess/getVerifyCode, registerSuccess/registerFail and
     * forgetPwdSuccess/forgetPwdCode.
     */
    public interface View {
        void getVerifyCode();

        void getVerifyCodeSuccess();

        void registerSuccess();

        void registerFail();

        void forgetPwdSuccess();

        void forgetPwdCode();
    }
}

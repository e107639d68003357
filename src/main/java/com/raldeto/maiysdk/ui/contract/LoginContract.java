package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.bean.VerifyCodeInfo;

/**
 * Login screen: password, SMS-code and tick logins. getVerifyCode() reports a failed code
 * request; loginFail gets "1046" when the account must use a code login (it has no password),
 * otherwise the server's message (already toasted).
 */
public class LoginContract {
    public interface View {
        void loginSuccess(LoginInfo loginInfo);

        /**
         * When the message is "1046", switch to code login. Any other message has already been
         * toasted, so showing it again doubles it.
         */
        void loginFail(String message);

        void getVerifyCodeSuccess(VerifyCodeInfo verifyCodeInfo);

        void getVerifyCode();

        void loginSuccessMoreUser(LoginInfo loginInfo);

        void loginSuccessByTick(LoginInfo loginInfo);
    }
}

package com.raldeto.maiysdk.interfaces;

/**
 * Login result for the game: the chosen small account, or an error.
 */
public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    /**
     * MLLoginActivity calls this with an empty LoginErrorMsg when the privacy policy is declined.
     */
    void loginError(LoginErrorMsg loginErrorMsg);
}

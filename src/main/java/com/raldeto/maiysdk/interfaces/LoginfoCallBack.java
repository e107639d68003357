package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.LoginInfo;

/**
 * Hands back a login reply.
 */
public interface LoginfoCallBack {
    void getCallBack(LoginInfo loginInfo);
}

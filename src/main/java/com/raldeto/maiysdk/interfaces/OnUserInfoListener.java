package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.ObjectBean;

import java.util.List;

/**
 * User info for the game: key/value items isAuth, isAdult, isOversea, age.
 */
public interface OnUserInfoListener {
    /**
     * The list holds one ObjectBean per key named above.
     */
    void getUserinfoSuccess(List<ObjectBean> objectBean);

    void getUserInfoError(UserInfoErrorMsg userInfoErrorMsg);
}

package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.MemberInfo;

/**
 * Hands back an activity's details (title and HTML content).
 */
public interface ActivitysCallBack {
    /**
     * The details arrive in a MemberInfo object, not a dedicated type.
     */
    void getCallBack(MemberInfo memberInfo);
}

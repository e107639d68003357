package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.MemberInfo;

/**
 * Hands back a member-info-shaped reply.
 */
public interface MemberInfoCallBack {
    /**
     * Reused for any reply shaped like MemberInfo, not only member data.
     */
    void getCallBack(MemberInfo memberInfo);
}

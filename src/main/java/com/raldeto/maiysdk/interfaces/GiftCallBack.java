package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.GiftBagListInfo;

/**
 * Hands back a gift's details, or null when the request failed.
 */
public interface GiftCallBack {
    /**
     * gift is null when the request failed, so check it before use.
     */
    void getCallBack(GiftBagListInfo.giftbaglist gift);
}

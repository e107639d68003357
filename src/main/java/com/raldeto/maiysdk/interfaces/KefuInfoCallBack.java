package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.KefuInfo;

/**
 * Hands back the customer-service information, or null when the request failed.
 */
public interface KefuInfoCallBack {
    /**
     * info may be null on failure, so check it before reading fields.
     */
    void getCallBack(KefuInfo info);
}

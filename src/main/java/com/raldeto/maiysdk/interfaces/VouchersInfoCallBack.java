package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.VouchersInfo;

/**
 * Hands back a page of vouchers, or null when the request failed.
 */
public interface VouchersInfoCallBack {
    /**
     * info is null when the request failed, and a page otherwise.
     */
    void getCallBack(VouchersInfo info);
}

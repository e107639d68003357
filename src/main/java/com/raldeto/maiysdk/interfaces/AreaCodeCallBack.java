package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.AreaCodeInfo;

import java.util.List;

/**
 * Hands back the phone area codes, or null when the request failed.
 */
public interface AreaCodeCallBack {
    /**
     * Check for null before iterating, since null signals a failed request.
     */
    void getCallBack(List<AreaCodeInfo> list);
}

package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.TestEnterInfo;

/**
 * Hands back a test member's entry.
 */
public interface TestEnterCallBack {
    void getCallBack(TestEnterInfo testEnterInfo);
}

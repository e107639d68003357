package com.raldeto.maiysdk.interfaces;

/**
 * Hands back a string.
 */
public interface StringCallBack {
    /**
     * The meaning of data depends on the caller.
     */
    void getCallBack(String data);
}

package com.raldeto.maiysdk.interfaces;

/**
 * Hands back an index.
 */
public interface IntCallBack {
    /**
     * Also used as a choice: MLLoginActivity treats 1 as agreeing.
     */
    void getCallBack(int index);
}

package com.raldeto.maiysdk.interfaces;

/**
 * Called when a request without reply data has succeeded.
 */
public interface CeateAltCallBack {
    /**
     * Carries no data: the call itself is the only sign of success.
     */
    void getCallBack();
}

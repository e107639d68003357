package com.raldeto.maiysdk.interfaces;

/**
 * A general callback with one value.
 */
public interface OnCallBackListener {
    /**
     * The value is untyped, so receivers must cast it to what the sender passes.
     */
    void callBack(Object object);
}

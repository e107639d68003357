package com.raldeto.maiysdk.interfaces;

/**
 * A general callback with a type, a position and a value.
 */
public interface OnCallBackThreeListener {
    /**
     * type and pos are plain ints whose meaning each caller defines.
     */
    void callBack(int type, int pos, Object object);
}

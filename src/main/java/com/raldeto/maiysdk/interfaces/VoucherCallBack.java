package com.raldeto.maiysdk.interfaces;

/**
 * Hands back the server's message after claiming a voucher.
 */
public interface VoucherCallBack {
    void getCallBack(String resultMess);
}

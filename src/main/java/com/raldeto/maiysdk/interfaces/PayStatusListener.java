package com.raldeto.maiysdk.interfaces;

/**
 * Pay status of an order: 0 unpaid, 1 paid.
 */
public interface PayStatusListener {
    /**
     * 0 is unpaid and 1 is paid; other values are not described.
     */
    void getPayStatusSuccess(int payStatus);

    void getPayStatusError(PayStatusErrorMsg payStatusErrorMsg);
}

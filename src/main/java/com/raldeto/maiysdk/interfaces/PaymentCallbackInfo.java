package com.raldeto.maiysdk.interfaces;

/**
 * A successful payment: amount and message.
 */
public class PaymentCallbackInfo {
    public double money;
    public String msg;
}

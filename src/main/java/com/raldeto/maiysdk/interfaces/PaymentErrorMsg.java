package com.raldeto.maiysdk.interfaces;

/**
 * A failed payment: code, amount and message.
 */
public class PaymentErrorMsg {
    public int code;
    public double money;
    public String msg;
}

package com.raldeto.maiysdk.interfaces;

/**
 * A failed pay-status request: the server's code and message (-1 when the server was not reached).
 */
public class PayStatusErrorMsg {
    /**
     * -1 marks a failure before any reply, so it is not a server code.
     */
    public int code;
    public String msg;
}

package com.raldeto.maiysdk.interfaces;

/**
 * A failed user-info request: the server's code and message (-1 when the server was not reached).
 */
public class UserInfoErrorMsg {
    /**
     * -1 means the server was never reached; other codes come from the server.
     */
    public int code;
    public String msg;
}

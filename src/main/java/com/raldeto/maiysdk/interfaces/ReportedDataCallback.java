package com.raldeto.maiysdk.interfaces;

/**
 * A successful role report, with the server's message.
 */
public class ReportedDataCallback {
    public String message;
}

package com.raldeto.maiysdk.interfaces;

/**
 * A failed role report, with the server's message.
 */
public class ReporteErrorMsg {
    public String message;
}

package com.raldeto.maiysdk.bean;

/**
 * Reply of a sent SMS code. The server sends no data with it.
 */
public class VerifyCodeInfo {
}

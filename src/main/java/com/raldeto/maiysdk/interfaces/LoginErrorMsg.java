package com.raldeto.maiysdk.interfaces;

/**
 * A login error for the game.
 */
public class LoginErrorMsg {
}

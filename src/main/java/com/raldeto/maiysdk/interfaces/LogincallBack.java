package com.raldeto.maiysdk.interfaces;

/**
 * What the game receives on login: the small account, its login time and the server's sign.
 */
public class LogincallBack {
    public String altUsername;
    public long logintime;
    public String sign;

    /**
     * Stores the three values as given; none of them is checked here.
     */
    public LogincallBack(String altUsername, long logintime, String sign) {
        this.altUsername = altUsername;
        this.logintime = logintime;
        this.sign = sign;
    }
}

package com.raldeto.maiysdk.bean;

/**
 * Reply of a test member's entry with a typed small-account name.
 */
public class TestEnterInfo {
    private String alias;
    private String altUsername;
    /**
     * A Long that stays null when absent; unboxing it into a long throws NullPointerException.
     */
    private Long loginTime;
    private String sign;

    public String getAlias() {
        return alias;
    }

    public String getAltUsername() {
        return altUsername;
    }

    public Long getLoginTime() {
        return loginTime;
    }

    public String getSign() {
        return sign;
    }
}

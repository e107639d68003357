package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * Reply of the login calls. A code login may name several accounts (users), each with a
 * one-time tick for loginByTick / setPasswordByTick.
 */
public class LoginInfo {
    private String username;
    private String token;
    private boolean setPassword;
    /**
     * Used by the code login that names several accounts; each tick is one-time, so it should not
     * be reused after a call.
     */
    private List<UsersBean> users;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public boolean isSetPassword() {
        return setPassword;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public static class UsersBean {
        private String username;
        private String tick;

        public String getUsername() {
            return username;
        }

        public String getTick() {
            return tick;
        }
    }
}

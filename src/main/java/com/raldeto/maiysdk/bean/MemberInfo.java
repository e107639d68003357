/*
 * Holds the logged-in member's profile: names, balances, VIP grade, the test flag, check flags,
 * mobile, avatar and a nested real-name record. The same class also parses other replies. On any
 * one object, only the fields that reply sends are filled, and the rest keep their defaults of
 * null or false.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;

/**
 * Member info of the logged-in account. The same shape also carries the replies of getEnter
 * (loginTime, sign), getRandUsername (username) and the activity details (title, content).
 */
public class MemberInfo implements Serializable {
    private String username;
    private String ptb;
    private String balance;
    private String vipGrade;
    private boolean test;
    private boolean checkAuth;
    private boolean checkAdult;
    private String mobile;
    private String avatar;
    private RealNameAuthenticationBean realNameAuthentication;
    /**
     * A boxed Long, so it stays null when the reply has no login time; unboxing it then throws
     * NullPointerException.
     */
    private Long loginTime;
    private String sign;
    private String title;
    private String content;

    public String getUsername() {
        return username;
    }

    public String getPtb() {
        return ptb;
    }

    public String getBalance() {
        return balance;
    }

    public String getVipGrade() {
        return vipGrade;
    }

    public boolean isTest() {
        return test;
    }

    public boolean isCheckAuth() {
        return checkAuth;
    }

    public boolean isCheckAdult() {
        return checkAdult;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public RealNameAuthenticationBean getRealNameAuthentication() {
        return realNameAuthentication;
    }

    public Long getLoginTime() {
        return loginTime;
    }

    public String getSign() {
        return sign;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Serializable like the outer class, so a whole member object, real-name record included, can
     * be passed as an Intent extra.
     */
    public static class RealNameAuthenticationBean implements Serializable {
        private boolean authenticated;
        private boolean adult;
        private String name;
        private String id;

        public boolean isAuthenticated() {
            return authenticated;
        }

        public boolean isAdult() {
            return adult;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }
}

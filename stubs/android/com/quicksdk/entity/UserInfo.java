// Stand-in for the channel SDK (QuickSDK sign-in and billing): the signed-in account handed to
// LoginNotifier / SwitchAccountNotifier.
package com.quicksdk.entity;

public class UserInfo {
    private final String uid;
    private final String token;

    public UserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUID() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}

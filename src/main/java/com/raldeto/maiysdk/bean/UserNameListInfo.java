package com.raldeto.maiysdk.bean;

/**
 * An account saved on this device (table t_person), shown in the login account picker.
 */
public class UserNameListInfo {
    /**
     * Setters let whoever reads t_person fill one object per row.
     */
    private String userName;
    private String passWord;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}

package com.raldeto.maiysdk.bean;

/**
 * One key/value item of the user info handed to the game.
 */
public class ObjectBean {
    private String key;
    private String value;

    /**
     * No setters: key and value are set only when the object is loaded.
     */
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

package com.raldeto.maiysdk.bean;

/**
 * A phone area code, e.g. 中国大陆 / "+86".
 */
public class AreaCodeInfo {
    private String name;
    /**
     * Includes the leading plus sign, as in "+86".
     */
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}

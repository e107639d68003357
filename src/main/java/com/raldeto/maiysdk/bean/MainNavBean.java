package com.raldeto.maiysdk.bean;

/**
 * One tab of the SDK panel's navigation: a title and its icon in the three states.
 */
public class MainNavBean {
    private String title;
    private int iconGray;
    private int iconYellow;
    private int iconBlue;

    /**
     * No setters, so a tab's title and its three icons are fixed once built.
     */
    public MainNavBean(String title, int iconGray, int iconYellow, int iconBlue) {
        this.title = title;
        this.iconGray = iconGray;
        this.iconYellow = iconYellow;
        this.iconBlue = iconBlue;
    }

    public String getTitle() {
        return title;
    }

    public int getIconGray() {
        return iconGray;
    }

    public int getIconYellow() {
        return iconYellow;
    }

    public int getIconBlue() {
        return iconBlue;
    }
}

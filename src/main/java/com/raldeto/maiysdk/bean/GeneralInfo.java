/*
 * Holds the platform's general settings: web and logo addresses, the contract link, tip texts for
 * real-name auth, adult checks and notices, and the agent flag.
 */
package com.raldeto.maiysdk.bean;

/**
 * The platform's general settings, cached as JSON under sp_key_general.
 */
public class GeneralInfo {
    private String web;
    private String logo;
    private String contractUrl;
    private String authTopTips;
    private String authBottomTips;
    private String adultTips;
    private String altNotice;
    /**
     * The only numeric setting; every other field is text.
     */
    private int agentFlag;

    public String getWeb() {
        return web;
    }

    public String getLogo() {
        return logo;
    }

    public String getContractUrl() {
        return contractUrl;
    }

    public String getAuthTopTips() {
        return authTopTips;
    }

    public String getAuthBottomTips() {
        return authBottomTips;
    }

    public String getAdultTips() {
        return adultTips;
    }

    public String getAltNotice() {
        return altNotice;
    }

    public int getAgentFlag() {
        return agentFlag;
    }
}

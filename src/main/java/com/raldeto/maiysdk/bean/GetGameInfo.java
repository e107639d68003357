/*
 * Holds the game's current activity list and the text of its transfer rule.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * Game info: today's activities and the transfer (change-game) rule.
 */
public class GetGameInfo {
    private List<ActivityBean> activityList;
    private String transfer;

    public List<ActivityBean> getActivityList() {
        return activityList;
    }

    public String getTransfer() {
        return transfer;
    }

    /**
     * One activity row with an id, title and time. The paged activity list reuses this same row
     * type.
     */
    public static class ActivityBean {
        private String id;
        private String title;
        private String time;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }
    }
}

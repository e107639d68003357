/*
 * Holds the logged-in account's small accounts and the description of a pop-up for the
 * small-account page.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * The small accounts of the logged-in account, with the pop-up shown on the small-account page.
 */
public class getXhList {
    private List<xhlist> list;
    /**
     * The field starts as an empty AlertInfoBean rather than null; in that object show is false
     * and every text field is null.
     */
    private AlertInfoBean alertInfo = new AlertInfoBean();

    public List<xhlist> getList() {
        return list;
    }

    public AlertInfoBean getAlertInfo() {
        return alertInfo;
    }

    /**
     * One small account: its name, alias, status text and a flag for the last one logged in.
     */
    public static class xhlist {
        private String altUsername;
        private String alias;
        private String status;
        private boolean lastLogin;

        public String getAltUsername() {
            return altUsername;
        }

        public String getAlias() {
            return alias;
        }

        public String getStatus() {
            return status;
        }

        public boolean isLastLogin() {
            return lastLogin;
        }
    }

    /**
     * Describes the pop-up. show decides whether it appears. copy pairs with copyContent, and jump
     * pairs with jumpType and value, each as a flag with its data.
     */
    public static class AlertInfoBean {
        private boolean show;
        private String img;
        private String title;
        private String content;
        private String button;
        private boolean copy;
        private String copyContent;
        private boolean jump;
        private String jumpType;
        private String value;

        public boolean isShow() {
            return show;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getButton() {
            return button;
        }

        public boolean isCopy() {
            return copy;
        }

        public String getCopyContent() {
            return copyContent;
        }

        public boolean isJump() {
            return jump;
        }

        public String getJumpType() {
            return jumpType;
        }

        public String getValue() {
            return value;
        }
    }
}

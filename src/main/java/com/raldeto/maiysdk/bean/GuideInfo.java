/*
 * Holds the rebate guide as a list of paragraphs, each a title with its content text.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * The rebate guide: a list of titled paragraphs.
 */
public class GuideInfo {
    private List<GuideBean> guide_list;

    public List<GuideBean> getGuide_list() {
        return guide_list;
    }

    /**
     * One paragraph, kept as plain title and content strings.
     */
    public static class GuideBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}

/*
 * Holds customer-service contacts (QQ, phone, WeChat and working hours) and a list of question and
 * answer pairs.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Customer-service contacts and the frequently asked questions.
 */
public class KefuInfo {
    private String qq;
    private String phone;
    private String wechat;
    private String workTime;
    private List<FaqBean> faq;

    public String getQq() {
        return qq;
    }

    public String getPhone() {
        return phone;
    }

    public String getWechat() {
        return wechat;
    }

    public String getWorkTime() {
        return workTime;
    }

    public List<FaqBean> getFaq() {
        return faq;
    }

    /**
     * Serializable, unlike the outer class, so a single question can be put into an Intent or
     * Bundle on its own.
     */
    public static class FaqBean implements Serializable {
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}

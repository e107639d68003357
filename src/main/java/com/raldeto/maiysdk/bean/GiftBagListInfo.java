/*
 * Holds one page of gifts with their Pagination. Each row can also turn its end time into a
 * validity label.
 */
package com.raldeto.maiysdk.bean;

import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.List;

/**
 * A page of gifts (general, vip, recharge, or the received ones).
 */
public class GiftBagListInfo {
    private List<giftbaglist> list;
    private Pagination pagination;

    public List<giftbaglist> getList() {
        return list;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public static class giftbaglist {
        private String id;
        private String name;
        private String content;
        private String end_time;
        private String giftKey;
        /**
         * giftKey and received are the only fields with setters, so a loaded row can be updated in
         * place.
         */
        private boolean received;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getEnd_time() {
            return end_time;
        }

        /** 有效期文字：end_time 为 "0" 时长期有效，否则为截止日期（end_time 为秒） */
        public String getValidity() {
            // Only the exact string "0" means the gift has no end date.
            if ("0".equals(end_time)) {
                return "有效期：长期有效";
            }
            // end_time is in seconds, and multiplying by 1000 gives the milliseconds TimeUtil
            // takes; for example, 1700000000 becomes 1700000000000. Long.decode throws
            // NumberFormatException on non-numeric text and NullPointerException on null.
            return "有效期至：" + TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.decode(end_time) * 1000);
        }

        public String getGiftKey() {
            return giftKey;
        }

        public void setGiftKey(String giftKey) {
            this.giftKey = giftKey;
        }

        public boolean isReceived() {
            return received;
        }

        public void setReceived(boolean received) {
            this.received = received;
        }
    }
}

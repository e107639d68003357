package com.raldeto.maiysdk.bean;

import com.raldeto.maiysdk.net.Pagination;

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

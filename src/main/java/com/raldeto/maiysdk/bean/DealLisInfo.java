/*
 * Holds one page of account trades: the trade rows together with their Pagination.
 */
package com.raldeto.maiysdk.bean;

import com.raldeto.maiysdk.net.Pagination;

import java.util.List;

/**
 * A page of account trades.
 */
public class DealLisInfo {
    private List<ListBean> list;
    private Pagination pagination;

    public List<ListBean> getList() {
        return list;
    }

    public Pagination getPagination() {
        return pagination;
    }

    /**
     * One trade row. The title, game name, price, status and time are all kept as the server's
     * strings, and nothing here parses them, so number or date handling happens elsewhere.
     */
    public static class ListBean {
        private String title;
        private String game_name;
        private String price;
        private String status;
        private String time;

        public String getTitle() {
            return title;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }
    }
}

/*
 * Holds one page of rebates with their Pagination. The same row type serves both the rebates that
 * can be applied for and the submitted records, so some fields may be empty for one kind.
 */
package com.raldeto.maiysdk.bean;

import com.raldeto.maiysdk.net.Pagination;

import java.util.List;

/**
 * A page of rebates: the ones that can be applied for, or the submitted records
 * (status "-1" refused, "0" pending, "1" passed, "2" paid out).
 */
public class RebatedInfo {
    private List<ListBean> list;
    private Pagination pagination;

    public List<ListBean> getList() {
        return list;
    }

    public Pagination getPagination() {
        return pagination;
    }

    /**
     * Every field is a string, including amounts and times, so any arithmetic or date formatting
     * needs parsing first.
     */
    public static class ListBean {
        private String game_name;
        private String game_icon;
        private String can_rebate_amount;
        private String last_recharge_time;
        private String recharge_amount;
        /**
         * The status code is text, so compare it with equals against strings such as "-1" rather
         * than as a number.
         */
        private String status;
        private String handle_remark;
        private String add_time;

        public String getGame_name() {
            return game_name;
        }

        public String getGame_icon() {
            return game_icon;
        }

        public String getCan_rebate_amount() {
            return can_rebate_amount;
        }

        public String getLast_recharge_time() {
            return last_recharge_time;
        }

        public String getRecharge_amount() {
            return recharge_amount;
        }

        public String getStatus() {
            return status;
        }

        public String getHandle_remark() {
            return handle_remark;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}

/*
 * Holds one page of recharge records with their Pagination. This class only carries the values and
 * does no conversion.
 */
package com.raldeto.maiysdk.bean;

import com.raldeto.maiysdk.net.Pagination;

import java.util.List;

/**
 * A page of recharge records.
 */
public class GetRechargeinfo {
    private List<ListBean> list;
    private Pagination pagination;

    public List<ListBean> getList() {
        return list;
    }

    public Pagination getPagination() {
        return pagination;
    }

    /**
     * One recharge record. The amount, status and time are strings, so sorting or summing them
     * needs parsing first.
     */
    public static class ListBean {
        private String order_id;
        private String amount;
        private String pay_type;
        private String status;
        private String time;

        public String getOrder_id() {
            return order_id;
        }

        public String getAmount() {
            return amount;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }
    }
}

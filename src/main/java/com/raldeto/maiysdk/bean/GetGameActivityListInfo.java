package com.raldeto.maiysdk.bean;

import com.raldeto.maiysdk.net.Pagination;

import java.util.List;

/**
 * A page of the game's activities.
 */
public class GetGameActivityListInfo {
    private List<ListBean> list;
    private Pagination pagination;

    public List<ListBean> getList() {
        return list;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public static class ListBean {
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

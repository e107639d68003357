package com.raldeto.maiysdk.net;

/**
 * Paging. Requests send page and perPage; replies fill currentPage, perPage and totalCount.
 */
public class Pagination {
    public int page;
    private int currentPage;
    private int perPage;
    private int totalCount;

    /**
     * Requests set page and perPage; currentPage and totalCount stay 0 until a reply fills them.
     */
    public Pagination(int page, int perPage) {
        this.page = page;
        this.perPage = perPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPerPage() {
        return perPage;
    }

    public int getTotalCount() {
        return totalCount;
    }
}

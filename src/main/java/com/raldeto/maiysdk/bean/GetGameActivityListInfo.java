package com.raldeto.maiysdk.bean;

import com.raldeto.maiysdk.net.Pagination;

import java.util.List;

/**
 * A page of the game's activities; the rows are those of GetGameInfo's activity list.
 */
public class GetGameActivityListInfo {
    /**
     * Reuses GetGameInfo.ActivityBean, so changing that class changes how this reply's rows load
     * as well.
     */
    private List<GetGameInfo.ActivityBean> list;
    private Pagination pagination;

    public List<GetGameInfo.ActivityBean> getList() {
        return list;
    }

    public Pagination getPagination() {
        return pagination;
    }
}

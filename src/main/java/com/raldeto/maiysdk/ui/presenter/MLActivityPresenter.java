package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.GetGameActivityListInfo;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.contract.MLActivityContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

/**
 * The game's activities.
 */
public class MLActivityPresenter extends BasePresenter<MLActivityContract.View> {

    /**
     * showProgress asks for a progress indicator on the first load; none is shown, the list
     * fills in when the reply arrives.
     */
    public void getGameActivityList(Pagination pagination, boolean showProgress) {
        // Both values go as decimal strings, e.g. page=1 and per_page=20 for the first page of 20.
        DataRequestUtil.getInstance(mContext).send("activity/list", GetGameActivityListInfo.class,
                (GetGameActivityListInfo info, String msg) -> mView.getGameActivityListSuccess(info),
                () -> mView.getGameActivityListFail(),
                "page", String.valueOf(pagination.page), "per_page", String.valueOf(pagination.getPerPage()));
    }
}

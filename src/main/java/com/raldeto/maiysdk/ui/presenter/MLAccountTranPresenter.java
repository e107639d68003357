package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.DealLisInfo;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.contract.MLAccountTranContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

/**
 * Account trades.
 */
public class MLAccountTranPresenter extends BasePresenter<MLAccountTranContract.View> {

    /**
     * showProgress asks for a progress indicator on the first load; none is shown, the list
     * fills in when the reply arrives.
     */
    public void getDealList(Pagination pagination, boolean showProgress) {
        // Both values go as decimal strings, e.g. page=2 and per_page=20 for the second page of
        // 20.
        DataRequestUtil.getInstance(mContext).send("trade/list", DealLisInfo.class,
                (DealLisInfo info, String msg) -> mView.getDealListSuccess(info),
                () -> mView.getDealListFail(),
                "page", String.valueOf(pagination.page), "per_page", String.valueOf(pagination.getPerPage()));
    }
}

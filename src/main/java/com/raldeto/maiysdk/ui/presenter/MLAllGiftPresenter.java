package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.GiftBagListInfo;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.contract.MLAllGiftContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

/**
 * Gift lists: by type ("general", "vip", "recharge"), or the received ones.
 */
public class MLAllGiftPresenter extends BasePresenter<MLAllGiftContract.View> {

    /**
     * received true lists the gifts the account has claimed (type is then ""). showProgress asks
     * for a progress indicator on the first load; none is shown.
     */
    public void getGiftList(boolean received, String type, Pagination pagination, boolean showProgress) {
        // Results reach the view only through getGiftListSuccess or getGiftListFail. info is null
        // when the reply has no data. A refusal or failed connection toasts its message before
        // getGiftListFail.
        DataRequestUtil.getInstance(mContext).send("gift/list", GiftBagListInfo.class,
                (GiftBagListInfo info, String msg) -> mView.getGiftListSuccess(info),
                () -> mView.getGiftListFail(),
                "received", received ? "1" : "0", "type", type,
                "page", String.valueOf(pagination.page), "per_page", String.valueOf(pagination.getPerPage()));
    }
}

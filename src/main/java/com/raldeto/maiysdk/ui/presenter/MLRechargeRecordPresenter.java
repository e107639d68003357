package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.GetRechargeinfo;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.contract.MLRechargeRecordContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

/**
 * Recharge records of the logged-in account.
 */
public class MLRechargeRecordPresenter extends BasePresenter<MLRechargeRecordContract.View> {

    /**
     * showProgress asks for a progress indicator on the first load; none is shown, the list
     * fills in when the reply arrives.
     */
    public void getRechargeList(Pagination pagination, boolean showProgress) {
        // page and per_page are read when this is called, so changing pagination afterwards
        // doesn't alter a request already sent.
        DataRequestUtil.getInstance(mContext).send("recharge/list", GetRechargeinfo.class,
                (GetRechargeinfo info, String msg) -> mView.getReChargeSuccess(info),
                () -> mView.getReChargeFail(),
                "page", String.valueOf(pagination.page), "per_page", String.valueOf(pagination.getPerPage()));
    }
}

package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.RebatedInfo;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.contract.MLApplyRebateRecordContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

/**
 * Submitted rebate records.
 */
public class MLApplyRebateRecordPresenter extends BasePresenter<MLApplyRebateRecordContract.View> {

    /**
     * showProgress asks for a progress indicator on the first load; none is shown, the list
     * fills in when the reply arrives.
     */
    public void getFlsqList(Pagination pagination, boolean showProgress) {
        // A refusal, failed connection or unreadable data each toast their message and then call
        // getFlsqListFail. Only readable data reaches getFlsqListSuccess.
        DataRequestUtil.getInstance(mContext).send("rebate/record", RebatedInfo.class,
                (RebatedInfo info, String msg) -> mView.getFlsqListSuccess(info),
                () -> mView.getFlsqListFail(),
                "page", String.valueOf(pagination.page), "per_page", String.valueOf(pagination.getPerPage()));
    }
}

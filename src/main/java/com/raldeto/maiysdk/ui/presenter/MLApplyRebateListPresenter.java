package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.GuideInfo;
import com.raldeto.maiysdk.bean.RebatedInfo;
import com.raldeto.maiysdk.net.BasePresenter;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.contract.MLApplyRebateListContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

/**
 * Rebates that can be applied for, and the rebate guide.
 */
public class MLApplyRebateListPresenter extends BasePresenter<MLApplyRebateListContract.View> {

    /**
     * showProgress asks for a progress indicator on the first load; none is shown, the list
     * fills in when the reply arrives.
     */
    public void getFlsqList(Pagination pagination, boolean showProgress) {
        // A reply that can't be read as RebatedInfo counts as a failure. Its message is toasted
        // and getFlsqListFail runs, the same as for a refusal.
        DataRequestUtil.getInstance(mContext).send("rebate/list", RebatedInfo.class,
                (RebatedInfo info, String msg) -> mView.getFlsqListSuccess(info),
                () -> mView.getFlsqListFail(),
                "page", String.valueOf(pagination.page), "per_page", String.valueOf(pagination.getPerPage()));
    }

    /**
     * The guide is not paged.
     */
    public void getFlznList(Pagination pagination) {
        // pagination is never read here. Only the common parameters go with this request.
        DataRequestUtil.getInstance(mContext).send("rebate/guide", GuideInfo.class,
                (GuideInfo info, String msg) -> mView.getFlznListSuccess(info),
                () -> mView.getFlznListFail());
    }
}

/*
 * Callbacks a view implements to receive submitted rebate records or learn the request failed.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.RebatedInfo;

/**
 * Submitted rebate records.
 */
public class MLApplyRebateRecordContract {
    public interface View {
        void getFlsqListSuccess(RebatedInfo rebatedInfo);

        void getFlsqListFail();
    }
}

package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.GuideInfo;
import com.raldeto.maiysdk.bean.RebatedInfo;

/**
 * Rebates that can be applied for, and the rebate guide.
 */
public class MLApplyRebateListContract {
    /**
     * Flsq and Flzn load separately, and each pair reports its own success or failure.
     */
    public interface View {
        void getFlsqListSuccess(RebatedInfo rebatedInfo);

        void getFlsqListFail();

        void getFlznListSuccess(GuideInfo guideInfo);

        void getFlznListFail();
    }
}

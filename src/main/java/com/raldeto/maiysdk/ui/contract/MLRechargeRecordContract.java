/*
 * Callbacks a view implements to receive recharge records or learn the request failed.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.GetRechargeinfo;

/**
 * Recharge records.
 */
public class MLRechargeRecordContract {
    public interface View {
        void getReChargeSuccess(GetRechargeinfo getRechargeinfo);

        void getReChargeFail();
    }
}

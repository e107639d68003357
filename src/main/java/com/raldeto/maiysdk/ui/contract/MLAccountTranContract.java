/*
 * Defines the callbacks for the trade list view: the fetched deal list on success, or a failure
 * notice with no data.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.DealLisInfo;

/**
 * Account trades.
 */
public class MLAccountTranContract {
    public interface View {
        void getDealListSuccess(DealLisInfo dealLisInfo);

        void getDealListFail();
    }
}

/*
 * Callbacks a view implements to receive the gift bag list or learn the request failed.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.GiftBagListInfo;

/**
 * Gift lists.
 */
public class MLAllGiftContract {
    public interface View {
        void getGiftListSuccess(GiftBagListInfo giftBagListInfo);

        void getGiftListFail();
    }
}

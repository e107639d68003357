package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.getXhList;

/**
 * Small accounts of the logged-in account.
 */
public class TABListContract {
    /**
     * TABListFail carries no reason; only TABListSuccess delivers the small-account list.
     */
    public interface View {
        void TABListSuccess(getXhList getXhList);

        void TABListFail();
    }
}

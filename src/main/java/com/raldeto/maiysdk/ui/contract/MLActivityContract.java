/*
 * Callbacks a view implements to receive the game activity list or learn the request failed.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.GetGameActivityListInfo;

/**
 * The game's activities.
 */
public class MLActivityContract {
    public interface View {
        void getGameActivityListSuccess(GetGameActivityListInfo info);

        void getGameActivityListFail();
    }
}

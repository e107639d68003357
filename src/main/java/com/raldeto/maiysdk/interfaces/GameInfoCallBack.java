package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.GetGameInfo;

/**
 * Hands back the game info, or null when the request failed.
 */
public interface GameInfoCallBack {
    /**
     * Implementations must handle a null gameInfo, which means the request failed.
     */
    void getCallBack(GetGameInfo gameInfo);
}

// Stand-in for the cloud-phone message SDK (com.cloudgame.lpmessage, vendor "ytcw"): this app never
// runs on such a cloud phone here, so lpIsRunningCloud() is false and lpSendMessage answers
// onResult(false, "not on a cloud phone") at once.
package com.cloudgame.lpmessage;

import android.content.Context;

public class LPMessageSDK {

    private static LPMessageSDK instance;

    public static synchronized LPMessageSDK getInstance(Context context, String packageName) {
        if (instance == null) {
            instance = new LPMessageSDK();
        }
        return instance;
    }

    public boolean lpIsRunningCloud() {
        return false;
    }

    public void lpSendMessage(String json, LPSendListener listener) {
        if (listener != null) {
            listener.onResult(false, "not on a cloud phone");
        }
    }
}

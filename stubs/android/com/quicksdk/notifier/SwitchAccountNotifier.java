// Stand-in for the channel SDK (QuickSDK sign-in and billing): callback for an account switch made inside the channel's own screens.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String msg, String trace);
}

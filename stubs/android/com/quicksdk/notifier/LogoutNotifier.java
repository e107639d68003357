// Stand-in for the channel SDK (QuickSDK sign-in and billing): callback for User.logout.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String msg, String trace);
}

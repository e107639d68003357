// Stand-in for the channel SDK (QuickSDK sign-in and billing): callback for Sdk.init.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String msg, String trace);
}

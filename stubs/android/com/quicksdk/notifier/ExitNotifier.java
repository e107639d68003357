// Stand-in for the channel SDK (QuickSDK sign-in and billing): callback for Sdk.exit.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String msg, String trace);
}

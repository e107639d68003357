// Stand-in for the cloud-phone message SDK (com.xcloudplay.messagesdk, vendor "ysy"): this app never
// runs on such a cloud phone here, so isRunningOnCloud() is false and paymentInterception does
// nothing and returns false.
package com.xcloudplay.messagesdk;

public class MessageSdkHelper {

    public static boolean isRunningOnCloud() {
        return false;
    }

    public static boolean paymentInterception(String url, boolean intercept) {
        return false;
    }
}

package com.raldeto.maiysdk.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a WeChat payment over to the WeChat app. There is no WeChat SDK here: the token goes
 * to the app through an Intent.
 */
public class WeChatManager {
    private static WeChatManager instance;

    /**
     * The context is ignored, and every caller shares one instance.
     */
    public static synchronized WeChatManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatManager();
        }
        return instance;
    }

    /**
     * True when WeChat pay can be used: the hand-over is an Intent and needs no SDK. Whether the
     * WeChat app is installed is the caller's own check (it tells the user when it is not).
     */
    public boolean isUseful(Context context) {
        return true;
    }

    public void startWXPlug(Activity activity, String tokenId) {
        // The token is URL-encoded, so characters such as & or = cannot break the query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://app/pay?tokenId=" + Uri.encode(tokenId)));
        // With the package fixed, startActivity throws ActivityNotFoundException when WeChat is
        // absent.
        intent.setPackage("com.tencent.mm");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}

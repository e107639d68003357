// Stand-in for the channel SDK (QuickSDK sign-in and billing): channel information; the
// stand-in is no real channel and reports channel type 0.
package com.quicksdk;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        return 0;
    }
}

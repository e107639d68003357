/*
 * A process-wide click throttle: a click is accepted only when at least 800 ms of elapsed realtime
 * have passed since the last accepted one, and rejected clicks do not restart the interval.
 */
package com.raldeto.maiysdk.util;

import android.os.SystemClock;

public class ClickUtils {

    private static final long MIN_INTERVAL = 800;
    /**
     * Starting at minus the interval lets the very first call pass even when elapsed time is still
     * 0.
     */
    private static long lastClickTime = -MIN_INTERVAL;

    /**
     * 防快速点击：距上次被接受的点击超过间隔时返回 true（接受本次点击），否则返回 false
     */
    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // now < lastClickTime：时钟被重置过（如测试环境），视为新的点击
        if (now - lastClickTime >= MIN_INTERVAL || now < lastClickTime) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}

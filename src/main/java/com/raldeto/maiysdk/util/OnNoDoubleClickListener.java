/*
 * Forwards a click to onNoDoubleClick at most once per 800 ms. The time comes from
 * elapsedRealtime, so wall-clock changes have no effect.
 */
package com.raldeto.maiysdk.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：距上次被接受的点击不足间隔时忽略
 */
public abstract class OnNoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 800;
    /**
     * Starting at -MIN_INTERVAL lets the first click through even when elapsedRealtime is small:
     * at now = 0, 0 - (-800) = 800 >= 800.
     */
    private long lastClickTime = -MIN_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Rejected clicks leave lastClickTime unchanged. Taps at 0, 500 and 900 ms therefore fire
        // at 0 and 900.
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}

// Stand-in for the channel SDK (QuickSDK sign-in and billing): the channel's splash screen. It
// shows a plain screen in getBackgroundColor() for a short while, then calls onSplashStop().
package com.quicksdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class QuickSdkSplashActivity extends Activity {
    /** How long the splash stays up before onSplashStop(), in ms. */
    public static final long SPLASH_MILLIS = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    onSplashStop();
                }
            }
        }, SPLASH_MILLIS);
    }

    public int getBackgroundColor() {
        return Color.WHITE;
    }

    public void onSplashStop() {
    }
}

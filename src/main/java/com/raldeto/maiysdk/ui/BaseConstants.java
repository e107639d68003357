/*
 * Static UI state shared by the SDK screens: the panel animation length, and which side the
 * landscape panel sits on, left by default.
 */
package com.raldeto.maiysdk.ui;

/**
 * SDK 界面共用的状态
 */
public class BaseConstants {

    /** 面板滑动动画时长（毫秒），也是切换按钮的防抖间隔 */
    public static int animDuration = 300;

    /** 横屏面板位置：true 靠右，false 靠左 */
    private static boolean position = false;

    public static boolean getPosition() {
        return position;
    }

    public static void setPosition(boolean right) {
        position = right;
    }
}

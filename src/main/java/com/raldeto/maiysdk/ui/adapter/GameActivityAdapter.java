/*
 * Reuses the daily activity adapter unchanged and only passes the context to it.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;

/**
 * 游戏活动列表：行与数据都与今日活动列表相同
 */
public class GameActivityAdapter extends MLDayOneActivityAdapter {

    public GameActivityAdapter(Context context) {
        super(context);
    }
}

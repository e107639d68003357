/*
 * Adds only a name to ExpandListView, so it measures to full content height in the same way. Only
 * the one- and two-argument constructors are offered.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.util.AttributeSet;

import com.raldeto.maiysdk.widget.ExpandListView;

/**
 * 按全部内容高度测量的 ListView（与 ExpandListView 相同，布局中以此名使用）
 */
public class MyListView extends ExpandListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

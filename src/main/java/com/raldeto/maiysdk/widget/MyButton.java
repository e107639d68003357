/*
 * A plain Button subclass with the three standard view constructors, so layouts can inflate it
 * with or without a default style attribute.
 */
package com.raldeto.maiysdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * SDK 按钮
 */
public class MyButton extends Button {

    public MyButton(Context context) {
        super(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

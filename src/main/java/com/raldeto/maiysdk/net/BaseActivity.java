/*
 * Base for plain SDK activities that fixes the startup order: the activity is stored as mContext,
 * then createContentView sets the layout, then initView looks up views in it.
 */
package com.raldeto.maiysdk.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * SDK 普通 Activity 基类：onCreate 中先 createContentView，再 initView
 */
public abstract class BaseActivity extends Activity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        createContentView(savedInstanceState);
        initView();
    }

    protected abstract void createContentView(Bundle savedInstanceState);

    protected abstract void initView();
}

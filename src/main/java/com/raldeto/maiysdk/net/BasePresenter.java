package com.raldeto.maiysdk.net;

import android.content.Context;

/**
 * Base of the screens' presenters. BasesFragment attaches the fragment (the View) before
 * initView() runs.
 */
public abstract class BasePresenter<V> {
    protected Context mContext;
    protected V mView;

    /**
     * BasesFragment.onCreate calls this; both fields stay null until then.
     */
    public void attach(Context context, V view) {
        mContext = context;
        mView = view;
    }
}

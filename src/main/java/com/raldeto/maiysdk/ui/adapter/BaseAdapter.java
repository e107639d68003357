/*
 * Gives each subclass the context and a LayoutInflater built from it once in the constructor, so
 * getView can inflate rows without looking them up again. The empty removeItem and clearData
 * bodies mean subclasses must override them to change any data.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * 列表适配器基类：保存上下文和布局填充器。子类各自持有带类型的数据列表，
 * 并各自声明 addData，按需覆盖 removeItem / clearData（基类没有数据，这两个方法什么也不做）。
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {
    protected Context mContext;
    protected LayoutInflater layoutInflater;

    public BaseAdapter(Context context) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void removeItem(int position) {
    }

    public void clearData() {
    }
}

package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：保存上下文和布局填充器。子类各自持有带类型的数据列表，
 * 并各自声明 addData，覆盖 removeItem / clearData 时先调用 super。
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {
    protected Context mContext;
    protected LayoutInflater layoutInflater;
    private List<Object> baseDatas = new ArrayList<>();

    public BaseAdapter(Context context) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void removeItem(int position) {
        if (position >= 0 && position < baseDatas.size()) {
            baseDatas.remove(position);
        }
    }

    public void clearData() {
        baseDatas.clear();
    }
}

/*
 * Backs a ViewPager with the fragment list passed in. Page lookup and page count both read that
 * list directly, because the constructor keeps the reference rather than copying it.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面适配器，页面即传入的 Fragment 列表
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mListFragment;

    public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.mListFragment = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mListFragment.get(position);
    }

    @Override
    public int getCount() {
        return mListFragment.size();
    }
}

/*
 * Shows four gift pages in a ViewPager under four tab labels and keeps the highlighted label in
 * step with the shown page. initView finds the views and highlights the first tab, binds the label
 * clicks, then fills the page list and attaches a new adapter over it. Label taps and page swipes
 * both go through checkNav, which repaints only when the position changes.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.adapter.FragmentAdapter;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MLMainGiftFragment extends BasesFragment implements View.OnClickListener {
    private View rootView;//总视图

    private TextView tv_gift;
    private TextView tv_rechargeGift;
    private TextView tv_vipGift;
    private TextView tv_received;
    private ViewPager vp;

    List<Fragment> mListFragment = new ArrayList<>();
    FragmentAdapter pageAdapter;

    /**
     * -1 means nothing is highlighted yet, so the checkNav(0) in initViews always repaints.
     */
    int index = -1;//当前位置

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These flags are not declared here and come from BasesFragment; all three are set to true
        // before the layout is inflated.
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_main_gift"), container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        // initViews must run first: initEvent and initPager use the labels and vp it finds.
        initViews();
        initEvent();
        initPager();
    }

    protected void initViews() {
        tv_gift = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_gift"));
        tv_rechargeGift = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_rechargeGift"));
        tv_vipGift = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_vipGift"));
        tv_received = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_received"));
        vp = (ViewPager) rootView.findViewById(ResourceUtil.getId(getActivity(), "vp"));
        checkNav(0);
    }

    private void initEvent() {
        tv_gift.setOnClickListener(this);
        tv_rechargeGift.setOnClickListener(this);
        tv_vipGift.setOnClickListener(this);
        tv_received.setOnClickListener(this);
    }

    private void initPager() {
        // Positions 0 to 3 map to tv_gift, tv_rechargeGift, tv_vipGift and tv_received; checkNav
        // and onClick use the same numbers, so the order here must match them.
        mListFragment.add(new MLAllGiftFragment("general"));
        mListFragment.add(new MLAllGiftFragment("recharge"));
        mListFragment.add(new MLAllGiftFragment("vip"));
        mListFragment.add(new MLAllGiftFragment(""));
        // The adapter is built over the list just filled, so each page's position is its index in
        // mListFragment.
        pageAdapter = new FragmentAdapter(getChildFragmentManager(), mListFragment);
        vp.setAdapter(pageAdapter);
        vp.setCurrentItem(0);
        // ViewPager raises a limit below 1 to 1, so neighbours of the shown page stay created.
        vp.setOffscreenPageLimit(0);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // After a tab tap this call finds index already equal and does nothing, since
                // onClick ran checkNav first.
                checkNav(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void checkNav(int pos) {
        if (index != pos) {
            index = pos;
            // All four labels are reset to white, then only the one at index is tinted, yellow for
            // agent flag 0 and blue otherwise; for example index 2 with flag 0 leaves three white
            // labels and a yellow tv_vipGift.
            tv_gift.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_white")));
            tv_rechargeGift.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_white")));
            tv_vipGift.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_white")));
            tv_received.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_white")));
            if (DataUtil.getAgentFlag(getActivity()) == 0) {
                switch (index) {
                    case 0:
                        tv_gift.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_yellow")));
                        break;
                    case 1:
                        tv_rechargeGift.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_yellow")));
                        break;
                    case 2:
                        tv_vipGift.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_yellow")));
                        break;
                    case 3:
                        tv_received.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_yellow")));
                        break;
                }
            } else {
                switch (index) {
                    case 0:
                        tv_gift.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_blue")));
                        break;
                    case 1:
                        tv_rechargeGift.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_blue")));
                        break;
                    case 2:
                        tv_vipGift.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_blue")));
                        break;
                    case 3:
                        tv_received.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_blue")));
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Labels are matched by view id; setCurrentItem with false jumps without animation, and an
        // id matching none of the four labels is ignored.
        if (tv_gift.getId() == v.getId()) {
            checkNav(0);
            vp.setCurrentItem(0, false);
        } else if (tv_rechargeGift.getId() == v.getId()) {
            checkNav(1);
            vp.setCurrentItem(1, false);
        } else if (tv_vipGift.getId() == v.getId()) {
            checkNav(2);
            vp.setCurrentItem(2, false);
        } else if (tv_received.getId() == v.getId()) {
            checkNav(3);
            vp.setCurrentItem(3, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    /**
     * 销毁资源
     */
    private void recycling() {
        // Drops the views, page list and adapter once the fragment is destroyed.
        rootView = null;
        tv_gift = null;
        tv_rechargeGift = null;
        tv_vipGift = null;
        tv_received = null;
        vp = null;
        mListFragment = null;
        pageAdapter = null;
    }
}

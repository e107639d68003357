/*
 * Hosts the three rebate pages (apply, records, guide) in a ViewPager, with three text tabs above
 * it. Tab taps and page swipes both go through checkNav, which uses index to repaint only when the
 * selected position changes. It highlights the selected tab in the theme colour and turns the
 * other tabs white.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.adapter.FragmentAdapter;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MLApplyRebateFragment extends BasesFragment implements View.OnClickListener {

    private View rootView;
    private ImageView img_back;
    private TextView tv_applyRebate;
    private TextView tv_applyRebateRecord;
    private TextView tv_applyRebateGuide;
    private ViewPager vp;

    MLMainActivity mainActivity;
    List<Fragment> mListFragment = new ArrayList<>();
    FragmentAdapter pageAdapter;

    /**
     * Starting at -1 makes the first checkNav(0) differ from index and paint the tabs.
     */
    int index = -1;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                ResourceUtil.getLayoutId(getActivity(), "ml_fragment_apply_rebate"), container,
                false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        initViews();
        initEvent();
        initPager();
    }

    private void initViews() {
        mainActivity = (MLMainActivity) getActivity();
        img_back = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        tv_applyRebate = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_applyRebate"));
        tv_applyRebateRecord = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_applyRebateRecord"));
        tv_applyRebateGuide = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_applyRebateGuide"));
        vp = (ViewPager) rootView.findViewById(ResourceUtil.getId(getActivity(), "vp"));
        // This runs before the pager is built, so the first tab is highlighted from the start.
        checkNav(0);
    }

    private void initEvent() {

        img_back.setOnClickListener(this);
        tv_applyRebate.setOnClickListener(this);
        tv_applyRebateRecord.setOnClickListener(this);
        tv_applyRebateGuide.setOnClickListener(this);
    }

    /**
     * 初始化设置
     */
    private void initPager() {
        mListFragment.add(new MLApplyRebateListFragment());
        mListFragment.add(new MLApplyRebateRecordFragment());
        mListFragment.add(new MLApplyRebateLGuideFragment());

        // The child fragment manager makes the three pages belong to this fragment rather than to
        // the host activity.
        pageAdapter = new FragmentAdapter(getChildFragmentManager(), mListFragment);
        vp.setAdapter(pageAdapter);
        vp.setCurrentItem(0);
        // ViewPager treats a limit below 1 as 1, so the pages next to the current one are still
        // created ahead of time.
        vp.setOffscreenPageLimit(0);
        // A swipe reaches checkNav through onPageSelected, which keeps the tab colours in step
        // with the visible page.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                checkNav(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 导航选择函数
     */
    private void checkNav(int pos) {
        // A tap on tab 1 calls checkNav(1) and then setCurrentItem(1), whose onPageSelected(1)
        // hits this guard and changes nothing.
        if (index != pos) {
            index = pos;
            //设置全部为白色
            tv_applyRebate.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_white")));
            tv_applyRebateRecord.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_white")));
            tv_applyRebateGuide.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_white")));
            // An agent flag of 0 highlights in yellow, and any other value in blue; positions
            // outside 0 to 2 leave all tabs white.
            if (DataUtil.getAgentFlag(getActivity()) == 0) {
                switch (index) {
                    case 0:
                        tv_applyRebate.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_yellow")));
                        break;
                    case 1:
                        tv_applyRebateRecord.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_yellow")));
                        break;
                    case 2:
                        tv_applyRebateGuide.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_yellow")));
                        break;
                    default:
                        break;
                }
            } else {
                switch (index) {
                    case 0:
                        tv_applyRebate.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_blue")));
                        break;
                    case 1:
                        tv_applyRebateRecord.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_blue")));
                        break;
                    case 2:
                        tv_applyRebateGuide.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_blue")));
                        break;
                    default:
                        break;
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (img_back.getId() == v.getId()) {
            mainActivity.removeLastFragment();
        } else if (tv_applyRebate.getId() == v.getId()) {             //申请返利
            checkNav(0);
            // Passing false switches pages without the scroll animation.
            vp.setCurrentItem(0,false);
        } else if (tv_applyRebateRecord.getId() == v.getId()) {             //返利记录
            checkNav(1);
            vp.setCurrentItem(1,false);
        } else if (tv_applyRebateGuide.getId() == v.getId()) {             //返利指南
            checkNav(2);
            vp.setCurrentItem(2,false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycling();
    }

    private void recycling() {
        img_back = null;
        tv_applyRebate = null;
        tv_applyRebateRecord = null;
        tv_applyRebateGuide = null;
        vp = null;
        // Once the list and adapter are nulled here, the pager cannot be rebuilt without going
        // through initView again.
        mListFragment = null;
        pageAdapter = null;

    }

}

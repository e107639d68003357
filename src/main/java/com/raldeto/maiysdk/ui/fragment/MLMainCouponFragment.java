/*
 * Hosts two coupon pages in a ViewPager under two tab labels, keeping the highlighted label and
 * the shown page in step. The view is inflated once and reused; each onCreateView finds the views,
 * binds clicks and builds a new adapter over the same page list. A tap on a label and a swipe both
 * end in checkNav, whose index guard makes a second call for the same position do nothing.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.adapter.FragmentAdapter;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MLMainCouponFragment extends Fragment implements View.OnClickListener {
    private View rootView;//总视图
    private TextView tv_couponList;
    private TextView tv_myCoupon;
    private ViewPager vp;

    List<Fragment> mListFragment = new ArrayList<>();
    FragmentAdapter pageAdapter;

    /**
     * Starts at -1 so the first checkNav(0) always repaints; afterwards it holds the highlighted
     * tab.
     */
    int index = -1;//当前位置

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A rootView kept from an earlier onCreateView is returned again instead of inflating a
        // new one.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_main_coupon"), container, false);
        }
        initView();
        initEvent();
        initPager();
        return rootView;
    }

    private void initView() {
        tv_couponList = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_couponList"));
        tv_myCoupon = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_myCoupon"));
        vp = (ViewPager) rootView.findViewById(ResourceUtil.getId(getActivity(), "vp"));
        checkNav(0);
    }

    private void initEvent() {
        tv_couponList.setOnClickListener(this);
        tv_myCoupon.setOnClickListener(this);
    }

    private void initPager(){
        // The pair of pages is made once; a recreated view reuses it.
        if (mListFragment.isEmpty()) {
            // Page 0 pairs with tv_couponList and page 1 with tv_myCoupon, matching the positions
            // used in checkNav and onClick.
            mListFragment.add(new MLCouponListFragment("voucher"));
            mListFragment.add(new MLCouponListFragment("myvoucher"));
        }
        pageAdapter = new FragmentAdapter(getChildFragmentManager(), mListFragment);
        vp.setAdapter(pageAdapter);
        vp.setCurrentItem(0);
        // ViewPager raises a limit below 1 to 1, so the page next to the current one is still
        // kept.
        vp.setOffscreenPageLimit(0);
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

    private void checkNav(int pos) {
        if (index != pos) {
            index = pos;
            // Both labels go white first, then only the selected one is tinted: yellow for agent
            // flag 0, blue otherwise; a position other than 0 or 1 leaves both white.
            tv_couponList.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_white")));
            tv_myCoupon.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_white")));
            if (DataUtil.getAgentFlag(getActivity()) == 0) {
                switch (index) {
                    case 0:
                        tv_couponList.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_yellow")));
                        break;
                    case 1:
                        tv_myCoupon.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_yellow")));
                        break;
                }
            } else {
                switch (index) {
                    case 0:
                        tv_couponList.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_blue")));
                        break;
                    case 1:
                        tv_myCoupon.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_blue")));
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // checkNav runs before setCurrentItem so that any onPageSelected call it triggers finds
        // index already equal and returns; false switches pages without the scroll animation.
        if (tv_couponList.getId() == v.getId()) {
            checkNav(0);
            vp.setCurrentItem(0, false);
        } else if (tv_myCoupon.getId() == v.getId()) {
            checkNav(1);
            vp.setCurrentItem(1, false);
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
        // Clears the views, the page list and the adapter once the fragment is destroyed.
        rootView = null;
        tv_couponList = null;
        tv_myCoupon = null;
        vp = null;
        mListFragment = null;
        pageAdapter = null;
    }
}

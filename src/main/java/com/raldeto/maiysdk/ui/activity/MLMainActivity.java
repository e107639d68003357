/*
 * Runs the SDK's main panel: a root layout rl holding a panel ll, with four lazily created tab
 * fragments (coupon, gift, activity, mine) and a nav list that picks among them. mListFragment
 * works as a stack whose last entry is the fragment on top: setTabSelection moves a tab to the
 * end, addFragment pushes a detail fragment, removeLastFragment pops it, and onResume and
 * switchNavUI read the top. In portrait one four-column grid holds the nav. In landscape two
 * vertical columns hold it, and BaseConstants.getPosition() picks which column shows and which
 * side the panel sits on; togglePosition slides the panel when that flag flips. putAway slides
 * everything off the bottom before finishing or opening a detail activity, and a display listener
 * re-applies the landscape layout on rotation.
 */
package com.raldeto.maiysdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.KefuInfo;
import com.raldeto.maiysdk.bean.MainNavBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.ui.adapter.MLMainNavAdapter;
import com.raldeto.maiysdk.ui.fragment.MLMainActivityFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainCouponFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainGiftFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainMineFragment;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：    Maiysdk主界面
 */

public class MLMainActivity extends BasesActivity implements View.OnClickListener {
    /**
     * Root view: a tap on it closes the panel, and putAway slides it down off screen.
     */
    RelativeLayout rl;
    /**
     * The panel itself: togglePosition slides it sideways and DealViewUtil places it on the chosen
     * side.
     */
    LinearLayout ll;
    /**
     * Stays null with the portrait layout, so switchUI and onClick test it for null to mean
     * "landscape layout loaded".
     */
    ImageView img_switch;
    ImageView img_emptyGuide;
    RecyclerView rv_nav;
    RecyclerView rv_navLeft;
    RecyclerView rv_navRight;
    /**
     * Portrait adapter; navAdapterLeft and navAdapterRight are the landscape pair and are kept on
     * the same selection.
     */
    MLMainNavAdapter navAdapter;
    MLMainNavAdapter navAdapterLeft;
    MLMainNavAdapter navAdapterRight;

    /**
     * Fragment stack: the last element is the visible one. Every method that reads the last
     * element needs at least one entry, which setTabSelection(0) in createContentView provides.
     */
    List<Fragment> mListFragment = new ArrayList<Fragment>();
    // 防快速点击
    long clickTime = 0;

    /**
     * Shared by every method here and replaced by each beginTransaction, including the ones inside
     * hideFragments, so callers begin their own transaction after hideFragments returns.
     */
    FragmentTransaction transaction;
    /**
     * Tab fragments stay null until their tab is first chosen; setTabSelection then creates each
     * one at most once for this activity.
     */
    MLMainCouponFragment couponFragment;
    MaiySDKManager maiySDKManager;
    MLMainGiftFragment giftFragment;
    MLMainActivityFragment activityFragment;
    MLMainMineFragment mineFragment;

    /**
     * Last nav position reported by an adapter callback, -1 before any tap; setTabSelection's
     * parameter of the same name shadows it.
     */
    int index = -1;
    /**
     * Kept so onDestroy can unregister the same listener instance.
     */
    DisplayManager.DisplayListener mDisplayListener;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        // Enter/exit animation and layout are looked up by resource name through ResourceUtil
        // rather than R constants.
        overridePendingTransition(ResourceUtil.getAnim(MLMainActivity.this, "activity_right_in"), ResourceUtil.getAnim(MLMainActivity.this, "activity_right_out"));
        setContentView(ResourceUtil.getLayoutId(MLMainActivity.this, "ml_activity_main"));
        // Order matters: the views must exist before initEvent attaches listeners, and
        // setTabSelection(0) must run so mListFragment is non-empty before onResume reads its top.
        initView();
        initEvent();
        setTabSelection(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the panel as open on the shared manager instance.
        maiySDKManager.isOpen = true;
        // switchUI returns at once without img_switch, so this only has an effect with the
        // landscape layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 适配横屏
            switchUI();
        }
        // Re-shows the fragment at the end of mListFragment in its own transaction.
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(mListFragment.get(mListFragment.size() - 1));
        transaction.commit();
        Log.i("---mfp---", "主界面 onResume");

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            Log.i("mfp - MLMainActivity", String.valueOf(Configuration.ORIENTATION_LANDSCAPE));
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("mfp  -MLMainActivity", String.valueOf(Configuration.ORIENTATION_PORTRAIT));
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initView() {
        // lp and params filled here are used by inherited code; lp is the live window attributes
        // object.
        maiySDKManager = MaiySDKManager.getInstance(MLMainActivity.this);
        lp = getWindow().getAttributes();
        img_emptyGuide = (ImageView) findViewById(ResourceUtil.getId(this, "img_emptyGuide"));
        rl = (RelativeLayout) findViewById(ResourceUtil.getId(this, "rl"));
        ll = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll"));
        // Landscape and portrait use different layouts. img_switch, rv_navLeft and rv_navRight are
        // only found in landscape, and rv_nav only in portrait. The device can turn later without a
        // new layout, so code that touches them checks that they were found, not the orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            img_switch = (ImageView) findViewById(ResourceUtil.getId(this, "img_switch"));
            rv_navLeft = (RecyclerView) findViewById(ResourceUtil.getId(this, "rv_navLeft"));
            rv_navRight = (RecyclerView) findViewById(ResourceUtil.getId(this, "rv_navRight"));
            initNavLand();
        } else {
            rv_nav = (RecyclerView) findViewById(ResourceUtil.getId(this, "rv_nav"));
            initNav();
        }

        // The cast needs ll's parent to be a RelativeLayout; any other parent type throws
        // ClassCastException.
        params = (RelativeLayout.LayoutParams) ll.getLayoutParams();
    }


    private void initEvent() {
        rl.setOnClickListener(this);
        ll.setOnClickListener(this);
        // img_switch is null in portrait, so its listener is only set when the landscape views
        // were looked up.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            img_switch.setOnClickListener(this);
        }
        mDisplayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {

            }

            @Override
            public void onDisplayChanged(int displayId) {
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // Only ROTATION_90 and ROTATION_270, the landscape rotations, re-run switchUI;
                // turning to 0 or 180 leaves the views as they are.
                int angle = display.getRotation();
                switch (angle) {
                    case Surface.ROTATION_0:
                        break;
                    case Surface.ROTATION_90:
                        switchUI();
                        break;
                    case Surface.ROTATION_180:
                        break;
                    case Surface.ROTATION_270:
                        switchUI();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDisplayRemoved(int displayId) {

            }
        };
        DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        // The listener is registered on a Handler for the current thread, so the callbacks run on
        // the UI thread and may touch views. onDestroy unregisters it.
        displayManager.registerDisplayListener(mDisplayListener, new Handler());
    }

    private void initNavLand() {
        // Tab order coupon, gift, activity, mine matches setTabSelection's cases 0 to 3, so the
        // adapter position can be passed straight through. Each bean has a label and gray, yellow
        // and blue icon ids.
        List<MainNavBean> mListNav = new ArrayList<>();
        mListNav.add(new MainNavBean("代金券",
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_coupon_gray"),
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_coupon_yellow"),
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_coupon_blue")));
        mListNav.add(new MainNavBean("礼包",
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_gift_gray"),
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_gift_yellow"),
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_gift_blue")));
        mListNav.add(new MainNavBean("活动",
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_activity_gray"),
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_activity_yellow"),
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_activity_blue")));
        mListNav.add(new MainNavBean("我的",
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_mine_gray"),
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_mine_yellow"),
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_mine_blue")));
        LinearLayoutManager llm01 = new LinearLayoutManager(MLMainActivity.this);
        llm01.setOrientation(LinearLayoutManager.VERTICAL);
        rv_navLeft.setLayoutManager(llm01);
        // Both columns share one list and pass true for the landscape style. A tap in either
        // column updates both adapters, so after a side switch the column that appears shows the
        // same selection.
        navAdapterLeft = new MLMainNavAdapter(MLMainActivity.this, mListNav, true, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {

                // The callback object is unboxed as an Integer position; any other type throws
                // ClassCastException.
                index = (int) object;
                navAdapterRight.updata(index);
                navAdapterLeft.updata(index);

                setTabSelection(index);
            }
        });
        rv_navLeft.setAdapter(navAdapterLeft);
        LinearLayoutManager llm02 = new LinearLayoutManager(MLMainActivity.this);
        llm02.setOrientation(LinearLayoutManager.VERTICAL);
        rv_navRight.setLayoutManager(llm02);
        navAdapterRight = new MLMainNavAdapter(MLMainActivity.this, mListNav, true, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                index = (int) object;
                navAdapterRight.updata(index);
                navAdapterLeft.updata(index);
                setTabSelection(index);
            }
        });
        rv_navRight.setAdapter(navAdapterRight);
    }


    private void initNav() {
        // Same four tabs and order as initNavLand, so the positions map to the same
        // setTabSelection cases.
        List<MainNavBean> mListNav = new ArrayList<>();
        mListNav.add(new MainNavBean("代金券",
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_coupon_gray"),
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_coupon_yellow"),
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_coupon_blue")));
        mListNav.add(new MainNavBean("礼包",
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_gift_gray"),
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_gift_yellow"),
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_gift_blue")));
        mListNav.add(new MainNavBean("活动",
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_activity_gray"),
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_activity_yellow"),
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_activity_blue")));
        mListNav.add(new MainNavBean("我的",
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_mine_gray"),
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_mine_yellow"),
                ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_mine_blue")));
        // Span count 4 with four items puts all tabs in one row.
        GridLayoutManager glm = new GridLayoutManager(MLMainActivity.this, 4);
        glm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_nav.setLayoutManager(glm);
        // false selects the portrait style; only this single adapter needs its selection updated.
        navAdapter = new MLMainNavAdapter(MLMainActivity.this, mListNav, false, new OnCallBackListener() {
            @Override
            public void callBack(Object object) {
                index = (int) object;
                navAdapter.updata(index);
                setTabSelection(index);
            }
        });
        rv_nav.setAdapter(navAdapter);
    }


    /**
     * 初始化 指定 Fragment
     */
    @SuppressLint("CommitTransaction")
    public void setTabSelection(int index) {
        // First hides every fragment in the stack, each in its own committed transaction. Then, in
        // one new transaction, it adds the chosen tab to the container "fl" on first use or shows
        // it again. The tab is moved to the end of mListFragment so it becomes the top: with
        // [coupon, gift], selecting 0 gives [gift, coupon]. Pushed detail fragments stay in the
        // list, hidden. An index outside 0 to 3 leaves everything hidden and commits an empty
        // transaction.
        hideFragments();
        transaction = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                if (null == couponFragment) {
                    couponFragment = new MLMainCouponFragment();
                    transaction.add(ResourceUtil.getId(MLMainActivity.this, "fl"), couponFragment);
                    mListFragment.add(couponFragment);
                } else {
                    transaction.show(couponFragment);
                    // Remove-then-add moves the tab to the top; a tab is never in the list twice,
                    // because the null check above only adds it once.
                    mListFragment.remove(couponFragment);
                    mListFragment.add(couponFragment);
                }

                break;
            case 1:
                if (null == giftFragment) {
                    giftFragment = new MLMainGiftFragment();
                    transaction.add(ResourceUtil.getId(MLMainActivity.this, "fl"), giftFragment);
                    mListFragment.add(giftFragment);
                } else {
                    transaction.show(giftFragment);
                    mListFragment.remove(giftFragment);
                    mListFragment.add(giftFragment);
                }
                break;
            case 2:
                if (null == activityFragment) {
                    activityFragment = new MLMainActivityFragment();
                    transaction.add(ResourceUtil.getId(MLMainActivity.this, "fl"), activityFragment);
                    mListFragment.add(activityFragment);
                } else {
                    transaction.show(activityFragment);
                    mListFragment.remove(activityFragment);
                    mListFragment.add(activityFragment);
                }
                break;
            case 3:
                if (null == mineFragment) {
                    mineFragment = new MLMainMineFragment();
                    transaction.add(ResourceUtil.getId(MLMainActivity.this, "fl"), mineFragment);
                    mListFragment.add(mineFragment);
                } else {
                    transaction.show(mineFragment);
                    // The mine tab is refreshed each time it is shown again; on first creation
                    // setData is not called here.
                    mineFragment.setData();
                    mListFragment.remove(mineFragment);
                    mListFragment.add(mineFragment);
                }
                break;
        }
        transaction.commit();
    }

    private void hideFragments() {
        // An empty list commits nothing. Each hide is its own commit, and the field transaction
        // ends up holding the last one.
        for (Fragment fragment : mListFragment) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragment).commit();
        }
    }

    private void togglePosition() {
        // Slide distance is the screen width minus 360dp, positive (right) when the new position
        // flag is true and negative (left) otherwise. For example, a 1920 px wide screen at
        // density 3 gives 360dp = 1080 px, so toX is 840 or -840.
        int fromX;
        int toX;
        if (BaseConstants.getPosition()) {
            fromX = 0;
            toX = DisplayUtil.getScreenWidth(MLMainActivity.this) -
                    DisplayUtil.dip2px(360f, MLMainActivity.this);
        } else {
            fromX = 0;
            toX = -(DisplayUtil.getScreenWidth(MLMainActivity.this) -
                    DisplayUtil.dip2px(360f, MLMainActivity.this));
        }
        // Flips the nav columns at once, before the slide starts.
        switchNavUI();
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        translateAnimation.setDuration(BaseConstants.animDuration);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // A TranslateAnimation only moves the drawing, not the layout, so without fillAfter the
        // panel would snap back. The end listener clears it and switchUI then lays the panel out
        // on the new side.
        ll.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll.clearAnimation();
                switchUI();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void switchUI() {
        if (img_switch == null) {
            return;
        }
        // The rotation read here is not used by the rest of the method.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int angle = display.getRotation();
        // The position flag picks the side passed to DealViewUtil for the panel, the switch arrow
        // and the empty-guide image. It also picks the arrow icon, with agent flag 0 choosing the
        // default icon and any other value the blue one.
        if (BaseConstants.getPosition()) {
            DealViewUtil.setView(MLMainActivity.this, ll, true);
            DealViewUtil.setViewArrow(MLMainActivity.this, ll, img_switch, true);
            DealViewUtil.setTipsView(MLMainActivity.this, img_emptyGuide, true);
            if (DataUtil.getAgentFlag(mContext) == 0) {
                img_switch.setImageResource(ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_switch_left"));
            } else {
                img_switch.setImageResource(ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_switch_left_blue"));
            }
            switchNavUI();
        } else {
            DealViewUtil.setView(MLMainActivity.this, ll, false);
            DealViewUtil.setViewArrow(MLMainActivity.this, ll, img_switch, false);
            DealViewUtil.setTipsView(MLMainActivity.this, img_emptyGuide, false);
            if (DataUtil.getAgentFlag(mContext) == 0) {
                img_switch.setImageResource(ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_switch_right"));
            } else {
                img_switch.setImageResource(ResourceUtil.getMipapId(MLMainActivity.this, "ml_ic_switch_right_blue"));
            }
            switchNavUI();
        }
    }

    private void switchNavUI() {
        // A null rv_navLeft means the portrait layout is loaded, and then nothing changes.
        if (rv_navLeft != null) {
            // The nav columns are only shown while one of the four tab fragments is on top. When a
            // pushed detail fragment is on top, both columns are hidden. This runs only with the
            // landscape layout because the columns exist only there.
            if (mListFragment.get(mListFragment.size() - 1) instanceof MLMainCouponFragment ||
                    mListFragment.get(mListFragment.size() - 1) instanceof MLMainGiftFragment ||
                    mListFragment.get(mListFragment.size() - 1) instanceof MLMainActivityFragment ||
                    mListFragment.get(mListFragment.size() - 1) instanceof MLMainMineFragment) {
                // Only the column for the current side is shown: position true shows the right
                // column, false shows the left one.
                if (BaseConstants.getPosition()) {
                    rv_navLeft.setVisibility(View.GONE);
                    rv_navRight.setVisibility(View.VISIBLE);
                } else {
                    rv_navLeft.setVisibility(View.VISIBLE);
                    rv_navRight.setVisibility(View.GONE);
                }
            } else {
                rv_navLeft.setVisibility(View.GONE);
                rv_navRight.setVisibility(View.GONE);
            }
        }
    }

    public void putAway(final int type, final String key) {
        // Slides rl down by the screen height. When it ends, displayWindow(0f) is applied and
        // then, after 300 ms, type 0 finishes the activity and type 2 opens the FAQ detail screen.
        // Any other type leaves the panel slid away without finishing.
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, DisplayUtil.getHeight(MLMainActivity.this));
        translateAnimation.setDuration(BaseConstants.animDuration);
        translateAnimation.setFillBefore(true);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rl.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                displayWindow(0f);
                rl.clearAnimation();
                // The Handler is created inside the animation callback on the UI thread, so the
                // delayed action also runs there.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (type == 0) {
                            finish();
                        } else {
                            if (2 == type) {
                                Intent intent = new Intent(mContext, MLServiceIssuesDetailsActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("type", 1);
                                // key must be JSON for a KefuInfo.FaqBean when type is 2; Gson
                                // throws JsonSyntaxException on malformed text. For type 0 key is
                                // never read.
                                intent.putExtra("faqBeans", new Gson().fromJson(key, KefuInfo.FaqBean.class));
                                startActivity(intent);
                            }
                        }
                    }
                }, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back runs the slide-down first and putAway then finishes the
        // activity, instead of closing it at once.
        putAway(0, "");
    }

    @Override
    public void onClick(View view) {
        // 横屏时切换面板左右位置
        if (img_switch != null) {
            // The id check keeps other views from toggling the side; the time check drops taps
            // that come while the slide animation is still running.
            if (img_switch.getId() == view.getId() && (System.currentTimeMillis() - clickTime) > BaseConstants.animDuration) {
                clickTime = System.currentTimeMillis();
                // Flips the global side flag before togglePosition, which reads the new value to
                // pick the slide direction.
                BaseConstants.setPosition(!BaseConstants.getPosition());
                togglePosition();
            }
        }
        // Taps on ll match no branch here, so a tap on the panel does nothing, while a tap on rl
        // closes it.
        if (rl.getId() == view.getId()) {
            // ClickUtils.isClickAllowed() returning false means the tap came too soon after the
            // previous one, and the tap is ignored.
            if (!ClickUtils.isClickAllowed()) {
                return;
            }
            putAway(0, "");
        }
    }


    public void addFragment(Fragment fragment) {
        // Pushes a detail fragment: it hides the stack, adds the new fragment to "fl" and appends
        // it to mListFragment. switchNavUI then hides both landscape columns unless the pushed
        // fragment is one of the four tab types. mListFragment must not be empty.
        hideFragments();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mListFragment.get(mListFragment.size() - 1)).add(ResourceUtil.getId(MLMainActivity.this, "fl"), fragment).commit();
        mListFragment.add(fragment);
        switchNavUI();
    }

    /**
     * Pops the top fragment and shows the one below it, so it needs at least two entries; with
     * fewer, get(size - 2) throws IndexOutOfBoundsException. With [coupon, detail] the detail
     * fragment is removed, coupon is shown, the list becomes [coupon] and the nav columns come
     * back.
     */
    public void removeLastFragment() {
        hideFragments();
        transaction = getSupportFragmentManager().beginTransaction();
        // The popped fragment is removed in the same transaction, and it is dropped from the list.
        transaction.remove(mListFragment.get(mListFragment.size() - 1)).show(mListFragment.get(mListFragment.size() - 2)).commit();
        // Removes by position, not by object, so exactly the fragment removed in the transaction
        // leaves the list.
        mListFragment.remove(mListFragment.size() - 1);
        switchNavUI();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("---mfp---", "主界面 onRestart");
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.i("---mfp---", "主界面 onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("---mfp---", "主界面 onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE)).unregisterDisplayListener(mDisplayListener);
        Log.i("---mfp---", "主界面 onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("---mfp---", "主界面 onPause");

    }


    /**
     * Any string event containing "mlmainDisplay" calls displayWindow(1f), where putAway calls it
     * with 0f. A null key throws NullPointerException at contains.
     */
    public void onEventMainThread(String key) {
        if (key.contains("mlmainDisplay")) {
            //主界面 展现
            displayWindow(1f);

        }
    }
}

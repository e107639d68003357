/*
 * Shows a server-fetched list of activities and lets the user open details pages that stack in a
 * frame layout over the list. initView sets up the adapter and then requests game info
 * asynchronously. A missing or empty activity list finishes the screen; otherwise the current date
 * is stored under a preference key and the adapter is refilled. addFragment and removeLastFragment
 * keep mListFragment in step with the fragments in the frame, so only the last one is visible.
 * They also switch between the list container and the frame, and back presses pop one details page
 * at a time.
 */
package com.raldeto.maiysdk.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.interfaces.GameInfoCallBack;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.adapter.MLDayOneActivityAdapter;
import com.raldeto.maiysdk.ui.fragment.MLActivityDetailsFragment;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后展示的今日活动列表，每天只自动弹出一次
 */
public class MLLoginActivityActivity extends BasesActivity implements View.OnClickListener {
    /**
     * Container of the list; hidden while any details page is on the stack.
     */
    private LinearLayout ll_list;
    private FrameLayout fl;
    private TextView tv_close;
    private ListView lv;
    MLDayOneActivityAdapter activityAdapter;

    /**
     * Details fragments in the order they were added; the last entry is the one shown, and an
     * empty list means the activity list is visible instead.
     */
    List<Fragment> mListFragment = new ArrayList<Fragment>();

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_login_activity"));
    }

    @Override
    public void initView() {
        ll_list = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_list"));
        fl = (FrameLayout) findViewById(ResourceUtil.getId(this, "fl"));
        tv_close = (TextView) findViewById(ResourceUtil.getId(this, "tv_close"));
        lv = (ListView) findViewById(ResourceUtil.getId(this, "lv"));
        tv_close.setOnClickListener(this);

        activityAdapter = new MLDayOneActivityAdapter(this);
        lv.setAdapter(activityAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's data directly, so it refers to whatever the
                // game info callback last loaded.
                addFragment(new MLActivityDetailsFragment(1, activityAdapter.mDatas.get(position).getId()));
            }
        });

        DataRequestUtil.getInstance(this).getGameInfo(new GameInfoCallBack() {
            @Override
            public void getCallBack(GetGameInfo gameInfo) {
                // A null info, null list or empty list closes the screen before the date key is
                // written.
                if (gameInfo == null || gameInfo.getActivityList() == null || gameInfo.getActivityList().size() == 0) {
                    finish();
                    return;
                }
                // 记下今天已经展示过
                SPUtils.setSharedStringData(MLLoginActivityActivity.this, "sp_key_active", TimeUtil.formatData(TimeUtil.dateFormatYMD, System.currentTimeMillis()));
                // Clearing before adding keeps a repeated callback from duplicating rows.
                activityAdapter.clearData();
                activityAdapter.addData(gameInfo.getActivityList());
            }
        });
    }

    public void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding the previous top keeps one page visible; on the first click the stack is empty
        // and the fragment is only added.
        if (mListFragment.size() > 0) {
            transaction.hide(mListFragment.get(mListFragment.size() - 1));
        }
        // commitAllowingStateLoss commits even after the activity state has been saved, accepting
        // that the change may be lost on restore.
        transaction.add(ResourceUtil.getId(this, "fl"), fragment).commitAllowingStateLoss();
        mListFragment.add(fragment);
        ll_list.setVisibility(View.GONE);
        fl.setVisibility(View.VISIBLE);
    }

    /**
     * 移除最上面的详情页，全部移除后回到活动列表
     */
    public void removeLastFragment() {
        // With no details page open, this closes the activity instead.
        if (mListFragment.size() == 0) {
            finish();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(mListFragment.get(mListFragment.size() - 1));
        // After the top entry leaves the list, size - 1 points at the page underneath; for
        // example, with two pages, removing index 1 leaves index 0 to be shown.
        mListFragment.remove(mListFragment.size() - 1);
        if (mListFragment.size() > 0) {
            transaction.show(mListFragment.get(mListFragment.size() - 1));
        } else {
            fl.setVisibility(View.GONE);
            ll_list.setVisibility(View.VISIBLE);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the fragment stack rather than the default finish, so the activity
        // closes only once no details page remains.
        removeLastFragment();
    }

    @Override
    public void onClick(View v) {
        if (tv_close.getId() == v.getId()) {
            finish();
        }
    }
}

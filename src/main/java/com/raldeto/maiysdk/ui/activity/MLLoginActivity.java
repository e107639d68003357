/*
 * Hosts the login flow as a stack of fragments in the container fl. On first use, the
 * privacy-policy dialog must be accepted, and acceptance is saved in SharedPreferences; declining
 * closes the screen and reports a login error. After that, a saved token and username open the
 * auto-login page, otherwise the login page opens. Pages are pushed with addFragment and popped
 * with removeLastFragment or the back key, and popping the last page finishes the activity.
 */
package com.raldeto.maiysdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.raldeto.maiysdk.interfaces.IntCallBack;
import com.raldeto.maiysdk.interfaces.LoginErrorMsg;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.fragment.MLAutoLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLChooseTrumpetFragment;
import com.raldeto.maiysdk.ui.fragment.MLLoginFragment;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.DialogUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录流程的宿主界面，各个登录页面以 Fragment 栈的方式叠加
 */
public class MLLoginActivity extends BasesActivity {

    /**
     * Mirrors the fragments added to fl in order, with the top page last. It is changed only
     * inside the UI-thread runnables, which keeps it in step with the transactions.
     */
    List<Fragment> mListFragment = new ArrayList<Fragment>();
    /** The new account's picture, kept while the storage permission asked for it is pending. */
    public Bitmap accountPicture;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_login"));
    }

    @Override
    public void initView() {
        // 本机第一次打开登录时先确认隐私政策
        if ("1".equals(SPUtils.getSharedStringData(this, "sp_key_agree_privacy"))) {
            showFirstFragment();
        } else {
            DialogUtil.PrivacyPolicy(this, new IntCallBack() {
                @Override
                public void getCallBack(int type) {
                    // A value of 1 means the policy was accepted; any other value is treated as
                    // declined.
                    if (type == 1) {
                        SPUtils.setSharedStringData(MLLoginActivity.this, "sp_key_agree_privacy", "1");
                        showFirstFragment();
                    } else {
                        finish();
                        // The static listener may be unset, so the error is reported only when one
                        // exists.
                        if (MLChooseTrumpetFragment.loginlistener != null) {
                            MLChooseTrumpetFragment.loginlistener.loginError(new LoginErrorMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * 有保存的登录信息时自动登录，否则显示登录页
     */
    private void showFirstFragment() {
        // Auto-login needs both a token and a username; a token alone leads to the normal login
        // page.
        if (DataUtil.isLogin(this) && !TextUtils.isEmpty(DataUtil.getUserName(this))) {
            addFragment(new MLAutoLoginFragment());
        } else {
            addFragment(new MLLoginFragment());
        }
    }

    /**
     * 压入一个页面并隐藏当前页面；可在任意线程调用
     */
    public void addFragment(final Fragment fragment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The posted runnable can run after finish(); returning then avoids adding a page
                // to a closing activity.
                if (isFinishing()) {
                    return;
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The current top page is hidden rather than removed, so it keeps its state and
                // popping back only has to show it again.
                if (mListFragment.size() > 0) {
                    transaction.hide(mListFragment.get(mListFragment.size() - 1));
                }
                // commitAllowingStateLoss lets the push go through even after the activity state
                // was saved, at the cost of this change being lost if that state is restored.
                transaction.add(ResourceUtil.getId(MLLoginActivity.this, "fl"), fragment).commitAllowingStateLoss();
                mListFragment.add(fragment);
            }
        });
    }

    /**
     * 移除最上面的页面并显示下面的页面，没有页面时关闭界面
     */
    public void removeLastFragment() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: with only the first page left, back finishes the activity instead of
                // leaving an empty container.
                if (mListFragment.size() <= 1) {
                    finish();
                    return;
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(mListFragment.get(mListFragment.size() - 1)).show(mListFragment.get(mListFragment.size() - 2)).commitAllowingStateLoss();
                mListFragment.remove(mListFragment.size() - 1);
            }
        });
    }

    /**
     * 0 关闭登录界面；2 打开今日活动后关闭
     */
    public void putAway(int type, String key) {
        // Type 2 starts MLLoginActivityActivity before finishing; every other value only finishes.
        if (type == 2) {
            startActivity(new Intent(this, MLLoginActivityActivity.class));
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 100, and only while a picture is waiting. The picture is
        // cleared whether or not permission was granted, so it is saved at most once.
        if (requestCode == 100 && accountPicture != null) {
            // An empty grantResults, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "注册成功，您的账号密码已保存至相册", Toast.LENGTH_SHORT).show();
                DeviceUtil.saveImageToGallery(this, accountPicture);
            }
            accountPicture = null;
        }
    }

    @Override
    public void onBackPressed() {
        removeLastFragment();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token is used, so the keyboard can
            // still be hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

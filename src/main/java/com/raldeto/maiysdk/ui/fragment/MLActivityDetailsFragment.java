/*
 * Shows one activity's detail page: it asks DataRequestUtil for the entry with the given id, then
 * puts its title in the header and its HTML body into a WebView. The constructor's type decides
 * which host activity initViews casts getActivity() to, and onClick sends the back button to that
 * activity's removeLastFragment. initView sets up the views, the back listener and the WebView
 * settings before it sends the request, so all of them exist when the callback arrives. onDestroy
 * clears WebView cookies, detaches and destroys the WebView, then nulls the fields that the
 * callback checks.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.interfaces.ActivitysCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLLoginActivityActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * Lint is silenced because id and type arrive through the constructor instead of an arguments
 * Bundle.
 */
@SuppressLint("ValidFragment")
public class MLActivityDetailsFragment extends BasesFragment implements View.OnClickListener {

    private View rootView;
    private TextView tv_title;
    private ImageView img_back;
    private RelativeLayout rl;
    private ProgressBar pbar;
    private WebView webView;

    /**
     * Only one of these two is assigned, chosen by type; the other stays null for the life of the
     * fragment.
     */
    MLMainActivity mainActivity;
    MLLoginActivityActivity mlLoginActivityActivity;
    String id = "";
    private int type; //1为MLLoginActivityActivity调用，其他为MLMainActivity调用
    /**
     * The id is passed unchanged to DataRequestUtil.getActivity in initView.
     */
    public MLActivityDetailsFragment(int type, String id) {
        this.id = id;
        this.type = type;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name through ResourceUtil rather than a generated R id; the
        // view is not attached here, because the method returns it.
        rootView = inflater.inflate(
                ResourceUtil.getLayoutId(getActivity(), "ml_fragment_activity_details"), container,
                false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    /**
     * 必須實現此方法
     */
    @Override
    protected void initView() {
        // initViews must run first, because initEvent and initWebView use the img_back and webView
        // fields that it fills.
        initViews();
        initEvent();
        initWebView();
        // The title and HTML body come from the callback, not from a URL; until it returns, the
        // page stays empty. A reply that comes after the page closed finds no views and is dropped.
        DataRequestUtil.getInstance(mContext).getActivity(id, new ActivitysCallBack() {
            @Override
            public void getCallBack(MemberInfo memberInfo) {
                // tv_title and webView are nulled together in recycling, so checking one of them
                // covers both.
                if (tv_title == null) {
                    return;
                }
                tv_title.setText(memberInfo.getTitle());
                // The charset is given in the MIME type, and the encoding argument is null; the
                // body is loaded without a base URL.
                webView.loadData(memberInfo.getContent(), "text/html; charset=UTF-8", null);
            }
        });
    }

    private void initViews() {
        // A type of 1 expects a MLLoginActivityActivity host and any other value expects
        // MLMainActivity; a host of the other class makes this cast throw ClassCastException.
        if (1 == type) {
            mlLoginActivityActivity = (MLLoginActivityActivity) getActivity();
        } else {
            mainActivity = (MLMainActivity) getActivity();
        }
        tv_title = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        img_back = (ImageView) rootView.findViewById(ResourceUtil.getId(getActivity(), "img_back"));
        rl = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(getActivity(), "rl"));
        pbar = (ProgressBar) rootView.findViewById(ResourceUtil.getId(getActivity(), "pbar"));
        webView = (WebView) rootView.findViewById(ResourceUtil.getId(getActivity(), "webView"));

        // An agent flag of 0 picks the yellow theme colour for the title; every other value picks
        // blue.
        if (DataUtil.getAgentFlag(getActivity()) == 0) {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_yellow")));
        } else {
            tv_title.setTextColor(getResources().getColor(ResourceUtil.getColorId(getActivity(), "ml_mine_blue")));
        }

    }

    private void initEvent() {
        img_back.setOnClickListener(this);
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // This replaces the default user agent entirely, giving a string of the form
        // "Android--<brand>--<model>".
        String userAgent = "Android--" + DeviceUtil.getPhoneBrand() + "--" + DeviceUtil.getPhoneModel();
        settings.setUserAgentString(userAgent);
        // 设置背景颜色透明
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        // With LOAD_NO_CACHE, every load goes to the network rather than the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 默认不启动缓冲机制

        settings.setJavaScriptEnabled(true);// 设置js可用
        // 设置window.open()可以打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The hardware-acceleration flag is set on the host activity's whole window, so it stays
        // in effect after this fragment closes.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        settings.setDefaultTextEncodingName("UTF-8");
        // Neither passwords nor form input typed into the page are stored by the WebView.
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setSupportZoom(false);// 设置不允许缩放
        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {
                if (pbar != null) {
                    // The bar is hidden from 80 on: at 50 it shows with progress 50, and at 85 it
                    // disappears before the page reports 100.
                    if (newProgress >= 80) {
                        pbar.setVisibility(View.GONE);
                    } else {
                        pbar.setVisibility(View.VISIBLE);
                        pbar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 限制图片和视频宽度不超出屏幕
                webView.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName('img'); " +
                        "var videos = document.getElementsByTagName('iframe');" +
                        "for(var i=0;i<objs.length;i++) " +
                        "{var img = objs[i];  " +
                        "img.style.maxWidth = '100%'; " +
                        "img.style.height = 'auto'; " +
                        "}" +
                        "for(var i = 0; i < videos.length; i++) {" +
                        "var video = videos[i];" +
                        "video.style.maxWidth = '100%';" +
                        "video.style.height = 'auto';" +
                        "}" +
                        "})()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link loads in this same WebView, and returning true keeps the system from
                // handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two views are matched by resource id, so a click on a view with the same id as
        // img_back would also close the page.
        if (img_back.getId() == v.getId()) {
            if (1 == type) {
                mlLoginActivityActivity.removeLastFragment();
            } else {
                mainActivity.removeLastFragment();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // createInstance must come before CookieSyncManager.getInstance; removeAllCookie clears
        // every WebView cookie in the app, not only those from this page.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        // The clients are detached and JavaScript is turned off before destroy, so no progress or
        // page-finished callback reaches views that recycling is about to null.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        webView.destroy();

        // Once this runs, a late reply from getActivity finds tv_title null and returns without
        // touching the destroyed WebView.
        recycling();
    }

    private void recycling() {
        tv_title = null;
        img_back = null;
        rl = null;
        pbar = null;
        webView = null;

        mlLoginActivityActivity = null;
        mainActivity = null;

    }

}

/*
 * Shows a web page inside the login activity, with a title bar, a back button and a progress bar.
 * The constructor stores the URL and title, and initView appends the current username and token as
 * query parameters. It then loads the page with the device, game and account headers built by
 * getHeader. The chrome client drives the progress bar and may replace the title with the page's
 * own title, while the view client keeps every followed link inside this WebView. onDestroy clears
 * cookies and cache, detaches the clients and destroys the WebView before dropping references.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The annotation silences the lint warning for a fragment whose URL and title arrive through a
 * non-default constructor.
 */
@SuppressLint("ValidFragment")
public class MLWebviewFragment extends BasesFragment implements View.OnClickListener {
    private WebView webView;
    private String url;
    private TextView tv_titles;
    private RelativeLayout rl_back;
    private View view;
    private ProgressBar progressBar;
    MLLoginActivity mlLoginActivity;
    private String titles;

    public MLWebviewFragment(String url, String titles) {
        this.url = url;
        this.titles = titles;
    }

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_act_webs"), null, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return view;
    }

    @Override
    public void initView() {
        // The cast requires MLLoginActivity as host, because the back button calls its
        // removeLastFragment.
        mlLoginActivity = (MLLoginActivity) getActivity();
        webView = (WebView) view.findViewById(ResourceUtil.getId(mContext, "webview"));
        tv_titles = (TextView) view.findViewById(ResourceUtil.getId(mContext, "tv_titles"));
        rl_back = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "rl_back"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtil.getId(mContext, "progress_bar"));
        rl_back.setOnClickListener(this);
        if (DataUtil.getAgentFlag(mContext) == 0) {
            tv_titles.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
        } else {
            tv_titles.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
        }

        // A fully transparent background lets the layout behind show through until the page draws.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        initWebView();
        // A maximum of 100 matches the 0 to 100 scale that WebChromeClient reports.
        progressBar.setMax(100);
        tv_titles.setText(titles);
        // A URL with no query string gets "?", and one that already has a query gets "&"; e.g.
        // "/terms" becomes "/terms?username=u&token=t", while "/terms?x=1" becomes
        // "/terms?x=1&username=u&token=t", and Uri.encode keeps a space or ampersand in the values
        // from breaking the query.
        if (url.indexOf("?") == -1) {
            webView.loadUrl(url + "?username=" + Uri.encode(DataUtil.getUserName(getActivity())) + "&token=" +
                    Uri.encode(DataUtil.getToken(getActivity())), getHeader());
        } else {
            webView.loadUrl(url + "&username=" + Uri.encode(DataUtil.getUserName(getActivity())) + "&token=" +
                    Uri.encode(DataUtil.getToken(getActivity())), getHeader());
        }

    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        String userAgent = "Android--" + DeviceUtil.getPhoneBrand() + "--" + DeviceUtil.getPhoneModel();
        webSettings.setUserAgentString(userAgent);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true); // 打开js支持
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    // The bar is hidden from 80 onward; e.g. progress 75 shows the bar at 75 of
                    // 100, while 80 or more hides it.
                    if (newProgress >= 80) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) { //获取标题的回调
                super.onReceivedTitle(view, title);
                // The fixed terms title passed by MLUserNameFragment is kept; any other title is
                // replaced by each title the page reports.
                if (!"服务条款".equals(titles)) {
                    if (tv_titles != null) {
                        tv_titles.setText("" + title);
                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A followed link is loaded in this same WebView, and returning true stops it from
                // going to another app; this load carries neither getHeader nor the appended
                // username and token.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == rl_back.getId()) {
            mlLoginActivity.removeLastFragment();
        }
    }

    /**
     * A fresh map is built for each load, so the token and username reflect DataUtil at call time;
     * version-code and sdk-theme are fixed literals.
     */
    private Map<String, String> getHeader() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("content-type", "text/html");
        headerMap.put("device-name", DeviceUtil.getPhoneBrand() + " " + DeviceUtil.getPhoneModel());
        headerMap.put("device-imei", DataUtil.getDeviceId(getActivity()));
        headerMap.put("andridid", DataUtil.getAndroidId(getActivity()));
        headerMap.put("mac", DataUtil.getMacAddres());
        headerMap.put("ip", DataUtil.getIPAddress(getActivity()));
        headerMap.put("os-name", "android");
        headerMap.put("sdk-container", "android");
        headerMap.put("sdk-version", DeviceUtil.getVersion(getActivity()));
        headerMap.put("game-id", DeviceUtil.getGameId(getActivity()));
        headerMap.put("game-version", String.valueOf(Util.getVersionCode(mContext, mContext.getPackageName())));

        headerMap.put("agent", Util.getChannel(getActivity()));
        headerMap.put("username", DataUtil.getUserName(getActivity()));
        headerMap.put("alt-username", DeviceUtil.getSystemVersion());
        headerMap.put("token", DataUtil.getToken(getActivity()));
        headerMap.put("device-model", DeviceUtil.getPhoneModel());
        headerMap.put("ua", DataUtil.getUserAgent(mContext));
        headerMap.put("version-code", "3.0.7");
        headerMap.put("sdk-theme", "1");
        return headerMap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // createInstance must run before CookieSyncManager.getInstance, which throws otherwise;
        // removeAllCookie clears cookies for every WebView in the process, not just this one.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Detaching the clients before destroy keeps late callbacks from reaching this fragment;
        // the chrome callbacks also null-check progressBar and tv_titles, which recycling clears.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        webView.destroy();
        recycling();
    }

    private void recycling() {
        webView = null;
        titles = null;
        url = null;
        tv_titles = null;
        rl_back = null;
        progressBar = null;
        view = null;
        mlLoginActivity = null;
    }
}

/*
 * Shows a web page in an SDK screen with a back button and a title bar. startAction puts url and
 * title into the Intent; initView reads them, enables JavaScript, and keeps link navigation inside
 * this WebView. A title passed in the Intent is kept; only when it is empty does the page's own
 * title fill the bar. Back steps through the WebView's history before closing the screen.
 */
package com.raldeto.maiysdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.util.ResourceUtil;

/**
 * 打开网页；title 为空时显示网页自己的标题。type 1 为支付页打开
 */
public class MLAdWebViewsActivity extends BasesActivity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_title;
    private WebView webview;
    private String title;

    public static void startAction(Context context, String url, String title, int type) {
        Intent intent = new Intent(context, MLAdWebViewsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        // A non-Activity context such as the application context needs FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_ad_webviews"));
    }

    @Override
    public void initView() {
        tv_back = (TextView) findViewById(ResourceUtil.getId(this, "tv_back"));
        tv_title = (TextView) findViewById(ResourceUtil.getId(this, "tv_title"));
        webview = (WebView) findViewById(ResourceUtil.getId(this, "webview"));
        tv_back.setOnClickListener(this);

        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation in this view instead of
                // handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // title is the Intent value read in initView, so a title passed by the caller is
                // never replaced by page titles.
                if (TextUtils.isEmpty(title)) {
                    tv_title.setText(pageTitle);
                }
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The back text view is the only view given this listener, and its click follows the same
        // path as the system back key.
        if (tv_back.getId() == v.getId()) {
            onBackPressed();
        }
    }
}

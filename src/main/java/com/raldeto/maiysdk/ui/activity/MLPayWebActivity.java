/*
 * Hosts the SDK's payment and account web page in a WebView and connects it to native payment apps
 * and to a cloud-phone host. initView builds a signed pay-page URL from the launching intent and
 * loads it with device and session headers. It also registers the JsToJava bridge, whose methods
 * act only while pageUrl is on the pay host. Payment links, whether met during navigation or sent
 * through the bridge, go either to a cloud host by one of three routes chosen by Util.getAndroid,
 * or on the device to the Alipay SDK, WeChat or a VIEW intent. Alipay SDK results come back from
 * the thread pool to the handler, which reports them to the static paymentListener and closes the
 * screen. The panel ll slides sideways via img_switch, and the whole layout rl slides down through
 * putAway before the screen closes or opens another one.
 */
package com.raldeto.maiysdk.ui.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cloudgame.lpmessage.LPMessageSDK;
import com.cloudgame.lpmessage.LPSendListener;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.PaymentCallbackInfo;
import com.raldeto.maiysdk.interfaces.PaymentErrorMsg;
import com.raldeto.maiysdk.interfaces.WeChatManager;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.net.ThreadPoolManager;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.FileUtil;
import com.raldeto.maiysdk.util.MD5;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;
import com.xcloudplay.messagesdk.MessageSdkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MLPayWebActivity extends BasesActivity {

    /**
     * Broadcast action used on a cloud phone of type sqy. The payment URL goes in the payment_url
     * extra, and URI_DATA is set as the intent data.
     */
    private static final String ACTION_GAME_PAYMENT_URL = "com.sqtech.sqcloud.game.PAYMENT_URL";
    private static final Uri URI_DATA = Uri.parse("package://com.sqtech.sqcloud");
    /**
     * what code of the handler messages that carry the raw Alipay SDK result string from payTask.
     */
    private static final int RQF_PAY = 1000;
    private static final String TAG = "PayWebActivity";
    private WebView wv;
    private ProgressBar progressBar;
    private LinearLayout tv_pay_left_back;
    private TextView tv_charge_title;
    RelativeLayout rl;
    LinearLayout ll;
    private LinearLayout ll_service;
    private ImageView img_service;
    private TextView tv_service;
    ImageView img_switch;
    /**
     * Last message built by sendPayMessage. Its send callback reads this field again to show the
     * JSON in a toast.
     */
    private JSONObject jsonObject;

    LPMessageSDK lpMessageSDK;
    private WeChatManager weChatManager;
    private Context ctx;
    /**
     * Time in ms of the last accepted img_switch click. Only accepted clicks move it, so a slide
     * can't be restarted while one is running.
     */
    long clickTime = 0;
    /**
     * Order amount from the launching intent, filled only when isPay is true. The handler parses
     * it with Double.parseDouble for every Alipay result it reports.
     */
    String money = "";
    public MaiySDKManager moxsdkmanager;
    /**
     * Receives the Alipay results reported by the handler. It is public and static, and this class
     * only reads it.
     */
    public static OnPaymentListener paymentListener;
    /**
     * Holds the pay-page URL built once in initView. Any further append would join text onto the
     * end of that URL.
     */
    StringBuffer urlBuffer = new StringBuffer();
    /**
     * Copy of the isPay intent extra. True selects the order URL with amount and product fields;
     * false selects the plain account URL.
     */
    boolean isPay = false;
    /** The page shown in wv; the bridge answers only pages of the pay host. */
    private volatile String pageUrl;

    /**
     * Inflates the layout by name through ResourceUtil, so every id looked up in initView must
     * exist in ml_activity_pay_web.
     */
    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_pay_web"));
    }


    /**
     * Sets up the SDK singletons, views, WebView clients and bridge, then builds and loads the
     * first pay-page URL. It must run before any handler, bridge or click callback, since they all
     * use the fields set here.
     */
    @Override
    public void initView() {
        // MaiySDKManager.init runs before getInstance. ctx is assigned before lpMessageSDK and
        // weChatManager are created, because both take it.
        MaiySDKManager.init(this);
        moxsdkmanager = MaiySDKManager.getInstance(this);
        ctx = this;
        lpMessageSDK = LPMessageSDK.getInstance(ctx, Util.getPackageName(ctx));
        weChatManager = WeChatManager.getInstance(ctx);
        progressBar = (ProgressBar) findViewById(ResourceUtil.getId(this, "progress_bar"));
        progressBar.setMax(100);
        wv = (WebView) findViewById(ResourceUtil.getId(this, "webview"));
        tv_pay_left_back = (LinearLayout) findViewById(ResourceUtil.getId(this, "tv_pay_left_back"));
        tv_charge_title = (TextView) findViewById(ResourceUtil.getId(this, "tv_charge_title"));
        rl = (RelativeLayout) findViewById(ResourceUtil.getId(this, "rl"));
        ll = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll"));
        ll_service = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_service"));
        img_service = (ImageView) findViewById(ResourceUtil.getId(this, "img_service"));
        tv_service = (TextView) findViewById(ResourceUtil.getId(this, "tv_service"));
        // Agent flag 0 selects the orange colour and yellow service icon; any other value selects
        // blue for the title, service label and icon.
        if (DataUtil.getAgentFlag(mContext) == 0) {
            tv_charge_title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            tv_service.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "milu_orange")));
            img_service.setImageResource(ResourceUtil.getMipapId(mContext, "ml_ic_login_service_yellow"));
        } else {
            tv_charge_title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            tv_service.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "ml_mine_blue")));
            img_service.setImageResource(ResourceUtil.getMipapId(mContext, "ml_ic_login_service_blue"));
        }
        img_switch = (ImageView) findViewById(ResourceUtil.getId(this, "img_switch"));

        img_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: with animDuration 300, a click 200 ms after the last accepted one is
                // dropped. The shared position flag flips before togglePosition runs, because
                // togglePosition reads it to choose the slide direction.
                if (System.currentTimeMillis() - clickTime > BaseConstants.animDuration) {
                    clickTime = System.currentTimeMillis();
                    BaseConstants.setPosition(!BaseConstants.getPosition());
                    togglePosition();
                }
            }
        });
        tv_pay_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow walks back through the WebView history and closes the screen only
                // when there is no earlier page. onPageStarted may later replace this listener.
                if (wv.canGoBack()) {
                    wv.goBack();
                } else {
                    finish();
                }
            }
        });

        ll_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 slides the layout away and then opens MLServiceActivity.
                putAway(1, "");
            }
        });
        // The empty listener makes ll clickable, so taps on the panel are consumed by ll instead
        // of reaching views behind it.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A wide viewport with overview mode fits the page to the view width. LOAD_NO_CACHE
        // fetches every page from the network.
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Fully transparent background, so the views behind the WebView show through until the
        // page paints.
        wv.setBackgroundColor(Color.parseColor("#00000000"));
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setDefaultFontSize(15);
        // JavaScript must be enabled for page scripts to reach the raldeto bridge registered
        // below.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setGeolocationEnabled(true);
        // Exposes JsToJava to page scripts under the name raldeto. Each bridge method first checks
        // pageUrl against the pay host.
        wv.addJavascriptInterface(new JsToJava(), "raldeto");
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden from 80 percent on, before the page has fully loaded. Below
                // that it shows the exact percentage.
                if (newProgress >= 80) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's own title becomes the header title.
                tv_charge_title.setText(title);
                super.onReceivedTitle(view, title);
            }
        });

        wv.setWebViewClient(new WebViewClient() {
            // Takes over every navigation, since the method always returns true, so the WebView
            // never follows a link by itself. Ordinary links are reloaded here so that only the
            // pay host receives the session headers.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The alipays and alipay schemes hand the payment off to another app. isGoPay
                // makes onResume ask whether the payment finished.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    isGoPay = true;
                    // On a cloud phone (shared string sp_key_is_yun equal to 云手机), the URL goes to
                    // the host side by Util.getAndroid type. sqy broadcasts it and closes; ysy
                    // passes it to MessageSdkHelper only when running on cloud; ytcw sends it
                    // through sendPayMessage only when lpMessageSDK reports cloud. Any other type
                    // leaves the URL unhandled.
                    if ("云手机".equals(SPUtils.getSharedStringData(MLPayWebActivity.this, "sp_key_is_yun"))) {
                        String androidType = Util.getAndroid(ctx);
                        switch (androidType) {
                            case "sqy":
                                Intent intent = new Intent(ACTION_GAME_PAYMENT_URL);
                                intent.putExtra("payment_url", url);
                                intent.setData(URI_DATA);
                                sendBroadcast(intent);
                                finish();
                                break;
                            case "ysy":
                                if (MessageSdkHelper.isRunningOnCloud()) {
                                    MessageSdkHelper.paymentInterception(url, true);
                                    finish();
                                }
                                break;
                            case "ytcw":
                                if (lpMessageSDK.lpIsRunningCloud()) {
                                    sendPayMessage(url);
                                }
                                break;
                        }
                    } else {
                        try {
                            // On a device, the URL is opened by a VIEW intent. If the start
                            // throws, for example because no app takes the scheme, a dialog offers
                            // to open the client's download page in the browser.
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        } catch (Exception e) {
                            new AlertDialog.Builder(MLPayWebActivity.this)
                                    .setMessage("未检测到支付宝客户端，请安装后重试。")
                                    .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                            startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                        }
                                    }).setNegativeButton("取消", null).show();
                        }
                    }
                } else if (url.startsWith("weixin")) {
                    Log.e("asdascasa", url);
                    // weixin links take the same cloud routing as the alipay branch above.
                    if ("云手机".equals(SPUtils.getSharedStringData(MLPayWebActivity.this, "sp_key_is_yun"))) {
                        String androidType = Util.getAndroid(ctx);
                        switch (androidType) {
                            case "sqy":
                                Intent intent = new Intent(ACTION_GAME_PAYMENT_URL);
                                intent.putExtra("payment_url", url);
                                intent.setData(URI_DATA);
                                sendBroadcast(intent);
                                finish();
                                break;
                            case "ysy":
                                if (MessageSdkHelper.isRunningOnCloud()) {
                                    MessageSdkHelper.paymentInterception(url, true);
                                    finish();
                                }
                                break;
                            case "ytcw":
                                if (lpMessageSDK.lpIsRunningCloud()) {
                                    sendPayMessage(url);
                                }
                                break;
                        }
                    } else {
                        // On a device the link is opened, and the screen finished, only when
                        // Util.isWeixinAvilible is true; otherwise a toast asks the user to
                        // install the client.
                        if (Util.isWeixinAvilible(ctx)) {
                            startPayActivity(url);
                        } else {
                            Toast.makeText(ctx, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (isPayHost(url)) {
                    // Pay-host pages load with getHeader, so the token and device fields reach
                    // only that host.
                    view.loadUrl(url, getHeader());
                } else {
                    // Pages on any other host load without extra headers.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e(TAG, "webview url" + url);
                // pageUrl follows every page start, including redirects and history moves, so the
                // bridge host check always applies to the page now loading.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
                // Once a wx.tenpay.com page starts, the back arrow is replaced by one that always
                // finishes. The replacement stays in place for the rest of this screen's life.
                if (url.contains("wx.tenpay.com")) {
                    tv_pay_left_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                // The back arrow is hidden on pages whose URL contains /user/index, /giftPackage
                // or /message, and shown on all others.
                if (url.contains("/user/index") || url.contains("/giftPackage") || url.contains("/message")) {
                    tv_pay_left_back.setVisibility(View.GONE);
                } else {
                    tv_pay_left_back.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // isPay picks the shape of the URL. In both shapes the timestamp is the millisecond clock
        // with its last three digits cut off, giving seconds: 1700000000123 becomes 1700000000.
        isPay = getIntent().getBooleanExtra("isPay", false);
        if (isPay) {
            money = getIntent().getStringExtra("money");
            String roleid = getIntent().getStringExtra("roleid");
            String serverid = getIntent().getStringExtra("serverid");
            String productname = getIntent().getStringExtra("productname");
            String productdesc = getIntent().getStringExtra("productdesc");
            String attach = getIntent().getStringExtra("attach");
            String time = String.valueOf(System.currentTimeMillis());
            time = time.substring(0, time.length() - 3);
            // Query values are URI-encoded, but the sign is the MD5 of the raw values. They are
            // joined as name=value in alphabetical order of names (amount, attach, product_desc,
            // product_name, role_id, server_id, time, username), with a key field last. Changing a
            // field, its value or its order changes the sign.
            urlBuffer.append(Util.getPayUrl(mContext) + "?amount=");
            urlBuffer.append(Uri.encode(money));
            urlBuffer.append("&username=" + Uri.encode(DataUtil.getUserName(mContext)));
            urlBuffer.append("&role_id=" + Uri.encode(roleid));
            urlBuffer.append("&server_id=" + Uri.encode(serverid));
            urlBuffer.append("&product_name=" + Uri.encode(productname));
            urlBuffer.append("&product_desc=" + Uri.encode(productdesc));
            urlBuffer.append("&attach=" + Uri.encode(attach));
            urlBuffer.append("&time=" + time);
            urlBuffer.append("&sign=" + MD5.getMD5("amount=" + money + "&attach=" + attach +
                    "&product_desc=" + productdesc + "&product_name=" + productname + "&role_id=" + roleid +
                    "&server_id=" + serverid + "&time=" + time + "&username=" + DataUtil.getUserName(mContext) + "&key=YOUR_SIGN_KEY"));
        } else {
            // Without an order, only username, time and a sign over time and username are sent.
            String time = String.valueOf(System.currentTimeMillis());
            time = time.substring(0, time.length() - 3);
            urlBuffer.append(Util.getPayUrl(mContext) + "?username=");
            urlBuffer.append(Uri.encode(DataUtil.getUserName(mContext)));
            urlBuffer.append("&time=" + time);
            urlBuffer.append("&sign=" + MD5.getMD5("time=" + time + "&username="
                    + DataUtil.getUserName(mContext) + "&key=YOUR_SIGN_KEY"));
        }
        // pageUrl is set before the first load, so bridge calls from that page pass the host check
        // even before onPageStarted fires.
        pageUrl = urlBuffer.toString();
        wv.loadUrl(urlBuffer.toString(), getHeader());
    }

    /**
     * Compares only the host, ignoring case, with the host of Util.getPayUrl. Scheme, port and
     * path are not checked, so http and https pages of the same host both pass. If the pay URL has
     * no host, every check returns false.
     */
    private boolean isPayHost(String url) {
        String payHost = Uri.parse(Util.getPayUrl(mContext)).getHost();
        String host = Uri.parse(url).getHost();
        return payHost != null && payHost.equalsIgnoreCase(host);
    }

    /**
     * Builds a fresh map on each call, so the current token and usernames are sent with every
     * pay-host load.
     */
    private Map<String, String> getHeader() {
        String token = DataUtil.getToken(mContext);
        String xh_username = DataUtil.getAltUsername(mContext);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("content-type", "text/html");
        headerMap.put("gameid", Util.getGameId(ctx));
        headerMap.put("sdk-theme", "1");
        headerMap.put("agent", Util.getChannel(ctx));
        headerMap.put("device-type", "2");
        headerMap.put("device-version", DeviceUtil.getSystemVersion());
        headerMap.put("imei", DataUtil.getDeviceId(ctx));
        headerMap.put("andridid", DataUtil.getAndroidId(mContext));
        headerMap.put("mac", DataUtil.getMacAddres());
        headerMap.put("ip", DataUtil.getIPAddress(ctx));
        headerMap.put("appid", Util.getAppId(ctx));
        // TextUtils.isEmpty is true for null as well, so token and xh-username are always sent as
        // strings, possibly empty ones.
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        headerMap.put("token", token);
        headerMap.put("sdk-version", "3.0.7");
        if (TextUtils.isEmpty(xh_username)) {
            xh_username = "";
        }
        headerMap.put("xh-username", xh_username);
        // cloud-vcode is 2 on a cloud phone and an empty string otherwise.
        headerMap.put("cloud-vcode", "云手机".equals(SPUtils.getSharedStringData(mContext, "sp_key_is_yun")) ? "2" : "");
        headerMap.put("cloud-name", Constants.cloudName);
        headerMap.put("device-model", DeviceUtil.getPhoneModel());
        headerMap.put("ua", DataUtil.getUserAgent(mContext));
        headerMap.put("Referer", "http://www.sdkhost.example");
        headerMap.put("update-version", Util.getUpdateVersion(mContext));
        return headerMap;
    }

    /**
     * Methods that page script calls through the raldeto name. WebView runs them on its own bridge
     * thread, not the main thread, which is why they read the volatile pageUrl. Each one returns
     * early unless the current page is on the pay host.
     */
    public class JsToJava {
        @JavascriptInterface
        public void showToast(String result) {
            if (!isPayHost(pageUrl)) {
                return;
            }
            Toast.makeText(ctx, result, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void payresult(String result) {

        }

        @JavascriptInterface
        public void logout() {
            // logoutUser clears the stored login token and recycles the SDK manager; the screen
            // itself stays open.
            if (!isPayHost(pageUrl)) {
                return;
            }
            logoutUser();
        }

        @JavascriptInterface
        public void closeView() {
            if (!isPayHost(pageUrl)) {
                return;
            }
            finish();
        }

        /**
         * Opens a URL from the page. On a cloud phone it takes the same three routes chosen by
         * Util.getAndroid; on a device it uses a VIEW intent, and a missing handler is only
         * logged. openApp also uses it as a fallback.
         */
        @JavascriptInterface
        public void openUrl(String url) {
            if (!isPayHost(pageUrl)) {
                return;
            }
            Log.e("dasdasdasd", "openUrl: " + url);
            if ("云手机".equals(SPUtils.getSharedStringData(MLPayWebActivity.this, "sp_key_is_yun"))) {
                String androidType = Util.getAndroid(ctx);
                switch (androidType) {
                    case "sqy":
                        Intent intent = new Intent(ACTION_GAME_PAYMENT_URL);
                        intent.putExtra("payment_url", url);
                        intent.setData(URI_DATA);
                        sendBroadcast(intent);
                        finish();
                        break;
                    case "ysy":
                        if (MessageSdkHelper.isRunningOnCloud()) {
                            MessageSdkHelper.paymentInterception(url, true);
                            finish();
                        }
                        break;
                    case "ytcw":
                        if (lpMessageSDK.lpIsRunningCloud()) {
                            sendPayMessage(url);
                        }
                        break;
                }
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Takes an Alipay order string. On a device, payTask runs the Alipay SDK with it and the
         * handler reports the result. On a cloud phone, the order string is sent along the host
         * routes in place of a URL.
         */
        @JavascriptInterface
        public void alipayapp(String orderstring) {
            if (!isPayHost(pageUrl)) {
                return;
            }
            if ("云手机".equals(SPUtils.getSharedStringData(MLPayWebActivity.this, "sp_key_is_yun"))) {
                String androidType = Util.getAndroid(ctx);
                switch (androidType) {
                    case "sqy":
                        Intent intent = new Intent(ACTION_GAME_PAYMENT_URL);
                        intent.putExtra("payment_url", orderstring);
                        intent.setData(URI_DATA);
                        sendBroadcast(intent);
                        finish();
                        break;
                    case "ysy":
                        if (MessageSdkHelper.isRunningOnCloud()) {
                            MessageSdkHelper.paymentInterception(orderstring, true);
                            finish();
                        }
                        break;
                    case "ytcw":
                        if (lpMessageSDK.lpIsRunningCloud()) {
                            sendPayMessage(orderstring);
                        }
                        break;
                }
            } else {
                payTask(orderstring);
            }
        }

        @JavascriptInterface
        public void weChatAppPay(String tokeId) {
            if (!isPayHost(pageUrl)) {
                return;
            }
            // WeChat pay starts only when weChatManager reports it usable and com.tencent.mm is
            // installed. When it is not usable nothing happens; when it is not installed, a
            // wx_not_install toast is shown.
            if (weChatManager.isUseful(ctx)) {
                Log.e(TAG, "weChatAppPay:开启微信支付");
                if (Util.isAppInstalled(ctx, "com.tencent.mm")) {
                    Log.e(TAG, "weChatAppPay:手机已安装微信");
                    weChatManager.startWXPlug(MLPayWebActivity.this, tokeId);
                } else {
                    Toast.makeText(ctx, ctx.getString(ResourceUtil.getStringId(ctx, "wx_not_install")), Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Launches the given package's launcher activity in a new task. When the package has no
         * launch intent, it falls back to openUrl with the given URL.
         */
        @JavascriptInterface
        public void openApp(String packageName, String url) {
            if (!isPayHost(pageUrl)) {
                return;
            }
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                openUrl(url);
            }
        }

        /**
         * Starts a named activity in another package, sending id as both newsId and gameId. A
         * missing activity or a denied start shows a toast through showToast, which checks the
         * host again.
         */
        @JavascriptInterface
        public void openAppView(String packageName, String bunderId, String activityName, String id) {
            if (!isPayHost(pageUrl)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            try {
                ComponentName componentName = new ComponentName(
                        packageName, activityName);

                intent.setComponent(componentName);
                intent.putExtra("newsId", id);
                intent.putExtra("gameId", id);
                startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                showToast("请先安装相应的APP");
            } catch (SecurityException e) {
                showToast("请先升级相应的APP");
            }
        }

        /**
         * Dispatches a JSON command such as {"name":"game","value":"123"}. name picks the action,
         * and value, read only by the cases that need it, carries an id, URL or order. Unknown
         * names do nothing, and malformed JSON or a missing field ends in the caught
         * JSONException.
         */
        @JavascriptInterface
        public void jump(String name) {
            if (!isPayHost(pageUrl)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(name);
                String type = jsonObject.getString("name");
                switch (type) {
                    // The task, monthly_card, game, rechargeVip, trade, rebate and activity cases
                    // pass activity class names and extras to FileUtil helpers, which open screens
                    // of another app.
                    case "task":
                        FileUtil.intentOtherAppWithBundle(mContext, "com.gznb.game.ui.main.activity.MainActivity",
                                "milusdk","main_zj", "", "", "", "", "welfare");
                        break;
                    case "monthly_card":
                        FileUtil.intOtherAppWithBundle(MLPayWebActivity.this, "com.gznb.game.ui.manager.activity.NewFuliWebViewActivity",
                                "url", "http://sys.sdkhost.example/home/monthCard/index_v2103",
                                "type", 2, "", "", "card");
                        break;
                    case "game":
                        FileUtil.intentOtherAppWithBundle(mContext, "com.gznb.game.ui.manager.activity.GameDetailActivity",
                                "gameId", jsonObject.getString("value"), "gameName", "",
                                "", "", "");
                        break;
                    // Cloud phones only get a toast. On a device, the app named by
                    // DataUtil.getPackName is launched with extra type 7; if it has no launch
                    // intent, the general web address opens in a browser.
                    case "index":
                        if ("云手机".equals(SPUtils.getSharedStringData(mContext, "sp_key_is_yun"))) {
                            Toast.makeText(mContext,"请前往游戏盒子对应界面进行操作！",Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = getPackageManager()
                                    .getLaunchIntentForPackage(DataUtil.getPackName(mContext));
                            if (intent != null) {
                                intent.putExtra("type", "7");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                Intent webIntent = new Intent();
                                webIntent.setAction("android.intent.action.VIEW");
                                webIntent.setData(Uri.parse(DataUtil.getGeneral(mContext).getWeb()));
                                startActivity(webIntent);
                            }
                        }
                        break;
                    // Opens value in a browser on a device; a missing handler is only logged.
                    case "browser":
                        if ("云手机".equals(SPUtils.getSharedStringData(mContext, "sp_key_is_yun"))) {
                            Toast.makeText(mContext,"请前往游戏盒子对应界面进行操作！",Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(jsonObject.getString("value")));
                            try {
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case "rechargeVip":
                        FileUtil.intentAppWithBundleValueInt(mContext, "com.gznb.game.ui.manager.activity.NewFuliWebViewActivity",
                                "type", 4, "", 0, "", 0, "vip");
                        break;
                    case "trade":
                        FileUtil.SubmitWithBundleValueIntS(mContext, "com.gznb.game.ui.main.activity.HomeTradeActivity",
                                "", "", "", "",
                                "haveBackImg", true, "");
                        break;
                    case "rebate":
                        FileUtil.intentOtherAppWithBundle(mContext, "com.gznb.game.ui.main.activity.FlsqAlreadyActivity",
                                "", "", "", "", "", "", "");
                        break;
                    // Uses the same cloud routes as navigation, with value as the payment URL. On
                    // a device, value is treated as an Alipay order string and passed to payTask.
                    case "pay":
                        if ("云手机".equals(SPUtils.getSharedStringData(MLPayWebActivity.this, "sp_key_is_yun"))) {
                            String androidType = Util.getAndroid(ctx);
                            switch (androidType) {
                                case "sqy":
                                    Intent intent = new Intent(ACTION_GAME_PAYMENT_URL);
                                    intent.putExtra("payment_url", jsonObject.getString("value"));
                                    intent.setData(URI_DATA);
                                    sendBroadcast(intent);
                                    finish();
                                    break;
                                case "ysy":
                                    if (MessageSdkHelper.isRunningOnCloud()) {
                                        MessageSdkHelper.paymentInterception(jsonObject.getString("value"), true);
                                        finish();
                                    }
                                    break;
                                case "ytcw":
                                    if (lpMessageSDK.lpIsRunningCloud()) {
                                        sendPayMessage(jsonObject.getString("value"));
                                    }
                                    break;
                            }
                        } else {
                            payTask(jsonObject.getString("value"));
                        }
                        break;
                    case "activity":
                        Log.e("zazazazaza", jsonObject.getString("value"));
                        FileUtil.intentOtherAppWithBundle(mContext, "com.gznb.game.ui.manager.activity.AdWebViewActivity",
                                "url", jsonObject.getString("value"), "",
                                "", "", "", "");
                        break;
                    case "webview":
                        // Slides the layout away, then opens MLAdWebViewsActivity with value.
                        putAway(2, jsonObject.getString("value"));
                        break;
                    // Builds a chat URI with value as uin. Any failure to start it is silently
                    // ignored.
                    case "qq":
                        if ("云手机".equals(SPUtils.getSharedStringData(mContext, "sp_key_is_yun"))) {
                            Toast.makeText(mContext, "请前往游戏盒子对应界面进行操作！", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + jsonObject.getString("value");
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (Exception e) {

                            }
                        }
                        break;
                    // On a device, opens the launcher screen of com.tencent.mm in a new task when
                    // DataUtil reports it installed; otherwise a toast asks the user to install
                    // it.
                    case "weixin":
                        if ("云手机".equals(SPUtils.getSharedStringData(mContext, "sp_key_is_yun"))) {
                            Toast.makeText(mContext, "请前往游戏盒子对应界面进行操作！", Toast.LENGTH_SHORT).show();
                        } else {
                            if (DataUtil.isWeixinAvilible(mContext)) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                ComponentName cmp =
                                        new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setComponent(cmp);
                                startActivity(intent);
                            } else {
                                Toast.makeText(mContext, "请先安装微信客户端后重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case "closeWebView":
                        // closeWebView finishes at once, without the slide. sdkkefu slides the
                        // layout away and then opens the service screen.
                        finish();
                        break;
                    case "sdkkefu":
                        putAway(1, "");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created during activity construction, so it handles messages on the main thread. That lets
     * the Alipay result posted from the pool thread reach the listener and finish the screen.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RQF_PAY:
                    String result = (String) msg.obj;
                    if (result != null) {
                        // The result is split on ';', and each of the first two parts is cut
                        // between its first '{' and last '}'. For example,
                        // resultStatus={9000};memo={};result={...} yields status 9000 and an empty
                        // info.
                        String[] result_obj = result.split(";");
                        int resultStatus = Integer.parseInt(result_obj[0].substring(result_obj[0].indexOf("{") + 1, result_obj[0].lastIndexOf("}")));
                        String resultInfo = result_obj[1].substring(result_obj[1].indexOf("{") + 1, result_obj[1].lastIndexOf("}"));
                        // 9000 reports success with a message. 8000 (result still being confirmed)
                        // also reports success, but without a message. Any other status is
                        // reported as an error carrying that code.
                        if (resultStatus == 9000) {
                            PaymentCallbackInfo pci = new PaymentCallbackInfo();
                            pci.money = Double.parseDouble(money);
                            pci.msg = "支付成功";
                            paymentListener.paymentSuccess(pci);
                        } else {
                            if (resultStatus == 8000) {//支付结果确认中
                                PaymentCallbackInfo pci = new PaymentCallbackInfo();
                                pci.money = Double.parseDouble(money);
                                paymentListener.paymentSuccess(pci);
                            } else {
                                PaymentErrorMsg msg_e = new PaymentErrorMsg();
                                msg_e.code = resultStatus;
                                msg_e.money = Double.parseDouble(money);
                                paymentListener.paymentError(msg_e);
                            }

                        }
                    } else {
                        // A null result string is reported as error code 88888888.
                        PaymentErrorMsg msg_e = new PaymentErrorMsg();
                        msg_e.code = 88888888;
                        msg_e.msg = "无法判别充值是否成功！具体请查看后台数据";
                        msg_e.money = Double.parseDouble(money);
                        paymentListener.paymentError(msg_e);
                    }
                    // The screen closes after every result, success or not.
                    finish();
                    break;
            }
        }
    };


    /**
     * 支付宝
     **/
    private void payTask(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on the shared thread pool. The
        // raw result string is then posted to the handler as an RQF_PAY message.
        try {
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(MLPayWebActivity.this);
                    String result = alipay.pay(orderInfo, false);
                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**登出*/
    public void logoutUser() {
        // Logout empties the token stored under sp_key_ssgo_login_token, then recycles the SDK
        // manager. This activity does not finish itself here.
        SPUtils.setSharedStringData(this, "sp_key_ssgo_login_token", "");
        moxsdkmanager.recycle();
    }

    /**
     * Back goes one step back in the WebView history when possible and otherwise finishes; every
     * other key gets the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
            if (wv.canGoBack()) {
                wv.goBack();
            } else {
                finish();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Runs the default back handling, then plays the slide-out through putAway type 0, which ends
     * in finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        putAway(0, "");
    }

    /**
     * After the base teardown, stops loading, switches to about:blank and destroys the WebView. wv
     * is set to null so this block runs only once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wv != null) {
            wv.stopLoading();
            wv.loadUrl("about:blank");
            wv.destroy();
            wv = null;
            Log.e(TAG, "onDestroy: 1");
        }
    }

    /**
     * Set when navigation hands off to an alipay scheme, so that a later resume can ask about the
     * payment.
     */
    private boolean isGoPay = false;

    @Override
    protected void onResume() {
        super.onResume();
        // While isGoPay is set, every resume shows this dialog. Yes finishes at once; cancel goes
        // through putAway(0), which also finishes after the slide.
        if (isGoPay) {
            new AlertDialog.Builder(this)
                    .setMessage("是否支付完成？")
                    .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    putAway(0, "");
                }
            }).show();
        }
        moxsdkmanager.isOpen = true;
        // In landscape, switchUI reapplies the panel side stored in BaseConstants.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchUI();
        }
    }

    /**
     * Back key-down returns false without calling the default handling, so the back key is acted
     * on in onKeyUp instead.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keycode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new orientation; the layout is not changed here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("LANDSCAPE = ", String.valueOf(Configuration.ORIENTATION_LANDSCAPE));
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("LANDSCAPE = ", String.valueOf(Configuration.ORIENTATION_PORTRAIT));
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 控制平移动画
     */
    private void togglePosition() {
        // Slides ll sideways by the screen width minus 360 dp: right when the position flag is
        // true, left when it is false. If the screen is 2340 px wide and dip2px(360) gives 1080,
        // ll moves 1260 px. At the end the animation is cleared and switchUI sets the final
        // placement.
        TranslateAnimation translateAnimation;
        if (BaseConstants.getPosition()) {
            translateAnimation = new TranslateAnimation(0, DisplayUtil.getScreenWidth(this) -
                    DisplayUtil.dip2px(360, this), 0, 0);
        } else {
            translateAnimation = new TranslateAnimation(0, -(DisplayUtil.getScreenWidth(this) -
                    DisplayUtil.dip2px(360, this)), 0, 0);
        }
        translateAnimation.setDuration(BaseConstants.animDuration);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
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

    /**
     * Places ll and the arrow through DealViewUtil for the current position flag and swaps the
     * arrow icon. True uses ml_ic_switch_left; false uses ml_ic_switch_right.
     */
    private void switchUI() {
        if (BaseConstants.getPosition()) {
            DealViewUtil.setView(this, ll, true);
            DealViewUtil.setViewArrow(this, ll, img_switch, true);
            img_switch.setImageResource(ResourceUtil.getMipapId(this, "ml_ic_switch_left"));
        } else {
            DealViewUtil.setView(this, ll, false);
            DealViewUtil.setViewArrow(this, ll, img_switch, false);
            img_switch.setImageResource(ResourceUtil.getMipapId(this, "ml_ic_switch_right"));
        }
    }

    /**
     * Wraps the URL as {"type":"pay","value":url} and sends it through lpMessageSDK. The screen
     * finishes right after the send call, and the send callback also toasts the JSON and calls
     * finish, whatever success says.
     */
    private void sendPayMessage(String payurl) {
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", "pay");
            jsonObject.put("value", payurl);
        } catch (Exception e) {
            e.getStackTrace();
        }
        lpMessageSDK.lpSendMessage(jsonObject.toString(), new LPSendListener() {
            @Override
            public void onResult(boolean success, String message) {
                toToast(jsonObject.toString() + "");
                finish();
            }
        });
        finish();
    }

    /**
     * Opens the URL by a VIEW intent and finishes only if the start succeeded. Otherwise the
     * failure is logged and the page stays open.
     */
    private void startPayActivity(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
    }


    /**
     * 使视图隐藏
     */
    public void putAway(int type, String vaule) {
        // Slides rl down by the window height, then calls displayWindow(0f) and clears the
        // animation. After a further 300 ms it acts by type: 0 finishes, 1 opens MLServiceActivity
        // for request 999, 2 opens MLAdWebViewsActivity with vaule. Any other type only slides.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, DisplayUtil.getHeight(this));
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
                // The new Handler is created inside the animation callback on the main thread, so
                // the delayed step also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0) {
                            finish();
                        } else if (1 == type) {
                            startActivityForResult(new Intent(MLPayWebActivity.this, MLServiceActivity.class), 999);
                        } else if (2 == type) {
                            MLAdWebViewsActivity.startAction(mContext, vaule, "", 1);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 999 is the service screen opened by putAway type 1. When it returns, whatever
        // the result code, this makes the matching displayWindow(1f) call after the
        // displayWindow(0f) made before it opened.
        if (requestCode == 999) {
            displayWindow(1f);
        }
    }
}

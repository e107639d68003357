/*
 * Robolectric tests for the SDK's web pay page. Each test signs in through SdkTestSupport against
 * a local PlatformServer. It then opens MLPayWebActivity the way a game would, by calling
 * MaiySDKManager.showPay (or the demo's pay button), and builds the activity by hand from the
 * Intent that call started. The tests drive the page through its WebViewClient, its "raldeto"
 * JavaScript bridge, its views and its lifecycle, and check what it loads, starts, broadcasts,
 * toasts or reports to the OnPaymentListener. Two pieces of static state are reset around every
 * test: the shadowed vendor and BaseConstants' panel position.
 */
package com.raldeto.maiysdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.PaymentCallbackInfo;
import com.raldeto.maiysdk.interfaces.PaymentErrorMsg;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.ui.activity.MLAdWebViewsActivity;
import com.raldeto.maiysdk.ui.activity.MLPayWebActivity;
import com.raldeto.maiysdk.ui.activity.MLServiceActivity;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.PlatformServer;

/** The pay page (MLPayWebActivity), opened through MaiySDKManager.showPay as the demo's 支付 button does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayPageTest.ShadowUtil.class, instrumentedPackages = "com.raldeto.maiysdk.util.Util")
public class PayPageTest {
    /** Picks the cloud-phone vendor Util.getAndroid reports (this host is none: ""). */
    @Implements(Util.class)
    public static class ShadowUtil {
        /**
         * Static, so it is shared by every test in the run; setUp puts it back to "" so that only
         * a test that sets a vendor sees a cloud phone.
         */
        static String vendor = "";

        /**
         * Replaces Util.getAndroid for the whole test, so the page's cloud-phone routing follows
         * the vendor field rather than the host.
         */
        @Implementation
        protected static String getAndroid(Context context) {
            return vendor;
        }
    }

    /**
     * Class prefix of the box app's pages; boxPage appends a short name such as
     * "main.activity.MainActivity".
     */
    private static final String BOX = "com.gznb.game.ui.";
    private PlatformServer server;
    private Application app;
    private SDKActivity demo;
    /**
     * Kept from the latest open() so that a test can step the page through pause, stop and
     * restart.
     */
    private ActivityController<MLPayWebActivity> ctl;
    /**
     * Listener calls in arrival order, one string each. For example, a success with money 6 and
     * msg "支付成功" is stored as "ok 6.0 支付成功", and an error adds its code first, as in "err 6001 6.0
     * null".
     */
    private final List<String> paid = new ArrayList<>();
    private final OnPaymentListener listener = new OnPaymentListener() {
        @Override
        public void paymentSuccess(PaymentCallbackInfo i) {
            paid.add("ok " + i.money + " " + i.msg);
        }

        @Override
        public void paymentError(PaymentErrorMsg e) {
            paid.add("err " + e.code + " " + e.money + " " + e.msg);
        }
    };

    @Before
    public void setUp() {
        // Started before login, because loggedIn signs in against this server and the token it
        // hands out is later compared with the page's token header.
        server = PlatformServer.start(SdkTestSupport.PORT);
        app = RuntimeEnvironment.getApplication();
        SdkTestSupport.loggedIn(app, server, "payer", "123456", "13800000000");
        ShadowUtil.vendor = "";
        // The landscape panel side is kept statically in BaseConstants; resetting it keeps one
        // test's switch clicks from moving another test's panel.
        BaseConstants.setPosition(false);
        // The demo activity supplies the Context and the "zhifu" button that the pay calls go
        // through.
        demo = Robolectric.buildActivity(SDKActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // The listener is held in a static field of the activity, so it would otherwise outlive
        // this test and receive the next test's results.
        MLPayWebActivity.paymentListener = null;
        BaseConstants.setPosition(false);
    }

    private MLPayWebActivity open() {
        // Amount "6" and attach "ORD1" are the values behind the "6.0" that every listener string
        // in these tests carries.
        MaiySDKManager.getInstance(demo).showPay(demo, "r9", "6", "s2", "钻石", "60钻石", "ORD1", listener);
        // Robolectric records a started activity without creating it, so the Intent showPay
        // started is taken back here and its activity is built up to resumed.
        ctl = Robolectric.buildActivity(MLPayWebActivity.class, next()).setup();
        return ctl.get();
    }

    private Intent next() {
        // Removes and returns the oldest recorded start. A null result is how the tests prove that
        // nothing was launched.
        return shadowOf(app).getNextStartedActivity();
    }

    private static <T extends View> T view(Activity a, String name) {
        // Ids are looked up by resource name through ResourceUtil, the same way the SDK finds its
        // own views.
        return a.findViewById(ResourceUtil.getId(a, name));
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf((WebView) view(a, "webview"));
    }

    private static MLPayWebActivity.JsToJava js(Activity a) {
        // The bridge object the page registered on its WebView under the name "raldeto", so tests
        // call its methods the way page script would.
        return (MLPayWebActivity.JsToJava) web(a).getJavascriptInterface("raldeto");
    }

    private static void jump(MLPayWebActivity.JsToJava js, String name, String value) {
        // Builds {"name":..,"value":..} by plain concatenation, so a name or value that holds a
        // quote or a backslash would make invalid JSON.
        js.jump("{\"name\":\"" + name + "\",\"value\":\"" + value + "\"}");
    }

    private static void settle() {
        // Runs main-looper work posted up to one second ahead, such as starts the page schedules
        // after a jump or a click.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String md5(String s) throws Exception {
        // BigInteger drops leading zero bytes, so a digest that begins with 0x0a would print as
        // "a…" with 31 digits; the %032x format pads it back to 32 hex characters.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    private static void assertView(String url, Intent i) {
        // The page opens links as ACTION_VIEW intents whose data is the exact URL.
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    private Intent boxPage(String cls) {
        Intent i = next();
        // The box page must match both the box package and the full class name, for example
        // com.gznb.game.ui.main.activity.MainActivity.
        assertEquals(new ComponentName(DataUtil.BOX_PACKAGE, BOX + cls), i.getComponent());
        return i;
    }

    private void installLauncher(String pkg, String cls) {
        ComponentName c = new ComponentName(pkg, cls);
        // Registers an activity with a MAIN/LAUNCHER filter, so that a launch-intent lookup for
        // pkg resolves to cls.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    @Test
    public void payButtonLoadsSignedOrderWithSdkHeaders() throws Exception {
        // The demo button's own order is expected to carry amount 1 and the attach value found in
        // the started Intent.
        demo.findViewById(ResourceUtil.getId(demo, "zhifu")).performClick();
        Intent order = next();
        ctl = Robolectric.buildActivity(MLPayWebActivity.class, order).setup();
        String url = web(ctl.get()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18631/pay/index?amount=1&"));
        assertSignedOrder(url, "1", order.getStringExtra("attach"), "金币", "魔神", "roleid", "1");
        Map<String, String> h = web(ctl.get()).getLastAdditionalHttpHeaders();
        assertEquals(server.tokenOf("payer"), h.get("token"));
        assertEquals("1001", h.get("gameid"));
        assertEquals("2001", h.get("appid"));
        assertEquals("maiy", h.get("agent"));
        // The cloud header is present but empty, because the shadow reports no vendor and no
        // cloud-phone flag is stored.
        assertEquals("", h.get("cloud-vcode"));
        assertTrue(MLPayWebActivity.paymentListener != null);
        // values with spaces, & and = reach the server whole, signed as they are
        MaiySDKManager.getInstance(demo).showPay(demo, "r 9", "6", "s&2", "钻石 & 礼包", "a=b+c", "ORD 1", listener);
        // The order values are passed as role id, amount, server id, product name, description and
        // attach, and are then checked under their URL names in alphabetical order.
        url = web(Robolectric.buildActivity(MLPayWebActivity.class, next()).setup().get()).getLastLoadedUrl();
        assertSignedOrder(url, "6", "ORD 1", "a=b+c", "钻石 & 礼包", "r 9", "s&2");
    }

    /** The order's parameters in the URL, and its sign over them with the key. */
    private static void assertSignedOrder(String url, String... values) throws Exception {
        // getQueryParameter returns decoded values, so the sign is checked over raw values such as
        // "s&2" and not their escaped forms.
        Uri u = Uri.parse(url);
        // The signed fields sorted by name. Each one appends name=value&, and the key comes last,
        // as in "amount=6&attach=ORD 1&…&username=payer&key=…".
        String[] names = {"amount", "attach", "product_desc", "product_name", "role_id", "server_id", "time", "username"};
        StringBuilder signed = new StringBuilder();
        for (int k = 0; k < names.length; k++) {
            String v = u.getQueryParameter(names[k]);
            // values covers the first fields only. The remaining ones, such as time and username,
            // are signed with whatever the URL holds and are checked below.
            if (k < values.length) {
                assertEquals(names[k], values[k], v);
            }
            signed.append(names[k]).append('=').append(v).append('&');
        }
        assertEquals("payer", u.getQueryParameter("username"));
        // Allows five seconds of drift between the page's signing time and this check.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(u.getQueryParameter("time")), 5);
        assertEquals(md5(signed + "key=YOUR_SIGN_KEY"), u.getQueryParameter("sign"));
    }

    @Test
    public void withoutOrderLoadsAccountPageSignedWithKeyInside() throws Exception {
        // An Intent with no order extras makes the page load the account view, with only username
        // and time in the URL.
        ctl = Robolectric.buildActivity(MLPayWebActivity.class, new Intent(app, MLPayWebActivity.class)).setup();
        String url = web(ctl.get()).getLastLoadedUrl();
        Uri u = Uri.parse(url);
        String time = u.getQueryParameter("time");
        assertEquals("http://127.0.0.1:18631/pay/index?username=payer&time=" + time + "&sign="
                + md5("time=" + time + "&username=payer&key=YOUR_SIGN_KEY"), url);
        assertEquals(server.tokenOf("payer"), web(ctl.get()).getLastAdditionalHttpHeaders().get("token"));
    }

    @Test
    public void bridgeToastsClosesLogsOutAndOpensLinksAndApps() {
        MLPayWebActivity a = open();
        MLPayWebActivity.JsToJava js = js(a);
        js.showToast("充值成功");
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        js.openUrl("https://example.com/help");
        assertView("https://example.com/help", next());
        installLauncher("com.example.game", "com.example.game.Main");
        // An installed package is started at its launcher entry as a new task; the absent package
        // below falls back to the download URL instead.
        js.openApp("com.example.game", "https://example.com/dl");
        Intent i = next();
        assertEquals(new ComponentName("com.example.game", "com.example.game.Main"), i.getComponent());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        js.openApp("com.absent.app", "https://example.com/dl");
        assertView("https://example.com/dl", next());
        js.openAppView("com.example.game", "", "com.example.game.News", "77");
        i = next();
        assertEquals(new ComponentName("com.example.game", "com.example.game.News"), i.getComponent());
        // The single id is sent under both extra names.
        assertEquals("77", i.getStringExtra("newsId"));
        assertEquals("77", i.getStringExtra("gameId"));
        // From here an unresolvable start throws, so the absent app's page fails and the page
        // shows an install prompt instead.
        shadowOf(app).checkActivities(true);
        js.openAppView("com.absent.app", "", "com.absent.app.News", "77");
        assertEquals("请先安装相应的APP", ShadowToast.getTextOfLatestToast());
        // A payresult call with empty JSON starts nothing and leaves the page open.
        js.payresult("{}");
        assertNull(next());
        assertFalse(a.isFinishing());
        js.logout();
        assertFalse(DataUtil.isLogin(app));
        js.closeView();
        assertTrue(a.isFinishing());
    }

    @Test
    public void alipayRunsPayTaskAndItsResultReachesTheListener() {
        MLPayWebActivity a = open();
        // the served SDK answers 5000 (repeat request) in its first 3 s of (Robolectric) clock
        js(a).alipayapp("app_id=2021&biz_content={}&sign=x");
        // The pay task answers off the main thread, so the looper is idled until the listener has
        // been called.
        SdkTestSupport.idleUntil(() -> !paid.isEmpty());
        assertEquals("err 5000 6.0 null", paid.get(0));
        // The page closes once the first result reaches the listener.
        assertTrue(a.isFinishing());
        Handler h = ReflectionHelpers.getField(a, "handler");
        // Results fed straight to the page's handler as message 1000: status 9000 reports success
        // with "支付成功", 8000 reports success with a null message, 6001 reports error 6001, and a
        // null result reports error 88888888 with a fixed text.
        for (String r : new String[]{"resultStatus={9000};memo={};result={ok}", "resultStatus={8000};memo={处理中};result={}",
                "resultStatus={6001};memo={用户取消};result={}", null}) {
            h.sendMessage(h.obtainMessage(1000, r));
        }
        // The four messages are only handled when the looper runs, which is after all of them have
        // been queued.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("err 5000 6.0 null", "ok 6.0 支付成功", "ok 6.0 null", "err 6001 6.0 null",
                "err 88888888 6.0 无法判别充值是否成功！具体请查看后台数据"), paid);
    }

    @Test
    public void weChatPayNeedsWeChatThenHandsTokenToIt() {
        MLPayWebActivity.JsToJava js = js(open());
        js.weChatAppPay("tok1");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Without the package com.tencent.mm the page only shows a toast and starts nothing.
        assertNull(next());
        shadowOf(app.getPackageManager()).addPackage("com.tencent.mm");
        js.weChatAppPay("tok1");
        Intent i = next();
        assertView("weixin://app/pay?tokenId=tok1", i);
        // The pay Intent is pinned to that package, so no other handler can receive the token.
        assertEquals("com.tencent.mm", i.getPackage());
    }

    @Test
    public void jumpOpensBoxAppPages() {
        MLPayWebActivity.JsToJava js = js(open());
        // Gives the box package a launchable entry before the jumps, each of which then lands on a
        // box page.
        installLauncher(DataUtil.BOX_PACKAGE, BOX + "main.activity.SplashActivity");
        jump(js, "task", "");
        Intent i = boxPage("main.activity.MainActivity");
        assertEquals("main_zj", i.getStringExtra("milusdk"));
        assertEquals("welfare", i.getStringExtra("tag"));
        jump(js, "monthly_card", "");
        i = boxPage("manager.activity.NewFuliWebViewActivity");
        assertEquals("http://sys.sdkhost.example/home/monthCard/index_v2103", i.getStringExtra("url"));
        // A type of 2 with tag "card" marks the monthly-card page; the recharge jump below reuses
        // the same activity with type 4 and tag "vip".
        assertEquals(2, i.getIntExtra("type", 0));
        assertEquals("card", i.getStringExtra("tag"));
        jump(js, "game", "42");
        assertEquals("42", boxPage("manager.activity.GameDetailActivity").getStringExtra("gameId"));
        jump(js, "index", "");
        assertEquals("7", boxPage("main.activity.SplashActivity").getStringExtra("type"));
        jump(js, "rechargeVip", "");
        i = boxPage("manager.activity.NewFuliWebViewActivity");
        assertEquals(4, i.getIntExtra("type", 0));
        assertEquals("vip", i.getStringExtra("tag"));
        jump(js, "trade", "");
        assertTrue(boxPage("main.activity.HomeTradeActivity").getBooleanExtra("haveBackImg", false));
        jump(js, "rebate", "");
        boxPage("main.activity.FlsqAlreadyActivity");
        jump(js, "activity", "http://127.0.0.1:18631/act/1");
        assertEquals("http://127.0.0.1:18631/act/1", boxPage("manager.activity.AdWebViewActivity").getStringExtra("url"));
    }

    @Test
    public void jumpOpensBrowserQqAndWeChat() {
        MLPayWebActivity.JsToJava js = js(open());
        jump(js, "browser", "https://example.com/news");
        assertView("https://example.com/news", next());
        jump(js, "qq", "12345");
        // The value becomes the uin of a chat URL.
        assertView("mqqwpa://im/chat?chat_type=wpa&uin=12345", next());
        jump(js, "weixin", "");
        assertEquals("请先安装微信客户端后重试", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        shadowOf(app.getPackageManager()).addPackage("com.tencent.mm");
        jump(js, "weixin", "");
        Intent i = next();
        // Once the package is present, the jump opens its launcher screen directly and not a URL.
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"), i.getComponent());
        assertTrue(i.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void jumpOpensSdkPagesClosesAndPays() {
        // The "pay" jump takes the same path as alipayapp, so the first result is again the
        // repeat-request error 5000.
        jump(js(open()), "pay", "app_id=2021&biz_content={}");
        SdkTestSupport.idleUntil(() -> !paid.isEmpty());
        assertEquals("err 5000 6.0 null", paid.get(0));
        MLPayWebActivity a = open();
        MLPayWebActivity.JsToJava js = js(a);
        jump(js, "webview", "http://127.0.0.1:18631/notice");
        // These starts are only recorded after the looper runs, hence the settle before next().
        settle();
        Intent i = next();
        assertEquals(MLAdWebViewsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18631/notice", i.getStringExtra("url"));
        assertEquals(1, i.getIntExtra("type", 0));
        jump(js, "sdkkefu", "");
        settle();
        assertEquals(MLServiceActivity.class.getName(), next().getComponent().getClassName());
        // Opening the service page leaves the pay page open; only the closeWebView jump finishes
        // it.
        assertFalse(a.isFinishing());
        jump(js, "closeWebView", "");
        assertTrue(a.isFinishing());
    }

    @Test
    public void linksGoToPayAppsOrLoadWithHeadersOnPayHost() {
        MLPayWebActivity a = open();
        WebViewClient c = web(a).getWebViewClient();
        WebView wv = view(a, "webview");
        String ali = "alipays://platformapi/startapp?appId=20000067";
        assertTrue(c.shouldOverrideUrlLoading(wv, ali));
        assertView(ali, next());
        // With unresolvable starts now failing, the same app link brings up an install dialog in
        // place of a launch.
        shadowOf(app).checkActivities(true);
        c.shouldOverrideUrlLoading(wv, ali);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未检测到支付宝客户端，请安装后重试。", shadowOf(d).getMessage());
        // Switched back off so that the dialog's download link can be recorded as a start.
        shadowOf(app).checkActivities(false);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertView("https://d.alipay.com", next());
        String wx = "weixin://wap/pay?prepayid=1";
        c.shouldOverrideUrlLoading(wv, wx);
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        // A URL on the pay host is reloaded in the page with the login token header, and the
        // override returns true.
        assertTrue(c.shouldOverrideUrlLoading(wv, "http://127.0.0.1:18631/pay/order?id=1"));
        assertEquals("http://127.0.0.1:18631/pay/order?id=1", web(a).getLastLoadedUrl());
        assertEquals(server.tokenOf("payer"), web(a).getLastAdditionalHttpHeaders().get("token"));
        c.shouldOverrideUrlLoading(wv, "https://example.com/page");
        assertEquals("https://example.com/page", web(a).getLastLoadedUrl());
        Map<String, String> h = web(a).getLastAdditionalHttpHeaders();
        // A page on another host is loaded without the SDK headers.
        assertTrue(h == null || h.isEmpty());
        // the outside page gets no answer from the bridge; the pay page, gone back to, does
        c.onPageStarted(wv, "https://example.com/page", null);
        js(a).logout();
        js(a).closeView();
        assertTrue(DataUtil.isLogin(app));
        // Returning to the pay host turns the bridge back on.
        c.onPageStarted(wv, "http://127.0.0.1:18631/pay/index", null);
        js(a).showToast("回到支付页");
        assertEquals("回到支付页", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        shadowOf(app.getPackageManager()).addPackage("com.tencent.mm");
        c.shouldOverrideUrlLoading(wv, wx);
        assertView(wx, next());
        // After the weixin link is handed to the installed app, the page closes.
        assertTrue(a.isFinishing());
    }

    @Test
    public void onCloudPhoneEachVendorRouteAndBoxOnlyJumps() {
        // With this stored flag the page counts as a cloud phone; it sends cloud-vcode "2", and
        // the bridge jumps listed next only toast.
        SPUtils.setSharedStringData(app, "sp_key_is_yun", "云手机");
        MLPayWebActivity a = open();
        assertEquals("2", web(a).getLastAdditionalHttpHeaders().get("cloud-vcode"));
        for (String name : new String[]{"index", "browser", "qq", "weixin"}) {
            ShadowToast.reset();
            jump(js(a), name, "https://example.com");
            assertEquals(name, "请前往游戏盒子对应界面进行操作！", ShadowToast.getTextOfLatestToast());
        }
        // None of those jumps started anything.
        assertNull(next());
        String url = "alipays://platformapi/startapp?appId=20000067";
        for (String vendor : new String[]{"sqy", "ysy", "ytcw"}) {
            ShadowUtil.vendor = vendor;
            // The five entry points that carry a pay URL: the two WebViewClient links, openUrl,
            // alipayapp and the "pay" jump.
            for (int entry = 0; entry < 5; entry++) {
                a = open();
                // Broadcasts already sent, so that the vendors which must send nothing can be
                // checked against this count.
                int sent = shadowOf(app).getBroadcastIntents().size();
                MLPayWebActivity.JsToJava js = js(a);
                WebView wv = view(a, "webview");
                if (entry == 0) {
                    web(a).getWebViewClient().shouldOverrideUrlLoading(wv, url);
                } else if (entry == 1) {
                    web(a).getWebViewClient().shouldOverrideUrlLoading(wv, "weixin://wap/pay?x=1");
                } else if (entry == 2) {
                    js.openUrl(url);
                } else if (entry == 3) {
                    js.alipayapp(url);
                } else {
                    jump(js, "pay", url);
                }
                List<Intent> b = shadowOf(app).getBroadcastIntents();
                String where = vendor + " " + entry;
                if ("sqy".equals(vendor)) {
                    Intent i = b.get(b.size() - 1);
                    // For "sqy" the URL is broadcast to the cloud host's package in place of being
                    // opened, and the page then closes.
                    assertEquals(where, "com.sqtech.sqcloud.game.PAYMENT_URL", i.getAction());
                    assertEquals("package://com.sqtech.sqcloud", i.getDataString());
                    assertEquals(entry == 1 ? "weixin://wap/pay?x=1" : url, i.getStringExtra("payment_url"));
                    assertTrue(where, a.isFinishing());
                } else {
                    // the stand-in SDKs report no cloud phone: nothing is handed over
                    assertEquals(where, sent, b.size());
                    assertFalse(where, a.isFinishing());
                }
                // On every vendor, no entry point starts an activity.
                assertNull(where, next());
            }
        }
        shadowOf(getMainLooper()).idle();
        // No cloud hand-over ever reports a result to the listener.
        assertTrue(paid.isEmpty());
    }

    @Test
    public void backGoesBackInPageThenCloses() {
        MLPayWebActivity a = open();
        View back = view(a, "tv_pay_left_back");
        ShadowWebView w = web(a);
        // While the WebView can go back, both the back view and the back key step back in history
        // and leave the page open, for two goBack calls in all.
        w.setCanGoBack(true);
        back.performClick();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A back key event is sent as a down and an up; the count of two shows that the pair
        // together gave one goBack, along with the back view's click.
        assertEquals(2, w.getGoBackInvocations());
        assertFalse(a.isFinishing());
        WebView wv = view(a, "webview");
        w.getWebViewClient().onPageStarted(wv, "http://127.0.0.1:18631/user/index", null);
        // The back view is hidden on the user page and shown on the tenpay check page.
        assertEquals(View.GONE, back.getVisibility());
        w.getWebViewClient().onPageStarted(wv, "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb", null);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // On that page the back view closes the activity even though canGoBack is still true.
        assertTrue(a.isFinishing());
        a = open();
        // other keys leave the page open
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // Keys other than back are passed over without closing the page.
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // In a fresh page the WebView cannot go back, so the back key closes it.
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeSwitchMovesPanelToOtherSide() {
        MLPayWebActivity a = open();
        View ll = view(a, "ll");
        View sw = view(a, "img_switch");
        assertEquals(View.VISIBLE, sw.getVisibility());
        int[] panel = ((RelativeLayout.LayoutParams) ll.getLayoutParams()).getRules();
        // The panel starts against the left edge, with the switch placed to its right.
        assertTrue(panel[RelativeLayout.ALIGN_PARENT_LEFT] != 0 && panel[RelativeLayout.ALIGN_PARENT_RIGHT] == 0);
        assertEquals(ll.getId(), ((RelativeLayout.LayoutParams) sw.getLayoutParams()).getRules()[RelativeLayout.RIGHT_OF]);
        sw.performClick();
        // Two quick clicks make only one move, because the second one falls inside the debounce
        // window.
        sw.performClick();
        settle();
        assertTrue(BaseConstants.getPosition());
        panel = ((RelativeLayout.LayoutParams) ll.getLayoutParams()).getRules();
        assertTrue(panel[RelativeLayout.ALIGN_PARENT_RIGHT] != 0 && panel[RelativeLayout.ALIGN_PARENT_LEFT] == 0);
        // After the move the panel sits on the right, with the switch to its left.
        assertEquals(ll.getId(), ((RelativeLayout.LayoutParams) sw.getLayoutParams()).getRules()[RelativeLayout.LEFT_OF]);
        // Zeroing the last click time lets the next click pass the debounce without waiting.
        ReflectionHelpers.setField(a, "clickTime", 0L); // its debounce reads the wall clock
        sw.performClick();
        settle();
        assertFalse(BaseConstants.getPosition());
    }

    @Test
    public void serviceEntryHidesPageAndItsReturnShowsItAgain() {
        MLPayWebActivity a = open();
        view(a, "ll_service").performClick();
        settle();
        // The service entry hides the page by setting the window alpha to 0 while the service page
        // is open for result.
        assertEquals(0f, a.getWindow().getAttributes().alpha, 0f);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The page's own request code for the service screen.
        assertEquals(999, r.requestCode);
        assertEquals(MLServiceActivity.class.getName(), r.intent.getComponent().getClassName());
        Robolectric.buildActivity(MLServiceActivity.class, r.intent).setup().get().finish();
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        // Any result for that request brings the window back to alpha 1 and keeps the page open.
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0f);
        assertFalse(a.isFinishing());
    }

    @Test
    public void returningFromPayAppAsksWhetherPaid() {
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            MLPayWebActivity a = open();
            // Clears dialogs left over from the previous loop, so that the null check below
            // reflects only this page.
            ShadowAlertDialog.reset();
            ctl.pause().resume();
            // A pause and resume with no pay app launched asks nothing.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            WebView wv = view(a, "webview");
            web(a).getWebViewClient().shouldOverrideUrlLoading(wv, "alipays://platformapi/startapp?appId=1");
            assertView("alipays://platformapi/startapp?appId=1", next());
            // Only a full stop and restart after a pay-app launch brings up the "paid?" dialog.
            ctl.pause().stop().restart().start().resume();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("是否支付完成？", shadowOf(d).getMessage());
            d.getButton(button).performClick();
            settle();
            // Both answers close the page.
            assertTrue(a.isFinishing());
        }
    }
}

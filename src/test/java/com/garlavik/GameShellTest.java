/*
 * Robolectric tests for the game shell. Each test starts the app through startGame, reads
 * MainActivity's engine from its nativeAndroid field, and calls it with callFromPage the way the
 * page would. It then checks what reached the page through getLastSentToPage and getSentToPage,
 * the QuickSDK singletons, toasts, dialogs and started intents. Counts on shared singletons such
 * as Sdk's call log and User's report count are read just before acting. Earlier calls therefore
 * don't affect the assertions.
 */
package com.garlavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.raldeto.maiysdk.SdkTestSupport;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    /**
     * Kept so tests can inspect the splash and step MainActivity through its lifecycle; each
     * startGame call replaces both.
     */
    private ActivityController<SplashActivity> splash;
    private ActivityController<MainActivity> main;

    /** Starts the app as the system would: splash, then the activity it starts, then init. */
    private MainActivity startGame() {
        // setup brings the splash to resumed. Its hand-off is a delayed task, hence the idle of
        // 200 ms past SPLASH_MILLIS.
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(QuickSdkSplashActivity.SPLASH_MILLIS + 200);
        // The intent the splash started, so MainActivity is built with the same extras.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // idle(0) runs only tasks already due, so results posted during setup arrive before the
        // test looks.
        idle(0);
        return main.get();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static EgretNativeAndroid engine(MainActivity activity) {
        // Reads the field by name each time, so tests that restart the engine see the replacement
        // when they call this again.
        return ReflectionHelpers.getField(activity, "nativeAndroid");
    }

    private static boolean coverShown(EgretNativeAndroid engine) {
        FrameLayout root = engine.getRootFrameLayout();
        // The cover is taken to be an ImageView sitting on top of the engine's root layout.
        return root.getChildCount() > 0 && root.getChildAt(root.getChildCount() - 1) instanceof ImageView;
    }

    @Test
    public void splashHandsOffAndInitStartsEngineUnderCover() {
        // Counted before startGame, so the assertion checks only the init calls this start adds.
        int inits = Collections.frequency(Sdk.getInstance().getCalls(), "init");
        MainActivity activity = startGame();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.get().getRequestedOrientation());
        assertTrue(splash.get().isFinishing());
        assertTrue(QuickSDK.getInstance().isLandScape());
        // Each start triggers exactly one init call.
        assertEquals(inits + 1, Collections.frequency(Sdk.getInstance().getCalls(), "init"));
        // 0 is the success state.
        assertEquals(0, activity.getSDKIsInit());

        EgretNativeAndroid engine = engine(activity);
        assertEquals(activity.gameUrl, engine.getUrl());
        // Preload files live under the app's private files directory.
        assertTrue(engine.config.preloadPath.startsWith(activity.getFilesDir().getAbsolutePath()));
        // The cover is up right after start, before the page asks to hide it.
        assertTrue(coverShown(engine));
    }

    @Test
    public void pageInitGetsStateAndCoverHides() throws Exception {
        MainActivity activity = startGame();
        EgretNativeAndroid engine = engine(activity);

        // hideLoadingView takes the cover down at the page's request.
        engine.callFromPage("hideLoadingView", "");
        assertFalse(coverShown(engine));
        engine.callFromPage("initializationSDK", "");
        // The page's init call is answered on onInitializeComplete with JSON holding code and
        // gameVersion, where code "0" means success.
        JSONObject done = new JSONObject(engine.getLastSentToPage("onInitializeComplete"));
        assertEquals("0", done.getString("code"));
        assertEquals("5020.1", done.getString("gameVersion"));

        // A failed init reports "1" and is retried; the retry's success starts a new engine.
        int inits = Collections.frequency(Sdk.getInstance().getCalls(), "init");
        // Calling the notifier directly simulates a channel failure, and the retry's init call is
        // counted at once.
        QuickSDK.getInstance().getInitNotifier().onFailed("failed", "");
        assertEquals(inits + 1, Collections.frequency(Sdk.getInstance().getCalls(), "init"));
        engine.callFromPage("initializationSDK", "");
        // Until the retry succeeds, the page's init call is answered with "1".
        assertEquals("1", new JSONObject(engine.getLastSentToPage("onInitializeComplete")).getString("code"));

        // The retry's success arrives through the looper, so the new engine exists only after
        // idle(0).
        idle(0);
        EgretNativeAndroid next = engine(activity);
        // The old engine is exited and replaced by a new instance, which starts with its own cover
        // up.
        assertNotSame(engine, next);
        assertTrue(engine.isExited());
        assertTrue(coverShown(next));
        // On the new engine, the page's init call alone takes the cover down.
        next.callFromPage("initializationSDK", "");
        assertFalse(coverShown(next));
        assertEquals("0", new JSONObject(next.getLastSentToPage("onInitializeComplete")).getString("code"));
    }

    @Test
    public void loginAndSwitchAccountReachPage() throws Exception {
        MainActivity activity = startGame();
        EgretNativeAndroid engine = engine(activity);

        // Login completes through the looper, so onUserInfo is read only after idle(0).
        engine.callFromPage("onClickLogin", "");
        idle(0);
        JSONObject user = new JSONObject(engine.getLastSentToPage("onUserInfo"));
        assertEquals(User.STAND_IN_UID, user.getString("uid"));
        assertEquals(User.STAND_IN_TOKEN, user.getString("token"));
        // channelType is 0 and type is 1 in the user message, and type stays 1 after the account
        // switch below.
        assertEquals(0, user.getInt("channelType"));
        assertEquals(1, user.getInt("type"));

        // A switch reported by the channel reaches the page immediately, with no idle needed.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("200002", "token-2"));
        user = new JSONObject(engine.getLastSentToPage("onUserInfo"));
        assertEquals("200002", user.getString("uid"));
        assertEquals("token-2", user.getString("token"));
        assertEquals(1, user.getInt("type"));

        // Cancel and failure are checked only through their toasts.
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        QuickSDK.getInstance().getLoginNotifier().onFailed("x", "");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAndSwitchAccountTellPage() {
        MainActivity activity = startGame();
        EgretNativeAndroid engine = engine(activity);

        // The logout message reaches the page only once the looper runs, so it is null before
        // idle(0).
        engine.callFromPage("@takeLogout", "");
        assertNull(engine.getLastSentToPage("onLogout"));
        idle(0);
        assertEquals("登出了", engine.getLastSentToPage("onLogout"));

        // Counting sent messages first shows the switch sends exactly one more message, and that
        // it is onLogout.
        int sent = engine.getSentToPage().size();
        engine.callFromPage("@hhSwitchAccount", "");
        idle(0);
        assertEquals(sent + 1, engine.getSentToPage().size());
        assertEquals("onLogout", engine.getSentToPage().get(sent)[0]);
    }

    @Test
    public void reportInfoReachesSetGameRoleInfo() throws Exception {
        MainActivity activity = startGame();
        EgretNativeAndroid engine = engine(activity);
        // A role report as the page sends it. dataType chooses how the report is treated, and the
        // keys are the field names the shell reads, spelled as they stand.
        JSONObject role = new JSONObject()
                .put("dataType", 12).put("serverOriginaId", "s1").put("serverName", "一区")
                .put("roleName", "勇者").put("roleID", "r9").put("moneyNum", 500).put("vip", 3)
                .put("roleLevel", 20).put("guildName", "公会").put("roleCreateTime", "1700000000")
                .put("guildID", "g1").put("roleSex", "1").put("professionId", "p2").put("profession", "法师");
        User user = User.getInstance();

        // Baseline count, since User is a shared singleton.
        int reports = user.getGameRoleInfoCount();
        engine.callFromPage("reportInfo", role.toString());
        assertEquals(reports + 1, user.getGameRoleInfoCount());
        // dataType 12 is recorded as a create-role report.
        assertTrue(user.isLastCreateRole());
        GameRoleInfo info = user.getLastGameRoleInfo();
        assertEquals("s1", info.getServerID());
        assertEquals("勇者", info.getGameRoleName());
        assertEquals("r9", info.getGameRoleID());
        // Numbers in the JSON arrive as strings: moneyNum 500 becomes "500" and roleLevel 20
        // becomes "20".
        assertEquals("500", info.getGameBalance());
        assertEquals("20", info.getGameUserLevel());
        assertEquals("法师", info.getProfession());

        engine.callFromPage("reportInfo", role.put("dataType", 3).toString());
        assertEquals(reports + 2, user.getGameRoleInfoCount());
        // dataType 3 is recorded, but not as create-role.
        assertFalse(user.isLastCreateRole());

        engine.callFromPage("reportInfo", role.put("dataType", 2).toString());
        // dataType 2 is not forwarded, so the count stays at two above the baseline.
        assertEquals(reports + 2, user.getGameRoleInfoCount());
    }

    @Test
    public void payPassesOrderAndForcesLandscape() throws Exception {
        MainActivity activity = startGame();
        EgretNativeAndroid engine = engine(activity);
        // Role fields are strings, while moneyCount, amount and price are numbers, matching how
        // the order fields are checked below.
        JSONObject pay = new JSONObject()
                .put("roleCreateTime", "1700000000").put("serverID", "s1").put("serverName", "一区")
                .put("roleName", "勇者").put("roleId", "r9").put("roleLevel", "20").put("vip", "3")
                .put("coinNum", "500").put("guildName", "公会").put("orderID", "cp-001")
                .put("productName", "60元宝").put("moneyCount", 10).put("amount", 1000)
                .put("productId", "gold60").put("productDescription", "元宝x10").put("price", 100)
                .put("extension", "ext=1");

        idle(200);
        // Portrait is set by hand, so the landscape seen at the end can only come from the pay
        // path.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        engine.callFromPage("onClickPay", pay.toString());
        // Payment keeps the last order it was given. moneyCount maps to count, amount and price
        // pass through as ints, and extension becomes the extras string.
        OrderInfo order = Payment.getInstance().getLastOrderInfo();
        assertEquals("cp-001", order.getCpOrderID());
        assertEquals("60元宝", order.getGoodsName());
        assertEquals(10, order.getCount());
        assertEquals(1000, order.getAmount());
        assertEquals(100, order.getPrice());
        assertEquals("gold60", order.getGoodsID());
        assertEquals("元宝x10", order.getGoodsDesc());
        assertEquals("ext=1", order.getExtrasParams());
        // The role sent with the order is built from roleId, roleName and serverID.
        GameRoleInfo role = Payment.getInstance().getLastGameRoleInfo();
        assertEquals("r9", role.getGameRoleID());
        assertEquals("勇者", role.getGameRoleName());
        assertEquals("s1", role.getServerID());

        // Checked after 200 ms, so a delayed orientation change has also run.
        idle(200);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void pageHelpersWork() {
        MainActivity activity = startGame();
        EgretNativeAndroid engine = engine(activity);

        // sendToNative echoes the message back on sendToJS with a fixed prefix.
        engine.callFromPage("sendToNative", "ping");
        assertEquals("Get message: ping", engine.getLastSentToPage("sendToJS"));

        // @onCopy puts the text on the clipboard and shows the same toast text as
        // StringUtil.copyContent.
        engine.callFromPage("@onCopy", "CODE-123");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // @openUrl starts an ACTION_VIEW intent carrying the exact URL.
        engine.callFromPage("@openUrl", "https://example.com/a?b=1");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/a?b=1"), view.getData());

        // onwebView opens HomeActivity instead. Its content view is a WebView that loads the URL
        // passed in.
        engine.callFromPage("onwebView", "https://example.com/notice.html");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), web.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, web).setup().get();
        WebView webView = (WebView) ((FrameLayout) home.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/notice.html", shadowOf(webView).getLastLoadedUrl());

        // restartApp ends by exiting the process, wrapped in expectSystemExit. The relaunch intent
        // for MainActivity is already recorded by then.
        SdkTestSupport.expectSystemExit(new Runnable() {
            @Override
            public void run() {
                engine.callFromPage("restartApp", "");
            }
        });
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void keysReachPageAndBackExits() {
        final MainActivity activity = startGame();
        EgretNativeAndroid engine = engine(activity);

        // Key codes reach the page as decimal KeyEvent values: W is 51, A is 29, S is 47 and D is
        // 32.
        activity.onKeyDown(KeyEvent.KEYCODE_W, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W));
        assertEquals("51", engine.getLastSentToPage("onKeyDown"));
        activity.onKeyUp(KeyEvent.KEYCODE_W, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_W));
        assertEquals("51", engine.getLastSentToPage("onKeyUp"));
        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals("29", engine.getLastSentToPage("onKeyDown"));
        activity.onKeyUp(KeyEvent.KEYCODE_S, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_S));
        assertEquals("47", engine.getLastSentToPage("onKeyUp"));
        activity.onKeyDown(KeyEvent.KEYCODE_D, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D));
        assertEquals("32", engine.getLastSentToPage("onKeyDown"));

        // Back returns false and opens a confirm dialog, leaving the activity running.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        // Confirming makes the SDK's exit the last call, finishes the activity and exits the
        // engine before the process exit.
        SdkTestSupport.expectSystemExit(new Runnable() {
            @Override
            public void run() {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                idle(0);
            }
        });
        List<String> calls = Sdk.getInstance().getCalls();
        assertEquals("exit", calls.get(calls.size() - 1));
        assertTrue(activity.isFinishing());
        assertTrue(engine.isExited());

        // With the channel's own exit dialog, Back goes straight to the SDK's exit.
        QuickSDK.getInstance().setShowExitDialogForTest(true);
        // The flag is global, so it is reset in finally for the tests that expect it off.
        try {
            final MainActivity second = startGame();
            SdkTestSupport.expectSystemExit(new Runnable() {
                @Override
                public void run() {
                    // No dialog appears this time; Back alone leads to finish and engine exit.
                    second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
            });
            assertTrue(second.isFinishing());
            assertTrue(engine(second).isExited());
        } finally {
            QuickSDK.getInstance().setShowExitDialogForTest(false);
        }
    }

    @Test
    public void lifecycleReachesSdkAndEngine() {
        MainActivity activity = startGame();
        EgretNativeAndroid engine = engine(activity);
        List<String> calls = Sdk.getInstance().getCalls();
        // Clearing the shared log means every name found later came from this activity's
        // lifecycle.
        calls.clear();

        // Pause and resume also reach the engine, counted once each.
        main.pause();
        assertEquals(1, engine.getPauseCount());
        main.resume();
        assertEquals(1, engine.getResumeCount());
        // restart produces onRestart followed by onStart.
        main.stop().restart();
        main.newIntent(new Intent(activity, MainActivity.class));
        Intent request = new Intent(Intent.ACTION_PICK);
        // Delivering a result for this request checks that onActivityResult is forwarded.
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, null);
        main.pause().stop().destroy();

        String[] expected = {"onPause", "onResume", "onStop", "onRestart", "onStart", "onNewIntent",
                "onActivityResult", "onDestroy"};
        for (String name : expected) {
            // Only presence is checked, not order, so extra or repeated calls still pass.
            assertTrue(name + " in " + calls, calls.contains(name));
        }
    }

    @Test
    public void getReturnReadsWholeBody() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body spans two lines and ends with a newline, so a reader that stopped at the
            // first line would lose the data part.
            byte[] body = "{\"state\":1,\n\"data\":{\"userID\":\"u1\"}}\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // getReturn joins the lines without their newlines, so the expected text is the body
            // with both newlines removed.
            assertEquals("{\"state\":1,\"data\":{\"userID\":\"u1\"}}", MainActivity.getReturn(conn));
            conn.disconnect();
        } finally {
            // stop(0) closes at once, without waiting for open exchanges.
            server.stop(0);
        }
    }
}

/*
 * Drives the SDK demo activity under Robolectric, clicking its buttons and checking the toasts it
 * shows and the requests a local PlatformServer records. Each test gets a fresh server on the
 * shared port and a fully set-up activity. Tests that need a session first call
 * SdkTestSupport.loggedIn, which registers the account on the server and stores its username and
 * token in shared preferences. Network replies run on the main looper, so each check after a click
 * waits in idleUntil, which idles that looper until the expected toast or report appears. tearDown
 * stops the server so the next test can bind the same port again.
 */
package com.raldeto.maiysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.Period;
import java.util.Map;

import stubserver.PlatformServer;

/**
 * The SDK demo screen: its buttons (登录 is tested in LoginFlowTest, 支付 in PayPageTest), the float
 * ball and the Back key, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkDemoTest {
    private PlatformServer server;
    private Application app;
    private ActivityController<SDKActivity> controller;
    private SDKActivity demo;

    @Before
    public void setUp() {
        server = PlatformServer.start(SdkTestSupport.PORT);
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so it is visible before any
        // test touches it.
        controller = Robolectric.buildActivity(SDKActivity.class).setup();
        demo = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Views are looked up by resource name through ResourceUtil, so the strings passed in must
     * match the layout's id names exactly.
     */
    private TextView button(String id) {
        return demo.findViewById(ResourceUtil.getId(demo, id));
    }

    private void clickAndWaitToast(String id, String text) {
        button(id).performClick();
        SdkTestSupport.idleUntil(() -> ShadowToast.showedToast(text));
    }

    /**
     * Only the direct children of the content frame are scanned, for a TextView reading 悬浮; null
     * means no ball is attached, which the tests use to see it removed.
     */
    private TextView floatBall() {
        ViewGroup content = demo.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof TextView && "悬浮".contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }

    @Test
    public void demoScreenShowsItsSixButtons() {
        // Each pair holds a resource id name and the label that button must show.
        String[][] buttons = {{"denglu", "登录"}, {"zhifu", "支付"}, {"shangbao", "上报角色（带回调）"},
                {"shangbaos", "上报角色（无回调）"}, {"tv_getuserInfo", "获取用户信息"}, {"tv_payStstus", "查询支付状态"}};
        for (String[] b : buttons) {
            assertEquals(b[1], button(b[0]).getText().toString());
            assertTrue(b[0], button(b[0]).isShown());
        }
    }

    @Test
    public void reportButtonsSendTheRole() throws InterruptedException {
        SdkTestSupport.loggedIn(app, server, "demo1", "pw123456", "13800000001");
        clickAndWaitToast("shangbao", "上报成功");
        assertEquals(1, server.roleReports().size());
        Map<String, String> report = server.roleReports().get(0);
        assertEquals("demo1", report.get("username"));
        assertEquals("9527", report.get("role_id"));
        assertEquals("小书童", report.get("role_name"));
        assertEquals("999", report.get("role_level"));
        assertEquals("1区", report.get("server_name"));
        assertEquals("华府", report.get("party_name"));

        // The count is taken before the no-callback button, so the equality at the end proves that
        // button shows no toast.
        int toasts = ShadowToast.shownToastCount();
        button("shangbaos").performClick();
        SdkTestSupport.idleUntil(() -> server.roleReports().size() == 2);
        // The report is recorded on the server before its reply reaches the app, so the sleep and
        // idle give any listener time to run before the toast count is compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9527", server.roleReports().get(1).get("role_id"));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void userInfoButtonToastsFourValues() {
        SdkTestSupport.loggedIn(app, server, "demo2", "pw123456", "13800000002");
        server.setRealName("demo2", "张三", "110101200001011234");
        // Period.getYears counts whole years only, so the expected age rises each 1 January,
        // matching a birthday on that day.
        int age = Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears();
        clickAndWaitToast("tv_getuserInfo", "年龄 age==" + age);
        assertTrue(ShadowToast.showedToast("是否实名认证 isAuthenticated==1"));
        assertTrue(ShadowToast.showedToast("是否成年 isAdult==1"));
        assertTrue(ShadowToast.showedToast("是否是中国内地 isOversea==0"));
        // Exactly four toasts: the age plus the three flags, with nothing extra.
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void payStatusButtonToastsUnpaidThenPaid() {
        clickAndWaitToast("tv_payStstus", "0: 未支付, 1: 支付成功 payStstus ：0");
        server.markPaid("AS_H6VZA2H2TGGEUUQOG");
        // Clearing the recorded toasts keeps the next wait tied to the click just made.
        ShadowToast.reset();
        clickAndWaitToast("tv_payStstus", "0: 未支付, 1: 支付成功 payStstus ：1");
    }

    @Test
    public void serverErrorsReachTheErrorToasts() {
        // Nobody logged in: the server refuses, each listener toasts its message.
        clickAndWaitToast("tv_getuserInfo", "错误码：1001     错误信息：登录已失效，请重新登录");
        ShadowToast.reset();
        clickAndWaitToast("shangbao", "登录已失效，请重新登录");
        ShadowToast.reset();
        clickAndWaitToast("shangbaos", "登录已失效，请重新登录");
        assertTrue(server.roleReports().isEmpty());
        // Server gone: the network failure reaches the pay-status listener.
        server.stop();
        // With the server stopped, the request fails and the listener gets error code -1.
        clickAndWaitToast("tv_payStstus", "错误码：-1     错误信息：网络连接失败，请检查网络后重试");
        // The server is started again so that tearDown stops a running server.
        server = PlatformServer.start(SdkTestSupport.PORT);
    }

    @Test
    public void floatBallShowsOnResumeHidesOnStopAndOpensPanel() {
        TextView ball = floatBall();
        assertNotNull(ball);
        assertTrue(ball.isShown());
        ball.performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        // Without a login, the ball only toasts and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Pausing and stopping detaches the ball; the restart cycle below must attach a new one.
        controller.pause().stop();
        assertNull(floatBall());
        controller.restart().start().resume();
        ball = floatBall();
        assertNotNull(ball);

        SdkTestSupport.loggedIn(app, server, "demo3", "pw123456", "13800000003");
        ball.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MLMainActivity.class.getName(), next.getComponent().getClassName());
        // Building MLMainActivity from the captured intent checks that it accepts the stored login
        // rather than finishing at once.
        assertFalse(Robolectric.buildActivity(MLMainActivity.class, next).setup().get().isFinishing());
    }

    @Test
    public void backOnceToastsTwiceWithinTwoSecondsExits() {
        SdkTestSupport.loggedIn(app, server, "demo4", "pw123456", "13800000004");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        int status = SdkTestSupport.expectSystemExit(() -> {
            demo.dispatchKeyEvent(back);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // A second press more than 2 s later only toasts again.
            long first = ReflectionHelpers.getField(demo, "firstTime");
            ReflectionHelpers.setField(demo, "firstTime", first - 2500);
            demo.dispatchKeyEvent(back);
            assertEquals(2, ShadowToast.shownToastCount());
            assertFalse(demo.isFinishing());
            demo.dispatchKeyEvent(back);
        });
        assertEquals(0, status);
        assertTrue(demo.isFinishing());
        // Exiting leaves the stored login in place, and the ball is gone afterwards.
        assertTrue(DataUtil.isLogin(app));
        assertNull(floatBall());
    }
}

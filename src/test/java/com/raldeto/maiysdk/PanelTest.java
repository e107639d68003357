/*
 * These Robolectric tests drive MLMainActivity through its four nav tabs and the pages it pushes
 * from them, against a PlatformServer that is started on SdkTestSupport.PORT for each test. setUp
 * logs the account in and each test then calls open(). Tests reach views by resource name through
 * ResourceUtil, read the top page from the activity's own mListFragment list, and wait for server
 * replies with SdkTestSupport.idleUntil or by idling the main looper. The EventBus default
 * instance and the BaseConstants position flag are statics, so they are reset around every test.
 * Some helpers stop the server to force failures and start a new one with serverBack, which
 * replaces the server field during a test.
 */
package com.raldeto.maiysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.DataBase.DBHelper;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.VouchersInfo;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.ui.activity.MLBigPhotoActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.activity.MLServiceIssuesDetailsActivity;
import com.raldeto.maiysdk.ui.fragment.MLActivityDetailsFragment;
import com.raldeto.maiysdk.ui.fragment.MLGiftDetailsFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainGiftFragment;
import com.raldeto.maiysdk.ui.fragment.MLMainMineFragment;
import com.raldeto.maiysdk.ui.fragment.MLSelectAreaCodeFragment;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DialogUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;
import stubserver.PlatformServer;

/** The SDK panel MLMainActivity and its pages, against the platform-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {
    /**
     * The logged-in account. Tests compare it with tv_userName and use it as the t_person
     * username.
     */
    private static final String USER = "panel01";
    /**
     * The SharedPreferences key of the login token. Tests write "stale" to it to get refused
     * replies, and expect it to be empty after a password change.
     */
    private static final String TOKEN = "sp_key_ssgo_login_token";
    /**
     * serverBack reassigns this field, so helpers must read the field each time instead of keeping
     * their own copy.
     */
    private PlatformServer server;
    private Application app;
    private MLMainActivity panel;
    /**
     * open() sets this and panel; both stay null in a test until open() is called.
     */
    private ActivityController<MLMainActivity> panelCtl;

    @Before
    public void setUp() {
        // The server has to be up first, because loggedIn is given it to log the account in.
        server = PlatformServer.start(SdkTestSupport.PORT);
        app = RuntimeEnvironment.getApplication();
        // EventBus.getDefault() builds a fresh bus when this static is null, so subscribers left
        // by earlier activities do not receive this test's posts.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        BaseConstants.setPosition(false);
        // The last argument is the bound phone. Empty means none is bound, which makes the bind
        // page open in bind mode; the profile test passes a number to get the unbind text.
        SdkTestSupport.loggedIn(app, server, USER, "pass123", "");
    }

    @After
    public void tearDown() {
        // Stopping frees the port for the next test's PlatformServer.start.
        server.stop();
        // other test classes share these statics
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        BaseConstants.setPosition(false);
    }

    @Test
    public void tabsSwitchAndOutsideTapCloses() {
        // the float ball that opens the panel: SdkDemoTest
        open();
        // The portrait nav column. Without agentFlag, the selected entry takes ml_mine_yellow;
        // agentFlag(1) in other tests gives ml_mine_blue.
        RecyclerView nav = view(panel, "rv_nav");
        assertNav(nav, 0, "ml_mine_yellow");
        // Kept so the test can check that switching tabs hides the first page instead of removing
        // it.
        Fragment coupon = top();
        nav.getChildAt(1).performClick();
        idle();
        assertNav(nav, 1, "ml_mine_yellow");
        assertTrue(top() instanceof MLMainGiftFragment);
        assertTrue(coupon.isHidden() && top().isVisible());
        // the display turns while the portrait layout is up: nothing of the landscape one is touched
        turnDisplay();
        // rl is the area around the panel. idleFor moves the looper clock on by a second, so a
        // close posted with a delay up to that length still runs; plain idle() runs only what is
        // due now.
        view(panel, "rl").performClick();
        idleFor(1000);
        assertTrue(panel.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeColumnsFollowSideSwitchAndBackCloses() {
        // It must come before open(), because the nav colours are asserted as blue as soon as the
        // panel is up.
        agentFlag(1);
        open();
        RecyclerView left = view(panel, "rv_navLeft");
        RecyclerView right = view(panel, "rv_navRight");
        ImageView arrow = view(panel, "img_switch");
        // The panel opens with the left column in use; the switch arrow then points right.
        assertTrue(left.isShown() && !right.isShown());
        assertNav(left, 0, "ml_mine_blue");
        assertEquals(mipmap("ml_ic_switch_right_blue"), resOf(arrow.getDrawable()));
        arrow.performClick();
        idleFor(1000);
        assertTrue(right.isShown() && !left.isShown());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view(panel, "ll").getLayoutParams();
        // getRule returns 0 when the rule is absent, so a nonzero value means the container is now
        // pinned to the right edge.
        assertNotEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(mipmap("ml_ic_switch_left_blue"), resOf(arrow.getDrawable()));
        // Entry 3 is the fourth tab, asserted as MLMainMineFragment after the pop below.
        right.getChildAt(3).performClick();
        idle();
        assertNav(right, 3, "ml_mine_blue");
        // a pushed page hides both columns; popping it brings the right one back
        tap("rl_zyqgz");
        Fragment rule = top();
        assertTrue(!left.isShown() && !right.isShown());
        // Waiting for the content means the reply has landed before back is tapped, so this path
        // does not test late-reply dropping.
        SdkTestSupport.idleUntil(() -> text(rule.getView(), "tv_content").length() > 0);
        tap("img_back");
        assertTrue(right.isShown() && top() instanceof MLMainMineFragment);
        // The popped page is removed from the FragmentManager, not just hidden.
        assertFalse(panel.getSupportFragmentManager().getFragments().contains(rule));
        // Back on a tab page closes the whole panel.
        panel.onBackPressed();
        idleFor(1000);
        assertTrue(panel.isFinishing());
        // once destroyed, the panel no longer follows the display
        panelCtl.pause().stop().destroy();
        // Setting the flag to false leaves something a still-attached display listener could
        // change; the right-align rule staying in place shows that none ran.
        BaseConstants.setPosition(false);
        turnDisplay();
        lp = (RelativeLayout.LayoutParams) view(panel, "ll").getLayoutParams();
        assertNotEquals(0, lp.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
    }

    @Test
    public void vouchersListReceiveMineAndDetailDialog() {
        open();
        Fragment coupon = top();
        // Page 0 of the coupon ViewPager lists the vouchers on offer, and page 1 lists the
        // account's own vouchers.
        ListView list = view(pagerPage(coupon, 0), "lv");
        ListView mine = view(pagerPage(coupon, 1), "lv");
        // The server offers three vouchers; the mine page is empty until one is received.
        SdkTestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("暂无代金券", text(pagerPage(coupon, 1), "tv_noData"));
        assertTrue(view(pagerPage(coupon, 1), "ll_noData").isShown());
        View first = row(list, 0);
        assertEquals("新人代金券", text(first, "tv_gameName"));
        assertEquals("10", text(first, "tv_amount"));
        assertEquals("仅限10元档可用", text(first, "tv_condition"));
        assertEquals("立即领取", text(first, "tv_receive"));
        // A voucher with no VIP requirement hides tv_vipLevel; the third row shows it.
        assertEquals(View.GONE, view(first, "tv_vipLevel").getVisibility());
        assertEquals("满500元可用", text(row(list, 2), "tv_condition"));
        assertEquals("VIP3及以上", text(row(list, 2), "tv_vipLevel"));
        view(first, "ll_receive").performClick();
        waitToast("领取成功");
        // This header switches the pager to page 1 and swaps the yellow and white colours of the
        // two headers.
        view(coupon.getView(), "tv_myCoupon").performClick();
        idle();
        assertEquals(color("ml_mine_yellow"), ((TextView) view(coupon.getView(), "tv_myCoupon")).getCurrentTextColor());
        assertEquals(color("ml_white"), ((TextView) view(coupon.getView(), "tv_couponList")).getCurrentTextColor());
        // Only the voucher received above should be listed.
        SdkTestSupport.idleUntil(() -> mine.getAdapter().getCount() == 1);
        assertEquals("新人代金券", text(row(mine, 0), "tv_gameName"));
        assertEquals("已领取", text(row(mine, 0), "tv_receive"));
        assertFalse(view(pagerPage(coupon, 1), "ll_noData").isShown());
        // the detail dialog of the third voucher
        view(row(list, 2), "ll_center").performClick();
        // getLatestDialog returns the dialog that the row click just showed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        VouchersInfo.ListBean v = (VouchersInfo.ListBean) list.getAdapter().getItem(2);
        assertEquals("可用范围：测试游戏使用(限制游戏除外)", text(dialog, "tv_game"));
        // The expected dates go through the same ymd formatter as the adapter item's second
        // timestamps, so the assertion does not depend on the time zone.
        assertEquals("有效期：" + ymd(v.getStart_time()) + "至" + ymd(v.getEnd_time()), text(dialog, "tv_time"));
        assertEquals("满500元可用", text(dialog, "tv_tioajian"));
        // tv_quxiao only dismisses the dialog.
        view(dialog, "tv_quxiao").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void giftListsReceiveRefreshAndLoadMore() {
        open();
        tab(1);
        Fragment gift = top();
        ListView general = view(pagerPage(gift, 0), "lv");
        // The general gift page starts with two gifts from the server.
        SdkTestSupport.idleUntil(() -> general.getAdapter().getCount() == 2);
        View first = row(general, 0);
        assertEquals("新手礼包", text(first, "tv_name"));
        assertEquals("金币x1000，经验药水x5", text(first, "tv_content"));
        assertTrue(text(first, "tv_time").startsWith("有效期至："));
        assertEquals("领取", text(first, "tv_receive"));
        view(first, "tv_receive").performClick();
        // row() builds a fresh view from the adapter each time, so calling it inside the lambda
        // sees the refreshed data.
        SdkTestSupport.idleUntil(() -> "已领取".equals(text(row(general, 0), "tv_receive")));
        String code = text(row(general, 0), "tv_code");
        // After receiving, the row shows its code and the code field becomes visible.
        assertTrue(code.startsWith("礼包码：GIFT") && view(row(general, 0), "tv_code").getVisibility() == View.VISIBLE);
        // These are parallel arrays: the header id and the expected first gift for pager pages 0
        // to 3. The loop starts at 1 because page 0 is already checked, and a page exists only
        // after its header is clicked.
        String[] tabs = {"tv_gift", "tv_rechargeGift", "tv_vipGift", "tv_received"};
        String[] firsts = {"新手礼包", "首充礼包", "VIP专属礼包", "新手礼包"};
        for (int i = 1; i < 4; i++) {
            view(gift.getView(), tabs[i]).performClick();
            idle();
            assertEquals(color("ml_mine_yellow"), ((TextView) view(gift.getView(), tabs[i])).getCurrentTextColor());
            ListView lv = view(pagerPage(gift, i), "lv");
            SdkTestSupport.idleUntil(() -> lv.getAdapter().getCount() > 0);
            assertEquals(firsts[i], text(row(lv, 0), "tv_name"));
        }
        ListView received = view(pagerPage(gift, 3), "lv");
        assertEquals(1, received.getAdapter().getCount());
        // The received page holds exactly the gift just taken, with the same code.
        assertEquals(code, text(row(received, 0), "tv_code"));
        // a gift received elsewhere shows after a pull-down; a pull-up at the end has no more
        AtomicReference<String> other = new AtomicReference<>();
        // This receives g3 through DataRequestUtil, outside the UI; the callback stores the reply
        // so the test can wait for it.
        DataRequestUtil.getInstance(app).receiveGift("g3", other::set);
        SdkTestSupport.idleUntil(() -> other.get() != null);
        // The received list does not change until it is refreshed.
        assertEquals(1, received.getAdapter().getCount());
        // A positive dy is a pull-down, which refreshes; a negative dy is a pull-up, which loads
        // more.
        pull(view(pagerPage(gift, 3), "srl"), 300);
        SdkTestSupport.idleUntil(() -> received.getAdapter().getCount() == 2);
        pull(view(pagerPage(gift, 3), "srl"), -300);
        assertEquals("数据全部加载完毕", ShadowToast.getTextOfLatestToast());
        view(gift.getView(), "tv_gift").performClick();
        idle();
        ListView gifts = view(pagerPage(gift, 0), "lv");
        SdkTestSupport.idleUntil(() -> gifts.getAdapter().getCount() == 2);
        // The helper leaves the general list with perPage set to 1, which the next step relies on.
        loadMoreAfterFailureAsksAgain(pagerFragment(gift, 0), "tv_name");
        // a gift received on page 2 reloads the list from page 1, with no row twice
        view(row(gifts, 1), "tv_receive").performClick();
        // With perPage now 1, a reload from page 1 gives exactly one row. Appending to the two
        // rows already shown would give three.
        SdkTestSupport.idleUntil(() -> gifts.getAdapter().getCount() == 1);
        assertEquals("新手礼包", text(row(gifts, 0), "tv_name"));
        // The panel is destroyed while refreshes against the stopped server are still pending.
        leaveBeforeFailure(() -> panelCtl.pause().stop().destroy(), view(pagerPage(gift, 0), "srl"));
    }

    @Test
    public void giftDetailsReceiveAndBack() {
        open();
        tab(1);
        Fragment gift = top();
        ListView general = view(pagerPage(gift, 0), "lv");
        SdkTestSupport.idleUntil(() -> general.getAdapter().getCount() == 2);
        // Clicking the second row pushes MLGiftDetailsFragment and hides the gift page behind it.
        row(general, 1).performClick();
        idle();
        Fragment details = top();
        assertTrue(details instanceof MLGiftDetailsFragment && gift.isHidden());
        SdkTestSupport.idleUntil(() -> "每日登录礼包".equals(text(page(), "tv_name")));
        assertEquals("体力x50，银两x500", text(page(), "tv_content"));
        // The code field stays hidden until the gift is received.
        assertFalse(view(page(), "tv_code").isShown());
        tap("tv_receive");
        waitToast("领取成功");
        assertTrue(text(page(), "tv_code").startsWith("礼包码：GIFT") && view(page(), "tv_code").isShown());
        // After success the receive button goes, because the gift cannot be taken twice.
        assertFalse(view(page(), "tv_receive").isShown());
        tap("tv_back");
        assertTrue(top() == gift && gift.isVisible());
        assertFalse(panel.getSupportFragmentManager().getFragments().contains(details));
        // Back on the list, the same gift shows as received once the list has reloaded.
        SdkTestSupport.idleUntil(() -> "已领取".equals(text(row(general, 1), "tv_receive")));
    }

    @Test
    public void activityListPagesAndOpensDetails() {
        open();
        tab(2);
        ListView lv = view(page(), "lv");
        SdkTestSupport.idleUntil(() -> lv.getAdapter().getCount() == 3);
        assertEquals("开服狂欢：登录送豪礼", text(row(lv, 0), "tv_title"));
        assertEquals("周末限时秒杀", text(row(lv, 2), "tv_title"));
        // Three activities fill the list, so a pull-up finds nothing more.
        pull(view(page(), "srl"), -300);
        assertEquals("数据全部加载完毕", ShadowToast.getTextOfLatestToast());
        // a details page closed before its content arrives drops the late reply
        lv.performItemClick(row(lv, 0), 0, 0);
        // Running the transactions without idling keeps the details request's reply queued, so
        // back is tapped before it lands.
        panel.getSupportFragmentManager().executePendingTransactions();
        assertTrue(top() instanceof MLActivityDetailsFragment);
        tapNow("img_back");
        // The late reply is let in only after the page has gone; the test passes if the list is
        // still shown.
        SdkTestSupport.idleAfterReplies();
        assertTrue(lv.isShown());
        lv.performItemClick(row(lv, 1), 1, 1);
        idle();
        Fragment details = top();
        assertTrue(details instanceof MLActivityDetailsFragment);
        SdkTestSupport.idleUntil(() -> "首充双倍返利".equals(text(page(), "tv_title")));
        WebView web = view(page(), "webView");
        // The details body goes into the WebView as HTML data, which the shadow records.
        assertTrue(shadowOf(web).getLastLoadData().data.startsWith("<h3>首充双倍返利</h3>"));
        tap("img_back");
        assertTrue(lv.isShown());
        assertFalse(panel.getSupportFragmentManager().getFragments().contains(details));
        // The activity list is the tab fragment itself, not a pager child as with gifts.
        loadMoreAfterFailureAsksAgain(top(), "tv_title");
        leaveBeforeFailure(() -> panelCtl.pause().stop().destroy(), view(page(), "srl"));
    }

    @Test
    public void profileShowsAccountAndAvatarOpensBigPhoto() {
        // Logging in again with a phone number makes the profile offer unbinding.
        SdkTestSupport.loggedIn(app, server, USER, "pass123", "13800000000");
        // The alias is read from local storage and shown with a prefix.
        SPUtils.setSharedStringData(app, "sp_key_string_alias", "小号1");
        open();
        tab(3);
        // member info gives the avatar address; the image comes from the server
        SdkTestSupport.idleUntil(() -> showsServerAvatar(view(page(), "img_userPic")));
        assertEquals("未实名", text(page(), "tv_isRealname"));
        assertEquals(USER, text(page(), "tv_userName"));
        assertEquals("小号昵称：小号1", text(page(), "tv_trumpetName"));
        assertEquals("0", text(page(), "tv_platformCoin"));
        assertEquals("0.00", text(page(), "tv_goldBalance"));
        assertEquals(View.GONE, view(page(), "img_userGrade").getVisibility());
        assertEquals("解绑手机号", text(page(), "tv_bindPhone"));
        tap("img_userPic");
        // next() takes the intent the tap started; Robolectric does not launch it, so the test
        // builds the activity itself.
        Intent intent = next();
        assertEquals(MLBigPhotoActivity.class.getName(), intent.getComponent().getClassName());
        Activity big = Robolectric.buildActivity(MLBigPhotoActivity.class, intent).setup().get();
        SdkTestSupport.idleUntil(() -> showsServerAvatar(view(big, "img_photo")));
        view(big, "rl").performClick();
        assertTrue(big.isFinishing());
        // with no real-name record, 实名认证 opens showing no name and no ID
        tap("rl_smrz");
        assertEquals("", text(page(), "tv_name"));
        assertEquals("", text(page(), "tv_idCard"));
        // the panel closed before a member-info reply: the reply is only cached
        tap("img_back");
        // Clearing the cached member info and posting refreshMine starts a new fetch; the panel is
        // destroyed before its reply, and the test waits until the cache is filled again.
        SPUtils.setSharedObjectData(app, "sp_key_member_info", null);
        EventBus.getDefault().post("refreshMine");
        panelCtl.pause().stop().destroy();
        SdkTestSupport.idleUntil(() -> SPUtils.getSharedObjectData(app, "sp_key_member_info") != null);
    }

    @Test
    public void refusedMemberInfoToastsAndKeepsStoredProfile() {
        // The server refuses a stale token, so the member-info request fails.
        SPUtils.setSharedStringData(app, TOKEN, "stale");
        open();
        tab(3);
        waitToast("登录已失效，请重新登录");
        assertEquals(USER, text(page(), "tv_userName"));
        assertEquals("未实名", text(page(), "tv_isRealname"));
        assertEquals("0", text(page(), "tv_goldBalance"));
        // The avatar stays the ml_toux placeholder because no address came back.
        assertEquals(mipmap("ml_toux"), resOf(((ImageView) view(page(), "img_userPic")).getDrawable()));
        // with no stored avatar there is no big photo
        tap("img_userPic");
        assertNull(next());
    }

    @Test
    public void applyRebateListRecordsAndGuide() {
        // This makes the page use the blue theme, checked on the header and the apply button.
        agentFlag(1);
        open();
        tab(3);
        tap("rl_sqfl");
        Fragment rebate = top();
        assertEquals(color("ml_mine_blue"), ((TextView) view(page(), "tv_applyRebate")).getCurrentTextColor());
        ListView list = view(pagerPage(rebate, 0), "lv");
        SdkTestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);
        View first = row(list, 0);
        assertEquals("魔神传说", text(first, "tv_gameName"));
        assertEquals("128元", text(first, "tv_amount"));
        // resOf reads the resource id that the background was created from.
        assertEquals(drawable("ml_btn_login_blue"), resOf(view(first, "tv_apply").getBackground()));
        view(first, "tv_apply").performClick();
        // The apply button starts an activity of the box app; it is only recorded, not run.
        assertEquals("com.gznb.game.ui.main.activity.FlsqAlreadyActivity", next().getComponent().getClassName());
        loadMoreAfterFailureAsksAgain(pagerFragment(rebate, 0), "tv_gameName");
        tap("tv_applyRebateRecord");
        ListView records = view(pagerPage(rebate, 1), "lv");
        SdkTestSupport.idleUntil(() -> records.getAdapter().getCount() == 4);
        // The states are in the order the server returns the four records.
        String[] states = {"驳回", "正在审核", "发放中", "已完成"};
        for (int i = 0; i < 4; i++) {
            assertEquals(states[i], text(row(records, i), "tv_orderState"));
        }
        assertEquals("驳回原因充值金额不满足活动条件", text(row(records, 0), "tv_desc"));
        assertTrue(text(row(records, 1), "tv_time").startsWith("提交时间："));
        loadMoreAfterFailureAsksAgain(pagerFragment(rebate, 1), "tv_orderState");
        // Both rebate lists refresh against the stopped server; back is tapped before the failures
        // arrive.
        leaveBeforeFailure(() -> tapNow("img_back"), view(pagerPage(rebate, 0), "srl"), view(pagerPage(rebate, 1), "srl"));
        tap("rl_sqfl");
        // The earlier rebate page was removed on back, so the page pushed now must be read again.
        rebate = top();
        tap("tv_applyRebateGuide");
        ListView guide = view(pagerPage(rebate, 2), "lv");
        // The guide adapter is set only when its data arrives, so the test waits for it instead of
        // a row count.
        SdkTestSupport.idleUntil(() -> guide.getAdapter() != null);
        assertEquals(3, guide.getAdapter().getCount());
        assertEquals("什么是返利？", text(row(guide, 0), "tv_title"));
        tap("img_back");
        assertTrue(top() instanceof MLMainMineFragment);
        assertFalse(panel.getSupportFragmentManager().getFragments().contains(rebate));
    }

    @Test
    public void tradesGameRuleAndRechargeRecords() {
        open();
        tab(3);
        tap("rl_zhjl");
        ListView trades = view(page(), "lv");
        SdkTestSupport.idleUntil(() -> trades.getAdapter().getCount() == 2);
        assertEquals("魔神传说 80级战士", text(row(trades, 0), "tv_title"));
        assertEquals("¥288.00", text(row(trades, 0), "tv_price"));
        assertEquals("已出售", text(row(trades, 1), "tv_status"));
        assertFalse(view(page(), "ll_noData").isShown());
        // The helper needs at least two trades, which the server supplies.
        loadMoreAfterFailureAsksAgain(top(), "tv_title");
        tap("img_back");
        // the rule page closed before its reply drops it
        tapNow("rl_zyqgz");
        tapNow("img_back");
        SdkTestSupport.idleAfterReplies();
        assertTrue(top() instanceof MLMainMineFragment);
        tap("rl_zyqgz");
        SdkTestSupport.idleUntil(() -> text(page(), "tv_content").startsWith("1. 转游需在原游戏充值满100元；"));
        tap("img_back");
        // Recharge records open from the profile after the rule page is popped.
        tap("rl_czjl");
        ListView recharges = view(page(), "lv");
        SdkTestSupport.idleUntil(() -> recharges.getAdapter().getCount() == 2);
        View first = row(recharges, 0);
        assertEquals("订单号：DEMO000001", text(first, "tv_orderId"));
        assertEquals("6.00元", text(first, "tv_amount"));
        assertEquals("支付方式：支付宝", text(first, "tv_payType"));
        assertEquals("已支付", text(first, "tv_status"));
        tap("img_back");
        // a trade reply without a list shows the no-data view
        server.clearTrades();
        tap("rl_zhjl");
        SdkTestSupport.idleUntil(() -> view(page(), "ll_noData").isShown());
        // The list is empty and the no-data view is shown.
        assertEquals(0, ((ListView) view(page(), "lv")).getAdapter().getCount());
        leaveBeforeFailure(() -> tapNow("img_back"), view(page(), "srl"));
        // the records left before their reply: it is dropped
        tapNow("rl_czjl");
        tapNow("img_back");
        SdkTestSupport.idleAfterReplies();
        tap("rl_czjl");
        // A second leave-before-failure runs on the recharge records, after the dropped-reply case
        // above.
        leaveBeforeFailure(() -> tapNow("img_back"), view(page(), "srl"));
        assertTrue(top() instanceof MLMainMineFragment);
    }

    @Test
    public void changePasswordRefusesMismatchThenUpdatesStoreAndClearsToken() {
        // The seeded t_person row lets the test check that a successful change rewrites the stored
        // password.
        SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
        db.execSQL("INSERT INTO t_person (username, password, time, number) VALUES (?, ?, ?, ?)",
                new Object[]{USER, "pass123", System.currentTimeMillis(), 3});
        open();
        tab(3);
        tap("rl_xgmm");
        Fragment change = top();
        type("et_oldPwd", "pass123");
        type("et_newPwd", "newpass1");
        type("et_newPwdAgain", "newpass2");
        tap("tv_submit");
        // A mismatch is caught on the page itself, so its toast is already there without waiting.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type("et_oldPwd", "wrong12");
        type("et_newPwdAgain", "newpass1");
        tap("tv_submit");
        // A wrong old password is rejected by the server, so the test waits for the reply's toast.
        waitToast("原密码错误");
        assertTrue(top() == change);
        type("et_oldPwd", "pass123");
        tap("tv_submit");
        waitToast("修改成功");
        try (Cursor c = db.rawQuery("SELECT password FROM t_person WHERE username = ?", new String[]{USER})) {
            assertTrue(c.moveToFirst());
            assertEquals("newpass1", c.getString(0));
        }
        // A successful change clears the stored token and pops back to the profile.
        assertEquals("", SPUtils.getSharedStringData(app, TOKEN));
        assertTrue(top() instanceof MLMainMineFragment);
        assertFalse(panel.getSupportFragmentManager().getFragments().contains(change));
        // the page left before the reply: the stored password is still updated, the token cleared
        SPUtils.setSharedStringData(app, TOKEN, server.tokenOf(USER));
        tap("rl_xgmm");
        type("et_oldPwd", "newpass1");
        type("et_newPwd", "newpass3");
        type("et_newPwdAgain", "newpass3");
        // Without this reset, waitToast would match the earlier success toast straight away.
        ShadowToast.reset();
        tapNow("tv_submit");
        tapNow("img_back");
        waitToast("修改成功");
        try (Cursor c = db.rawQuery("SELECT password FROM t_person WHERE username = ?", new String[]{USER})) {
            assertTrue(c.moveToFirst());
            assertEquals("newpass3", c.getString(0));
        }
        assertEquals("", SPUtils.getSharedStringData(app, TOKEN));
        assertTrue(top() instanceof MLMainMineFragment);
    }

    @Test
    public void realNameMaskedAndPhoneBindUnbindWithAreaCodeAndCountdown() {
        server.setRealName(USER, "张三丰", "110101199003071234");
        open();
        tab(3);
        SdkTestSupport.idleUntil(() -> "已实名".equals(text(page(), "tv_isRealname")));
        tap("rl_smrz");
        // The name keeps its first character; the 18-digit ID keeps its first 4 and last 4 digits,
        // as in "1101" + "****" + "1234".
        assertEquals("张**", text(page(), "tv_name"));
        assertEquals("1101****1234", text(page(), "tv_idCard"));
        tap("img_back");
        tap("rl_bdsjh");
        assertEquals("绑定手机", text(page(), "tv_title"));
        // Bind mode shows the area-code picker and hides the fixed phone field used when
        // unbinding.
        assertTrue(view(page(), "ll_areaCode").isShown() && !view(page(), "tv_phone").isShown());
        Fragment bind = top();
        tap("ll_areaCode");
        assertTrue(top() instanceof MLSelectAreaCodeFragment);
        ListView codes = view(page(), "lv");
        SdkTestSupport.idleUntil(() -> codes.getAdapter() != null);
        // The second code is picked; the picker pops back to the same bind page.
        codes.performItemClick(row(codes, 1), 1, 1);
        idle();
        assertTrue(top() == bind);
        assertEquals("+852", text(page(), "tv_areaCode"));
        type("et_phone", "13812345678");
        tap("tv_sendSmsCode");
        TextView send = view(page(), "tv_sendSmsCode");
        // The first tick shows 59s, and the button stays disabled while counting.
        SdkTestSupport.idleUntil(() -> "59s".equals(send.getText().toString()));
        assertFalse(send.isEnabled());
        // Moving the clock on 61 seconds takes the countdown past its end, so the label and the
        // enabled state return.
        idleFor(61000);
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
        // lastSmsCode returns the code the server sent to that number.
        type("et_smsCode", server.lastSmsCode("13812345678"));
        tap("tv_submit");
        waitToast("手机号绑定成功");
        assertTrue(top() instanceof MLMainMineFragment);
        SdkTestSupport.idleUntil(() -> "解绑手机号".equals(text(page(), "tv_bindPhone")));
        // unbinding shows the bound number masked and sends the code to it
        tap("rl_bdsjh");
        assertEquals("解绑手机", text(page(), "tv_title"));
        // 13812345678 shows its first 3 and last 4 digits, with 4 masked.
        assertEquals("138****5678", text(page(), "et_phone"));
        tap("tv_sendSmsCode");
        // Unbinding sends the code to the stored number, so the test waits for the server to have
        // one.
        SdkTestSupport.idleUntil(() -> server.lastSmsCode("13812345678") != null);
        type("et_smsCode", server.lastSmsCode("13812345678"));
        // the page left before the reply: the unbind still lands
        tapNow("tv_submit");
        tapNow("img_back");
        waitToast("手机号解绑成功");
        SdkTestSupport.idleUntil(() -> "绑定手机号".equals(text(page(), "tv_bindPhone")));
    }

    @Test
    public void customerServiceFaqOpensDetailsAndPanelShowsAgain() {
        open();
        tab(3);
        tap("btn_service");
        SdkTestSupport.idleUntil(() -> "客服QQ：800012345".equals(text(page(), "tv_qq")));
        assertEquals("客服电话：400-123-4567", text(page(), "tv_phone"));
        assertEquals("工作时间：每天 9:00-22:00", text(page(), "tv_workTime"));
        ListView faq = view(page(), "lv_faq");
        assertEquals("如何创建小号？", text(row(faq, 2), "tv_question"));
        faq.performItemClick(row(faq, 0), 0, 0);
        idleFor(1000);
        // While the FAQ details are open, the panel window is made fully transparent.
        assertEquals(0f, panel.getWindow().getAttributes().alpha, 0f);
        Intent intent = next();
        assertEquals(1, intent.getIntExtra("type", 0));
        Activity details = Robolectric.buildActivity(MLServiceIssuesDetailsActivity.class, intent).setup().get();
        assertEquals("忘记密码怎么办？", text(details, "tv_question"));
        assertTrue(text(details, "tv_answer").startsWith("在登录页点击“忘记密码”"));
        // Closing the details brings the panel's alpha back to 1.
        view(details, "tv_back").performClick();
        assertTrue(details.isFinishing());
        assertEquals(1f, panel.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void boxAppJumpsStartTheirIntentsAndToastWhenNothingTakesThem() {
        open();
        tab(3);
        tap("tv_recharge");
        assertEquals("com.gznb.game.ui.manager.activity.PayWebActivity", next().getComponent().getClassName());
        // The tap is also reported to the server as the ClickBuyPlatformCoin event.
        SdkTestSupport.idleUntil(() -> server.events().contains("ClickBuyPlatformCoin"));
        tap("ll_recharge");
        Intent vip = next();
        assertEquals("com.gznb.game.ui.manager.activity.NewFuliWebViewActivity", vip.getComponent().getClassName());
        assertEquals(4, vip.getIntExtra("type", 0));
        assertEquals("vip", vip.getStringExtra("tag"));
        tap("ll_earnMoney");
        Intent earn = next();
        assertEquals("com.gznb.game.ui.main.activity.MainActivity", earn.getComponent().getClassName());
        assertEquals("main_zj", earn.getStringExtra("milusdk"));
        assertEquals("welfare", earn.getStringExtra("tag"));
        // With activity checking on, startActivity throws when no activity resolves the intent;
        // the panel turns that into this toast.
        shadowOf(app).checkActivities(true);
        tap("ll_earnMoney");
        assertEquals("请先安装盒子App", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----


    @Test
    public void wxtsAndQhzhDialogsShowTextsAndClose() {
        open();
        // wxts shows a dialog with one close button.
        DialogUtil.wxts(panel);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("关于小号", text(dialog, "tv_title"));
        assertTrue(text(dialog, "tv_titles").contains("小号创建后可修改昵称方便记忆"));
        view(dialog, "btnCancel").performClick();
        assertFalse(dialog.isShowing());
        // qhzh is shown twice, and each button is checked to close it once.
        for (String button : new String[]{"bt_qud", "btnCancel"}) {
            DialogUtil.qhzh(panel, panel);
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("温馨提示", text(dialog, "tv_title"));
            assertEquals("是否要切换当前账号，到登录页面？", text(dialog, "tv_titles"));
            assertEquals("确定", text(dialog, "btnCancel"));
            assertTrue(view(dialog, "bt_qud").isShown());
            view(dialog, button).performClick();
            assertFalse(dialog.isShowing());
        }
    }
    private void open() {
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // the work they posted.
        panelCtl = Robolectric.buildActivity(MLMainActivity.class).setup();
        panel = panelCtl.get();
        idle();
    }

    /** Turns the display to the other landscape rotation than the one it has; listeners hear of it. */
    private static void turnDisplay() {
        int now = ShadowDisplay.getDefaultDisplay().getRotation();
        // 90 goes to 270, and any other rotation goes to 90, so every call changes the rotation.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(now == Surface.ROTATION_90 ? Surface.ROTATION_270 : Surface.ROTATION_90);
        idle();
    }

    /** Taps name on the top page and runs the fragment transactions it commits, with no reply let in. */
    private void tapNow(String name) {
        view(page(), name).performClick();
        // The looper is not idled, so replies queued on it stay pending.
        panel.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * A list of one row a page: a load-more that fails (server down) is asked for again by the
     * next load-more, which brings the second row.
     */
    private void loadMoreAfterFailureAsksAgain(Fragment list, String field) {
        ListView lv = view(list.getView(), "lv");
        // The second row is read before the page size shrinks, to compare it with what load-more
        // brings later.
        String second = text(row(lv, 1), field);
        // Sets perPage on the fragment's page object, so the refresh below loads only one row.
        ReflectionHelpers.setField(ReflectionHelpers.getField(list, "page"), "perPage", 1);
        pull(view(list.getView(), "srl"), 300);
        SdkTestSupport.idleUntil(() -> lv.getAdapter().getCount() == 1);
        server.stop();
        // The first load-more fails with the server down; the retry after serverBack must ask for
        // the same page, giving 2 rows with the original second row last.
        pull(view(list.getView(), "srl"), -300);
        waitToast("网络连接失败，请检查网络后重试");
        serverBack();
        pull(view(list.getView(), "srl"), -300);
        SdkTestSupport.idleUntil(() -> lv.getAdapter().getCount() == 2);
        assertEquals(second, text(row(lv, 1), field));
    }

    /** Stores general settings with this agent flag once the SDK's own fetch has landed. */
    private void agentFlag(int flag) {
        // init starts the SDK's own settings fetch; waiting for it to land before overwriting
        // keeps its reply from replacing the flag.
        MaiySDKManager.init(app);
        SdkTestSupport.idleUntil(() -> !SPUtils.getSharedStringData(app, "sp_key_general").isEmpty());
        SPUtils.setSharedStringData(app, "sp_key_general", "{\"agentFlag\":" + flag + "}");
    }

    private void tab(int i) {
        ((RecyclerView) view(panel, "rv_nav")).getChildAt(i).performClick();
        idle();
    }

    private Fragment top() {
        // The activity keeps its own list of pages; the last one is on top.
        List<Fragment> stack = ReflectionHelpers.getField(panel, "mListFragment");
        return stack.get(stack.size() - 1);
    }

    private View page() {
        return top().getView();
    }

    private void tap(String name) {
        view(page(), name).performClick();
        idle();
    }

    private void type(String name, String value) {
        ((TextView) view(page(), name)).setText(value);
    }

    private View pagerPage(Fragment host, int pos) {
        return pagerFragment(host, pos).getView();
    }

    private Fragment pagerFragment(Fragment host, int pos) {
        ViewPager vp = view(host.getView(), "vp");
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". The result
        // is null until the pager has created that page.
        return host.getChildFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":" + pos);
    }

    private static View row(ListView lv, int i) {
        // A null convertView makes the adapter build a new row from its current data, not reuse
        // the one on screen.
        return lv.getAdapter().getView(i, null, lv);
    }

    private void assertNav(RecyclerView nav, int selected, String colour) {
        String[] titles = {"代金券", "礼包", "活动", "我的"};
        for (int i = 0; i < 4; i++) {
            TextView title = view(nav.getChildAt(i), "tv_title");
            assertEquals(titles[i], title.getText().toString());
            // Unselected entries use milu_color_99.
            assertEquals(color(i == selected ? colour : "milu_color_99"), title.getCurrentTextColor());
        }
    }

    /** A drag on the pull-to-refresh layout; a pull-up first scrolls its content to the end. */
    private void pull(View layout, int dy) {
        drag(layout, dy);
        idle();
    }

    /** The drag of pull, with no reply let in after it. */
    private static void drag(View layout, int dy) {
        if (dy < 0) {
            ((ViewGroup) layout).getChildAt(0).scrollTo(0, 100000);
        }
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger goes down at y 400 and moves halfway, then all the way, then lifts; for dy
        // 300 the points are 400, 550, 700 and 700.
        float[] ys = {400, 400 + dy / 2f, 400 + dy, 400 + dy};
        for (int i = 0; i < 4; i++) {
            // Events are 10 ms apart at a fixed x of 10.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 10, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** A new stand-in server after server.stop(), with the account logged in again. */
    private void serverBack() {
        // The login is repeated against the new instance so that the stored token matches it.
        server = PlatformServer.start(SdkTestSupport.PORT);
        SdkTestSupport.loggedIn(app, server, USER, "pass123", "");
    }

    /** Lists refreshed with the server down, then left (leave) before the failures come back: they are dropped. */
    private void leaveBeforeFailure(Runnable leave, View... refreshLayouts) {
        server.stop();
        for (View srl : refreshLayouts) {
            // drag, not pull, so the failed replies stay queued until after leave runs.
            drag(srl, 300);
        }
        leave.run();
        // The failures land only now, after the pages are gone, and must be dropped without error.
        SdkTestSupport.idleAfterReplies();
        serverBack();
    }

    private <T extends View> T view(Object in, String name) {
        // Ids are resolved by name at runtime, and lookup follows the container type: activity,
        // dialog or view.
        int id = ResourceUtil.getId(app, name);
        if (in instanceof Activity) {
            return ((Activity) in).findViewById(id);
        }
        if (in instanceof AlertDialog) {
            return ((AlertDialog) in).findViewById(id);
        }
        return ((View) in).findViewById(id);
    }

    private String text(Object in, String name) {
        return ((TextView) view(in, name)).getText().toString();
    }

    private int color(String name) {
        // The resource id is also looked up by name, then turned into a colour value for comparing
        // with text colours.
        return app.getResources().getColor(ResourceUtil.getColorId(app, name));
    }

    private int mipmap(String name) {
        return ResourceUtil.getMipapId(app, name);
    }

    private int drawable(String name) {
        return ResourceUtil.getDrawableId(app, name);
    }

    /** The stand-in server's avatar: a 96x96 image (the placeholder ml_toux is 48x48). */
    private static boolean showsServerAvatar(ImageView v) {
        // Width 96 tells the avatar from the server apart from the 48-wide placeholder.
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 96;
    }

    private static int resOf(Drawable d) {
        // The shadow records which resource id the drawable was created from.
        return shadowOf(d).getCreatedFromResId();
    }

    private static String ymd(String seconds) {
        // Server times are in seconds; the formatter takes milliseconds.
        return TimeUtil.formatData(TimeUtil.dateFormatYMD, Long.parseLong(seconds) * 1000);
    }

    private Intent next() {
        // This consumes the next started intent and returns null when none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void waitToast(String text) {
        // The toast is compared with the latest one only, so an earlier identical toast satisfies
        // it at once.
        SdkTestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // This advances the looper clock, running work posted with delays up to millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

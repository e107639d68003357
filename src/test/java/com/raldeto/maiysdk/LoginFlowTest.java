/*
 * Drives the demo SDKActivity and the MLLoginActivity it opens through login, registration,
 * small-account and real-name flows, with Robolectric against a PlatformServer seeded with
 * accounts. Tests usually call agreed() to skip the privacy dialog, openLogin() to build the login
 * activity from the intent showLogin starts, then a login helper that waits for the small-account
 * page. Helpers find views by resource name inside the topmost fragment of the activity's
 * mListFragment stack, click them and idle the main looper, and wait for server replies with
 * SdkTestSupport.idleUntil. Listener callbacks are recorded in logins and errors, and every built
 * activity is kept in built so tearDown can destroy it.
 */
package com.raldeto.maiysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldeto.maiysdk.DataBase.DBHelper;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.interfaces.LoginErrorMsg;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLLoginActivityActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.fragment.MLAccountListFragment;
import com.raldeto.maiysdk.ui.fragment.MLActivityDetailsFragment;
import com.raldeto.maiysdk.ui.fragment.MLAutoLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLChooseTrumpetFragment;
import com.raldeto.maiysdk.ui.fragment.MLCustomerServiceCenterFagment;
import com.raldeto.maiysdk.ui.fragment.MLLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLRealNameFragment;
import com.raldeto.maiysdk.ui.fragment.MLRegisterFragment;
import com.raldeto.maiysdk.ui.fragment.MLSelectAreaCodeFragment;
import com.raldeto.maiysdk.ui.fragment.MLSetPassWordFragment;
import com.raldeto.maiysdk.ui.fragment.MLUserNameFragment;
import com.raldeto.maiysdk.ui.fragment.MLWebviewFragment;
import com.raldeto.maiysdk.util.ClickUtils;
import com.raldeto.maiysdk.util.Configurations;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.PlatformServer;

/** The login screens and small accounts, from the demo's 登录 button against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private PlatformServer server;
    private Application app;
    /**
     * Every controller built by the helpers, kept so tearDown can destroy the activities in any
     * state.
     */
    private final List<ActivityController<?>> built = new ArrayList<>();
    /**
     * Each successful login the SDK reports, in order; its callback carries the small account's
     * name, login time and signature.
     */
    private final List<LogincallBack> logins = new ArrayList<>();
    /**
     * Counts loginError calls, such as the one sent when the privacy dialog is refused.
     */
    private int errors;
    private final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void loginSuccess(LogincallBack callBack) {
            logins.add(callBack);
        }

        @Override
        public void loginError(LoginErrorMsg errorMsg) {
            errors++;
        }
    };
    private SDKActivity demo;
    private ActivityController<MLLoginActivity> loginCtl;
    private MLLoginActivity login;

    @Before
    public void setUp() {
        server = PlatformServer.start(SdkTestSupport.PORT);
        app = RuntimeEnvironment.getApplication();
        // The default account used by most tests, with a password and a phone number so both login
        // modes work.
        server.addAccount("player1", "secret1", "13800000001");
        // the shared fast-click guard keeps its time in a static; each test has a fresh clock
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", -800L);
    }

    @After
    public void tearDown() {
        // Each activity is torn down; a failure for one is ignored so the others and the server
        // still get cleaned up.
        for (ActivityController<?> c : built) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        // The static listener is cleared so a later test never calls back into this test instance.
        MLChooseTrumpetFragment.loginlistener = null;
        server.stop();
    }

    // ---- the main flows ----

    @Test
    public void firstLoginAsksPrivacyThenShowsThemedLoginPage() {
        // Agent flag 1 selects the blue theme checked at the end of the test.
        server.setGeneral("agentFlag", 1);
        demo();
        // The demo button only starts MLLoginActivity through an intent; the test checks the
        // intent rather than running the activity.
        demo.findViewById(id("denglu")).performClick();
        assertEquals(MLLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        openLogin();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertTrue(((TextView) privacy.findViewById(id("tv_content"))).getText().toString().contains("《用户协议》"));
        // Refusing the privacy terms finishes the login activity and reports exactly one login
        // error.
        clickIn(privacy, "tv_disagree");
        assertTrue(login.isFinishing());
        assertEquals(1, errors);

        openLogin();
        // Agreeing saves "1" under sp_key_agree_privacy and shows the login fragment, so later
        // openings skip the dialog.
        clickIn(ShadowDialog.getLatestDialog(), "tv_agree");
        assertTrue(top() instanceof MLLoginFragment);
        assertEquals("1", sp("sp_key_agree_privacy"));
        assertEquals("版本号 1.0", text("tv_versionName"));
        // agent flag 1: the blue theme
        assertEquals(app.getResources().getColor(ResourceUtil.getColorId(app, "ml_mine_blue")),
                ((TextView) v("tv_service")).getCurrentTextColor());
        // The code-login layout is shown by default.
        assertEquals(View.VISIBLE, v("ll_yzm").getVisibility());
    }

    @Test
    public void passwordLoginSavesAccountAndOpensSmallAccounts() {
        agreed();
        openLogin();
        passwordLogin("player1", "secret1");
        // Login type "2" marks a password login; code login stores "1" and box-app login "3".
        assertEquals("2", sp("sp_key_login_type"));
        assertEquals(server.tokenOf("player1"), sp("sp_key_ssgo_login_token"));
        // A successful password login saves the password in t_person for the drop-down list.
        assertEquals("secret1", saved("player1"));
        // A new account gets one small account by default.
        assertEquals("小号1", rowText(rows(1), 0, "tv_xhName"));
    }

    @Test
    public void savedAccountsDropDownFillsAndDeletesAndEyeTogglesPassword() {
        agreed();
        // Times 1000 and 2000 make player1 the newest, so it is the one prefilled in the account
        // field.
        save("old1", "oldpass1", 1000);
        save("player1", "secret1", 2000);
        openLogin();
        // Switches to the password layout, where the newest saved account is filled in.
        click("tv_yz_mima");
        assertEquals("player1", text("ed_phone"));

        EditText password = v("ed_password");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        // The eye toggles the password variation off and on without changing the text class.
        click("rl_eye");
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        click("rl_eye");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        click("rl_pass_list");
        PopupWindow pop = ReflectionHelpers.getField(top(), "popupWindow");
        assertTrue(pop.isShowing());
        ListView list = pop.getContentView().findViewById(id("lv_xhlist"));
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is old1, the older entry, since the list is newest first; picking it fills both
        // fields and closes the popup.
        list.getAdapter().getView(1, null, list).findViewById(id("tv_userName")).performClick();
        assertEquals("old1", text("ed_phone"));
        assertEquals("oldpass1", text("ed_password"));
        assertFalse(pop.isShowing());

        click("rl_pass_list");
        pop = ReflectionHelpers.getField(top(), "popupWindow");
        list = pop.getContentView().findViewById(id("lv_xhlist"));
        // Deleting a saved row clears both fields and removes only that account from t_person.
        list.getAdapter().getView(1, null, list).findViewById(id("tv_delete")).performClick();
        assertEquals("", text("ed_phone"));
        assertEquals("", text("ed_password"));
        assertNull(saved("old1"));
        assertEquals("secret1", saved("player1"));
    }

    @Test
    public void codeLoginWithPickedAreaCodeCountsDownAndOpensSmallAccounts() {
        agreed();
        openLogin();
        click("ll_areaCode");
        waitTop(MLSelectAreaCodeFragment.class);
        ListView codes = v("lv");
        SdkTestSupport.idleUntil(() -> codes.getAdapter() != null);
        // Position 1 of the area-code list is the +852 entry.
        codes.performItemClick(null, 1, 1);
        idle();
        waitTop(MLLoginFragment.class);
        assertEquals("+852", text("tv_areaCode"));

        type("phone", "13800000001");
        click("tv_dianji");
        waitToast("验证码发送成功");
        // After one second of fake time the countdown reads 59s and the send button stays disabled
        // until it ends.
        idleFor(1000);
        assertEquals("59s", text("tv_dianji"));
        assertFalse(v("tv_dianji").isEnabled());

        // The server keeps the last code it sent to each phone, so the test can type the real
        // code.
        type("ed_verification", server.lastSmsCode("13800000001"));
        loginClick();
        waitTop(MLChooseTrumpetFragment.class);
        assertEquals("player1", sp("sp_key_ssgo_login_username"));
        assertEquals("1", sp("sp_key_login_type"));
        assertEquals("13800000001", sp("sp_key_ssgo_login_phone"));
    }

    @Test
    public void codeLoginWithoutPasswordSetsOneAndGoesOn() {
        agreed();
        // An empty password sends code login to the set-password page.
        server.addAccount("nopass", "", "13900000002");
        openLogin();
        codeLogin("13900000002");
        waitTop(MLSetPassWordFragment.class);
        assertEquals("账号：nopass", text("tv_account"));
        type("et_password", "newpass1");
        type("et_passwordAgain", "newpass2");
        click("tv_submit");
        // Mismatched passwords are refused locally, before any request.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type("et_passwordAgain", "newpass1");
        click("tv_submit");
        waitTop(MLChooseTrumpetFragment.class);
        assertEquals("nopass", sp("sp_key_ssgo_login_username"));
        // the server gives a token only to an account with a password
        assertEquals(server.tokenOf("nopass"), sp("sp_key_ssgo_login_token"));
    }

    @Test
    public void codeLoginWithSeveralAccountsLogsInTheChosenOne() {
        agreed();
        server.addAccount("alpha", "alpha11", "13700000003");
        // Two accounts sharing one phone make code login show an account list instead of logging
        // in.
        server.addAccount("beta", "beta111", "13700000003");
        openLogin();
        codeLogin("13700000003");
        waitTop(MLAccountListFragment.class);
        ListView list = v("newListView");
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("beta", ((TextView) second.findViewById(id("tv_userName"))).getText().toString());
        second.performClick();
        // With the second row selected, btnCancel continues with that account, as the saved
        // username shows.
        click("btnCancel");
        waitTop(MLChooseTrumpetFragment.class);
        assertEquals("beta", sp("sp_key_ssgo_login_username"));
        assertEquals(server.tokenOf("beta"), sp("sp_key_ssgo_login_token"));
    }

    @Test
    public void quickLoginThroughBoxAppHandsOverAndLogsInWithItsFile() throws Exception {
        agreed();
        PackageInfo box = new PackageInfo();
        box.packageName = "com.gznb.game";
        // An installed box-app package and storage permission make the login page offer quick
        // login.
        shadowOf(app.getPackageManager()).installPackage(box);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The box app's saved login is a file under the external root holding name, password and
        // token, separated by commas.
        File file = new File(Configurations.getExternalROOTPath(app) + "gznb.txt");
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write("player1,secret1," + server.tokenOf("player1"));
        }
        openLogin();
        // With quick login offered, the normal login block is hidden.
        assertEquals(View.VISIBLE, v("ll_rapid_login").getVisibility());
        assertEquals(View.GONE, v("ll_login").getVisibility());

        click("tv_rapid_login");
        // Quick login hands over to the box app's login activity, passing the quicklogin marker
        // and this app's package name.
        Intent handOver = shadowOf(app).getNextStartedActivity();
        assertEquals("com.gznb.game", handOver.getComponent().getPackageName());
        assertEquals("com.gznb.game.ui.user.activity.LoginActivitys", handOver.getComponent().getClassName());
        assertEquals("quicklogin", handOver.getStringExtra("quicklogin"));
        assertEquals(app.getPackageName(), handOver.getStringExtra("packName"));
        // The account from the file is saved in t_person before the hand-over.
        assertEquals("secret1", saved("player1"));

        // back from the box app: its saved login goes to getBoxAuth
        loginCtl.pause().resume();
        // Resuming the login activity reads the file and finishes login with type "3".
        waitTop(MLChooseTrumpetFragment.class);
        assertEquals("3", sp("sp_key_login_type"));
        assertEquals("player1", sp("sp_key_ssgo_login_username"));
    }

    @Test
    public void registerByUsernamePrefillsTheNewAccount() {
        agreed();
        openLogin();
        click("tv_zhuce");
        waitTop(MLUserNameFragment.class);
        // The username page fills in a generated name starting with ml once the server replies.
        SdkTestSupport.idleUntil(() -> text("phone").startsWith("ml"));
        String name = text("phone");
        // tv_sj asks for another generated name; the wait ends when the field changes.
        click("tv_sj");
        SdkTestSupport.idleUntil(() -> !text("phone").equals(name));
        String fresh = text("phone");

        type("ed_mima", "regpass1");
        // Unticking the agreement box makes the register button refuse with a toast; ticking it
        // again allows registration.
        click("img_cb");
        click("zhuce");
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        click("img_cb");
        click("zhuce");
        waitTop(MLLoginFragment.class);
        // storage permission asked for the account's picture; granted, the picture is saved
        assertEquals(100, shadowOf(login).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("注册成功，您的账号密码已保存至相册", ShadowToast.getTextOfLatestToast());
        // The picture is inserted into the MediaStore images table; the trailing row id is
        // stripped before comparing the URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri().toString().replaceFirst("/\\d+$", ""));
        // After registration the login page is in password mode with the new account and password
        // filled in.
        assertEquals(fresh, text("ed_phone"));
        assertEquals("regpass1", text("ed_password"));
        assertEquals(View.VISIBLE, v("ll_user").getVisibility());
        loginClick();
        waitTop(MLChooseTrumpetFragment.class);
        assertEquals(fresh, sp("sp_key_ssgo_login_username"));
    }

    @Test
    public void forgotPasswordResetsAndReturnsToClearedPasswordLogin() {
        agreed();
        openLogin();
        type("ed_phone", "player1");
        click("tvforget");
        waitTop(MLRegisterFragment.class);
        type("phone", "13800000001");
        click("tv_dianji");
        // The countdown starting shows that the code was sent.
        SdkTestSupport.idleUntil(() -> text("tv_dianji").equals("59s"));
        type("ed_verification", server.lastSmsCode("13800000001"));
        type("ed_mima", "newpass9");
        click("zhuce");
        waitTop(MLLoginFragment.class);
        assertEquals("密码已重置，请重新登陆", ShadowToast.getTextOfLatestToast());
        // After a reset both fields are cleared and the password layout is shown, so the player
        // logs in again with the new password.
        assertEquals("", text("ed_phone"));
        assertEquals("", text("ed_password"));
        assertEquals(View.VISIBLE, v("ll_user").getVisibility());
        passwordLogin("player1", "newpass9");
    }

    @Test
    public void agreementPagesAndCustomerServiceOpenFromLoginPage() {
        agreed();
        openLogin();
        click("tv_userAgreement");
        // With nobody logged in, agreement URLs carry empty username and token parameters.
        assertPage("用户协议", "https://sdk.example/userAgreement?username=&token=");
        click("tv_privacyPolicy");
        assertPage("隐私政策", "https://sdk.example/privacyPolicy?username=&token=");
        click("tv_zhuce");
        // The terms-of-service link is on the registration page and points at the local server's
        // contract page.
        click("tv_server");
        assertPage("服务条款", "http://127.0.0.1:" + SdkTestSupport.PORT + "/contract?username=&token=");
        click("back_img");
        click("ll_service");
        waitTop(MLCustomerServiceCenterFagment.class);
        // Customer-service contact details come from the server, so the wait ends when the QQ line
        // is filled.
        SdkTestSupport.idleUntil(() -> text("tv_qq").equals("客服QQ：800012345"));
        assertEquals("客服电话：400-123-4567", text("tv_phone"));
    }

    @Test
    public void autoLoginAfterDemoRestartShowsSavedAccountThenSmallAccountsOrSwitches() {
        agreed();
        openLogin();
        passwordLogin("player1", "secret1");
        // the demo is closed (onDestroy recycles the SDK) and started again
        built.remove(0).pause().stop().destroy();
        demo = null;
        openLogin();
        // With a saved login, the SDK opens the auto-login page first and shows the saved
        // account's name.
        assertTrue(top() instanceof MLAutoLoginFragment);
        assertEquals("player1", text("tv_uesr_name"));
        // Without any input, auto login moves on to the small-account page.
        waitTop(MLChooseTrumpetFragment.class);

        openLogin();
        // Switch account cancels auto login and shows the login page.
        click("bt_switch_account");
        assertTrue(top() instanceof MLLoginFragment);
        // The wall-clock wait and idle let any pending auto-login step run; the page must still be
        // the login page.
        sleep(3500);
        idle();
        assertTrue(top() instanceof MLLoginFragment);
    }

    @Test
    public void enteringSmallAccountReportsLoginThenTodaysActivitiesOncePerDay() {
        agreed();
        server.setRealName("player1", "张三", "11010119900101123X");
        // addAlt returns the small account's name; the second one is marked on sale.
        String main = server.addAlt("player1", "主号", false);
        server.addAlt("player1", "在售号", true);
        openLogin();
        passwordLogin("player1", "secret1");
        ListView lv = rows(2);
        assertEquals("主号", rowText(lv, 0, "tv_xhName"));
        assertEquals("进入游戏", rowText(lv, 0, "tv_yxOrbj"));
        assertEquals("出售中", rowText(lv, 1, "tv_kh"));
        tapRow(lv, 1);
        // A small account on sale cannot be entered; only a toast is shown.
        assertEquals("出售中的小号禁止操作~", ShadowToast.getTextOfLatestToast());

        tapRow(lv, 0);
        SdkTestSupport.idleUntil(() -> login.isFinishing());
        assertEquals(1, logins.size());
        LogincallBack ok = logins.get(0);
        assertEquals(main, ok.altUsername);
        // logintime is in seconds and must be within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - ok.logintime) < 60);
        // The signature is 32 characters long.
        assertEquals(32, ok.sign.length());
        // Entering stores the small account's alias.
        assertEquals("主号", sp("sp_key_string_alias"));

        // The first entry of the day starts the activities page, which the test builds from the
        // recorded intent.
        Intent today = shadowOf(app).getNextStartedActivity();
        assertEquals(MLLoginActivityActivity.class.getName(), today.getComponent().getClassName());
        MLLoginActivityActivity page = build(MLLoginActivityActivity.class, today);
        ListView acts = page.findViewById(id("lv"));
        SdkTestSupport.idleUntil(() -> acts.getAdapter().getCount() == 1);
        assertEquals("开服狂欢：登录送豪礼", ((TextView) acts.getAdapter().getView(0, null, acts).findViewById(id("tv_title"))).getText().toString());
        acts.performItemClick(null, 0, 0);
        idle();
        // Opening an activity hides the list and shows MLActivityDetailsFragment with the same
        // title.
        assertEquals(View.GONE, page.findViewById(id("ll_list")).getVisibility());
        Fragment details = page.getSupportFragmentManager().getFragments().get(0);
        assertTrue(details instanceof MLActivityDetailsFragment);
        SdkTestSupport.idleUntil(() -> "开服狂欢：登录送豪礼".equals(((TextView) details.getView().findViewById(id("tv_title"))).getText().toString()));

        // the same day again: the login screen just closes
        openLogin();
        click("bt_switch_account");
        passwordLogin("player1", "secret1");
        lv = rows(2);
        // The last used small account is marked as the last login.
        assertEquals("（上次登录）", rowText(lv, 0, "tv_kh"));
        tapRow(lv, 0);
        SdkTestSupport.idleUntil(() -> login.isFinishing());
        assertEquals(2, logins.size());
        // No activity was started on this second entry, so the activities page shows once per day.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void createRenameAndLimitSmallAccounts() {
        agreed();
        openLogin();
        passwordLogin("player1", "secret1");
        rows(1);
        // The header helper advances fake time so the shared fast-click guard lets the click
        // through.
        header("tv_addxh");
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals("添加新小号", ((TextView) add.findViewById(id("tv_titles"))).getText().toString());
        ((EditText) add.findViewById(id("ed_xhname"))).setText("123456789");
        clickIn(add, "btnConfirm");
        assertEquals("新小号的名称不能超过8个字符", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        ((EditText) add.findViewById(id("ed_xhname"))).setText("新号");
        clickIn(add, "btnConfirm");
        ListView lv = rows(2);
        assertFalse(add.isShowing());
        assertEquals("新号", rowText(lv, 1, "tv_xhName"));

        // The default small account, the new one and these eight make 10, the limit checked at the
        // end.
        for (int i = 3; i <= 10; i++) {
            server.addAlt("player1", "号" + i, false);
        }
        // Edit mode changes the header to its done label and each row's action to rename.
        header("tv_bianji");
        assertEquals("完成", text("tv_bianji"));
        assertEquals("修改", rowText(lv, 1, "tv_yxOrbj"));
        tapRow(lv, 1);
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("修改小号", ((TextView) rename.findViewById(id("tv_titles"))).getText().toString());
        EditText name = rename.findViewById(id("ed_xhname"));
        assertEquals("新号", name.getText().toString());
        name.setText("改名");
        clickIn(rename, "btnConfirm");
        // Renaming refreshes the list, now with all 10 rows, and leaves edit mode.
        rows(10);
        assertEquals("改名", rowText(lv, 1, "tv_xhName"));
        assertEquals("编辑", text("tv_bianji"));
        assertEquals("进入游戏", rowText(lv, 1, "tv_yxOrbj"));

        header("tv_addxh");
        // Adding an eleventh small account is refused with the limit toast.
        assertEquals("一个账号最多可以添加10个小号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticePopUpTestEnterAndSwitchAccount() {
        agreed();
        // A test member gets the test-entry button tv_cs on the small-account page.
        server.setTestMember("player1", true);
        server.setAlert("", "开服公告", "<p>新服开启</p>", "去看看", "sdk", "http://127.0.0.1:" + SdkTestSupport.PORT + "/contract");
        openLogin();
        passwordLogin("player1", "secret1");
        rows(1);
        // The small-account notice is shown first; the server's pop-up appears only after it is
        // closed.
        Dialog notice = shown("tv_title", "温馨提示");
        assertTrue(((TextView) notice.findViewById(id("tv_titles"))).getText().toString().startsWith("小号是您在本游戏中的独立角色账号"));
        clickIn(notice, "btnCancel");
        assertFalse(notice.isShowing());
        Dialog pop = shown("tvTitle", "开服公告");
        assertEquals("去看看", ((TextView) pop.findViewById(id("btnCancel"))).getText().toString());
        clickIn(pop, "btnCancel");
        // The pop-up's button opens its URL with the logged-in username and token appended.
        assertPage("", "http://127.0.0.1:" + SdkTestSupport.PORT + "/contract?username=player1&token=" + server.tokenOf("player1"));
        header("img_tishi");
        assertEquals("关于小号", ((TextView) ShadowDialog.getLatestDialog().findViewById(id("tv_title"))).getText().toString());

        // tv_zhux logs out to the login page.
        header("tv_zhux");
        assertTrue(top() instanceof MLLoginFragment);
        passwordLogin("player1", "secret1");
        rows(1);
        assertEquals(View.VISIBLE, v("tv_cs").getVisibility());
        header("tv_cs");
        Dialog test = ShadowDialog.getLatestDialog();
        // Confirming an empty name gives a toast and keeps the dialog.
        clickIn(test, "btnConfirm");
        assertEquals("有没有感觉少点什么~~", ShadowToast.getTextOfLatestToast());
        ((EditText) test.findViewById(id("ed_xhname"))).setText("xh999999");
        clickIn(test, "btnConfirm");
        SdkTestSupport.idleUntil(() -> login.isFinishing());
        // The test entry logs in with the typed name directly and starts MLMainActivity.
        assertEquals("xh999999", logins.get(0).altUsername);
        assertEquals(MLMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- rules and error paths ----

    @Test
    public void switchAccountBeforeTheListReplyDropsTheReply() {
        agreed();
        openLogin();
        passwordLogin("player1", "secret1");
        // Logging out right after login removes the small-account page before its list request
        // returns.
        v("tv_zhux").performClick();
        login.getSupportFragmentManager().executePendingTransactions();
        // the list is asked for once the member info has come back; its reply reaches the main looper after the page is removed
        SdkTestSupport.idleUntil(() -> !sp("sp_key_member_info").isEmpty());
        // Once the pending replies have run, the dropped list reply must not finish the activity
        // or change the page.
        SdkTestSupport.idleAfterReplies();
        assertTrue(top() instanceof MLLoginFragment);
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordLoginRefusals() {
        agreed();
        server.addAccount("nopass", "", "13900000002");
        openLogin();
        // Switches to the password layout, since code login is shown first.
        click("tv_yz_mima");
        // The checks run in order: empty account, empty password, wrong password, then an account
        // with no password.
        loginClick();
        assertEquals("请输入账号！", ShadowToast.getTextOfLatestToast());
        type("ed_phone", "player1");
        loginClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type("ed_password", "wrong11");
        loginClick();
        waitToast("账号或密码错误");
        assertTrue(top() instanceof MLLoginFragment);

        type("ed_phone", "nopass");
        loginClick();
        // An account with no password is moved to the code-login layout.
        waitToast("此账号登录有误，已为您切换到验证码登录界面");
        assertEquals(View.VISIBLE, v("ll_yzm").getVisibility());
        assertEquals(View.GONE, v("ll_user").getVisibility());
        assertEquals("密码登录", text("tv_yz_mima"));

        // Unticking the agreement box blocks login before any request.
        click("img_cb");
        loginClick();
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        // No failed login saved the account in t_person.
        assertNull(saved("player1"));
    }

    @Test
    public void realNameThenAdultGateSmallAccountEntry() {
        agreed();
        // Both checks on: entry needs real-name authentication, then an adult card.
        server.setChecks(true, true);
        openLogin();
        passwordLogin("player1", "secret1");
        ListView lv = rows(1);
        tapRow(lv, 0);
        waitTop(MLRealNameFragment.class);
        assertEquals("根据国家相关规定，游戏用户需完成实名认证后才能进入游戏。", text("tv_authTopTips"));
        click("tv_confirm");
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());
        type("et_name", "李小明");
        // The birth year is ten years ago, so the card belongs to a minor.
        type("et_card", "110101" + (LocalDate.now().getYear() - 10) + "0101123X");
        click("tv_confirm");
        waitTop(MLChooseTrumpetFragment.class);
        assertEquals("认证完成", ShadowToast.getTextOfLatestToast());

        tapRow(lv, 0);
        Dialog nonage = ShadowDialog.getLatestDialog();
        // The minor is kept out: closing the dialog reports no login and leaves the activity open.
        assertEquals("根据国家防沉迷规定，未成年人暂不能进入游戏。", ((TextView) nonage.findViewById(id("tv_adultTips"))).getText().toString());
        clickIn(nonage, "tv_confirm");
        assertFalse(nonage.isShowing());
        assertTrue(logins.isEmpty());
        assertFalse(login.isFinishing());

        // another account leaves the form before the reply: the record is still made
        server.addAccount("player2", "secret2", "13800000002");
        header("tv_zhux");
        passwordLogin("player2", "secret2");
        tapRow(rows(1), 0);
        waitTop(MLRealNameFragment.class);
        type("et_name", "王五");
        type("et_card", "11010119900101123X");
        // Reset so waitToast only sees a toast from this submit.
        ShadowToast.reset();
        v("tv_confirm").performClick();
        // Leaving the form before the reply; the reply still completes authentication.
        v("back_img").performClick();
        login.getSupportFragmentManager().executePendingTransactions();
        waitToast("认证完成");
        assertTrue(top() instanceof MLChooseTrumpetFragment);
    }

    // ---- helpers ----

    private <T extends Activity> T build(Class<T> c, Intent intent) {
        // setup runs the full create-start-resume cycle; the controller is kept for tearDown.
        ActivityController<T> ctl = Robolectric.buildActivity(c, intent).setup();
        built.add(ctl);
        idle();
        return ctl.get();
    }

    private void demo() {
        demo = build(SDKActivity.class, null);
        // The demo is ready once its general settings reply is stored under sp_key_general.
        SdkTestSupport.idleUntil(() -> !sp("sp_key_general").isEmpty());
    }

    /** The login screen as the demo's 登录 button opens it, reporting to this test's listener. */
    private void openLogin() {
        // Reuses the demo across openings; a test sets it to null to restart it.
        if (demo == null) {
            demo();
        }
        // showLogin only starts an intent; the login activity is built from the recorded intent so
        // the test holds its controller.
        MaiySDKManager.getInstance(demo).showLogin(demo, listener);
        loginCtl = Robolectric.buildActivity(MLLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        built.add(loginCtl);
        login = loginCtl.get();
        idle();
    }

    private void agreed() {
        SPUtils.setSharedStringData(app, "sp_key_agree_privacy", "1");
    }

    private void passwordLogin(String user, String password) {
        // tv_yz_mima toggles the mode, so it is clicked only when the password layout is hidden.
        if (v("ll_user").getVisibility() != View.VISIBLE) {
            click("tv_yz_mima");
        }
        type("ed_phone", user);
        type("ed_password", password);
        loginClick();
        waitTop(MLChooseTrumpetFragment.class);
    }

    private void codeLogin(String phone) {
        type("phone", phone);
        click("tv_dianji");
        // Waits until the server has sent a code to the phone.
        SdkTestSupport.idleUntil(() -> server.lastSmsCode(phone) != null);
        type("ed_verification", server.lastSmsCode(phone));
        loginClick();
    }

    /** The login button, past its 3-second repeat guard. */
    private void loginClick() {
        // Resetting the fragment's own guard time lets consecutive login clicks through.
        ReflectionHelpers.setField(top(), "lastClickTimep", 0L);
        click("bt_tologin");
    }

    /** A header button of the small-account page, past the shared fast-click guard. */
    private void header(String name) {
        // One second of fake time passes the shared fast-click guard.
        idleFor(1000);
        click(name);
    }

    private ListView rows(int n) {
        ListView lv = v("newListView");
        // Waits until the list shows exactly n rows, which also means the server's reply has
        // arrived.
        SdkTestSupport.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
        return lv;
    }

    private String rowText(ListView lv, int row, String name) {
        TextView t = lv.getAdapter().getView(row, null, lv).findViewById(id(name));
        // Hidden text reads as "", so tests can check that a label is hidden.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    private void tapRow(ListView lv, int row) {
        // Resets the page's guard time so successive row taps are accepted.
        ReflectionHelpers.setField(top(), "lastClickTime", 0L);
        lv.performItemClick(null, row, row);
        idle();
    }

    private Fragment top() {
        // The topmost page is the last entry of the login activity's fragment stack.
        List<Fragment> stack = ReflectionHelpers.getField(login, "mListFragment");
        return stack.get(stack.size() - 1);
    }

    private void waitTop(Class<?> c) {
        // Waits for both the page type and its view, since views are looked up inside it.
        SdkTestSupport.idleUntil(() -> c.isInstance(top()) && top().getView() != null);
    }

    private void assertPage(String title, String url) {
        waitTop(MLWebviewFragment.class);
        assertEquals(title, text("tv_titles"));
        assertEquals(url, shadowOf((WebView) v("webview")).getLastLoadedUrl());
        // Returns from the web page so the next step starts from the previous page.
        click("rl_back");
    }

    private <T extends View> T v(String name) {
        return top().getView().findViewById(id(name));
    }

    private int id(String name) {
        return ResourceUtil.getId(app, name);
    }

    private String text(String name) {
        return ((TextView) v(name)).getText().toString();
    }

    private void type(String name, String s) {
        ((EditText) v(name)).setText(s);
    }

    private void click(String name) {
        v(name).performClick();
        idle();
    }

    private void clickIn(Dialog d, String name) {
        d.findViewById(id(name)).performClick();
        idle();
    }

    private Dialog shown(String name, String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View t = d.findViewById(id(name));
            // Picks the first shown dialog whose given TextView has the text, since several
            // dialogs can be open.
            if (d.isShowing() && t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
                return d;
            }
        }
        throw new AssertionError("no dialog " + text);
    }

    private void waitToast(String text) {
        SdkTestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String sp(String key) {
        return SPUtils.getSharedStringData(app, key);
    }

    private String saved(String user) {
        try (Cursor c = new DBHelper(app).getReadableDatabase()
                .rawQuery("select password from t_person where username = ?", new String[]{user})) {
            // Null when the account is not saved.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private void save(String user, String password, long time) {
        // Inserts with an explicit time so tests control the newest-first order.
        new DBHelper(app).getWritableDatabase().execSQL("insert into t_person (username, password, time) values (?, ?, ?)",
                new Object[]{user, password, time});
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Runs tasks already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Moves the fake clock forward and runs the tasks that become due, such as countdown
        // ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

/*
 * Exercises core SDK pieces under Robolectric, with a PlatformServer started on
 * SdkTestSupport.PORT before each test and stopped after it. The pieces are the shared-preferences
 * object store, resource lookup by name, the t_person account table, and how the main activity's
 * fragments get presenters, load lazily and register with EventBus. Tests share no state beyond
 * the application and the MaiySDKManager singleton, whose open flag tearDown clears whenever the
 * static field holds one.
 */
package com.raldeto.maiysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.garlavik.R;
import com.google.gson.Gson;
import com.raldeto.maiysdk.DataBase.DBHelper;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.activity.MLPayWebActivity;
import com.raldeto.maiysdk.ui.fragment.MLMainActivityFragment;
import com.raldeto.maiysdk.ui.presenter.MLActivityPresenter;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.PlatformServer;

/** Rules the SDK core owns: stored objects, lookups by name, the account table, the base classes. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    private PlatformServer server;
    private Application app;

    @Before
    public void setUp() {
        server = PlatformServer.start(SdkTestSupport.PORT);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        // Reads the static field directly; it is null when no step of the test created the
        // manager, and then there is nothing to reset.
        Object sdk = ReflectionHelpers.getStaticField(MaiySDKManager.class, "instance");
        if (sdk != null) {
            ((MaiySDKManager) sdk).isOpen = false;
        }
    }

    @Test
    public void storedMemberInfoReadsBackAndMissingStringIsEmpty() {
        // Before anything is stored, a missing string key reads back as "" and missing member info
        // as null, so callers must check both forms.
        assertEquals("", SPUtils.getSharedStringData(app, "sp_key_phone"));
        assertNull(DataUtil.getMemberInfo(app));
        // Gson's lenient parsing accepts the unquoted keys and single-quoted values; the nested
        // realNameAuthentication object checks that nested beans survive the round trip.
        MemberInfo info = new Gson().fromJson("{username:'u1',checkAuth:true,loginTime:1700000000000,"
                + "realNameAuthentication:{name:'张三',adult:true}}", MemberInfo.class);
        // Stored under the key that DataUtil.getMemberInfo reads, so the object written here is
        // the one read back on the next line.
        SPUtils.setSharedObjectData(app, "sp_key_member_info", info);
        MemberInfo back = DataUtil.getMemberInfo(app);
        assertEquals("u1", back.getUsername());
        assertTrue(back.isCheckAuth());
        // The cast unboxes the getter's result so the long overload of assertEquals compares the
        // full millisecond value.
        assertEquals(1700000000000L, (long) back.getLoginTime());
        assertEquals("张三", back.getRealNameAuthentication().getName());
        assertTrue(back.getRealNameAuthentication().isAdult());
    }

    @Test
    public void resourcesResolveByNameAndUnknownIsZero() {
        // Each typed lookup must return the same id as the generated R constant for that resource
        // type and name.
        assertEquals(R.layout.ml_activity_main, ResourceUtil.getLayoutId(app, "ml_activity_main"));
        assertEquals(R.id.tv_title, ResourceUtil.getId(app, "tv_title"));
        assertEquals(R.mipmap.ml_ic_coupon_gray, ResourceUtil.getMipapId(app, "ml_ic_coupon_gray"));
        assertEquals(R.style.Dialog, ResourceUtil.getStyleId(app, "Dialog"));
        assertEquals(R.anim.activity_right_in, ResourceUtil.getAnim(app, "activity_right_in"));
        // The string is compared by its text, so the lookup is proven to reach the same resource.
        assertEquals(app.getString(R.string.wx_not_install),
                app.getString(ResourceUtil.getStringId(app, "wx_not_install")));
        // Unknown names give 0 rather than throwing, for layouts and ids alike, so callers must
        // treat 0 as not found.
        assertEquals(0, ResourceUtil.getLayoutId(app, "ml_no_such_layout"));
        assertEquals(0, ResourceUtil.getId(app, "no_such_id"));
    }

    @Test
    public void accountTableKeepsOneRowPerNameNewestFirst() {
        SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 when the row is refused.
        assertTrue(insert(db, "alice", "p1", 1700000003000L) != -1);
        assertTrue(insert(db, "bob", "p2", 1700000001000L) != -1);
        // A second insert of a saved name fails quietly; the update after it still applies.
        assertEquals(-1, insert(db, "bob", "x", 1700000009000L));
        ContentValues up = new ContentValues();
        // Stored as a String here, while insert stores a long; the ordering check below depends on
        // SQLite comparing the two as numbers.
        up.put("time", "1700000002000");
        up.put("password", "p3");
        // Exactly one row matches the name, since the earlier duplicate insert added none.
        assertEquals(1, db.update("t_person", up, "username = ?", new String[]{"bob"}));
        // The time written as a String of millis sorts with the longs written on insert.
        assertEquals("[alice:p1, bob:p3]", rows(db).toString());
        // After the delete only alice is left, so rows are removed by name alone.
        db.delete("t_person", "username = ?", new String[]{"bob"});
        assertEquals("[alice:p1]", rows(db).toString());
        db.close();
    }

    @Test
    public void fragmentsGetTheirPresenterAndLoadOnceWhenVisible() {
        // Logs in coreuser against the server before the main activity is built, since its tabs
        // load account data.
        SdkTestSupport.loggedIn(app, server, "coreuser", "pw123456", "13800000001");
        MLMainActivity act = Robolectric.buildActivity(MLMainActivity.class).setup().get();
        // Tab 2 is the activities tab; idling runs the fragment transaction so its view exists.
        act.setTabSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MLMainActivityFragment frag = ReflectionHelpers.getField(act, "activityFragment");
        MLActivityPresenter presenter = ReflectionHelpers.getField(frag, "mPresenter");
        // The presenter's mView is the fragment itself, so replies reach the fragment that created
        // the presenter.
        assertSame(frag, ReflectionHelpers.getField(presenter, "mView"));
        ListView lv = frag.getView().findViewById(ResourceUtil.getId(app, "lv"));
        // The server seeds three activities, so the list is loaded once the adapter holds three
        // rows.
        SdkTestSupport.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);

        // Gift tab: the preloaded neighbour page stays unloaded until it is shown, then loads once.
        act.setTabSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment gifts = ReflectionHelpers.getField(act, "giftFragment");
        ViewPager vp = gifts.getView().findViewById(ResourceUtil.getId(app, "vp"));
        List<Fragment> pages = ReflectionHelpers.getField(gifts, "mListFragment");
        // The ViewPager has already built page 1's view as an offscreen neighbour, yet its list
        // has no adapter until the page is shown.
        View page1 = pages.get(1).getView();
        assertNotNull(page1);
        ListView giftList = page1.findViewById(ResourceUtil.getId(app, "lv"));
        assertNull(giftList.getAdapter());
        vp.setCurrentItem(1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Object adapter = giftList.getAdapter();
        assertNotNull(adapter);
        // The empty-list text appears, so the load ran and found no recharge gifts.
        assertEquals("暂无充值礼包", ((TextView) page1.findViewById(ResourceUtil.getId(app, "tv_noData"))).getText().toString());
        // Leaving page 1 and coming back must reuse the same adapter instance, proving the page
        // loads only once.
        vp.setCurrentItem(0, false);
        vp.setCurrentItem(1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(adapter, giftList.getAdapter());
    }

    @Test
    public void onlyClassesWithHandlerRegisterForEvents() {
        SdkTestSupport.loggedIn(app, server, "coreuser", "pw123456", "13800000001");
        // MLPayWebActivity has no event handler, so it stays unregistered, yet its WebView still
        // loads a URL on setup.
        MLPayWebActivity pay = Robolectric.buildActivity(MLPayWebActivity.class).setup().get();
        assertFalse(EventBus.getDefault().isRegistered(pay));
        assertNotNull(shadowOf((android.webkit.WebView) pay.findViewById(ResourceUtil.getId(app, "webview"))).getLastLoadedUrl());

        ActivityController<MLMainActivity> c = Robolectric.buildActivity(MLMainActivity.class).setup();
        MLMainActivity main = c.get();
        assertTrue(EventBus.getDefault().isRegistered(main));
        // Alpha is forced to 0 so the assertion below can only pass if the posted event restores
        // it to 1.
        WindowManager.LayoutParams lp = main.getWindow().getAttributes();
        lp.alpha = 0f;
        main.getWindow().setAttributes(lp);
        EventBus.getDefault().post("mlmainDisplay");
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
        // Pausing, stopping and destroying unregisters the main activity, so no later post reaches
        // a destroyed window.
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(main));
    }

    private static long insert(SQLiteDatabase db, String name, String pw, long time) {
        ContentValues v = new ContentValues();
        v.put("username", name);
        v.put("password", pw);
        v.put("time", time);
        // Returns -1 instead of throwing when the row is refused, which the duplicate-name
        // assertion relies on.
        return db.insert("t_person", null, v);
    }

    private static List<String> rows(SQLiteDatabase db) {
        List<String> out = new ArrayList<>();
        // Rows are ordered newest first by time; the cursor is closed by try-with-resources even
        // if an assertion fails.
        try (Cursor c = db.rawQuery("select * from t_person order by time desc", null)) {
            while (c.moveToNext()) {
                out.add(c.getString(c.getColumnIndex("username")) + ":" + c.getString(c.getColumnIndex("password")));
            }
        }
        return out;
    }
}

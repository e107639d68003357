package com.raldeto.maiysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.raldeto.maiysdk.bean.GetGameActivityListInfo;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.net.Pagination;
import com.raldeto.maiysdk.ui.contract.MLActivityContract;
import com.raldeto.maiysdk.ui.presenter.MLActivityPresenter;
import com.raldeto.maiysdk.util.DataRequestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.PlatformServer;

/**
 * The data layer's own rules, against the platform-server stand-in: a refusal toasts the
 * server's message and gives null, a failed connection does the same with a network message,
 * and lists come in pages.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private PlatformServer server;
    private Application app;

    @Before
    public void setUp() {
        server = PlatformServer.start(18631);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void refusalToastsServerMessageAndGivesNull() {
        // Nobody is logged in, so the server refuses the member info.
        AtomicBoolean called = new AtomicBoolean();
        AtomicReference<MemberInfo> result = new AtomicReference<>(new MemberInfo());
        DataRequestUtil.getInstance(app).getMemberInfo(info -> {
            result.set(info);
            called.set(true);
        });
        waitFor(called);
        assertNull(result.get());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedConnectionToastsAndGivesNull() {
        server.stop();
        server = null;
        AtomicBoolean called = new AtomicBoolean();
        AtomicReference<GetGameInfo> result = new AtomicReference<>(new GetGameInfo());
        DataRequestUtil.getInstance(app).getGameInfo(info -> {
            result.set(info);
            called.set(true);
        });
        waitFor(called);
        assertNull(result.get());
        assertEquals("网络连接失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondPageGivesSecondSliceAndItsPagination() {
        // The stand-in seeds three activities; two per page leaves one on page 2.
        AtomicBoolean called = new AtomicBoolean();
        AtomicReference<GetGameActivityListInfo> result = new AtomicReference<>();
        MLActivityPresenter presenter = new MLActivityPresenter();
        presenter.attach(app, new MLActivityContract.View() {
            @Override
            public void getGameActivityListSuccess(GetGameActivityListInfo info) {
                result.set(info);
                called.set(true);
            }

            @Override
            public void getGameActivityListFail() {
                called.set(true);
            }
        });
        presenter.getGameActivityList(new Pagination(2, 2), false);
        waitFor(called);
        GetGameActivityListInfo info = result.get();
        assertEquals(1, info.getList().size());
        assertEquals("3", info.getList().get(0).getId());
        assertEquals(2, info.getPagination().getCurrentPage());
        assertEquals(2, info.getPagination().getPerPage());
        assertEquals(3, info.getPagination().getTotalCount());
    }

    /** Runs the main looper until the background request has delivered its callback. */
    private static void waitFor(AtomicBoolean called) {
        long end = System.currentTimeMillis() + 10000;
        while (!called.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no callback within 10 s", called.get());
    }
}

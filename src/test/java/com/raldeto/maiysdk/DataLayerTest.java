/*
 * Tests the data layer on its own, against a PlatformServer on SdkTestSupport.PORT. One test stops
 * the server so the request fails and checks that the callback gets null and a network toast is
 * shown. The other drives MLActivityPresenter through its contract view and checks that the second
 * page of a list returns the right slice and pagination. Each test waits on the main looper with
 * SdkTestSupport.idleUntil until a flag set by its callback turns true.
 */
package com.raldeto.maiysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.raldeto.maiysdk.bean.GetGameActivityListInfo;
import com.raldeto.maiysdk.bean.GetGameInfo;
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
 * The data layer's own rules, against the platform-server stand-in: a failed connection toasts a
 * network message and gives null (a refusal, the server's message: PanelTest), and lists come in pages.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private PlatformServer server;
    private Application app;

    @Before
    public void setUp() {
        server = PlatformServer.start(SdkTestSupport.PORT);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Null when a test has already stopped the server itself.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void failedConnectionToastsAndGivesNull() {
        // With the server gone, the request cannot connect; clearing the field keeps tearDown from
        // stopping it twice.
        server.stop();
        server = null;
        AtomicBoolean called = new AtomicBoolean();
        // Seeded with a non-null value so that the null assertion proves the callback overwrote
        // it.
        AtomicReference<GetGameInfo> result = new AtomicReference<>(new GetGameInfo());
        DataRequestUtil.getInstance(app).getGameInfo(info -> {
            result.set(info);
            called.set(true);
        });
        SdkTestSupport.idleUntil(called::get);
        assertNull(result.get());
        // The latest toast must be the network-failure message shown by the data layer.
        assertEquals("网络连接失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondPageGivesSecondSliceAndItsPagination() {
        // The stand-in seeds three activities; two per page leaves one on page 2.
        AtomicBoolean called = new AtomicBoolean();
        AtomicReference<GetGameActivityListInfo> result = new AtomicReference<>();
        MLActivityPresenter presenter = new MLActivityPresenter();
        // The presenter reports through the contract view; both outcomes set called, so the wait
        // ends on failure too.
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
        // Page 2 of 2 per page: items 3 to 4 of 3 seeded, which leaves only the third.
        presenter.getGameActivityList(new Pagination(2, 2), false);
        SdkTestSupport.idleUntil(called::get);
        GetGameActivityListInfo info = result.get();
        assertEquals(1, info.getList().size());
        // The single item on page 2 is the third seeded activity, id "3".
        assertEquals("3", info.getList().get(0).getId());
        assertEquals(2, info.getPagination().getCurrentPage());
        assertEquals(2, info.getPagination().getPerPage());
        // totalCount counts all seeded activities, not just the slice returned.
        assertEquals(3, info.getPagination().getTotalCount());
    }
}

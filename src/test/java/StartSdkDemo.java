/*
 * A Robolectric run that shows the SDK demo screen after init. It starts PlatformServer on
 * SdkTestSupport.PORT and builds SDKActivity. It waits until settings are stored under
 * "sp_key_general", then prints activity state, visible texts, toasts, and whether a view reading
 * "悬浮" is shown.
 */
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.SDKActivity;
import com.raldeto.maiysdk.SdkTestSupport;
import com.raldeto.maiysdk.net.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.PlatformServer;

/**
 * The SDK demo's start under Robolectric: `mvn -q test -Dtest=StartSdkDemo`. It starts the
 * platform-server stand-in, launches SDKActivity (whose SDK init fetches the general settings
 * from the server), and prints what the screen shows; then it stops the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSdkDemo {

    @Test
    public void start() {
        // The server must be listening before the activity is built, because the settings request
        // starts during setup.
        PlatformServer server = PlatformServer.start(SdkTestSupport.PORT);
        System.out.println("[StartSdkDemo] platform server stand-in on http://127.0.0.1:" + SdkTestSupport.PORT + "/");
        try {
            Activity demo = Robolectric.buildActivity(SDKActivity.class).setup().get();
            try {
                // idleUntil signals a timeout with AssertionError. Catching it turns a silent
                // server into a printed line instead of a failed test.
                SdkTestSupport.idleUntil(() -> !SPUtils.getSharedStringData(demo, "sp_key_general").isEmpty());
                System.out.println("[StartSdkDemo] SDK init: general settings received");
            } catch (AssertionError e) {
                System.out.println("[StartSdkDemo] SDK init: no general settings from the server");
            }
            System.out.println("[StartSdkDemo] activity: " + demo.getClass().getName()
                    + (demo.isFinishing() ? " (finishing)" : ""));
            List<String> texts = new ArrayList<>();
            // Reuses StartGame's depth-first walk, so both runs list texts in the same order.
            StartGame.collectTexts(demo.getWindow().getDecorView(), texts);
            System.out.println("[StartSdkDemo] visible texts: " + texts);
            System.out.println("[StartSdkDemo] toasts shown: " + ShadowToast.shownToastCount()
                    + (ShadowToast.shownToastCount() > 0 ? ", latest: " + ShadowToast.getTextOfLatestToast() : ""));
            // Only direct children of the content frame are checked, so a matching view nested
            // deeper is not found.
            ViewGroup content = demo.findViewById(android.R.id.content);
            String ball = "hidden";
            for (int i = 0; i < content.getChildCount(); i++) {
                View v = content.getChildAt(i);
                // contentEquals compares characters, so a styled CharSequence still matches. The
                // view must also be shown.
                if (v instanceof TextView && "悬浮".contentEquals(((TextView) v).getText()) && v.isShown()) {
                    ball = "shown (tap opens the SDK panel once logged in)";
                }
            }
            System.out.println("[StartSdkDemo] float ball: " + ball);
        } finally {
            // Stopping in finally frees the port even when a step above throws.
            server.stop();
        }
    }
}

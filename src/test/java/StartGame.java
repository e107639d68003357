/*
 * A Robolectric run that drives the game shell's start and prints what each stage shows, asserting
 * nothing. It builds SplashActivity and advances the main looper past
 * QuickSdkSplashActivity.SPLASH_MILLIS. It then takes the intent the splash started, builds
 * MainActivity from it and idles so queued callbacks run. print walks the window's view tree
 * through collectTexts, which StartSdkDemo also reuses.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavik.MainActivity;
import com.garlavik.SplashActivity;
import com.quicksdk.QuickSdkSplashActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game shell's start under Robolectric: `mvn -q test -Dtest=StartGame`. It launches
 * SplashActivity, follows into the activity it starts as the system would, lets the channel SDK
 * stand-in's init succeed, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() {
        // setup runs create, start, postCreate, resume and visible, so the splash is on screen
        // before the first print.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print("launched", splash);

        // Delayed tasks run only when the looper is advanced. Idling 200 ms past the splash delay
        // ensures the splash's posted hand-off has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS + 200));
        // getNextStartedActivity pops the oldest recorded start, so a second call would return the
        // next one, or null.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("[StartGame] splash finished: " + splash.isFinishing() + ", starts "
                + (next == null ? "nothing" : next.getComponent().getClassName()));
        // If the splash started nothing there is no second stage, so the run ends after the first
        // print.
        if (next == null) {
            return;
        }

        // Building from next gives MainActivity the same intent and extras the splash sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the tasks already due, so callbacks posted during setup are delivered before the
        // second print.
        shadowOf(Looper.getMainLooper()).idle();
        print("after channel SDK init", main);
    }

    private static void print(String step, Activity activity) {
        System.out.println("[StartGame] ---- " + step + " ----");
        System.out.println("[StartGame] activity: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        List<String> texts = new ArrayList<>();
        // The walk starts at the decor view, so texts in the window decor count as well as the
        // layout's own.
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("[StartGame] visible texts: " + texts);
        // The first child of android.R.id.content is the root of the activity's layout. Its
        // background is printed only when it is a plain color.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (content != null && content.getBackground() instanceof ColorDrawable) {
            // getColor is ARGB, so opaque white prints as FFFFFFFF. toHexString drops leading
            // zeros, so a fully transparent 0x0000FF00 prints as FF00.
            System.out.println("[StartGame] background: #" + Integer.toHexString(
                    ((ColorDrawable) content.getBackground()).getColor()).toUpperCase());
        }
        // ShadowToast counts every toast shown so far in the test, not only those from this
        // activity.
        System.out.println("[StartGame] toasts shown: " + ShadowToast.shownToastCount()
                + (ShadowToast.shownToastCount() > 0 ? ", latest: " + ShadowToast.getTextOfLatestToast() : ""));
        if (activity instanceof MainActivity) {
            MainActivity main = (MainActivity) activity;
            System.out.println("[StartGame] SDK init state (0 = ok): " + main.getSDKIsInit());
            // The engine sits in a non-public field, so it is read by name. Renaming that field
            // makes this call fail at run time.
            EgretNativeAndroid engine = ReflectionHelpers.getField(main, "nativeAndroid");
            if (engine == null) {
                System.out.println("[StartGame] engine: not started");
                return;
            }
            FrameLayout root = engine.getRootFrameLayout();
            // The loading cover counts as shown when the topmost child of the engine's root layout
            // is an ImageView.
            boolean cover = root.getChildCount() > 0 && root.getChildAt(root.getChildCount() - 1) instanceof ImageView;
            System.out.println("[StartGame] engine loaded URL: " + engine.getUrl());
            System.out.println("[StartGame] engine preload path: " + engine.config.preloadPath);
            System.out.println("[StartGame] loading cover: " + (cover ? "shown" : "hidden"));
            // Compares by identity, so this is true only when the engine's root was added directly
            // to the content frame.
            System.out.println("[StartGame] engine is the content view: "
                    + (root.getParent() == activity.findViewById(android.R.id.content)));
        }
    }

    /** The texts of the shown TextViews under view, in layout order (StartSdkDemo prints them too). */
    static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, or when it is detached,
        // so hidden subtrees are skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields extend TextView, so their labels are collected too; empty texts
        // are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, which puts texts in layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

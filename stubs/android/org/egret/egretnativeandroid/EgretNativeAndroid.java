// Stand-in for the Egret engine (the HTML5 game renderer). It renders nothing: it gives one root
// FrameLayout, remembers the URL it was started on, keeps the native interfaces the game
// registers so the page side can call them (callFromPage), and records what native sends to the
// page and the pause / resume / exit calls, for tests and the start.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    /** Engine settings, read by initialize(). */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public final Config config = new Config();

    private final Context context;
    private FrameLayout rootLayout;
    private String url;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String[]> sentToPage = new ArrayList<>();
    private int pauseCount;
    private int resumeCount;
    private boolean exited;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        if (rootLayout == null) {
            rootLayout = new FrameLayout(context);
        }
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /** The page calls the native interface registered under name; false if there is none. */
    public boolean callFromPage(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(message);
        return true;
    }

    public void callExternalInterface(String name, String message) {
        sentToPage.add(new String[]{name, message});
    }

    public void pause() {
        pauseCount++;
    }

    public void resume() {
        resumeCount++;
    }

    public void exitGame() {
        exited = true;
    }

    /** The URL given to initialize(), or null before it. */
    public String getUrl() {
        return url;
    }

    /** Everything native sent to the page, in order, as {name, message}. */
    public List<String[]> getSentToPage() {
        return sentToPage;
    }

    /** The last message native sent to the page under name, or null. */
    public String getLastSentToPage(String name) {
        for (int i = sentToPage.size() - 1; i >= 0; i--) {
            if (sentToPage.get(i)[0].equals(name)) {
                return sentToPage.get(i)[1];
            }
        }
        return null;
    }

    public int getPauseCount() {
        return pauseCount;
    }

    public int getResumeCount() {
        return resumeCount;
    }

    public boolean isExited() {
        return exited;
    }
}

package com.raldeto.maiysdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.raldeto.maiysdk.net.SPUtils;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import stubserver.PlatformServer;

/** Shared by the tests: waiting for network replies, a logged-in account, a guard for System.exit. */
public final class SdkTestSupport {

    public static final int PORT = 18631;

    private SdkTestSupport() {
    }

    /** Runs the main looper until cond holds (network replies arrive on it), at most 10 s. */
    public static void idleUntil(BooleanSupplier cond) {
        // The deadline uses the wall clock, because the network replies come from real threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling comes first, so callbacks already queued run before cond is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives the network threads time to post their replies.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the replies already on their way (the stand-in answers within milliseconds) arrive and run. */
    public static void idleAfterReplies() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the account on the server and stores its login as the login screens do. */
    public static void loggedIn(Context context, PlatformServer server, String username, String password, String phone) {
        server.addAccount(username, password, phone);
        // These keys must be the ones the SDK reads, or the account counts as logged out.
        SPUtils.setSharedStringData(context, "sp_key_ssgo_login_username", username);
        SPUtils.setSharedStringData(context, "sp_key_ssgo_login_token", server.tokenOf(username));
    }

    /** Runs action, which must reach System.exit, under a guard that turns the exit into an exception; gives the exit status. */
    public static int expectSystemExit(Runnable action) {
        int[] status = new int[1];
        SecurityManager previous = System.getSecurityManager();
        // The empty permission checks allow everything else, including restoring the previous
        // manager in finally. This needs a JVM that still lets a SecurityManager be set.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                // The code is recorded before throwing, since only the catch below returns it.
                status[0] = code;
                throw new SecurityException("System.exit(" + code + ")");
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
            return status[0];
        } finally {
            System.setSecurityManager(previous);
        }
        // This is reached when action returns without calling System.exit.
        throw new AssertionError("System.exit was not reached");
    }
}

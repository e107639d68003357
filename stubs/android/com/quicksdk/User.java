// Stand-in for the channel SDK (QuickSDK sign-in and billing): login answers with a fixed
// account, logout succeeds (both through their notifiers on the main looper), and the last
// reported game role is kept for tests.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;

public class User {
    public static final String STAND_IN_UID = "100001";
    public static final String STAND_IN_TOKEN = "standin-token-100001";

    private static final User INSTANCE = new User();

    private GameRoleInfo lastGameRoleInfo;
    private boolean lastCreateRole;
    private int gameRoleInfoCount;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        QuickSDK.post(new Runnable() {
            @Override
            public void run() {
                LoginNotifier notifier = QuickSDK.getInstance().getLoginNotifier();
                if (notifier != null) {
                    notifier.onSuccess(new UserInfo(STAND_IN_UID, STAND_IN_TOKEN));
                }
            }
        });
    }

    public void logout(Activity activity) {
        QuickSDK.post(new Runnable() {
            @Override
            public void run() {
                LogoutNotifier notifier = QuickSDK.getInstance().getLogoutNotifier();
                if (notifier != null) {
                    notifier.onSuccess();
                }
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean createRole) {
        lastGameRoleInfo = gameRoleInfo;
        lastCreateRole = createRole;
        gameRoleInfoCount++;
    }

    public GameRoleInfo getLastGameRoleInfo() {
        return lastGameRoleInfo;
    }

    public boolean isLastCreateRole() {
        return lastCreateRole;
    }

    /** How many times setGameRoleInfo was called. */
    public int getGameRoleInfoCount() {
        return gameRoleInfoCount;
    }
}

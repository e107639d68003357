/*
 * Keeps the running application in a static field, set in onCreate. It also keeps a list of
 * registered activities, which exit finishes together and then empties.
 */
package com.garlavik;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：登记 Activity，退出时统一关闭。
 */
public class MyAppalication extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null before the application is created.
     */
    private static MyAppalication instance;

    private final List<Activity> activities = new ArrayList<>();

    public static MyAppalication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 登记Activity（重复登记忽略）
     */
    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 关闭所有登记的Activity
     */
    public void exit() {
        for (Activity activity : activities) {
            // Skips activities that are already finishing, so finish is not called on them a
            // second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing the list drops the references, so the finished activities are not held
        // afterwards.
        activities.clear();
    }
}

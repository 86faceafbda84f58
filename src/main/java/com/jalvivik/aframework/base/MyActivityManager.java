/*
 * Keeps a process-wide singleton list of activities in the order they were added. currentActivity
 * scans from the newest end for one that is not finishing. finishAll finishes every activity not
 * already finishing and then empties the list.
 */
package com.jalvivik.aframework.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first (BaseApplication adds and removes them from the
 * lifecycle callbacks).
 */
public class MyActivityManager {
    private static final MyActivityManager instance = new MyActivityManager();

    /**
     * Adding the same activity twice keeps two entries, and remove drops only the first.
     */
    private final List<Activity> activities = new ArrayList<>();

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 最新打开且未在关闭中的activity，没有时为null
     */
    public Activity currentActivity() {
        // Newest first, skipping finishing ones, e.g. [A, B] with B finishing returns A.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /**
     * 关闭所有activity
     */
    public void finishAll() {
        // Iterating a copy keeps the loop independent of any removeActivity call made while it
        // runs.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once rather than waiting for destroy callbacks; a later removeActivity of an
        // absent entry does nothing.
        activities.clear();
    }
}

/*
 * Keeps a process-wide stack of live activities in the order they were opened, so other code can
 * get the top one or finish some or all of them. ToolsBaseActivity adds itself in onCreate and
 * removes itself in onDestroy.
 */
package com.ixrovik.thetime.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 管理打开的Activity
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            // The instance is created on first call without synchronization.
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    // 当前（最后打开的）Activity
    public Activity currentActivity() {
        // lastElement throws NoSuchElementException when no activity is registered.
        return activityStack.lastElement();
    }

    // 结束指定类名的Activity
    public void finishActivity(Class<?> cls) {
        // The loop runs over a copy because it removes entries from the stack. A later onDestroy
        // then calls removeActivity for an entry that is already gone, which changes nothing.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }

    // 结束所有Activity
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        // The stack is cleared at once instead of waiting for each activity's onDestroy.
        activityStack.clear();
    }
}

package com.norrolio.l3_common.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.norrolio.arad.Arad;

import java.util.Stack;

/**
 * Follows the app's activities, most recent on top, so code without a screen of its own can find
 * the one the user sees.
 */
public class ActivityHelper implements Application.ActivityLifecycleCallbacks {

    private static ActivityHelper instance;

    private final Application app;

    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityHelper(Application app) {
        this.app = app;
    }

    /**
     * The first call (from the Application's onCreate) starts following the activities.
     */
    public static synchronized ActivityHelper getInstance() {
        if (instance == null || instance.app != Arad.app) {
            instance = new ActivityHelper(Arad.app);
            Arad.app.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * @return the top activity, or the Application when there is none (e.g. to start a route)
     */
    public static Context getContext() {
        Activity activity = getInstance().getTopActivity();
        return activity == null ? Arad.app : activity;
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public Activity getTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    /**
     * @return the top activity if it is a T, else null
     */
    public <T> T getTopActivity(Class<T> clazz) {
        Activity activity = getTopActivity();
        return clazz.isInstance(activity) ? clazz.cast(activity) : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.remove(activity);
        activityStack.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A screen that comes back to the front is on top again.
        activityStack.remove(activity);
        activityStack.push(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }
}

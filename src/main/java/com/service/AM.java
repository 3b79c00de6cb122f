/*
 * Tracks activities through the callback object, which takes effect only once it is registered
 * with the Application. Created and resumed activities move to the end of the list, and destroyed
 * ones leave it. topContext reads from the end, so the most recently resumed activity that is not
 * finishing wins.
 */
package com.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Keeps the app's living activities in start order, so messages can be shown on the top one.
 */
public class AM {

    /**
     * Created when the class loads, so instance() never returns null.
     */
    private static AM instance = new AM();

    private final ArrayList<Activity> activities = new ArrayList<>();

    public Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            moveToTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // the resumed activity moves to the top
            moveToTop(activity);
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
            synchronized (activities) {
                activities.remove(activity);
            }
        }
    };

    /**
     * Removing first keeps each activity in the list once, so a repeated resume moves the activity
     * instead of adding a copy.
     */
    private void moveToTop(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
            activities.add(activity);
        }
    }

    public static AM instance() {
        return instance;
    }

    /**
     * The top living activity, or the application when none is open.
     */
    public Context topContext() {
        synchronized (activities) {
            // Scans from newest to oldest. For example, with [A, B] where B is finishing, A is
            // returned.
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (!activities.get(i).isFinishing()) {
                    return activities.get(i);
                }
            }
        }
        return AppBase.application;
    }
}

/*
 * Keeps a single shared stack of activities. Callers push an activity with addActivity and take it
 * out with removeActivity. getInstanse returns the same instance every time.
 */
package com.zentaria.andrxiguauser;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity堆栈管理: the activities that are open, in the order they were created.
 */
public class ActivityTask {

    private static ActivityTask instance;

    private final Stack<Activity> activities = new Stack<Activity>();

    private ActivityTask() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create their own
     * instance.
     */
    public static synchronized ActivityTask getInstanse() {
        if (instance == null) {
            instance = new ActivityTask();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Stack.remove drops the first matching entry. An activity that was never added is
        // ignored.
        activities.remove(activity);
    }
}

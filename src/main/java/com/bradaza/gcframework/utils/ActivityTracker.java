package com.bradaza.gcframework.utils;

import android.app.Activity;

import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * The framework's current activity: the one held by GCGlobalConfig. Null until one is set.
 */
public class ActivityTracker {

    public static Activity getCurrentActivity() {
        return GCGlobalConfig.getInstance().getActivityContext();
    }

    /**
     * The same activity as getCurrentActivity: the framework tracks only one.
     */
    public static Activity getTopActivity() {
        return getCurrentActivity();
    }
}

package com.bradaza.gcframework.utils;

import android.app.Activity;

/**
 * Ends the app: finishes the tracked activity, then kills this process.
 */
public class ExitUtil {

    public static void exitApp() {
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

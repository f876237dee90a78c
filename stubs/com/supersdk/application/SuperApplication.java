/*
 * Stand-in for the Qipa super SDK's SuperApplication, which can't be had here. An Application that
 * notes each callback it gets (in CALLS) and passes it on.
 */
package com.supersdk.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SuperApplication extends Application {

    private static final String TAG = "SuperApplication";

    /** The callbacks received by any SuperApplication, in order, e.g. "onTrimMemory 20". */
    public static final List<String> CALLS = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        note("attachBaseContext");
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        note("onCreate");
        super.onCreate();
    }

    @Override
    public void onTrimMemory(int level) {
        note("onTrimMemory " + level);
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        note("onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        note("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    private static void note(String call) {
        Log.d(TAG, call);
        CALLS.add(call);
    }
}

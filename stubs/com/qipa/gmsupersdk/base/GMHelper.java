/*
 * Stand-in for the Qipa GM store SDK's GMHelper, which can't be had here. It notes the activity it
 * was initialised with and each time the store is opened, so a test can read them.
 */
package com.qipa.gmsupersdk.base;

import android.app.Activity;
import android.util.Log;

public class GMHelper {

    private static final String TAG = "GMHelper";
    private static GMHelper instance;
    private static Activity activity;

    private int storeOpenCount;
    private IGmTopupListen topupListen;

    public static void init(Activity act) {
        Log.d(TAG, "init");
        activity = act;
    }

    public static synchronized GMHelper geApi() {
        if (instance == null) {
            instance = new GMHelper();
        }
        return instance;
    }

    /** Drops the singleton and the activity, so the next geApi() starts afresh. */
    public static synchronized void resetForTest() {
        instance = null;
        activity = null;
    }

    public void openGMStore(IGmTopupListen listen) {
        Log.d(TAG, "openGMStore");
        storeOpenCount++;
        topupListen = listen;
    }

    /** The activity given to init, or null. */
    public static Activity getActivity() {
        return activity;
    }

    /** How many times openGMStore was called. */
    public int getStoreOpenCount() {
        return storeOpenCount;
    }

    /** The listener given to the last openGMStore. */
    public IGmTopupListen getTopupListen() {
        return topupListen;
    }
}

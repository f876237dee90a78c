/*
 * Stand-in for the Qipa GM store SDK's GMHelper, which can't be had here. It counts each time the
 * store is opened, so a test can read it.
 */
package com.qipa.gmsupersdk.base;

import android.app.Activity;
import android.util.Log;

public class GMHelper {

    private static final String TAG = "GMHelper";
    private static GMHelper instance;

    private int storeOpenCount;

    public static void init(Activity act) {
        Log.d(TAG, "init");
    }

    public static synchronized GMHelper geApi() {
        if (instance == null) {
            instance = new GMHelper();
        }
        return instance;
    }

    /** Drops the singleton, so the next geApi() starts afresh. */
    public static synchronized void resetForTest() {
        instance = null;
    }

    public void openGMStore(IGmTopupListen listen) {
        Log.d(TAG, "openGMStore");
        storeOpenCount++;
    }

    /** How many times openGMStore was called. */
    public int getStoreOpenCount() {
        return storeOpenCount;
    }
}

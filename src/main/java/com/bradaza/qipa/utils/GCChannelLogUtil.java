package com.bradaza.qipa.utils;

import android.util.Log;

/**
 * The channel plug-in's log calls over android.util.Log under one tag.
 */
public class GCChannelLogUtil {

    private static final String TAG = "GCChannel";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}

package com.bradaza.gcframework.global;

import com.bradaza.gcframework.utils.TimeDetectionTimer;

/**
 * Process-wide holder for the running play-time timer, so a later call can cancel it.
 */
public class GCTimeDetectionGlobalManager {

    private static GCTimeDetectionGlobalManager instance;

    private TimeDetectionTimer gcTimeDetectionUtil;

    public static synchronized GCTimeDetectionGlobalManager getInstance() {
        if (instance == null) {
            instance = new GCTimeDetectionGlobalManager();
        }
        return instance;
    }

    public void setGcTimeDetectionUtil(TimeDetectionTimer gcTimeDetectionUtil) {
        this.gcTimeDetectionUtil = gcTimeDetectionUtil;
    }

    /**
     * Cancels the held timer, if any, and lets it go.
     */
    public void timeDetectionCancel() {
        if (gcTimeDetectionUtil != null) {
            gcTimeDetectionUtil.cancel();
            gcTimeDetectionUtil = null;
        }
    }
}

package com.bradaza.gcframework.utils;

/**
 * Time readings.
 */
public class TimeUtil {

    /**
     * Milliseconds since the epoch, from the system clock.
     */
    public static long getNowMillis() {
        return System.currentTimeMillis();
    }
}

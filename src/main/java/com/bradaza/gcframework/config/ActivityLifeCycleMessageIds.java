/*
 * Lifecycle callbacks take 1001 to 1010 and errors take 2001 to 2006, so the thousands digit tells
 * the two groups apart. Every value is distinct. A new code should take the next free number in
 * its block so that no two share a value.
 */
package com.bradaza.gcframework.config;

/**
 * Codes that ErrorFormatter puts in front of a message: one per lifecycle callback, one per error.
 */
public class ActivityLifeCycleMessageIds {
    public static final int ON_CREATE = 1001;
    public static final int ON_START = 1002;
    public static final int ON_RESTART = 1003;
    public static final int ON_RESUME = 1004;
    public static final int ON_PAUSE = 1005;
    public static final int ON_STOP = 1006;
    public static final int ON_DESTROY = 1007;
    public static final int ON_NEW_INTENT = 1008;
    public static final int ON_ACTIVITY_RESULT = 1009;
    public static final int ON_REQUEST_PERMISSIONS_RESULT = 1010;

    public static final int ERROR_URL_EMPTY = 2001;
    public static final int ERROR_REQUEST_BUILD = 2002;
    public static final int ERROR_OSS_CLIENT = 2003;
    public static final int ERROR_OSS_SERVICE = 2004;
    public static final int ERROR_OSS_UPLOAD = 2005;
    public static final int SEND_LOG_FAILED = 2006;
}

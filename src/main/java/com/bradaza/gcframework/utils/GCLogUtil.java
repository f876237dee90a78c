/*
 * Every method writes exactly one android.util.Log line; most build the text with join, which puts
 * a space between arguments and expands any Throwable into its full stack trace.
 */
package com.bradaza.gcframework.utils;

import android.util.Log;

import com.bradaza.gcframework.config.ConfigFlags;

/**
 * The framework's log calls over android.util.Log under LOG_TAG. The tagged forms take the tag
 * first; the others join their arguments into one line.
 */
public class GCLogUtil {

    public static void debug(Object... args) {
        Log.d(ConfigFlags.LOG_TAG, join(args));
    }

    public static void info(Object... args) {
        Log.i(ConfigFlags.LOG_TAG, join(args));
    }

    public static void error(Object... args) {
        Log.e(ConfigFlags.LOG_TAG, join(args));
    }

    /**
     * Unlike error, the caller picks the tag and only one value is joined.
     */
    public static void errorTag(String tag, Object msg) {
        Log.e(tag, join(msg));
    }

    public static void logDebug(Object msg) {
        Log.d(ConfigFlags.LOG_TAG, join(msg));
    }

    /**
     * A null tag falls back to LOG_TAG; the throwable is passed on its own so Log prints its stack
     * after the text.
     */
    public static void logError(String tag, Throwable e) {
        Log.e(tag == null ? ConfigFlags.LOG_TAG : tag, String.valueOf(e), e);
    }

    public static void logErrorWithTag(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Example: join("retry", 2, "u") gives "retry 2 u"; a null argument prints as "null", no
     * arguments give "", and join("", "x") gives "x" because a space is added only after non-empty
     * text.
     */
    static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (arg instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) arg));
            } else {
                sb.append(arg);
            }
        }
        return sb.toString();
    }
}

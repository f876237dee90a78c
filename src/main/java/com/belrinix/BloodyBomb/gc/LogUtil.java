/*
 * Level-gated wrappers around android.util.Log: each method prints only when the static LOG_LEVEL
 * is greater than its own level constant, from ERROR 1 to VERBOSE 5. The default 6 prints
 * everything; setLevel(3) keeps only w and e, and any level of 1 or below silences all.
 */
package com.belrinix.BloodyBomb.gc;

import android.util.Log;

public class LogUtil {

    private static int LOG_LEVEL = 6;// 设置日志级别,大于打印,否则不打印
    private final static int ERROR = 1;
    private final static int WARN = 2;
    private final static int INFO = 3;
    private final static int DEBUG = 4;
    private final static int VERBOSE = 5;

    public static void setLevel(int level) {
        LOG_LEVEL = level;
    }

    public static void v(String tag, String msg) {
        if (LOG_LEVEL > VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_LEVEL > DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_LEVEL > INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_LEVEL > WARN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_LEVEL > ERROR) {
            Log.e(tag, msg);
        }
    }

}

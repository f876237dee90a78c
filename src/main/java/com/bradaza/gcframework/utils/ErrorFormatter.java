package com.bradaza.gcframework.utils;

import android.util.Log;

/**
 * One line naming a message id and its text.
 */
public class ErrorFormatter {

    public static String format(int id, String msg) {
        return "[" + id + "] " + msg;
    }

    public static void printError(int id, String msg) {
        GCLogUtil.error(format(id, msg));
    }

    public static String fromException(Throwable e) {
        return Log.getStackTraceString(e);
    }
}

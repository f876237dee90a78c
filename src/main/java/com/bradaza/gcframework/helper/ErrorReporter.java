package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.upload.CrashReportTask;
import com.bradaza.gcframework.utils.GCThreadUtil;

/**
 * Files an error for upload: each report runs a CrashReportTask, which stores it and asks for the
 * crash logs to be sent.
 */
public class ErrorReporter {

    public static void report(String msg) {
        report(0, msg);
    }

    public static void report(int code, String msg) {
        GCThreadUtil.execute(ConfigFlags.LOG_UPLOAD_POOL, new CrashReportTask(code, msg, ""));
    }

    public static void reportError(int code, String msg) {
        report(code, msg);
    }
}

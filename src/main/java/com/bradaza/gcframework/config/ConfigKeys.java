/*
 * Each value must match a property name in the messages file exactly. ConfigManager.getValue
 * returns the key itself when the file has no entry for it. A misspelt or missing key therefore
 * shows the raw key, such as "url_empty", instead of failing, so a renamed key goes unnoticed
 * until its text is seen.
 */
package com.bradaza.gcframework.config;

/**
 * Keys of the message texts that ConfigManager serves.
 */
public class ConfigKeys {
    public static final String NO_CHANNEL = "no_channel";
    public static final String ANTIADDICTION_ERROR = "antiaddiction_error";
    public static final String EXIT_NOTICE = "exit_notice";
    public static final String JS_ALERT_TITLE = "js_alert_title";
    public static final String LOGOUT_MESSAGE = "logout_message";
    public static final String OSS_NOT_CONFIGURED = "oss_not_configured";
    public static final String OSS_UPLOAD_FAILED = "oss_upload_failed";
    public static final String PERMISSION_PROMPT = "permission_prompt";
    public static final String PERMISSION_RATIONALE = "permission_rationale";
    public static final String REQUEST_BUILD_FAILED = "request_build_failed";
    public static final String SEQUENCE_CLEARED = "sequence_cleared";
    public static final String UNSUPPORTED_TYPE = "unsupported_type";
    public static final String URL_EMPTY = "url_empty";
}

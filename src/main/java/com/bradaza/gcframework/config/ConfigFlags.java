package com.bradaza.gcframework.config;

/**
 * Fixed flags and names shared by the framework. Where two names are read for one thing, one is
 * defined and the other aliases it, so both always hold the same value.
 */
public class ConfigFlags {
    /** The bundled SDK settings, read from the class path by GCGlobalConfig.initParams. */
    public static final String CONFIG_PROPERTIES_PATH = "/gc_sdk_config.properties";
    /** The message texts that ConfigManager serves. */
    public static final String MESSAGES_PATH = "/gc_messages.properties";

    public static final String DISABLED = "0";
    public static final String ENABLE_LOG_VALUE = "1";

    public static final String LOG_TAG = "GCFramework";
    public static final String OSS_LOG_TAG = "GCOss";

    public static final String ACTION_SAVE = "save";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_TYPE_INSERT = ACTION_SAVE;
    public static final String ACTION_TYPE_DELETE = ACTION_DELETE;

    public static final String LOG_TYPE_CRASH = "crash";
    public static final String LOG_TYPE_DATA = "data";
    public static final String LOG_TYPE_PACKAGE = "package";
    public static final String SEND_LOG_TYPE_CRASH = LOG_TYPE_CRASH;
    public static final String SEND_LOG_TYPE_DATA = LOG_TYPE_DATA;
    public static final String SEND_LOG_TYPE_PACKAGE = LOG_TYPE_PACKAGE;

    /** sqlite_sequence values above this are reset once their table is empty. */
    public static final long SEQUENCE_RESET_THRESHOLD = 10000;
    public static final int LOG_UPLOAD_POOL = 3;
    public static final int SEND_THREAD_COUNT = 3;

    public static final String PLAT_TYPE = "android";
    public static final String SDK_LITE_VERSION = "1.0.0";

    /** Key of the cipher that log uploads are encrypted with. */
    public static final String ENCODE_TYPE = "gcLogUpKey16byte";
    /** Key of the cipher that the SDK config's ossConfig arrives encrypted with. */
    public static final String OSS_CONFIG_KEY = "gcOssConfKey16by";
}

/*
 * Holds one crash report for storage and upload as JSON: the error text, when it happened, game
 * and channel ids, app and SDK versions, device and network facts, the session and the total time
 * online. The class has setters only, so its fields are read back only by serialisation. The
 * nested device bean adds the detailed device and network readings.
 */
package com.bradaza.gcframework.bean.params;

/**
 * A crash report as it is stored and uploaded (as JSON): what went wrong, the game and the device.
 */
public class GCParamCrashBean {
    private String crashLog;
    private String platType;
    /**
     * The field names, underscores included, are the keys that a field-based serialiser such as
     * Gson writes, so renaming a field changes the uploaded key.
     */
    private long optime_client;
    private String crashDate;
    private String gameId;
    private String channelId;
    private String brandType;
    private String gameVersion;
    private String manufacturer;
    private String deviceId;
    private String osVersion;
    private String resolution;
    private String netenvir;
    private String telecomoper;
    private String crashLabel;
    /**
     * Stays 0 when setCode is never called, and 0 cannot be told apart from an explicit 0.
     */
    private int code;
    private String gcSdk_Lite_Version;
    /**
     * Stored as a long, so long sessions measured in milliseconds do not overflow as they would in
     * an int.
     */
    private long gcGameOnlineTime;
    private String gcSessionId;
    /**
     * Serialised as a nested object under deviceBean, not merged into the top-level keys.
     */
    private GCParamDeviceBean deviceBean;

    public void setCrashLog(String crashLog) {
        this.crashLog = crashLog;
    }

    public void setPlatType(String platType) {
        this.platType = platType;
    }

    public void setOptime_client(long optime_client) {
        this.optime_client = optime_client;
    }

    public void setCrashDate(String crashDate) {
        this.crashDate = crashDate;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setNetenvir(String netenvir) {
        this.netenvir = netenvir;
    }

    public void setTelecomoper(String telecomoper) {
        this.telecomoper = telecomoper;
    }

    public void setCrashLabel(String crashLabel) {
        this.crashLabel = crashLabel;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setGcSdk_Lite_Version(String gcSdk_Lite_Version) {
        this.gcSdk_Lite_Version = gcSdk_Lite_Version;
    }

    public void setGcGameOnlineTime(long gcGameOnlineTime) {
        this.gcGameOnlineTime = gcGameOnlineTime;
    }

    public void setGcSessionId(String gcSessionId) {
        this.gcSessionId = gcSessionId;
    }

    public void setDeviceBean(GCParamDeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }
}

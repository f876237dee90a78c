/*
 * Receives the init response. GcFramework.sdkInit fills it with Gson, which matches JSON keys to
 * these field names; keys it does not know are ignored, and missing keys leave their fields null.
 */
package com.bradaza.gcframework.bean;

/**
 * The SDK config that the init URL answers, as GcFramework.sdkInit stores it.
 */
public class GCSdkConfigBean {
    /**
     * Every flag is a String, kept exactly as the server sent it, so readers compare text rather
     * than booleans.
     */
    private String enableAntiaddiction;
    private String dataUrl;
    private String redeemCodeUrl;
    private String ossConfig;
    private String enableLog;

    public String getEnableAntiaddiction() {
        return enableAntiaddiction;
    }

    public void setEnableAntiaddiction(String enableAntiaddiction) {
        this.enableAntiaddiction = enableAntiaddiction;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getRedeemCodeUrl() {
        return redeemCodeUrl;
    }

    public void setRedeemCodeUrl(String redeemCodeUrl) {
        this.redeemCodeUrl = redeemCodeUrl;
    }

    public String getOssConfig() {
        return ossConfig;
    }

    public void setOssConfig(String ossConfig) {
        this.ossConfig = ossConfig;
    }

    public String getEnableLog() {
        return enableLog;
    }

    public void setEnableLog(String enableLog) {
        this.enableLog = enableLog;
    }
}

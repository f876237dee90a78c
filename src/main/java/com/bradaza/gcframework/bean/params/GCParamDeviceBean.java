/*
 * Carries one snapshot of network, Wi-Fi, OS, hardware, phone and SIM readings, sent inside a
 * crash report. Each field copies the name of the reading it holds (for example getIMEI or
 * isWifiConnected), and a field-based serialiser writes those names as keys. Every member is a
 * setter, and each setter name is the field name with "set" in front and its first letter
 * capitalised. Readings that are never set stay false or null.
 */
package com.bradaza.gcframework.bean.params;

/**
 * The device and network readings sent with a crash report (as JSON), one field per reading.
 */
public class GCParamDeviceBean {
    /**
     * Boolean fields default to false, so a reading that was never set looks the same as a false
     * one in the output.
     */
    private boolean isConnected;
    private boolean getMobileDataEnabled;
    private boolean isMobileData;
    private boolean is4G;
    private String getNetworkOperatorName;
    private String getNetworkType;
    /**
     * getIPAddress and getPublicIPAddress are separate fields, so a local address and an external
     * address can both be sent.
     */
    private String getIPAddress;
    private String getPublicIPAddress;
    private String getCityName;
    private boolean getWifiEnabled;
    private boolean isWifiConnected;
    private boolean isWifiAvailable;
    /**
     * The four Wi-Fi fields are strings, so address values are kept as text and not as numbers.
     */
    private String getIpAddressByWifi;
    private String getGatewayByWifi;
    private String getNetMaskByWifi;
    private String getServerAddressByWifi;
    private String getSDKVersionName;
    /**
     * Held as a String even though a version code is a number, so callers must convert it before
     * setting it.
     */
    private String getSDKVersionCode;
    private String getAndroidID;
    private String getManufacturer;
    private String getModel;
    private String getABIs;
    private boolean isPhone;
    /**
     * A String that stays null when it is not set, so the key is left out if the serialiser drops
     * nulls, as Gson does by default.
     */
    private String getIMEI;
    private String getPhoneType;
    /**
     * Unlike the other is* fields this is a String, so callers pass text here and not a boolean.
     */
    private String isSimCardReady;
    private String getSimOperatorName;
    private String getSimOperatorByMnc;
    /**
     * Kept separate from getAndroidID and getIMEI, so all three identifiers can be sent together.
     */
    private String gcDeviceId;

    /**
     * The setter adds "Is" to match the field name, so the field isConnected has the setter
     * setIsConnected.
     */
    public void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public void setGetMobileDataEnabled(boolean getMobileDataEnabled) {
        this.getMobileDataEnabled = getMobileDataEnabled;
    }

    public void setIsMobileData(boolean isMobileData) {
        this.isMobileData = isMobileData;
    }

    public void setIs4G(boolean is4G) {
        this.is4G = is4G;
    }

    public void setGetNetworkOperatorName(String getNetworkOperatorName) {
        this.getNetworkOperatorName = getNetworkOperatorName;
    }

    public void setGetNetworkType(String getNetworkType) {
        this.getNetworkType = getNetworkType;
    }

    public void setGetIPAddress(String getIPAddress) {
        this.getIPAddress = getIPAddress;
    }

    public void setGetPublicIPAddress(String getPublicIPAddress) {
        this.getPublicIPAddress = getPublicIPAddress;
    }

    public void setGetCityName(String getCityName) {
        this.getCityName = getCityName;
    }

    public void setGetWifiEnabled(boolean getWifiEnabled) {
        this.getWifiEnabled = getWifiEnabled;
    }

    public void setIsWifiConnected(boolean isWifiConnected) {
        this.isWifiConnected = isWifiConnected;
    }

    public void setIsWifiAvailable(boolean isWifiAvailable) {
        this.isWifiAvailable = isWifiAvailable;
    }

    public void setGetIpAddressByWifi(String getIpAddressByWifi) {
        this.getIpAddressByWifi = getIpAddressByWifi;
    }

    public void setGetGatewayByWifi(String getGatewayByWifi) {
        this.getGatewayByWifi = getGatewayByWifi;
    }

    public void setGetNetMaskByWifi(String getNetMaskByWifi) {
        this.getNetMaskByWifi = getNetMaskByWifi;
    }

    public void setGetServerAddressByWifi(String getServerAddressByWifi) {
        this.getServerAddressByWifi = getServerAddressByWifi;
    }

    public void setGetSDKVersionName(String getSDKVersionName) {
        this.getSDKVersionName = getSDKVersionName;
    }

    public void setGetSDKVersionCode(String getSDKVersionCode) {
        this.getSDKVersionCode = getSDKVersionCode;
    }

    public void setGetAndroidID(String getAndroidID) {
        this.getAndroidID = getAndroidID;
    }

    public void setGetManufacturer(String getManufacturer) {
        this.getManufacturer = getManufacturer;
    }

    public void setGetModel(String getModel) {
        this.getModel = getModel;
    }

    public void setGetABIs(String getABIs) {
        this.getABIs = getABIs;
    }

    public void setIsPhone(boolean isPhone) {
        this.isPhone = isPhone;
    }

    public void setGetIMEI(String getIMEI) {
        this.getIMEI = getIMEI;
    }

    public void setGetPhoneType(String getPhoneType) {
        this.getPhoneType = getPhoneType;
    }

    public void setIsSimCardReady(String isSimCardReady) {
        this.isSimCardReady = isSimCardReady;
    }

    public void setGetSimOperatorName(String getSimOperatorName) {
        this.getSimOperatorName = getSimOperatorName;
    }

    public void setGetSimOperatorByMnc(String getSimOperatorByMnc) {
        this.getSimOperatorByMnc = getSimOperatorByMnc;
    }

    public void setGcDeviceId(String gcDeviceId) {
        this.gcDeviceId = gcDeviceId;
    }
}

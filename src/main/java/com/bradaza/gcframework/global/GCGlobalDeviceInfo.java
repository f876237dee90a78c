/*
 * Keeps one shared object holding the device's IP address and city name. Both start null and
 * change only through their setters, so readers see whatever was stored last.
 */
package com.bradaza.gcframework.global;

import android.os.Build;
import android.support.annotation.RequiresApi;

public class GCGlobalDeviceInfo {

    private static GCGlobalDeviceInfo instance;

    private String gcIPAddress;

    private String cityName;

    GCGlobalDeviceInfo() {

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static synchronized GCGlobalDeviceInfo getInstance() {
        if (null == instance) {
            synchronized (GCGlobalDeviceInfo.class) {
                if (null == instance) {
                    instance = new GCGlobalDeviceInfo();
                }
            }
        }
        return instance;
    }


    public void setGCIPAddress(String ipAddress) {
        this.gcIPAddress = ipAddress;
    }

    public String getGCIPAddress() {
        return gcIPAddress;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}

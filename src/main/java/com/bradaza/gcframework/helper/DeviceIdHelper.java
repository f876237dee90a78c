package com.bradaza.gcframework.helper;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.utils.DeviceUtil;
import com.bradaza.gcframework.utils.JsonUtil;

/**
 * The id the framework reports for this device.
 */
public class DeviceIdHelper {

    /**
     * The IMEI when the settings' imeiModel is on and it can be read, else ANDROID_ID.
     */
    public static String getDeviceId() {
        if (GCGlobalConfig.getInstance().getImeiModel()) {
            String imei = getImei();
            if (JsonUtil.isNotEmpty(imei)) {
                return imei;
            }
        }
        return DeviceUtil.getAndroidId();
    }

    /**
     * The IMEI (the device id before Android 8), or "" when it can't be read: without
     * READ_PHONE_STATE, or on Android 10 and later, where apps are refused it.
     */
    public static String getImei() {
        TelephonyManager telephony = (TelephonyManager) GCGlobalConfig.getInstance().getActivityContext()
                .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephony.getImei() : telephony.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}

package com.bradaza.gcframework.utils;

import android.os.Build;
import android.provider.Settings;

import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * The device's system and hardware readings.
 */
public class DeviceUtil {

    /**
     * The Android release, e.g. "14".
     */
    public static String getSdkVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when the system has none.
     */
    public static String getAndroidId() {
        String id = Settings.Secure.getString(
                GCGlobalConfig.getInstance().getActivityContext().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The ABIs the device runs, preferred first.
     */
    public static String[] getAbis() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Build.SUPPORTED_ABIS;
        }
        return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
    }
}

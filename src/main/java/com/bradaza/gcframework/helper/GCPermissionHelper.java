/*
 * Gives one-call runtime permission requests. Each public method names a permission group or a
 * single permission and passes it to dispatchPermissionRequest. That method builds a
 * GCPermissionUtil request with a new request callback and a result callback that wraps the
 * caller's listeners. The plain request methods pass no denial listener.
 */
package com.bradaza.gcframework.helper;

import android.Manifest;

import com.bradaza.gcframework.utils.GCPermissionUtil;

public class GCPermissionHelper {

    /**
     * Static and package-visible, so one value is shared by all requests. Only
     * requestPermissionsWithFlag writes it, and nothing here resets it.
     */
    static boolean forceRequest = false;

    public static void requestLocation(OnPermissionGrantedListener listener) {
        requestPermissionGroups(listener, Manifest.permission_group.LOCATION);
    }

    public static void requestPhone(OnPermissionGrantedListener listener) {
        requestPermissionGroups(listener, Manifest.permission_group.PHONE);
    }

    /**
     * Passes a single permission name instead of a group constant. The varargs path forwards
     * either kind of string as it is.
     */
    public static void requestPhoneState(OnPermissionGrantedListener listener) {
        requestPermissionGroups(listener, Manifest.permission.READ_PHONE_STATE);
    }

    public static void requestSms(OnPermissionGrantedListener listener) {
        requestPermissionGroups(listener, Manifest.permission_group.SMS);
    }

    public static void requestStorage(OnPermissionGrantedListener listener) {
        requestPermissionGroups(listener, Manifest.permission_group.STORAGE);
    }

    public static void requestWifiState(OnPermissionGrantedListener listener) {
        requestPermissionGroups(listener, Manifest.permission.ACCESS_WIFI_STATE);
    }

    public static void requestCamera(OnPermissionGrantedListener listener) {
        requestPermissionGroups(listener, Manifest.permission_group.CAMERA);
    }

    public static void requestPhoneWithDenial(OnPermissionGrantedListener grantedListener, OnPermissionDeniedListener deniedListener) {
        dispatchPermissionRequest(grantedListener, deniedListener, Manifest.permission_group.PHONE);
    }

    private static void requestPermissionGroups(OnPermissionGrantedListener listener, String... permissions) {
        // A null denial listener is passed on, so callers of this path are only given a way to
        // hear about a grant.
        dispatchPermissionRequest(listener, null, permissions);
    }

    public static void requestPermissionsWithFlag(boolean flag, OnPermissionGrantedListener grantedListener, OnPermissionDeniedListener deniedListener, String... permissions) {
        // The flag is stored before dispatch and not restored afterwards, so it also applies to
        // later requests made through the other methods.
        forceRequest = flag;

        dispatchPermissionRequest(grantedListener, deniedListener, permissions);
    }

    private static void dispatchPermissionRequest(OnPermissionGrantedListener grantedListener, OnPermissionDeniedListener deniedListener, String... permissions) {
        GCPermissionUtil.permission(permissions)
                .requestCallback(new PermissionRequestCallback())
                .callback(new PermissionCallback(grantedListener, deniedListener))
                .request();
    }

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }
}

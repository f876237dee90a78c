package com.bradaza.gcframework.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permissions asked of the tracked activity. permission() takes permissions or permission
 * groups (a group stands for its member permissions); request() asks for those not yet granted with
 * REQUEST_CODE. The activity's onRequestPermissionsResult hands that code to permissionHandler,
 * whose handle() checks again and reports to the FullCallback.
 */
public class GCPermissionUtil {

    public static final int REQUEST_CODE = 1101;

    /**
     * The request last sent to the system, waiting for its result.
     */
    public static GCPermissionUtil permissionHandler;

    private final Set<String> permissions = new LinkedHashSet<>();
    private OnRationaleListener onRationaleListener;
    private FullCallback fullCallback;
    private final List<String> permissionsRequest = new ArrayList<>();
    private final List<String> permissionsGranted = new ArrayList<>();
    private final List<String> permissionsDenied = new ArrayList<>();
    private final List<String> permissionsDeniedForever = new ArrayList<>();

    private GCPermissionUtil(String... permissions) {
        for (String permission : permissions) {
            String[] members = getGroupMembers(permission);
            if (members == null) {
                this.permissions.add(permission);
            } else {
                Collections.addAll(this.permissions, members);
            }
        }
    }

    public static GCPermissionUtil permission(String... permissions) {
        return new GCPermissionUtil(permissions);
    }

    public GCPermissionUtil requestCallback(OnRationaleListener listener) {
        onRationaleListener = listener;
        return this;
    }

    public GCPermissionUtil callback(FullCallback callback) {
        fullCallback = callback;
        return this;
    }

    /**
     * All granted already: onGranted at once. Otherwise, when the system wants a rationale for any
     * of them and a rationale listener is set, that listener decides first; else the missing ones
     * are requested.
     */
    public void request() {
        final Activity activity = ActivityTracker.getTopActivity();
        permissionsGranted.clear();
        permissionsRequest.clear();
        permissionsDenied.clear();
        permissionsDeniedForever.clear();
        for (String permission : permissions) {
            if (isGranted(activity, permission)) {
                permissionsGranted.add(permission);
            } else {
                permissionsRequest.add(permission);
            }
        }
        if (permissionsRequest.isEmpty()) {
            requestCallback();
            return;
        }
        if (onRationaleListener != null) {
            for (String permission : permissionsRequest) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    onRationaleListener.rationale(new OnRationaleListener.ShouldRequest() {
                        @Override
                        public void again(boolean again) {
                            if (again) {
                                startRequest(activity);
                            } else {
                                handle(activity);
                            }
                        }
                    });
                    return;
                }
            }
        }
        startRequest(activity);
    }

    private void startRequest(Activity activity) {
        permissionHandler = this;
        ActivityCompat.requestPermissions(activity, permissionsRequest.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Checks every permission again. Any still denied -> onDenied(denied, deniedForever), where
     * deniedForever holds those the system no longer wants a rationale for ("never ask again").
     */
    public void handle(Activity activity) {
        permissionsGranted.clear();
        permissionsDenied.clear();
        permissionsDeniedForever.clear();
        for (String permission : permissions) {
            if (isGranted(activity, permission)) {
                permissionsGranted.add(permission);
            } else {
                permissionsDenied.add(permission);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    permissionsDeniedForever.add(permission);
                }
            }
        }
        requestCallback();
    }

    private void requestCallback() {
        if (fullCallback == null) {
            return;
        }
        if (permissionsDenied.isEmpty()) {
            fullCallback.onGranted(permissionsGranted);
        } else {
            fullCallback.onDenied(permissionsDenied, permissionsDeniedForever);
        }
    }

    private static boolean isGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The member permissions of a group, or null when the name is not a group.
     */
    private static String[] getGroupMembers(String group) {
        switch (group) {
            case Manifest.permission_group.CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case Manifest.permission_group.LOCATION:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case Manifest.permission_group.PHONE:
                return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                        Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP,
                        Manifest.permission.PROCESS_OUTGOING_CALLS};
            case Manifest.permission_group.SMS:
                return new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH,
                        Manifest.permission.RECEIVE_MMS};
            case Manifest.permission_group.STORAGE:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                return null;
        }
    }

    public interface OnRationaleListener {

        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever);
    }
}

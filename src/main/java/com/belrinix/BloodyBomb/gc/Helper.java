/*
 * Checks at runtime whether the app holds the phone-state and external-storage permissions,
 * explains any missing ones in a non-cancelable dialog, and requests them when its button is
 * pressed. checkRequiredPermission fills the shared permissionsList and either reports success at
 * once through the PermissionInterface or shows the dialog. The activity must pass its permission
 * results to requestPermissionsResult, which reports success when all were granted. Otherwise a
 * second dialog either requests the same list again or, when the system no longer shows a
 * rationale, opens the app's settings page. Both methods share one dialog field, so only one
 * prompt is held at a time.
 */
package com.belrinix.BloodyBomb.gc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Helper {
    private static String TAG = "yaojiol";
    /**
     * The callback given here is the only way Helper reports success; denials are handled by its
     * own dialogs and never reported through it.
     */
    public Helper(@NonNull PermissionInterface permissionInterface) {
        mPermissionInterface = permissionInterface;
    }

    private PermissionInterface mPermissionInterface;
    //所需的全部权限
    private static final String[] permissionsArray = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Permissions found missing by the latest checkRequiredPermission; each check starts it
     * afresh. The retry in requestPermissionsResult requests this whole list.
     */
    private List<String> permissionsList = new ArrayList<>();

    /**
     * The dialog currently held, or null; the button listeners clear it, so the next check or
     * result builds a fresh dialog with a fresh message.
     */
    private AlertDialog dialog;
    private boolean checkPermissionOver = false;
    private boolean checkObbResOver = false;
    /**
     * Request code passed to startActivityForResult when the app's settings screen is opened after
     * a permanent denial.
     */
    int REQUEST_PERMISSION_SETTING = 9999;
    /**
     * Request code for every permission request made here; requestPermissionsResult ignores any
     * other code.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;

    /**
     * 检查权限适配
     */
    public void checkRequiredPermission(final Activity activity) {
        Log.e(TAG, "checkRequiredPermission---00000000---------");
        permissionsList.clear();
        try {
            Log.e(TAG, "checkRequiredPermission---11111111---------");
            // Reads the app's own targetSdkVersion; if the package lookup fails, the catch block
            // below still checks every permission with ContextCompat.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            int targetSdkVersion = info.applicationInfo.targetSdkVersion;
            Log.e(TAG, "checkRequiredPermission---222222---------");
            // Below Android 6.0 permissions are granted at install, so nothing is added and the
            // success callback fires at once.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Log.e(TAG, "checkRequiredPermission---3333333---------");
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    Log.e(TAG, "checkRequiredPermission---4444444---------");
                    //如果你的应用兼容Android 6.0以上 使用第一种方式检查权限
                    for (String permission : permissionsArray) {
                        Log.e(TAG, "checkRequiredPermission---55555555---------");

                        int checkSelfPermission = ContextCompat.checkSelfPermission(activity, permission);
                        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                            Log.e(TAG, "checkRequiredPermission---666666---------");
                            permissionsList.add(permission);
                        }
                        Log.e(TAG, "checkRequiredPermission---777777777---------");
                    }
                    Log.e(TAG, "checkRequiredPermission---88888888---------");
                } else { //如果你的应用还兼容Android6.0以下 使用第二种方式检查权限
                    for (String permission : permissionsArray) {
                        Log.e(TAG, "checkRequiredPermission---1000000000000000000---------");
                        // For apps targeting below 6.0 on a 6.0+ device, PermissionChecker also
                        // reports permissions turned off through app-ops, which
                        // ContextCompat.checkSelfPermission would show as granted.
                        int checkSelfPermission = PermissionChecker.checkSelfPermission(activity, permission);
                        if (checkSelfPermission != PermissionChecker.PERMISSION_GRANTED) {
                            Log.e(TAG, "checkRequiredPermission---1100000000000000000000---------");
                            permissionsList.add(permission);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "checkRequiredPermission---1200000000000000000000---------");
            e.printStackTrace();
            Log.e(TAG, "checkRequiredPermission---130000000000000000000---------");
            for (String permission : permissionsArray) {
                Log.e(TAG, "checkRequiredPermission---140000000000000000000---------");
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permission);
                }
            }
        }
         // 如果有需要的权限没有授权，则申请权限
        if (permissionsList.size() != 0) {
            //获取权限
            StringBuffer sb = new StringBuffer("获取");
            // Joins one label per missing permission with 、 between them: with both missing, i=0
            // appends 管理通话 and a separator, i=1 appends 存储空间 only; a permission with no matching
            // branch adds no label but still gets a separator unless it is last.
            int len = permissionsList.size();
            for (int i = 0; i < len; i++) {
                String permission = permissionsList.get(i);
                if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    sb.append("管理通话");
                } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                    sb.append("设备信息");
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    sb.append("存储空间");
                }
                if (len > 1 && i >= 0 && i < len - 1) {
                    sb.append("、");
                }
            }
            sb.append("权限,以保证你能正常下载更新应用及账号安全。");
            sb.append("需要获取设备信息、储存空间、管理电话权限,以保证你能正常下載更新应用及账号安全。");
            // If a dialog from an earlier call is still held, it is shown again as is, with its
            // old message and listener.
            if (dialog == null) {
                dialog = new AlertDialog.Builder(activity).setTitle("权限申请").setCancelable(false)//点击除弹出对话框外的区域，关不掉对话框
                        .setMessage(sb.toString())//显示的内容
                        .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dia, int which) {
                                // Clearing the field before requesting lets the next check or
                                // result build a new dialog; the list is read at click time, so it
                                // holds whatever the latest check found.
                                dialog.dismiss();
                                dialog = null;
                                //申请权限
                                ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        }).create();//创建对话框
            }

            dialog.show();

        } else{
            mPermissionInterface.requestPermissionsSuccess();
        }
    }

    /**
     * Must be fed the activity's onRequestPermissionsResult arguments; only
     * REQUEST_CODE_ASK_PERMISSIONS is handled, other codes do nothing.
     */
    public void requestPermissionsResult(final Activity context, int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "requiredPermissionDialog---requestPermissionsResult---------");
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                Log.e(TAG, "requiredPermissionDialog---REQUEST_CODE_ASK_PERMISSIONS---------");
                //如果被取消  grantResults的length=0
                int grantedCount = 0;
                List<String> deniedPermissionsList = new ArrayList<>();
                // A cancelled request gives empty arrays; that is no success, so it asks again.
                for (int i = 0; i < permissions.length; i++) {
                    // Results that are neither granted nor denied are counted in neither, so they
                    // also block success.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.e(TAG, "requiredPermissionDialog---PERMISSION_GRANTED---------");
                        grantedCount += 1;
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.e(TAG, "requiredPermissionDialog---PERMISSION_DENIED---------");
                        deniedPermissionsList.add(permissions[i]);
                    }
                }
                //如果所有权限已授权
                if (permissions.length > 0 && grantedCount == permissions.length) {
                    //mPermissionInterface 回调权限授权结果的接口
                    mPermissionInterface.requestPermissionsSuccess();
                } else {
                    Log.e(TAG, "requiredPermissionDialog---获取---------");
                    //用户拒绝了权限，重新申请或者走手动授权
                    //弹出框提示
                    boolean isTip = true;
                    // Lists only the denied permissions; on a cancelled request len is 0, so the
                    // message is just the prefix and suffix.
                    StringBuffer sb = new StringBuffer("由获取不了");
                    int len = deniedPermissionsList.size();
                    Log.e(TAG, ("len: "+len));
                    for (int i = 0; i < len; i++) {
                        String permission = deniedPermissionsList.get(i);
                        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                            Log.e(TAG, "requiredPermissionDialog---管理通话取---------");
                            sb.append("管理通话");
                        } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                            sb.append("设备信息");
                        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            Log.e(TAG, "requiredPermissionDialog---存储空间---------");
                            sb.append("存储空间");
                        }
                        if (len > 1 && i >= 0 && i < len - 1) {
                            sb.append("、");
                        }
                        // Overwritten on each pass, so only the last denied permission decides,
                        // and it stays true when nothing was denied. The system answers false
                        // after the user picks don't ask again, which routes the button to the
                        // settings screen.
                        isTip = ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
                    }
                    sb.append("权限,无法正常使用。");
                    // Copied into a final local so the anonymous listener can read it.
                    final boolean shouldTip = isTip;
                    if (dialog == null) {
                        dialog = new AlertDialog.Builder(context).setTitle("权限申请").setCancelable(false)//点击除弹出对话框外的区域，关不掉对话框
                                .setMessage(sb.toString())//显示的内容
                                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dia, int which) {
                                        dialog.dismiss();
                                        dialog = null;
                                        // True asks the system again; false opens this app's
                                        // detail page in system settings, addressed by a package:
                                        // URI of its own name.
                                        if (shouldTip) {
                                            //如果没有权限,申请权限
                                            ActivityCompat.requestPermissions(context, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_PERMISSIONS);
                                        } else {
                                            //手动授权
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                            intent.setData(uri);
                                            context.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                        }
                                    }
                                }).create();//创建对话框
                    }
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }
}

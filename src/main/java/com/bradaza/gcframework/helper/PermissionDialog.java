/*
 * Shows three modal alerts over the activity that ActivityTracker reports as topmost: a permission
 * rationale, an exit notice and a settings prompt. Each takes its text from ConfigManager and has
 * one OK button handled by RationaleConfirmListener, ExitDialogListener or
 * PermissionPromptListener. Every dialog is non-cancelable, so back presses and outside touches
 * cannot dismiss it and OK is the only way out. With no top activity nothing is shown and no
 * listener runs.
 */
package com.bradaza.gcframework.helper;

import android.app.Activity;
import android.app.AlertDialog;

import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigManager;
import com.bradaza.gcframework.utils.ActivityTracker;
import com.bradaza.gcframework.utils.GCPermissionUtil;

public class PermissionDialog {

    public PermissionDialog() {
    }

    /**
     * shouldRequest is passed only to the OK button's listener; when no activity is on top it is
     * dropped here without being called.
     */
    public static void showRationaleDialog(GCPermissionUtil.OnRationaleListener.ShouldRequest shouldRequest) {
        Activity gcActivity = ActivityTracker.getTopActivity();

        if(gcActivity!=null) {
            new AlertDialog
                    .Builder(gcActivity)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(ConfigManager.getInstance().getValue(ConfigKeys.PERMISSION_RATIONALE))
                    .setPositiveButton(android.R.string.ok, new RationaleConfirmListener(shouldRequest))
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    public static void showExitDialog() {
        Activity gcActivity = ActivityTracker.getTopActivity();
        if(gcActivity!=null) {

            new AlertDialog
                    .Builder(gcActivity)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(ConfigManager.getInstance().getValue(ConfigKeys.EXIT_NOTICE))
                    .setPositiveButton(android.R.string.ok, new ExitDialogListener())
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    public static void showSettingsDialog() {
        Activity gcActivity = ActivityTracker.getTopActivity();

        if(gcActivity!=null) {

            new AlertDialog
                    .Builder(gcActivity)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(ConfigManager.getInstance().getValue(ConfigKeys.PERMISSION_PROMPT))
                    .setPositiveButton(android.R.string.ok, new PermissionPromptListener())
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }


}

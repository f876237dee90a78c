/*
 * Dialog button handler that builds a settings intent for the app's own package, taking the
 * package name from the tracked activity and starting the intent from that same activity.
 */
package com.bradaza.gcframework.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.bradaza.gcframework.utils.ActivityTracker;

/**
 * Positive button of the settings prompt: opens this app's page in the system settings.
 */
class PermissionPromptListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = ActivityTracker.getTopActivity();
        // With no tracked activity the click does nothing at all.
        if (activity != null) {
            // The package: URI picks which app's details page ACTION_APPLICATION_DETAILS_SETTINGS
            // shows.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }
}

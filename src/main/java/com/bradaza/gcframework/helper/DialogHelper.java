/*
 * Shows the framework's modal alert dialogs on the activity that ActivityTracker reports as
 * current. If there is no current activity, each method returns without doing anything. The
 * offline dialog also starts an SDK logout. The confirm and announcement dialogs give their OK
 * button to ExitConfirmListener, which may end the app. Every dialog is non-cancelable, so a back
 * press or an outside tap does not close it.
 */
package com.bradaza.gcframework.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigManager;
import com.bradaza.gcframework.utils.ActivityTracker;
import com.bradaza.gcframework.utils.DisplayUtil;
import com.bradaza.gcframework.utils.ResourceUtil;
import com.google.gson.JsonObject;

public class DialogHelper
{
    public static void showOfflineDialog(String message)
    {
        // Only a null message falls back to the configured logout text; an empty string is shown
        // as it is.
        if (message == null) {
            ConfigManager.getInstance();
            message = ConfigManager.getValue(ConfigKeys.LOGOUT_MESSAGE);
        }

        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity != null) {
            // The logout is started before the dialog is shown, with an empty JSON object as its
            // argument string, so it does not wait for the user's tap.
            String args = new JsonObject().toString();
            GcFramework.getInstance().sdkLogout(activity, args, new LogoutCallback());
            new AlertDialog.Builder(activity)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DismissClickListener())
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    /**
     * exitOnConfirm is a boxed Boolean. A null value still lets the dialog open, but the OK click
     * then throws when ExitConfirmListener unboxes it.
     */
    public static void showConfirmDialog(String title, String message, Boolean exitOnConfirm)
    {
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new ExitConfirmListener(exitOnConfirm))
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    public static void showAnnouncementDialog(String title, String message, Boolean exitOnConfirm)
    {
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity != null) {
            // Both the layout and the text view are found by resource name at run time, so those
            // names must exist in the app's resources.
            View view = View.inflate(activity, ResourceUtil.getLayoutId(activity, "gc_dialog_announcement"), null);
            TextView textView = view.findViewById(ResourceUtil.getViewId(activity, "textView5"));
            // Null or empty text is replaced with a built-in maintenance notice.
            if (message == null || "".equals(message)) {
                message = "您好！ 服务器正在维护中，感谢您的理解与支持，请您稍后再试。 ";
            }
            textView.setText(message);

            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setView(view)
                    .setPositiveButton(android.R.string.ok, new ExitConfirmListener(exitOnConfirm))
                    .setCancelable(false)
                    .create();
            dialog.show();
            // The size is set after show so that the dialog's default window layout does not
            // replace it. It is fixed at 360 by 240 dp, converted to pixels for this screen.
            dialog.getWindow().setLayout(DisplayUtil.dpToPx(activity, 360.0f), DisplayUtil.dpToPx(activity, 240.0f));
        }
    }
}

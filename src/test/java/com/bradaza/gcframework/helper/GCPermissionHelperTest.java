/*
 * Robolectric tests for GCPermissionHelper and PermissionDialog: which permissions are requested,
 * how results forwarded through GcFramework.sdkOnRequestPermissionsResult reach the granted or
 * denied listener, the rationale dialog, and the settings and exit dialogs. Requests are read from
 * the activity shadow, and grants are set on the application shadow. Results are built from
 * checkSelfPermission, so each test must request, then grant, then deliver. events records
 * listener calls in order.
 */
package com.bradaza.gcframework.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigManager;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.utils.GCPermissionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GCPermissionHelperTest {

    /**
     * The seven permissions requestPhone must ask for, in this order.
     */
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ADD_VOICEMAIL,
            Manifest.permission.USE_SIP, Manifest.permission.PROCESS_OUTGOING_CALLS};

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GCGlobalConfig.getInstance().setActivityContext(activity);
    }

    private ShadowActivity.PermissionsRequest lastRequest() {
        return shadowOf(activity).getLastRequestedPermission();
    }

    /** Delivers the result of the last request the way the host activity forwards it. */
    private void deliverResult() {
        // Each result comes from the current grant state. With only READ_PHONE_STATE granted, the
        // seven results are one granted and six denied.
        String[] asked = lastRequest().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = activity.checkSelfPermission(asked[i]);
        }
        GcFramework.getInstance().sdkOnRequestPermissionsResult(lastRequest().requestCode, asked, results);
    }

    @Test
    public void requestPhoneAsksGroupMembersAndEndsInGrantedListener() {
        GCPermissionHelper.requestPhone(() -> events.add("granted"));

        assertArrayEquals(PHONE, lastRequest().requestedPermissions);
        // The request carries GCPermissionUtil.REQUEST_CODE, which deliverResult sends back
        // unchanged.
        assertEquals(GCPermissionUtil.REQUEST_CODE, lastRequest().requestCode);
        // No listener runs until a result is delivered.
        assertTrue(events.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        deliverResult();
        assertEquals(List.of("granted"), events);
    }

    @Test
    public void refusedPermissionEndsInDeniedListenerOnly() {
        GCPermissionHelper.requestPhoneWithDenial(() -> events.add("granted"), () -> events.add("denied"));
        // A partial grant, one of seven, ends in the denied listener alone.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        deliverResult();
        assertEquals(List.of("denied"), events);
    }

    @Test
    public void singlePermissionIsAskedAsItself() {
        GCPermissionHelper.requestPhoneState(() -> events.add("granted"));
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, lastRequest().requestedPermissions);
    }

    @Test
    public void rationaleDialogAsksFirstAndItsOkRequestsAgain() {
        // When CAMERA needs a rationale, nothing is requested at first; the dialog shows
        // PERMISSION_RATIONALE, and its OK asks for CAMERA alone.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        GCPermissionHelper.requestCamera(() -> events.add("granted"));

        assertNull(lastRequest());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ConfigManager.getValue(ConfigKeys.PERMISSION_RATIONALE), shadowOf(dialog).getMessage().toString());
        DialogHelperTest.clickOk(dialog);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, lastRequest().requestedPermissions);
    }

    @Test
    public void settingsDialogOpensThisAppsSettingsPage() {
        PermissionDialog.showSettingsDialog();
        DialogHelperTest.clickOk(ShadowAlertDialog.getLatestAlertDialog());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The intent opens this app's details page through a "package:" URI.
        assertEquals(Uri.parse("package:" + activity.getPackageName()), intent.getData());
    }

    @Test
    public void exitDialogExits() {
        PermissionDialog.showExitDialog();
        DialogHelperTest.clickOk(ShadowAlertDialog.getLatestAlertDialog());
        // OK on the exit dialog both finishes the activity and kills the process.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

/*
 * Checks under Robolectric how GCPermissionUtil reports permission results through its
 * FullCallback. Each test builds an Activity, hands it to GCGlobalConfig, makes one request and
 * compares the whole list of callback events, so a missing, extra or reordered callback fails the
 * test.
 */
package com.bradaza.gcframework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.bradaza.gcframework.global.GCGlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GCPermissionUtilTest {

    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    private final GCPermissionUtil.FullCallback callback = new GCPermissionUtil.FullCallback() {
        @Override
        public void onGranted(List<String> granted) {
            events.add("granted " + granted);
        }

        @Override
        public void onDenied(List<String> denied, List<String> deniedForever) {
            events.add("denied " + denied + " forever " + deniedForever);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GCGlobalConfig.getInstance().setActivityContext(activity);
    }

    @Test
    public void alreadyGrantedReportsAtOnceWithoutAsking() {
        // Camera is granted before the request, so the assertions expect no system prompt and an
        // immediate onGranted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GCPermissionUtil.permission(Manifest.permission_group.CAMERA).callback(callback).request();

        // Null means the activity was never asked to show a permission dialog.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("granted [" + Manifest.permission.CAMERA + "]"), events);
    }

    @Test
    public void deniedWithoutRationaleIsDeniedForever() {
        // The permission state changes only after request(), which plays the user's answer, and
        // handle() is then called directly to process it.
        GCPermissionUtil.permission(Manifest.permission_group.LOCATION, Manifest.permission.CAMERA)
                .callback(callback).request();
        // The user allows fine location, refuses coarse once and camera for good.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        GCPermissionUtil.permissionHandler.handle(activity);

        // Only one event is expected. Fine location, now granted, is in neither list and gets no
        // onGranted. Coarse, which has a rationale, is only denied. Camera, denied without a
        // rationale, is also denied forever.
        assertEquals(List.of("denied [" + Manifest.permission.ACCESS_COARSE_LOCATION + ", "
                + Manifest.permission.CAMERA + "] forever [" + Manifest.permission.CAMERA + "]"), events);
    }
}

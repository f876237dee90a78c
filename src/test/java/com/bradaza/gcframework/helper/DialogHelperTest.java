/*
 * Robolectric tests for DialogHelper's announcement and confirm dialogs, run at hdpi so sizes
 * given in dp map to known pixel values. Dialogs are read back through ShadowAlertDialog. clickOk,
 * which the other helper tests also use, presses OK and idles the main looper so the click handler
 * finishes before the asserts.
 */
package com.bradaza.gcframework.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.belrinix.BloodyBomb.gc.R;
import com.bradaza.gcframework.global.GCGlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class DialogHelperTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GCGlobalConfig.getInstance().setActivityContext(activity);
    }

    /**
     * The announcement message sits in textView5 of the dialog's custom view.
     */
    private static TextView announcementText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getView().findViewById(R.id.textView5);
    }

    static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void announcementShowsMessageInLayoutSizedInDp() {
        DialogHelper.showAnnouncementDialog("t", "维护公告", false);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("维护公告", announcementText().getText().toString());
        // hdpi: 1.5 px per dp
        assertEquals(540, dialog.getWindow().getAttributes().width);
        // 540 by 360 px at 1.5 px per dp means the window is sized 360 by 240 dp.
        assertEquals(360, dialog.getWindow().getAttributes().height);
        clickOk(dialog);
        // With exit false, OK only closes the dialog; with exit true, OK finishes the activity.
        assertFalse(dialog.isShowing() || activity.isFinishing());
        DialogHelper.showAnnouncementDialog("t", "维护公告", true);
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void announcementFallsBackToMaintenanceNoticeForNullOrEmpty() {
        // null and an empty string must both show the same default maintenance notice, identified
        // by a substring.
        DialogHelper.showAnnouncementDialog("t", null, false);
        String notice = announcementText().getText().toString();
        assertTrue(notice.contains("服务器正在维护中"));

        DialogHelper.showAnnouncementDialog("t", "", false);
        assertEquals(notice, announcementText().getText().toString());
    }

    @Test
    public void confirmShowsTitleAndMessageAndExitsOnlyWhenTrue() {
        DialogHelper.showConfirmDialog("标题", "内容", false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("标题", shadowOf(dialog).getTitle().toString());
        assertEquals("内容", shadowOf(dialog).getMessage().toString());
        clickOk(dialog);
        assertFalse(activity.isFinishing());
        // With exit false nothing is killed; with exit true the activity finishes and
        // ShadowProcess records the process being killed.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        DialogHelper.showConfirmDialog("标题", "内容", true);
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

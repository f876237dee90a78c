/*
 * Tests the log upload path end to end. ErrorReporter and direct saves put crash, data and package
 * rows into DbManager, and LogUploadThread and SendLogsTask post them encrypted to paths under the
 * data URL. Sent rows are deleted, except package rows. GCGlobalIDQueue marks which row ids are
 * scheduled, so the tests check ids in it and remove them to leave it clean. setUp empties the
 * three tables, sets a data URL with logging enabled and touches both worker singletons, and
 * tearDown restores the server's 200 status. The helpers poll because every step runs on other
 * threads.
 */
package com.bradaza.gcframework.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Base64;

import com.bradaza.gcframework.bean.GCSdkConfigBean;
import com.bradaza.gcframework.bean.db.GCDbCrashLogBean;
import com.bradaza.gcframework.bean.db.GCDbDataLogBean;
import com.bradaza.gcframework.bean.db.GCDbPackageBean;
import com.bradaza.gcframework.bean.db.GCDbThreadBean;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.db.DbManager;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalIDQueue;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.helper.ErrorReporter;
import com.bradaza.gcframework.thread.DbOperationThread;
import com.bradaza.gcframework.thread.LogUploadThread;
import com.bradaza.gcframework.utils.CipherUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import gcserver.GcServerStub;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private static final String CRASH = "/data/dsp_crash";
    private GcServerStub server;
    private Activity activity;

    interface Check {
        boolean ok() throws Exception;
    }

    /** Polls until the check holds, for up to 10 s. */
    static void await(String what, Check check) throws Exception {
        // Checks every 50 ms and fails with the given label once 10 seconds pass, instead of
        // looping forever.
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** The decrypted bodies posted to path that contain marker. */
    List<String> posted(String path, String marker) {
        List<String> texts = new ArrayList<>();
        for (GcServerStub.Received r : server.receivedAt(path)) {
            // Bodies are re-encoded as Base64 for CipherUtil.decrypt, and null results are
            // skipped.
            String text = CipherUtil.decrypt(ConfigFlags.ENCODE_TYPE, Base64.encodeToString(r.body, Base64.NO_WRAP));
            if (text != null && text.contains(marker)) {
                texts.add(text);
            }
        }
        return texts;
    }

    /** The stored crash row holding marker, or null. */
    static GCDbCrashLogBean crashRow(String marker) throws Exception {
        for (GCDbCrashLogBean row : DbManager.getInstance().selector(GCDbCrashLogBean.class).findAll()) {
            if (row.getData().contains(marker)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Reports an error, then asks for crash logs again once its row is stored, as the next report
     * would: CrashReportTask's own upload request can run before its queued insert.
     */
    void report(int code, String marker) throws Exception {
        ErrorReporter.report(code, marker);
        // Waits until the row is stored or already posted, then queues one more crash send, so a
        // row inserted after the first upload request is still sent.
        await("row stored", () -> crashRow(marker) != null || !posted(CRASH, marker).isEmpty());
        LogUploadThread.getInstance().addTask(ConfigFlags.SEND_LOG_TYPE_CRASH);
    }

    static GCDbCrashLogBean saveCrash(String data) throws Exception {
        GCDbCrashLogBean row = new GCDbCrashLogBean();
        row.setData(data);
        DbManager.getInstance().save(row);
        return row;
    }

    static void setDataUrl(String dataUrl) {
        GCSdkConfigBean bean = new GCSdkConfigBean();
        bean.setDataUrl(dataUrl);
        bean.setEnableLog(ConfigFlags.ENABLE_LOG_VALUE);
        GCGlobalConfig.getInstance().setGCSdkConfigBean(bean);
    }

    @Before
    public void setUp() throws Exception {
        server = GcServerStub.ensureStarted();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GCGlobalConfig.getInstance().setActivityContext(activity);
        GCGlobalConfig.getInstance().setIsInitStatus(false);
        setDataUrl("http://localhost:18080/data");
        for (Class<?> type : new Class<?>[]{GCDbCrashLogBean.class, GCDbDataLogBean.class, GCDbPackageBean.class}) {
            // Clears each table by its mapped name so rows from earlier tests can't be posted or
            // counted here.
            DbManager.getInstance().execNonQuery("DELETE FROM " + DbManager.getInstance().getTable(type));
        }
        // Both singletons are created before any test queues work on them.
        DbOperationThread.getInstance();
        LogUploadThread.getInstance();
    }

    @After
    public void tearDown() {
        server.recordStatus = 200;
    }

    @Test
    public void reportedErrorIsStoredPostedEncryptedToTheCrashPathAndDeleted() throws Exception {
        String marker = "boom-" + System.nanoTime();
        // A start time one minute back, so the reported online time should fall between 60 and 70
        // seconds.
        GCGlobalUser.getInstance().setGcStartGameTime(System.currentTimeMillis() - 60000);
        // A known ANDROID_ID, which the report uses as deviceId.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        report(7, marker);

        // Waits for the post and the row's deletion together; the count below shows that the extra
        // send queued by report did not post it twice.
        await("sent and deleted", () -> crashRow(marker) == null && !posted(CRASH, marker).isEmpty());
        assertEquals("sent once", 1, posted(CRASH, marker).size());
        JsonObject report = JsonParser.parseString(posted(CRASH, marker).get(0)).getAsJsonObject();
        assertEquals(marker, report.get("crashLog").getAsString());
        assertEquals(7, report.get("code").getAsInt());
        assertEquals("1001", report.get("gameId").getAsString());
        assertEquals("android", report.get("platType").getAsString());
        // Online time is measured from the start time set above to when the report is built.
        long online = report.get("gcGameOnlineTime").getAsLong();
        assertTrue(String.valueOf(online), online >= 60000 && online < 70000);
        assertTrue(report.get("resolution").getAsString().matches("\\d+x\\d+"));
        // IMEI can't be read without READ_PHONE_STATE granted, so the id is ANDROID_ID
        assertEquals("a1b2c3", report.get("deviceId").getAsString());
        JsonObject device = report.getAsJsonObject("deviceBean");
        assertTrue(device.get("isConnected").getAsBoolean());
    }

    @Test
    public void failedPostKeepsTheRowForALaterPassThatSendsAndDeletesIt() throws Throwable {
        String marker = "fail-" + System.nanoTime();
        // With the server failing, one report is posted three times before the send gives up.
        server.recordStatus = 500;
        report(8, marker);
        await("three attempts", () -> posted(CRASH, marker).size() == 3);
        // The failure is logged as the status line followed by the crash URL.
        await("failure logged", () -> ShadowLog.getLogsForTag(ConfigFlags.LOG_TAG).stream()
                .anyMatch(l -> l.msg != null && l.msg.startsWith("500 ") && l.msg.endsWith(CRASH)));
        server.recordStatus = 200;
        // The row survives and its id stays marked in the queue, so this process won't schedule it
        // again.
        Long id = crashRow(marker).getId();
        assertTrue(GCGlobalIDQueue.compareCrashId(id));

        // a new process starts with an empty queue, and its init sweep sends the row again
        GCGlobalIDQueue.removeCrashId(id);
        // Runs the sweep directly on the test thread rather than through an executor.
        new SendLogsTask().doInBackground();
        await("row sent and deleted", () -> crashRow(marker) == null);
        // Four posts in all: the three failures and this success. Afterwards the id is no longer
        // marked.
        assertEquals(4, posted(CRASH, marker).size());
        assertFalse(GCGlobalIDQueue.compareCrashId(id));
        GCGlobalIDQueue.removeCrashId(id);
    }

    @Test
    public void sweepSendsCrashRowsAndThePackageRowOnlyWithNetworkAndDataUrl() throws Throwable {
        String marker = "sweep-" + System.nanoTime();
        GCDbCrashLogBean c1 = saveCrash(marker + "-c1");
        for (String p : new String[]{"-p1", "-p2"}) {
            GCDbPackageBean row = new GCDbPackageBean();
            row.setData(marker + p);
            DbManager.getInstance().save(row);
        }

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the sweep schedules nothing, so c1's id never enters the queue.
        shadowOf(cm).setActiveNetworkInfo(null);
        new SendLogsTask().doInBackground();
        assertFalse("not scheduled", GCGlobalIDQueue.compareCrashId(c1.getId()));
        GCGlobalIDQueue.removeCrashId(c1.getId());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With a network but no SDK bean, crash rows still go to the default host's /data path.
        GCGlobalConfig.getInstance().setGCSdkConfigBean(null);
        new SendLogsTask().doInBackground();
        await("crash row sent to the data host", () -> crashRow(marker + "-c1") == null);
        assertEquals(1, posted(CRASH, marker + "-c1").size());

        setDataUrl("http://localhost:18080/data");
        saveCrash(marker + "-c2");
        // With a data URL set, the sweep posts the new crash row and the package row.
        new SendLogsTask().doInBackground();
        await("crash and package posted", () -> crashRow(marker) == null && !posted("/data/dsp_applist", marker).isEmpty());
        assertEquals(1, posted(CRASH, marker + "-c2").size());
        assertEquals(1, posted("/data/dsp_applist", marker).size());
        // Only the first package row, "-p1", is posted.
        assertTrue(posted("/data/dsp_applist", marker).get(0).endsWith("-p1"));
        // package rows are kept after sending
        assertEquals(Long.valueOf(2), DbManager.getInstance().findCount(GCDbPackageBean.class));
    }

    @Test
    public void dataRowSavedThroughTheDbThreadIsPostedUnderItsDataType() throws Exception {
        String marker = "data-" + System.nanoTime();
        GCDbDataLogBean row = new GCDbDataLogBean();
        row.setData(marker);
        row.setDataType("dsp_event");
        GCDbThreadBean save = new GCDbThreadBean();
        save.setActionType(ConfigFlags.ACTION_SAVE);
        save.setGcDbBaseBean(row);
        DbOperationThread.getInstance().addTask(save);
        // The worker fills in the id when it saves the row, so the upload is queued only after the
        // row exists.
        await("row saved", () -> row.getId() != null);

        LogUploadThread.getInstance().addTask(ConfigFlags.LOG_TYPE_DATA);
        // Data rows are posted to the path named by their data type, here /data/dsp_event.
        await("data post", () -> posted("/data/dsp_event", marker).size() == 1);
        await("row deleted", () -> DbManager.getInstance().findCount(GCDbDataLogBean.class) == 0);
        // After deletion the id is no longer marked in the queue; removing it again leaves the
        // queue clean for later tests.
        assertFalse(GCGlobalIDQueue.compareDataId(row.getId()));
        GCGlobalIDQueue.removeDataId(row.getId());
    }
}

/*
 * Robolectric tests that call GCAntiaddictionContorller.addAntiaddiction with server-shaped JSON
 * results and check the effects through per-user shared preferences, the shadow alarm manager,
 * dialogs, toasts and a logout counter. setUp places the activity, a config bean with the feature
 * enabled, the user's openid and token and a game version into global singletons, then registers a
 * logout listener that counts successes. tearDown cancels the time-detection timer and resets the
 * global config, so no timer or setting leaks into the next test. Play time advances by idling the
 * main looper in ten-minute steps. The binding test also talks to a local server stub on real
 * threads and polls it through waitFor.
 */
package com.bradaza.gcframework.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.bradaza.gcframework.bean.GCSdkConfigBean;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigManager;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.global.GCTimeDetectionGlobalManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.supersdk.common.listen.LogoutListen;
import com.supersdk.presenter.SuperHelper;

import gcserver.GcServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Play-time limits through GCAntiaddictionContorller.addAntiaddiction, as the SDK's user calls it
 * with the server's result.
 */
@RunWith(RobolectricTestRunner.class)
public class GCAntiaddictionContorllerTest {

    /**
     * SLOT is the ten-minute detection interval that each looper step advances; DAY moves stored
     * start times onto earlier days.
     */
    private static final long SLOT = 10 * 60 * 1000L;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Captured once per test and sent as currentTime in every result, so the stored start time can
     * be compared with it exactly.
     */
    private final long now = System.currentTimeMillis();
    private final GCAntiaddictionContorller controller = new GCAntiaddictionContorller();
    private Activity activity;
    private GCSdkConfigBean bean;
    /**
     * Incremented by logout_success; assertOfflineDialog expects exactly 1, so a test may go
     * offline only once before it checks.
     */
    private int logouts;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GCGlobalConfig.getInstance().setActivityContext(activity);
        bean = new GCSdkConfigBean();
        bean.setEnableAntiaddiction("1");
        GCGlobalConfig.getInstance().setGCSdkConfigBean(bean);
        GCGlobalUser.getInstance().setGcOpenid("u1");
        GCGlobalUser.getInstance().setGcToken("tk1");
        GCGlobalGame.getInstance().setGameVersion("1.0");
        // The channel's logout ends in the Qipa stand-in's logout listener.
        SuperHelper.resetForTest();
        // Only logout_success is counted, because the offline path is expected to end there.
        SuperHelper.geApi().register_logoutListen(new LogoutListen() {
            public void logout_success(String s) { logouts++; }
            public void logout_defeat(String s) { }
            public void defeat(String s) { }
        });
    }

    @After
    public void tearDown() {
        // Without the cancel, a slot timer started here would still tick while a later test idles
        // its looper; initParams also clears the game id that the gate test sets.
        GCTimeDetectionGlobalManager.getInstance().timeDetectionCancel();
        GCGlobalConfig.getInstance().setGCSdkConfigBean(null);
        GCGlobalConfig.getInstance().initParams();
    }

    /**
     * Inside allowed time: a slot is counted at once, the timer counts one more every 10 minutes
     * until the slots reach nonageTime/10, then the limit notice; the reminder at offlineTime
     * opens the offline-time notice.
     */
    @Test
    public void registeredUserPlaysSlotsUntilLimitAndIsRemindedAtOfflineTime() {
        // nonageTime 30 with ten-minute slots gives a quota of 30/10 = 3: this call counts slot 1,
        // two looper steps reach 3, and the third step shows the limit dialog.
        controller.addAntiaddiction(activity, registered(true, "21:30:00"));
        // The stored start is the result's currentTime, not the device clock.
        assertEquals(now, prefs().getLong("time_key", 0));
        assertEquals(1, prefs().getInt("time_detection_key", 0));
        assertEquals(1, alarms().size());
        // The single alarm is the offlineTime reminder, due today at exactly 21:30:00 as parsed
        // from the "HH:mm:ss" text.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));

        idleMainLooper(SLOT, TimeUnit.MILLISECONDS);
        assertEquals(2, prefs().getInt("time_detection_key", 0));
        idleMainLooper(SLOT, TimeUnit.MILLISECONDS);
        assertEquals(3, prefs().getInt("time_detection_key", 0));
        // After 20 minutes three slots are counted but the limit is not yet enforced; it triggers
        // on the next tick.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idleMainLooper(SLOT, TimeUnit.MILLISECONDS);
        assertOfflineDialog("limit");
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        // The logout has already happened when the dialog appeared, and OK only closes it.
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertFalse(limit.isShowing());

        // Firing the stored alarm by hand simulates reaching 21:30; the reminder shows
        // offlineTimeMsg, "offline".
        shadowOf(alarmManager()).fireAlarm(alarm);
        idleMainLooper();
        assertEquals("offline", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * A start stored on an earlier day resets the count; a quota already used today goes offline
     * at once, and the reminder of the earlier call is gone with none new.
     */
    @Test
    public void dailyCountResetsOnNewDayAndUsedQuotaGoesOfflineAtOnce() {
        // A start one DAY back with 3 slots must be discarded: time_key becomes now and the count
        // restarts at 1.
        prefs().edit().putLong("time_key", now - DAY).putInt("time_detection_key", 3).commit();
        controller.addAntiaddiction(activity, registered(true, "22:00:00"));
        assertEquals(now, prefs().getLong("time_key", 0));
        assertEquals(1, prefs().getInt("time_detection_key", 0));
        assertEquals(1, alarms().size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Back at 3 of 3 slots on the same day, the second call goes offline at once, leaves the
        // count at 3, and removes the first call's reminder without setting a new one.
        prefs().edit().putInt("time_detection_key", 3).commit();
        controller.addAntiaddiction(activity, registered(true, "22:00:00"));
        assertOfflineDialog("limit");
        assertEquals(3, prefs().getInt("time_detection_key", 0));
        assertTrue(alarms().isEmpty());
    }

    /** A second call cancels the first call's timer: one slot per 10 minutes, not two. */
    @Test
    public void repeatedCallCancelsEarlierTimer() {
        // Each call counts a slot (1, then 2); if the first timer kept running, one SLOT would add
        // two and give 4 instead of 3.
        controller.addAntiaddiction(activity, registered(true, "22:00:00"));
        controller.addAntiaddiction(activity, registered(true, "22:00:00"));
        assertEquals(2, prefs().getInt("time_detection_key", 0));
        idleMainLooper(SLOT, TimeUnit.MILLISECONDS);
        assertEquals(3, prefs().getInt("time_detection_key", 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Outside allowed time: offline at once. Audit (isAudit missing counts as audit): nothing. */
    @Test
    public void outsideAllowedTimeGoesOfflineAndAuditIsLeftAlone() {
        // With isAudit absent the result counts as audit, so nothing is stored, scheduled or
        // shown.
        JsonObject audit = registered(true, "22:00:00");
        audit.remove("isAudit");
        controller.addAntiaddiction(activity, audit);
        assertNothingApplied();

        // isGameTime false means outside allowed hours: offline with offlineTimeMsg and no
        // reminder.
        controller.addAntiaddiction(activity, registered(false, "22:00:00"));
        assertOfflineDialog("offline");
        assertTrue(alarms().isEmpty());
    }

    /**
     * A guest's first session records its start and counts a slot; once guestTime has passed,
     * more than guestSpace days renew the window.
     */
    @Test
    public void guestFirstSessionRecordsStartAndWindowRenewsAfterGuestSpace() {
        // Guests use their own keys, time_visitor_key and time_detection_visitor_key.
        controller.addAntiaddiction(activity, guest());
        assertEquals(now, prefs().getLong("time_visitor_key", 0));
        assertEquals(1, prefs().getInt("time_detection_visitor_key", 0));

        // A start 16 days back with 6 slots, the full 60/10 quota, is old enough to renew: the
        // start becomes now, the count becomes 1, and no toast or dialog appears.
        prefs().edit().putLong("time_visitor_key", now - 16 * DAY).putInt("time_detection_visitor_key", 6).commit();
        controller.addAntiaddiction(activity, guest());
        assertEquals(now, prefs().getLong("time_visitor_key", 0));
        assertEquals(1, prefs().getInt("time_detection_visitor_key", 0));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Past guestTime within guestSpace days: the toast and phone binding with the guest's openid
     * and token; a bound guest plays on, a failed binding goes offline.
     */
    @Test
    public void guestPastWindowIsSentToPhoneBinding() throws Exception {
        // The server is shared across tests, so earlier /binding requests may exist; before holds
        // their count and only newer ones are checked.
        final GcServerStub server = GcServerStub.ensureStarted();
        final int before = server.receivedAt("/binding").size();
        // A start two days back is past guestTime but within guestSpace, so the call shows the
        // toast and sends a binding request.
        prefs().edit().putLong("time_visitor_key", now - 2 * DAY).commit();
        try {
            controller.addAntiaddiction(activity, guest());
            assertEquals("guest over", ShadowToast.getTextOfLatestToast());
            // The request is sent off the main thread; waitFor polls until the server has recorded
            // it.
            waitFor(() -> server.receivedAt("/binding").size() > before);
            String body = new String(server.receivedAt("/binding").get(before).body, StandardCharsets.UTF_8);
            JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
            assertEquals("u1", sent.get("openid").getAsString());
            assertEquals("tk1", sent.get("token").getAsString());
            // The sleep and idle let the successful binding reply reach the main thread; a bound
            // guest gets no dialog and no logout.
            Thread.sleep(500);
            idleMainLooper();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(0, logouts);

            // Status 500 makes binding fail, which leads to the offline dialog with guestTimeMsg;
            // the finally block restores 200 for later tests that use the shared server.
            server.recordStatus = 500;
            controller.addAntiaddiction(activity, guest());
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertOfflineDialog("guest over");
        } finally {
            server.recordStatus = 200;
        }
    }

    /**
     * Game 252, no SDK config or the feature disabled: nothing. An empty result: offline with
     * the configured logout text.
     */
    @Test
    public void gatesSkipAndEmptyResultGoesOffline() {
        // Three gates are applied in turn: game id 252, a null config, and enableAntiaddiction
        // "0". None may leave a trace, and all are checked together afterwards.
        GCGlobalConfig.getInstance().setGameId("252");
        controller.addAntiaddiction(activity, registered(true, "22:00:00"));
        GCGlobalConfig.getInstance().initParams();
        GCGlobalConfig.getInstance().setGCSdkConfigBean(null);
        controller.addAntiaddiction(activity, registered(true, "22:00:00"));
        bean.setEnableAntiaddiction("0");
        GCGlobalConfig.getInstance().setGCSdkConfigBean(bean);
        controller.addAntiaddiction(activity, registered(true, "22:00:00"));
        assertNothingApplied();

        bean.setEnableAntiaddiction("1");
        // An empty result still passes the gates and goes offline with the configured
        // LOGOUT_MESSAGE.
        controller.addAntiaddiction(activity, new JsonObject());
        assertOfflineDialog(ConfigManager.getValue(ConfigKeys.LOGOUT_MESSAGE));
    }

    /** A malformed offlineTime: the error toast, no reminder; the slot timer already runs. */
    @Test
    public void malformedOfflineTimeShowsErrorToast() {
        // "2200" is not in HH:mm:ss form, so the error toast appears and no alarm is set; the slot
        // was counted before parsing, so the timer still ticks to 2.
        controller.addAntiaddiction(activity, registered(true, "2200"));
        assertEquals(ConfigManager.getValue(ConfigKeys.ANTIADDICTION_ERROR), ShadowToast.getTextOfLatestToast());
        assertTrue(alarms().isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idleMainLooper(SLOT, TimeUnit.MILLISECONDS);
        assertEquals(2, prefs().getInt("time_detection_key", 0));
    }

    /**
     * Built with JsonParser's lenient syntax (unquoted keys, single-quoted strings); nonageTime 30
     * gives three slots.
     */
    private JsonObject registered(boolean gameTime, String offlineTime) {
        return JsonParser.parseString("{isGuest:false,isAudit:false,isGameTime:" + gameTime + ",currentTime:" + now
                + ",nonageTime:30,offlineTime:'" + offlineTime + "',offlineTimeMsg:'offline',limitTimeMsg:'limit'}")
                .getAsJsonObject();
    }

    /**
     * guestTime 60 gives six ten-minute slots; no guestSpace is sent.
     */
    private JsonObject guest() {
        return JsonParser.parseString("{isGuest:true,currentTime:" + now + ",guestTime:60,guestTimeMsg:'guest over'}")
                .getAsJsonObject();
    }

    /**
     * The file name is the openid "u1" followed by "time_detection", the per-user store the
     * controller writes.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences("u1time_detection", Context.MODE_PRIVATE);
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(alarmManager()).getScheduledAlarms();
    }

    /** The offline dialog: the SDK logout reached the channel, one OK button, not cancelable. */
    private void assertOfflineDialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        // Exactly one logout, so a second offline path in the same test would fail here.
        assertEquals(1, logouts);
    }

    private void assertNothingApplied() {
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(alarms().isEmpty());
        // Empty preferences show the call returned before recording any start or slot.
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(0, logouts);
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper each time so posted
     * callbacks run; the final assert fails if the condition never held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            idleMainLooper();
        }
        assertTrue(condition.call());
    }
}

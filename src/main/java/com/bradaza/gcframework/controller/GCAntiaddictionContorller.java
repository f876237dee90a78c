/*
 * Applies play-time limits based on a server JSON verdict. It reads the verdict's fields, cancels
 * the running detection timer and reminder 0, and then takes one of three paths. For guests, a
 * slot counter is kept in a per-user preference file; over the limit, or back too soon, they are
 * asked to bind a phone, and cancelling or failing shows the offline dialog. Audit results get no
 * limits. Other users get a counter that resets each day, a repeating timer and a reminder at the
 * offline time, or an immediate offline dialog outside game time.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.callback.GCFrameworkCallback;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.config.ConfigManager;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.global.GCTimeDetectionGlobalManager;
import com.bradaza.gcframework.helper.DialogHelper;
import com.bradaza.gcframework.utils.TimeReminderScheduler;
import com.bradaza.gcframework.utils.TimeReminderSchedulerLegacy;
import com.bradaza.gcframework.utils.PreferenceHelper;
import com.bradaza.gcframework.utils.DateCompareUtil;
import com.bradaza.gcframework.utils.JsonUtil;
import com.bradaza.gcframework.utils.TimeDetectionTimer;
import com.google.gson.JsonObject;

/**
 * The fields only hold the last counters read and the guest message. Each call re-reads start
 * times and counters from preferences, so one instance can be reused across calls.
 */
public class GCAntiaddictionContorller {

    /**
     * Preference keys inside the per-user file. TIME_KEY and TIME_VISITOR_KEY store start
     * timestamps in the units of the server's currentTime. The two DETECTION keys store the slot
     * counters for registered users and for guests.
     */
    private static final String TIME_KEY = "time_key";
    private static final String TIME_DETECTION_KEY = "time_detection_key";
    /**
     * Appended to the user's openid to form the preference file name, so each account keeps its
     * own timestamps and counters. A null openid produces a name beginning with "null".
     */
    private static final String TIME_DETECTION_FILE = "time_detection";
    private static final String TIME_VISITOR_KEY = "time_visitor_key";
    private static final String TIME_DETECTION_VISITOR_KEY = "time_detection_visitor_key";

    /**
     * Each counter is reloaded from preferences just before it is compared, so a value left from
     * an earlier call never decides the outcome.
     */
    private int alreadyTime;
    private int alreadyTime_visitor;
    /**
     * A field because the anonymous callbacks read it. When a later result omits guestTimeMsg, the
     * message from an earlier result stays in effect.
     */
    private String guestTimeMsg = "游客超过累计时长下线";


    /**
     * Pass the activity that owns the UI; toasts, timers and reminders are all created against it.
     * The method does nothing for game id "252", when no SDK config bean is loaded, or when
     * anti-addiction is flagged DISABLED. An exception during those checks is ignored and
     * processing continues.
     */
    public void addAntiaddiction(final Activity activity, JsonObject result) {
        if ("252".equals(GCGlobalConfig.getInstance().getGameId())) {
            return;
        }

        try {
            if (GCGlobalConfig.getInstance().getGCSdkConfigBean() == null) {
                return;
            }

            if (ConfigFlags.DISABLED.equals(GCGlobalConfig.getInstance().getGCSdkConfigBean().getEnableAntiaddiction())) {
                return;
            }
        } catch (Exception ex) {

        }

        if (JsonUtil.isNotEmpty(result)) {
            boolean isGameTime = false;
            boolean isAudit = false;
            long currentTime = 0;
            int age = 0;
            int nonageTime = 0;
            int guestTime = 0;
            int guestSpace = 0;
            String offlineTime = "";
            String offlineTimeMsg = "";
            String limitTimeMsg = "";
            boolean isGuest = false;

            // Absent keys take defaults: isGameTime and isAudit true, guestSpace 15, offlineTime
            // "22:00:00", isGuest false, and the other numbers 0. A non-guest result with no
            // isAudit key therefore takes the audit path and gets no limits.
            try {
                if (result.has("isGameTime")) {
                    isGameTime = result.get("isGameTime").getAsBoolean();
                } else {
                    isGameTime = true;
                }
                if (result.has("isAudit")) {
                    isAudit = result.get("isAudit").getAsBoolean();
                } else {
                    isAudit = true;
                }
                if (result.has("currentTime")) {
                    currentTime = result.get("currentTime").getAsLong();
                }
                if (result.has("age")) {
                    age = result.get("age").getAsInt();
                }
                if (result.has("nonageTime")) {
                    nonageTime = result.get("nonageTime").getAsInt();
                }

                if (result.has("guestTime")) {
                    guestTime = result.get("guestTime").getAsInt();
                }

                if (result.has("guestSpace")) {
                    guestSpace = result.get("guestSpace").getAsInt();
                } else {
                    guestSpace = 15;
                }

                if (result.has("offlineTime")) {
                    offlineTime = result.get("offlineTime").getAsString();
                } else {
                    offlineTime = "22:00:00";
                }
                if (result.has("offlineTimeMsg")) {
                    offlineTimeMsg = result.get("offlineTimeMsg").getAsString();
                } else {
                    offlineTimeMsg = "到点下线";
                }
                if (result.has("limitTimeMsg")) {
                    limitTimeMsg = result.get("limitTimeMsg").getAsString();
                } else {
                    limitTimeMsg = "注册账号超过累计时长下线";
                }

                if (result.has("guestTimeMsg")) {
                    guestTimeMsg = result.get("guestTimeMsg").getAsString();
                }

                if (result.has("isGuest")) {
                    isGuest = result.get("isGuest").getAsBoolean();
                } else {
                    isGuest = false;
                }

                // The previous timer and the reminder with id 0 are cancelled before any new ones
                // are set up. API 24 and later uses TimeReminderScheduler; older platforms use the
                // legacy scheduler.
                GCTimeDetectionGlobalManager.getInstance().timeDetectionCancel();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    TimeReminderScheduler.cancelReminder(activity, 0);
                } else {
                    TimeReminderSchedulerLegacy.cancelReminder(activity, 0);
                }
                String  gcOpenid= GCGlobalUser.getInstance().getGcOpenid();
                String timeDetectionFile = gcOpenid + TIME_DETECTION_FILE;

                if (isGuest) {
                    // A stored start of 0 means no earlier guest window. That case records
                    // currentTime and goes straight to the slot check.
                    long startTimeT = PreferenceHelper.getInstance(timeDetectionFile).getLong(TIME_VISITOR_KEY, 0L);

                    if (startTimeT > 0) {
                        // timeDiff is in milliseconds. For example, 7,200,000 gives deltaTime 120
                        // minutes and spaceTime 0 whole days. With guestTime 60 the limit is
                        // passed, and because 0 is not above guestSpace the guest is prompted to
                        // bind a phone.
                        long timeDiff = currentTime - startTimeT;
                        int deltaTime = (int) (timeDiff / (60 * 1000));
                        int spaceTime = (int) (timeDiff / (24 * 60 * 60 * 1000));

                        if (deltaTime >= guestTime) {
                            // Only a gap of more than guestSpace whole days starts a fresh guest
                            // window. The start is reset to now and the counter is removed, so it
                            // reads back as 0.
                            if (spaceTime > guestSpace) {
                                PreferenceHelper.getInstance(timeDetectionFile).putLong(TIME_VISITOR_KEY, currentTime);
                                // The limit is guestTime / 10 ten-minute slots, truncated:
                                // guestTime 65 gives 6. Any guestTime under 10 gives 0, so even a
                                // cleared counter of 0 meets it and the bind prompt appears at
                                // once.
                                int time = guestTime / 10;
                                PreferenceHelper.getInstance(timeDetectionFile).remove(TIME_DETECTION_VISITOR_KEY);
                                alreadyTime_visitor = PreferenceHelper.getInstance(timeDetectionFile).getInt(TIME_DETECTION_VISITOR_KEY, 0);
                                System.out.println("alreadyTime_visitor:" + alreadyTime_visitor);
                                if (alreadyTime_visitor >= time) {
                                    Toast.makeText(activity, guestTimeMsg, Toast.LENGTH_LONG).show();
                                    // A successful bind ends this path with no further action.
                                    // Cancel and failure both show the offline dialog with the
                                    // guest message.
                                    GcFramework.getInstance().guestBindingPhone(activity, new GCFrameworkCallback() {
                                        @Override
                                        public void onSuccess(String msg) {

                                        }

                                        @Override
                                        public void onCancel(String msg) {
                                            DialogHelper.showOfflineDialog(guestTimeMsg);
                                        }

                                        @Override
                                        public void onFailed(String msg) {
                                            DialogHelper.showOfflineDialog(guestTimeMsg);
                                        }
                                    });
                                } else {
                                    // The slot about to be played is counted and saved before the
                                    // timer starts. With a limit of 6 and a stored 2, for example,
                                    // 3 is written and a timer is started.
                                    alreadyTime_visitor += 1;
                                    PreferenceHelper.getInstance(timeDetectionFile).putInt(TIME_DETECTION_VISITOR_KEY, alreadyTime_visitor);
                                    // The timer gets 600,000 ms for both durations, plus the same
                                    // file, key and limit this code just compared against.
                                    final TimeDetectionTimer timer = new TimeDetectionTimer(activity, 10 * 60 * 1000, 10 * 60 * 1000, guestTimeMsg, timeDetectionFile, TIME_DETECTION_VISITOR_KEY, time);
                                    timer.start();
                                    // Registering the timer globally lets the cancel at the start
                                    // of the next call stop it.
                                    GCTimeDetectionGlobalManager.getInstance().setGcTimeDetectionUtil(timer);
                                }
                            } else {
                                // The guest has used up guestTime minutes while still within
                                // guestSpace days of the window start. They are prompted to bind a
                                // phone and no new timer is started.
                                Toast.makeText(activity, guestTimeMsg, Toast.LENGTH_LONG).show();
                                GcFramework.getInstance().guestBindingPhone(activity, new GCFrameworkCallback() {
                                    @Override
                                    public void onSuccess(String msg) {

                                    }

                                    @Override
                                    public void onCancel(String msg) {
                                        DialogHelper.showOfflineDialog(guestTimeMsg);
                                    }

                                    @Override
                                    public void onFailed(String msg) {
                                        DialogHelper.showOfflineDialog(guestTimeMsg);
                                    }
                                });
                            }
                        } else {
                            // Fewer than guestTime minutes have passed since the window started,
                            // so the decision rests on the stored slot count alone.
                            int time = guestTime / 10;
                            alreadyTime_visitor = PreferenceHelper.getInstance(timeDetectionFile).getInt(TIME_DETECTION_VISITOR_KEY, 0);
                            System.out.println("alreadyTime_visitor:" + alreadyTime_visitor);
                            if (alreadyTime_visitor >= time) {
                                Toast.makeText(activity, guestTimeMsg, Toast.LENGTH_LONG).show();
                                GcFramework.getInstance().guestBindingPhone(activity, new GCFrameworkCallback() {
                                    @Override
                                    public void onSuccess(String msg) {

                                    }

                                    @Override
                                    public void onCancel(String msg) {
                                        DialogHelper.showOfflineDialog(guestTimeMsg);
                                    }

                                    @Override
                                    public void onFailed(String msg) {
                                        DialogHelper.showOfflineDialog(guestTimeMsg);
                                    }
                                });
                            } else {
                                alreadyTime_visitor += 1;
                                PreferenceHelper.getInstance(timeDetectionFile).putInt(TIME_DETECTION_VISITOR_KEY, alreadyTime_visitor);
                                final TimeDetectionTimer timer = new TimeDetectionTimer(activity, 10 * 60 * 1000, 10 * 60 * 1000, guestTimeMsg, timeDetectionFile, TIME_DETECTION_VISITOR_KEY, time);
                                timer.start();
                                GCTimeDetectionGlobalManager.getInstance().setGcTimeDetectionUtil(timer);
                            }
                        }
                    } else {
                        // First guest visit under this openid: the window start is recorded, and
                        // any counter already stored is kept.
                        PreferenceHelper.getInstance(timeDetectionFile).putLong(TIME_VISITOR_KEY, currentTime);
                        int time = guestTime / 10;
                        alreadyTime_visitor = PreferenceHelper.getInstance(timeDetectionFile).getInt(TIME_DETECTION_VISITOR_KEY, 0);
                        System.out.println("alreadyTime_visitor:" + alreadyTime_visitor);
                        if (alreadyTime_visitor >= time) {
                            Toast.makeText(activity, guestTimeMsg, Toast.LENGTH_LONG).show();
                            GcFramework.getInstance().guestBindingPhone(activity, new GCFrameworkCallback() {
                                @Override
                                public void onSuccess(String msg) {

                                }

                                @Override
                                public void onCancel(String msg) {
                                    DialogHelper.showOfflineDialog(guestTimeMsg);
                                }

                                @Override
                                public void onFailed(String msg) {
                                    DialogHelper.showOfflineDialog(guestTimeMsg);
                                }
                            });
                        } else {
                            alreadyTime_visitor += 1;
                            PreferenceHelper.getInstance(timeDetectionFile).putInt(TIME_DETECTION_VISITOR_KEY, alreadyTime_visitor);
                            final TimeDetectionTimer timer = new TimeDetectionTimer(activity, 10 * 60 * 1000, 10 * 60 * 1000, guestTimeMsg, timeDetectionFile, TIME_DETECTION_VISITOR_KEY, time);
                            timer.start();
                            GCTimeDetectionGlobalManager.getInstance().setGcTimeDetectionUtil(timer);
                        }
                    }
                } else if (isAudit) {

                } else {
                    // Reached only for users who are neither guest nor audit. When isGameTime is
                    // false, the offline dialog with offlineTimeMsg is shown at once and no timer
                    // is started.
                    if (isGameTime) {
                        long startTime = PreferenceHelper.getInstance(timeDetectionFile).getLong(TIME_KEY, 0L);

                        if (startTime > 0) {
                            // The counter is cleared when the stored start and currentTime fall on
                            // different days according to DateCompareUtil. Slots are therefore
                            // counted per day, and a first call only records the start.
                            if (DateCompareUtil.isDifferentDay(startTime, currentTime)) {
                                PreferenceHelper.getInstance(timeDetectionFile).putLong(TIME_KEY, currentTime);
                                PreferenceHelper.getInstance(timeDetectionFile).remove(TIME_DETECTION_KEY);
                            }
                        } else {
                            PreferenceHelper.getInstance(timeDetectionFile).putLong(TIME_KEY, currentTime);
                        }

                        // nonageTime / 10 slots are allowed, truncated. For nonageTime 90 that is
                        // 9: a stored count of 9 shows the limit dialog, while a lower count is
                        // incremented and a new timer started.
                        int time = nonageTime / 10;
                        alreadyTime = PreferenceHelper.getInstance(timeDetectionFile).getInt(TIME_DETECTION_KEY, 0);
                        System.out.println("alreadyTime:" + alreadyTime);
                        if (alreadyTime >= time) {
                            DialogHelper.showOfflineDialog(limitTimeMsg);
                        } else {
                            alreadyTime += 1;
                            PreferenceHelper.getInstance(timeDetectionFile).putInt(TIME_DETECTION_KEY, alreadyTime);
                            final TimeDetectionTimer timer = new TimeDetectionTimer(activity, 10 * 60 * 1000, 10 * 60 * 1000, limitTimeMsg, timeDetectionFile, TIME_DETECTION_KEY, time);
                            timer.start();
                            GCTimeDetectionGlobalManager.getInstance().setGcTimeDetectionUtil(timer);

                            // Fallbacks used only when offlineTime is null.
                            String hour = "22";
                            String minute = "0";

                            if (offlineTime != null) {
                                // Splitting "21:30:00" gives hour 21 and minute 30. A value with
                                // no colon throws ArrayIndexOutOfBoundsException, and a
                                // non-numeric part throws NumberFormatException. Either way the
                                // timer has already started and the outer catch shows the error
                                // toast.
                                hour = offlineTime.split(":")[0];
                                minute = offlineTime.split(":")[1];
                            }

                            // Reminder id 0 is the same id cancelled at the top. It is scheduled
                            // only on the path where play is allowed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                TimeReminderScheduler.scheduleReminder(activity, 0, Integer.parseInt(hour), Integer.parseInt(minute), 0, 0, offlineTimeMsg, 0);
                            } else {
                                TimeReminderSchedulerLegacy.scheduleReminder(activity, 0, Integer.parseInt(hour), Integer.parseInt(minute), 0, 0, offlineTimeMsg, 0);
                            }
                        }
                    } else {
                        DialogHelper.showOfflineDialog(offlineTimeMsg);
                    }
                }

            } catch (Exception ex) {
                // Any parse, preference or scheduling failure above shows the configured
                // ANTIADDICTION_ERROR text. No offline dialog is shown in that case.
                Toast.makeText(activity, ConfigManager.getInstance().getValue(ConfigKeys.ANTIADDICTION_ERROR), Toast.LENGTH_LONG).show();
            }

        } else {
            // An empty result is treated as a refusal: the offline dialog is shown with a null
            // message.
            DialogHelper.showOfflineDialog(null);
        }
    }
}

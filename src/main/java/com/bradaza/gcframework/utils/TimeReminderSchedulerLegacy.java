package com.bradaza.gcframework.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bradaza.gcframework.helper.DialogHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The same reminders as TimeReminderScheduler for systems before API 24, posted to a Handler on
 * the main looper.
 */
public class TimeReminderSchedulerLegacy {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<Integer, Runnable> reminders = new HashMap<>();

    /**
     * Schedules the reminder at hour:minute:second.millisecond, dayOffset days after today. A
     * time already past goes off at once.
     */
    public static synchronized void scheduleReminder(Context context, final int id, int hour, int minute, int second,
                                                     int millisecond, final String message, int dayOffset) {
        cancelReminder(context, id);
        Runnable reminder = new Runnable() {
            @Override
            public void run() {
                synchronized (TimeReminderSchedulerLegacy.class) {
                    reminders.remove(id);
                }
                DialogHelper.showOfflineDialog(message);
            }
        };
        reminders.put(id, reminder);
        long delay = triggerAt(hour, minute, second, millisecond, dayOffset) - System.currentTimeMillis();
        handler.postDelayed(reminder, delay);
    }

    /**
     * Cancels the reminder with this id, if one is pending.
     */
    public static synchronized void cancelReminder(Context context, int id) {
        Runnable reminder = reminders.remove(id);
        if (reminder != null) {
            handler.removeCallbacks(reminder);
        }
    }

    /**
     * The wall-clock time in milliseconds of hour:minute:second.millisecond, dayOffset days after
     * today, in the default time zone.
     */
    static long triggerAt(int hour, int minute, int second, int millisecond, int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar.getTimeInMillis();
    }
}

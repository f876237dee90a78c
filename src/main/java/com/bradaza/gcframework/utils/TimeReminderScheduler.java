package com.bradaza.gcframework.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.bradaza.gcframework.helper.DialogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the offline dialog at a clock time through AlarmManager (API 24+). Each reminder has an
 * id; scheduling an id again replaces its earlier reminder.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class TimeReminderScheduler {

    private static final Map<Integer, AlarmManager.OnAlarmListener> listeners = new HashMap<>();

    /**
     * Schedules the reminder at hour:minute:second.millisecond, dayOffset days after today. A
     * time already past goes off at once. The listener runs on the main looper.
     */
    public static synchronized void scheduleReminder(Context context, final int id, int hour, int minute, int second,
                                                     int millisecond, final String message, int dayOffset) {
        cancelReminder(context, id);
        AlarmManager.OnAlarmListener listener = new AlarmManager.OnAlarmListener() {
            @Override
            public void onAlarm() {
                synchronized (TimeReminderScheduler.class) {
                    listeners.remove(id);
                }
                DialogHelper.showOfflineDialog(message);
            }
        };
        listeners.put(id, listener);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                TimeReminderSchedulerLegacy.triggerAt(hour, minute, second, millisecond, dayOffset),
                "gc_reminder_" + id, listener, null);
    }

    /**
     * Cancels the reminder with this id, if one is pending.
     */
    public static synchronized void cancelReminder(Context context, int id) {
        AlarmManager.OnAlarmListener listener = listeners.remove(id);
        if (listener != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(listener);
        }
    }
}

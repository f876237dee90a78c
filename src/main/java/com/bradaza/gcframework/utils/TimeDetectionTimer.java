package com.bradaza.gcframework.utils;

import android.app.Activity;
import android.os.CountDownTimer;

import com.bradaza.gcframework.helper.DialogHelper;

/**
 * Counts play time in slots. When a slot ends and the slots stored under key in the preference
 * file have reached the quota, the offline dialog opens with msg; otherwise one more slot is
 * counted and the timer starts again.
 */
public class TimeDetectionTimer extends CountDownTimer {

    private final Activity activity;
    private final String msg;
    private final String preferenceFile;
    private final String key;
    private final int quota;

    public TimeDetectionTimer(Activity activity, long millisInFuture, long countDownInterval, String msg,
                              String preferenceFile, String key, int quota) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.msg = msg;
        this.preferenceFile = preferenceFile;
        this.key = key;
        this.quota = quota;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        GCLogUtil.debug("time detection:", millisUntilFinished);
    }

    @Override
    public void onFinish() {
        int already = PreferenceHelper.getInstance(preferenceFile).getInt(key, 0);
        if (already >= quota) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showOfflineDialog(msg);
                }
            });
        } else {
            PreferenceHelper.getInstance(preferenceFile).putInt(key, already + 1);
            start();
        }
    }
}

/*
 * Advances the splash one step per run. It shows the next queued logo and reposts itself for that
 * logo's duration, or calls the completion callback once the queue is empty.
 */
package com.bradaza.gcframework.helper;

import android.os.Handler;

class SplashTask implements  Runnable {
    final GcSplashHelper helper;
    final GcSplashHelper.GcSplashCompleteCallback callback;

    SplashTask(GcSplashHelper helper, GcSplashHelper.GcSplashCompleteCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The index moves before the empty check, so on the final run it points past the last
        // duration, but it is not read then.
        helper.index++;
        if (helper.bitmaps.isEmpty()) {
            callback.onFinished();
        } else {
            helper.logoView.setImageBitmap(helper.bitmaps.poll());
            new Handler().postDelayed(this, helper.durations.get(helper.index));
        }
    }
}

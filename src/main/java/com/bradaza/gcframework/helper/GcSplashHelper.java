/*
 * Plays a sequence of full-screen splash logos. show reads the logo list from the global config
 * and opens a full-screen dialog that holds one ImageView. It decodes each listed asset along with
 * its display time, shows the first logo and schedules SplashTask. SplashTask steps through the
 * remaining logos on a Handler of the calling thread and then calls the completion callback. The
 * bitmap queue, durations, image view and index are package fields so that SplashTask can drive
 * them. The dialog stays up until dismiss is called.
 */
package com.bradaza.gcframework.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GcSplashHelper
{
    /**
     * Logos still to show. show polls the first one before scheduling, and each SplashTask run
     * polls one more.
     */
    Queue<Bitmap> bitmaps;
    /**
     * Display times in milliseconds, one per queued logo and in the same order, read by position
     * through index.
     */
    List<Long> durations;
    ImageView logoView;
    private AlertDialog dialog;
    private Activity activity;
    /**
     * Position in durations of the logo on screen now; reset to zero at each show.
     */
    int index = 0;
    private int logoViewId;
    /**
     * Created on first use without any locking.
     */
    protected static GcSplashHelper instance;

    public static GcSplashHelper getInstance() {
        if (instance == null) {
            instance = new GcSplashHelper();
        }
        return instance;
    }

    public void show(Activity activity, GcSplashCompleteCallback callback) {
        List<JsonObject> logoArray = new ArrayList<>();
        // A missing logo array gives an empty list, which leads to an immediate onFinished.
        JsonArray globalLogoArray = GCGlobalConfig.getInstance().getLogoArray();
        if (globalLogoArray != null) {
            for (int i = 0; i < globalLogoArray.size(); i++) {
                logoArray.add(globalLogoArray.get(i).getAsJsonObject());
            }
        }

        if (activity != null && !activity.isFinishing()) {
            index = 0;
            this.activity = activity;
            dialog = new AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();

            // If show throws, the callback still runs, and the method returns before any layout or
            // logo work.
            try {
                dialog.show();
            } catch (Exception e) {
                callback.onFinished();
                GCLogUtil.error(ConfigFlags.LOG_TAG, e);
                return;
            }

            dialog.setCancelable(false);
            dialog.setOwnerActivity(activity);

            Window window = dialog.getWindow();
            View view = createLayout(this.activity);
            window.setContentView(view);
            // logoViewId is assigned inside createLayout, so that call must come before this lookup.
            logoView = window.findViewById(logoViewId);

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The screen width and height are passed in, but loadLogos keeps each bitmap at its
            // own size.
            bitmaps = loadLogos(activity, logoArray, dm.widthPixels, dm.heightPixels);
            if (bitmaps.isEmpty()) {
                callback.onFinished();
            } else {
                logoView.setImageBitmap(bitmaps.poll());
                // Example: logos with logoTime 2 and 3 give durations 2000 and 3000. The first
                // logo shows for 2000 ms. SplashTask then moves index to 1 and shows the second
                // for 3000 ms. On its next run it finds the queue empty and calls onFinished.
                new Handler().postDelayed(new SplashTask(this, callback), durations.get(index));
            }

        } else {
            callback.onFinished();
        }
    }

    private Queue<Bitmap> loadLogos(Context context, List<JsonObject> logoArray, int deviceWidth, int deviceHeight) {
        Queue<Bitmap> queue = new LinkedList<>();
        durations = new ArrayList<>();
        for (int i = 0; i < logoArray.size(); i++) {
            Bitmap bitmap;
            try {
                // Any of these can end in the catch below: a missing or non-string key, a missing
                // asset, or a null bitmap from a failed decode. The logo is then skipped and
                // logged.
                String logoName = logoArray.get(i).get("logoName").getAsString();
                try (InputStream in = context.getAssets().open(logoName)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                int logoTime = logoArray.get(i).get("logoTime").getAsInt();
                // Queued before its duration, so a logo that fails here adds neither.
                queue.add(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true));
                // logoTime is in seconds. Multiplying by 1000L does the product in long
                // arithmetic.
                durations.add(logoTime * 1000L);
            } catch (Exception ex) {
                GCLogUtil.error(ConfigFlags.LOG_TAG, ex);
            }
        }
        return queue;
    }

    public void dismiss()
    {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @SuppressLint("ResourceType")
    private LinearLayout createLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

        ImageView splashImageView = new ImageView(activity);
        // The generated ID is kept in a field because show looks the view up by it after
        // setContentView.
        logoViewId = View.generateViewId();
        splashImageView.setId(logoViewId);
        splashImageView.setLayoutParams(params);

        layout.addView(splashImageView);

        return layout;
    }

    public interface GcSplashCompleteCallback {
        void onFinished();
    }
}

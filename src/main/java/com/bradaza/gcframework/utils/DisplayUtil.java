package com.bradaza.gcframework.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * Screen sizes and unit conversion.
 */
public class DisplayUtil {

    /**
     * dp to whole pixels at the context's screen density, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The full screen size in pixels as "WxH", system bars included, e.g. "1080x2340".
     */
    public static String getResolution() {
        Context context = GCGlobalConfig.getInstance().getActivityContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}

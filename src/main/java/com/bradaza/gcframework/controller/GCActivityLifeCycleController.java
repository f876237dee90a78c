/*
 * Relays each Android Activity lifecycle callback to every channel adapter in the global channel
 * map. Each channel receives the activity context stored in GCGlobalConfig, not an activity held
 * by this controller. The map reference is read once, in the constructor. If it is null or empty
 * then, every callback prints an error tagged with its own message id and forwards nothing.
 * Activity results and new intents also reach a share module singleton through reflection.
 * Permission results first go to GCPermissionUtil's handler and then to the channels.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.config.ActivityLifeCycleMessageIds;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigManager;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.GCPermissionUtil;
import com.bradaza.gcframework.utils.ErrorFormatter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class GCActivityLifeCycleController extends GCBaseController {

    /**
     * Channels keyed by name. The empty HashMap is replaced in the constructor by whatever
     * GCGlobalConfig returns, which may be null, so every callback checks for null before
     * iterating.
     */
    Map<String, GCChannelBaseAccess> gcChannelBaseList = new HashMap<>();
    String channelName = null;

    public GCActivityLifeCycleController() {
        gcChannelBaseList = GCGlobalConfig.getInstance().getGCChannelBaseAccessList();
    }

    /**
     * Every channel gets the same requestCode, resultCode and data, in HashMap iteration order,
     * which has no fixed sequence. The loop is outside the try, so a channel that throws ends the
     * method before the share module is called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (gcChannelBaseList != null && gcChannelBaseList.size() > 0) {
            for (GCChannelBaseAccess gcChannelBase : gcChannelBaseList.values()) {
                gcChannelBase.onActivityResult(GCGlobalConfig.getInstance().getActivityContext(), requestCode, resultCode, data);
            }
        } else {
            ErrorFormatter.printError(ActivityLifeCycleMessageIds.ON_ACTIVITY_RESULT, ConfigManager.getInstance().getValue(ConfigKeys.NO_CHANNEL));
        }

        // Forward to the optional share module, if it is present
        try {
            // These types must match the share module's onActivityResult(Activity, int, int,
            // Intent) exactly, or getMethod fails. The int arguments are autoboxed into the Object
            // array and unboxed again by invoke.
            Class[] paramTypes = {Activity.class, int.class, int.class, Intent.class};
            Object[] argsObject = {GCGlobalConfig.getInstance().getActivityContext(), requestCode, resultCode, data};
            // The class is looked up by name, so there is no compile-time dependency on it. If it
            // is absent, a missing method is reported, or its handler throws (wrapped in
            // InvocationTargetException), the empty catch swallows it and the method returns
            // normally.
            Class clazz = Class.forName("com.bradaza.share.GCSDKShare");
            Method methodInstance = clazz.getMethod("getInstance");
            // getInstance is static, so invoke is given a null receiver.
            Object objectInstance = methodInstance.invoke(null);
            Method method = objectInstance.getClass().getMethod("onActivityResult", paramTypes);
            method.invoke(objectInstance, argsObject);
        } catch (Exception ex) {
        }
    }

    /**
     * The API 19 requirement is a lint contract for callers. The body forwards onCreate to each
     * channel in the same way as the other callbacks.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onCreate() {
        if (gcChannelBaseList != null && gcChannelBaseList.size() > 0) {
            for (GCChannelBaseAccess gcChannelBase : gcChannelBaseList.values()) {
                gcChannelBase.onCreate(GCGlobalConfig.getInstance().getActivityContext());
            }
        } else {
            ErrorFormatter.printError(ActivityLifeCycleMessageIds.ON_CREATE, ConfigManager.getInstance().getValue(ConfigKeys.NO_CHANNEL));
        }
    }

    /**
     * Nothing is removed from the map here, so the same channel instances keep receiving any later
     * callbacks made through this controller.
     */
    public void onDestroy() {
        if (gcChannelBaseList != null && gcChannelBaseList.size() > 0) {
            for (GCChannelBaseAccess gcChannelBase : gcChannelBaseList.values()) {
                gcChannelBase.onDestroy(GCGlobalConfig.getInstance().getActivityContext());
            }
        } else {
            ErrorFormatter.printError(ActivityLifeCycleMessageIds.ON_DESTROY, ConfigManager.getInstance().getValue(ConfigKeys.NO_CHANNEL));
        }
    }

    public void onNewIntent(Intent intent) {
        if (gcChannelBaseList != null && gcChannelBaseList.size() > 0) {
            for (GCChannelBaseAccess gcChannelBase : gcChannelBaseList.values()) {
                gcChannelBase.onNewIntent(GCGlobalConfig.getInstance().getActivityContext(), intent);
            }
        } else {
            ErrorFormatter.printError(ActivityLifeCycleMessageIds.ON_NEW_INTENT, ConfigManager.getInstance().getValue(ConfigKeys.NO_CHANNEL));
        }
        // Forward to the optional share module, if it is present
        try {
            // The share module's onNewIntent must take exactly (Activity, Intent). Otherwise
            // NoSuchMethodException is thrown and swallowed like any other failure in this block.
            Class[] paramTypes = {Activity.class, Intent.class};
            Object[] argsObject = {GCGlobalConfig.getInstance().getActivityContext(), intent};
            Class clazz = Class.forName("com.bradaza.share.GCSDKShare");
            Method methodInstance = clazz.getMethod("getInstance");
            Object objectInstance = methodInstance.invoke(null);
            Method method = objectInstance.getClass().getMethod("onNewIntent", paramTypes);
            method.invoke(objectInstance, argsObject);
        } catch (Exception ex) {
        }

    }

    public void onPause() {
        if (gcChannelBaseList != null && gcChannelBaseList.size() > 0) {
            for (GCChannelBaseAccess gcChannelBase : gcChannelBaseList.values()) {
                gcChannelBase.onPause(GCGlobalConfig.getInstance().getActivityContext());
            }
        } else {
            ErrorFormatter.printError(ActivityLifeCycleMessageIds.ON_PAUSE, ConfigManager.getInstance().getValue(ConfigKeys.NO_CHANNEL));
        }
    }

    /**
     * The permission handler runs before the channels see the result, and only when requestCode
     * equals GCPermissionUtil.REQUEST_CODE. Channels are notified for every request code, the
     * framework's own included.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        GCLogUtil.debug("onRequestPermissionsResult requestCode:" + requestCode);
        if (GCPermissionUtil.REQUEST_CODE == requestCode) {
            GCPermissionUtil.permissionHandler.handle(GCGlobalConfig.getInstance().getActivityContext());
        }
        if (gcChannelBaseList != null && gcChannelBaseList.size() > 0) {
            for (GCChannelBaseAccess gcChannelBase : gcChannelBaseList.values()) {
                gcChannelBase.onRequestPermissionsResult(GCGlobalConfig.getInstance().getActivityContext(), requestCode, permissions, grantResults);
            }
        } else {
            ErrorFormatter.printError(ActivityLifeCycleMessageIds.ON_REQUEST_PERMISSIONS_RESULT, ConfigManager.getInstance().getValue(ConfigKeys.NO_CHANNEL));
        }
    }

    public void onRestart() {
        if (gcChannelBaseList != null && gcChannelBaseList.size() > 0) {
            for (GCChannelBaseAccess gcChannelBase : gcChannelBaseList.values()) {
                gcChannelBase.onRestart(GCGlobalConfig.getInstance().getActivityContext());
            }
        } else {
            ErrorFormatter.printError(ActivityLifeCycleMessageIds.ON_RESTART, ConfigManager.getInstance().getValue(ConfigKeys.NO_CHANNEL));
        }
    }

    public void onResume() {
        if (gcChannelBaseList != null && gcChannelBaseList.size() > 0) {
            for (GCChannelBaseAccess gcChannelBase : gcChannelBaseList.values()) {
                gcChannelBase.onResume(GCGlobalConfig.getInstance().getActivityContext());
            }
        } else {
            ErrorFormatter.printError(ActivityLifeCycleMessageIds.ON_RESUME, ConfigManager.getInstance().getValue(ConfigKeys.NO_CHANNEL));
        }
    }

    public void onStart() {
        if (gcChannelBaseList != null && gcChannelBaseList.size() > 0) {
            for (GCChannelBaseAccess gcChannelBase : gcChannelBaseList.values()) {
                gcChannelBase.onStart(GCGlobalConfig.getInstance().getActivityContext());
            }
        } else {
            ErrorFormatter.printError(ActivityLifeCycleMessageIds.ON_START, ConfigManager.getInstance().getValue(ConfigKeys.NO_CHANNEL));
        }
    }

    public void onStop() {
        if (gcChannelBaseList != null && gcChannelBaseList.size() > 0) {
            for (GCChannelBaseAccess gcChannelBase : gcChannelBaseList.values()) {
                gcChannelBase.onStop(GCGlobalConfig.getInstance().getActivityContext());
            }
        } else {
            ErrorFormatter.printError(ActivityLifeCycleMessageIds.ON_STOP, ConfigManager.getInstance().getValue(ConfigKeys.NO_CHANNEL));
        }
    }
}

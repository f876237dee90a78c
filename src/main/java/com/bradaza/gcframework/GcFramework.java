/*
 * Serves as the game's single entry point to the channel plug-in. The private constructor creates
 * the one GCChannelAccess, keys it by its channel type, publishes that map to GCGlobalConfig and
 * only then builds the lifecycle controller. Each sdk* call loops over the map and adapts the
 * channel's callback to the game's GCFrameworkCallback; login also stores the openid, the token
 * and the logged-in flag in the global singletons. sdkInit must finish before login. It posts the
 * init request, starts the background work, shows the splash on the main thread and then
 * initialises each channel.
 */
package com.bradaza.gcframework;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bradaza.gcframework.bean.GCSdkConfigBean;
import com.bradaza.gcframework.callback.GCChannelCallback;
import com.bradaza.gcframework.callback.GCChannelLoginCallback;
import com.bradaza.gcframework.callback.GCChannelLogoutCalback;
import com.bradaza.gcframework.callback.GCChannelPayCallback;
import com.bradaza.gcframework.callback.GCFrameworkCallback;
import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.controller.GCActivityLifeCycleController;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.helper.GcSplashHelper;
import com.bradaza.gcframework.helper.GsonProvider;
import com.bradaza.gcframework.helper.HostUrls;
import com.bradaza.gcframework.helper.HttpClient;
import com.bradaza.gcframework.helper.IpResolver;
import com.bradaza.gcframework.upload.SendLogsTask;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.GCThreadUtil;
import com.bradaza.gcframework.utils.TimeUtil;
import com.bradaza.qipa.GCChannelAccess;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's facade for the game. It hosts the channel plug-in: it creates it, registers it in
 * GCGlobalConfig and hands every SDK call and lifecycle callback on to it.
 */
public class GcFramework {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static GcFramework instance;

    /**
     * Keyed by getChannelType. The constructor puts exactly one entry here, so each loop below
     * runs once.
     */
    private final Map<String, GCChannelBaseAccess> channels = new HashMap<>();
    private final GCActivityLifeCycleController lifeCycleController;
    /**
     * Bound to the main looper, so posted work such as the splash and the binding results runs on
     * the UI thread, whichever thread the HTTP callback used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GcFramework() {
        GCChannelBaseAccess channel = new GCChannelAccess();
        channels.put(channel.getChannelType(), channel);
        GCGlobalConfig.getInstance().setGCChannelBaseAccessList(channels);
        // The controller reads the channel map once, so it is built after the map is set.
        lifeCycleController = new GCActivityLifeCycleController();
    }

    /**
     * Synchronized so that two threads calling first at the same time cannot build two frameworks
     * and two channel objects.
     */
    public static synchronized GcFramework getInstance() {
        if (instance == null) {
            instance = new GcFramework();
        }
        return instance;
    }

    /**
     * Fetches the SDK config, starts the background lookups and the log sweep, shows the logo
     * splash and then initialises each channel with the bundled channel config.
     */
    public void sdkInit(final Activity activity, final GCFrameworkCallback callback) {
        GCGlobalConfig.getInstance().setActivityContext(activity);
        // Records the start time before the network call, so the value is set even if the config
        // request fails.
        GCGlobalUser.getInstance().setGcStartGameTime(TimeUtil.getNowMillis());
        JsonObject params = new JsonObject();
        params.addProperty("gameId", GCGlobalConfig.getInstance().getGameId());
        params.addProperty("channelId", GCGlobalConfig.getInstance().getChannelId());
        // The body is the JSON {"gameId":…,"channelId":…} encoded as UTF-8, with both values taken
        // from GCGlobalConfig.
        HttpClient.getInstance().postAsync(HostUrls.initUrl, params.toString().getBytes(StandardCharsets.UTF_8), "", false,
                new GCHttpResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // A parse error is only logged. The stored config then keeps whatever
                            // value it had, and init carries on below.
                            GCGlobalConfig.getInstance().setGCSdkConfigBean(GsonProvider.getGson().fromJson(result, GCSdkConfigBean.class));
                        } catch (Exception e) {
                            GCLogUtil.error(ConfigFlags.LOG_TAG, e);
                        }
                        // Both success and failure lead to afterConfig, so a failed or unreadable
                        // config never stops channel init.
                        afterConfig(activity, callback);
                    }

                    @Override
                    public void onFailed(String error) {
                        GCLogUtil.error(ConfigFlags.LOG_TAG, error);
                        afterConfig(activity, callback);
                    }
                });
    }

    private void afterConfig(final Activity activity, final GCFrameworkCallback callback) {
        try {
            // A failure in the lookup is logged and swallowed, so the steps after it still run.
            IpResolver.startLookup();
        } catch (Exception e) {
            GCLogUtil.error(ConfigFlags.LOG_TAG, e);
        }
        // Runs the pending-log upload on the thread helper and does not wait for it.
        GCThreadUtil.execute(1, new SendLogsTask());
        // Posted to the main handler because the HTTP callback that reaches this method may not
        // run on the UI thread, and the splash needs it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GcSplashHelper.getInstance().show(activity, new GcSplashHelper.GcSplashCompleteCallback() {
                    @Override
                    public void onFinished() {
                        GcSplashHelper.getInstance().dismiss();
                        // String.valueOf turns a missing config into "null" rather than passing
                        // null to the channel.
                        String channelConfig = String.valueOf(GCGlobalConfig.getInstance().getChannelConfig());
                        // Channel init starts only after the splash finishes. With several
                        // channels, the game's callback would be called once for each of them.
                        for (GCChannelBaseAccess channel : channels.values()) {
                            channel.channelInit(activity, channelConfig, new GCChannelCallback() {
                                @Override
                                public void onSuccess(String msg) {
                                    // The init flag is set only on success. A failed channel init
                                    // leaves it unchanged and just reports the failure.
                                    GCGlobalConfig.getInstance().setIsInitStatus(true);
                                    callback.onSuccess(msg);
                                }

                                @Override
                                public void onFailed(String msg) {
                                    callback.onFailed(msg);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    public void sdkLogin(Activity activity, final GCFrameworkCallback callback) {
        for (GCChannelBaseAccess channel : channels.values()) {
            channel.channelLogin(activity, new GCChannelLoginCallback() {
                @Override
                public void onSuccess(String userId, String token, String json) {
                    // When the channel gives no token, it is read from the login JSON; for
                    // example, {"token":"abc"} gives "abc". If the JSON has no token key, get
                    // returns null and the next call throws.
                    if (token == null) {
                        token = GsonProvider.getGson().fromJson(json, JsonObject.class).get("token").getAsString();
                    }
                    GCGlobalUser.getInstance().setGcOpenid(userId);
                    GCGlobalUser.getInstance().setGcToken(token);
                    GCGlobalGame.getInstance().setIsLogin(true);
                    // The game receives the channel's raw JSON, not userId or token, which are
                    // kept only in GCGlobalUser.
                    callback.onSuccess(json);
                }

                @Override
                public void onFailed(String msg) {
                    callback.onFailed(msg);
                }
            });
        }
    }

    public void sdkLogout(Activity activity, String args, GCFrameworkCallback callback) {
        for (GCChannelBaseAccess channel : channels.values()) {
            // The adapter maps the channel's success and failure directly, so a logout never
            // reaches the game's onCancel.
            channel.channelLogout(activity, logoutCallback(callback));
        }
    }

    /**
     * The back key: submits the role data as "exit", then asks the channel to exit. Confirm
     * reaches onSuccess, cancel onFailed.
     */
    public void sdkDeviceLogout(Activity activity, String roleJson, GCFrameworkCallback callback) {
        for (GCChannelBaseAccess channel : channels.values()) {
            // The role data is submitted as "exit" before the exit dialog, so it is sent even if
            // the player then cancels.
            channel.channelSubmitExtendData("exit", roleJson);
            channel.channelExit(activity, logoutCallback(callback));
        }
    }

    /**
     * payJson holds gcOrderId, productType, productDesc, price (fen), productName, productId and
     * orderNo. A paid order reaches onSuccess with its order id.
     */
    public void sdkPay(Activity activity, String payJson, final GCFrameworkCallback callback) {
        // Every key is read with get(...).getAs*, so a missing key throws before any channel is
        // called. price must be numeric and is read with getAsInt.
        JsonObject pay = GsonProvider.getGson().fromJson(payJson, JsonObject.class);
        for (GCChannelBaseAccess channel : channels.values()) {
            channel.channelPayment(activity, pay.get("gcOrderId").getAsString(), pay.get("productType").getAsString(),
                    pay.get("productDesc").getAsString(), pay.get("price").getAsInt(), pay.get("productName").getAsString(),
                    pay.get("productId").getAsString(), pay.get("orderNo").getAsString(), new GCChannelPayCallback() {
                        @Override
                        public void onSuccess(String orderId, String msg) {
                            GCLogUtil.debug(msg);
                            // Only the order id reaches the game. The channel's message is just
                            // logged at debug level.
                            callback.onSuccess(orderId);
                        }

                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }
                    });
        }
    }

    public void sdkSubmitExtendData(String dataType, String json) {
        for (GCChannelBaseAccess channel : channels.values()) {
            channel.channelSubmitExtendData(dataType, json);
        }
    }

    public void sdkOpenForum(Activity activity) {
        for (GCChannelBaseAccess channel : channels.values()) {
            channel.openForum(activity);
        }
    }

    public void sdkSetFloatLogoutCallback(GCFrameworkCallback callback) {
        for (GCChannelBaseAccess channel : channels.values()) {
            // Uses the same adapter as logout, so a logout from the floating window arrives as the
            // game's onSuccess or onFailed.
            channel.channelSetFloatLogoutCallback(logoutCallback(callback));
        }
    }

    /**
     * Posts the guest's openid and token to the binding URL.
     */
    public void guestBindingPhone(Activity activity, final GCFrameworkCallback callback) {
        JsonObject params = new JsonObject();
        params.addProperty("openid", GCGlobalUser.getInstance().getGcOpenid());
        params.addProperty("token", GCGlobalUser.getInstance().getGcToken());
        HttpClient.getInstance().postAsync(HostUrls.bindingUrl, params.toString().getBytes(StandardCharsets.UTF_8), "", false,
                new GCHttpResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Both outcomes are sent through onMain, so the game's callback runs on
                        // the UI thread.
                        onMain(callback, true, result);
                    }

                    @Override
                    public void onFailed(String error) {
                        onMain(callback, false, error);
                    }
                });
    }

    /**
     * Moves a result onto the main thread through mainHandler. The capture is final, so the values
     * cannot change between the post and the run.
     */
    private void onMain(final GCFrameworkCallback callback, final boolean success, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(msg);
                } else {
                    callback.onFailed(msg);
                }
            }
        });
    }

    /**
     * Adapts the channel's two-way logout callback to the game's callback. onCancel is never
     * called from here.
     */
    private static GCChannelLogoutCalback logoutCallback(final GCFrameworkCallback callback) {
        return new GCChannelLogoutCalback() {
            @Override
            public void onSuccess(String msg) {
                callback.onSuccess(msg);
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }
        };
    }

    public void sdkOnCreate(Activity activity) {
        // The activity is stored before the controller's create step runs. Every lifecycle method
        // here reaches the channels through the controller, not by looping over the map.
        GCGlobalConfig.getInstance().setActivityContext(activity);
        lifeCycleController.onCreate();
    }

    public void sdkOnStart(Activity activity) {
        lifeCycleController.onStart();
    }

    public void sdkOnRestart(Activity activity) {
        lifeCycleController.onRestart();
    }

    public void sdkOnResume(Activity activity) {
        lifeCycleController.onResume();
    }

    public void sdkOnPause(Activity activity) {
        lifeCycleController.onPause();
    }

    public void sdkOnStop(Activity activity) {
        lifeCycleController.onStop();
    }

    public void sdkOnDestroy(Activity activity) {
        lifeCycleController.onDestroy();
    }

    public void sdkOnNewIntent(Intent intent) {
        lifeCycleController.onNewIntent(intent);
    }

    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
        lifeCycleController.onActivityResult(requestCode, resultCode, data);
    }

    public void sdkOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        lifeCycleController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

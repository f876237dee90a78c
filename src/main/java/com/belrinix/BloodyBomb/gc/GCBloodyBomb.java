/*
 * Starts the game and connects it to the channel SDK. On create, it reads the channel id,
 * registers the activity with GcFramework, starts TalkingData and asks Helper to check
 * permissions. When the permissions succeed, requestPermissionsSuccess initialises the SDK, and
 * login starts only from init's success callback. Each lifecycle callback calls super first and
 * then the matching GcFramework method; resume and pause also go to TalkingData. Both permission
 * results and the return from the settings page go back to Helper, so the permission check can run
 * again.
 */
package com.belrinix.BloodyBomb.gc;

import android.content.Intent;
import android.os.Bundle;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.callback.GCFrameworkCallback;
import com.bradaza.gcframework.global.GCGlobalConfig;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's launcher Activity: shows the engine's view, asks for the permissions it needs, then
 * initialises the SDK and logs the player in. Every lifecycle callback is handed to GcFramework.
 */
public class GCBloodyBomb extends Cocos2dxActivity implements PermissionInterface {

    private static final String TAG = "GCBloodyBomb";

    /** The channel id from the bundled SDK config. */
    public static String channelId;
    /** What the channel's login answered. */
    public static String callbackdata;

    private Helper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the static is set before TalkingData.init below takes it
        // as its channel argument.
        channelId = GCGlobalConfig.getInstance().getChannelId();
        super.onCreate(savedInstanceState);
        // Stores this activity in GCGlobalConfig and runs the lifecycle controller's create step.
        // The SDK itself is not initialised until requestPermissionsSuccess.
        GcFramework.getInstance().sdkOnCreate(this);
        TalkingData.getInstance().init(this, getString(R.string.td_app_id), channelId);
        helper = new Helper(this);
        // The activity is passed as the PermissionInterface that Helper reports to.
        // requestPermissionsSuccess is the path that continues startup, so without granted
        // permissions sdkInit is never reached.
        helper.checkRequiredPermission(this);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Replaces the engine's default GL view with LuaGLSurfaceView.
        return new LuaGLSurfaceView(this);
    }

    @Override
    public void requestPermissionsSuccess() {
        // Login is nested in init's onSuccess, so it cannot start before a channel has
        // initialised. GcFramework calls onSuccess once for each channel that succeeds, so one
        // channel means one login.
        GcFramework.getInstance().sdkInit(this, new GCFrameworkCallback() {
            @Override
            public void onSuccess(String msg) {
                LogUtil.i(TAG, "sdkInit: " + msg);
                GcFramework.getInstance().sdkLogin(GCBloodyBomb.this, new GCFrameworkCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Holds the raw login JSON that GcFramework passes on. It stays null until
                        // a login succeeds, and a later login overwrites it.
                        callbackdata = data;
                        LogUtil.i(TAG, "sdkLogin: " + data);
                    }

                    @Override
                    public void onCancel(String msg) {
                        LogUtil.i(TAG, "sdkLogin cancelled: " + msg);
                    }

                    @Override
                    public void onFailed(String msg) {
                        LogUtil.e(TAG, "sdkLogin failed: " + msg);
                    }
                });
            }

            @Override
            public void onCancel(String msg) {
                LogUtil.i(TAG, "sdkInit cancelled: " + msg);
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.e(TAG, "sdkInit failed: " + msg);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Helper sees the result before GcFramework, so its own permission flow runs first. The
        // framework still receives every request code.
        helper.requestPermissionsResult(this, requestCode, permissions, grantResults);
        GcFramework.getInstance().sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GcFramework.getInstance().sdkOnStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GcFramework.getInstance().sdkOnRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GcFramework.getInstance().sdkOnResume(this);
        TalkingData.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GcFramework.getInstance().sdkOnPause(this);
        TalkingData.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GcFramework.getInstance().sdkOnStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GcFramework.getInstance().sdkOnDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GcFramework.getInstance().sdkOnNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request code triggers a recheck. All codes, including this one, are
        // still forwarded to GcFramework below.
        if (requestCode == helper.REQUEST_PERMISSION_SETTING) {
            // Back from the app's system settings page: check the permissions again.
            helper.checkRequiredPermission(this);
        }
        GcFramework.getInstance().sdkOnActivityResult(requestCode, resultCode, data);
    }
}

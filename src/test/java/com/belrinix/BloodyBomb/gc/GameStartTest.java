/*
 * Asserts each stage of the game start on its own: application and activity creation, the
 * permission prompt and its denial paths, SDK init with splash and login, the back key and
 * lifecycle forwarding. setUp installs the local network and resets the recorded state of the SDK
 * helpers and the static callbackdata before each test, because these are static and would
 * otherwise carry over from earlier tests. The helpers answer a pending permission request the way
 * the system does, send a whole back press, and poll the main looper until a condition holds or
 * ten seconds pass.
 */
package com.belrinix.BloodyBomb.gc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bradaza.gcframework.GCApplication;
import com.bradaza.gcframework.controller.GCActivityLifeCycleController;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.helper.LocalNetwork;
import com.supersdk.application.SuperApplication;
import com.supersdk.presenter.SuperHelper;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The game's start as the program joins it: application, launcher Activity, permission prompt,
 * SDK init with splash and login, the back key and the lifecycle forwarding.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    /**
     * The two permissions the prompt asks for when neither is held. The tests grant both at once
     * or compare request sizes against this length.
     */
    private static final String[] BOTH = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        LocalNetwork.install();
        SuperHelper.resetForTest();
        TalkingDataGA.resetForTest();
        // callbackdata is static, so clearing it stops a login answer from an earlier test from
        // passing a later null or contains check.
        GCBloodyBomb.callbackdata = null;
    }

    private static String message(AlertDialog dialog) {
        // Throws when the dialog has no message view, because the cast gives null and getText then
        // fails. Use it only on text dialogs, never on the splash.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click posts its follow-up work, and idling runs it, so the next dialog or permission
        // request is visible right after this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the pending permission request the way the system does. */
    private static void answer(GCBloodyBomb game, int... results) {
        // Takes the next started-for-result intent, so each call answers exactly one pending
        // request. The results must be given in the same order as the names the request lists.
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(game).receiveResult(request, android.app.Activity.RESULT_OK, result);
    }

    /** A whole back press, down then up, as a device sends it. */
    private static void pressBack(GCBloodyBomb game) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of idle plus a 50 ms sleep, about 10 seconds. The sleep lets background
        // threads finish while idle runs what they post to the main thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test when the condition still doesn't hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startsWithApplicationViewTalkingDataAndPermissionPrompt() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GCApplication);
        assertTrue(SuperApplication.CALLS.contains("attachBaseContext"));
        assertTrue(SuperApplication.CALLS.contains("onCreate"));
        // The application passes onLowMemory on, which shows up as the last recorded call.
        RuntimeEnvironment.getApplication().onLowMemory();
        assertEquals("onLowMemory", SuperApplication.CALLS.get(SuperApplication.CALLS.size() - 1));

        GCBloodyBomb game = Robolectric.buildActivity(GCBloodyBomb.class).setup().get();
        assertTrue(game.getGLSurfaceView() instanceof LuaGLSurfaceView);
        assertEquals("1170", GCBloodyBomb.channelId);
        assertEquals("BLOODYBOMB_GC_TD", TalkingDataGA.getAppId());
        assertEquals("1170", TalkingDataGA.getChannel());
        AlertDialog prompt = latestDialog();
        assertTrue(message(prompt).startsWith("获取管理通话、存储空间权限"));
        // The prompt can't be cancelled, so the player can only answer it with its button.
        assertFalse(shadowOf(prompt).isCancelable());
    }

    @Test
    public void grantedPermissionsInitSplashChannelAndLogin() throws Exception {
        GCBloodyBomb game = Robolectric.buildActivity(GCBloodyBomb.class).setup().get();
        click(latestDialog());
        // With neither permission held, one request names both.
        assertEquals(BOTH.length, shadowOf(game).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BOTH);
        answer(game, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);

        // The SDK config arrives from the server stand-in, then the logo splash is shown.
        // The splash is the full-screen dialog with no message view.
        waitFor(() -> latestDialog().isShowing() && latestDialog().findViewById(android.R.id.message) == null);
        // This dataUrl comes from the server's config answer, which shows that the init request
        // reached the server.
        assertEquals("http://localhost:18080/data", GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl());
        // No login answer exists yet while the splash shows; it comes only after the splash ends.
        assertNull(GCBloodyBomb.callbackdata);
        // Two seconds covers the splash's logoTime of 2, so the dialog closes and init and login
        // follow.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertFalse(latestDialog().isShowing());
        assertTrue(SuperHelper.geApi().getLifecycleCalls().contains("activity_creat"));
        // Init status turns true, and the login callback JSON carries the SDK user id, which
        // GCGlobalUser also stores as the openid.
        assertTrue(GCGlobalConfig.getInstance().getIsInitStatus());
        assertTrue(GCBloodyBomb.callbackdata.contains("\"super_user_id\":\"" + SuperHelper.USER_ID + "\""));
        assertEquals(SuperHelper.USER_ID, GCGlobalUser.getInstance().getGcOpenid());
    }

    @Test
    public void deniedPermissionAsksAgainOrOpensSettingsAndChecksOnReturn() throws Exception {
        GCBloodyBomb game = Robolectric.buildActivity(GCBloodyBomb.class).setup().get();
        click(latestDialog());
        // The phone permission is denied and storage is granted, in the same order as BOTH.
        int[] phoneDenied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};

        // While a rationale should be shown, the click on the explanation dialog asks again. Once
        // it is false, the click opens the app's settings instead.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        answer(game, phoneDenied);
        assertEquals("由获取不了管理通话权限,无法正常使用。", message(latestDialog()));
        click(latestDialog());
        // The repeated request still names both permissions, not only the denied one.
        assertEquals(2, shadowOf(game).getLastRequestedPermission().requestedPermissions.length);

        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        answer(game, phoneDenied);
        click(latestDialog());
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on this app's own package.
        assertEquals("package:com.belrinix.BloodyBomb.gc", settings.getDataString());

        // Back from settings with only storage granted: the prompt asks for the phone alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Returning from settings checks the permissions again, and the new prompt asks only for
        // those still missing.
        shadowOf(game).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(message(latestDialog()).startsWith("获取管理通话权限"));
        click(latestDialog());
        // Only the phone permission is requested this time, so answer gets a single result.
        assertEquals(1, shadowOf(game).getLastRequestedPermission().requestedPermissions.length);
        answer(game, PackageManager.PERMISSION_DENIED);
        // The rationale flag is still false, so this click opens settings again, and its intent is
        // taken on the next line.
        click(latestDialog());
        settings = shadowOf(game).getNextStartedActivity();

        // Back from settings with all granted: init, splash and login follow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BOTH);
        shadowOf(game).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        waitFor(() -> {
            // Each round also moves the clock one second, so the splash time passes while the test
            // waits for the login answer.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            return GCBloodyBomb.callbackdata != null;
        });
        assertTrue(GCBloodyBomb.callbackdata.contains("\"super_user_id\":\"" + SuperHelper.USER_ID + "\""));
    }

    @Test
    public void cancelledPermissionRequestAsksAgain() {
        GCBloodyBomb game = Robolectric.buildActivity(GCBloodyBomb.class).setup().get();
        click(latestDialog());
        // An empty result array is what the system delivers for an interrupted request. The game
        // treats it as a failure and shows its general message.
        game.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("由获取不了权限,无法正常使用。", message(latestDialog()));
    }

    @Test
    public void backKeySubmitsExitTearsDownAndFinishesListedChannel() {
        GCBloodyBomb game = Robolectric.buildActivity(GCBloodyBomb.class).setup().get();
        game.getGLSurfaceView().requestFocus();
        pressBack(game);

        // With no role submitted, the exit data has an empty role type and the default role name.
        assertEquals("", SuperHelper.geApi().getLastGameInfor().getRole_type());
        assertEquals("无", SuperHelper.geApi().getLastGameInfor().getRole_name());
        assertTrue(SuperHelper.geApi().getLifecycleCalls().contains("activity_destroy"));
        assertTrue(game.isFinishing());

        // A second activity whose channelId differs from 1170 takes the other exit path. A
        // cancelled exit leaves the process alive and the activity open, while a confirmed exit
        // kills the process instead of finishing the activity.
        GCBloodyBomb other = Robolectric.buildActivity(GCBloodyBomb.class).setup().get();
        // channelId is static and set after setup, so only the back handling sees the new value.
        GCBloodyBomb.channelId = "999";
        SuperHelper.geApi().setExitCancelledForTest(true);
        pressBack(other);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(other.isFinishing());
        SuperHelper.geApi().setExitCancelledForTest(false);
        pressBack(other);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(other.isFinishing());
    }

    @Test
    public void lifecycleReachesChannelOrLogsNoChannel() {
        ActivityController<GCBloodyBomb> controller = Robolectric.buildActivity(GCBloodyBomb.class).setup();
        // Each step after setup is passed to the channel in order. The list begins with the start
        // and resume from setup, restart is followed by a new start and resume, and newIntent is
        // recorded as its own call.
        controller.pause().stop().restart().resume().newIntent(new Intent()).pause().stop().destroy();
        assertEquals(java.util.Arrays.asList("activity_start", "activity_resume", "activity_pause", "activity_stop",
                "activity_restart", "activity_start", "activity_resume", "activity_newIntent", "activity_pause",
                "activity_stop", "activity_destroy"), SuperHelper.geApi().getLifecycleCalls());

        Map channels = GCGlobalConfig.getInstance().getGCChannelBaseAccessList();
        // The map is cleared for one onResume call to trigger the no-channel log. finally puts it
        // back because GCGlobalConfig is a shared singleton that later tests still use.
        GCGlobalConfig.getInstance().setGCChannelBaseAccessList(null);
        try {
            new GCActivityLifeCycleController().onResume();
        } finally {
            GCGlobalConfig.getInstance().setGCChannelBaseAccessList(channels);
        }
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("[1004] 没有可用的渠道")));
    }

    @Test
    public void bundledConfigIsRead() {
        GCGlobalConfig config = GCGlobalConfig.getInstance();
        // initParams reads the bundled config. The channel config holds the channel_ keys and no
        // plain gameId.
        config.initParams();
        assertEquals("http://localhost:18080", config.getInitHost());
        assertEquals("http://localhost:18080/data", config.getDataHost());
        assertEquals("gc_logo.png", config.getLogoArray().get(0).getAsJsonObject().get("logoName").getAsString());
        assertEquals("2", config.getLogoArray().get(0).getAsJsonObject().get("logoTime").getAsString());
        assertEquals("9001", config.getChannelConfig().get("channel_gameID").getAsString());
        assertEquals("测试游戏", config.getChannelConfig().get("channel_gameName").getAsString());
        assertNull(config.getChannelConfig().get("gameId"));
    }

    @Test
    public void talkingDataAccountRulesAndLogLevels() throws Exception {
        // Resets the TalkingData singleton by reflection, so getInstance builds a fresh one
        // whatever earlier tests did.
        Field single = TalkingData.class.getDeclaredField("s_instance");
        single.setAccessible(true);
        single.set(null, null);
        TalkingData td = TalkingData.getInstance();
        td.setLevel(3);
        // Setting a level before any account exists records no event.
        assertTrue(TalkingDataGA.EVENTS.isEmpty());

        td.setAccount("u1", "acc", TDGAAccount.AccountType.ANONYMOUS);
        td.setAccount("u2", "acc2");
        td.setLevel(5);
        td.setGender(TDGAAccount.Gender.MALE);
        td.onReward(100, "gift");
        td.onPurchase("sword", 2, 10);
        td.onBegin("m1");
        td.onFailed("m1", "lost");
        // Events are cleared here, so only what onResume sends is checked: the later account u2
        // with the registered type, since its setAccount gave no type, plus the level and gender
        // set after it.
        TalkingDataGA.EVENTS.clear();
        td.onResume(Robolectric.buildActivity(android.app.Activity.class).get());
        assertTrue(TalkingDataGA.EVENTS.contains("TDGAAccount.setAccountType(u2,REGISTERED)"));
        assertEquals(5, TDGAAccount.getCurrentAccount().getLevel());
        assertEquals(TDGAAccount.Gender.MALE, TDGAAccount.getCurrentAccount().getGender());

        ShadowLog.clear();
        // At level 3 the info call is dropped and the warn call is logged. The setLevel(6) after
        // them doesn't change what they already logged.
        LogUtil.setLevel(3);
        LogUtil.i("lvl", "info");
        LogUtil.w("lvl", "warn");
        LogUtil.setLevel(6);
        assertEquals(1, ShadowLog.getLogsForTag("lvl").size());
        assertEquals("warn", ShadowLog.getLogsForTag("lvl").get(0).msg);
    }
}

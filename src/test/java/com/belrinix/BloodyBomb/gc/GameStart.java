/*
 * Plays through one full game start under Robolectric and prints each step with say instead of
 * asserting anything. It builds the launcher activity, accepts the permission prompt and grants
 * the permissions the system request names. It then waits for the server's SDK config and the
 * splash, lets the splash time run out, presses back and prints what the channel SDK recorded and
 * what the server received. Work posted to the main looper runs only when the test idles it, so
 * each step that posts work is followed by idle or idleFor.
 */
package com.belrinix.BloodyBomb.gc;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.helper.LocalNetwork;
import com.supersdk.application.SuperApplication;
import com.supersdk.presenter.SuperHelper;
import com.tendcloud.tenddata.TalkingDataGA;

import gcserver.GcServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

/**
 * Starts the game (README: mvn -B test -Dtest=GameStart): the launcher Activity under Robolectric
 * with the server stand-in listening. It plays the player's part and prints what each screen shows
 * and what each SDK call answered.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    private static void say(String line) {
        System.out.println("[game] " + line);
    }

    private static String text(AlertDialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // Gives "" when the dialog has no view with this id, so printing a dialog that lacks a
        // message view doesn't throw.
        return view == null ? "" : String.valueOf(view.getText());
    }

    private static void idle() {
        // Runs every main-looper task that is due now without moving the clock forward. Timed
        // tasks need idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void play() throws Exception {
        // The returned server keeps every request it gets in received, which is printed at the
        // end.
        GcServerStub server = LocalNetwork.install();
        say("application " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + " -> channel application: " + SuperApplication.CALLS);
        GCBloodyBomb game = Robolectric.buildActivity(GCBloodyBomb.class).setup().get();
        say("screen: " + game.getGLSurfaceView().getClass().getSimpleName() + ", channelId " + GCBloodyBomb.channelId);
        say("TalkingData: " + TalkingDataGA.EVENTS);

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        say("dialog \"" + shadowOf(prompt).getTitle() + "\": " + text(prompt, android.R.id.message));
        say("player presses \"" + prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "\"");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive click leads to a permission request, which Robolectric records as an
        // activity started for result. Its intent carries the requested names under the platform's
        // extra key.
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        say("system asks for " + String.join(", ", asked) + "; player grants all");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every requested permission
        // is reported as granted.
        int[] granted = new int[asked.length];
        // Hands the answer back as an activity result carrying both the names and the results, so
        // the activity's own permission-result handling runs.
        shadowOf(game).receiveResult(request, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));

        // Polls up to 200 times with a 50 ms sleep, about 10 seconds, until a newer dialog
        // replaces the prompt. The sleep gives background work time to finish while idle runs what
        // it posts back. Nothing is asserted, so on a timeout the later lines print whatever state
        // was reached.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == prompt; i++) {
            idle();
            Thread.sleep(50);
        }
        say("SDK config from the server: " + (GCGlobalConfig.getInstance().getGCSdkConfigBean() == null ? "none"
                : "dataUrl " + GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl()));
        say("screen: splash " + GCGlobalConfig.getInstance().getLogoArray() + " showing " + ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Moves the looper clock two seconds, which covers the bundled logoTime of 2, so the
        // splash's timed close can run.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        say("splash showing after its seconds: " + ShadowAlertDialog.getLatestAlertDialog().isShowing());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCBloodyBomb")) {
            say("SDK answered " + item.msg);
        }
        say("public IP lookup: " + com.bradaza.gcframework.global.GCGlobalDeviceInfo.getInstance().getGCIPAddress());

        say("player presses back");
        // Key events go to the focused view, so the surface view takes focus before back is sent.
        game.getGLSurfaceView().requestFocus();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        say("role data sent as exit: role " + SuperHelper.geApi().getLastGameInfor().getRole_name()
                + ", server " + SuperHelper.geApi().getLastGameInfor().getService_id());
        say("channel lifecycle calls: " + SuperHelper.geApi().getLifecycleCalls());
        say("game finishing: " + game.isFinishing());
        // Prints each request the server recorded, in the order of its list, with the body size
        // rather than the body.
        for (GcServerStub.Received r : server.received) {
            say("server received " + r.method + " " + r.path + " (" + r.body.length + " bytes)");
        }
    }
}

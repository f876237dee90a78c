/*
 * Stand-in for the Qipa super SDK's SuperHelper (sign-in, billing, role data, exit and lifecycle),
 * which can't be had here. It answers at once on the calling thread and keeps what it was handed so
 * a test can read it. Billing answers unpaid unless a test's own call sets it paid.
 */
package com.supersdk.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.GameInforListen;
import com.supersdk.common.listen.LoginListen;
import com.supersdk.common.listen.LogoutGameListen;
import com.supersdk.common.listen.LogoutListen;
import com.supersdk.common.listen.PayListen;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class SuperHelper {

    private static final String TAG = "SuperHelper";
    private static SuperHelper instance;

    /** The user id that a successful sign-in answers with. */
    public static final String USER_ID = "100001";

    private boolean paid;
    private boolean loginFails;
    private boolean logoutFails;
    private boolean exitCancelled;

    private LogoutListen logoutListen;
    private String token;
    private SupersdkPay lastPay;
    private GameInfor lastGameInfor;
    private final List<String> lifecycleCalls = new ArrayList<>();

    public static synchronized SuperHelper geApi() {
        if (instance == null) {
            instance = new SuperHelper();
        }
        return instance;
    }

    /** Drops the singleton and all it kept, so the next geApi() starts afresh. */
    public static synchronized void resetForTest() {
        instance = null;
    }

    /** Whether billing answers paid (pay_success) rather than unpaid (pay_defeat). */
    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    /** Makes the next login answer login_defeat. */
    public void setNextLoginFailsForTest(boolean fails) {
        this.loginFails = fails;
    }

    /** Makes logout answer logout_defeat. */
    public void setLogoutFailsForTest(boolean fails) {
        this.logoutFails = fails;
    }

    /** Makes EndGame answer cancel instead of confirm. */
    public void setExitCancelledForTest(boolean cancelled) {
        this.exitCancelled = cancelled;
    }

    public void activity_creat(Activity act, Bundle bundle) {
        lifecycle("activity_creat");
    }

    public void register_logoutListen(LogoutListen listen) {
        Log.d(TAG, "register_logoutListen");
        logoutListen = listen;
    }

    public void login(LoginListen listen) {
        if (loginFails) {
            loginFails = false;
            Log.d(TAG, "login: defeat");
            listen.login_defeat("sign-in refused");
            return;
        }
        token = UUID.randomUUID().toString();
        JSONObject message = new JSONObject();
        try {
            message.put("super_user_id", USER_ID);
            message.put("token", token);
            message.put("auth", 1);
            message.put("birthday", "2000-01-01");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.d(TAG, "login: success " + message);
        listen.login_success(message.toString());
    }

    public void logout() {
        Log.d(TAG, "logout");
        if (logoutListen == null) {
            Log.d(TAG, "logout: no listener registered");
            return;
        }
        if (logoutFails) {
            logoutListen.logout_defeat("logout refused");
            return;
        }
        token = null;
        logoutListen.logout_success("logout");
    }

    public void pay(SupersdkPay pay, PayListen listen) {
        lastPay = pay;
        Log.d(TAG, "pay: " + pay + " paid=" + paid);
        if (paid) {
            listen.pay_success(pay.getGame_order_sn());
        } else {
            listen.pay_defeat("unpaid: order " + pay.getGame_order_sn() + " was not paid");
        }
    }

    public void setData(GameInfor infor, GameInforListen listen) {
        lastGameInfor = infor;
        Log.d(TAG, "setData: " + infor);
        listen.game_info_success("ok");
    }

    public void EndGame(LogoutGameListen listen) {
        Log.d(TAG, "EndGame: " + (exitCancelled ? "cancel" : "confirm"));
        if (exitCancelled) {
            listen.cancel();
        } else {
            listen.confirm();
        }
    }

    public void activity_start() {
        lifecycle("activity_start");
    }

    public void activity_resume() {
        lifecycle("activity_resume");
    }

    public void activity_pause() {
        lifecycle("activity_pause");
    }

    public void activity_stop() {
        lifecycle("activity_stop");
    }

    public void activity_restart() {
        lifecycle("activity_restart");
    }

    public void activity_destroy() {
        lifecycle("activity_destroy");
    }

    public void activity_Result(int requestCode, int resultCode, Intent data) {
        lifecycle("activity_Result " + requestCode + " " + resultCode);
    }

    public void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        lifecycle("activity_RequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public void activity_newIntent(Intent intent) {
        lifecycle("activity_newIntent");
    }

    private void lifecycle(String call) {
        Log.d(TAG, call);
        lifecycleCalls.add(call);
    }

    /** The lifecycle calls made, in order, e.g. "activity_resume", "activity_Result 1 -1". */
    public List<String> getLifecycleCalls() {
        return lifecycleCalls;
    }

    /** The token of the last successful login, or null after logout. */
    public String getToken() {
        return token;
    }

    public SupersdkPay getLastPay() {
        return lastPay;
    }

    public GameInfor getLastGameInfor() {
        return lastGameInfor;
    }
}

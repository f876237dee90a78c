/*
 * Defines the contract a channel plug-in fulfils for GcFramework. The abstract methods cover init,
 * login, logout, payment, extended data, exit, forum and floating-window callbacks, and each one
 * reports back through a callback interface. The lifecycle hooks have empty bodies. getChannelType
 * supplies the key under which GcFramework stores the channel.
 */
package com.bradaza.gcframework;

import android.app.Activity;
import android.content.Intent;

import com.bradaza.gcframework.callback.GCChannelCallback;
import com.bradaza.gcframework.callback.GCChannelLoginCallback;
import com.bradaza.gcframework.callback.GCChannelLogoutCalback;
import com.bradaza.gcframework.callback.GCChannelPayCallback;

/**
 * What a channel plug-in implements for GcFramework. The lifecycle hooks do nothing here; a
 * channel overrides those it needs.
 */
public abstract class GCChannelBaseAccess {

    /** A result message: its code (0 success, 1 failure) and its text. */
    protected static final String RETURN_MSG = "{\"code\":%d,\"msg\":\"%s\"}";

    /**
     * GcFramework passes String.valueOf of the global channel config here, so an unset config
     * arrives as the text "null", not as a null reference.
     */
    public abstract void channelInit(Activity act, String params, GCChannelCallback callback);

    public abstract void channelLogin(Activity activity, GCChannelLoginCallback callback);

    public abstract void channelLogout(Activity activity, GCChannelLogoutCalback callback);

    /**
     * price is the int that GcFramework reads from the pay JSON's price field, which its
     * documentation gives in fen; for example, "price":600 arrives as 600.
     */
    public abstract void channelPayment(Activity act, String gcOrderId, String productType, String productDesc, int price,
                                        String productName, String productId, String orderNo, GCChannelPayCallback callback);

    public abstract void channelSubmitExtendData(String dataType, String extDataJson);

    public abstract void channelExit(Activity act, GCChannelLogoutCalback callback);

    public abstract void openForum(Activity act);

    public abstract void channelSetFloatAccountChangeCallback(GCChannelLoginCallback callback);

    public abstract void channelSetFloatLogoutCallback(GCChannelLogoutCalback callback);

    /**
     * This value is the key in GcFramework's channel map, so two channels that return the same
     * type would replace each other.
     */
    public abstract String getChannelType();

    public void onCreate(Activity act) {
    }

    public void onStart(Activity act) {
    }

    public void onRestart(Activity act) {
    }

    public void onResume(Activity act) {
    }

    public void onPause(Activity act) {
    }

    public void onStop(Activity act) {
    }

    public void onDestroy(Activity act) {
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Activity act, Intent intent) {
    }
}

/*
 * Stand-in for the TalkingData game analytics SDK's TalkingDataGA, which can't be had here. It
 * keeps every analytics call of this package in EVENTS (and logs it) instead of sending it.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {

    private static final String TAG = "TalkingDataGA";

    /** Every call made to the analytics stand-in, in order, as "Class.method(args)". */
    public static final List<String> EVENTS = new ArrayList<>();

    private static String appId;
    private static String channel;

    public static void init(Context ctx, String appId, String channel) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channel = channel;
        record("TalkingDataGA.init(" + appId + "," + channel + ")");
    }

    public static void onResume(Activity page) {
        record("TalkingDataGA.onResume(" + page.getClass().getSimpleName() + ")");
    }

    public static void onPause(Activity page) {
        record("TalkingDataGA.onPause(" + page.getClass().getSimpleName() + ")");
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        record("TalkingDataGA.onEvent(" + eventId + "," + eventData + ")");
    }

    /** The app id given to init, or null. */
    public static String getAppId() {
        return appId;
    }

    /** The channel given to init, or null. */
    public static String getChannel() {
        return channel;
    }

    /** Forgets the events, the init values and all accounts. */
    public static void resetForTest() {
        EVENTS.clear();
        appId = null;
        channel = null;
        TDGAAccount.clear();
    }

    static void record(String event) {
        Log.d(TAG, event);
        EVENTS.add(event);
    }
}

/*
 * Stand-in for the TalkingData game analytics SDK's TDGAMission, which can't be had here. Each
 * call is recorded in TalkingDataGA.EVENTS.
 */
package com.tendcloud.tenddata;

public class TDGAMission {

    public static void onBegin(String missionId) {
        TalkingDataGA.record("TDGAMission.onBegin(" + missionId + ")");
    }

    public static void onCompleted(String missionId) {
        TalkingDataGA.record("TDGAMission.onCompleted(" + missionId + ")");
    }

    public static void onFailed(String missionId, String cause) {
        TalkingDataGA.record("TDGAMission.onFailed(" + missionId + "," + cause + ")");
    }
}

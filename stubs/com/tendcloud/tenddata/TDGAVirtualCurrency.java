/*
 * Stand-in for the TalkingData game analytics SDK's TDGAVirtualCurrency, which can't be had here.
 * Each call is recorded in TalkingDataGA.EVENTS.
 */
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {

    public static void onReward(double virtualCurrencyAmount, String reason) {
        TalkingDataGA.record("TDGAVirtualCurrency.onReward(" + virtualCurrencyAmount + "," + reason + ")");
    }
}

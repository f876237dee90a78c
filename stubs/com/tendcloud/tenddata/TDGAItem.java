/*
 * Stand-in for the TalkingData game analytics SDK's TDGAItem, which can't be had here. Each call
 * is recorded in TalkingDataGA.EVENTS.
 */
package com.tendcloud.tenddata;

public class TDGAItem {

    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        TalkingDataGA.record("TDGAItem.onPurchase(" + item + "," + itemNumber + "," + priceInVirtualCurrency + ")");
    }

    public static void onUse(String item, int itemNumber) {
        TalkingDataGA.record("TDGAItem.onUse(" + item + "," + itemNumber + ")");
    }
}

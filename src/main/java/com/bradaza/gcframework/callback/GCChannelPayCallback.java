/*
 * Reports a payment outcome; GcFramework passes only orderId to the game on success.
 */
package com.bradaza.gcframework.callback;

public interface GCChannelPayCallback {
    void onSuccess(String orderId, String msg);

    void onFailed(String msg);
}

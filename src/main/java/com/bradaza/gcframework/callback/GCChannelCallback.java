/*
 * Reports a channel's init outcome to GcFramework as either success or failure.
 */
package com.bradaza.gcframework.callback;

public interface GCChannelCallback {
    void onSuccess(String msg);

    void onFailed(String msg);
}

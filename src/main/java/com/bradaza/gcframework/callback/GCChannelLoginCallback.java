/*
 * Reports a channel login; GcFramework reads the token from json when it is null.
 */
package com.bradaza.gcframework.callback;

public interface GCChannelLoginCallback {
    void onSuccess(String userId, String token, String json);

    void onFailed(String msg);
}

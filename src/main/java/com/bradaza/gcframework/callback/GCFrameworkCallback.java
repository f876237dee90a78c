/*
 * Callback the game implements for SDK results: success, cancel or failure, each with a message.
 */
package com.bradaza.gcframework.callback;

public interface GCFrameworkCallback {
    void onSuccess(String msg);

    void onCancel(String msg);

    void onFailed(String msg);
}

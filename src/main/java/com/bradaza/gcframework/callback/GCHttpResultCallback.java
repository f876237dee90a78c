/*
 * Receives an HTTP answer: the body on success, else a failure text.
 */
package com.bradaza.gcframework.callback;

public interface GCHttpResultCallback {
    void onSuccess(String result);

    void onFailed(String error);
}

/*
 * Receives an upload's outcome: a URL on success, else an error text.
 */
package com.bradaza.gcframework.callback;

public interface GCOssUploadCallback {
    void onSuccess(String url);

    void onError(String error);
}

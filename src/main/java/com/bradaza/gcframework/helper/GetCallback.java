/*
 * Every failure text ends in "|" followed by the requested URL, so the receiver can tell which
 * request failed. A transport error is formatted by ErrorFormatter; an HTTP error gives its status
 * code and message, as in "404 Not Found|" followed by the URL.
 */
package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.utils.ErrorFormatter;
import com.bradaza.gcframework.utils.GCLogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Hands the answer of HttpClient.getAsync to its callback: the body of a successful response, else
 * the reason it failed.
 */
class GetCallback implements Callback {

    final HttpClient owner;
    final String url;
    final GCHttpResultCallback callback;

    GetCallback(HttpClient owner, String url, GCHttpResultCallback callback) {
        this.owner = owner;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        GCLogUtil.error(e);
        callback.onFailed(ErrorFormatter.fromException(e) + "|" + url);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // isSuccessful covers codes 200 to 299; any other code goes to onFailed even when a
            // body arrived.
            if (response.isSuccessful()) {
                callback.onSuccess(response.body().string());
            } else {
                callback.onFailed(response.code() + " " + response.message() + "|" + url);
            }
        } catch (IOException e) {
            // A body that fails while being read is reported the same way as a call that never
            // completed.
            onFailure(call, e);
        } finally {
            // Closed in every case, after the body was read or after a failure, so the connection
            // is released.
            response.close();
        }
    }
}

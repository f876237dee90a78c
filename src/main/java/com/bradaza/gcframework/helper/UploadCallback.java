package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.utils.ErrorFormatter;
import com.bradaza.gcframework.utils.GCLogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Hands the answer of HttpClient.postAsync to its callback. A failed call or an unsuccessful status
 * sends the same request again, up to the client's retryCount times; after that the callback gets
 * the reason, which is also reported unless the post was itself an upload of reports (upFlag).
 */
class UploadCallback implements Callback {

    final HttpClient owner;
    final String url;
    final RequestBody body;
    final GCHttpResultCallback callback;
    final boolean upFlag;
    final String fileExt;
    int retries = 0;

    UploadCallback(HttpClient owner, String url, RequestBody body, GCHttpResultCallback callback, boolean upFlag, String fileExt) {
        this.owner = owner;
        this.url = url;
        this.body = body;
        this.callback = callback;
        this.upFlag = upFlag;
        this.fileExt = fileExt;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        retryOrFail(call, ErrorFormatter.fromException(e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        String result = null;
        String reason = null;
        try {
            if (response.isSuccessful()) {
                result = response.body().string();
            } else {
                reason = response.code() + " " + response.message();
            }
        } catch (IOException e) {
            reason = ErrorFormatter.fromException(e);
        } finally {
            response.close();
        }

        if (reason == null) {
            callback.onSuccess(result);
        } else {
            retryOrFail(call, reason);
        }
    }

    private void retryOrFail(Call call, String reason) {
        if (retries < owner.retryCount) {
            retries++;
            GCLogUtil.debug("retry", retries, url);
            call.clone().enqueue(this);
            return;
        }

        String msg = reason + "|" + url;
        GCLogUtil.error(fileExt, msg);
        callback.onFailed(msg);
        if (!upFlag) {
            ErrorReporter.report(msg);
        }
    }
}

/*
 * Wraps one shared OkHttp client for the SDK's HTTP traffic. The blocking calls postData and
 * getSync return the response body as text, or an empty string after logging and reporting an I/O
 * error. The asynchronous calls postAsync and getAsync hand the outcome to UploadCallback or
 * GetCallback along with the caller's GCHttpResultCallback. postAsync also checks the URL, adds
 * gameVersion and packageSign headers, and reports its own failures through ErrorReporter unless
 * upFlag is set.
 */
package com.bradaza.gcframework.helper;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.config.ActivityLifeCycleMessageIds;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigManager;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.utils.ErrorFormatter;
import com.bradaza.gcframework.utils.GCLogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpClient {

    private static HttpClient instance;
    OkHttpClient client;
    int retryCount = 2;

    /**
     * Outside the package the instance comes only from getInstance. The dispatcher allows 10
     * concurrent requests per host and 64 overall; further asynchronous calls wait in its queue.
     */
    HttpClient() {

        client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .cookieJar(new CookieJarImpl(this))
                .build();
        client.dispatcher().setMaxRequestsPerHost(10);
        client.dispatcher().setMaxRequests(64);
    }

    /**
     * Creates the instance on first use; because the method itself is synchronized, concurrent
     * first calls all receive the same instance.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public String postData(String url, byte[] postData) {

        MediaType MEDIA_TYPE_HTTPD = MediaType.parse("application/octet-stream; charset=utf-8");
        RequestBody body = RequestBody.create(MEDIA_TYPE_HTTPD, postData);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = client.newCall(request);
        String ret = "";
        try {
            // execute blocks the calling thread until a response arrives or a timeout set in the
            // constructor fires. OkHttp throws only for I/O failures, so an error status still
            // returns its body.
            ret = call.execute().body().string();
        } catch (IOException e) {
            GCLogUtil.error(e);
            ErrorReporter.report(ErrorFormatter.fromException(e));
        }
        return ret;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public String getSync(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);

        String ret = "";
        try {
            ret = call.execute().body().string();
        } catch (IOException e) {
            GCLogUtil.error(e);
            ErrorReporter.report(ErrorFormatter.fromException(e));
        }
        return ret;
    }

    public void postAsync(String url, byte[] postData, String fileExt, boolean upFlag, final GCHttpResultCallback callback) {

        // A null or empty URL fails at once through the callback; with upFlag set the failure is
        // logged but not sent to ErrorReporter.
        if (url == null || url.length() == 0) {
            callback.onFailed(
                    ErrorFormatter.format(ActivityLifeCycleMessageIds.ERROR_URL_EMPTY, ConfigManager.getInstance().getValue(ConfigKeys.URL_EMPTY))
            );
            GCLogUtil.error(ConfigManager.getInstance().getValue(ConfigKeys.URL_EMPTY));

            if (!upFlag) {
                ErrorReporter.reportError(
                        ActivityLifeCycleMessageIds.ERROR_URL_EMPTY,
                        ConfigManager.getInstance().getValue(ConfigKeys.URL_EMPTY)
                );
            }
            return;
        }

        MediaType MEDIA_TYPE_HTTPD = MediaType.parse("application/octet-stream; charset=utf-8");
        RequestBody body = RequestBody.create(MEDIA_TYPE_HTTPD, postData);
        Call call = null;

        //构建uploadcall
        try {
            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .tag(0)
                    .post(body);
            builder.addHeader("gameVersion", GCGlobalGame.getInstance().getGameVersion());

            // Only after init does the header carry the signing-certificate MD5 from
            // SignatureHelper, computed from the stored activity context; before that it carries
            // the literal text packageSign.
            if (GCGlobalConfig.getInstance().getIsInitStatus()) {
                builder.addHeader("packageSign", SignatureHelper.getSignatureMd5(GCGlobalConfig.getInstance().getActivityContext()));
            }else{
                builder.addHeader("packageSign", "packageSign");
            }

            Request request = builder.build();
            call = client.newCall(request);


        } catch (Exception e) {
            callback.onFailed(
                    ErrorFormatter.format(ActivityLifeCycleMessageIds.ERROR_REQUEST_BUILD, ConfigManager.getInstance().getValue(ConfigKeys.REQUEST_BUILD_FAILED))
            );
            GCLogUtil.debug(e);

            if (!upFlag) {
                String msg = ErrorFormatter.fromException(e);
                msg += "|" + ConfigManager.getInstance().getValue(ConfigKeys.REQUEST_BUILD_FAILED) +
                        "|" + url;
                ErrorReporter.report(msg);
            }
            return;
        }

        // URL, body, upFlag and fileExt go to UploadCallback, which OkHttp invokes on a dispatcher
        // thread with the response or the failure.
        call.enqueue(new UploadCallback(this, url, body, callback, upFlag, fileExt));

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getAsync(String url, final GCHttpResultCallback callback) {
        // Unlike postAsync, sends no gameVersion or packageSign headers and does no URL check;
        // GetCallback receives the outcome.
        Request request = new Request.Builder()
                .url(url)
                .tag(0)
                .build();
        client.newCall(request).enqueue(new GetCallback(this, url, callback));
    }

    public void getAsyncRaw(String url, Callback respCallback) {

    }

    public void postAsyncRaw(String url, Callback respCallback) {

    }

}

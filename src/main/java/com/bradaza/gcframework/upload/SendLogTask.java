/*
 * Uploads one stored record, chosen by its send-log type. doInBackground converts the record to
 * JSON through Gson to reach its data field and encrypts that text with CipherUtil. It then picks
 * the target: the data URL plus the record's dataType, the crash URL, or the app-list URL. When a
 * URL was chosen and the network is connected, it posts asynchronously and hands itself to a
 * SendResultCallback, which later reads logBean.
 */
package com.bradaza.gcframework.upload;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.bradaza.gcframework.bean.db.GCDbThreadBean;
import com.bradaza.gcframework.config.ActivityLifeCycleMessageIds;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.helper.ErrorReporter;
import com.bradaza.gcframework.helper.GsonProvider;
import com.bradaza.gcframework.helper.HostUrls;
import com.bradaza.gcframework.helper.HttpClient;
import com.bradaza.gcframework.utils.CipherUtil;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.GCThreadUtil;
import com.bradaza.gcframework.utils.NetworkUtil;
import com.google.gson.JsonObject;

public class SendLogTask extends GCThreadUtil.Task {

    /**
     * Package-private so SendResultCallback can read the send type and requeue the same bean after
     * a successful post.
     */
    GCDbThreadBean logBean;

    public SendLogTask(GCDbThreadBean logBean) {
        this.logBean = logBean;
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public Object doInBackground() throws Throwable {

        // Serialising and parsing back gives access to fields by JSON name, so each record class
        // only needs a "data" field, plus "dataType" for data logs.
        String beanJson = GsonProvider.getGson().toJson(logBean.getGcDbBaseBean());
        JsonObject jsonObject = GsonProvider.getGson().fromJson(beanJson, JsonObject.class);
        String logUrl = "";
        String dataType = "";
        byte[] httpContent = new byte[1024];
        // An unmatched send type leaves logUrl empty, so nothing is encrypted or sent.
        if (logBean.getSendLogType().equals(ConfigFlags.SEND_LOG_TYPE_DATA)) {
            GCLogUtil.logDebug(jsonObject);
            httpContent = CipherUtil.encrypt(ConfigFlags.ENCODE_TYPE, jsonObject.get("data").getAsString());
            // The record's own dataType becomes the last path segment of the data URL.
            logUrl = HostUrls.getDataUrl() + "/" + jsonObject.get("dataType").getAsString();
            dataType = ConfigFlags.ENCODE_TYPE;
        } else if (logBean.getSendLogType().equals(ConfigFlags.SEND_LOG_TYPE_CRASH)) {
            GCLogUtil.logDebug(jsonObject);
            logUrl = HostUrls.getCrashUrl();
            httpContent = CipherUtil.encrypt(ConfigFlags.ENCODE_TYPE, jsonObject.get("data").getAsString());
            dataType = ConfigFlags.ENCODE_TYPE;
        } else if (logBean.getSendLogType().equals(ConfigFlags.SEND_LOG_TYPE_PACKAGE)) {
            logUrl = HostUrls.getAppListUrl();
            httpContent = CipherUtil.encrypt(ConfigFlags.ENCODE_TYPE, jsonObject.get("data").getAsString());
            dataType = ConfigFlags.ENCODE_TYPE;
        }

        if (logUrl != "" && logUrl != null && NetworkUtil.isConnected()) {
            GCLogUtil.logDebug(logUrl + "<--->" + logBean.getSendLogType());
            boolean isCrash = false;
            if (ConfigFlags.SEND_LOG_TYPE_CRASH.equals(logBean.getSendLogType())) {
                isCrash = true;
            }
            // The post returns before the response arrives; the outcome comes later through
            // SendResultCallback, not through this task's onSuccess or onFail.
            HttpClient.getInstance().postAsync(logUrl, httpContent, dataType, isCrash, new SendResultCallback(this));
        }
        return null;
    }

    @Override
    public void onSuccess(@Nullable Object result) {

    }

    /**
     * Reports through ErrorReporter with the SEND_LOG_FAILED id and the throwable's toString text.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onFail(Throwable t) {
        ErrorReporter.report(ActivityLifeCycleMessageIds.SEND_LOG_FAILED, t.toString());
    }

    @Override
    public void onCancel() {

    }
}

/*
 * Holds the current payment order state in one shared object: callback URL, order id, login order
 * info and a result JsonObject, all null until set. The JsonObjects are stored and returned by
 * reference, so changes made to a returned object are seen by every later reader.
 */
package com.bradaza.gcframework.global;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.google.gson.JsonObject;

public class GCGlobalOrder {

    private static GCGlobalOrder instance;

    private String callbackUrl;
    private String gcOderId;

    private JsonObject loginOrderInfo;
    private JsonObject result;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static synchronized GCGlobalOrder getInstance() {
        if (instance == null) {
            synchronized (GCGlobalOrder.class) {
                if (instance == null) {
                    instance = new GCGlobalOrder();
                }
            }
        }
        return instance;
    }

    public JsonObject getLoginOrderInfo() {
        return loginOrderInfo;
    }

    public void setLoginOrderInfo(JsonObject loginOrderInfo) {
        this.loginOrderInfo = loginOrderInfo;
    }

    public JsonObject getResult() {
        return result;
    }

    public void setResult(JsonObject result) {
        this.result = result;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getGcOderId() {
        return gcOderId;
    }

    public void setGcOderId(String gcOderId) {
        this.gcOderId = gcOderId;
    }
}

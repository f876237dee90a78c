/*
 * Holds the signed-in player's session data in one shared object for the whole process. Callers
 * get the instance through getInstance and read or overwrite each field through its getter and
 * setter. No setter checks or copies its value, so the last write wins. Until its setter has run,
 * a getter returns null, 0 or 0L.
 */
package com.bradaza.gcframework.global;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.google.gson.JsonObject;

public class GCGlobalUser {

    private String gcToken;
    private String gcOpenid;
    private String gcNickname;
    private String gcUserName;
    private String sdkSessionId;
    private String accountType;
    private int age;
    private long gcStartGameTime;
    private JsonObject extra;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GCGlobalUser instance;

    /**
     * The method is already synchronized, so the inner null check under the class lock repeats a
     * guard that is already held. Either way, only one instance is ever built.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public synchronized static GCGlobalUser getInstance() {
        if (instance == null) {
            synchronized (GCGlobalUser.class) {
                if (instance == null) {
                    instance = new GCGlobalUser();
                }
            }
        }
        return instance;
    }

    public String getGcToken() {
        return gcToken;
    }

    public String getSdkSessionId() {
        return sdkSessionId;
    }

    public void setSdkSessionId(String sdkSessionId) {
        this.sdkSessionId = sdkSessionId;
    }

    public void setGcToken(String gcToken) {
        this.gcToken = gcToken;
    }

    public String getGcOpenid() {
        return gcOpenid;
    }

    public void setGcOpenid(String gcOpenid) {
        this.gcOpenid = gcOpenid;
    }

    public String getGcNickname() {
        return gcNickname;
    }

    public void setGcNickname(String gcNickname) {
        this.gcNickname = gcNickname;
    }

    public String getGcUserName() {
        return gcUserName;
    }

    public void setGcUserName(String gcUserName) {
        this.gcUserName = gcUserName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Returns the stored JsonObject itself, so edits made through the returned object change this
     * user's extra data.
     */
    public JsonObject getExtra() {
        return extra;
    }

    public void setExtra(JsonObject extra) {
        this.extra = extra;
    }

    public long getGcStartGameTime() {
        return gcStartGameTime;
    }

    public void setGcStartGameTime(long gcStartGameTime) {
        this.gcStartGameTime = gcStartGameTime;
    }

}

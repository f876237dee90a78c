/*
 * Holds the SDK's process-wide configuration in one lazily created instance: game and channel ids,
 * host names and IPs for the init, login, pay, activity and data services, and several flags. The
 * constructor fills these from a properties resource through initParams. Other code reads them
 * through getters and may override any of them afterwards through setters. Keys that match no
 * field, and also channelId, are copied into a JsonObject that getChannelConfig returns. The
 * object also keeps runtime state set by other code: the current Activity, init status, session id
 * and the channel access map.
 */
package com.bradaza.gcframework.global;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.bean.GCSdkConfigBean;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

public class GCGlobalConfig {

    /**
     * Assigned only by getInstance on its first call.
     */
    private static GCGlobalConfig instance;

    private String gameId = null;             //cp 游戏平台ID
    private String gameKey = null;            //cp游戏平台key
    private String channelId = null;           //cp 渠道ID
    private String initHost = null;
    private String loginHost = null;
    private String payHost = null;
    private String activityHost = null;
    private String dataHost = null;
    private String initHostIP = null;
    private String loginHostIP = null;
    private String payHostIP = null;
    private String dataHostIP = null;
    private String activityHostIP = null;
    /**
     * Stays "0" unless the properties resource or setChannelServerVersion supplies a value.
     */
    private String channelServerVersion = "0";
    /**
     * Built by initParams from channelId and every unrecognised key. It stays null when the
     * resource cannot be read or holds no keys.
     */
    private JsonObject channelConfig = null;   //渠道参数
    /**
     * Stays true unless the "imeiModel" property is present and is anything other than "true"
     * (case-insensitive).
     */
    private Boolean imeiModel = true;
    private String accessModel = "";

    private GCSdkConfigBean gcSdkConfigBean;
    private JsonArray logoJson;
    private Activity activityContext = null;
    /**
     * initParams never touches this; only setIsInitStatus changes it.
     */
    private Boolean isInitStatus = false;      //判断是否经过初始化流程

    /**
     * The constructor sets this to null; only setGCChannelBaseAccessList fills it.
     */
    private Map<String, GCChannelBaseAccess> gcChannelBaseAccessList;
    private boolean testMode = false;

    /**
     * Replaced only when the properties contain an "area" key.
     */
    private String area = "domestic";

    private boolean isChannelAccess = true;

    private String gcSessionId = "";

    /**
     * Returns whatever map setGCChannelBaseAccessList stored last, or null before that.
     */
    public Map getGCChannelBaseAccessList() {
        return gcChannelBaseAccessList;
    }

    public void setGCChannelBaseAccessList(Map<String, GCChannelBaseAccess> gcChannelBaseAccessList) {
        this.gcChannelBaseAccessList = gcChannelBaseAccessList;
    }

    /**
     * Field initialisers have just set gameId to null, so initParams runs on every construction.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    GCGlobalConfig() {
        if (gameId == null) {
            initParams();
        }

        gcChannelBaseAccessList = null;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static synchronized GCGlobalConfig getInstance() {
        if (instance == null) {
            synchronized (GCGlobalConfig.class) {
                if (instance == null) {
                    instance = new GCGlobalConfig();
                }
            }
        }
        return instance;
    }

    public String getArea() {
        return area;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameKey() {
        return gameKey;
    }

    public String getDataHost() {
        return dataHost;
    }

    public String getDataHostIP() {
        return dataHostIP;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getPayHost() {
        return payHost;
    }

    public String getPayHostIP() {
        return payHostIP;
    }

    public String getLoginHost() {
        return loginHost;
    }

    public String getLoginHostIP() {
        return loginHostIP;
    }

    public String getActivityHost() {
        return activityHost;
    }

    public String getActivityHostIP() {
        return activityHostIP;
    }

    public String getInitHost() {
        return initHost;
    }

    public String getInitHostIP() {
        return initHostIP;
    }

    public String getAccessModel() {
        return accessModel;
    }

    public String getChannelServerVersion() {
        return channelServerVersion;
    }

    public JsonObject getChannelConfig() {
        return channelConfig;
    }

    /**
     * Null until setActivityContext is called.
     */
    public Activity getActivityContext() {

        return activityContext;
    }

    public Boolean getIsInitStatus() {
        return isInitStatus;
    }

    public Boolean getImeiModel() {
        return imeiModel;
    }

    public GCSdkConfigBean getGCSdkConfigBean() {
        return gcSdkConfigBean;
    }

    public JsonArray getLogoArray() {
        return logoJson;
    }

    public void setAccessModel(String accessModel) {
        this.accessModel = accessModel;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPayHost(String payHost) {
        this.payHost = payHost;
    }

    public void setPayHostIP(String payHostIP) {
        this.payHostIP = payHostIP;
    }

    public void setLoginHost(String loginHost) {
        this.loginHost = loginHost;
    }

    public void setLoginHostIP(String loginHostIP) {
        this.loginHostIP = loginHostIP;
    }

    public void setActivityHost(String activityHost) {
        this.activityHost = activityHost;
    }

    public void setActivityHostIP(String activityHostIP) {
        this.activityHostIP = activityHostIP;
    }

    public void setDataHost(String dataHost) {
        this.dataHost = dataHost;
    }

    public void setDataHostIP(String dataHostIP) {
        this.dataHostIP = dataHostIP;
    }

    public void setInitHost(String initHost) {
        this.initHost = initHost;
    }

    public void setInitHostIP(String initHostIP) {
        this.initHostIP = initHostIP;
    }

    public void setChannelServerVersion(String channelServerVersion) {
        this.channelServerVersion = channelServerVersion;
    }

    public void setActivityContext(Activity activityContext) {

        this.activityContext = activityContext;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public void setGCSdkConfigBean(GCSdkConfigBean gcSdkConfigBean) {
        this.gcSdkConfigBean = gcSdkConfigBean;
    }

    public void setIsInitStatus(Boolean isInitStatus) {
        this.isInitStatus = isInitStatus;
    }

    public void setImeiModel(Boolean imeiModel) {
        this.imeiModel = imeiModel;
    }

    /**
     * Each recognised key is written to its field. Fields whose keys are absent keep their current
     * values, so a second call layers new values over old ones. channelConfig is replaced by a
     * fresh object whenever the resource yields at least one key.
     */
    public synchronized void initParams() {
        JsonObject jsonObject = new JsonObject();
        try {
            Properties pps = new Properties();
            // A missing resource makes getResourceAsStream return null and load throw, which the
            // catch below logs.
            try (InputStream in = this.getClass().getResourceAsStream(ConfigFlags.CONFIG_PROPERTIES_PATH)) {
                pps.load(in);
            }
            // Properties is a Hashtable, so keys come out in hash order, not file order. A key
            // written twice in the file keeps only its last value.
            Enumeration enu = pps.keys();
            while (enu.hasMoreElements()) {
                String key = enu.nextElement().toString();
                // A key containing ";" or "[" is skipped completely: it sets no field and is not
                // put into channelConfig.
                if (key.indexOf(";") == -1 && key.indexOf("[") == -1) {
                    // Properties.load strips leading whitespace from a value but keeps trailing
                    // spaces, so trim is needed. "abc " becomes "abc".
                    String value = pps.getProperty(key, "").trim();
                    switch (key) {
                        case "gameId":
                            gameId = value;
                            break;
                        case "gameKey":
                            gameKey = value;
                            break;
                        case "channelId":
                            channelId = value;
                            // Properties.load decodes bytes as ISO 8859-1. Turning the value back
                            // into those bytes and reading them as UTF-8 rebuilds text that was
                            // saved in UTF-8. A two-byte UTF-8 character loads as two Latin-1
                            // chars and becomes one char again here. The channelId field keeps the
                            // raw value.
                            jsonObject.addProperty(key, new String(value.getBytes("ISO8859-1"), "UTF-8"));
                            break;
                        case "dataHost":
                            dataHost = value;
                            break;
                        case "loginHost":
                            loginHost = value;
                            break;
                        case "payHost":
                            payHost = value;
                            break;
                        case "activityHost":
                            activityHost = value;
                            break;
                        case "dataHostIP":
                            dataHostIP = value;
                            break;
                        case "loginHostIP":
                            loginHostIP = value;
                            break;
                        case "payHostIP":
                            payHostIP = value;
                            break;
                        case "activityHostIP":
                            activityHostIP = value;
                            break;
                        case "initHost":
                            initHost = value;
                            break;
                        case "initHostIP":
                            initHostIP = value;
                            break;
                        case "channelServerVersion":
                            channelServerVersion = value;
                            break;
                        case "imeiModel":
                            // Boolean.valueOf gives true only for "true" in any case. "yes" or "1"
                            // give false.
                            imeiModel = Boolean.valueOf(value);
                            break;
                        case "accessModel":
                            accessModel = value;
                            break;
                        case "logo":
                            // Each "logo" key replaces the previous array instead of appending to
                            // it.
                            logoJson = new JsonArray();
                            // Comma-separated name-time pairs: "a-3,b-2" gives {logoName:a,
                            // logoTime:"3"} and {logoName:b, logoTime:"2"}. Segments after a
                            // second "-" are ignored. An entry without "-" is skipped.
                            String[] logo_list = value.split(",");
                            for (String logo : logo_list) {
                                JsonObject logoObj = new JsonObject();
                                String[] temp = logo.split("-");
                                if (temp.length < 2) continue;
                                logoObj.addProperty("logoName", temp[0]);
                                // logoTime is stored as a JSON string, not a number.
                                logoObj.addProperty("logoTime", temp[1]);
                                logoJson.add(logoObj);
                            }
                            break;
                        case "testMode":
                            testMode = Boolean.valueOf(value);
                            break;
                        case "area":
                            area = value;
                            break;
                        default:
                            // Any unrecognised key goes into channelConfig under its own name,
                            // with the same UTF-8 re-decoding as channelId.
                            jsonObject.addProperty(key, new String(value.getBytes("ISO8859-1"), "UTF-8"));
                            break;
                    }
                }
                // This runs after each key. If a later key throws, channelConfig still holds the
                // entries added before it.
                channelConfig = jsonObject;
            }
        } catch (Exception e) {
            // unreadable config: keep the defaults, and say so
            GCLogUtil.error(e);
        }
    }

    /**
     * False unless the "testMode" property is "true" (case-insensitive) or setTestMode is called.
     */
    public boolean getTestMode() {
        return this.testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }


    /**
     * Writes the same field as setGCSdkConfigBean.
     */
    public void setGcSdkConfigBean(GCSdkConfigBean gcSdkConfigBean) {
        this.gcSdkConfigBean = gcSdkConfigBean;
    }

    /**
     * Empty string until setGcSessionId is called.
     */
    public String getGcSessionId() {
        return gcSessionId;
    }

    public void setGcSessionId(String gcSessionId) {
        this.gcSessionId = gcSessionId;
    }
}

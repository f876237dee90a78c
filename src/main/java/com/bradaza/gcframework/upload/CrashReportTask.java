/*
 * Turns one crash log into a stored, queued report on a background thread. doInBackground builds a
 * crash bean from the log, label, code, game and channel ids, session id, device and network
 * details and time since game start. It nests a second bean of connectivity, Wi-Fi, SIM and device
 * identifiers inside it and serialises both with the shared Gson. It then queues an insert of that
 * JSON on the database thread. Finally it asks the upload thread to send crash logs, unless an SDK
 * config is loaded whose log flag is off. The callbacks are empty, so nothing further happens on
 * success, cancel or failure.
 */
package com.bradaza.gcframework.upload;

import android.support.annotation.Nullable;

import com.bradaza.gcframework.bean.db.GCDbCrashLogBean;
import com.bradaza.gcframework.bean.db.GCDbThreadBean;
import com.bradaza.gcframework.bean.params.GCParamCrashBean;
import com.bradaza.gcframework.bean.params.GCParamDeviceBean;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalDeviceInfo;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.helper.DeviceIdHelper;
import com.bradaza.gcframework.helper.GsonProvider;
import com.bradaza.gcframework.thread.DbOperationThread;
import com.bradaza.gcframework.thread.LogUploadThread;
import com.bradaza.gcframework.utils.DeviceUtil;
import com.bradaza.gcframework.utils.DisplayUtil;
import com.bradaza.gcframework.utils.GCThreadUtil;
import com.bradaza.gcframework.utils.JsonUtil;
import com.bradaza.gcframework.utils.NetworkUtil;
import com.bradaza.gcframework.utils.PhoneUtil;
import com.bradaza.gcframework.utils.TimeUtil;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Date;

public class CrashReportTask extends GCThreadUtil.Task {
    private String crashLog;
    private String label;
    private int code = 0;

    /**
     * Values are kept as given; a null crashLog becomes an empty string in doInBackground.
     */
    public CrashReportTask(int code, String crashLog, String label) {
        this.code = code;
        this.crashLog = crashLog;
        this.label = label;
    }

    @Nullable
    @Override
    public Object doInBackground() throws Throwable {
        // The log is wrapped in a JsonObject so JsonUtil.isEmpty can decide whether to store an
        // empty string instead; Gson turns a null crashLog into a JSON null here.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("crashLog", crashLog);

        GCParamCrashBean bean = new GCParamCrashBean();

        if (JsonUtil.isEmpty(jsonObject.get("crashLog"))) {
            bean.setCrashLog("");
        } else {
            bean.setCrashLog(jsonObject.get("crashLog").getAsString());
        }
        bean.setPlatType(ConfigFlags.PLAT_TYPE);
        // Two separate clock reads: optime_client holds epoch milliseconds, and crashDate holds
        // the Date.toString() text of a slightly later instant.
        bean.setOptime_client(System.currentTimeMillis());
        bean.setCrashDate(String.valueOf(new Date(System.currentTimeMillis())));
        bean.setGameId(GCGlobalConfig.getInstance().getGameId());
        bean.setChannelId(GCGlobalConfig.getInstance().getChannelId());

        bean.setBrandType(DeviceUtil.getModel());
        bean.setGameVersion(GCGlobalGame.getInstance().getGameVersion());
        bean.setManufacturer(DeviceUtil.getManufacturer());
        bean.setDeviceId(DeviceIdHelper.getDeviceId());
        bean.setOsVersion(DeviceUtil.getSdkVersionName());
        bean.setResolution(DisplayUtil.getResolution());
        bean.setNetenvir(NetworkUtil.getNetworkType().toString());
        bean.setTelecomoper(NetworkUtil.getNetworkOperatorName());
        bean.setCrashLabel(label);
        bean.setCode(code);
        bean.setGcSdk_Lite_Version(ConfigFlags.SDK_LITE_VERSION);

        long iTimeStart = TimeUtil.getNowMillis();
        // Milliseconds since the start time held in GCGlobalUser; for example, a start of
        // 1,000,000 and a current time of 1,060,000 give 60,000.
        long gcGameOnlineTime = iTimeStart - GCGlobalUser.getInstance().getGcStartGameTime();
        bean.setGcGameOnlineTime(gcGameOnlineTime);

        bean.setGcSessionId(GCGlobalConfig.getInstance().getGcSessionId());

        // The second bean gathers connectivity, Wi-Fi, SIM and device identifier details and is
        // attached to the crash bean below.
        GCParamDeviceBean paramDeviceBean = new GCParamDeviceBean();
        paramDeviceBean.setIsConnected(NetworkUtil.isConnected());

        paramDeviceBean.setGetMobileDataEnabled(NetworkUtil.getMobileDataEnabled());
        paramDeviceBean.setIsMobileData(NetworkUtil.isMobileData());
        paramDeviceBean.setIs4G(NetworkUtil.is4G());
        paramDeviceBean.setGetNetworkOperatorName(NetworkUtil.getNetworkOperatorName());
        paramDeviceBean.setGetNetworkType(NetworkUtil.getNetworkType().toString());
        paramDeviceBean.setGetIPAddress(NetworkUtil.getIpAddress(true));
        paramDeviceBean.setGetPublicIPAddress(GCGlobalDeviceInfo.getInstance().getGCIPAddress());
        paramDeviceBean.setGetCityName(GCGlobalDeviceInfo.getInstance().getCityName());

        paramDeviceBean.setGetWifiEnabled(NetworkUtil.getWifiEnabled());
        paramDeviceBean.setIsWifiConnected(NetworkUtil.isWifiConnected());
        paramDeviceBean.setIsWifiAvailable(NetworkUtil.isWifiAvailable());
        paramDeviceBean.setGetIpAddressByWifi(NetworkUtil.getIpAddressByWifi());
        paramDeviceBean.setGetGatewayByWifi(NetworkUtil.getGatewayByWifi());
        paramDeviceBean.setGetNetMaskByWifi(NetworkUtil.getNetMaskByWifi());
        paramDeviceBean.setGetServerAddressByWifi(NetworkUtil.getServerAddressByWifi());
        paramDeviceBean.setGetSDKVersionName(DeviceUtil.getSdkVersionName());
        paramDeviceBean.setGetSDKVersionCode(String.valueOf(DeviceUtil.getSdkVersionCode()));
        paramDeviceBean.setGetAndroidID(DeviceUtil.getAndroidId());
        paramDeviceBean.setGetManufacturer(DeviceUtil.getManufacturer());
        paramDeviceBean.setGetModel(DeviceUtil.getModel());
        // Arrays.asList gives the list's toString form, such as "[arm64-v8a, armeabi-v7a]".
        paramDeviceBean.setGetABIs(String.valueOf(Arrays.asList(DeviceUtil.getAbis())));
        paramDeviceBean.setIsPhone(PhoneUtil.isPhone());
        paramDeviceBean.setGetIMEI(DeviceIdHelper.getImei());
        paramDeviceBean.setGetPhoneType(String.valueOf(PhoneUtil.getPhoneType()));
        paramDeviceBean.setIsSimCardReady(String.valueOf(PhoneUtil.isSimCardReady()));
        paramDeviceBean.setGetSimOperatorName(PhoneUtil.getSimOperatorName());
        paramDeviceBean.setGetSimOperatorByMnc(PhoneUtil.getSimOperatorByMnc());
        paramDeviceBean.setGcDeviceId(DeviceIdHelper.getDeviceId());

        bean.setDeviceBean(paramDeviceBean);

        // The whole crash bean, including the nested device bean, becomes one JSON string, and
        // that string is what gets stored.
        String data = GsonProvider.getGson().toJson(bean);
        GCDbCrashLogBean crashLogBean = new GCDbCrashLogBean();
        crashLogBean.setData(data);
        GCDbThreadBean gcDbThreadBean = new GCDbThreadBean();
        // Wrapped as an insert request and queued on the database thread.
        gcDbThreadBean.setActionType(ConfigFlags.ACTION_TYPE_INSERT);
        gcDbThreadBean.setGcDbBaseBean(crashLogBean);
        DbOperationThread.getInstance().addTask(gcDbThreadBean);

        // Without a loaded SDK config, a crash upload is requested by default; with a config, only
        // when its enableLog value equals ENABLE_LOG_VALUE.
        if (GCGlobalConfig.getInstance().getGCSdkConfigBean() == null) {
            LogUploadThread.getInstance().addTask(ConfigFlags.SEND_LOG_TYPE_CRASH);
        } else {
            if (ConfigFlags.ENABLE_LOG_VALUE.equals(GCGlobalConfig.getInstance().getGCSdkConfigBean().getEnableLog())) {
                LogUploadThread.getInstance().addTask(ConfigFlags.SEND_LOG_TYPE_CRASH);
            }
        }

        // No result is needed, since onSuccess below ignores it.
        return null;
    }

    @Override
    public void onSuccess(@Nullable Object result) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFail(Throwable t) {

    }
}

/*
 * Builds the SDK's server endpoint URLs. The static fields join base hosts from GCGlobalConfig
 * with fixed paths once, when the class is first initialized, so host values set later are not
 * picked up by them. The get methods instead read the data URL from the SDK config bean on every
 * call and append a report path. The Path methods return those same path names without the leading
 * slash.
 */
package com.bradaza.gcframework.helper;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.utils.JsonUtil;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class HostUrls
{
    /**
     * A null host becomes the text "null" at the start of the URL, because string concatenation
     * does not fail on null.
     */
    public static String initUrl = GCGlobalConfig.getInstance().getInitHost() + "/init";
    public static String bindingUrl = GCGlobalConfig.getInstance().getLoginHost() + "/binding";
    public static String uploadRolesUrl = GCGlobalConfig.getInstance().getLoginHost() + "/uploadRoles";
    public static String uploadPicturesUrl = GCGlobalConfig.getInstance().getLoginHost() + "/uploadPictures";
    public static String queryPicturesUrl = GCGlobalConfig.getInstance().getLoginHost() + "/queryPictures";
    public static String rechargeCancelUrl = GCGlobalConfig.getInstance().getPayHost() + "/rechargeCancel";
    public static String rechargeUrl = GCGlobalConfig.getInstance().getPayHost() + "/recharge";
    public static String singleOrderStatusUrl = GCGlobalConfig.getInstance().getPayHost() + "/singleOrderStatus";
    public static String queryGiftUrl = GCGlobalConfig.getInstance().getActivityHost() + "/queryGift";
    public static String logoutUrl = GCGlobalConfig.getInstance().getLoginHost() + "/logout";
    public static String heartbeatUrl = GCGlobalConfig.getInstance().getLoginHost() + "/heartbeat";
    public static String heartbeatCallbackUrl = GCGlobalConfig.getInstance().getLoginHost() + "/heartbeatCallback";
    /**
     * 公告信息
     */
    public static String announcementVersionUrl = GCGlobalConfig.getInstance().getInitHost() + "/announcementVersion";
    /**
     * 敏感字
     */
    public static String sensitiveWordUrl = GCGlobalConfig.getInstance().getInitHost() + "/sensitiveWord";
    /**
     * IP直连
     */
    public static String initIpUrl = GCGlobalConfig.getInstance().getInitHostIP() + "/init";
    /**
     * Like initIpUrl above, these IP fields repeat the host-name endpoints' paths, joined to the
     * IP host getters.
     */
    public static String bindingIpUrl = GCGlobalConfig.getInstance().getLoginHostIP() + "/binding";
    public static String uploadRolesIpUrl = GCGlobalConfig.getInstance().getLoginHostIP() + "/uploadRoles";
    public static String uploadPicturesIpUrl = GCGlobalConfig.getInstance().getLoginHostIP() + "/uploadPictures";
    public static String queryPicturesIpUrl = GCGlobalConfig.getInstance().getLoginHostIP() + "/queryPictures";
    /**
     * 充值取消
     */
    public static String rechargeCancelIpUrl = GCGlobalConfig.getInstance().getPayHostIP() + "/rechargeCancel";

    public static String rechargeIpUrl = GCGlobalConfig.getInstance().getPayHostIP() + "/recharge";

    public static String singleOrderStatusIpUrl = GCGlobalConfig.getInstance().getPayHostIP() + "/singleOrderStatus";

    public static String queryGiftIpUrl = GCGlobalConfig.getInstance().getActivityHostIP() + "/queryGift";
    /**
     * 注销
     */
    public static String logoutIpUrl = GCGlobalConfig.getInstance().getLoginHostIP() + "/logout";

    //日志上报相关
    /**
     * 应用列表
     */
    public static String getAppListUrl() {
        // Starting from an empty string means the check below sees an empty string, not null, when
        // the config bean is missing.
        String dataUrl="";
        if (GCGlobalConfig.getInstance().getGCSdkConfigBean()!=null){
            dataUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl();
        }
        // Returns null instead of a URL when JsonUtil.isNotEmpty rejects the data URL, so callers
        // need to handle null. The other report getters below follow the same rule.
        return JsonUtil.isNotEmpty(dataUrl)? dataUrl + "/dsp_applist" : null;
    }

    public static String getCrashUrl() {
        String dataUrl="";
        if (GCGlobalConfig.getInstance().getGCSdkConfigBean()!=null){
            dataUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl();
        }
        // Unlike the other report getters, crash reports fall back to the global data host instead
        // of returning null. For example, an empty data URL with data host H gives H +
        // "/dsp_crash".
        return JsonUtil.isNotEmpty(dataUrl)? dataUrl + "/dsp_crash" : GCGlobalConfig.getInstance().getDataHost() + "/dsp_crash";
    }

    /**
     * 激活
     */
    public static String getActiveUrl() {
        String dataUrl="";
        if (GCGlobalConfig.getInstance().getGCSdkConfigBean()!=null){
            dataUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl();
        }
        // Example: a configured data URL D gives D + "/dsp_active".
        return JsonUtil.isNotEmpty(dataUrl)? dataUrl + "/dsp_active" : null;
    }

    /**
     * 广告
     */
    public static String getCampaignUrl() {
        String dataUrl="";
        if (GCGlobalConfig.getInstance().getGCSdkConfigBean()!=null){
            dataUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl();
        }
        return JsonUtil.isNotEmpty(dataUrl)? dataUrl + "/dsp_campaign" : null;
    }

    /**
     * 事件上报
     */
    public static String getEventUrl() {
        String dataUrl="";
        if (GCGlobalConfig.getInstance().getGCSdkConfigBean()!=null){
            dataUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl();
        }
        return JsonUtil.isNotEmpty(dataUrl)? dataUrl + "/dsp_event" : null;
    }

    /**
     * 注册 登录上报
     */
    public static String getLoginBehaviorUrl() {
        String dataUrl="";
        if (GCGlobalConfig.getInstance().getGCSdkConfigBean()!=null){
            dataUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl();
        }
        return JsonUtil.isNotEmpty(dataUrl)? dataUrl + "/dsp_loginBehavior" : null;
    }

    /**
     * 支付上报
     */
    public static String getPayUrl() {
        String dataUrl="";
        if (GCGlobalConfig.getInstance().getGCSdkConfigBean()!=null){
            dataUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl();
        }
        return JsonUtil.isNotEmpty(dataUrl)? dataUrl + "/dsp_pay" : null;
    }

    /**
     * 签到上报
     */
    public static String getCheckInUrl() {
        String dataUrl="";
        if (GCGlobalConfig.getInstance().getGCSdkConfigBean()!=null){
            dataUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl();
        }
        return JsonUtil.isNotEmpty(dataUrl)? dataUrl + "/dsp_checkIn" : null;
    }

    /**
     * 任务上报
     */
    public static String getMissionUrl() {
        String dataUrl="";
        if (GCGlobalConfig.getInstance().getGCSdkConfigBean()!=null){
            dataUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl();
        }
        // Mission reports, like the virtual-currency and item reports below, use paths with the
        // GCGA prefix.
        return JsonUtil.isNotEmpty(dataUrl)? dataUrl + "/dsp_GCGAMission" : null;
    }

    public static String getDataUrl() {
        String dataUrl="";
        if (GCGlobalConfig.getInstance().getGCSdkConfigBean()!=null){
            dataUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl();
        }
        // Returns the bare data URL with no path, or null when the check rejects it.
        return JsonUtil.isNotEmpty(dataUrl)? dataUrl : null;
    }

    /**
     * 虚拟币上报
     */
    public static String getVirtualCurrencyUrl() {
        String dataUrl="";
        if (GCGlobalConfig.getInstance().getGCSdkConfigBean()!=null){
            dataUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl();
        }
        return JsonUtil.isNotEmpty(dataUrl)? dataUrl + "/dsp_GCGAVirtualCurrency" : null;
    }

    /**
     * 物品相关
     */
    public static String getItemUrl() {
        String dataUrl="";
        if (GCGlobalConfig.getInstance().getGCSdkConfigBean()!=null){
            dataUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean().getDataUrl();
        }
        return JsonUtil.isNotEmpty(dataUrl)? dataUrl + "/dsp_GCGAItem" : null;
    }



    /**
     * 兑换码请求
     */
    public static String getRedeemUrl() {
        String dataUrl="";
        if (GCGlobalConfig.getInstance().getGCSdkConfigBean()!=null){
            // Reads a separate redeem-code URL from the bean and returns it with no path added.
            dataUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean().getRedeemCodeUrl();
        }
        return JsonUtil.isNotEmpty(dataUrl)? dataUrl : null;
    }

    //PATH
    public static String getAppListPath() {
        // Each Path method returns the segment its URL getter appends, without the slash. For
        // example, "dsp_applist" matches getAppListUrl, so the two must change together.
        return "dsp_applist";
    }
    public static String getActivePath() {
        return "dsp_active";
    }
    public static String getCampaignPath() {
        return "dsp_campaign";
    }
    public static String getEventPath() {
        return "dsp_event";
    }
    public static String getLoginBehaviorPath() {
        return "dsp_loginBehavior";
    }
    public static String getPayPath() {
        return "dsp_pay";
    }
    public static String getCheckInPath() {
        return "dsp_checkIn";
    }
    public static String getMissionPath() {
        return "dsp_GCGAMission";
    }
    public static String getVirtualCurrencyPath() {
        return "dsp_GCGAVirtualCurrency";
    }
    public static String getItemPath() {
        return "dsp_GCGAItem";
    }

}

/*
 * Extracts a client IP address, and in two formats a location, from response text returned by
 * lookup services. The latest values are kept in the static fields ip and location. Each parse
 * method ignores null or empty text, stores an IP only when isValidIp accepts it, and reports
 * malformed text to ErrorReporter. startLookup only starts a background thread running
 * CountryDelayQueryTask; the class itself sends no request.
 */
package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IpResolver {

    static final String SOHU_IP_URL      = "http://pv.sohu.com/cityjson";
    static final String QIHOO_IP_URL     = "http://ip.360.cn/IPShare/info";
    static final String TAOBAO_IP_URL    = "http://www.taobao.com/help/getip.php";
    static final String FIREFLY_IP_URL   = "http://myip.fireflysoft.net";

    /**
     * Shared results: each accepted parse overwrites them, so they hold whatever the parser that
     * ran last stored; both start empty.
     */
    static String ip       = "";
    static String location = "";


    static void parseFirefly(String ipStr) {

        if (ipStr == null || "".equals(ipStr))
            return;

        // The whole string must match, so text with a trailing newline or spaces is rejected and
        // ip stays unchanged.
        if (!isValidIp(ipStr))
            return;

        ip = ipStr;
        GCLogUtil.debug("gcIP--Firefly", ip);
    }

    static void parseQihoo(String ipStr) {
        if (ipStr == null || "".equals(ipStr)) {
            return;
        }

        JSONObject jsonIp;
        try {
            jsonIp = new JSONObject(ipStr);
            String  location = jsonIp.optString("location");
            String  ip       = jsonIp.optString("ip");


            if (isValidIp(ip)) {
                IpResolver.ip = ip;
                GCLogUtil.debug("gcIP--Qihoo", IpResolver.ip);
            }
            // Runs even when the IP was rejected and keeps at most the first two characters, so
            // "abcdef" becomes "ab". A missing key, read by optString as "", yields "".
            IpResolver.location = location.substring(0, Math.min(2, location.length()));

        } catch (JSONException e) {
            GCLogUtil.error(e);
            ErrorReporter.report("ipStr异常|ipStr=" + ipStr);
        }
    }

    static void parseSohu(String ipStr) {

        if (ipStr == null || "".equals(ipStr))
            return;

        int left_brace  = ipStr.indexOf('{');
        int right_brace = ipStr.indexOf('}');

        if (left_brace == -1 || right_brace == -1 || left_brace >= right_brace) {
            ErrorReporter.report("ipStr异常|ipStr="+ipStr);
            return;
        }

        String jsonStr = ipStr.substring(left_brace, right_brace + 1);
        if (jsonStr == null || "".equals(jsonStr))
            return;

        JSONObject jsonIp;
        try {

            jsonIp = new JSONObject(jsonStr);
            String  ip       = jsonIp.optString("cip");

            if (isValidIp(ip)) {
                IpResolver.ip = ip;
                GCLogUtil.debug("gcIP--SOHO", IpResolver.ip);
            }
            // Set from cname even when cip failed validation.
            IpResolver.location = jsonIp.optString("cname");
        } catch (JSONException e) {
            GCLogUtil.error(e);
            ErrorReporter.report("ipStr异常|ipStr="+ipStr);
        }

    }

    static void parseTaobao(String ipStr) {
        if (ipStr == null || "".equals(ipStr))
            return;

        int left_quote_pos  = ipStr.indexOf('\"');
        int right_quote_pos = ipStr.indexOf('}');
        if (left_quote_pos == -1 || right_quote_pos == -1 || left_quote_pos >= right_quote_pos) {
            ErrorReporter.report("ipStr异常|ipStr="+ipStr);
            return;
        }

        String tmpIp = ipStr.substring(left_quote_pos + 1, right_quote_pos - 1);
        if (isValidIp(tmpIp)) {
            ip = tmpIp;
            GCLogUtil.debug("gcIP--Taobao", IpResolver.ip);
        }
    }

    /**
     * Returns as soon as the thread starts, without waiting for CountryDelayQueryTask to finish.
     */
    public static void startLookup() throws Exception {
        Thread thread = new Thread(new CountryDelayQueryTask());
        thread.start();
    }


    private static boolean isValidIp(String sIP) {
        if (JsonUtil.isEmpty(sIP))
            return false;

        //try validate ipv4
        String ipV4 = "((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))";
        if (sIP.matches(ipV4))
            return true;


        //try validate ipv6
        String ipV6 = "(::([\\da-fA-F]{1,4}:){0,4}((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))" +
                "|(^([\\da-fA-F]{1,4}:){6}((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))" +
                "|(^([\\da-fA-F]{1,4}:){1}:([\\da-fA-F]{1,4}:){0,3}((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))" +
                "|(^([\\da-fA-F]{1,4}:){2}:([\\da-fA-F]{1,4}:){0,2}((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))" +
                "|(^([\\da-fA-F]{1,4}:){3}:([\\da-fA-F]{1,4}:){0,1}((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))" +
                "|(^([\\da-fA-F]{1,4}:){4}:((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?))" +
                "|(^([\\da-fA-F]{1,4}:){7}[\\da-fA-F]{1,4})" +
                "|(^:((:[\\da-fA-F]{1,4}){1,6}|:))" +
                "|(^([\\da-fA-F]{1,4}:){1}((:[\\da-fA-F]{1,4}){1,5}|:))" +
                "|(^([\\da-fA-F]{1,4}:){2}((:[\\da-fA-F]{1,4}){1,4}|:))" +
                "|(^([\\da-fA-F]{1,4}:){3}((:[\\da-fA-F]{1,4}){1,3}|:))" +
                "|(^([\\da-fA-F]{1,4}:){4}((:[\\da-fA-F]{1,4}){1,2}|:))" +
                "|(^([\\da-fA-F]{1,4}:){5}:([\\da-fA-F]{1,4})?)" +
                "|(^([\\da-fA-F]{1,4}:){6}:)";
        if(sIP.matches(ipV6))
            return true;
        return false;
    }
}

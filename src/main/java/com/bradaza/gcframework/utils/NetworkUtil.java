/*
 * Each reading starts from the application context of the activity held by GCGlobalConfig, so with
 * no activity set most calls throw; getIpAddress does not use it, and getMobileDataEnabled catches
 * the failure and reads false. Connection checks go through activeInfo, which turns a
 * SecurityException into null, so the boolean checks read false and getNetworkType reads
 * NETWORK_NO. The DHCP getters share dhcpInfo in the same way and give "" when it is null.
 * getIpAddress walks the network interfaces directly instead of asking a system service.
 */
package com.bradaza.gcframework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.bradaza.gcframework.global.GCGlobalConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network readings from ConnectivityManager, WifiManager and TelephonyManager. A reading whose
 * permission is missing gives false or "".
 */
public class NetworkUtil {

    public enum NetworkType {
        NETWORK_ETHERNET, NETWORK_WIFI, NETWORK_5G, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    /**
     * Uses getApplicationContext so that the services fetched below hold the application rather
     * than the activity.
     */
    private static Context context() {
        return GCGlobalConfig.getInstance().getActivityContext().getApplicationContext();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static WifiManager wifi() {
        return (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Single point for NetworkInfo reads; a missing ACCESS_NETWORK_STATE permission raises
     * SecurityException, which is mapped to null here.
     */
    private static NetworkInfo activeInfo() {
        try {
            return connectivity().getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isConnected() {
        NetworkInfo info = activeInfo();
        // Stricter than the isAvailable checks below: a network can be available while it is still
        // connecting.
        return info != null && info.isConnected();
    }

    /**
     * True when there is an active network and it is available.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isAvailable();
    }

    /**
     * Whether mobile data is switched on (Android 8 and later: TelephonyManager.isDataEnabled).
     */
    public static boolean getMobileDataEnabled() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return telephony().isDataEnabled();
            }
            // Before Android 8 the hidden getDataEnabled method is called by reflection; any
            // failure, including a missing method or permission, lands in the catch and reads
            // false.
            return (boolean) TelephonyManager.class.getDeclaredMethod("getDataEnabled").invoke(telephony());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the active network is an available mobile network.
     */
    public static boolean isMobileData() {
        NetworkInfo info = activeInfo();
        return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * True when the active network is an available LTE network.
     */
    public static boolean is4G() {
        NetworkInfo info = activeInfo();
        // Only the LTE subtype counts here, while getNetworkType also maps IWLAN to NETWORK_4G, so
        // the two can disagree for IWLAN.
        return info != null && info.isAvailable() && info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
    }

    /**
     * The registered network operator's name, "" without one.
     */
    public static String getNetworkOperatorName() {
        String name = telephony().getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * The kind of the active network; NETWORK_NO when none is available.
     */
    public static NetworkType getNetworkType() {
        // Order matters: availability first, then transport type, then mobile subtype; e.g. an
        // available Wi-Fi network returns NETWORK_WIFI before any subtype is read.
        NetworkInfo info = activeInfo();
        if (info == null || !info.isAvailable()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkType.NETWORK_ETHERNET;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Any other transport, such as Bluetooth or VPN, reports NETWORK_UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // Subtypes are grouped by generation; a mobile subtype not listed, such as
        // NETWORK_TYPE_UNKNOWN, falls through to the default.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NETWORK_3G;
            // IWLAN is counted as 4G here.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * The first address of an interface that is up and not loopback: IPv4 when useIPv4, else IPv6
     * without its zone; "" when there is none.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Down and loopback interfaces are skipped whole; the inner loop still drops
                // loopback addresses found on other interfaces.
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = address instanceof Inet4Address;
                    // The first address whose family matches wins, so interface order decides the
                    // result when several qualify.
                    if (useIPv4 == isIPv4) {
                        String text = address.getHostAddress();
                        // IPv6 text can carry a zone after '%', e.g. "fe80::1%wlan0" becomes
                        // "fe80::1"; IPv4 text has no '%' and passes through unchanged.
                        int zone = text.indexOf('%');
                        return zone < 0 ? text : text.substring(0, zone);
                    }
                }
            }
        } catch (SocketException e) {
            GCLogUtil.error(e);
        }
        return "";
    }

    /**
     * The Wi-Fi on/off switch, independent of any connection; a SecurityException reads as off.
     */
    public static boolean getWifiEnabled() {
        try {
            return wifi().isWifiEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public static boolean isWifiConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when Wi-Fi is on and connected and, from Android 6, the system has validated that its
     * network reaches the internet.
     */
    public static boolean isWifiAvailable() {
        // Cheap checks first; if either fails, neither the SDK check nor the capabilities query
        // runs.
        if (!getWifiEnabled() || !isWifiConnected()) {
            return false;
        }
        // getActiveNetwork only exists from Android 6, so before that the connected state alone is
        // trusted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            ConnectivityManager cm = connectivity();
            // NET_CAPABILITY_VALIDATED is set once the system's own connectivity check has passed;
            // a network behind a captive portal stays unvalidated and reads false.
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } catch (SecurityException e) {
            return false;
        }
    }

    public static String getIpAddressByWifi() {
        DhcpInfo dhcp = dhcpInfo();
        return dhcp == null ? "" : Formatter.formatIpAddress(dhcp.ipAddress);
    }

    public static String getGatewayByWifi() {
        DhcpInfo dhcp = dhcpInfo();
        return dhcp == null ? "" : Formatter.formatIpAddress(dhcp.gateway);
    }

    public static String getNetMaskByWifi() {
        DhcpInfo dhcp = dhcpInfo();
        return dhcp == null ? "" : Formatter.formatIpAddress(dhcp.netmask);
    }

    /**
     * The address of the DHCP server that gave the Wi-Fi address.
     */
    public static String getServerAddressByWifi() {
        DhcpInfo dhcp = dhcpInfo();
        return dhcp == null ? "" : Formatter.formatIpAddress(dhcp.serverAddress);
    }

    /**
     * Shared by the four DHCP getters; a SecurityException becomes null, which each getter maps to
     * "".
     */
    private static DhcpInfo dhcpInfo() {
        try {
            return wifi().getDhcpInfo();
        } catch (SecurityException e) {
            return null;
        }
    }
}

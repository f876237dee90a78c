package com.bradaza.gcframework.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bradaza.gcframework.global.GCGlobalConfig;

/**
 * Telephony readings: phone type and SIM card. None of them needs a permission.
 */
public class PhoneUtil {

    private static TelephonyManager telephony() {
        return (TelephonyManager) GCGlobalConfig.getInstance().getActivityContext().getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * True when the device has a phone radio (GSM, CDMA or SIP).
     */
    public static boolean isPhone() {
        return getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * TelephonyManager.PHONE_TYPE_*.
     */
    public static int getPhoneType() {
        return telephony().getPhoneType();
    }

    public static boolean isSimCardReady() {
        return telephony().getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * The SIM's service provider name, "" without a SIM.
     */
    public static String getSimOperatorName() {
        return telephony().getSimOperatorName();
    }

    /**
     * The SIM's operator by its MCC+MNC: the three Chinese carriers by name, any other as its code.
     */
    public static String getSimOperatorByMnc() {
        String operator = telephony().getSimOperator();
        if (operator == null) {
            return "";
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "中国移动";
            case "46001":
            case "46006":
            case "46009":
                return "中国联通";
            case "46003":
            case "46005":
            case "46011":
                return "中国电信";
            default:
                return operator;
        }
    }
}

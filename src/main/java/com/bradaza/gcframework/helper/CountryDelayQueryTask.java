package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.global.GCGlobalDeviceInfo;

/**
 * Looks up the device's public IP address and city: asks IpResolver's services in turn, each
 * answer read by its own parse method, until one gives a valid IP, and stores the result in
 * GCGlobalDeviceInfo.
 */
class CountryDelayQueryTask implements Runnable {

    @Override
    public void run() {
        HttpClient http = HttpClient.getInstance();
        IpResolver.ip = "";
        IpResolver.location = "";

        // the parse methods set IpResolver.ip only to a valid address
        IpResolver.parseSohu(http.getSync(IpResolver.SOHU_IP_URL));
        if (IpResolver.ip.isEmpty()) {
            IpResolver.parseQihoo(http.getSync(IpResolver.QIHOO_IP_URL));
        }
        if (IpResolver.ip.isEmpty()) {
            IpResolver.parseTaobao(http.getSync(IpResolver.TAOBAO_IP_URL));
        }
        if (IpResolver.ip.isEmpty()) {
            IpResolver.parseFirefly(http.getSync(IpResolver.FIREFLY_IP_URL));
        }
        if (IpResolver.ip.isEmpty()) {
            return;
        }

        GCGlobalDeviceInfo.getInstance().setGCIPAddress(IpResolver.ip);
        GCGlobalDeviceInfo.getInstance().setCityName(IpResolver.location);
    }
}

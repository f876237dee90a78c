/*
 * Checks how HostUrls builds its addresses. The static fields join a bundled host with a fixed
 * path. The report getters instead derive from the data URL in the SDK config bean held by
 * GCGlobalConfig, and fall back to a /data path on the default host when that URL is null or
 * empty. The second test swaps the global bean and puts the saved one back in finally, so later
 * tests see the config they started with.
 */
package com.bradaza.gcframework.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bradaza.gcframework.bean.GCSdkConfigBean;
import com.bradaza.gcframework.global.GCGlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostUrlsTest {

    @Test
    public void staticUrlsComeFromTheBundledHosts() {
        // Each static URL is the bundled host followed by its endpoint path, so a change to the
        // bundled host changes every one of these expectations at once.
        assertEquals("http://localhost:18080/init", HostUrls.initUrl);
        assertEquals("http://localhost:18080/binding", HostUrls.bindingUrl);
        assertEquals("http://localhost:18080/recharge", HostUrls.rechargeUrl);
        assertEquals("http://localhost:18080/queryGift", HostUrls.queryGiftUrl);
        // the bundled settings name no IP hosts
        assertEquals("null/init", HostUrls.initIpUrl);
    }

    @Test
    public void reportUrlsComeFromTheSdkConfigDataUrl() {
        GCGlobalConfig config = GCGlobalConfig.getInstance();
        GCSdkConfigBean saved = config.getGCSdkConfigBean();
        try {
            config.setGCSdkConfigBean(null);
            // With no bean, the event and redeem getters have no fallback and return null, while
            // crash reports still resolve to the /data default.
            assertNull(HostUrls.getEventUrl());
            assertNull(HostUrls.getRedeemUrl());
            assertEquals("http://localhost:18080/data/dsp_crash", HostUrls.getCrashUrl());

            GCSdkConfigBean bean = new GCSdkConfigBean();
            bean.setDataUrl("http://localhost:18080/d");
            bean.setRedeemCodeUrl("http://localhost:18080/redeem?v=1");
            config.setGCSdkConfigBean(bean);
            // Report paths append a "dsp_" name to the data URL, so "/d" becomes "/d/dsp_crash"
            // and "/d/dsp_GCGAMission".
            assertEquals("http://localhost:18080/d/dsp_crash", HostUrls.getCrashUrl());
            assertEquals("http://localhost:18080/d/dsp_GCGAMission", HostUrls.getMissionUrl());
            assertEquals("http://localhost:18080/d", HostUrls.getDataUrl());
            assertEquals("http://localhost:18080/redeem?v=1", HostUrls.getRedeemUrl());

            // An empty data URL is handled like a missing bean: pay gives null, and crash falls
            // back to .../data/dsp_crash instead of becoming "/dsp_crash".
            bean.setDataUrl("");
            assertNull(HostUrls.getPayUrl());
            assertEquals("http://localhost:18080/data/dsp_crash", HostUrls.getCrashUrl());
        } finally {
            config.setGCSdkConfigBean(saved);
        }
    }
}

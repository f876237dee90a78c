/*
 * Tests IpResolver, which fills its static ip and location fields from the answers of public IP
 * lookup services and publishes the result to GCGlobalDeviceInfo. setUp clears both fields so each
 * test starts from empty. The lookup test uses LocalNetwork to route every outside host to the
 * local server's /ip path, then waits for an address to appear. The parser tests feed each
 * service's answer format in directly, and malformed answers are looked for among the crash
 * reports through HttpClientTest.crashReported.
 */
package com.bradaza.gcframework.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalDeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gcserver.GcServerStub;

@RunWith(RobolectricTestRunner.class)
public class IpResolverTest {

    private GcServerStub server;

    @Before
    public void setUp() throws Exception {
        server = GcServerStub.ensureStarted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GCGlobalConfig.getInstance().setActivityContext(activity);
        GCGlobalConfig.getInstance().setGCSdkConfigBean(null);
        // These static fields keep their values between tests, so they are reset here.
        IpResolver.ip = "";
        IpResolver.location = "";
    }

    @Test
    public void startLookupStoresTheAddressAndCityTheServiceAnswers() throws Exception {
        // Sends every non-local host to the local /ip path, so whichever service is asked answers
        // with the local address.
        LocalNetwork.install();
        GCGlobalDeviceInfo.getInstance().setGCIPAddress(null);
        IpResolver.startLookup();
        long end = System.currentTimeMillis() + 20000;
        // Polls every 50 ms for up to 20 seconds until the lookup publishes an address.
        while (GCGlobalDeviceInfo.getInstance().getGCIPAddress() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("127.0.0.1", GCGlobalDeviceInfo.getInstance().getGCIPAddress());
        assertEquals("localhost", GCGlobalDeviceInfo.getInstance().getCityName());
    }

    @Test
    public void eachParserTakesOnlyAValidAddress() {
        // An octet above 255 is rejected while the city is still taken: ip stays empty but
        // location is set.
        IpResolver.parseSohu("var returnCitySN = {\"cip\": \"256.0.113.7\", \"cname\": \"北京市\"};");
        assertEquals("", IpResolver.ip);
        assertEquals("北京市", IpResolver.location);
        IpResolver.parseSohu("var returnCitySN = {\"cip\": \"203.0.113.7\", \"cname\": \"北京市\"};");
        assertEquals("203.0.113.7", IpResolver.ip);

        IpResolver.parseQihoo("{\"ip\":\"198.51.100.4\",\"location\":\"上海市 电信\"}");
        assertEquals("198.51.100.4", IpResolver.ip);
        // The stored location is shortened, here from "上海市 电信" to "上海", and an empty location
        // clears it.
        assertEquals("上海", IpResolver.location);
        IpResolver.parseQihoo("{\"ip\":\"198.51.100.4\",\"location\":\"\"}");
        assertEquals("", IpResolver.location);

        IpResolver.parseTaobao("ipCallback({ip:\"192.0.2.9\"})");
        assertEquals("192.0.2.9", IpResolver.ip);

        // IPv6 forms, IPv4-mapped ones included, are accepted. An invalid hex group or a
        // three-part IPv4 address is ignored and leaves the last valid address in place.
        IpResolver.parseFirefly("2001:db8::1");
        assertEquals("2001:db8::1", IpResolver.ip);
        IpResolver.parseFirefly("::ffff:192.0.2.1");
        assertEquals("::ffff:192.0.2.1", IpResolver.ip);
        IpResolver.parseFirefly("2001:db8::g1");
        IpResolver.parseFirefly("192.0.2");
        assertEquals("::ffff:192.0.2.1", IpResolver.ip);
    }

    @Test
    public void malformedAnswersAreReported() throws Exception {
        IpResolver.parseSohu("sohu-no-braces");
        IpResolver.parseQihoo("qihoo-not-json");
        IpResolver.parseTaobao("taobao-no-quote}");
        // None of the three malformed answers sets an address, and each one is reported with its
        // raw text as the marker.
        assertEquals("", IpResolver.ip);
        assertTrue(HttpClientTest.crashReported(server, "sohu-no-braces", 10000));
        assertTrue(HttpClientTest.crashReported(server, "qihoo-not-json", 10000));
        assertTrue(HttpClientTest.crashReported(server, "taobao-no-quote", 10000));
    }
}

/*
 * Drives HttpClient against the local GcServerStub on port 18080. It covers synchronous and
 * asynchronous GET and POST, the version and signature headers, cookies, rejection of an empty
 * URL, retry counts and the crash reporting of failed calls. Result turns a callback into
 * something a test can wait on. crashReported looks for a marker both in stored crash rows and in
 * decrypted bodies the server received at the crash path. setUp gives GCGlobalConfig a fresh
 * activity and clears its SDK bean and init flag before each test, and tests that swap the shared
 * client or the server status restore them in finally.
 */
package com.bradaza.gcframework.helper;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.util.Base64;

import com.bradaza.gcframework.bean.db.GCDbCrashLogBean;
import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.db.DbManager;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.utils.CipherUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import gcserver.GcServerStub;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private static final String BASE = "http://localhost:18080";
    private GcServerStub server;
    private Activity activity;

    /** Records the one answer a call gets. */
    static class Result implements GCHttpResultCallback {
        /**
         * Either callback counts it down, so await returns after the first answer; a second
         * callback would only overwrite the fields.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * The fields are volatile because a callback may set them on another thread, and the test
         * thread reads them after the latch opens.
         */
        volatile String body;
        volatile String error;

        @Override
        public void onSuccess(String result) {
            body = result;
            done.countDown();
        }

        @Override
        public void onFailed(String error) {
            this.error = error;
            done.countDown();
        }

        Result await() throws InterruptedException {
            // Fails the test instead of hanging when neither callback arrives within 30 seconds.
            assertTrue(done.await(30, TimeUnit.SECONDS));
            return this;
        }
    }

    /**
     * Whether a report holding marker is stored or has reached the stand-in's crash path (which
     * deletes the stored row) within millis.
     */
    static boolean crashReported(GcServerStub server, String marker, long millis) throws Exception {
        // Polls every 100 ms until the deadline. The do-while makes one pass even when millis is
        // zero.
        long end = System.currentTimeMillis() + millis;
        do {
            // Both places are searched because a report's row is deleted once it is posted, so the
            // marker may be present in only one of them at any moment.
            List<GCDbCrashLogBean> rows = DbManager.getInstance().selector(GCDbCrashLogBean.class).findAll();
            for (int i = 0; rows != null && i < rows.size(); i++) {
                if (rows.get(i).getData().contains(marker)) {
                    return true;
                }
            }
            for (GcServerStub.Received r : server.receivedAt("/data/dsp_crash")) {
                // Received bodies are raw bytes while CipherUtil.decrypt takes Base64 text, so
                // they are re-encoded without line breaks first; a null result is skipped.
                String text = CipherUtil.decrypt(ConfigFlags.ENCODE_TYPE, Base64.encodeToString(r.body, Base64.NO_WRAP));
                if (text != null && text.contains(marker)) {
                    return true;
                }
            }
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    @Before
    public void setUp() throws Exception {
        server = GcServerStub.ensureStarted();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GCGlobalConfig.getInstance().setActivityContext(activity);
        // Clearing the bean and the init flag keeps settings left by earlier tests from changing
        // URLs or headers here.
        GCGlobalConfig.getInstance().setGCSdkConfigBean(null);
        GCGlobalConfig.getInstance().setIsInitStatus(false);
    }

    @Test
    public void postAsyncPostsTheBytesWithVersionAndSignatureHeaders() throws Exception {
        GCGlobalGame.getInstance().setGameVersion("2.3.1");
        Result before = new Result();
        // Before init is flagged, the packageSign header carries the literal text "packageSign"
        // rather than a digest.
        HttpClient.getInstance().postAsync(BASE + "/net/before", "abc".getBytes(UTF_8), "", false, before);
        assertEquals("{\"code\":0,\"path\":\"/net/before\"}", before.await().body);
        GcServerStub.Received r = server.receivedAt("/net/before").get(0);
        assertEquals("abc", new String(r.body, UTF_8));
        assertEquals("2.3.1", r.header("gameVersion"));
        assertEquals("packageSign", r.header("packageSign"));

        Signature signature = new Signature("0a1b2c3d");
        // Gives the package a known signature in Robolectric's package manager, so the header
        // computed after init is flagged can be predicted.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{signature};
        GCGlobalConfig.getInstance().setIsInitStatus(true);
        Result after = new Result();
        HttpClient.getInstance().postAsync(BASE + "/net/after", new byte[]{1}, "", false, after);
        after.await();
        // The expected header is the MD5 of the signature bytes as 32 lowercase hex digits.
        // BigInteger drops leading zeros, so %032x pads them back.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
        assertEquals(String.format("%032x", new BigInteger(1, md5)), server.receivedAt("/net/after").get(0).header("packageSign"));
    }

    @Test
    public void getAsyncGetSyncAndPostDataReturnTheBodyAndSendCookiesBack() throws Exception {
        // A new instance rather than the shared one. The checks below show that its first request
        // carries no Cookie and that later requests send the same gcsid cookie back.
        HttpClient http = new HttpClient();
        assertEquals("{\"code\":0,\"path\":\"/net/sync\"}", http.getSync(BASE + "/net/sync"));
        Result async = new Result();
        http.getAsync(BASE + "/net/async", async);
        assertEquals("{\"code\":0,\"path\":\"/net/async\"}", async.await().body);
        assertEquals("{\"code\":0,\"path\":\"/net/data\"}", http.postData(BASE + "/net/data", "xyz".getBytes(UTF_8)));
        assertEquals("xyz", new String(server.receivedAt("/net/data").get(0).body, UTF_8));

        assertNull(server.receivedAt("/net/sync").get(0).header("Cookie"));
        String cookie = server.receivedAt("/net/async").get(0).header("Cookie");
        assertTrue(cookie, cookie.startsWith("gcsid=s"));
        assertEquals(cookie, server.receivedAt("/net/data").get(0).header("Cookie"));
    }

    @Test
    public void emptyUrlFailsAtOnce() {
        Result result = new Result();
        HttpClient.getInstance().postAsync("", new byte[0], "", true, result);
        // The empty-URL error is delivered inside postAsync itself, so it can be read without
        // awaiting.
        assertEquals("[2001] URL 为空", result.error);
    }

    @Test
    public void failuresAreRetriedThenFailAndAreReportedOnlyWithoutUpFlag() throws Exception {
        HttpClient http = HttpClient.getInstance();
        OkHttpClient saved = http.client;
        AtomicInteger attempts = new AtomicInteger();
        // Wraps the shared client with an interceptor that counts every attempt, retries included;
        // the original client is restored in finally.
        http.client = saved.newBuilder().addInterceptor(chain -> {
            attempts.incrementAndGet();
            return chain.proceed(chain.request());
        }).build();
        int port;
        // Binds a free port and closes it at once, so connections to that port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        try {
            Result up = new Result();
            http.postAsync("http://localhost:" + port + "/refused-up", new byte[]{1}, "", true, up);
            // Failure messages end with "|" followed by the URL that failed.
            assertTrue(up.await().error.endsWith("|http://localhost:" + port + "/refused-up"));
            // One first try plus retryCount retries, e.g. 3 attempts when retryCount is 2.
            assertEquals(1 + http.retryCount, attempts.get());

            Result reported = new Result();
            http.postAsync("http://localhost:" + port + "/refused-report", new byte[]{1}, "", false, reported);
            reported.await();
            // With the flag false the failure is reported as a crash. With it true, no report
            // holding that URL appears within one second.
            assertTrue(crashReported(server, "/refused-report", 10000));
            assertFalse(crashReported(server, "/refused-up", 1000));

            // A 500 answer is retried like a refused connection: the server records 1 + retryCount
            // requests, and the error is the status line joined to the URL by "|".
            server.recordStatus = 500;
            Result status = new Result();
            http.postAsync(BASE + "/net/status", new byte[]{1}, "", true, status);
            assertEquals("500 Internal Server Error|" + BASE + "/net/status", status.await().error);
            assertEquals(1 + http.retryCount, server.receivedAt("/net/status").size());
        } finally {
            server.recordStatus = 200;
            http.client = saved;
        }
    }
}

/*
 * Tests OssUploader against the local server's object store on OSS_PORT. configureOss builds an
 * OSS JSON config, encrypts it with OSS_CONFIG_KEY and stores it Base64-encoded in the SDK bean
 * that the uploader reads. upload writes the content to a temp file, hands its path to the
 * uploader and waits up to 60 seconds for one callback. The uploader singleton is cleared before
 * and after each test, and the SDK bean after each, so each test reads only the config it set.
 */
package com.bradaza.gcframework.helper;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.bradaza.gcframework.bean.GCSdkConfigBean;
import com.bradaza.gcframework.callback.GCOssUploadCallback;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.utils.CipherUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import gcserver.GcServerStub;

@RunWith(RobolectricTestRunner.class)
public class OssUploaderTest {

    private GcServerStub server;

    /** Records the one answer an upload gets. */
    static class Result implements GCOssUploadCallback {
        /**
         * Either callback releases it, so upload waits for exactly one answer.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile String url;
        volatile String error;

        @Override
        public void onSuccess(String url) {
            this.url = url;
            done.countDown();
        }

        @Override
        public void onError(String error) {
            this.error = error;
            done.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = GcServerStub.ensureStarted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GCGlobalConfig.getInstance().setActivityContext(activity);
        // Nulling the singleton makes the next getInstance build a new uploader from the config as
        // it is now.
        OssUploader.instance = null;
    }

    @After
    public void tearDown() {
        OssUploader.instance = null;
        GCGlobalConfig.getInstance().setGCSdkConfigBean(null);
    }

    private static void configureOss() throws Exception {
        JsonObject oss = new JsonObject();
        // an IP endpoint: the SDK puts the bucket in the path
        oss.addProperty("ossEndpoint", "http://127.0.0.1:" + GcServerStub.OSS_PORT);
        oss.addProperty("ossKeyId", "testKeyId");
        oss.addProperty("ossKeySecret", "testKeySecret");
        oss.addProperty("ossBucket", "gcbucket");
        oss.addProperty("uploadPath", "logs");
        oss.addProperty("cdnUrl", "http://localhost:18080/cdn");
        GCSdkConfigBean bean = new GCSdkConfigBean();
        // The config is encrypted and then Base64-encoded without line breaks before it goes into
        // the bean.
        bean.setOssConfig(Base64.encodeToString(CipherUtil.encrypt(ConfigFlags.OSS_CONFIG_KEY, oss.toString()), Base64.NO_WRAP));
        GCGlobalConfig.getInstance().setGCSdkConfigBean(bean);
    }

    private static Result upload(byte[] content, String name) throws Exception {
        File file = File.createTempFile("oss", ".log");
        Files.write(file.toPath(), content);
        Result result = new Result();
        OssUploader.getInstance().upload(file.getPath(), name, result);
        assertTrue(result.done.await(60, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void uploadPutsTheFileAndAnswersItsCdnUrl() throws Exception {
        configureOss();
        byte[] content = "crash log".getBytes(UTF_8);
        Result result = upload(content, "a.log");
        // The answered URL is cdnUrl, then uploadPath, then the name, e.g. .../cdn/logs/a.log. The
        // stored object key is the bucket, path and name. Passing the error as the message shows
        // why an upload failed.
        assertEquals(result.error, "http://localhost:18080/cdn/logs/a.log", result.url);
        assertArrayEquals(content, server.objects.get("/gcbucket/logs/a.log"));
    }

    @Test
    public void anObjectThatHeadsEmptyIsPutAgainThenFails() throws Exception {
        configureOss();
        // Marks this key so the server treats it as empty; the uploader puts it once more and then
        // fails with 2005 after two attempts.
        server.emptyObjects.add("/gcbucket/logs/empty.log");
        Result result = upload(new byte[]{1}, "empty.log");
        assertEquals("[2005] OSS 上传失败", result.error);
        assertEquals(2, OssUploader.getInstance().retryAttempts);
    }

    @Test
    public void withoutOssConfigUploadSaysNotConfigured() throws Exception {
        // With the bean cleared by tearDown, there is no OSS config at all.
        Result result = upload(new byte[]{1}, "none.log");
        assertEquals("[2004] OSS 未配置", result.error);

        // Cleared again so the next upload reads the new bean, where an empty ossConfig counts as
        // not configured, just as a missing one does.
        OssUploader.instance = null;
        GCSdkConfigBean bean = new GCSdkConfigBean();
        bean.setOssConfig("");
        GCGlobalConfig.getInstance().setGCSdkConfigBean(bean);
        assertEquals("[2004] OSS 未配置", upload(new byte[]{1}, "none.log").error);
    }
}

/*
 * Uploads a local file to OSS and then verifies it, using settings decrypted from the SDK
 * configuration. upload starts a put, and its completion goes to PutObjectCallback, which builds
 * the public URL and requests the object's metadata. HeadObjectCallback then reports success,
 * repeats the put, or reports failure to the GCOssUploadCallback passed to upload. The callbacks
 * and the signer read this instance's fields directly, so one instance carries the state of one
 * upload at a time.
 */
package com.bradaza.gcframework.helper;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bradaza.gcframework.callback.GCOssUploadCallback;
import com.bradaza.gcframework.config.ActivityLifeCycleMessageIds;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigManager;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.utils.CipherUtil;
import com.bradaza.gcframework.utils.ErrorFormatter;
import com.google.gson.JsonObject;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class OssUploader {

    protected static OssUploader instance;

    OSSClient ossClient;
    JsonObject config;
    GCOssUploadCallback uploadCallback;
    String ossObjectKey;
    PutObjectRequest putRequest;
    int retryAttempts = 0;
    String objectUrl;

    OSSCompletedCallback headCallback = new HeadObjectCallback(this);
    OSSCompletedCallback putCallback = new PutObjectCallback(this);




    /**
     * Lazily creates the single instance; configuration is read only in the constructor, so the
     * instance keeps whatever the SDK config held at that first call.
     */
    public static OssUploader getInstance() {
        if(instance == null)
            instance = new OssUploader();
        return instance;
    }

    OssUploader() {
        // With no SDK config bean, or with an empty OSS config, ossClient stays null and every
        // upload fails with the not-configured message.
        if(GCGlobalConfig.getInstance().getGCSdkConfigBean() == null || GCGlobalConfig.getInstance().getGCSdkConfigBean().getOssConfig().length() <= 0){
            return;
        }
        String strEncryptedConf = GCGlobalConfig.getInstance().getGCSdkConfigBean().getOssConfig();
        String strDecryptedConf = CipherUtil.decrypt(ConfigFlags.OSS_CONFIG_KEY, strEncryptedConf);
        config = GsonProvider.getGson().fromJson(strDecryptedConf, JsonObject.class);

        OSSCustomSignerCredentialProvider credentialProvider = new OssSignerCredentialProvider(this);

        ossClient = new OSSClient(GCGlobalConfig.getInstance().getActivityContext().getApplicationContext(),
                config.get("ossEndpoint").getAsString(), credentialProvider);

    }

    public void upload(String filePath, String fileBaseName, GCOssUploadCallback callback) {
        uploadCallback = callback;
        if(ossClient == null) {
            callback.onError(ErrorFormatter.format(
                    ActivityLifeCycleMessageIds.ERROR_OSS_SERVICE,
                    ConfigManager.getInstance().getValue(ConfigKeys.OSS_NOT_CONFIGURED)
            ));
            return;
        }


        // With uploadPath "logs" and fileBaseName "a.zip" the key is logs/a.zip, and the URL built
        // later is cdnUrl + "/logs/a.zip".
        ossObjectKey = config.get("uploadPath").getAsString() + "/" + fileBaseName;
        // 构造上传请求
        putRequest = new PutObjectRequest(config.get("ossBucket").getAsString(), this.ossObjectKey, filePath);

        putRequest.setProgressCallback(new ProgressCallback(this));

        // Reset for each upload so HeadObjectCallback allows at most one repeated put. A new
        // upload also replaces the uploadCallback and putRequest of any upload still running.
        retryAttempts = 0;
        ossClient.asyncPutObject(putRequest, putCallback);
    }
}

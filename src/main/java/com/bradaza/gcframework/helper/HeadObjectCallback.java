/*
 * Checks the size of the stored object after each successful put of an OssUploader upload, reading
 * and updating the uploader's shared fields. A stored object with positive length ends the upload
 * through uploadCallback.onSuccess with the URL that PutObjectCallback built. An empty object
 * triggers another put of the same putRequest, which comes back here through PutObjectCallback,
 * until retryAttempts reaches 2. A failed metadata request goes straight to
 * uploadCallback.onError.
 */
package com.bradaza.gcframework.helper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.bradaza.gcframework.config.ActivityLifeCycleMessageIds;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigManager;
import com.bradaza.gcframework.utils.ErrorFormatter;
import com.bradaza.gcframework.utils.GCLogUtil;

class HeadObjectCallback implements OSSCompletedCallback<HeadObjectRequest, HeadObjectResult> {

    /**
     * The uploader whose putRequest, counter, client and callback this handler reads; OssUploader
     * creates one handler per instance and reuses it for every check.
     */
    final OssUploader owner;

    HeadObjectCallback(OssUploader owner){
        this.owner = owner;
    }

    @Override
    public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {

        long objectSize = result.getMetadata().getContentLength();
        GCLogUtil.debug("objectSize:" + objectSize);
        if (objectSize > 0) {
            owner.uploadCallback.onSuccess(owner.objectUrl);
        } else {
            // PutObjectCallback raises retryAttempts before each check. The first check sees 1 and
            // may put again; after that second put it sees 2 and fails, so an upload makes at most
            // two puts.
            if (owner.retryAttempts < 2) {
                owner.ossClient.asyncPutObject(owner.putRequest, owner.putCallback);
            } else {
                String errMsg = ErrorFormatter.format(
                        ActivityLifeCycleMessageIds.ERROR_OSS_UPLOAD,
                        ConfigManager.getInstance().getValue(ConfigKeys.OSS_UPLOAD_FAILED)
                );
                owner.uploadCallback.onError(errMsg);
            }
        }

    }

    @Override
    public void onFailure(HeadObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {

        // If both exceptions are present, the service message overwrites the client one; if
        // neither is, onError receives the empty string.
        String errMsg = "";
        // 请求异常
        if (clientExcepion != null) {
            errMsg = ErrorFormatter.format(
                    ActivityLifeCycleMessageIds.ERROR_OSS_CLIENT,
                    clientExcepion.toString()
            );

            GCLogUtil.error(ConfigFlags.OSS_LOG_TAG, errMsg);
        }
        if (serviceException != null) {
            errMsg = ErrorFormatter.format(
                    ActivityLifeCycleMessageIds.ERROR_OSS_SERVICE,
                    serviceException.toString()
            );
            GCLogUtil.error(ConfigFlags.OSS_LOG_TAG, errMsg);
        }

        owner.uploadCallback.onError(errMsg);
    }
}

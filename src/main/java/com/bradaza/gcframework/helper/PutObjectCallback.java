/*
 * Receives the outcome of each put, whether OssUploader.upload or HeadObjectCallback's retry
 * started it. Success records the public URL, counts the attempt and requests the object's
 * metadata so HeadObjectCallback can check the stored size. Failure ends the upload through
 * uploadCallback.onError.
 */
package com.bradaza.gcframework.helper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.bradaza.gcframework.config.ActivityLifeCycleMessageIds;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.utils.ErrorFormatter;
import com.bradaza.gcframework.utils.GCLogUtil;

class PutObjectCallback implements OSSCompletedCallback {

    final OssUploader owner;

    PutObjectCallback(OssUploader owner){
        this.owner = owner;
    }
    @Override
    public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
        // 请求异常
        String errMsg = "";
        // When both exceptions are set the service message wins; when neither is, the empty string
        // goes to onError.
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

    @Override
    public void onSuccess(OSSRequest request, OSSResult result) {

        // Recomputed after every successful put from cdnUrl and the key set by upload; it reaches
        // the caller only once HeadObjectCallback sees a non-empty object.
        owner.objectUrl = owner.config.get("cdnUrl").getAsString()  + "/" + owner.ossObjectKey;

        // Counted on completion, not on submission, so the size check sees 1 after the first put
        // and 2 after the retry.
        owner.retryAttempts += 1;
        HeadObjectRequest head = new HeadObjectRequest(owner.config.get("ossBucket").getAsString(), owner.ossObjectKey);

        owner.ossClient.asyncHeadObject(head, owner.headCallback);
    }
}

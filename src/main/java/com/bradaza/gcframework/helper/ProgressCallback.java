/*
 * Receives upload progress from the OSS client for a put request and logs the current and total
 * byte counts under the OSS tag, labelled with the uploader's object key.
 */
package com.bradaza.gcframework.helper;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.utils.GCLogUtil;

/**
 * Logs how far an OssUploader put has got.
 */
class ProgressCallback implements OSSProgressCallback<PutObjectRequest> {

    /**
     * Only ossObjectKey is used, and it is read from the owner at each progress event.
     */
    final OssUploader owner;

    ProgressCallback(OssUploader owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        GCLogUtil.debug(ConfigFlags.OSS_LOG_TAG, owner.ossObjectKey, "currentSize: " + currentSize, "totalSize: " + totalSize);
    }
}

/*
 * Signs OSS requests locally for OssUploader, passing each content string to OSSUtils.sign
 * together with ossKeyId and ossKeySecret from the uploader's decrypted config.
 */
package com.bradaza.gcframework.helper;

import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;

class OssSignerCredentialProvider extends OSSCustomSignerCredentialProvider {
    final OssUploader owner;

    OssSignerCredentialProvider(OssUploader owner){
        super();
        this.owner = owner;
    }

    @Override
    public String signContent(String content) {
        return OSSUtils.sign(owner.config.get("ossKeyId").getAsString(), owner.config.get("ossKeySecret").getAsString(), content);
    }

}

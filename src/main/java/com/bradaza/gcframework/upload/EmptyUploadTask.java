/*
 * A task that does no work: doInBackground returns null and every callback is empty, so running it
 * has no effect beyond being scheduled.
 */
package com.bradaza.gcframework.upload;

import android.support.annotation.Nullable;

import com.bradaza.gcframework.utils.GCThreadUtil;

public class EmptyUploadTask extends GCThreadUtil.Task {
    @Nullable
    @Override
    public Object doInBackground() throws Throwable {
        return null;
    }

    @Override
    public void onSuccess(@Nullable Object result) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFail(Throwable t) {

    }
}

/*
 * Implements GCFrameworkCallback by writing each outcome to the framework log: success and cancel
 * at debug level, failure at error level, each followed by its message text.
 */
package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.callback.GCFrameworkCallback;
import com.bradaza.gcframework.utils.GCLogUtil;

/**
 * Result of the logout started by the offline dialog: only logged.
 */
class LogoutCallback implements GCFrameworkCallback {

    @Override
    public void onSuccess(String msg) {
        GCLogUtil.debug("logout onSuccess:", msg);
    }

    @Override
    public void onCancel(String msg) {
        GCLogUtil.debug("logout onCancel:", msg);
    }

    @Override
    public void onFailed(String msg) {
        GCLogUtil.error("logout onFailed:", msg);
    }
}

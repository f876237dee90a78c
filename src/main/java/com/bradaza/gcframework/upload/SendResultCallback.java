/*
 * Receives the HTTP outcome of one SendLogTask post. On success it requeues the task's record on
 * the database thread as a delete, except for package lists; on failure it only logs the error.
 */
package com.bradaza.gcframework.upload;

import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.config.ConfigFlags;
import com.bradaza.gcframework.thread.DbOperationThread;
import com.bradaza.gcframework.utils.GCLogUtil;

class SendResultCallback implements GCHttpResultCallback {

    final SendLogTask owner;

    SendResultCallback(SendLogTask task) {
        owner = task;
    }

    @Override
    public void onSuccess(String result) {
        // sent records other than package lists are handed back to the db thread
        if (!ConfigFlags.SEND_LOG_TYPE_PACKAGE.equals(this.owner.logBean.getSendLogType())) {
            // The same bean is reused, with its action type changed to delete.
            this.owner.logBean.setActionType(ConfigFlags.ACTION_TYPE_DELETE);
            DbOperationThread.getInstance().addTask(this.owner.logBean);
        }
    }

    @Override
    public void onFailed(String error) {
        GCLogUtil.logErrorWithTag(ConfigFlags.LOG_TAG, error);
    }
}

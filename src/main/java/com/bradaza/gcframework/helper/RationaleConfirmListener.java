/*
 * Bridges the rationale dialog back to GCPermissionUtil: its click calls again(true) on the handle
 * created in request(), which sends the missing permissions to the system.
 */
package com.bradaza.gcframework.helper;

import android.content.DialogInterface;

import com.bradaza.gcframework.utils.GCPermissionUtil;

/**
 * Positive button of the rationale dialog: requests the permissions again.
 */
class RationaleConfirmListener implements DialogInterface.OnClickListener {

    final GCPermissionUtil.OnRationaleListener.ShouldRequest shouldRequest;

    RationaleConfirmListener(GCPermissionUtil.OnRationaleListener.ShouldRequest shouldRequest) {
        this.shouldRequest = shouldRequest;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // True takes the startRequest path; false would instead re-check and report the current
        // results without asking.
        shouldRequest.again(true);
    }
}

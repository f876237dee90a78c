package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.utils.GCPermissionUtil;

/**
 * When the system wants a rationale, shows the rationale dialog; its OK asks again.
 */
class PermissionRequestCallback implements GCPermissionUtil.OnRationaleListener {

    @Override
    public void rationale(ShouldRequest shouldRequest) {
        PermissionDialog.showRationaleDialog(shouldRequest);
    }
}

package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.GCPermissionUtil;

import java.util.List;

/**
 * Passes GCPermissionUtil's result to the two GCPermissionHelper listeners, calling whichever is
 * non-null and then logging the permission lists.
 */
class  PermissionCallback implements GCPermissionUtil.FullCallback {
    /**
     * Either listener may be null; that outcome is then only logged.
     */
    final GCPermissionHelper.OnPermissionGrantedListener grantedListener;
    final GCPermissionHelper.OnPermissionDeniedListener deniedListener;
    PermissionCallback(GCPermissionHelper.OnPermissionGrantedListener grantedListener, GCPermissionHelper.OnPermissionDeniedListener deniedListener){
        this.grantedListener = grantedListener;
        this.deniedListener = deniedListener;
    }
    @Override
    public void onDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
        if (deniedListener != null) {
            deniedListener.onPermissionDenied();
        }

        GCLogUtil.debug(permissionsDenied, permissionsDeniedForever);
    }

    @Override
    public void onGranted(List<String> permissionsGranted) {
        if (grantedListener != null) {
            grantedListener.onPermissionGranted();
        }

        GCLogUtil.debug(permissionsGranted);
    }
}

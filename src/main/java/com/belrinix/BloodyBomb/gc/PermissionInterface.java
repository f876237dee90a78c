/*
 * Callback that Helper invokes once no required permission is missing.
 */
package com.belrinix.BloodyBomb.gc;

public interface PermissionInterface {
    void requestPermissionsSuccess();
}

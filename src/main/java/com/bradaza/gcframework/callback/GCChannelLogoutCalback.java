/*
 * Reports logout and exit outcomes; GcFramework passes each one straight to the game.
 */
package com.bradaza.gcframework.callback;

public interface GCChannelLogoutCalback {
    void onSuccess(String msg);

    void onFailed(String msg);
}

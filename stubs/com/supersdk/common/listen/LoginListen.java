/*
 * Stand-in for the Qipa super SDK's LoginListen, which can't be had here. Only the methods
 * GCChannelAccess overrides.
 */
package com.supersdk.common.listen;

public interface LoginListen {

    void login_success(String message);

    void login_defeat(String msg);

    void defeat(String msg);
}

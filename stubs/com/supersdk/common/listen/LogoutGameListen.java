/*
 * Stand-in for the Qipa super SDK's LogoutGameListen, which can't be had here. Only the methods
 * GCChannelAccess overrides.
 */
package com.supersdk.common.listen;

public interface LogoutGameListen {

    void confirm();

    void cancel();
}

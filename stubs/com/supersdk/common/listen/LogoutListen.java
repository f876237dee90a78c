/*
 * Stand-in for the Qipa super SDK's LogoutListen, which can't be had here. Only the methods
 * GCChannelAccess overrides.
 */
package com.supersdk.common.listen;

public interface LogoutListen {

    void logout_success(String s);

    void logout_defeat(String s);

    void defeat(String s);
}

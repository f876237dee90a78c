/*
 * Stand-in for the Qipa super SDK's GameInforListen, which can't be had here. Only the methods
 * GCChannelAccess overrides.
 */
package com.supersdk.common.listen;

public interface GameInforListen {

    void game_info_success(String s);

    void game_info_defeat(String s);

    void defeat(String s);
}

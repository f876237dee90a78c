/*
 * Stand-in for the Qipa super SDK's PayListen, which can't be had here. Only the methods
 * GCChannelAccess overrides.
 */
package com.supersdk.common.listen;

public interface PayListen {

    void pay_success(String s);

    void pay_defeat(String s);

    void defeat(String s);
}

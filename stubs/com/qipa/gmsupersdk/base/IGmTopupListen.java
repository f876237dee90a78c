/*
 * Stand-in for the Qipa GM store SDK's IGmTopupListen, which can't be had here.
 */
package com.qipa.gmsupersdk.base;

public interface IGmTopupListen {

    void onTopupClick();
}

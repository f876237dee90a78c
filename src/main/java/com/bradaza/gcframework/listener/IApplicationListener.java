/*
 * Callback contract matching Application lifecycle hooks, so a proxy can run its own code at
 * create, attach-base-context, memory-pressure and configuration-change time.
 */
package com.bradaza.gcframework.listener;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * What a channel's application proxy receives from GCApplication.
 */
public interface IApplicationListener {
    void onProxyCreate(Application application, Context context, String simpleName);

    void onProxyOnTrimMemory(int id);

    void onProxyOnLowMemory();

    void onProxyConfigurationChanged(Configuration configuration);

    void onProxyAttachBaseContext(Application application, Context context);
}

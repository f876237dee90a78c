/*
 * Lets the framework's proxy application drive SuperApplication by forwarding each proxy callback
 * to the matching inherited Application method.
 */
package com.bradaza.qipa;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.bradaza.gcframework.listener.IApplicationListener;
import com.supersdk.application.SuperApplication;

public class QipaProxyApplication extends SuperApplication implements IApplicationListener {
    @Override
    public void onProxyCreate(Application application, Context context, String simpleName) {
        // The application, context and name arguments are ignored; only the inherited onCreate
        // runs.
        super.onCreate();
    }

    @Override
    public void onProxyOnTrimMemory(int id) {
        super.onTrimMemory(id);
    }

    @Override
    public void onProxyOnLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onProxyAttachBaseContext(Application application, Context context) {
        // Only the context is passed on; the application argument is not used.
        super.attachBaseContext(context);
    }
}

/*
 * Forwards the application callbacks to a QipaProxyApplication, held as an IApplicationListener.
 * Each callback runs the platform's super method first and then the matching proxy method, so the
 * proxy always sees an application whose base state is already set up.
 */
package com.bradaza.gcframework;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.bradaza.gcframework.listener.IApplicationListener;
import com.bradaza.qipa.QipaProxyApplication;

/**
 * The game's application: hands each application callback on to the channel's application proxy.
 */
public class GCApplication extends Application {

    /**
     * Created as a field initialiser, so the proxy exists before attachBaseContext, the first
     * callback the application receives.
     */
    private final IApplicationListener proxyApplication = new QipaProxyApplication();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        proxyApplication.onProxyAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passes the runtime class's simple name, which is "GCApplication" unless a subclass is
        // used.
        proxyApplication.onProxyCreate(this, getApplicationContext(), getClass().getSimpleName());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        proxyApplication.onProxyOnTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        proxyApplication.onProxyOnLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        proxyApplication.onProxyConfigurationChanged(newConfig);
    }
}

package com.bradaza.gcframework.helper;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * The SDK's web view: JavaScript on, page alerts as native dialogs and the page title shown in the
 * title view given by its creator (null for none).
 */
public class GcWebView extends WebView {

    TextView titleView;

    public GcWebView(Context context, TextView titleView) {
        super(context);
        this.titleView = titleView;
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new GcWebChromeClient(this));
    }
}

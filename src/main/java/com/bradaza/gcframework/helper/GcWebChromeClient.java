/*
 * Passes page events from GcWebView to native UI. JavaScript alerts become an Android AlertDialog
 * titled from config. Page titles are copied into the view's titleView when one is set.
 */
package com.bradaza.gcframework.helper;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigManager;

class GcWebChromeClient extends WebChromeClient {

    final GcWebView webView;

    GcWebChromeClient(GcWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
        builder.setTitle(ConfigManager.getInstance().getValue(ConfigKeys.JS_ALERT_TITLE))
                .setMessage(message)
                .setPositiveButton("OK", new JsAlertOkListener(this))
                .show();

        // The JS result is confirmed as soon as the dialog is shown, so the page goes on without
        // waiting for the OK tap. Returning true stops the WebView from showing its own alert.
        result.confirm();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        TextView titleView = webView.titleView;
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}

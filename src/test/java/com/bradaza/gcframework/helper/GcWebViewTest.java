/*
 * Robolectric tests for GcWebView's chrome client: JavaScript is enabled, page titles are copied
 * into the given TextView, and JS alerts become a native dialog titled with JS_ALERT_TITLE. The
 * client is taken from the WebView shadow and its callbacks are called directly, without loading a
 * page.
 */
package com.bradaza.gcframework.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GcWebViewTest {

    private TextView titleView;
    private GcWebView webView;
    private WebChromeClient client;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        titleView = new TextView(activity);
        webView = new GcWebView(activity, titleView);
        client = shadowOf(webView).getWebChromeClient();
    }

    @Test
    public void pageTitleGoesToTitleView() {
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        client.onReceivedTitle(webView, "活动公告");
        assertEquals("活动公告", titleView.getText().toString());
    }

    @Test
    public void alertBecomesNativeDialogWithConfiguredTitle() {
        boolean[] confirmed = {false};
        // The JsResult listener records the outcome, so confirmed[0] shows whether the client
        // confirmed the alert.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());

        assertTrue(client.onJsAlert(webView, "http://localhost/", "hello", result));
        // Returning true means the client handled the alert, and it confirms the result at once,
        // before OK is pressed.
        assertTrue(confirmed[0]);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ConfigManager.getValue(ConfigKeys.JS_ALERT_TITLE), shadowOf(dialog).getTitle().toString());
        assertEquals("hello", shadowOf(dialog).getMessage().toString());
        DialogHelperTest.clickOk(dialog);
        assertFalse(dialog.isShowing());
    }
}

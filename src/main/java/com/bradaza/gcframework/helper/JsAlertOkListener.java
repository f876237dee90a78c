package com.bradaza.gcframework.helper;

import android.content.DialogInterface;

/**
 * OK button of a page alert shown by GcWebChromeClient: closes the dialog (the page's script was
 * already let go on).
 */
class JsAlertOkListener implements DialogInterface.OnClickListener {

    final GcWebChromeClient chromeClient;

    JsAlertOkListener(GcWebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Handles a dialog's positive button. When the flag given at construction is true, it exits the
 * app through ExitUtil; otherwise the click does nothing more.
 */
package com.bradaza.gcframework.helper;

import android.content.DialogInterface;

import com.bradaza.gcframework.utils.ExitUtil;

class ExitConfirmListener implements DialogInterface.OnClickListener {

    final Boolean exitOnConfirm;

    ExitConfirmListener(Boolean exitOnConfirm) {
        this.exitOnConfirm = exitOnConfirm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Auto-unboxes exitOnConfirm, so a null value throws here on click.
        if (exitOnConfirm) {
            ExitUtil.exitApp();
        }
    }
}

package com.bradaza.gcframework.helper;

import android.content.DialogInterface;

import com.bradaza.gcframework.utils.ExitUtil;

/**
 * Positive-button listener that exits the whole app only when built with true.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {

    final Boolean confirmed;

    ExitConfirmListener(Boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Auto-unboxes confirmed, so a null value throws here on click.
        if (confirmed) {
            ExitUtil.exitApp();
        }
    }
}

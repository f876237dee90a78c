package com.bradaza.gcframework.helper;

import android.content.DialogInterface;

import com.bradaza.gcframework.utils.ExitUtil;

/**
 * Positive button of the exit notice: exits the app.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ExitUtil.exitApp();
    }
}

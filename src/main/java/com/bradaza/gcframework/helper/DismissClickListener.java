package com.bradaza.gcframework.helper;

import android.content.DialogInterface;

/**
 * Positive button that only closes its dialog.
 */
class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

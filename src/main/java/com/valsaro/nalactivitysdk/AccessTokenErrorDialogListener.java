/*
 * Handles the OK button of the access token error dialog: it dismisses and cancels the dialog,
 * then has the activity return its held access token result and finish.
 */
package com.valsaro.nalactivitysdk;

import android.content.DialogInterface;

class AccessTokenErrorDialogListener implements DialogInterface.OnClickListener {
    final NALActivity nalActivity;

    AccessTokenErrorDialogListener(NALActivity nalActivity) {
        this.nalActivity = nalActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        dialog.cancel();
        nalActivity.returnAccessToken();
    }
}

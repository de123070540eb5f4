/*
 * Handles OK on the auth code error dialog: it dismisses and cancels the dialog, then calls
 * returnAuthCode on the activity that built it, which emits the held code and finishes.
 */
package com.valsaro.nalactivitysdk;

import android.content.DialogInterface;

class AuthCodeErrorDialogListener implements DialogInterface.OnClickListener {
    final NALActivity nalActivity;

    AuthCodeErrorDialogListener(NALActivity nalActivity) {
        this.nalActivity = nalActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        dialog.cancel();
        nalActivity.returnAuthCode();
    }
}

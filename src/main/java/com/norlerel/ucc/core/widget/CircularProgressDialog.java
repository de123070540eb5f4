package com.norlerel.ucc.core.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Progress dialog shown while the user is signed out.
 */
public class CircularProgressDialog extends Dialog {

    public CircularProgressDialog(Context context) {
        super(context);
    }

    /**
     * Closes the dialog once the sign-out has finished.
     */
    public void onDismissLogOut() {
        if (isShowing()) {
            dismiss();
        }
    }
}

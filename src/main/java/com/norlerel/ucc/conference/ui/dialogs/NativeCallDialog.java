/*
 * Shows an alert that a phone call is already in progress and reports its dismissal through a
 * listener held by one shared instance.
 */
package com.norlerel.ucc.conference.ui.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.norlerel.ucc.R;

/**
 * Tells the user a phone call is in progress. Confirming or cancelling it reports onOk.
 */
public class NativeCallDialog {

    public interface NativeCallDialogListener {
        void onOk();
    }

    private static NativeCallDialog sInstance;

    /**
     * One listener for the whole app, since getInstance always returns the same object; each
     * setListener replaces the previous one.
     */
    private NativeCallDialogListener mListener;

    public static synchronized NativeCallDialog getInstance() {
        if (sInstance == null) {
            sInstance = new NativeCallDialog();
        }
        return sInstance;
    }

    public void setListener(NativeCallDialogListener listener) {
        mListener = listener;
    }

    public void showNativeCallDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ongoing_native_call)
                .setOnCancelListener(dialog -> notifyOk())
                .setPositiveButton(android.R.string.ok, (dialog, id) -> notifyOk())
                .show();
    }

    /**
     * Both the OK button and cancelling the dialog land here; with no listener set it does
     * nothing.
     */
    private void notifyOk() {
        if (mListener != null) {
            mListener.onOk();
        }
    }
}

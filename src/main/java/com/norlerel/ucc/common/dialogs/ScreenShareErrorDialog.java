/*
 * Shows a single-button error dialog whose title is the message given to newInstance, or a default
 * title when none is stored. The button has no click handler, so pressing it only closes the
 * dialog and nothing is reported back.
 */
package com.norlerel.ucc.common.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.norlerel.ucc.R;

public class ScreenShareErrorDialog extends DialogFragment {
    private final static String TAG = "ScreenShareErrorDialog";
    private final static String KEY_ERROR_MESSAGE = "error";

    public ScreenShareErrorDialog() {
    }

    public static ScreenShareErrorDialog newInstance(String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ERROR_MESSAGE, errorMessage);
        ScreenShareErrorDialog screenShareErrorDialog = new ScreenShareErrorDialog();
        screenShareErrorDialog.setArguments(bundle);
        return screenShareErrorDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null message still passes this check, because putString stores the key even for null.
        // Only missing arguments or a missing key select the default title.
        if (getArguments() != null && getArguments().containsKey(KEY_ERROR_MESSAGE)) {
            builder.setTitle(getArguments().getString(KEY_ERROR_MESSAGE));
        } else {
            builder.setTitle(R.string.screen_share_error_dialog_title);
        }

        builder.setIcon(R.drawable.presenter).setNegativeButton(R.string.screen_share_error_dialog_button, null);
        return builder.create();
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }
}

/*
 * Shows an incoming whiteboard request titled with the sharer's name and passes accept or decline
 * to a listener. newInstance stores the name in the arguments, and onCreateDialog reads it back to
 * format the title and wire the two buttons. Each button sets dismissedByButtonPress before
 * calling the listener. onDismiss therefore reports onWhiteBoardReqDismissed only for closes made
 * without a button, which keeps a decline from being reported twice.
 */
package com.norlerel.ucc.common.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.norlerel.ucc.R;

import java.util.Locale;

public class WhiteBoardIncomingDialog extends DialogFragment {
    public final static String TAG = "WhiteBoardIncomingDialog";

    private final static String KEY_SHARER_NAME = "sharerName";

    private WhiteBoardIncomingDialogListener listener;
    private boolean dismissedByButtonPress;


    /**
     * Keeping the name in the arguments lets it survive fragment recreation.
     */
    public static WhiteBoardIncomingDialog newInstance(String sharerName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SHARER_NAME, sharerName);
        WhiteBoardIncomingDialog whiteBoardIncomingDialog = new WhiteBoardIncomingDialog();
        whiteBoardIncomingDialog.setArguments(bundle);
        return whiteBoardIncomingDialog;
    }

    public interface WhiteBoardIncomingDialogListener {
        void onWhiteBoardReqAccepted();
        void onWhiteBoardReqDismissed();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.SSIncomingDialogTheme);
        String sharerName;
        // With no arguments or no stored key, the unknown-value string stands in as the name.
        if (getArguments() != null && getArguments().containsKey(KEY_SHARER_NAME)) {
            sharerName = getArguments().getString(KEY_SHARER_NAME);
        } else {
            sharerName = getString(R.string.msg_unknow_value);
        }

        // The title resource is a format string taking the sharer name. Accept uses the negative
        // slot and decline the positive slot.
        builder.setIcon(R.drawable.presenter).setTitle(String.format(Locale.getDefault(), getString(R.string.white_board_incoming_dialog_title), sharerName))
                    .setNegativeButton(R.string.accept, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int number) {
                            // Set before the callback because onDismiss runs after this click and
                            // checks the flag.
                            dismissedByButtonPress = true;
                            if(listener != null) {
                                listener.onWhiteBoardReqAccepted();
                            }
                        }
                    })
                    .setPositiveButton(R.string.decline, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int number) {
                            dismissedByButtonPress = true;
                            if(listener != null) {
                                listener.onWhiteBoardReqDismissed();
                            }

                        }
                    });
        return builder.create();
    }

    public void setListener(WhiteBoardIncomingDialogListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called after every close. Only closes that skipped both buttons, such as a cancel, reach
        // the listener from here.
        if(listener != null && !dismissedByButtonPress) {
            listener.onWhiteBoardReqDismissed();
        }
        super.onDismiss(dialog);
    }
}

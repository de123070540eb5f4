/*
 * Shows an incoming screen-share prompt titled with the sharer's name and passes accept or decline
 * to a listener. newInstance puts the name in the arguments, and onCreateDialog reads it back to
 * format the title. Either button sets dismissedByButtonPress before calling the listener.
 * onDismiss then reports a dismissal only for closes made without a button, so a decline is never
 * reported twice. The listener must be set before the user answers.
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

public class ScreenShareIncomingDialog extends DialogFragment {
    public final static String TAG = "ScreenShareIncomingDialog";

    private final static String KEY_SHARER_NAME = "sharerName";

    private ScreenShareIncomingDialogListener listener;
    private boolean dismissedByButtonPress;


    /**
     * The name travels in the arguments Bundle so it is still there after the framework recreates
     * the fragment.
     */
    public static ScreenShareIncomingDialog newInstance(String sharerName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SHARER_NAME, sharerName);
        ScreenShareIncomingDialog screenShareIncomingDialog = new ScreenShareIncomingDialog();
        screenShareIncomingDialog.setArguments(bundle);
        return screenShareIncomingDialog;
    }

    public interface ScreenShareIncomingDialogListener {
        void onScreenShareAccepted();
        void onScreenShareDismissed();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.SSIncomingDialogTheme);
        String sharerName;
        // Missing arguments or a missing key fall back to the unknown-value string as the name.
        if (getArguments() != null && getArguments().containsKey(KEY_SHARER_NAME)) {
            sharerName = getArguments().getString(KEY_SHARER_NAME);
        } else {
            sharerName = getString(R.string.msg_unknow_value);
        }

        // The title resource is a format string taking the sharer name. Accept occupies the
        // negative slot and decline the positive slot.
        builder.setIcon(R.drawable.presenter).setTitle(String.format(Locale.getDefault(), getString(R.string.screen_share_incoming_dialog_title), sharerName))
                    .setMessage(R.string.screen_share_incoming_dialog_message)
                    .setNegativeButton(R.string.accept, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int number) {
                            // Set first so the onDismiss that follows the click does not call
                            // onScreenShareDismissed again.
                            dismissedByButtonPress = true;
                            if(listener != null) {
                                listener.onScreenShareAccepted();
                            }
                        }
                    })
                    .setPositiveButton(R.string.decline, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int number) {
                            dismissedByButtonPress = true;
                            if(listener != null) {
                                listener.onScreenShareDismissed();
                            }

                        }
                    });
        return builder.create();
    }

    public void setListener(ScreenShareIncomingDialogListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reached after every close, including button clicks. The flag limits the report to closes
        // such as a cancel, which the button handlers never saw.
        if(listener != null && !dismissedByButtonPress) {
            listener.onScreenShareDismissed();
        }
        super.onDismiss(dialog);
    }
}

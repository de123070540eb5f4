/*
 * Shows an incoming ad hoc conference prompt titled with the sharer's name and passes the user's
 * choice to a listener. newInstance stores the name in the arguments, and onCreateDialog reads it
 * back to build the title and two buttons. onDismiss reports closes that came from neither button,
 * and the dismissedByButtonPress flag stops a second report. setListener must be called before the
 * user answers, or no callback is delivered.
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

public class AdHocConferenceIncomingDailog extends DialogFragment {

    /**
     * onAdHocConferenceDismissed is reached both from the decline button and from any close that
     * did not go through a button.
     */
    public interface AdHocConferenceIncomingDialogListener {
        void onAdHocConferenceAccepted();
        void onAdHocConferenceDismissed();
    }

    private final static String TAG = "AdHocConferenceIncomingDailog";
    private final static String KEY_SHARER_NAME = "sharerName";

    private AdHocConferenceIncomingDialogListener listener;
    private boolean dismissedByButtonPress;

    /**
     * Keeping the name in the arguments Bundle means it survives when the framework recreates the
     * fragment.
     */
    public static AdHocConferenceIncomingDailog newInstance(String sharerName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SHARER_NAME, sharerName);
        AdHocConferenceIncomingDailog adHocConferenceIncomingDailog = new AdHocConferenceIncomingDailog();
        adHocConferenceIncomingDailog.setArguments(bundle);
        return adHocConferenceIncomingDailog;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.SSIncomingDialogTheme);
        String sharerName;
        // If there are no arguments or no stored name, the title falls back to the unknown-value
        // string.
        if (getArguments() != null && getArguments().containsKey(KEY_SHARER_NAME)) {
            sharerName = getArguments().getString(KEY_SHARER_NAME);
        } else {
            sharerName = getString(R.string.msg_unknow_value);
        }
        // The title resource is a format string whose single argument is the sharer name. Accept
        // sits in the negative slot and decline in the positive slot.
        builder.setIcon(R.drawable.meet_now).setTitle(String.format(Locale.getDefault(), getString(R.string.adhoc_confernce_incoming_dialog_title), sharerName))
                .setNegativeButton(R.string.accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int number) {
                        // Set before the callback so that the onDismiss following the click sees
                        // it.
                        dismissedByButtonPress = true;
                        if (listener != null) {
                            listener.onAdHocConferenceAccepted();
                        }
                    }
                })
                .setPositiveButton(R.string.decline, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int number) {
                        dismissedByButtonPress = true;
                        if (listener != null) {
                            listener.onAdHocConferenceDismissed();
                        }
                    }
                });
        return builder.create();
    }

    public void setListener(AdHocConferenceIncomingDialogListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (listener != null && !dismissedByButtonPress) {
            listener.onAdHocConferenceDismissed();
        }
        super.onDismiss(dialogInterface);
    }
}

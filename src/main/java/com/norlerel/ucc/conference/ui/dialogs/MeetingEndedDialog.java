/*
 * Shows a themed alert with one button saying the meeting ended and reports the exit tap to a
 * listener set through setListener. onAttach captures the host activity, and onCreateDialog later
 * uses it as the builder's context. This works because the fragment lifecycle runs onAttach before
 * the dialog is created.
 */
package com.norlerel.ucc.conference.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlerel.ucc.R;

public class MeetingEndedDialog extends DialogFragment {
    public static final String TAG = "MeetingEndedDialog";

    public interface MeetingEndedDialogListener {
        void onExitLobby();
    }

    // Use this instance of the interface to deliver action events
    private MeetingEndedDialogListener listener;
    /**
     * Set in onAttach and used only as the builder's context.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.SSIncomingDialogTheme);

        builder.setIcon(R.drawable.presenter);
        builder.setTitle(R.string.meeting_ended_title);
        builder.setMessage(R.string.meeting_ended_message);
        builder.setNegativeButton(R.string.dialog_exit_lobby_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // setListener must have been called before this tap, because the listener is
                // called without a null check.
                listener.onExitLobby();
            }
        });

        return builder.create();
    }

    /**
     * Setter method for our interface
     */
    public void setListener(MeetingEndedDialog.MeetingEndedDialogListener listener) {
        this.listener = listener;
    }
}

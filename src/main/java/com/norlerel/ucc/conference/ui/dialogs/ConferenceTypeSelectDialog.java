/*
 * Shows a titled list dialog of conference types, read from a string-array resource, and reports
 * the chosen row to a listener along with the line value set beforehand. The caller creates the
 * fragment, calls setLine and setListener, then shows it. onCreateDialog builds the AlertDialog,
 * and its item click handler sends row 0 to the audio callback and row 1 to the video callback.
 * The cancel button has no handler, so cancelling reports nothing.
 */
package com.norlerel.ucc.conference.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlerel.ucc.R;

public class ConferenceTypeSelectDialog extends DialogFragment {
    public static final String TAG = "MeetingMediaTypeDialog";

    // The activity that creates an instance of this dialog fragment must
    // implement this interface in order to receive event callbacks.
    public interface ConferenceTypeSelectDialogListener {
        void onSelectAudioConferenceOption(String line);
        void onSelectVideoConferenceOption(String line);
    }

    // Use this instance of the interface to deliver action events
    private ConferenceTypeSelectDialogListener listener;

    /**
     * Passed back unchanged to whichever callback fires; if setLine is never called, the listener
     * receives null.
     */
    private String line;

    public void setLine(String line) {
        this.line = line;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The order of this array sets the mapping below: its first entry triggers the audio
        // callback and its second the video one.
        String[] conferenceTypes = getResources().getStringArray(R.array.conference_dialog_type_selection_option);

        builder.setTitle(R.string.conference_dialog_type_selector)
                .setNegativeButton(android.R.string.cancel, null)
                .setItems(conferenceTypes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, tapping a row still closes the dialog but reports
                        // nothing; rows other than 0 and 1 are also ignored.
                        if (listener != null) {
                            switch (which) {
                                case 0:
                                    listener.onSelectAudioConferenceOption(line);
                                    break;
                                case 1:
                                    listener.onSelectVideoConferenceOption(line);
                                    break;
                            }
                        }
                    }
                });

        return builder.create();
    }

    /**
     * Setter method for our interface
     */
    public void setListener(ConferenceTypeSelectDialog.ConferenceTypeSelectDialogListener listener) {
        this.listener = listener;
    }
}

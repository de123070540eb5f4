/*
 * Shows a dialog that cannot be cancelled and lists a meeting's recordings in a RecyclerView, with
 * one button to exit and save the chosen recordings and one to exit without saving. newInstance
 * stores the ended flag and the recording list as fragment arguments. onCreate reads them back and
 * builds the adapter, and onCreateDialog then attaches that adapter to the inflated list and gives
 * it the recordings. Button taps reach the owner only through the Listener set with setListener.
 */
package com.norlerel.ucc.conference.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.MeetingRecordedObject;
import com.norlerel.ucc.conference.ui.adapters.MeetingRecordingsDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class MeetingRecordingsDialog extends DialogFragment {

    public static final String TAG = "MeetingRecordingsDialog";

    /**
     * Both keys start with TAG, so they cannot clash with other keys in the same arguments bundle.
     */
    private static final String ARG_MEETING_ENDED = TAG + ".ArgMeetingEnded";
    private static final String ARG_MEETING_RECORDINGS = TAG + ".ArgMeetingRecordings";

    /**
     * This is kept only in this field and not in the arguments. A fragment rebuilt from its
     * arguments has no listener until setListener is called again, and until then button taps are
     * dropped.
     */
    private Listener mListener;
    private boolean mHasMeetingEnded = false;
    private ArrayList<MeetingRecordedObject> mRecordings;
    private MeetingRecordingsDialogAdapter mAdapter;

    public interface Listener {
        void onOkClicked();
        void onCancelClicked();
        void onSaveAndExitClicked(List<Integer> selectedPositions);
        void onExitWithoutSaveClicked();
    }

    /**
     * The values go into the arguments bundle rather than into fields, so onCreate can read them
     * back even when the fragment is recreated.
     */
    public static MeetingRecordingsDialog newInstance(boolean hasMeetingEnded, ArrayList<MeetingRecordedObject> list) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_MEETING_ENDED, hasMeetingEnded);
        args.putParcelableArrayList(ARG_MEETING_RECORDINGS, list);
        MeetingRecordingsDialog fragment = new MeetingRecordingsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do nothing, so the user has to choose one of the two
        // exit buttons.
        setCancelable(false);

        // Without arguments, mHasMeetingEnded stays false, so the ongoing-meeting message is
        // shown, and mRecordings stays null.
        if (getArguments() != null) {
            mHasMeetingEnded = getArguments().getBoolean(ARG_MEETING_ENDED);
            mRecordings = getArguments().getParcelableArrayList(ARG_MEETING_RECORDINGS);
        }

        // The adapter is built once for each fragment instance. onCreateDialog depends on it being
        // here, because it attaches the adapter and fills it.
        mAdapter = new MeetingRecordingsDialogAdapter(getActivity(), null, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.meeting_recording_dialog_title);

        builder.setMessage(mHasMeetingEnded ? R.string.meeting_ended_message : R.string.meeting_recording_dialog_message_ongoing);
        builder.setPositiveButton(R.string.meeting_recording_dialog_exit_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    // The adapter reports the selected positions at the moment of the tap, so the
                    // listener gets the user's latest choices.
                    mListener.onSaveAndExitClicked(mAdapter.getSelectedPositions());
                }
            }
        });
        builder.setNegativeButton(R.string.meeting_recording_dialog_exit_no_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onExitWithoutSaveClicked();
                }
            }
        });

        // The view is inflated with no parent because AlertDialog places it in its own container
        // through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_recorded_files_list, null);
        builder.setView(view);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recorded_files);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);

        // The data is given to the adapter after it is attached to the list. mRecordings can be
        // null here if the dialog was created without arguments.
        mAdapter.setData(mRecordings);
        return builder.create();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}

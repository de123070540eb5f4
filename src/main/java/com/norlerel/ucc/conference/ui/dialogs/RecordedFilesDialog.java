package com.norlerel.ucc.conference.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.conference.ui.adapters.RecordedListAdapter;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;

/**
 * Floating dialog to hold Recordings
 *
 */
public class RecordedFilesDialog extends DialogFragment {

    public static final String TAG = "RecordedFilesDialog";

    private RecordedFilesDialogListener listener;
    private RecordedListAdapter adapter;
    private RecyclerView mRecyclerView;
    private Activity mActivity;
    private boolean isMeetingOngoing = false;
    /**
     * 20000 ms, which is 20 s. If no button is pressed in that time, the runnable reports
     * onSaveAndExit as if that button had been chosen.
     */
    private final int EXIT_DURATION = 20000;
    private Handler handler = null;

    public RecordedFilesDialog() {
    }

    public interface RecordedFilesDialogListener {
        void onOk();
        void onCancel();
        void onSaveAndExit();
        void onExitWithoutSave();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        // Requires arguments with "meeting_ongoing". If no arguments were set, getArguments()
        // returns null and this line throws.
        isMeetingOngoing = getArguments().getBoolean("meeting_ongoing");
        Log.d(TAG, "isMeetingOngoing : "+isMeetingOngoing);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_recorded_files_list, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        // The host activity must be a ConferenceAudioActivity, or this cast throws
        // ClassCastException.
        ArrayList recordedObjectList = ((ConferenceAudioActivity)getActivity()).getRecordAndPlayPresenter().getMeetingRecordedList();
        adapter = new RecordedListAdapter(recListAdapterList, (BaseFragment) getParentFragment());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recorded_files);
        // Set up RecyclerView
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        builder.setTitle("Meeting Recordings");
        handler = new Handler();
        // The timeout starts when the dialog is built. Every button removes it so that no second
        // result is reported after the user's choice.
        handler.postDelayed(userNoInteractionRunnable, EXIT_DURATION);
        // When the meeting has ended, the buttons offer to exit. Positive means exit without
        // saving and negative means save and exit.
        if(isMeetingOngoing == false) {
            builder.setMessage("Before exiting which meeting recordings would you like to save?");
            builder.setPositiveButton("EXIT WITHOUT SAVING", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onExitWithoutSave();
                    handler.removeCallbacks(userNoInteractionRunnable);
                }
            });
            builder.setNegativeButton("SAVE AND EXIT", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onSaveAndExit();
                    handler.removeCallbacks(userNoInteractionRunnable);
                }
            });
        } else {
            // While the meeting is ongoing, the selection marks recordings to delete instead.
            builder.setMessage("Select meeting recordings to delete");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onOk();
                    handler.removeCallbacks(userNoInteractionRunnable);
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancel();
                    handler.removeCallbacks(userNoInteractionRunnable);
                }
            });
        }

        FileLogUtils.d(TAG,"recordedObjectList.size() : "+recordedObjectList.size());
        mRecyclerView.setAdapter(adapter);

        builder.setView(view);

        adapter.updateRecordedList(recordedObjectList);
        return builder.create();
    }

    /**
     * Must be called before any button press or the timeout, because the callbacks call the
     * listener without a null check.
     */
    public void setListener(RecordedFilesDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Posted on the Handler of the thread that built the dialog, which is the main thread. No
     * input for EXIT_DURATION is treated as save and exit.
     */
    Runnable userNoInteractionRunnable = new Runnable() {
        @Override
        public void run() {
            listener.onSaveAndExit();
            handler.removeCallbacks(this);
        }
    };

    /**
     * The adapter's check and uncheck events are only logged here.
     */
    final RecordedListAdapter.RecordedListAdapterListener recListAdapterList = new RecordedListAdapter.RecordedListAdapterListener() {
        @Override
        public void onConferenceParticipantUnCheck(String uri, int position) {
            FileLogUtils.d(TAG,"onConferenceParticipantUnCheck");
        }
        @Override
        public void onConferenceParticipantChecked(int position) {
            FileLogUtils.d(TAG,"onConferenceParticipantClicked");
        }
    };
}

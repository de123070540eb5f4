/*
 * Shows a not-started notice from an inflated layout rather than an AlertDialog and reports the
 * exit tap to a listener. onCreateView inflates the layout and binds it with ButterKnife, which
 * wires the exit button through MeetingNotStartedDialog_ViewBinding to onViewClicks. That method
 * notifies the listener and then dismisses the fragment.
 */
package com.norlerel.ucc.conference.ui.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;

public class MeetingNotStartedDialog extends DialogFragment {
    public static final String TAG = "MeetingNotStartedDialog";

    public interface MeetingNotStartedDialogListener {
        void onJoin();

        void onExitLobby();
    }

    // Use this instance of the interface to deliver action events
    private MeetingNotStartedDialogListener listener;
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to its
        // container itself.
        View view = inflater.inflate(R.layout.fragment_meeting_not_started_dialog, container, false);

        //ButterKnife binding
        ButterKnife.bind(this, view);

        return view;
    }


    /**
     * Setter method for our interface
     */
    public void setListener(MeetingNotStartedDialog.MeetingNotStartedDialogListener listener) {
        this.listener = listener;
    }

    /*
     *
     * Butterknife implementation
     */


    /**
     * Method to apply view events
     *
     * @param view
     */
    @OnClick({R.id.exit_button})
    public void onViewClicks(View view) {
        // The listener must be set before the tap because it is called without a null check.
        // dismiss runs only after the callback returns.
        switch (view.getId()) {
            case R.id.exit_button:
                listener.onExitLobby();
                dismiss();
                break;
        }
    }
}

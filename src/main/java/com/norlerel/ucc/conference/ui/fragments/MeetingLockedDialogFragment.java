/*
 * Dialog shown when a meeting is locked, offering to remind the host or to leave. The meeting id
 * travels through the fragment arguments: newInstance stores it, and onActivityCreated reads it
 * back. The presenter and audio fragment are not arguments and must be handed over through
 * setDetails before the buttons are used. ButterKnife binds the button in onCreateView and routes
 * both clicks to onViewClicks.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;

/**
 * Fragment that appears in a dialog window when Meeting is locked.
 */
public class MeetingLockedDialogFragment extends DialogFragment {

    /**
     * Argument key shared by newInstance and onActivityCreated; both must use the same key or
     * meetingId stays null.
     */
    private static final String KEY_MEETING_ID = "meeting_id";
    private ConferencePresenter conferencePresenter;
    private ConferenceAudioFragment conferenceAudioFragment;
    private String meetingId;
    private boolean isHostNotified;

    public static final String TAG = MeetingLockedDialogFragment.class.getSimpleName();
    @BindView(R.id.notify_host_button) Button notifyHostButton;

    /**
     * Putting the id into the arguments bundle rather than a field lets it survive the framework
     * recreating the fragment.
     */
    public static MeetingLockedDialogFragment newInstance(final String meetingId) {
        final Bundle args = new Bundle();
        args.putString(KEY_MEETING_ID, meetingId);
        final MeetingLockedDialogFragment fragment = new MeetingLockedDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_meeting_locked_dialog, container, false);
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments meetingId stays null and is passed as-is to clickRemindHost.
        if (bundle != null) {
            meetingId = bundle.getString(KEY_MEETING_ID);
        }
    }

    /**
     * Set details like {@link ConferencePresenter}
     *
     * @param conferencePresenter  for reminding the host about the locked meeting.
     * @param conferenceAudioFragment for closing the meeting room.
     * @param isHostNotified whether the host has already been notified.
     */
    public void setDetails(final ConferencePresenter conferencePresenter, final ConferenceAudioFragment conferenceAudioFragment,boolean isHostNotified) {
        // These references are plain fields and are not saved, so after the dialog is recreated
        // they stay null until setDetails is called again.
        this.conferencePresenter = conferencePresenter;
        this.conferenceAudioFragment = conferenceAudioFragment;
        this.isHostNotified = isHostNotified;
    }

    @OnClick({R.id.notify_host_button, R.id.exit_button})
    public void onViewClicks(final View view) {
        switch (view.getId()) {
            case R.id.notify_host_button:// remind the host
                // Relies on setDetails having supplied conferencePresenter; the dialog stays open
                // after the reminder is sent.
                conferencePresenter.clickRemindHost(meetingId);
                break;
            case R.id.exit_button:// exit the meeting room
                // With no audio fragment set, the exit click does nothing and the dialog stays
                // open.
                if (conferenceAudioFragment != null) {
                    // The dialog is dismissed first, so the end-confirmation prompt is not shown
                    // on top of it.
                    dismiss();
                    conferenceAudioFragment.showConferenceEndConfirmationDailog();
                }
                break;
        }
    }
}

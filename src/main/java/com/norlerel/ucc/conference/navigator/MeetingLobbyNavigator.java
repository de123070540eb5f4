/*
 * Shows the meeting lobby's dialogs: a media type picker, plus MeetingDialog variants for joining,
 * join failure, meeting ended, meeting not started, invitation and leaving. Each call builds a new
 * dialog, attaches the caller's listener and shows it on the lobby fragment's child fragment
 * manager. The MeetingDialog variants differ only in the dialog type, conference type and optional
 * participant passed to newInstance.
 */
package com.norlerel.ucc.conference.navigator;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.norlerel.ucc.conference.contracts.MeetingLobbyContract;
import com.norlerel.ucc.conference.contracts.MeetingViewContract;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.dialogs.ConferenceTypeSelectDialog;
import com.norlerel.ucc.conference.ui.dialogs.MeetingDialog;
import com.norlerel.ucc.util.FileLogUtils;

public class MeetingLobbyNavigator implements MeetingLobbyContract.Navigator {

    private static final String TAG = "MeetingLobbyNavigator";

    private final MeetingLobbyContract.View mView;
    private final FragmentManager mFragmentManager;
    private MeetingLobbyContract.Presenter mPresenter;

    public MeetingLobbyNavigator(MeetingLobbyContract.View view) {
        this.mView = view;
        // Fetched once here, so the view must already return its fragment at construction; every
        // dialog shown later uses this manager.
        mFragmentManager = mView.getFragment().getChildFragmentManager();
    }

    @Override
    public void setPresenter(MeetingLobbyContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void navigateToMeeting(Bundle bundle) {
        FileLogUtils.d(TAG, "navigateToMeeting()");
    }

    @Override
    public void showMeetingMediaTypeDialog(ConferenceTypeSelectDialog.ConferenceTypeSelectDialogListener listener) {
        FileLogUtils.d(TAG, "showMeetingMediaTypeDialog()");
        ConferenceTypeSelectDialog dialog = new ConferenceTypeSelectDialog();
        dialog.setListener(listener);
        // The media type picker uses its own tag, separate from the one shared by all
        // MeetingDialog variants.
        dialog.show(mFragmentManager, "MeetingMediaTypeDialog");
    }

    @Override
    public void showMeetingJoinDialog(MeetingDialog.JoinListener listener) {
        FileLogUtils.d(TAG, "showMeetingJoinFailedDialog()");
        // The join dialog gets no conference type and no participant, unlike the failed, ended and
        // not-started variants.
        MeetingDialog dialog = MeetingDialog.newInstance(MeetingDialog.DialogType.MEETING_JOIN, null, null);
        dialog.setListener(listener);
        // Every MeetingDialog variant is shown under the same tag, "MeetingDialog".
        dialog.show(mFragmentManager, "MeetingDialog");
    }

    @Override
    public void showMeetingJoinFailedDialog(MeetingDialog.EndListener listener, MeetingViewContract.ConferenceType type) {
        FileLogUtils.d(TAG, "showMeetingJoinFailedDialog()");
        MeetingDialog dialog = MeetingDialog.newInstance(MeetingDialog.DialogType.MEETING_JOIN_FAILED, type, null);
        dialog.setListener(listener);
        dialog.show(mFragmentManager, "MeetingDialog");
    }

    @Override
    public void showMeetingEndedDialog(MeetingDialog.EndListener listener, MeetingViewContract.ConferenceType type) {
        FileLogUtils.d(TAG, "showMeetingEndedDialog()");
        MeetingDialog dialog = MeetingDialog.newInstance(MeetingDialog.DialogType.MEETING_ENDED, type, null);
        dialog.setListener(listener);
        dialog.show(mFragmentManager, "MeetingDialog");
    }

    @Override
    public void showMeetingNotStartedDialog(MeetingDialog.JoinListener listener, MeetingViewContract.ConferenceType type) {
        FileLogUtils.d(TAG, "showMeetingNotStartedDialog()");
        MeetingDialog dialog = MeetingDialog.newInstance(MeetingDialog.DialogType.MEETING_NOT_STARTED, type, null);
        dialog.setListener(listener);
        dialog.show(mFragmentManager, "MeetingDialog");
    }

    @Override
    public void showMeetingInvitationDialog(MeetingDialog.InviteListener listener, MeetingViewContract.ConferenceType type, ConferenceParticipant participant) {
        // type.name() is read for the log, so type must be non-null here, or a
        // NullPointerException is thrown before the dialog is built.
        FileLogUtils.d(TAG, "showMeetingInvitationDialog(): meeting type: " + type.name());
        // Only this variant receives a participant, passed to newInstance along with the dialog
        // and conference types.
        MeetingDialog dialog = MeetingDialog.newInstance(MeetingDialog.DialogType.MEETING_INVITATION, type, participant);
        dialog.setListener(listener);
        dialog.show(mFragmentManager, "MeetingDialog");
    }

    @Override
    public void showMeetingEndDialog(MeetingViewContract.ConferenceType type, MeetingDialog.EndListener listener) {
        FileLogUtils.d(TAG, "showMeetingEndDialog()");
        // The leave dialog carries the conference type but no participant.
        MeetingDialog dialog = MeetingDialog.newInstance(MeetingDialog.DialogType.MEETING_LEAVE, type, null);
        dialog.show(mFragmentManager, "MeetingDialog");
        dialog.setListener(listener);
    }

    @Override
    public void destroy() {

    }
}

/*
 * Declares the roles for the waiting room around a meeting. Presenter actions such as start, join,
 * accept or reject an incoming meeting or screen share, and admit or notify the host, have
 * matching requests on the interactor. The interactor's Callback reports back with status,
 * confirmation and indication events. The navigator shows the end, ended, media type, invitation,
 * join failed, join and not-started dialogs, each given a listener for the choice, and moves into
 * the meeting with a bundle.
 */
package com.norlerel.ucc.conference.contracts;

import android.os.Bundle;

import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.dialogs.ConferenceTypeSelectDialog;
import com.norlerel.ucc.conference.ui.dialogs.MeetingDialog;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.core.interactor.BaseInteractor;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.ui.base.BaseFragment;

import java.util.List;

public interface MeetingLobbyContract {

    interface View extends BaseView {

        BaseFragment getFragment();

        void setMeetingInfo(String title, String meetingId, String password, String host);

        void setParticipants(List<ConferenceParticipant> participants);

        void updateMeetingLockStatus(boolean locked);

        void updateMeetingStatus(String status);

        void finishMeeting();
    }

    interface Presenter extends BasePresenter {

        void actionInitiateMeeting();

        void actionJoinScheduledMeeting();

        void actionMeetingEnded();

        void actionRejectIncomingMeeting();

        void actionAcceptIncomingMeeting();

        void actionIncomingScreenShareMeeting();

        void actionRejectIncomingScreenShare();

        void actionAcceptIncomingScreenShare();

        void actionIncomingScheduledMeeting();

        void actionIncomingAdHocMeeting();

        /**
         * Receives the full lobby state in one call, including the lock state the view shows
         * through updateMeetingLockStatus.
         */
        void setMeetingLobbyInfo(Bundle args, String contact, ScheduleConfJoinInfo scheduleConfJoinInfo, List<ConferenceParticipant> participants, boolean host, String meetingId, String password, boolean locked);

        /**
         * The queue variant carries only join info and participants, with no host, id, password or
         * lock state.
         */
        void setMeetingLobbyQueueInfo(ScheduleConfJoinInfo scheduleConfJoinInfo, List<ConferenceParticipant> participants);

        void onBackPressed();

        void onMenuMeetingDetailsClicked();

        void onMenuAdmitAllClicked();

        void onMenuExcuseAllClicked();

        void onMenuRemindHostClicked();

        /**
         * position indexes the participant list shown through setParticipants.
         */
        void onAdmitClicked(int position);

        void onExcuseClicked(int position);
    }

    interface Navigator extends BaseNavigator<Presenter> {

        void showMeetingEndDialog(MeetingViewContract.ConferenceType meetingType, MeetingDialog.EndListener listener);

        void showMeetingEndedDialog(MeetingDialog.EndListener listener, MeetingViewContract.ConferenceType conferenceType);

        void showMeetingMediaTypeDialog(ConferenceTypeSelectDialog.ConferenceTypeSelectDialogListener listener);

        void showMeetingInvitationDialog(MeetingDialog.InviteListener listener, MeetingViewContract.ConferenceType meetingType, ConferenceParticipant participant);

        void showMeetingJoinFailedDialog(MeetingDialog.EndListener listener, MeetingViewContract.ConferenceType conferenceType);

        void showMeetingJoinDialog(MeetingDialog.JoinListener listener);

        void showMeetingNotStartedDialog(MeetingDialog.JoinListener listener, MeetingViewContract.ConferenceType conferenceType);

        void navigateToMeeting(Bundle navBundle);
    }

    interface Interactor extends BaseInteractor {

        void uccMeetingStart(String contact, String title, String password);

        void uccScheduledMeetingJoin(String meetingId, String password, String message, String suggestion);

        void uccMeetingReject(String toString);

        void uccMeetingAccept(String meetingId);

        void uccScreenShareAccept(String meetingId);

        void uccScreenShareReject(String meetingId);

        /**
         * accept picks the answer given for the participant identified by contact and email.
         */
        void uccMeetingAdmitParticipant(String contact, String email, boolean accept);

        void uccNotifyHost(String value);

        /**
         * Methods ending in Cnf report a request's boolean outcome keyed by meeting id. The Status
         * methods for start, accept and scheduled join carry a trigger string. The join status
         * also carries id, password, message and suggestion plus a boolean result.
         */
        interface Callback extends BaseCallback {

            void uccOnStartMeetingStatus(String meetingId, String trigger);

            void uccScheduledMeetingJoinStatus(String meetingId, String password, String trigger, String message, String suggestion, boolean result);

            /**
             * Reports the host value for a scheduled meeting once its host has joined.
             */
            void uccOnScheduledMeetingHostJoined(String meetingId, String host);

            void uccMeetingAdmitParticipantInd(String meetingId, String displayName, boolean administered, boolean host);

            void uccMeetingAdmitParticipantCnf(String meetingId, boolean administered);

            void uccOnMeetingAcceptStatus(String meetingId, String trigger);

            void uccOnMeetingAcceptCnf(String meetingId, boolean status);

            void uccOnMeetingRejectCnf(String meetingId, boolean status);

            void uccOnScreenShareAcceptCnf(String meetingId, boolean status);

            void uccOnScreenShareRejectCnf(String meetingId, boolean status);

            void onNotifyHostStatus(boolean result);
        }
    }
}

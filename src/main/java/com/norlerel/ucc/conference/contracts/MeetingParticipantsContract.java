/*
 * Declares the roles for a meeting's participant list. Single actions reach the presenter by list
 * position and bulk actions by a list of positions. Meeting-wide changes are interactor requests
 * keyed by meeting id and a participant domain string, and most have a matching Cnf callback with
 * a boolean result. The navigator handles invitations by message, call or email, opens a chat and
 * opens contact search.
 */
package com.norlerel.ucc.conference.contracts;

import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.core.interactor.BaseInteractor;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;

import java.util.List;

public interface MeetingParticipantsContract {

    interface View extends BaseView {
        /**
         * Presenter and view both take the participant list and host flag; the presenter also gets
         * the meeting id, and the view gets a title.
         */
        void setPresenterData(String title, List<ConferenceParticipant> participants, boolean isHost);
        void setParticipantList(List<ConferenceParticipant> participants);
        void onMessageParticipantClicked(int position);
        void onHostChangeComplete();
        /**
         * Removal reports a position, while addition passes the participant itself, matching
         * removeParticipant and addParticipant on the presenter.
         */
        void onParticipantRemoved(int position);
        void onParticipantAdded(ConferenceParticipant participant);
    }

    interface Presenter extends BasePresenter {
        void setPresenterData(String meetingId, List<ConferenceParticipant> participants, boolean isHost);
        void onInviteViaCallClicked(int position);
        void onInviteViaMessageClicked(int position);
        void onInviteViaEmailClicked(int position);
        void onMessageClicked(int position);
        void onMakeHostClicked(int position);
        void onMuteClicked(int position);
        void onUnMuteClicked(int position);
        void onExcuseClicked(int position);
        void onMuteAllClicked(List<Integer> positions);
        void onUnMuteAllClicked(List<Integer> positions);
        void onMakeHostAllClicked(List<Integer> positions);
        void onMessageAllClicked(List<Integer> positions);
        void onExcuseAllClicked(List<Integer> positions);
        void removeParticipant(int position);
        void addParticipant(ConferenceParticipant participant);
    }

    interface Navigator extends BaseNavigator<Presenter> {
        void navigateToMessages(String contact);
        void inviteViaMessaging(String contact, String message);
        /**
         * contactList is a single string, and the flag is true for an audio call.
         */
        void inviteViaCall(String contactList, boolean isAudioCall);
        void inviteViaEmail(String email);
        void navigateToSearchContact();
    }

    interface Interactor extends BaseInteractor {
        /**
         * Mute, unmute, remove and host change target one participant by domain; mute all and
         * unmute all need only the meeting id.
         */
        void uccScheduledMeetingMuteParticipant(String meetingId, String domain);
        void uccScheduledMeetingUnmuteParticipant(String meetingId, String domain);
        void uccScheduledMeetingMuteAll(String meetingId);
        void uccScheduledMeetingUnMuteAll(String meetingId);
        void uccScheduledMeetingRemoveParticipant(String meetingId, String domain);
        void uccScheduledMeetingLock(String meetingId, boolean lock);
        void uccScheduleMeetingChangeHost(String meetingId, String domain);

        interface Callback extends BaseCallback {
            void uccScheduledMeetingMuteParticipantCnf(String meetingId, boolean result);
            void uccScheduledMeetingUnmuteParticipantCnf(String meetingId, boolean result);
            void uccScheduledMeetingMuteAllCnf(String meetingId, boolean result);
            void uccScheduledMeetingUnMuteAllCnf(String meetingId, boolean result);
            void uccScheduledMeetingRemoveParticipantCnf(String meetingId, boolean result);
            void uccScheduledMeetingChangeHostCnf(String meetingId, boolean result);
            /**
             * These three do not answer a request above. One carries a participant domain, the
             * other two an invitation status string with a result.
             */
            void onParticipantStatusUpdate(String meetingId, String domain);
            void onUpdateUserInvitationByMessage(String meetingId, String status, boolean result);
            void onUpdateUserInvitationByEmail(String meetingId, String status, boolean result);
        }
    }
}

/*
 * Defines the call-details screen for one call or meeting log as a presenter, a view and a
 * navigator. The presenter handles calling, video calling, messaging, conferencing, blocking,
 * contact create, edit and share, and history deletion. The view shows CallLog or MeetingLog
 * lists, a contact card, which actions are available, block widgets and a wait dialog. The
 * navigator, typed on the presenter, is implemented by CallsDetailNavigator, which turns each call
 * into an intent started from the view's context.
 */
package com.norlerel.edison.calls.contract;

import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.Participant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface CallsDetailContract {
    /**
     * Passed to the onMessageClicked(MessageType) overload; the overload without arguments leaves
     * the choice to the presenter.
     */
    enum MessageType {
        UID,
        DID,
        CWL
    }


    interface Presenter extends BasePresenter {

        /**
         * The blocked ids come back as a string-to-string map, and isBlocked checks a single name.
         */
        Map<String, String> getBlockedIds();

        boolean isBlocked(String name);

        void navigateBack();

        void navigateToPNBContactDIDFragment();

        void onBlockCaller();

        void onCallClicked();

        void onConferenceClicked(String conferenceType);

        void onCreateContact();

        void onEditContact();

        void onMenuDeleteCallHistoryClicked(List<String> list, DataType dataType);

        void onMenuDeleteClicked();

        void onMessageClicked();

        void onMessageClicked(MessageType messageType);

        void onParticipantCallSwiped(Participant participant);

        void onParticipantDetailsClicked(Participant participant);

        void onParticipantMessageSwiped(Participant participant);

        void onShareContact();

        void onShareLocation();

        void onVideoCallClicked();

        void blockButtonClicked();

    }

    interface View extends BaseView {
        void dismissDialogWait();

        void handleBlockViewWidgets(boolean isBlocked, boolean isDisplay);

        /**
         * Single-call logs go through this method, and meeting logs go through
         * setDataForGroupCallLog.
         */
        void setData(List<CallLog> list, boolean isActive);

        void setDataForGroupCallLog(List<MeetingLog> list, boolean isDisplayAdhoc, boolean isActive);

        void showDialogWait(String message);

        /**
         * Five flags that the view uses to enable or hide each contact action.
         */
        void updateContactActions(boolean canCall, boolean canVideoCall, boolean canEmail, boolean canShare, boolean canCreate);

        void updateContactCard(boolean isPhone, String displayName, String formattedAddress, String lineHeader, String tableName, String contactId, boolean canEmail, boolean canWrite);
    }


    interface Navigator extends BaseNavigator<Presenter> {

        void navigateBack();

        void navigateToDialer(String lineDestination);

        /**
         * The implementation wraps this participant in a one-element list and then behaves like
         * the list overload, including finishing the current activity.
         */
        void navigateToMessagesScreen(Participant participant ,String lineInfo, boolean isBlockedContent);

        void navigateToMessagesScreen( List<Participant> participantList ,String lineInfo, boolean isBlockedContent);

        /**
         * The implementation puts the whole list into the intent and also sends its first element
         * on its own, so the list must hold at least one participant.
         */
        void navigateToConferenceScreen(String conferenceType, String paf, ArrayList<ConferenceParticipant> conferenceParticipants);

        void navigateToCreateContactScreen(String displayName, String formattedNumber);

        void navigateToEditContactScreen(long contactId, String lookupKey);

        /**
         * The implementation passes no display name here, unlike navigateToCreateContactScreen.
         */
        void navigateToAddOrEditContactScreen(String displayName, String formattedNumber);

        void navigateToShareThisContact(List<String> list);

        void navigateToShareLocation(String email, String line, String user, String uri, String displayName);

        void navigateToCall(String paf, String remoteUri, boolean isVideo);

        void navigateToGroupCall(String meetingId, List<Participant> participantList, String pafHeader, boolean isVideoCall);

        void navigateToContactDetails(Contact contact);

        void navigateToNewContactScreen(String uri);
    }
}

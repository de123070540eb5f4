/*
 * Declares the contact details screen as nested interfaces. A Presenter receives the screen's user
 * actions. A View, driven by the presenter, shows contact data, call logs, wait dialogs, choice
 * dialogs and favourite state. A Navigator, typed on this Presenter, opens the call, message,
 * conference, edit, dialer and share screens. Action tags which kind of request a line or entry
 * choice belongs to, so the value passed to a dialog can come back to the presenter with the
 * user's pick.
 */
package com.norlerel.ucc.contacts.contract;

import android.graphics.Bitmap;

import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.Participant;

import java.util.ArrayList;
import java.util.List;

public interface ContactDetailsContract {

    interface Presenter extends BasePresenter {

        void onMenuEditClicked();

        void onMenuDeleteClicked();

        /**
         * Takes the Action that was passed to View.showEntrySelectionDialog, together with the
         * single Contact.Item picked from the list shown there.
         */
        void onEntrySelected(Action action, Contact.Item value);

        void onMenuDeleteCallHistoryClicked(List<String> callLog);

        void onCallClicked();

        void onMessageClicked();

        void onVideoCallClicked();

        void onMeetNowClicked();

        /**
         * Carries the same Action, caller name and caller URI that View.showLinesDialog takes,
         * plus the name of the chosen line.
         */
        void onLineSelected(Action action, String callerName, String callerUri, String lineName);

        /**
         * Overload of the no-argument onCallClicked that takes the number to call explicitly;
         * onMessageClicked has the same pair of forms.
         */
        void onCallClicked(String number);

        void onMessageClicked(String number);

        /**
         * Participant actions address the member by list position; dismissing also takes the
         * participant id.
         */
        void onDismissParticipantClicked(int position, long participantId);

        void onSendMessageParticipantClicked(int position);

        void onVoiceCallParticipantClicked(int position);

        void onVideoCallParticipantClicked(int position);

        void onLeaveGroupClicked();

        void onDeleteGroupClicked();

        void onInviteClicked();

        void navigateToPNBContactDIDFragment();

        void onContactPhotoDownloadComplete(boolean downloaded, String filePath);

        void onFavoriteClicked();

        void onShareContactClicked();

        void onShareMediaClicked();

        void onShareLocationClicked();

        boolean isBlocked(String phonenumber);

        boolean areOptionsEnabled();

        void loadPNBList();
    }

    interface View extends BaseView {
        /**
         * One of two setData overloads: this one renders a Contact, while the other renders a list
         * of CallLog entries.
         */
        void setData(Contact contact);

        void setData(List<CallLog> callLogs);

        void showDialogWait(String text);

        void dismissDialogWait();

        void onActionCompleted(boolean success);

        void goBackToPreviousFragment();

        void setContactPhoto(Bitmap bitmap);

        void showLinesDialog(String callerName, String callerUri, Action action);

        void showEntrySelectionDialog(Action action, List<Contact.Item> values);

        void showGroupCallMaxParticipantsExceededDialog(int maxParticipantsCount);

        void updateFavoritesStatus(boolean favorite);
    }


    /**
     * BaseNavigator is parameterised with this contract's own Presenter type.
     */
    interface Navigator extends BaseNavigator<Presenter> {

        void navigateToCallScreen(String name, String uri, String contactType, boolean isVCC);

        void navigateToCallScreen(String callerName, Group group, boolean isVCC);

        void navigateToMessageScreen(String name, Group group);

        void navigateToMessageScreen(String name, String uri, String contactType);

        void navigateToEditContact(Contact contact);

        void navigateToEditGroup(Group group);

        void navigateToConferenceScreen(ArrayList<ConferenceParticipant> participantList);

        void navigateToFeedbackandSupport();

        void navigateUp();

        void navigateToDialer(String number, String contactType);

        void startContactPhotoDownload(Long time, String photoUrl, String trim);

        void navigateToShareLocation(String callerName, String callerUri, String lineName, String myNumber, List<Participant> participants, Group group);

        void navigateToShareContact(String name, String callerUri, String contactType);

        void navigateToShareContactScreen(String name, String callerUri, String contactType);

        void getPNBList();
    }


    /**
     * Shared by Presenter.onEntrySelected, Presenter.onLineSelected, View.showLinesDialog and
     * View.showEntrySelectionDialog to say which action a choice is made for.
     */
    enum Action {
        CALL,
        MEET_NOW,
        MESSAGE,
        VIDEO_CALL,
        SHARE_LOCATION
    }
}

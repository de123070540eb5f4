/*
 * Defines the dialer as a presenter, two views and a navigator. The presenter receives dial,
 * transfer, add-to-call and previous-call context through setters before it acts on call clicks.
 * ParentView is the hosting screen, separate from View, and reports keyboard visibility and shows
 * a settings chooser. The navigator is typed on the presenter and opens one-to-one calls, group
 * calls or the native dialer.
 */
package com.norlerel.edison.calls.contract;

import androidx.annotation.NonNull;

import com.norlerel.edison.contacts.ui.fragment.ContactPickerFragment;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;

import java.util.List;

public interface DialerContract {
    interface Presenter extends BasePresenter {
        void callVoiceMail();

        List<Contact> getLastDialedContactList();

        /**
         * Takes a contact list and answers whether it is a voicemail call.
         */
        boolean isVoiceMailCalled(List<Contact> list);

        void onCallClicked(boolean isVideoCall, List<Contact> recipients);

        /**
         * The companion to onCallClicked for a second call while a first call exists.
         */
        void onSecondCallClicked(boolean videoCall, List<Contact> contactList);

        void onToolbarBackClicked();

        void setAddToCallInfo(boolean isAdhoc);

        /**
         * The presenter is handed the picker fragment directly, not through the View interface.
         */
        void setContactPickerView(ContactPickerFragment contactPicker);

        void setDialInfo(String name, List<Contact> contactList, String primaryUri, String displayName);

        void setLastDialedContactList(List<Contact> lastDialedContacts);

        void setPreviousCallInfo(String lineInfo, String sessionID, String callerName);

        /**
         * Two flags, one for consultative and one for blind transfer.
         */
        void setTransferInfo(boolean isConsultTransfer, boolean isBlindTransfer);

        void setView(View view);
    }

    interface View extends BaseView {
        void clearDialerState();

        void setLastDialedUri(String lastDialedUri);

        void showCallEndedDialog(List<Contact> contacts, boolean isConsultTransfer, String callRemoteName);

    }

    interface ParentView extends BaseView {
        void displaySettingsChooser(boolean display);

        boolean isKeyboardVisible();

    }

    interface Navigator extends BaseNavigator<Presenter> {
        void navigateToCall(String lineInfo, String contactName, @NonNull String remoteUri, String netType, boolean isVideo);

        void navigateToGroupCall(List<Contact> contactList, String pafHeader, String contactListName, boolean isVideo);

        void navigateToNativeDialer(String dialNumber);

        void navigateUp();
    }
}

/*
 * Defines the contract for the contacts screen as nested View, Navigator and Presenter interfaces
 * plus two enums. The Presenter receives user events such as item clicks, menu choices, dialog
 * answers, filter changes and search text. It answers by calling View methods to show data,
 * loading state, dialogs and tooltips, and Navigator methods to move to other screens or to hand
 * picked contacts back. An Action given through Presenter.setAction sets the mode the screen works
 * in, and a ContactFilter given through setContactFilter picks which subset of entries is listed.
 */
package com.norlerel.ucc.contacts.presenter;

import android.accounts.Account;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public interface ContactsContract {

    // Enum defines possible contact activity actions.
    enum Action {
        ADD_CALL,           // Add phone number to an ongoing call
        CALL_TRANSFER,      // Call transfer
        SEND_MESSAGE,       // SMS/MMS send action
        FORWARD_MESSAGE,    // Forward SMS/MMS action
        SHOW_CONTACTS,      // Show only contacts without any actions
        SHARE_CONTACT,      // Share contact action
        /**
         * The three PICK_ variants carry no further description; like every Action they reach the
         * presenter through setAction.
         */
        PICK_CONTACTS,
        PICK_CONTACTS_MESSAGE,
        PICK_CONTACTS_CARD,
        ADD_PEOPLE,         // Add people to a chat group
        BLOCK_NUMBER,       // Block number action
        NEW_CALL;           // New call
    }

    /**
     * Chooses which subset the list shows; passed to Presenter.setContactFilter, optionally
     * together with the search mode.
     */
    enum ContactFilter {
        ALL, CONTACTS, FAVORITES, GROUPS, COMPANY, BRIDGES, CALL_TRANSFER_CONTACTS;

        /**
         * The output includes the ordinal, for example FAVORITES prints as "ContactFilter{2,
         * FAVORITES}", so reordering the constants changes the logged text.
         */
        @Override
        @NonNull
        public String toString(){
            return "ContactFilter{" + this.ordinal() + ", " + this.name() + "}";
        }

    }

    /**
     * Implemented by the contacts screen and called by the Presenter; it renders state and reports
     * nothing back except through its few getters.
     */
    interface View extends BaseView {

        void onRefreshFinished();

        void setData(List<Contact> data);

        /**
         * This overload also carries a recipient string alongside the list.
         */
        void setData(final String recipient, List<Contact> data);

        void setIsContactSelected(boolean selected, int position);

        void setDataAtIndex(int index, Contact contact);

        /**
         * Takes the visibility as an int, unlike showSearchView, which takes a boolean.
         */
        void setLoadingIndicator(int visibility);

        void dismissLoadingIndicator();

        void updateFabIcon();

        FragmentManager getViewFragmentManager();

        void reinitializeCompanyValues();

        void showDialogWait(String strMessage);

        void dismissDialogWait();

        /**
         * Two overloads exist; this one also passes the element type and value, which the
         * presenter's onItemSelected later receives back as type and string resource id.
         */
        void showAddressSelectionDialog(int position, int elementType, String title, List<Contact.Item> items, Contact contact, int elementValue);

        void showAddressSelectionDialog(String title, List<Contact.Item> items, int position, Contact contact);

        void onItemSelected(int position, Contact item);

        void onContactAdderError(int errorMessage, int errorCode);

        /**
         * The message and title are string resource ids, and count gives the number of contacts
         * affected.
         */
        void showDeleteContactDialog(int count, @StringRes int message, @StringRes int titleId);

        /**
         * The two endless scrolling flags pair with Presenter.paginationRequest, which loads the
         * next page.
         */
        void resetEndlessScrollingFlag();

        void disableEndlessScrollingFlag();

        int getAdapterPosition(Contact contact);

        List<Contact> getRecipientChippedContacts();

        /**
         * Shown when adding a participant would go past maxParticipants.
         */
        void showGroupCallMaxParticipantsExceededDialog(int maxParticipants);

        void displayInvalidContactDialog();

        void showDownloadPersonalAddressBookTooltip();

        void showCreateGroupsToolTip();

        void showMenuBottomSheet();

        boolean toggleSearchMode();

        void showSetAsDefaultDialog(Contact mContact);

        void showSkypeBottomSheet();

        /**
         * The user's answer returns through Presenter.onDialogSyncUpdateClicked or
         * onDialogSyncLaterClicked.
         */
        void showContactSyncDialog(boolean hasContacts);

        void showSearchView(boolean visibility);

        void handleFastScroller(boolean show);

        /**
         * The user's confirmation is expected to come back through Presenter.blockButtonClicked
         * with the same phone.
         */
        void displayBlockContactDialog(Contact.Phone mPhone);
    }

    /**
     * Typed to Presenter through BaseNavigator; the two onActivityResult overloads return either
     * one picked contact or a list of them.
     */
    interface Navigator extends BaseNavigator<Presenter> {

        void onActivityResult(Contact contact);

        void onActivityResult(List<Contact> contacts);

        /**
         * The address must not be null; isAddCall and isVideoCall choose between adding to an
         * ongoing call and starting audio or video.
         */
        void navigateToCall(@NonNull String address, String contactName, boolean isAddCall, boolean isVideoCall);

        /**
         * This group variant takes a call type string and can join the group's conference instead
         * of starting a new one.
         */
        void navigateToCall(String callType, Group group, boolean isJoinConferenceGroup);

        void navigateToShareScreen(@NonNull List<String> list);

        void navigateToMessages(String address, String contactName);

        void navigateToMessages(Group group);

        void navigateToComposer();

        /**
         * Launches contact details activity for the passed in contacts
         */
        void navigateToContactDetails(final Contact contact);

        void navigateToGroupDetails(final Group group);

        void navigateToNewContact(String uid);

        void navigateToAddContactScreen();

        void navigateToDialer();

        void navigateToCreateGroupScreen();

        void navigateUp();

        void navigateToFeedbackandSupport();

        void navigateAddToExistingContactClicked(String phoneNumber);

        void navigateToPNBContactDIDFragment(Contact contact);
    }

    /**
     * Extends BasePresenter, so it also follows the create, resume, pause, stop and destroy
     * lifecycle.
     */
    interface Presenter extends BasePresenter {

        void setExistingGroupMembersSize(int size, boolean groupChat);

        /**
         * Gets both the adapter position and the id of the clicked view, so one entry point
         * handles every tappable part of a row.
         */
        void onItemClicked(int position, int viewId, AbstractFlexibleItem item);

        void onItemSelected(int type, int elementValueStringResId, Contact.Item item, String elementKey);

        void onSendButtonClicked(List<Integer> contextMenuChecked);

        void onContextMenuShareClicked(List<Integer> contextMenuChecked);

        void onContextMenuDeleteClicked(List<Integer> contextMenuChecked);

        void onDeleteContactClicked(int adapterPosition);

        void onConfirmContactDeleteClicked(int adapterPosition);

        void onCallClicked(int adapterPosition);

        void onCallClicked(String uid);

        void onMessageClicked(int adapterPosition);

        void onMessageClicked(String mobile);

        void onNewContactClicked(String uid);

        /**
         * Sets the screen mode; the boolean also enables the favorites filter for that mode.
         */
        void setAction(@NonNull Action action, boolean isFavoritesFilterEnabled);

        void setContactFilter(ContactFilter contactFilter);

        void setContactFilter(final ContactFilter contactFilter, boolean searchMode);

        void onRefresh();

        void processClickEvent(int position, int resIdAction);

        void reloadData();

        void onToolbarBackClicked();

        void resetSearch();

        /**
         * Asks for the next page; the View's endless scrolling flags decide when this is
         * triggered.
         */
        void paginationRequest();

        void resetIsFirstDataLoading();

        boolean isPrimaryDevice();

        /**
         * May return null when no account type matches the given authority and data set.
         */
        @Nullable String getContactAccountType(String authority, String dataSet);

        void setDefaultSearchStatuses();

        boolean getLocalSearchStatus();

        boolean getGroupSearchStatus();

        boolean isMaximumContactsSizeReached();

        boolean getDownloadXDMSContactsStatus();

        /**
         * Checks a candidate participant against the list already chosen before it is added.
         */
        boolean validateEmergencyParticipant(List<Contact> participants, Contact newParticipant);

        void onAddToExistingContactClicked(String phoneNumber);

        void onDialerClicked();

        void onNewMessageClicked();

        void onMenuCreateGroupClicked();

        void onMenuAddContactClicked();

        void onMenuSyncToDeviceClicked();

        boolean getRemoteSearchStatus();

        void onMenuSyncFromDeviceClicked();

        void onMenuConnectSkypeMeetingClicked();

        void onMenuDownloadAllContactsClicked();

        void onDialogSyncUpdateClicked(boolean syncContacts);

        void onDialogSyncLaterClicked(boolean showContacts);

        void onMenuDeleteUploadedContactsClicked();

        /**
         * These two calls answer the tooltip raised by
         * View.showDownloadPersonalAddressBookTooltip.
         */
        void onDismissDownloadPersonalAddressBookTooltip();

        void onDownloadPersonalAddressBookClicked();

        boolean shouldChipRecipient(String mAddress);

        void setPafHeader(String header);

        boolean areContactsForGroup();

        List<Account> getContactAccounts(String accountType, String selection);

        void setEntitlementsAllowEmails(boolean allowEmails);

        String storedAccountType();

        void enableLoadingOnResume(boolean load);

        void onChipClicked(Contact contact);

        void blockButtonClicked(Contact.Phone mPhone);

        void sortLocalAndRemoteEntries(boolean sortByRemote);

        void searchContacts(String searchFilter);

        void onPhoneNumberClicked(int position, int id);

        void onItemUnknownClicked(Contact item);
    }

}

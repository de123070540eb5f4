/*
 * Runs the contacts list screen. It turns user actions from the view into repository queries,
 * cloud address-book requests queued on the contact interactor, and navigator calls, and it turns
 * the asynchronous replies back into view updates. Each load or search clears the shared mContacts
 * list. The local, remote and group callbacks then add their results in onDataLoaded, which merges
 * them, sorts them under mSortLock and hands a copy to the view; remote results come in pages that
 * the pagination fields track. resume registers the interactor callback and may reload, pause
 * unregisters it and makes onDataLoaded drop results, and destroy clears the view, navigator and
 * repository, after which many handlers return early.
 */
package com.norlerel.ucc.contacts.presenter;

import android.accounts.Account;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.edison.contacts.ui.model.ContactItem;
import com.norlerel.edison.contacts.ui.model.ContactUnknownItem;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.R;
import com.norlerel.ucc.accountmanager.UCCAccountManager;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.ContactRequestManager;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.domain.model.NonContact;
import com.norlerel.ucc.contacts.preference.ContactSettingsPreference;
import com.norlerel.ucc.data.model.ChannelType;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ContactGroupDataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.data.source.repository.ContactGroupRepository;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.data.source.repository.PNBRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCABContactInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.system.ObjectCache;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Presenter for the contacts list screen.
 */
public class ContactsPresenter implements ContactsContract.Presenter, ContactsDataSource.LoadCallback,
        UCCABContactInteractor.Callback, ContactsDataSource.DownloadCallback, ContactsDataSource.DeleteCallback, BaseDataSource.DataObserverCallback, ContactsDataSource.GetIndividualContactCallback {

    private static final String TAG = "ContactsPresenter";
    /**
     * Upper bound on group size. The chip checks reject when chipped plus existing members reach
     * it (>=), while onDoneClicked rejects only lists longer than it.
     */
    private static final int MAX_GROUP_MEMBERS_COUNT = 10;

    /**
     * Cleared in destroy; most handlers test it before touching the UI, and asynchronous replies
     * that arrive after destroy see null.
     */
    private ContactsContract.View mView;
    /**
     * Screen mode, starting as SHOW_CONTACTS and changed through setAction. It selects what a
     * click does, whether reloads show an indicator, and how back presses are handled.
     */
    private ContactsContract.Action mAction;
    private ContactsContract.Navigator mNavigator;
    /**
     * Shared instance obtained by context. This presenter is one of its callbacks only between
     * resume and pause, so interactor replies are missed while paused.
     */
    private final UCCABContactInteractor mContactInteractor;
    /**
     * Set to null in destroy; reloadData and searchContacts test it and stop, which ends data
     * loading for a destroyed screen.
     */
    private ContactsRepository mRepository;
    /**
     * Held while onDataLoaded copies, sorts and writes back mContacts, so two merges cannot
     * interleave their clear and addAll steps.
     */
    private final Lock mSortLock = new ReentrantLock();
    /**
     * Becomes true once a block request passed validation and was submitted; read through
     * isBlockNumberTriggered and reset by destroy.
     */
    private boolean mBlockNumberTriggered = false;
    /**
     * Current search text. While it is non-empty, reloadData reruns searchContacts instead of
     * loading the filter, and pause keeps the results instead of scheduling a reload.
     */
    private String mSearchFilter = null;
    /**
     * In multi-select mode a click marks an item in the view; otherwise a pick is returned to the
     * caller through the navigator.
     */
    private boolean mIsMultiSelect = false;
    /**
     * Pending-reload flag, raised by stop, resetSearch, the add-contact menu and reloadData while
     * paused. reloadData() and resume consume it, and reloadData(boolean) clears it on entry.
     */
    private boolean mShouldReloadData = false;
    /**
     * Copy-on-write so that position lookups and the copies handed to the view read a stable
     * snapshot while callbacks rewrite the contents. The synchronized blocks group each clear with
     * its addAll.
     */
    private final List<Contact> mContacts = new CopyOnWriteArrayList<>();
    /**
     * Queue of per-contact thumbnail requests. Only its head is in flight; each reply removes its
     * entry and starts the next head, and resetPagination(true) empties it.
     */
    private final List<ContactRequestManager> mContactRequestManagerList = new ArrayList<>();

    /**
     * Every remote page received since the last pagination reset. After each page all of them are
     * put back at the front of mContacts.
     */
    private List<Contact> mPaginatedContacts = new ArrayList<>();
    /**
     * Running total of remote contacts received. When it equals mTotalRemoteContacts, the last
     * page has arrived.
     */
    private int mPaginatedContactsSize = 0;
    /**
     * Total count reported by the first contact of the accumulated pages through getTotalContacts.
     */
    private int mTotalRemoteContacts = 0;
    /**
     * These three flags tell the view which of the local, remote and group searches have reported.
     * activeContactsSearches sets them, setDefaultSearchStatuses clears them, and short searches
     * mark the remote one done at once.
     */
    private boolean mRemoteSearchFinished;
    private boolean mLocalSearchFinished;
    private boolean mGroupSearchFinished;
    /**
     * Decides which repositories reloadData and searchContacts query and how onDataLoaded merges
     * results. Starts as ALL.
     */
    private ContactsContract.ContactFilter mContactsFilter = ContactsContract.ContactFilter.ALL;
    /**
     * When true, emergency and duplicate errors use the wording for adding to a call rather than
     * the group-call or chat wording.
     */
    private boolean isAddContactToCall;
    // Add Page Number to be used for pagination.
    private int mPaginationPageNumber = 1;
    /**
     * Updated by getPCCStatusInd and returned by isPrimaryDevice. getPersonalContactCard and
     * onRefresh read the stored preference instead of this field.
     */
    private boolean isPrimaryDevice = false;
    /**
     * Set only by the two-argument setContactFilter. While true, the ALL filter in browse mode
     * loads from both local and remote sources.
     */
    private boolean mForceRemoteLoading = false;
    /**
     * When true, email items join phone items as selectable addresses in click handling.
     */
    private boolean mEntitlementsAllowEmails = true;
    /**
     * When false, resume loads only while mIsFirstDataLoading is still true.
     */
    private boolean mIsLoadingOnResumeEnabled = true;
    /**
     * True until a resume performs its load. stop, resetIsFirstDataLoading and reloadData while
     * paused set it again so the next resume loads.
     */
    private boolean mIsFirstDataLoading = true;
    /**
     * Set by onRefresh so the download helpers skip the blocking progress indicator. The cloud
     * address-book indications clear it.
     */
    private boolean mIsSwipeRefreshActive = false;
    /**
     * Header used in call-transfer mode to choose whether email or number addresses are
     * preselected.
     */
    private String mPafHeader;
    /**
     * Channel fixed by the first selected item (NUMBER or EMAIL); INVALID means none yet.
     * SEND_MESSAGE resets it on each dialog selection, and call transfer may derive it from the
     * header.
     */
    private ChannelType mChannelType = ChannelType.INVALID;
    // This is used for tracking the group size while chipping them from the search using Add to the group.
    private int mExistingGroupMembersSize = 0;
    /**
     * Turns on the member limit in onItemSelected and is reported by areContactsForGroup.
     */
    private boolean mIsForGroup;
    /**
     * The synthetic entry built from the search text. It is kept so the next load can remove it
     * before adding a new one.
     */
    private Contact mUnknownContact;
    /**
     * Set by pause and cleared by resume. While it is set, onDataLoaded drops results and
     * reloadData only schedules a reload.
     */
    private boolean mIsPaused;

    /**
     * The navigator gets this presenter before anything else can call it. The interactor and
     * repository are shared singletons; the interactor callback is added later in resume, not
     * here.
     */
    public ContactsPresenter(@NonNull ContactsContract.View mView, @NonNull ContactsContract.Navigator mNavigator) {
        this.mView = mView;
        this.mAction = ContactsContract.Action.SHOW_CONTACTS;
        this.mNavigator = mNavigator;
        this.mNavigator.setPresenter(this);
        mContactInteractor = UCCABContactInteractorImpl.getInstance(this.mView.getContext());
        mRepository = ContactsRepository.getInstance();
    }

    /**
     * Resets the search and loads all data for user selected filter.
     */
    @Override
    public void resetSearch() {
        mSearchFilter = null;
        // Without this, reloadData() would return without loading, because it only acts when a
        // reload is pending.
        mShouldReloadData = true;
        // Cancels in-flight remote contact searches so that results for the old text cannot land
        // in the fresh list.
        cancelPendingContactRequest();
        // true also empties the thumbnail queue, since those contacts belong to the old result
        // set.
        resetPagination(true);
        reloadData();
    }

    /**
     * Handles the onclick event of the toolbar back button.
     */
    @Override
    public void onToolbarBackClicked() {
        FileLogUtils.d(TAG, "onToolbarBackClicked()");

        if (mNavigator != null) {
            mNavigator.navigateUp();
        }
    }

    /**
     * Sets the favorites screen filter.
     *
     * @param filter one of favorites/groups/company)
     */
    @Override
    public void setContactFilter(ContactsContract.ContactFilter filter) {
        FileLogUtils.d(TAG, "setContactFilter(): " + filter.name());
        mContactsFilter = filter;
        // Leaves mForceRemoteLoading as it was and reloads without a loading indicator.
        reloadData(false);
    }

    /**
     * Sets the favorites screen filter.
     *
     * @param filter one of favorites/groups/company)
     */
    @Override
    public void setContactFilter(ContactsContract.ContactFilter filter, boolean isRemoteData) {
        FileLogUtils.d(TAG, "setContactFilter(): " + filter.name());
        mContactsFilter = filter;
        // The same flag also decides whether the reload shows a loading indicator.
        mForceRemoteLoading = isRemoteData;
        reloadData(isRemoteData);
    }

    /**
     * Sets the PAF header for select call.
     *
     * @param header PAF header
     */
    @Override
    public void setPafHeader(String header) {
        mPafHeader = header;
    }

    /**
     * Sets the favorites screen action.
     *
     * @param action        one of favorites/groups actions..
     * @param isMultiSelect if the contact list selection needs to be multi selected.
     */
    @Override
    public void setAction(@NonNull ContactsContract.Action action, boolean isMultiSelect) {
        FileLogUtils.d(TAG, "setAction(): " + action.name() + ", isMultiSelect: " + isMultiSelect);
        mAction = action;
        mIsMultiSelect = isMultiSelect;
    }

    /**
     * Whether entitlements allow contacts with emails to be used for call or chat.
     *
     * @param entitlementsAllowEmails if true, it allows contacts with emails.
     */
    @Override
    public void setEntitlementsAllowEmails(boolean entitlementsAllowEmails) {
        mEntitlementsAllowEmails = entitlementsAllowEmails;
    }

    /**
     * Enables to skip the loading on the call of onResume() of the View object.
     * Once enabled, this API should be called before the initial data loading using {@link #setContactFilter(ContactsContract.ContactFilter)}.
     *
     * @param isEnabled whether loading on resume is enabled.
     */
    @Override
    public void enableLoadingOnResume(boolean isEnabled) {
        mIsLoadingOnResumeEnabled = isEnabled;
    }

    /**
     * Resets internal flag that tracks whether data load is needed. If false, the data load won't occur
     * on next onResume(). (from perspective of ActivityLifeCycle of View object). Note data load will
     * occur only with setContactFilter.
     */
    @Override
    public void resetIsFirstDataLoading() {
        mIsFirstDataLoading = true;
    }

    /**
     * Called before chipping members into a group. The size is added to the chip count in
     * isMaximumContactsSizeReached and onItemSelected.
     */
    @Override
    public void setExistingGroupMembersSize(int existingGroupMembersSize, boolean isForGroup) {
        mExistingGroupMembersSize = existingGroupMembersSize;
        mIsForGroup = isForGroup;
    }

    /**
     * Checks if the chipping is for the group.
     */
    @Override
    public boolean areContactsForGroup() {
        return mIsForGroup;
    }

    @Override
    public boolean isMaximumContactsSizeReached() {
        List<Contact> chippedContacts = mView.getRecipientChippedContacts();

        // With no chips the limit counts as not reached, even if the existing members alone
        // already fill the group.
        if (chippedContacts == null || chippedContacts.isEmpty()) {
            return false;
        }

        // For example 7 existing members plus 3 chips gives 10, which is reached. 6 plus 3 gives
        // 9, which is not.
        return (chippedContacts.size() + mExistingGroupMembersSize >= MAX_GROUP_MEMBERS_COUNT);
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        if (mView != null) {
            mView.initializeControls();
        }
    }

    /**
     * Registers for interactor updates on every resume, but loads data and registers the group
     * observer only when a load is due.
     */
    @Override
    public void resume() {
        mIsPaused = false;
        // Begin listening for future changes.
        mContactInteractor.addCallback(this);
        // A load is due on the first resume after creation, stop or reset, or on every resume when
        // loading on resume is enabled.
        if (mIsFirstDataLoading || mIsLoadingOnResumeEnabled) {
            FileLogUtils.d(TAG, "resume(): mShouldReloadData: " + mShouldReloadData);

            // With a reload pending, every filter except COMPANY is reloaded, and the personal
            // contact card check is not run on this path.
            if (mShouldReloadData) {
                if (!ContactsContract.ContactFilter.COMPANY.equals(mContactsFilter)) {
                    reloadData(false);
                }
            } else {
                // With nothing pending, only the first load or the GROUPS filter reloads, while
                // the personal contact card status is checked on every such resume.
                if (mIsFirstDataLoading || ContactsContract.ContactFilter.GROUPS.equals(mContactsFilter)) {
                    reloadData(false);
                }
                getPersonalContactCard();
            }
            mIsFirstDataLoading = false;
        } else {
            FileLogUtils.w(TAG, "resume(): skip loading as data is already loaded");
            // This early return also skips registering the contact group observer, so group
            // changes are not delivered on this resume.
            return;
        }

        //When the app resumes, resume registered observer of repositories.
        ContactGroupRepository.getInstance().registerDataObserver(mView.getContext(), DataType.CONTACT_GROUP, this);

    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
        // From here until resume, onDataLoaded drops results and reloadData only records that a
        // reload is needed.
        mIsPaused = true;
        //If we navigate out of the screen after search we don't reset it again.
        if (!TextUtils.isEmpty(mSearchFilter)) {
            // After a search, the results are kept when the user returns instead of being replaced
            // by a reload.
            mShouldReloadData = false;
        }
        mContactInteractor.removeCallback(this);
        ContactGroupRepository.getInstance().unregisterDataObserver(mView.getContext(), DataType.CONTACT_GROUP);
    }

    @Override
    public void stop() {
        // Both flags make the next resume reload. Pending repository tasks are cancelled, and
        // their results would be lost anyway.
        mShouldReloadData = true;
        mIsFirstDataLoading = true;
        FileLogUtils.d(TAG, "stop()");
        ContactsRepository.getInstance().cancelAllAsyncTask(mView.getContext());
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        // After this, reloadData and searchContacts stop at their null checks, and callbacks that
        // test mView do nothing.
        mShouldReloadData = false;
        if (mNavigator != null) {
            mNavigator.destroy();
        }

        mRepository = null;
        mNavigator = null;
        mView = null;
        mBlockNumberTriggered = false;
    }

    /**
     * Shows an error message.
     *
     * @param messageResId the error message resource ID.
     */
    @Override
    public void onError(int messageResId) {
        // The message is resolved through the view's context, so it is neither logged nor shown
        // once the view is gone.
        if (mView != null) {
            String message = mView.getContext().getString(messageResId);
            FileLogUtils.e(TAG, "onError(): " + message);
            mView.showToastMessage(message);
        }
    }

    /**
     * Shows a modal alert that cannot be cancelled and whose text is formatted with the address
     * and a call or chat wording; the close button only dismisses it. It dereferences mView, so
     * callers check it first.
     */
    private void showDuplicateParticipantError(String participantAddress, String errorMessageType) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mView.getContext());

        alert.setTitle(mView.getContext().getResources().getString(R.string.messages_dialog_recipient_exists_message_title));
        alert.setMessage(mView.getContext().getResources().getString(R.string.messages_dialog_recipient_exists_message, participantAddress, errorMessageType));
        alert.setPositiveButton(mView.getContext().getResources().getString(R.string.messages_dialog_recipient_exists_message_close),
                (dialog, which) -> {
                }
        );

        AlertDialog dialog = alert.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows a toast message.
     *
     * @param messageResId the message resource ID.
     */
    @Override
    public void onInfo(int messageResId) {
        if (mView != null) {
            String message = mView.getContext().getString(messageResId);
            FileLogUtils.i(TAG, "onInfo(): " + message);
            mView.showToastMessage(message);
        }
    }

    /**
     * Navigates the user to the add contact screen.
     */
    @Override
    public void onMenuAddContactClicked() {
        FileLogUtils.d(TAG, "onMenuAddContactClicked()");
        if (mNavigator != null) {
            mShouldReloadData = true;
            mNavigator.navigateToAddContactScreen();
        }
    }

    /**
     * Navigates the user to the create group screen.
     */
    @Override
    public void onMenuCreateGroupClicked() {
        FileLogUtils.d(TAG, "onMenuCreateGroupClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToCreateGroupScreen();
        }
    }

    /**
     * Downloads contacts from Address Book.
     */
    @Override
    public void onMenuDownloadAllContactsClicked() {
        FileLogUtils.d(TAG, "onMenuDownloadAllContactsClicked()");

        // For this federated login type an error toast is shown instead of downloading.
        if (PersistenceManager.getInstance().isUccLoginFederatedTypeTMOId()) {
            onError(R.string.contacts_toast_download_available);
        } else {
            mView.setLoadingIndicator(R.string.contacts_progress_dialog_downloading);
            // The reply arrives in onSuccess or onFailure, which both dismiss this indicator.
            mRepository.downloadAll(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.REMOTE, ContactsPresenter.this);
        }
    }

    /**
     * Navigates the user to the skype for meeting connect screen.
     */
    @Override
    public void onMenuConnectSkypeMeetingClicked() {
        FileLogUtils.d(TAG, "onMenuConnectSkypeMeetingClicked()");

        if (mView != null) {
            mView.showSkypeBottomSheet();
        }
    }

    /**
     * Syncs up the cloud ab local contacts.
     */
    @Override
    public void onMenuSyncFromDeviceClicked() {
        FileLogUtils.d(TAG, "onMenuSyncFromDeviceClicked()");
        createPccAddressBook();
    }

    /**
     * Syncs up local ab with cloud.
     */
    @Override
    public void onMenuSyncToDeviceClicked() {
        FileLogUtils.d(TAG, "onMenuSyncToDeviceClicked()");
        downloadPccAddressBook();
    }

    /**
     * Deletes the uploaded contacts.
     */
    @Override
    public void onMenuDeleteUploadedContactsClicked() {
        FileLogUtils.d(TAG, "onMenuDeleteUploadedContactsClicked()");
        // The reply comes back through deleteCloudPersonalAddressBookInd, which dismisses the
        // indicator and reports the result.
        UCCABContactInteractor.CloudContactRequestData request = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_DELETE_PCC_AB, null);
        mContactInteractor.queueRequest(request);
        if (mView != null) {
            mView.setLoadingIndicator(R.string.contacts_progress_dialog_deleting);
        }
    }

    /**
     * Navigates the user to the share contact screen.
     *
     * @param selectedIndices the list of indices of the selected contacts.
     */
    @Override
    public void onContextMenuShareClicked(List<Integer> selectedIndices) {
        FileLogUtils.d(TAG, "onContextMenuShareClicked(): " + selectedIndices);
        if (selectedIndices != null && !selectedIndices.isEmpty()) {

            List<String> dataList = new ArrayList<>();

            // Out-of-range indices are skipped, so a stale selection cannot throw.
            for (int dbPosition : selectedIndices) {
                if (dbPosition < 0 || dbPosition >= mContacts.size()) {
                    continue;
                }
                Contact contact = mContacts.get(dbPosition);
                if (contact != null) {
                    // A lookup key is used directly. A remote contact without one is first
                    // inserted locally and read back to obtain a key. Other contacts without a key
                    // are left out of the share.
                    if (!TextUtils.isEmpty(contact.getLookUpKey())) {
                        dataList.add(Uri.decode(contact.getLookUpKey()));
                    } else if (contact.getDataSource() == BaseDataSource.DataSource.REMOTE) {
                        //Insert the contact search source into local
                        Uri uri = ContactsRepository.getInstance().insertOrUpdate(UCCMainApp.getInstance().getApplicationContext(), contact, BaseDataSource.DataSource.LOCAL);
                        if (uri != null) {
                            Contact contactFromDb = ContactsRepository.getInstance().getByRawContactUri(UCCMainApp.getInstance().getApplicationContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL,
                                    uri);
                            if (contactFromDb != null) {
                                dataList.add(Uri.decode(contactFromDb.getLookUpKey()));
                            }
                        }
                    }
                }
            }
            // Navigation happens even when no selected contact produced a key, in which case the
            // list is empty.
            if (mNavigator != null) {
                mNavigator.navigateToShareScreen(dataList);
            }
        }
    }

    /**
     * DeleteContacts the selected contact from Address Book.
     *
     * @param selectedIndices the list of indices of the selected contacts.
     */
    @Override
    public void onContextMenuDeleteClicked(List<Integer> selectedIndices) {
        FileLogUtils.d(TAG, "onContextMenuDeleteClicked(): " + selectedIndices);
        if (selectedIndices == null || selectedIndices.isEmpty()) {
            return;
        }
        List<Uri> uriList = new ArrayList<>();
        // Groups are deleted one at a time from both sources, while contacts are batched into a
        // single local delete. Both report to onDeleteSuccess or onDeleteFailed.
        for (Integer dbPosition : selectedIndices) {
            if (dbPosition < 0 || dbPosition >= mContacts.size()) {
                continue;
            }

            Contact contact = mContacts.get(dbPosition);
            if (contact instanceof Group) {
                ContactGroupRepository.getInstance().delete(mView.getContext(), (Group) contact, BaseDataSource.DataSource.BOTH, this);
            } else if (contact != null && contact.getContactUri() != null) {
                uriList.add(contact.getContactUri());
            }
        }
        if (!uriList.isEmpty()) {
            ContactsRepository.getInstance().delete(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, uriList, this);
        }
    }

    /**
     * Triggers contacts sync, when the user clicks update from the contacts sync dialog.
     *
     * @param isAdressbookEmpty tells whether the cloud address book is empty.
     */
    @Override
    public void onDialogSyncUpdateClicked(boolean isAdressbookEmpty) {
        FileLogUtils.d(TAG, "onDialogSyncUpdateClicked(): isAddressBookEmpty: " + isAdressbookEmpty);
        createPccAddressBook();
    }

    /**
     * Handles the later option of the contacts sync dialog.
     *
     * @param isAdressbookEmpty tells whether the cloud address book is empty.
     */
    @Override
    public void onDialogSyncLaterClicked(boolean isAdressbookEmpty) {
        FileLogUtils.d(TAG, "onDialogSyncLaterClicked(): isAddressBookEmpty: " + isAdressbookEmpty);

        // The stored flag stops both getPersonalContactCard and getPCCStatusInd from offering the
        // sync dialog again.
        PersistenceManager.getInstance().storeOfferUploadOrLaterFlag(true);

        // An empty cloud address book leaves nothing to download, so only the indicator is
        // dismissed.
        if (isAdressbookEmpty) {
            if (mView != null) {
                mView.dismissLoadingIndicator();
            }
        } else {
            downloadAddressBook();
        }
    }

    /**
     * Downloads contacts from address book.
     */
    @Override
    public void onDownloadPersonalAddressBookClicked() {
        FileLogUtils.d(TAG, "onDownloadPersonalAddressBookClicked()");
        // Records the offer as answered before starting the download, so the tooltip and dialog
        // are not shown again.
        PersistenceManager.getInstance().storeOfferUploadOrLaterFlag(true);
        downloadAddressBook();
    }

    /**
     * Dismisses the download address book tool tip notification.
     */
    @Override
    public void onDismissDownloadPersonalAddressBookTooltip() {
        FileLogUtils.d(TAG, "onDismissDownloadPersonalAddressBookTooltip()");

        PersistenceManager.getInstance().storeOfferUploadOrLaterFlag(true);
    }

    /**
     * Gets Personal contact card.
     */
    private void getPersonalContactCard() {
        FileLogUtils.d(TAG, "getPersonalContactCard()");
        if (mView == null) {
            return;
        }
        FileLogUtils.d(TAG, "getPersonalContactCard() " +
                ", ContactIsGetPCCDone=" + ContactSettingsPreference.getContactIsGetPCCDone(mView.getContext()) +
                ", PersonalGroupsSynced=" + ContactSettingsPreference.getPersonalGroupsSynced(mView.getContext()));

        // Only when both the PCC fetch and the personal group sync are recorded as done does it go
        // on to decide about the offer; otherwise it queues PAB_GET_PCC.
        if (ContactSettingsPreference.getContactIsGetPCCDone(mView.getContext()) &&
                ContactSettingsPreference.getPersonalGroupsSynced(mView.getContext())) {

            boolean popUpAlreadyDisplayed = PersistenceManager.getInstance().getOfferUploadOrLaterFlag();

            FileLogUtils.d(TAG, String.format("getPersonalContactCard() popUpAlreadyDisplayed=%s, " +
                    "isPrimaryDevice=%s, mAction=%s", popUpAlreadyDisplayed, isPrimaryDevice, mAction));

            // The offer is made once, only on a device stored as non-primary and only in browse
            // mode. With contacts permission the sync dialog is shown, without it the download
            // tooltip.
            if (!popUpAlreadyDisplayed && !ContactSettingsPreference.getIsDevicePrimary(mView.getContext())) {
                if (mAction == ContactsContract.Action.SHOW_CONTACTS) {
                    if (PermissionUtils.areContactsPermissionsGranted(mView.getContext())) {
                        mView.showContactSyncDialog(false);
                    } else {
                        mView.showDownloadPersonalAddressBookTooltip();
                    }
                }
            }
        } else {
            UCCABContactInteractor.CloudContactRequestData requestGet = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_PCC, null);
            mContactInteractor.queueRequest(requestGet);
        }
    }

    /**
     * Initiate create PCC addressbook.
     */
    private void createPccAddressBook() {
        FileLogUtils.d(TAG, "createPccAddressBook()");
        // Only queues the request; this method shows no indicator and does not check the swipe
        // state.
        UCCABContactInteractor.CloudContactRequestData requestCreate = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_PUT_PCCAB, null);
        mContactInteractor.queueRequest(requestCreate);
    }

    /**
     * Initiate create adressbook.
     */
    private void createAddressBook() {
        FileLogUtils.d(TAG, "createAddressBook()");
        // Queued by getPCCStatusInd on a primary device that has not been synced yet.
        UCCABContactInteractor.CloudContactRequestData requestCreate = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_PUT_AB, null);
        mContactInteractor.queueRequest(requestCreate);
    }

    /**
     * Downloads Personal Contact card.
     */
    private void downloadPcc() {
        FileLogUtils.d(TAG, "downloadPcc()");
        UCCABContactInteractor.CloudContactRequestData requestCreate = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_PCC, null);
        mContactInteractor.queueRequest(requestCreate);
        // The blocking indicator is skipped while a pull-to-refresh is active.
        if (mView != null && !mIsSwipeRefreshActive) {
            mView.setLoadingIndicator(R.string.contacts_progress_dialog_downloading);
        }
    }

    /**
     * Initiate download PCC contacts.
     */
    private void downloadPccAddressBook() {
        FileLogUtils.d(TAG, "downloadPccAddressBook()");
        UCCABContactInteractor.CloudContactRequestData requestPccab = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_PCCAB, null);
        mContactInteractor.queueRequest(requestPccab);
        if (mView != null && !mIsSwipeRefreshActive) {
            mView.setLoadingIndicator(R.string.contacts_progress_dialog_downloading);
        }
    }

    /**
     * Initiate download contacts.
     */
    private void downloadAddressBook() {
        FileLogUtils.d(TAG, "downloadAddressBook()");
        UCCABContactInteractor.CloudContactRequestData requestGetAb = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_AB, null);
        // Unlike the PCC downloads, this shows no loading indicator.
        mContactInteractor.queueRequest(requestGetAb);
    }

    @Override
    public void reloadData() {
        FileLogUtils.d(TAG, "reloadData(): isPaused: " + mIsPaused + ", shouldReload: " + mShouldReloadData);
        // While paused nothing is loaded. Both flags are set so the next resume performs the
        // reload.
        if (mIsPaused) {
            mShouldReloadData = true;
            mIsFirstDataLoading = true;
        } else if (mShouldReloadData) {
            mShouldReloadData = false;
            reloadData(mAction == ContactsContract.Action.SHOW_CONTACTS);
        }
    }

    private void reloadData(boolean showLoadingIndicator) {
        FileLogUtils.d(TAG, "reloadData() showLoadingIndicator = " + showLoadingIndicator +
                ", mContactsFilter=" + mContactsFilter + ", mAction=" + mAction);

        // Cleared on entry, so even an early return below consumes the pending reload.
        mShouldReloadData = false;

        if (mRepository == null || mView == null || mView.getContext() == null) {
            return;
        }

        // An active search wins over the filter: the search is rerun and no filter load happens.
        if (!TextUtils.isEmpty(mSearchFilter)) {
            searchContacts(mSearchFilter);
            return;
        }

        if (showLoadingIndicator) {
            mView.setLoadingIndicator(R.string.loading);
        }
        // The list is cleared before the asynchronous loads start; onDataLoaded then appends each
        // result as it arrives.
        mContacts.clear();
        mView.reinitializeCompanyValues();
        switch (mContactsFilter) {
            case ALL:
                // In new-call and send-message modes the ALL filter lists frequent contacts
                // instead of the whole address book.
                if (mAction == ContactsContract.Action.NEW_CALL || mAction == ContactsContract.Action.SEND_MESSAGE) {
                    ContactsRepository.getInstance().getFrequentContact(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, this);
                } else {
                    BaseDataSource.DataSource dataSource = BaseDataSource.DataSource.LOCAL;
                    // Remote contacts are included when forced by setContactFilter or when the
                    // tenant XDMS download status is on.
                    if (mForceRemoteLoading || getDownloadXDMSContactsStatus()) {
                        dataSource = BaseDataSource.DataSource.BOTH;
                    }

                    mRepository.getAll(mView.getContext(), DataType.CONTACT, dataSource, this);
                }

                // Groups are also loaded for ALL, and their results merge with the contacts in
                // onDataLoaded.
                ContactGroupRepository.getInstance().getAll(mView.getContext(), DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL, this);
                break;
            case CONTACTS:
                mRepository.getAll(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, this);
                break;
            case FAVORITES:
                mRepository.getStrequent(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, this);
                break;
            case GROUPS:
                ContactGroupRepository.getInstance().getAll(mView.getContext(), DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL, this);
                break;
            case COMPANY:
                // With the XDMS download on, the full remote list is loaded and the fast scroller
                // shown. Otherwise the scroller is hidden and paging goes through
                // paginationRequest.
                if (getDownloadXDMSContactsStatus()) {
                    mView.handleFastScroller(true);
                    mRepository.getAll(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.REMOTE, this);
                } else {
                    mView.handleFastScroller(false);
                    paginationRequest();
                }
                break;
            case BRIDGES:
                mRepository.getBridges(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.BOTH, this);
                break;
            case CALL_TRANSFER_CONTACTS:
                mRepository.getFrequentContact(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, this);
                break;
        }
    }

    @Override
    public void paginationRequest() {
        // The page number advances before the check, so after a reset to 1 the first page
        // requested here is 2, and it advances even when no request is sent.
        mPaginationPageNumber = mPaginationPageNumber + 1;
        boolean existingRemoteContactsPresent = false;

        // Remote entries are recognised by having a source but no lookup key. Only the first entry
        // is checked, because onDataLoaded puts remote pages at the front and the sort keeps
        // remote contacts first.
        if (!mContacts.isEmpty()) {
            Contact contact = mContacts.get(0);
            existingRemoteContactsPresent = !TextUtils.isEmpty(contact.getSource()) && TextUtils.isEmpty(contact.getLookUpKey());
        }

        FileLogUtils.d(TAG, "paginationRequest(), Page number to request: " + mPaginationPageNumber + " ," +
                "Existing Remote contact present: " + existingRemoteContactsPresent);
        // Without remote entries, or without a view, no request is sent.
        if (mView != null && existingRemoteContactsPresent) {
            ContactsRepository.getInstance().getPaginatedContacts(mView.getContext(), DataType.CONTACT,
                    mPaginationPageNumber, BaseDataSource.DataSource.REMOTE, mSearchFilter, this);
        }
    }

    @Override
    public boolean isPrimaryDevice() {
        return isPrimaryDevice;
    }

    @Override
    public void processClickEvent(final int position, final int resIdAction) {
        // position is not bounds-checked here; callers must pass an index inside mContacts.
        if (mView == null || mContacts.isEmpty()) {
            return;
        }

        Contact mContactClicked = mContacts.get(position);
        // Listing queries do not return group members, so the group is read again by id before it
        // is messaged or called.
        if (mContactClicked instanceof Group) {
            // Re-fetch the group in order to ensure that it has the complete list of group members.
            // This is because group members are not returned from the groups listing query.
            Group groupClicked = ContactGroupRepository.getInstance().get(mView.getContext(), DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL, mContactClicked.getId(), ContactGroupDataSource.SearchType.ID);
            if (groupClicked != null && groupClicked.getGroupMembers() != null) {
                // action1 messages the group and action2 calls it. Groups whose member URIs are of
                // mixed type cannot be messaged.
                if (resIdAction == R.id.action1) {
                    if (((Group) mContactClicked).getMemberUriType() != Group.MemberUriType.MIXED) {
                        onGroupMessageClicked(groupClicked);
                    } else {
                        onError(R.string.send_message_toast_member_type_error);
                    }
                } else if (resIdAction == R.id.action2) {
                    onGroupCallClicked(groupClicked);
                }
            }
        } else {
            Contact selectedContact = mContactClicked;
            // A remote contact is saved locally and then used as it is.
            if (mContactClicked.getDataSource() == BaseDataSource.DataSource.REMOTE) {
                ContactsRepository.getInstance().insertOrUpdate(UCCMainApp.getInstance().getApplicationContext(), selectedContact, BaseDataSource.DataSource.LOCAL, null);
            } else if (!mContactClicked.isUnknownContact()) {
                // Note: the search code doesn't return the full list of phone items and email addresses.
                // Therefore we can only use the contact object returned from search if we know there is
                // only one address method in the one field in the contact.  Otherwise we have to refresh
                // the contact object.
                Contact.Item contactOffersDialogItem = mContactClicked.getFirstItem();

                // In multi-select mode, or when the contact has no first item, the full local
                // record is read again by id.
                if (mIsMultiSelect || contactOffersDialogItem == null) {
                    selectedContact = getContact(mContactClicked.getId());
                }
            }
            if (selectedContact != null) {
                List<Contact.Item> contactAddresses = selectedContact.getPhoneItems();
                // Emails join the phone items only when entitlements allow them.
                if (mEntitlementsAllowEmails) {
                    contactAddresses = selectedContact.getAllItems();
                }
                // No addresses shows an error dialog with an update option, exactly one address
                // acts at once, and several open a selection dialog.
                if (contactAddresses == null || contactAddresses.isEmpty()) {
                    String message = mView.getContext().getResources().getString(R.string.contact_has_no_lines);
                    Utils.showErrorDialogWithUpdate(message, selectedContact, mView.getContext());
                } else if (contactAddresses.size() == 1) {
                    if (resIdAction == R.id.action1) {
                        // The configured support address opens the feedback and support screen.
                        if (contactAddresses.get(0).getValue().equalsIgnoreCase(
                                DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getvCards().getVcard().getTel().getUri()
                        )) {
                            mNavigator.navigateToFeedbackandSupport();
                        } else {
                            onMessageClicked(contactAddresses.get(0).getValue());
                        }
                    } else if (resIdAction == R.id.action2) {
                        onCallClicked(contactAddresses.get(0).getValue());
                    }
                } else {
                    mView.showAddressSelectionDialog(selectedContact.getDisplayName(), contactAddresses, resIdAction, selectedContact);
                }
            }
        }
    }

    /**
     * Navigates the user to the call/message dialer screen.
     */
    @Override
    public void onDialerClicked() {
        if (mNavigator != null) {
            mNavigator.navigateToDialer();
        }
    }

    /**
     * Navigates the user to the new message screen.
     */
    @Override
    public void onNewMessageClicked() {
        if (mNavigator != null) {
            mNavigator.navigateToComposer();
        }
    }

    /**
     * Searches contacts.
     *
     * @param searchFilter the search string.
     */
    @Override
    public void searchContacts(String searchFilter) {
        // Clears the list and resets pagination, which also empties the thumbnail queue, then
        // queries the sources that belong to the active filter.
        FileLogUtils.e(TAG, "searchContacts(): searchFilter: " + searchFilter);
        if (mRepository == null || mView == null) {
            return;
        }

        mSearchFilter = searchFilter;
        synchronized (mContacts) {
            mContacts.clear();
        }
        resetPagination(true);

        switch (mContactsFilter) {
            case ALL:
            case CALL_TRANSFER_CONTACTS:
                BaseDataSource.DataSource dataSource = BaseDataSource.DataSource.BOTH;
                // Text shorter than three characters marks the remote search finished at once, so
                // the view does not wait for remote results. For example "ab" is marked finished
                // and "abc" is not. The query still goes to both sources.
                if (mSearchFilter.length() < 3) {
                    mRemoteSearchFinished = true;
                }

                mRepository.get(mView.getContext(), DataType.CONTACT, dataSource, mSearchFilter, this);
                // Groups matching the text are searched together with contacts and merged in
                // onDataLoaded.
                ContactGroupRepository.getInstance().get(mView.getContext(), DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL, mSearchFilter, true, this);
                break;
            case CONTACTS:
                if (mSearchFilter.length() < 3) {
                    mRemoteSearchFinished = true;
                }
                // CONTACTS runs no group search, so that status is marked finished at once.
                mGroupSearchFinished = true;
                mRepository.get(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.BOTH, mSearchFilter, this);
                break;
            case FAVORITES:
                mRepository.get(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, mSearchFilter, this);
                break;
            case GROUPS:
                ContactGroupRepository.getInstance().get(mView.getContext(), DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL, mSearchFilter, true, this);
                break;
            case COMPANY:
                mRepository.get(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.REMOTE, mSearchFilter, this);
                break;
            default:
                break;
        }
    }

    /**
     * Same reset as searchContacts, but one query over both sources narrowed by item type,
     * regardless of mContactsFilter. It does not check mView before using it.
     */
    public void getSearchContacts(String searchFilter, String contentItemType) {
        FileLogUtils.e(TAG, "getSearchContacts(): searchFilter: " + searchFilter + "contentItemType: " + contentItemType);
        mSearchFilter = searchFilter;

        synchronized (mContacts) {
            mContacts.clear();
        }
        resetPagination(true);

        BaseDataSource.DataSource dataSource = BaseDataSource.DataSource.BOTH;

        ContactsRepository.getInstance().getSearchedContacts(mView.getContext(), DataType.CONTACT, dataSource, mSearchFilter, contentItemType, this);
    }

    /**
     * Handles a click by a user on a chip in the recipient field of the messages screen.
     *
     * @param contact the contact or group which was clicked.
     */
    @Override
    public void onChipClicked(Contact contact) {
        FileLogUtils.d(TAG, "onChipClicked(): " + contact);

        // Chips without an id are ignored and open no detail screen.
        if (contact.getId() == null) {
            return;
        }

        if (mNavigator != null) {
            if (contact instanceof Group) {
                mNavigator.navigateToGroupDetails((Group) contact);
            } else {
                mNavigator.navigateToContactDetails(contact);
            }
        }
    }

    @Override
    public void onItemClicked(int position, int dbPosition, AbstractFlexibleItem item) {
        FileLogUtils.d(TAG, String.format("onItemClicked() position=%d, dbPosition=%d, mAction=%s, isPrimaryDevice = %s",
                position, dbPosition, mAction.name(), isPrimaryDevice));

        // Only the upper bound is checked; the fallback lookup below would fail on a negative
        // index.
        if (dbPosition >= mContacts.size()) {
            return;
        }

        Contact mContact;
        // The contact is taken from the adapter item when possible, so the click acts on what was
        // shown even if mContacts has been reordered. dbPosition is only the fallback.
        if (item instanceof ContactItem) {
            mContact = ((ContactItem) item).getContact();
        } else if (item instanceof ContactUnknownItem) {
            mContact = ((ContactUnknownItem) item).getContact();
        } else {
            FileLogUtils.e(TAG, "onItemClicked(): item is not a ContactItem or ContactUnknownItem.  item = " + item);
            mContact = mContacts.get(dbPosition);
        }

        // In browse mode a click opens the detail screen. A remote contact is saved locally first.
        if (mAction == ContactsContract.Action.SHOW_CONTACTS) {
            if (mNavigator != null) {
                if (mContact instanceof Group) {
                    mNavigator.navigateToGroupDetails((Group) mContact);
                } else {
                    if (mContact.getDataSource() == BaseDataSource.DataSource.REMOTE) {
                        ContactsRepository.getInstance().insertOrUpdate(UCCMainApp.getInstance().getApplicationContext(), mContact, BaseDataSource.DataSource.LOCAL, null);
                    }
                    mNavigator.navigateToContactDetails(mContact);
                }
            }
        } else {
            // Other modes hand the click to the group or contact handler, which select it, return
            // it or block it depending on the mode.
            if (mContact != null) {
                if (mContact instanceof Group) {
                    onGroupClicked(position, (Group) mContact);
                } else {
                    onContactClicked(position, dbPosition, mContact);
                }
            } else {
                FileLogUtils.e(TAG, "onItemClicked(): no contacts found");
            }
        }
    }

    /**
     * In multi-select mode the group is only marked in the view. Pick modes return it as a
     * one-element list, add-call and transfer return the group itself, and other actions do
     * nothing.
     */
    private void onGroupClicked(int position, Group contact) {
        if (mIsMultiSelect) {
            if (mView != null) {
                mView.onItemSelected(position, contact);
            }
        } else {
            switch (mAction) {
                case PICK_CONTACTS:
                case PICK_CONTACTS_CARD:
                    List<Contact> selectedContacts = new ArrayList<>();
                    selectedContacts.add(contact);
                    mNavigator.onActivityResult(selectedContacts);
                    break;
                case ADD_CALL:
                case CALL_TRANSFER:
                    mNavigator.onActivityResult(contact);
                    break;
                default:
                    break;
            }
        }
    }

    private void onContactClicked(int position, int dbPosition, Contact contact) {
        FileLogUtils.d(TAG, "onContactClicked() position=" + position + ", dbPosition=" + dbPosition + ", contact=" + contact);

        Contact selectedContact;
        // Check if the data is already saved into the local db and then update if the data exists.
        if (contact.getDataSource() == BaseDataSource.DataSource.REMOTE) {
            // Remote contacts are saved locally and used as they are, without a re-read.
            ContactsRepository.getInstance().insertOrUpdate(UCCMainApp.getInstance().getApplicationContext(), contact, BaseDataSource.DataSource.LOCAL, null);
            selectedContact = contact;
        } else if (!contact.isUnknownContact() && (mIsMultiSelect || contact.getFirstItem() == null) && !(contact instanceof NonContact)) {
            // A known local contact that needs full details (multi-select, or no first item) is
            // read again by id and the first match is used. A NonContact is exempt.
            List<Contact> contactList = ContactsRepository.getInstance().get(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, contact.getId(), false, null);
            if (!(contactList == null || contactList.isEmpty())) {
                selectedContact = contactList.get(0);
            } else {
                selectedContact = null;
            }
        } else {
            // Unknown contacts, NonContacts and contacts already carrying a first item are used as
            // they are.
            selectedContact = contact;
        }

        if (selectedContact == null) {
            FileLogUtils.e(TAG, "onItemClicked(): no contact details");
            return;
        }


        /*
         Note: the search code doesn't return the full list of phone items and email addresses.
         Therefore we can only use the contact object returned from search if we know there is
         only one address method in the one field in the contact.  Otherwise we have to refresh
         the contact object.
         */
        List<Contact.Item> contactAddresses;
        if (mEntitlementsAllowEmails) {
            contactAddresses = selectedContact.getAllItems();
        } else {
            contactAddresses = selectedContact.getPhoneItems();
        }

        // The first item comes from the clicked object, not the refreshed one. In multi-select it
        // therefore names the item that was shown.
        Contact.Item contactOffersDialogItem = contact.getFirstItem();

        if (contactAddresses == null || contactAddresses.isEmpty()) {
            // With no usable addresses, unknown-number items are the fallback, but only when there
            // are any and the line has a DID. Otherwise an error is shown and the row is
            // deselected.
            if (selectedContact.getUnknownPhoneItems() == null || selectedContact.getUnknownPhoneItems().isEmpty() || TextUtils.isEmpty(LineUtils.getInstance().getDID(mView.getContext()))) {
                Utils.showErrorDialogWithUpdate(mView.getContext().getResources().getString(R.string.contact_has_no_lines), selectedContact, mView.getContext());
                mView.setIsContactSelected(false, position);
                return;
            } else {
                contactAddresses = selectedContact.getUnknownPhoneItems();
            }
        }
        // At most one address, or the pick-card and block modes, act at once. Several addresses in
        // other modes open the selection dialog.
        if (contactAddresses.size() <= 1 || mAction == ContactsContract.Action.PICK_CONTACTS_CARD || mAction == ContactsContract.Action.BLOCK_NUMBER) {
            if (mIsMultiSelect) {
                // Multi-select marks the clicked first item, or else the first resolved address.
                if (contactOffersDialogItem != null) {
                    onItemSelected(position, dbPosition, contactOffersDialogItem, selectedContact.getId());
                } else if (contactAddresses != null && !contactAddresses.isEmpty()) {
                    onItemSelected(position, dbPosition, contactAddresses.get(0), selectedContact.getId());
                }
            } else {
                switch (mAction) {
                    case PICK_CONTACTS:
                    case PICK_CONTACTS_CARD:
                        List<Contact> selectedContacts = new ArrayList<>();
                        selectedContacts.add(selectedContact);
                        mNavigator.onActivityResult(selectedContacts);
                        break;
                    case ADD_CALL:
                    case CALL_TRANSFER:
                        mNavigator.onActivityResult(selectedContact);
                        break;
                    case BLOCK_NUMBER:
                        // No phone numbers shows an error. Exactly one number and no email goes
                        // through validation and confirmation here. Anything else opens the DID
                        // selection screen for this contact.
                        if (selectedContact.getPhoneNumbers().isEmpty()) {
                            Utils.showErrorDialog(mView.getContext().getResources().getString(R.string.UID_block_error), mView.getContext());
                        } else if (selectedContact.getPhoneNumbers().size() == 1 && selectedContact.getEmailAddresses().isEmpty()) {
                            Contact.Phone phone = selectedContact.getPhoneNumbers().get(0);
                            // Normalize the number to the US format before validating it.
                            String phoneNumber = NumberUtils.getInstance().getFormattedUSNumber(phone.getValue());
                            FileLogUtils.d(TAG, "Phone number: " + phoneNumber);

                            // An invalid number stops here with the invalid-contact dialog and
                            // nothing is blocked.
                            if (!Utils.Number.isValidPNBNumber(phoneNumber)) {
                                mView.displayInvalidContactDialog();
                                return;
                            }

                            // An already blocked number only gets a toast; otherwise the
                            // confirmation dialog leads to blockButtonClicked.
                            boolean isBlocked = PNBRepository.getInstance().checkCallerNumberValueExists(mView.getContext(), phoneNumber);
                            FileLogUtils.d(TAG, "Is blocked: " + isBlocked);
                            if (!isBlocked) {
                                mView.displayBlockContactDialog(phone);
                            } else {
                                mView.showToastMessage(mView.getContext().getString(R.string.number_already_blocked));
                            }
                        } else {
                            mNavigator.navigateToPNBContactDIDFragment(selectedContact);
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {

            // In call-transfer mode a PAF header fixes the channel: an email header prefers email
            // items, any other prefers numbers.
            if (mContactsFilter == ContactsContract.ContactFilter.CALL_TRANSFER_CONTACTS && !TextUtils.isEmpty(mPafHeader)) {
                if (LineUtils.getInstance().isEmail(mPafHeader)) {
                    mChannelType = ChannelType.EMAIL;
                } else {
                    mChannelType = ChannelType.NUMBER;
                }
            }

            // Index 0 is the default. With a channel set, the first email (EMAIL) or the first
            // non-extension value (NUMBER) is preselected; for example, if item 0 is an extension
            // and item 1 is not, prefIndex becomes 1.
            int prefIndex = 0;
            /*If Contact has multiple content item and PAF header is for email, then the default
            * preference should be set to email id*/
            /*If Contact has multiple content item and PAF header is for phone number, then the default
             * preference should be set to non-extension phone number.*/
            if (mChannelType != null && mChannelType != ChannelType.INVALID) {
                for (int i = 0; i < contactAddresses.size(); i++) {
                    Contact.Item contactItem = contactAddresses.get(i);
                    if ((mChannelType == ChannelType.EMAIL && LineUtils.getInstance().isEmail(contactItem.getValue())) ||
                            (mChannelType == ChannelType.NUMBER && !LineUtils.getInstance().isExtension((contactItem.getValue())))) {
                        prefIndex = i;
                        break;
                    }
                }
            }

            mView.showAddressSelectionDialog(position, dbPosition, selectedContact.getDisplayName(), contactAddresses, selectedContact, prefIndex);
            // The dialog's choice comes back through onItemSelected; the row is deselected until
            // then.
            mView.setIsContactSelected(false, position);
        }
    }

    /**
     * Only logs the click; address-based handling happens elsewhere.
     */
    @Override
    public void onPhoneNumberClicked(int position, int dbPosition) {
        FileLogUtils.d(TAG, "onPhoneNumberClicked() position=" + position + ", dbPosition=" + dbPosition);
    }

    @Override
    public void onNewContactClicked(String searchText) {
        FileLogUtils.d(TAG, "onNewContactClicked() searchText=" + searchText);
        if (mNavigator != null) {
            mNavigator.navigateToNewContact(searchText);
        }
    }

    @Override
    public void onAddToExistingContactClicked(String searchText) {
        FileLogUtils.d(TAG, "onAddToExistingContactClicked() searchText=" + searchText);
        if (mNavigator != null) {
            mNavigator.navigateAddToExistingContactClicked(searchText);
        }
    }

    @Override
    public boolean getGroupSearchStatus() {
        return mGroupSearchFinished;
    }

    @Override
    public boolean getLocalSearchStatus() {
        return mLocalSearchFinished;
    }

    @Override
    public boolean getRemoteSearchStatus() {
        return mRemoteSearchFinished;
    }

    @Override
    public void setDefaultSearchStatuses() {
        // Called before a new search so the view can wait for each source again.
        mGroupSearchFinished = false;
        mLocalSearchFinished = false;
        mRemoteSearchFinished = false;
    }

    @Override
    public boolean shouldChipRecipient(String participantUri) {
        FileLogUtils.d(TAG, "shouldChipRecipient() Uri=" + participantUri);

        // Anything that is not a valid email address is chipped at once, with no capability check.
        if (!NumberUtils.getInstance().isValidEmailAddress(participantUri)) {
            //Number will be allowed for chipping
            return true;
        }

        boolean isParticipantCachedForGroup = false;
        boolean isCapabilityExpired = false;
        boolean isRequestGroupCapability = false;
        boolean shouldChip;
        //Get participant data from database
        Participant participant;

        // Cached capability data for this address, read from the participant store.
        participant = ParticipantRepository.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.PARTICIPANT,
                participantUri, false);

        if (participant == null) {
            FileLogUtils.d(TAG, "shouldChipRecipient() participant not found in DB");
            // No cached capabilities are available for the participant
            isCapabilityExpired = true;
        } else {
            // A missing timestamp, or the text "null", counts as no cached capability.
            if (TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp())
                    || participant.getCapabilityCheckTimeStamp().equalsIgnoreCase("null")) {
                FileLogUtils.d(TAG, "shouldChipRecipient() no capabilities status cached for participant");
                // Participant capabilities not cached
                isParticipantCachedForGroup = false;
                isCapabilityExpired = true;
            } else {
                // The timestamp is parsed as milliseconds and the validity period added. For
                // example, a check at time T with the default 86,400,000 ms validity expires once
                // the current time passes T + 86,400,000.
                long validityPeriod = getCapabilitiesValidityPeriod();
                long expirationTime = Long.valueOf(participant.getCapabilityCheckTimeStamp()) + validityPeriod;
                isCapabilityExpired = System.currentTimeMillis() > expirationTime;

                // If we have a cache object, but capabilities status is not expired, check stored capabilities.
                if (!isCapabilityExpired) {
                    FileLogUtils.d(TAG, "shouldChipRecipient() participant UCC capable=" + participant.isCapabilityStatus());

                    isParticipantCachedForGroup = participant.isCapabilityStatus();

                } else {
                    FileLogUtils.d(TAG, "shouldChipRecipient() " +
                            "participant capabilities status expired.");
                }
            }

        }


        // When the participant is not cached as capable, for any reason, a capability request is
        // started for the address.
        if (!isParticipantCachedForGroup) {
            // Capabilities are not cached or the participant is not UCC capable, so request them.
            FileLogUtils.d(TAG, "shouldChipRecipient() request capabilities for uri: " + participantUri);
            Utils.getParticipantCapabilities(participantUri);
            isRequestGroupCapability = true;

        }

        // The request flag is set whenever the cached flag is false, so one of the three is true
        // on every path and this branch chooses true.
        if (isParticipantCachedForGroup || isCapabilityExpired || isRequestGroupCapability) {
            // Chipping is allowed while capabilities are cached, expired or being requested.
            shouldChip = true;
        } else {
            shouldChip = false;
        }
        return shouldChip;
    }

    @Override
    public void blockButtonClicked(final Contact.Phone phone) {
        FileLogUtils.d(TAG, "blockButtonClicked(), Phone number details: " + phone);

        if (mView == null || mView.getContext() == null || phone == null) {
            return;
        }

        // Validation and the remote insert run on an IO thread; the result is delivered on the
        // main thread to update the view.
        Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            try {
                String did = LineUtils.getInstance().getDID(mView.getContext());
                String formattedNumberForPNBBlocking = NumberUtils.getInstance().getFormattedNumberForPNBBlocking(phone.getValue());
                // The number is first validated against the DID with an empty remote URI.
                boolean isNumberValid = NumberUtils.getInstance().pnbNumberValidation(did, "", formattedNumberForPNBBlocking);
                UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                if (userProfile != null && isNumberValid) {
                    List<CWLData> cwlDataList = ProfileRepositoryInteractor.getInstance(UCCMainApp.getInstance()).getLinesFromCWL(userProfile.getmEmail());
                    // With a profile and CWL lines, the number must also pass against every line's
                    // parsed remote URI, and the loop stops at the first failure.
                    if (cwlDataList != null && !cwlDataList.isEmpty()) {
                        // The number must be valid against every line of the user.
                        for (CWLData cwlData : cwlDataList) {
                            String remoteUri = Utils.getParseRemoteUri(cwlData.getLine());
                            isNumberValid = NumberUtils.getInstance().pnbNumberValidation(did, remoteUri, formattedNumberForPNBBlocking);
                            if (!isNumberValid) {
                                break;
                            }
                        }
                    }
                }
                FileLogUtils.d(TAG, "Is number valid: " + isNumberValid);
                if (isNumberValid) {
                    // Only a valid number is sent to the remote block list; the emitted value
                    // tells the UI which message to show.
                    PNBRepository.getInstance().insertToRemote(mView.getContext(), did, formattedNumberForPNBBlocking, BaseDataSource.DataSource.REMOTE);
                }
                emitter.onSuccess(isNumberValid);
            } catch (Exception e) {
                emitter.onError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isNumberValid) {
                        // The view may be gone by the time the IO work finishes, so both handlers
                        // check it.
                        if (mView == null) {
                            return;
                        }
                        if(isNumberValid) {
                            // The wait dialog stays up after this; onDataNotAvailable is one place
                            // in this class that dismisses it.
                            mBlockNumberTriggered = true;
                            mView.showDialogWait(mView.getContext().getString(R.string.es_loading_text));
                        } else {
                            mView.showToastMessage(mView.getContext().getString(R.string.block_number_validation_error_message));
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        mView.showToastMessage(mView.getContext().getString(R.string.block_number_validation_error_message));
                    }
                });
    }

    @Override
    public boolean validateEmergencyParticipant(List<Contact> chippedContactList, Contact newContact) {
        FileLogUtils.d(TAG, "validateEmergencyParticipant()");
        boolean foundEmergencyNumber = false;
        boolean isParticipantRejected = false;

        //Validate new number
        boolean isEmergencyNewNumber = TelephonyUtils.isEmergencyMessagingNumber(newContact.getUriOrName(false));

        //Validate existing number
        for (int i = 0; i < chippedContactList.size(); i++) {
            Contact contact = chippedContactList.get(i);
            if (TelephonyUtils.isEmergencyMessagingNumber(contact.getUriOrName(false))) {
                foundEmergencyNumber = true;
                break;
            }
        }

        // The rejection is reported only with a view present; without one the method returns false
        // even when an emergency number was found.
        if (isEmergencyNewNumber || foundEmergencyNumber) {
            if (mView != null) {
                if (isAddContactToCall) {
                    mView.onContactAdderError(R.string.messages_dialog_add_recipient_error_title,
                            R.string.group_call_add_emergency_numbers_not_allowed);
                } else {
                    mView.onContactAdderError(R.string.messages_dialog_add_recipient_error_title,
                            R.string.group_calls_with_emergency_numbers_not_allowed);
                }
                isParticipantRejected = true;
            }
        }
        return isParticipantRejected;
    }

    @Nullable
    @Override
    public String getContactAccountType(String participantUri, String lineUri) {
        // Returns null when there is no view or context to query with.
        if (mView != null && mView.getContext() != null) {
            return ContactsRepository.getInstance().getAccountType(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, participantUri, lineUri);
        }

        return null;
    }

    @Nullable
    @Override
    public List<Account> getContactAccounts(String participantUri, String lineUri) {
        if (mView != null && mView.getContext() != null) {
            return ContactsRepository.getInstance().getAccounts(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, participantUri, lineUri);
        }
        return null;
    }

    @Override
    public String storedAccountType() {
        // Reads the type of the account manager's active account.
        return UCCAccountManager.getInstance().getActiveAccount().type;
    }

    /**
     * Default 24 hours, that is 24 × 60 × 60 × 1000 = 86,400,000 ms. A configured value is in
     * seconds and is multiplied by 1000, so 3600 becomes 3,600,000 ms. A parse failure is logged
     * and leaves the default.
     */
    private long getCapabilitiesValidityPeriod() {
        final int MILLIE_SECOND = 1000;
        // default capabilities check time is assumed as 24hrs.
        long timeInMillis = 24 * 60 * 60 * MILLIE_SECOND;

        try {
            DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();

            if (deviceConfigObject != null && deviceConfigObject.getMessaging() != null) {
                // Change the capability storage value in seconds to milliseconds
                timeInMillis = Long.valueOf(deviceConfigObject.getMessaging().getcapabilityStorage()) * MILLIE_SECOND;
            }

        } catch (Exception ex) {
            FileLogUtils.e(TAG, "getCapabilitiesValidityTime()", ex);
        }
        return timeInMillis;
    }

    /**
     * Turns the item chosen in the address dialog into a single-address contact after duplicate
     * and size checks, then returns it or marks it in the view.
     */
    @Override
    public void onItemSelected(int position, int dbPosition, Contact.Item dialogItem, String contactId) {
        FileLogUtils.d(TAG, "onItemSelected(): position: " + position + ", dbPosition: " + dbPosition + ", item: " + dialogItem + ", contactId=" + contactId);
        boolean itemSelected = true;
        Contact selectedContact;
        // The view position to mark starts as the clicked position and changes if the contact is
        // found at another index.
        int mPreference = position;
        final Contact contact = new Contact();
        // A dbPosition past the list end leaves everything unchanged.
        if (dbPosition < mContacts.size()) {
            selectedContact = mContacts.get(dbPosition);
            // The list may have changed since the dialog opened, so on an id mismatch the contact
            // is searched by id and its adapter position used; if it is not found, nothing is
            // selected.
            if (!Objects.equals(selectedContact.getId(), contactId)) {
                itemSelected = false;
                for (int i = 0; i < mContacts.size(); i++) {
                    if (Objects.equals(mContacts.get(i).getId(), contactId)) {
                        selectedContact = mContacts.get(i);
                        itemSelected = true;
                        if (mView != null) {
                            mPreference = mView.getAdapterPosition(selectedContact);
                        }
                        break;
                    }
                }
                if (!itemSelected) {
                    FileLogUtils.e(TAG, "onItemSelected() could not find contact for contactId=" + contactId);
                    return;
                }
            }
            if (selectedContact == null || dialogItem == null) {
                onError(R.string.invalid_participant_address);
                return;
            }

            // Reset channel type when item is selected from dialog
            if (mAction == ContactsContract.Action.SEND_MESSAGE) {
                // In message mode each dialog selection resets the channel, so the item chosen
                // below decides it again.
                mChannelType = ChannelType.INVALID;
            }

            Group groupToAdd;

            // The cached conversation holds the current participants; addresses are compared in
            // min-match form so the same number written differently still matches.
            Conversation conversationObject = (Conversation) ObjectCache.getInstance().getObject("conversation");
            String participantAddressToAdd = NumberUtils.getInstance().getMinMatch(dialogItem.getValue());
            if (conversationObject != null && !conversationObject.getParticipantList().isEmpty()) {
                // If an attempt to add an existing participant in the conversationObject is detected, a
                // message should appear indicating that this participant cannot be added again.  Adding an
                // existing contact is not permitted.
                boolean existingRecipientFound = false;

                for (Participant participant : conversationObject.getParticipantList()) {
                    String existingParticipantaAddress = NumberUtils.getInstance().getMinMatch(participant.getUri());
                    if (existingParticipantaAddress != null && existingParticipantaAddress.equals(participantAddressToAdd)) {
                        existingRecipientFound = true;
                        break;
                    }
                }
                if (existingRecipientFound) {
                    FileLogUtils.e(TAG, "Adding an existing contact is not permitted " + dialogItem.getValue());
                    if (mView != null) {
                        showDuplicateParticipantError(dialogItem.getValue(), mView.getContext().getResources().getString(R.string.duplicate_recipient_chat));
                    }
                    return;
                }
            }

            // Check the chipped recipients for the group size limit and for duplicates.
            if (mView != null) {
                List<Contact> contactList = mView.getRecipientChippedContacts();

                if (contactList != null && !contactList.isEmpty()) {
                    // Limit the size of group to maximum of 10 members. If the existing group size and newly selected is equals to or exceeds
                    // that's of the allowed, then its discarded.
                    if (mIsForGroup && (contactList.size() + mExistingGroupMembersSize) >= MAX_GROUP_MEMBERS_COUNT) {
                        if (mView != null && mView.getContext() != null) {
                            mView.setIsContactSelected(false, mPreference);
                            mView.showToastMessage(mView.getContext().getString(R.string.max_members_reached));
                        }
                        return;
                    }

                    if (!TextUtils.isEmpty(dialogItem.getValue())) {
                        // Chips are scanned from the end. Group chips are expanded into their
                        // members, and plain contacts are compared by URI or name. The first match
                        // shows the call or chat duplicate dialog and stops.
                        for (int i = contactList.size() - 1; i >= 0; i--) {
                            Object object = contactList.get(i);
                            if (object instanceof Group) {
                                groupToAdd = (Group) object;
                                for (Participant participant : groupToAdd.getGroupMembers()) {
                                    String address = participant.getUri();
                                    if (!TextUtils.isEmpty(address)) {
                                        String existingParticipantAddress = NumberUtils.getInstance().getMinMatch(address);
                                        if (participantAddressToAdd != null && existingParticipantAddress != null && participantAddressToAdd.equals(existingParticipantAddress)) {
                                            if (mView != null) {
                                                if (mAction == ContactsContract.Action.NEW_CALL || isAddContactToCall) {
                                                    showDuplicateParticipantError(dialogItem.getValue(), mView.getContext().getResources().getString(R.string.duplicate_recipient_call));
                                                } else {
                                                    showDuplicateParticipantError(dialogItem.getValue(), mView.getContext().getResources().getString(R.string.duplicate_recipient_chat));
                                                }
                                            }

                                            return;
                                        }
                                    }
                                }

                            } else {
                                String existingParticipantaAddress = NumberUtils.getInstance().getMinMatch(((Contact) object).getUriOrName(false));
                                if (participantAddressToAdd != null && existingParticipantaAddress != null && participantAddressToAdd.equals(existingParticipantaAddress)) {
                                    if (mView != null) {
                                        if (mAction == ContactsContract.Action.NEW_CALL || isAddContactToCall) {
                                            showDuplicateParticipantError(dialogItem.getValue(), mView.getContext().getResources().getString(R.string.duplicate_recipient_call));
                                        } else {
                                            showDuplicateParticipantError(dialogItem.getValue(), mView.getContext().getResources().getString(R.string.duplicate_recipient_chat));
                                        }
                                    }

                                    return;
                                }

                            }
                        }
                    }
                }
            }

            // A new contact is built with the identity and photo fields and only the chosen
            // address, so what is returned carries exactly that one address.
            contact.setDisplayName(selectedContact.getDisplayName());
            contact.setId(selectedContact.getId());
            contact.setLookUpKey(selectedContact.getLookUpKey());
            contact.setOrganizationList(selectedContact.getOrganizationList());
            contact.setPhotoThumbnailUri(selectedContact.getPhotoThumbnailUri());
            contact.setPhotoUri(selectedContact.getPhotoUri());
            contact.setRawContactId(selectedContact.getRawContactId());

            // A phone or email choice fixes the channel only if none was set. Unknown numbers
            // leave the channel unchanged.
            if (dialogItem instanceof Contact.Phone) {
                contact.addPhoneNumber(dialogItem.getValue(), dialogItem.getType(), dialogItem.getLabel());
                if (mChannelType == ChannelType.INVALID) {
                    mChannelType = ChannelType.NUMBER;
                }
            } else if (dialogItem instanceof Contact.Email) {
                contact.addEmailAddress(dialogItem.getValue(), dialogItem.getType(), dialogItem.getLabel());
                if (mChannelType == ChannelType.INVALID) {
                    mChannelType = ChannelType.EMAIL;
                }
            } else if (dialogItem instanceof Contact.UnknownNumber) {
                contact.addUnknownNumber(dialogItem.getValue(), dialogItem.getType(), dialogItem.getLabel());
            }
            FileLogUtils.d(TAG, "onItemSelected()  mIsMultiSelect=" + mIsMultiSelect + ", mChannelType=" + mChannelType);
            // Single selection returns the contact to the caller at once; the view is still told
            // about the selection afterwards.
            if (!mIsMultiSelect) {
                List<Contact> selectedContacts = new ArrayList<>();
                selectedContacts.add(contact);
                mNavigator.onActivityResult(selectedContacts);
            }
            if (mView != null) {
                mView.onItemSelected(mPreference, contact);
            }
        }
    }

    /**
     * Intentionally empty in this presenter.
     */
    @Override
    public void onItemUnknownClicked(Contact contact) {

    }

    /**
     * Only logs; the address-based overload places calls.
     */
    @Override
    public void onCallClicked(int dbPosition) {
        FileLogUtils.d(TAG, "onCallClicked(): dbPosition: " + dbPosition);
    }

    @Override
    public void onCallClicked(String addressToCall) {
        FileLogUtils.d(TAG, "onCallClicked(): remoteUri: " + addressToCall);

        // Without internet a toast is shown and no call is attempted. This path uses mView without
        // checking it.
        if (!SDKManager.getInstance().isInternetAvailable()) {
            mView.showToastMessage(mView.getContext().getString(R.string.network_not_available_error));
            return;
        }

        if (mNavigator != null) {
            // A line matching the address is needed to place the call.
            String selectedLine = LineUtils.getMatchingLine(mView.getContext(), addressToCall);

            if (selectedLine != null) {
                boolean sourceOfCall = false;
                // The request is sent only for non-emergency addresses on a number line. Its
                // result is passed to the call as sourceOfCall.
                if (!TelephonyUtils.isEmergencyCallingNumber(addressToCall) && LineUtils.getInstance().isNumber(selectedLine)) {
                    sourceOfCall = Utils.sendIMRNReq(mView.getContext(), selectedLine, addressToCall);
                }
                String phoneNumber;
                // Bridge passcode URIs go to the call unchanged; any other address is reduced to
                // its phone number first.
                if (!Utils.isBridgePassCodeUri(addressToCall)) {
                    phoneNumber = NumberUtils.getInstance().extractPhoneNumberFromDialedCharacters(addressToCall);
                    mNavigator.navigateToCall(selectedLine, phoneNumber, false, sourceOfCall);
                } else {
                    mNavigator.navigateToCall(selectedLine, addressToCall, false, sourceOfCall);
                }
            } else {
                // With no matching line, a non-email that is not a global phone number gets the
                // invalid-number dialog. Every other case gets the no-matching-line dialog.
                if (!NumberUtils.getInstance().isValidEmailAddress(addressToCall)) {
                    selectedLine = LineUtils.getMatchingLine(mView.getContext(), addressToCall);
                    if (!PhoneNumberUtils.isGlobalPhoneNumber(addressToCall) && (selectedLine == null)) {
                        Utils.showErrorDialog((mView.getContext().getResources().getString(R.string.message_invalid_number)), mView.getContext());
                        return;
                    }
                }
                Utils.showErrorDialog(mView.getContext().getResources().getString(R.string.line_no_matching_lines), mView.getContext());
            }
        }
    }

    private void onGroupMessageClicked(Group groupToMessage) {
        FileLogUtils.d(TAG, "onGroupMessageClicked(): " + groupToMessage);
        // Empty groups are ignored, and one emergency member blocks the whole group message.
        if (groupToMessage == null || groupToMessage.getGroupMembers().isEmpty()) {
            return;
        }

        for (Participant member : groupToMessage.getGroupMembers()) {
            if (TelephonyUtils.isEmergencyMessagingNumber(member.getUri())) {
                onError(R.string.contacts_toast_group_message_emergency_error);
                return;
            }
        }

        if (mNavigator != null) {
            mNavigator.navigateToMessages(groupToMessage);
        }
    }

    private void onGroupCallClicked(Group groupToCall) {
        FileLogUtils.d(TAG, "onGroupCallClicked(): " + groupToCall);
        if (groupToCall == null || groupToCall.getGroupMembers().isEmpty()) {
            FileLogUtils.e(TAG, "onGroupCallClicked(): group is invalid");
            return;
        }

        // One emergency member blocks the whole group call.
        for (Participant member : groupToCall.getGroupMembers()) {
            if (TelephonyUtils.isEmergencyMessagingNumber(member.getUri())) {
                onError(R.string.contacts_toast_group_call_emergency_error);
                return;
            }
        }

        DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if (deviceConfigObject == null) {
            FileLogUtils.e(TAG, "onGroupCallClicked(): DCO is null");
            return;
        }

        DeviceConfigObject.Calling callingDco = deviceConfigObject.getCalling();
        if (callingDco == null) {
            FileLogUtils.e(TAG, "onGroupCallClicked(): DCO calling is null");
            return;
        }

        // For example, with a maximum of 5, a 6-member group shows the limit dialog while a
        // 5-member group is called.
        int maxNumberOfParticipantsForAdhoc = callingDco.getMaxPerAdHoc();
        if (groupToCall.getGroupMembers().size() > maxNumberOfParticipantsForAdhoc) {
            FileLogUtils.d(TAG, "onGroupCallClicked(): group call max participants exceeded. " +
                    "group size = " + groupToCall.getGroupMembers().size());

            if (mView != null) {
                mView.showGroupCallMaxParticipantsExceededDialog(maxNumberOfParticipantsForAdhoc);
            }

            return;
        }

        // The source line is chosen from the first member's URI only.
        Participant firstMember = groupToCall.getGroupMembers().get(0);
        String sourceLine = LineUtils.getMatchingLine(mView.getContext(), firstMember.getUri());

        if (mNavigator != null) {
            mNavigator.navigateToCall(sourceLine, groupToCall, false);
        }
    }

    /**
     * Only logs; the address-based overload opens the composer.
     */
    @Override
    public void onMessageClicked(int dbPosition) {
        FileLogUtils.d(TAG, "onMessageClicked(): dBPosition: " + dbPosition);
    }

    @Override
    public void onMessageClicked(String addressToMessage) {
        if (mNavigator != null) {
            // Email addresses skip the number check. A number that is neither global nor matched
            // to a line gets the invalid-number dialog.
            String number = NumberUtils.getInstance().extractPhoneNumberFromDialedCharacters(addressToMessage);
            if (!NumberUtils.getInstance().isValidEmailAddress(number)) {
                String selectedLine = LineUtils.getMatchingLine(mView.getContext(), number);
                if (!PhoneNumberUtils.isGlobalPhoneNumber(addressToMessage) && (selectedLine == null)) {
                    Utils.showErrorDialog((mView.getContext().getResources().getString(R.string.message_invalid_number)), mView.getContext());
                    return;
                }
            }

            mNavigator.navigateToMessages(number, null);
        }
    }

    /**
     * Reads the full local record by id, since search results may lack some items. Uses the view's
     * activity, so the view must be present.
     */
    @Nullable
    private Contact getContact(String idToLoad) {
        // Re-fetch contact object in order to ensure we retrieve the full contact details even
        // if they were not returned in the search results.
        return ContactsRepository.getInstance().get(mView.getActivity(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, idToLoad);
    }

    @Override
    public boolean getDownloadXDMSContactsStatus() {
        // Returns false once the view is gone, even if the stored status is on.
        if (mView != null) {
            return PersistenceManager.getInstance().getDownloadAllTenantXDMSContactsStatus();
        }

        return false;
    }

    /**
     * Handles when the user presses the back button.
     *
     * @return true if the back press was handled, otherwise false.
     */
    public boolean onBackPressed() {
        FileLogUtils.d(TAG, "onBackPressed()");
        // Picker modes finish with a null result list and report the press as handled. Browse mode
        // lets the view leave search mode. All other modes return false.
        switch (mAction) {
            case CALL_TRANSFER:
            case FORWARD_MESSAGE:
            case PICK_CONTACTS:
            case SHARE_CONTACT:
            case PICK_CONTACTS_CARD:
            case ADD_CALL:
                if (mNavigator != null) {
                    mNavigator.onActivityResult((List<Contact>) null);
                    return true;
                }
                break;
            case SHOW_CONTACTS:
                if (mView != null) {
                    return mView.toggleSearchMode();
                }
                break;
        }

        return false;
    }

    /**
     * Handles when the user clicks on the Send button while in the Forward Message mode.
     *
     * @param selectedIndices the list of indices of the selected contacts.
     */
    @Override
    public void onSendButtonClicked(List<Integer> selectedIndices) {
        FileLogUtils.d(TAG, "onSendButtonClicked()");
        if (selectedIndices == null) {
            return;
        }

        List<Contact> selectedContacts = new ArrayList<>();
        // Out-of-range indices are skipped; if none remain, or there is no navigator, nothing is
        // sent.
        for (int dbPosition : selectedIndices) {
            if (dbPosition < 0 || dbPosition >= mContacts.size()) {
                continue;
            }
            selectedContacts.add(mContacts.get(dbPosition));
        }

        if (selectedContacts.isEmpty() || mNavigator == null) {
            return;
        }

        // Only pick and forward modes return the selection; other modes ignore the send.
        switch (mAction) {
            case PICK_CONTACTS:
            case PICK_CONTACTS_CARD:
                mNavigator.onActivityResult(selectedContacts);
                break;
            case FORWARD_MESSAGE:
                mNavigator.onActivityResult(selectedContacts);
                break;
        }
    }

    /**
     * Initiates the process to delete a contact from the local address book.
     *
     * @param dbPosition contact's database position.
     */
    @Override
    public void onDeleteContactClicked(int dbPosition) {
        FileLogUtils.d(TAG, "onDeleteContactClicked(): DB pos: " + dbPosition);

        if (dbPosition < 0 || dbPosition >= mContacts.size()) {
            return;
        }

        Contact contact = mContacts.get(dbPosition);
        if (mView == null || contact == null) {
            return;
        }

        // The dialog carries dbPosition back to onConfirmContactDeleteClicked, which checks the
        // range again because the list may change in between.
        if (contact instanceof Group) {
            mView.showDeleteContactDialog(dbPosition, R.string.contacts_delete_group_dialog_title,
                    R.string.contacts_delete_group_dialog_message);
        } else {
            mView.showDeleteContactDialog(dbPosition, R.string.contacts_delete_dialog_title,
                    R.string.contacts_delete_dialog_message);
        }
    }

    /**
     * Deletes a contact (local) following user confirmation.
     *
     * @param dbPosition contact's database position.
     */
    @Override
    public void onConfirmContactDeleteClicked(int dbPosition) {
        FileLogUtils.d(TAG, "onConfirmContactDeleteClicked(): DB pos: " + dbPosition);

        if (dbPosition < 0 || dbPosition >= mContacts.size()) {
            return;
        }

        Contact contact = mContacts.get(dbPosition);
        // Entries without an id, such as the synthetic search entry, cannot be deleted.
        if (contact == null || TextUtils.isEmpty(contact.getId())) {
            return;
        }

        if (contact instanceof Group) {
            Group group = (Group) contact;
            ContactGroupRepository.getInstance().delete(mView.getContext(), group, BaseDataSource.DataSource.BOTH, this);
        } else {
            // Contacts are deleted synchronously by lookup key and the returned count decides the
            // outcome; groups report through onDeleteSuccess or onDeleteFailed.
            int count = ContactsRepository.getInstance().delete(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, contact.getLookUpKey());
            // The list is reloaded only after at least one row was deleted; a failure is only
            // logged.
            if (count > 0) {
                FileLogUtils.d(TAG, "deleteContact(): Deleted contact ID: " + contact.getId());
                reloadData(false);
                return;
            }
            FileLogUtils.e(TAG, "deleteContact(): Failed to delete contact ID: " + contact.getId());
        }
    }

    /**
     * Handles when the user triggers a pull-to-refresh on the contact list.
     */
    @Override
    public void onRefresh() {
        FileLogUtils.d(TAG, "onRefresh() " + mContactsFilter);
        if (mView == null || mView.getContext() == null) {
            return;
        }
        // Suppresses the blocking indicator during the requests below. The cloud address-book
        // indications clear it again.
        mIsSwipeRefreshActive = true;
        // On a primary device favorites and groups just finish, and other filters queue the PCC
        // address-book upload. Elsewhere favorites finish, groups download the PCC, and the rest
        // download the PCC address book.
        if (ContactSettingsPreference.getIsDevicePrimary(mView.getContext())) {
            if (mContactsFilter == ContactsContract.ContactFilter.FAVORITES) {
                mView.onRefreshFinished();
            } else if (mContactsFilter == ContactsContract.ContactFilter.GROUPS) {
                mView.onRefreshFinished();
            } else {
                createPccAddressBook();
            }
        } else {
            if (mContactsFilter == ContactsContract.ContactFilter.FAVORITES) {
                mView.onRefreshFinished();
            } else if (mContactsFilter == ContactsContract.ContactFilter.GROUPS) {
                downloadPcc();
            } else {
                downloadPccAddressBook();
            }
        }
    }

    /**
     * Intentionally empty; onDataLoaded does the sorting.
     */
    @Override
    public void sortLocalAndRemoteEntries(boolean isFavorite) {

    }

    /**
     * Creates a "pseudo-contact" that represents the Enter Number item in a contact list.
     * The user can select the Enter Number item in a contact list in order to manually enter
     * a number before attempting to call or send a messages to that number, and such numbers
     * don't need to be in the address book.
     */
    private void createUnknownContactItem(DataType dataType, boolean isNoContactsFound) {
        // Unknown contact items should only be created for data type types CONTACT and CONTACT_GROUP
        if (dataType != DataType.CONTACT && dataType != DataType.CONTACT_GROUP) {
            // For other data types nothing is created. A synthetic entry left at the front is
            // dropped when real entries exist, unless the search text is an emergency number.
            if (mUnknownContact != null && mContacts.size() > 1 && mContacts.get(0).isUnknownContact()) {
                if (!TelephonyUtils.isEmergencyMessagingNumber(mSearchFilter)) {
                    mContacts.remove(0);
                }
            }
            return;
        }
        // An entry is built only when the load found nothing (or the search is an emergency
        // number), search text exists, and the screen is not in browse mode.
        if (isNoContactsFound && !TextUtils.isEmpty(mSearchFilter) && mAction != ContactsContract.Action.SHOW_CONTACTS) {
            Contact contactItem = new Contact();
            contactItem.setUnknownContact(true);

            if (NumberUtils.getInstance().isVoiceMailPilotNumber(mSearchFilter)) {
                contactItem.setDisplayName(UCCMainApp.getInstance().getString(R.string.voicemail));
            }

            // The search text becomes a phone number if it is a global phone number, else an email
            // if valid, else an unknown number.
            if (PhoneNumberUtils.isGlobalPhoneNumber(mSearchFilter)) {
                contactItem.addPhoneNumber(mSearchFilter, 0, null);
            } else if (NumberUtils.getInstance().isValidEmailAddress(mSearchFilter)) {
                contactItem.addEmailAddress(mSearchFilter, 0, null);
            } else {
                contactItem.addUnknownNumber(mSearchFilter, 0, null);
            }

            if ((contactItem.getPhoneNumbers() != null && !contactItem.getPhoneNumbers().isEmpty()) ||
                    (contactItem.getEmailAddresses() != null && !contactItem.getEmailAddresses().isEmpty()) ||
                    (contactItem.getUnKnownNumbers() != null && !contactItem.getUnKnownNumbers().isEmpty())) {

                synchronized (mContacts) {
                    // The previous synthetic entry is always removed first, so at most one exists.
                    if (mUnknownContact != null) {
                        mContacts.remove(mUnknownContact);
                    }
                    // Unknown-number text is not shown as an entry; the reference is cleared and
                    // nothing is inserted.
                    if (!contactItem.getUnKnownNumbers().isEmpty()) {
                        mUnknownContact = null;
                        return;
                    }
                    mUnknownContact = contactItem;
                    // Inserted at the front so it is the first row.
                    mContacts.add(0, mUnknownContact);
                }
            }
        }

        // Runs after an insertion too. For example, text with no results inserts the entry, and
        // once a later result makes the list larger than one the entry is removed again, unless
        // the text is an emergency number.
        if (mUnknownContact != null && mContacts.size() > 1 && mContacts.get(0).isUnknownContact()) {
            if (!TelephonyUtils.isEmergencyMessagingNumber(mSearchFilter)) {
                mContacts.remove(0);
            }
        }
    }

    /**
     * Handles when contacts data is successfully loaded from the data source.
     *
     * @param data the contact data, which can be null.  This can be a list of Contact, Group
     *             or Phone.Item.
     */
    @Override
    public void onDataLoaded(@NonNull List data, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource) {
        // The groups' load reports on a thread of its own: its list is merged and shown on the main thread, in turn with
        // the contacts' load (else the groups alone, taken before the contacts arrived, were shown after them).
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> onDataLoaded(data, dataType, dataSource));
            return;
        }
        FileLogUtils.d(TAG, "onDataLoaded(): source: " + dataSource.name() + ", mIsPaused : " + mIsPaused + ", data: " + data);
        // Results are dropped while paused, not deferred. The reload flags set in reloadData bring
        // them back on resume.
        if (mIsPaused) {
            return;
        }

        // Empty data, or an emergency-number search, counts as "no contacts found" for the
        // synthetic entry.
        createUnknownContactItem(dataType, (data.isEmpty()) || TelephonyUtils.isEmergencyMessagingNumber(mSearchFilter));

        boolean isParticipantListModified = false;

        if (dataSource == BaseDataSource.DataSource.LOCAL) {
            // Favorites results replace the list and are not sorted.
            if (mContactsFilter != ContactsContract.ContactFilter.FAVORITES) {
                // Local results are appended. A sort is only needed when they merge with entries
                // already present, such as groups after contacts.
                isParticipantListModified = !mContacts.isEmpty();
                synchronized (mContacts) {
                    mContacts.addAll(data);
                }
            } else {
                // Favorites replace the whole list and keep the repository's order.
                mContacts.clear();
                mContacts.addAll(data);
            }

        } else if (dataSource == BaseDataSource.DataSource.REMOTE) {
            // Remote data is merged only for these filters; for any other filter it is ignored.
            if (mContactsFilter == ContactsContract.ContactFilter.ALL
                    || mContactsFilter == ContactsContract.ContactFilter.CONTACTS
                    || mContactsFilter == ContactsContract.ContactFilter.COMPANY
                    || mContactsFilter == ContactsContract.ContactFilter.CALL_TRANSFER_CONTACTS) {
                isParticipantListModified = true;
                // Track the pagination progress by the number of received remote contacts.
                mPaginatedContacts.addAll(data);
                if (!mPaginatedContacts.isEmpty()) {
                    mTotalRemoteContacts = mPaginatedContacts.get(0).getTotalContacts();
                }
                // For example, with a total of 50 and pages of 25: after the first page 25 ≠ 50,
                // so endless scrolling is re-armed; after the second 50 = 50, so thumbnails are
                // queued and scrolling is turned off.
                mPaginatedContactsSize = data.size() + mPaginatedContactsSize;
                FileLogUtils.d(TAG, "Total remote contacts: " + mTotalRemoteContacts + " ," +
                        "Paginated contacts: " + mPaginatedContactsSize);
                if (mPaginatedContactsSize == mTotalRemoteContacts) {
                    String cid;
                    String contactSource;
                    String email;

                    //Store the contact details for which request are to be initiated for getting thumbnails.
                    for (Contact contact : mPaginatedContacts) {
                        // Non-XDMS remote contacts with a thumbnail have their photo fields
                        // cleared and are queued for an individual request. The request uses the
                        // first email, and the source is cut at the first ':' and upper-cased, for
                        // example "abc:x" becomes "ABC". Contacts without an email are not queued.
                        if (!TextUtils.isEmpty(contact.getSource())) {
                            if (!contact.getSource().equalsIgnoreCase("XDMS") && !TextUtils.isEmpty(contact.getPhotoThumbnailUri())) {
                                cid = contact.getId();
                                // The thumbnail is downloaded with an individual contact request.
                                contact.setPhotoThumbnailUri(null);
                                contact.setPhotoUri(null);
                                if (!contact.getEmailAddresses().isEmpty()) {
                                    email = contact.getEmailAddresses().get(0).getValue();
                                } else {
                                    email = null;
                                }
                                if (!TextUtils.isEmpty(email)) {
                                    contactSource = contact.getSource();
                                    if (!TextUtils.isEmpty(contactSource) && contactSource.contains(":")) {
                                        String[] sourceValue = contactSource.split(":");
                                        if (sourceValue.length > 0) {
                                            contactSource = sourceValue[0].toUpperCase();
                                        }
                                    }
                                    ContactRequestManager contactRequestManager = new ContactRequestManager();
                                    contactRequestManager.setCid(cid);
                                    contactRequestManager.setSearchValue(email);
                                    contactRequestManager.setSource(contactSource);
                                    mContactRequestManagerList.add(contactRequestManager);
                                }
                            }
                        }
                    }
                    // Queue the first paginated contact request from the mContactRequestManagerList and proceed with others sequentially
                    if (!mContactRequestManagerList.isEmpty()) {
                        ContactRequestManager contactRequestManager = mContactRequestManagerList.get(0);
                        initiateIndividualContactRequest(contactRequestManager.getCid(), contactRequestManager.getSearchValue(), contactRequestManager.getSource());
                    }
                    synchronized (mContacts) {
                        // Earlier remote entries are removed before all pages are put back at the
                        // front, so pages are never duplicated.
                        removeRemoteContacts();
                        mContacts.addAll(0, mPaginatedContacts);
                    }
                    // false keeps the thumbnail queue that was just filled.
                    resetPagination(false);
                    if (mView != null) {
                        mView.disableEndlessScrollingFlag();
                    }
                } else {
                    if (mView != null) {
                        // More pages remain, so the view may request the next one through
                        // paginationRequest.
                        mView.resetEndlessScrollingFlag();
                    }
                    synchronized (mContacts) {
                        removeRemoteContacts();
                        mContacts.addAll(0, mPaginatedContacts);
                    }
                }
            }
        }
        if (isParticipantListModified) {
            mSortLock.lock();
            try {
                // A sorted copy replaces the contents in one synchronized step, so readers never
                // see a half-sorted list.
                List<Contact> contactList = new ArrayList<>(mContacts);
                //Sorting mechanism
                Collections.sort(contactList, (contact, t1) -> {
                    // Order: remote before everything else; among remote, entries without a source
                    // first, then XDMS before other sources; then frequent contacts; then names
                    // compared ignoring case, with null names last.
                    if (contact.getDataSource() != t1.getDataSource()) {
                        // Remote contacts come first.
                        if (contact.getDataSource() == BaseDataSource.DataSource.REMOTE) {
                            return -1;
                        }
                        return 1;
                    }
                    if (contact.getDataSource() == BaseDataSource.DataSource.REMOTE) {
                        // Remote contacts without a source come first.
                        if (contact.getSource() == null && t1.getSource() != null) {
                            return -1;
                        } else if (t1.getSource() == null && contact.getSource() != null) {
                            return 1;
                        }
                        // For different sources, XDMS contacts come first.
                        if (contact.getSource() != null && !contact.getSource().equals(t1.getSource())) {
                            boolean isXdms = contact.getSource().equalsIgnoreCase("xdms");
                            boolean isOtherXdms = t1.getSource().equalsIgnoreCase("xdms");
                            if (isXdms != isOtherXdms) {
                                return isXdms ? -1 : 1;
                            }
                        }
                    }
                    //If the contact is added in frequent then sort it at the top.
                    if (contact.isIsFrequent() && !t1.isIsFrequent()) {
                        return -1;
                    }
                    if (!contact.isIsFrequent() && t1.isIsFrequent()) {
                        return 1;
                    }
                    // Two frequent contacts compare equal, and Collections.sort is stable, so they
                    // keep their previous relative order.
                    if (contact.isIsFrequent() && t1.isIsFrequent()) {
                        return 0;
                    }
                    //Sort as per alphabetical order
                    if (contact.getDisplayName() == null && t1.getDisplayName() != null) {
                        return 1;
                    } else if (t1.getDisplayName() == null && contact.getDisplayName() != null) {
                        return -1;
                    } else if (contact.getDisplayName() == null && t1.getDisplayName() == null) {
                        return 0;
                    } else {
                        return contact.getDisplayName().compareToIgnoreCase(t1.getDisplayName());
                    }
                });
                synchronized (mContacts) {
                    mContacts.clear();
                    mContacts.addAll(contactList);
                }
            } finally {
                mSortLock.unlock();
            }
        }
        if (mView != null && !mIsPaused) {
            // The search flags are updated before the view gets its own copy of the list.
            activeContactsSearches(dataType, dataSource);
            mView.setData(new ArrayList<>(mContacts));
        }
    }

    /**
     * Removes entries with a source but no lookup key, the same test paginationRequest uses for
     * remote entries. It filters a copy and then replaces the contents.
     */
    public void removeRemoteContacts() {
        List<Contact> contactList = new ArrayList<>();
        contactList.addAll(mContacts);

        final Iterator<Contact> contactIterator = contactList.iterator();

        while (contactIterator.hasNext()) {
            Contact contact = contactIterator.next();
            if (contact != null && !TextUtils.isEmpty(contact.getSource()) && TextUtils.isEmpty(contact.getLookUpKey())) {
                contactIterator.remove();
            }

        }
        synchronized (mContacts) {
            mContacts.clear();
            mContacts.addAll(contactList);
        }
    }

    /**
     * Handles when contacts data is not available from the database.
     */
    @Override
    public void onDataNotAvailable(@NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource) {
        FileLogUtils.d(TAG, String.format("onDataNotAvailable(): data type: %s, data source: %s", dataType.name(), dataSource.name()));

        if (mView != null) {
            // Dismisses the wait dialog, including the one shown after a block request.
            mView.dismissDialogWait();

            // Nothing was found, so the synthetic entry for the search text may be added.
            createUnknownContactItem(dataType, true);
            activeContactsSearches(dataType, dataSource);
            if (dataType == DataType.CONTACT_GROUP && mContactsFilter != ContactsContract.ContactFilter.GROUPS) {
                // The purpose of this if statement is to not override the existing local contacts
                // for the ALL and FAVORITES filter cases when no group data is found.
                return;
            }
            // Remote results ran out mid-pagination: the pages received so far, already merged
            // into the current entries, are shown.
            if (!mPaginatedContacts.isEmpty() && dataSource == BaseDataSource.DataSource.REMOTE) {
                // Remote results ended during pagination: the pages received so far, already
                // merged, are shown and the counters reset without dropping queued thumbnails.
                mView.setData(new ArrayList<>(mContacts));
                resetPagination(false);
            } else {
                mView.setData(new ArrayList<>(mContacts));
            }

            // The create-groups tooltip needs browse mode, an empty local ALL-contacts or
            // GROUPS-groups load, the stored tooltip flag and contacts permission.
            if (dataSource == BaseDataSource.DataSource.LOCAL) {
                // If the local address book is empty and the filter is set to All Contacts, then prompt
                // the user on the contacts screen to create groups.
                boolean showToolTip = (mAction == ContactsContract.Action.SHOW_CONTACTS) &&
                        ((mContactsFilter == ContactsContract.ContactFilter.ALL && dataType == DataType.CONTACT) || (mContactsFilter == ContactsContract.ContactFilter.GROUPS && dataType == DataType.CONTACT_GROUP));
                showToolTip &= PersistenceManager.getInstance().getShouldShowToolTip();
                showToolTip &= PermissionUtils.areContactsPermissionsGranted(mView.getContext());
                if (showToolTip) {
                    mView.showCreateGroupsToolTip();
                }
            }
        }
    }

    /**
     * Puts the page back to 1 and zeroes the counters so the next remote page starts a new total.
     * true also drops queued thumbnail requests.
     */
    private void resetPagination(boolean cancelPendingTasks) {
        mPaginatedContacts.clear();
        mPaginatedContactsSize = 0;
        mPaginationPageNumber = 1;
        mTotalRemoteContacts = 0;
        if (cancelPendingTasks) {
            mContactRequestManagerList.clear();
        }
    }

    private void initiateIndividualContactRequest(String cid, String searchValue, String source) {
        FileLogUtils.d(TAG, "Initiating individual contact request for fetching contact photo, CID: " + cid + " ," +
                "Search value: " + searchValue + " ,IncludeImages: " + true + " ,Source: " + source);
        if (mView != null) {
            // The reply arrives in onIndividualContactLoaded, which starts the next queued
            // request.
            ContactsRepository.getInstance().getIndividualContact(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.REMOTE,
                    cid, searchValue, true, source, this);
        } else {
            FileLogUtils.d(TAG, "Not initiating individual contact request because view is null");
        }
    }

    private void activeContactsSearches(DataType dataType, BaseDataSource.DataSource dataSource) {
        // Remote group results set no flag.
        if (dataType == DataType.CONTACT) {
            if (dataSource == BaseDataSource.DataSource.LOCAL) {
                mLocalSearchFinished = true;
            } else if (dataSource == BaseDataSource.DataSource.REMOTE) {
                mRemoteSearchFinished = true;
            }
        } else if (dataType == DataType.CONTACT_GROUP) {
            if (dataSource == BaseDataSource.DataSource.LOCAL) {
                mGroupSearchFinished = true;
            }
        }
    }

    /**
     * Handles when the entire contact list has been successfully downloaded.
     *
     * @param dataSource the data source.
     */
    @Override
    public void onSuccess(@NonNull BaseDataSource.DataSource dataSource) {
        FileLogUtils.d(TAG, "onSuccess(): data source: " + dataSource.name());

        // Reply to the download started by onMenuDownloadAllContactsClicked.
        if (mView != null) {
            mView.dismissLoadingIndicator();
            onInfo(R.string.contacts_toast_ab_download_success);
        }
    }

    /**
     * Handles when the entire contact list has failed to download.
     *
     * @param dataSource  the data source.
     * @param failureType the failure type.
     */
    @Override
    public void onFailure(@NonNull BaseDataSource.DataSource dataSource, @NonNull ContactsDataSource.FailureType failureType) {
        FileLogUtils.d(TAG, "onFailure(): data source: " + dataSource.name() + ", type: " + failureType.name());

        if (mView != null) {
            mView.dismissLoadingIndicator();
            onInfo(R.string.contacts_toast_ab_download_failure);
        }
    }

    /**
     * Handles when a contact has been successfully deleted from the database.
     *
     * @param dataSource the data source (the address book that contact was deleted from).
     */
    @Override
    public void onDeleteSuccess(DataType dataType, @NonNull BaseDataSource.DataSource dataSource, int numDeleted) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): data source: " + dataType.name() + ", data source: " + dataSource.name());
        // The message depends on type and count: one contact, several contacts, or a group. Zero
        // contacts shows nothing, and the list is still reloaded.
        if (dataType == DataType.CONTACT_GROUP) {
            onInfo(R.string.contacts_toast_group_delete_success);
        } else if (dataType == DataType.CONTACT && numDeleted == 1) {
            onInfo(R.string.contacts_toast_delete_success);
        } else if (dataType == DataType.CONTACT && numDeleted > 1) {
            onInfo(R.string.contacts_toast_n_delete_success);
        }

        reloadData(false);
    }

    /**
     * Handles when a contact has failed to be deleted from the database.
     *
     * @param dataSource the data source (the address book that contact was supposed to be deleted from).
     */
    @Override
    public void onDeleteFailed(DataType dataType, @NonNull BaseDataSource.DataSource dataSource) {
        FileLogUtils.d(TAG, "onFailure(): data type: " + dataType.name() + ", data source: " + dataSource.name());
        // A failed group delete is shown as an error and a failed contact delete as an info toast;
        // both only show a message and do not reload.
        if (dataType == DataType.CONTACT_GROUP) {
            onError(R.string.contacts_toast_group_delete_failed);
        } else if (dataType == DataType.CONTACT) {
            onInfo(R.string.contacts_toast_delete_failed);
        }
    }

    /**
     * Updates whether this is a Primary device, This will be called after the Get PCC
     * request is completed.
     *
     * @param statusCode, response code.
     * @param isPrimary   whether this is primary device or not.
     */
    @Override
    public void getPCCStatusInd(int statusCode, boolean isPrimary) {
        FileLogUtils.d(TAG, "getPCCStatusInd(): statusCode: " + statusCode +
                ", isPrimary:" + isPrimary);
        if (mView == null) {
            return;
        }
        // Any reply ends a pull-to-refresh and updates the FAB.
        mView.onRefreshFinished();
        mView.updateFabIcon();
        isPrimaryDevice = isPrimary;
        // These stored values are what getPersonalContactCard and onRefresh read later.
        ContactSettingsPreference.storeIsDevicePrimary(mView.getContext(), isPrimary);
        ContactSettingsPreference.storeContactIsGetPCCDone(mView.getContext(), true);
        ContactSettingsPreference.storeContactGetPccStatusCode(mView.getContext(), statusCode);

        boolean popUpAlreadyDisplayed = PersistenceManager.getInstance().getOfferUploadOrLaterFlag();

        // 404 dismisses the indicator and, in browse mode with permission and no earlier offer,
        // shows the sync dialog with true.
        if (statusCode == 404) {
            mView.dismissLoadingIndicator();
            if (!popUpAlreadyDisplayed && mAction == ContactsContract.Action.SHOW_CONTACTS) {
                if (PermissionUtils.areContactsPermissionsGranted(mView.getContext())) {
                    mView.showContactSyncDialog(true);
                }
            }
            return;
        }

        // 200 on a primary device puts the address book once, until the device is recorded as
        // synced. On another device the sync dialog or tooltip is offered once. Other codes do
        // nothing beyond the stored values.
        if (statusCode == 200) {
            if (isPrimary) {
                //Do PUT PAB:AB if not done for the first time
                if (!ContactSettingsPreference.getIsDeviceSynched(UCCMainApp.getInstance().getApplicationContext())) {
                    createAddressBook();
                } else {
                    FileLogUtils.d(TAG, "getPCCStatusInd(): primary device sync completed!");
                }
            } else {
                if (!popUpAlreadyDisplayed && mAction == ContactsContract.Action.SHOW_CONTACTS) {
                    if (PermissionUtils.areContactsPermissionsGranted(mView.getContext())) {
                        mView.showContactSyncDialog(false);
                    } else {
                        mView.showDownloadPersonalAddressBookTooltip();
                    }
                }
            }
        }
    }

    /**
     * Handles create personal address book.
     *
     * @param statusCode, return status.
     */
    @Override
    public void putPCCStatusInd(int statusCode) {
        // Only 200 and 201 count as success; for example 204 or 404 shows the creation error.
        if ((statusCode < 200) || (statusCode > 201)) {
            onError(R.string.contacts_toast_ab_creation_failure);
            if (mView != null) {
                mView.dismissLoadingIndicator();
            }
        }
    }

    /**
     * Handles the PUT AB response of the PAB upload.
     *
     * @param isSuccess returns whether PAB AB upload is a success or not.
     */
    @Override
    public void createCloudXDMSAddressBookInd(boolean isSuccess) {
        FileLogUtils.d(TAG, "PAB PUT AB response: createCloudXDMSAddressBookInd(): status: " + isSuccess);
        // Ends the refresh and the indicator whether or not the upload succeeded.
        mIsSwipeRefreshActive = false;
        if (mView != null) {
            mView.updateFabIcon();
            mView.dismissLoadingIndicator();
            mView.onRefreshFinished();
        }
    }

    /**
     * Handles after PAB:GET AB response to refresh the contacts data.
     *
     * @param isSuccess status of download of the personal address book.
     */
    @Override
    public void getCloudPersonalAddressBookInd(boolean isSuccess) {
        FileLogUtils.d(TAG, "getCloudPersonalAddressBookInd(): success: " + isSuccess);
        mIsSwipeRefreshActive = false;
        if (mView != null) {
            mView.dismissLoadingIndicator();
            mView.onRefreshFinished();
            // Reloads only after a successful download with no active search. setContactFilter
            // with false also clears forced remote loading.
            if (isSuccess && TextUtils.isEmpty(mSearchFilter)) {
                FileLogUtils.d(TAG, "getCloudPersonalAddressBookInd() Reload local contacts. mSearchFilter=" + mSearchFilter);

                // Trigger a load of all the data from the local address book.
                setContactFilter(mContactsFilter, false);
            }
        }
    }

    /**
     * Handles after PAB:DELETE AB response.
     *
     * @param isSuccess status of deletion of deleting personal address book.
     */
    @Override
    public void deleteCloudPersonalAddressBookInd(boolean isSuccess) {
        FileLogUtils.d(TAG, "deleteCloudPersonalAddressBookInd(): success: " + isSuccess);
        if (mView != null) {
            mView.dismissLoadingIndicator();

            // Reply to onMenuDeleteUploadedContactsClicked; both outcomes use an info toast.
            if (isSuccess) {
                onInfo(R.string.contacts_toast_ab_deletion_success);
            } else {
                onInfo(R.string.contacts_toast_ab_deletion_failure);
            }
        }
    }

    /**
     * Handles On Done Click event
     *
     * @param chippedContactsList added participants from list.
     */
    public void onDoneClicked(List<Contact> chippedContactsList) {
        // A null list or more than ten entries shows the limit toast. Exactly ten are returned;
        // for example eleven are rejected.
        if (chippedContactsList == null || chippedContactsList.size() > MAX_GROUP_MEMBERS_COUNT) {
            if (mView != null && mView.getContext() != null) {
                mView.showToastMessage(mView.getContext().getString(R.string.max_members_reached));
            }
            return;
        }

        if (mNavigator != null) {
            mNavigator.onActivityResult(chippedContactsList);
        }
    }

    /**
     * Handles to update contact list.
     *
     * @param dataType, return group removed contacts on chips selected state.
     */
    @Override
    public void notifyDataSetChanged(DataType dataType) {
        FileLogUtils.d(TAG, "notifyDataSetChanged(): Data type: " + dataType);
        if (dataType != null) {
            // On a group change every Group entry is removed while contacts are kept, and the
            // groups are then reloaded locally, except under FAVORITES.
            if (dataType == DataType.CONTACT_GROUP) {
                if (mView == null) {
                    return;
                }
                List<Contact> contactList = new ArrayList<>();
                contactList.addAll(mContacts);

                final Iterator<Contact> iterator = contactList.iterator();
                while (iterator.hasNext()) {
                    Contact contact = iterator.next();
                    if (contact instanceof Group) {
                        iterator.remove();
                    }
                }
                synchronized (mContacts) {
                    mContacts.clear();
                    mContacts.addAll(contactList);
                }

                if (mContactsFilter != ContactsContract.ContactFilter.FAVORITES) {
                    ContactGroupRepository.getInstance().getAll(mView.getContext(), DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL, ContactsPresenter.this);
                }
            }
        }
    }

    @Override
    public void onIndividualContactLoaded(@NonNull Contact contact, @NonNull BaseDataSource.DataSource source) {
        FileLogUtils.d(TAG, "onIndividualContactLoaded(), Contact: " + contact.toString());

        if (!mContacts.isEmpty()) {
            // The index is found with Contact equality. Only the view's row is replaced; mContacts
            // keeps its entry without the photo.
            int indexOfData = mContacts.indexOf(contact);
            FileLogUtils.d(TAG, "onIndividualContactLoaded(), Index to set: " + indexOfData);
            if (indexOfData >= 0 && indexOfData < mContacts.size()) {
                if (mView != null) {
                    mView.setDataAtIndex(indexOfData, contact);
                }
            }
        }

        //Remove the processed id
        Iterator<ContactRequestManager> contactRequestManagerIterator = mContactRequestManagerList.iterator();
        // Every queued entry with this contact's id is removed before the next head is requested,
        // which keeps the requests one at a time.
        while (contactRequestManagerIterator.hasNext()) {
            ContactRequestManager search = contactRequestManagerIterator.next();
            if (search.getCid().equals(contact.getId())) {
                contactRequestManagerIterator.remove();
                FileLogUtils.d(TAG, "Id removed: " + contact.getId() + " ," +
                        "New size of mContactRequestManagerList is: " + mContactRequestManagerList.size());
            }
        }

        if (!mContactRequestManagerList.isEmpty()) {
            ContactRequestManager contactRequestManager = mContactRequestManagerList.get(0);
            initiateIndividualContactRequest(contactRequestManager.getCid(), contactRequestManager.getSearchValue(), contactRequestManager.getSource());
        }
    }

    public void setChannelType(ChannelType mChannelType) {
        // Lets the caller preset the channel used for default address selection.
        this.mChannelType = mChannelType;
    }

    public void setIsAddContactToCall(boolean addToCall) {
        isAddContactToCall = addToCall;
    }

    /**
     * Tells the caller whether a validated block request was sent.
     */
    public boolean isBlockNumberTriggered() {
        return mBlockNumberTriggered;
    }

    public void getAllContacts(String searchFilter) {
        // Clears the list and cancels remote searches even when there is no view, then runs a
        // local query with the filter.
        mContacts.clear();
        cancelPendingContactRequest();
        if (mView == null)
            return;
        ContactsRepository.getInstance().getAllContacts(mView.getContext(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, searchFilter, this);
    }

    private void cancelPendingContactRequest() {
        // Cancels pending REMOTE_CONTACT_SEARCH requests registered under "https".
        ContactsRepository.getInstance().cancelPendingRequest("https", RequestTypeEnum.REMOTE_CONTACT_SEARCH);
    }
}

package com.norlerel.ucc.contacts.presenter;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.contract.CreateGroupContract;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.CountryCode;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.preference.ContactSettingsPreference;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ContactGroupDataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.repository.ContactGroupRepository;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.httpft.FileDetail;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTManager;
import com.norlerel.ucc.domain.dataaccess.httpft.HTTPFTUploadListener;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCABContactInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCABContactInteractorImpl;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.IllegalFilePathException;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Acts as its own callback for contact lookups (filling member photos) and for group insert and
 * update results. All three return to the same handlers whatever data source answered.
 */
public class CreateGroupPresenter
        implements CreateGroupContract.Presenter,
        ContactsDataSource.LoadCallback<Contact>,
        ContactsDataSource.InsertCallback,
        ContactsDataSource.UpdateCallback {

    private static final String TAG = "CreateGroupPresenter";
    /**
     * Used for the two-second delay before a queued group creation and to turn the configured
     * capability lifetime from seconds into milliseconds.
     */
    static final int MILLIS_ONE_SEC = 1000;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructed the presenter.
     */
    private Handler mHandlerImageRequest = new Handler();

    private CreateGroupContract.View mView;
    private final CreateGroupContract.Navigator mNavigator;
    private Group mGroup;
    /**
     * Written once per loadCountryCodes run by its worker thread and read by getCountryCode on the
     * group-loading thread. The volatile field makes the finished, sorted list visible there.
     */
    private volatile List<CountryCode> mCountryCodes;
    /**
     * Fixed at construction from whether the passed group has an id. It decides whether saving
     * calls update or insert.
     */
    private boolean mIsExistingGroup;
    /**
     * Only returned by maxGroupMembersCount in this class.
     */
    private static final int MAX_GROUP_MEMBERS_COUNT = 10;
    private HTTPFTUploadListener mGroupPictureUploadListener;

    /**
     * A null group starts a blank Group in create mode. A group with a non-empty id is edited in
     * place.
     */
    public CreateGroupPresenter(CreateGroupContract.View view, Group group,
                                CreateGroupContract.Navigator navigator) {
        mView = view;
        mNavigator = navigator;

        if (group != null) {
            mGroup = group;
            mIsExistingGroup = !TextUtils.isEmpty(mGroup.getId());
        } else {
            mGroup = new Group();

        }
        // Every outcome of a photo upload except the start and progress notices ends in
        // insertOrUpdateRemoteGroupData, so the group is saved whether the upload succeeds or not.
        mGroupPictureUploadListener = new HTTPFTUploadListener() {
        // Like an upload error, a start failure still saves the group, keeping the local photo
        // path.
        @Override
        public void fileTranferStartFail(String errorCode, String error) {
            FileLogUtils.i(TAG, "fileTranferStartFail errorStatus: " + error);
            insertOrUpdateRemoteGroupData();
        }

        @Override
        public void fileTransferStart(String sessionId) {
            FileLogUtils.d(TAG, "fileTransferStart: " + sessionId);
        }

        @Override
        public void fileTranferInProgress(String sessionId, String transferedSize, String totalSize) {
            FileLogUtils.d(TAG, "fileTranferInProgress: Session id : " + sessionId + " ,Actual size: " + transferedSize + " ,Uploaded size: " + totalSize);
        }

        @Override
        public void fileTransferCompleted(String sessionId, String totalSize, String curentSize, FileDetail resultDetail) {
            FileLogUtils.i(TAG, "fileTransferCompleted parentFolderUrl: " + sessionId);
            // On success the local file path is replaced by the uploaded file's URI before saving,
            // so the stored group refers to the remote copy.
            mGroup.setPhotoThumbnailUri(resultDetail.getActualFileInfo().getFileURI());
            insertOrUpdateRemoteGroupData();
        }

        @Override
        public void fileTransferError(String sessionId, String errorCode, int errorStatus) {
            FileLogUtils.i(TAG, "fileTranferStartFail errorCodeHttp:" + errorCode);
            insertOrUpdateRemoteGroupData();
        }
    };}

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        if (mView != null) {
            mView.initializeControls();
            loadGroup();
        }
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
        loadCountryCodes();
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");

        // If an icon image exists and the group was never saved,
        // the image should be deleted.
        if (mGroup != null && !TextUtils.isEmpty(mGroup.getPhotoThumbnailUri())) {
            File file = new File(mGroup.getPhotoThumbnailUri());
            if (TextUtils.isEmpty(mGroup.getId()) && file.exists()) {
                // A path that is not an app file path throws IllegalFilePathException instead of
                // deleting anything. A valid path is deleted and the result is only logged.
                if (FileUtils.isValidAppFilePath(file)) {
                    boolean deleted = file.delete();
                    FileLogUtils.d(TAG, "destroy(): Group icon " + file.getName() + (deleted ? " deleted" : " not deleted"));
                } else {
                    throw new IllegalFilePathException("Illegal file path: " + file.getAbsolutePath());
                }
            }
        }

        // Clearing these makes late callbacks from worker threads and repositories return early
        // through their null checks.
        mGroup = null;
        mView = null;
    }

    @Override
    public void onError(int errorMessageResource) {
        if (mView != null) {
            String errorMessage = mView.getContext().getString(errorMessageResource);
            FileLogUtils.e(TAG, "onError(): " + errorMessage);
            mView.showToastMessage(errorMessage);
        }
    }

    @Override
    public void onInfo(int infoMessageResource){
        if (mView != null) {
            String infoMessage = mView.getContext().getString(infoMessageResource);
            FileLogUtils.i(TAG,"onInfo(): " + infoMessage);
            mView.showToastMessage(infoMessage);
        }
    }

    @Override
    public void onImageClicked() {
        FileLogUtils.d(TAG, "onImageClicked()");
        if (mView != null) {
            // The name must be set before a photo is picked. The picker gets the thumbnail folder
            // and a fresh timestamped file name.
            if (!TextUtils.isEmpty(mView.getGroupName())) {
                mGroup.setDisplayName(mView.getGroupName());
                mView.onImageClicked(FileUtils.getThumbnailFolder(), generateIconName());
            } else {
                onError(R.string.create_group_toast_image_set_name);
            }
        }
    }

    /**
     * Builds the group from the form, validates it, and starts one of several save paths. For an
     * existing group it uploads a new local photo first, otherwise it updates directly. For a new
     * group it stamps an index, may copy the icon, and then, depending on the stored contact
     * status code, either saves now or queues a cloud request and saves two seconds later.
     */
    @Override
    public void onMenuOkClicked() {
        FileLogUtils.d(TAG, "onMenuOkClicked()");
        if (mView == null) return; // View not yet ready

        //---Retrieve variable data
        String phoneLabel = mView.getPhoneLabel();
        // Maps the chosen label to a type code, for example "Home" to 1. See getPhoneType.
        int intPhoneType = getPhoneType(phoneLabel);

        //----Sets fields of the group
        String formattedNumber = NumberUtils.getInstance().getFormattedNumber(
                mView.getCountryCode(), mView.getPhoneNumber());
        mGroup.addPhoneNumber(formattedNumber, intPhoneType, phoneLabel);
        mGroup.setDisplayName(mView.getGroupName());
        mGroup.setDescription(mView.getDescription());

        // Tags are split on commas only, so "team,sales" becomes two entries. Without tags the
        // group keeps whatever tags it already had.
        if (!TextUtils.isEmpty(mView.getTags())) {
            String[] tagStrings = mView.getTags().split(",");
            mGroup.setTags(Utils.Array.toStringArrayList(tagStrings));
        }

        //---Display name cannot be empty
        if (TextUtils.isEmpty(mGroup.getDisplayName())) {
            onError(R.string.create_group_toast_mandatory_title);
            return;
        }

        //---We need at least one member
        if (mGroup.getGroupMembers() == null || mGroup.getGroupMembers().isEmpty()) {
            onError(R.string.create_group_toast_mandatory_count) ;
            return;
        }

        if (mGroup.getGroupMembers() != null) {
            // Each member is refreshed from the participant cache by its URI, copying id,
            // capability status, check time, name and number label and type. Only members whose
            // URI is an email address are then capability-checked.
            ArrayList<Participant> nonOGCCapableParticipants = new ArrayList<>();
            for (Participant participant : mGroup.getGroupMembers()) {
                Participant cachedParticipant = (Participant)
                        DataManager.getInstance().get(
                                UCCMainApp.getInstance().getApplicationContext(),
                                DataType.PARTICIPANT, participant.getUri(), false);
                if (cachedParticipant != null) {
                    participant.setId(cachedParticipant.getId());
                    participant.setCapabilityStatus(cachedParticipant.isCapabilityStatus());
                    participant.setCapabilityCheckTimeStamp(cachedParticipant.getCapabilityCheckTimeStamp());
                    participant.setDisplayName(cachedParticipant.getDisplayName());
                    participant.setNumberLabel(cachedParticipant.getNumberLabel());
                    participant.setNumberType(cachedParticipant.getNumberType());
                }

                if (! TextUtils.isEmpty(participant.getUri()) && NumberUtils.getInstance().isValidEmailAddress(participant.getUri())) {
                    if (! isCapabilityValid(participant)) {
                        nonOGCCapableParticipants.add(participant);
                    }
                }

            }

            // Saving stops here while any email member has a fresh cached status showing no
            // capability. The dialog lists them, and onRemoveNonCapableParticipants can drop them
            // before OK is pressed again.
            if (! nonOGCCapableParticipants.isEmpty()) {
                mView.showNonOGCCapableParticipantListDialog(nonOGCCapableParticipants);
                return;
            }
        }

        if (mIsExistingGroup) {
            mView.setLoadingIndicator(R.string.create_group_progress_dialog_updating);
            // Updating a group :
            if (!TextUtils.isEmpty(mGroup.getPhotoThumbnailUri())
                    && !mGroup.getPhotoThumbnailUri().startsWith("https://mstoreue")) {
                // if have photo then upload  the photo to mstore
                uploadImageToMStore(mGroup.getPhotoThumbnailUri());
            } else {
                insertOrUpdateRemoteGroupData();
            }

        } else {
            mView.setLoadingIndicator(R.string.create_group_progress_dialog_creating);

            // Creating a group :
            mGroup.setGroupIndex(String.valueOf(System.currentTimeMillis()));

            // A photo picked under a temporary name is copied to a timestamped file before upload.
            // copyIcon deletes the temporary source.
            if (!TextUtils.isEmpty(mGroup.getPhotoThumbnailUri())
                    && mGroup.getPhotoThumbnailUri().contains("tmpGroupIndex")) {
                copyIcon(mGroup.getPhotoThumbnailUri());
            }

            // A stored status of 200 means the group can be saved at once. Any other value queues
            // a PAB_PUT_PCCAB cloud request and schedules the remote insert for 2000 ms later
            // (MILLIS_ONE_SEC * 2).
            if (ContactSettingsPreference.getContactGetPccStatusCode(mView.getActivity())
                    == HttpURLConnection.HTTP_OK) {
                if (!TextUtils.isEmpty(mGroup.getPhotoThumbnailUri())) {
                    uploadImageToMStore(mGroup.getPhotoThumbnailUri());
                } else {
                    insertOrUpdateRemoteGroupData();
                }
            } else {
                UCCABContactInteractor.CloudContactRequestData data = new UCCABContactInteractor.CloudContactRequestData(
                        UCCABContactInteractor.CloudContactState.PAB_PUT_PCCAB, null);
                UCCABContactInteractorImpl.getInstance(mView.getActivity()).queueRequest(data);
                // The delayed runnable calls insert directly, so this path does not go through the
                // photo upload.
                final Handler handler = new Handler();
                handler.postDelayed(handleStartCreateGroupRequest, MILLIS_ONE_SEC * 2);
            }
        }
    }

    /**
     * Returns false in one case only: the participant has a numeric check timestamp, the timestamp
     * plus the validity period is not yet past, and the cached status is false. For example, a
     * check at 1,000,000 ms with a one-day period (86,400,000 ms) stays valid until 87,400,000 ms.
     * A null participant, a missing or "null" timestamp, or an expired status all return true, so
     * members without fresh data are not blocked.
     */
    public boolean isCapabilityValid(Participant participant) {
        FileLogUtils.d(TAG, "isCapabilityValid()");
        boolean participantFound = false;
        boolean isUserOGC = false;

        if (participant == null) {
            FileLogUtils.d(TAG, "isCapabilityValid() participant not found in DB");
        } else if (TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp())
                || participant.getCapabilityCheckTimeStamp().equalsIgnoreCase("null")) {
            FileLogUtils.d(TAG, "isCapabilityValid() no capabilities status cached for participant");
        } else {
            Long savedTimeStamp = Long.valueOf(participant.getCapabilityCheckTimeStamp());
            Long validUntil = savedTimeStamp + getCapabilityValidityPeriod();

            if (System.currentTimeMillis() <= validUntil) {
                participantFound = true;
                isUserOGC = participant.isCapabilityStatus();
                FileLogUtils.d(TAG, "isCapabilityValid() participant UCC capable=" + isUserOGC);
            } else {
                FileLogUtils.d(TAG, "isCapabilityValid() participant capabilities status expired.");
            }
        }

        // Only a valid cached status that reports no capability makes the participant invalid
        return participantFound && !isUserOGC ? false : true;
    }

    /**
     * Runs two seconds after the cloud request is queued. It returns without saving if destroy()
     * has already cleared the view.
     */
    private final Runnable handleStartCreateGroupRequest = () -> {
            FileLogUtils.i(TAG, "handleStartCreateGroupRequest() : create group initiated!");
            if (mView == null) return;
            ContactGroupRepository.getInstance().insert(
                    mView.getActivity(),
                    mGroup,
                    BaseDataSource.DataSource.REMOTE,
                    CreateGroupPresenter.this);
    };

    /**
     * Starts the REMOTE write. onInsertSuccess/onUpdateSuccess or the matching failure callback
     * then continue with the LOCAL write.
     */
    private void insertOrUpdateRemoteGroupData() {
        if (mIsExistingGroup) {
            ContactGroupRepository.getInstance().update(
                    mView.getActivity(),
                    mGroup,
                    BaseDataSource.DataSource.REMOTE,
                    this);
        } else {
            ContactGroupRepository.getInstance().insert(
                    mView.getActivity(),
                    mGroup,
                    BaseDataSource.DataSource.REMOTE,
                    this);
        }
    }

    /**
     * Upload the contact/group/contact group icon to mstore
     *
     * @param imagePath the location in which the contact/group/contact group icon is saved
     */
    private void uploadImageToMStore(final String imagePath) {
        // The upload is posted to the handler's looper rather than run inline. It sends nothing
        // when no user profile is stored, and then the listener is never called.
        Runnable imageUploadRequest = new Runnable() {
            public void run() {
                FileLogUtils.d(TAG, "Created file path: " + imagePath);
                File fdelete = new File(imagePath);
                String fileName = fdelete.getName();

                UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                if (userProfile != null) {

                    String primaryUri = userProfile.getTuid();

                    // Each upload gets a new random UUID. Progress and the result go to
                    // mGroupPictureUploadListener.
                    HTTPFTManager.getInstance(mView.getActivity()).sendContactImage("", primaryUri, fileName, UUID.randomUUID().toString(), imagePath, imagePath, mGroupPictureUploadListener);
                }
            }
        };
        mHandlerImageRequest.post(imageUploadRequest);
    }

    /**
     * Returns a list position, not a dialling code: the index of the first entry whose code equals
     * the argument, or 0 when nothing matches or the list has not loaded yet. Several regions
     * share code 1, so the one first in name order is selected.
     */
    private int getCountryCode(int code) {
        int countryCode = 0;

        if (mCountryCodes != null && ! mCountryCodes.isEmpty()) {
            for (int index = 0; index < mCountryCodes.size(); index++) {
                if (mCountryCodes.get(index).getCountryCode() == code) {
                    countryCode = index;
                    break;
                }
            }
        }

        return countryCode;
    }

    /**
     * Maps a label back to a type code: work 3, home 1, other 7, compared case-insensitively with
     * the localized label strings. An empty label defaults to 3 (work). A non-empty label that
     * matches none of these gives 0, which getPhoneLabelIndex shows as position 3.
     */
    private int getPhoneType(String typeAsString) {
        int type = 0;

        if (!TextUtils.isEmpty(typeAsString)) {
            if (typeAsString.equalsIgnoreCase(mView.getContext().getString(R.string.label_work))) {
                type = 3;
            } else if (typeAsString.equalsIgnoreCase(mView.getContext().getString(R.string.label_home))) {
                type = 1;
            } else if (typeAsString.equalsIgnoreCase(mView.getContext().getString(R.string.label_other))) {
                type = 7;
            }
        } else {
            type = 3; // Default: work
        }

        return type;
    }

    @Override
    public void onAddMembersClicked(int label, int requiredContactCount) {
        FileLogUtils.d(TAG, "onAddMembersClicked()");
        if (mNavigator != null) {
            mNavigator.navigateToContactPicker(label, true, requiredContactCount);
        }
    }

    @Override
    public void onRemoveMemberClicked(int position, Long memberId) {
        FileLogUtils.d(TAG, "onRemoveMemberClicked(): position: " + position + ", ID: " + memberId);
        // A position past the end of the list is ignored. memberId is only logged, and removal is
        // by position.
        if (mGroup != null && (mGroup.getGroupMembers() != null)
                && (mGroup.getGroupMembers().size() > position)) {
            mGroup.removeGroupMember(position);
            if (mView != null) {
                mView.setMembers(mGroup.getGroupMembers());
            }
        }
    }

    @Override
    public void onLockClicked() {
        FileLogUtils.d(TAG, "onLockClicked(): isLocked: " + mGroup.isGroupLocked());
        if (mView != null) {
            mView.showLockDialog(mGroup.isGroupLocked());
        }
    }

    @Override
    public void onLockUpdated() {
        // Lock state is toggled rather than set, so each call flips it.
        if (mGroup != null) {
            mGroup.toggleGroupLock();
            FileLogUtils.d(TAG, "onLockUpdated(): isLocked: " + mGroup.isGroupLocked());
        }
    }

    @Override
    public void onPhotoAdded(String path) {
        // Stores the path first and then refreshes the view as a local file URI. The country index
        // is -1 and the number, label, tags and members are null here.
        FileLogUtils.d(TAG, "onPhotoAdded(): Path: " + path);
        mGroup.setPhotoThumbnailUri(path);
        if (mView != null) {
            mView.setData(TextUtils.isEmpty(mGroup.getId()), Uri.fromFile(new File(path)),
                    mGroup.getDisplayName(), mGroup.isGroupLocked(),mGroup.getDescription(),
                    -1, null, getPhoneLabelIndex(mGroup.getNumberType()), null, null, null);
        }
    }

    /**
     * The lists are parallel by index, and uris alone sets the count. A shorter or null companion
     * list gives null for that field, and a missing display name falls back to the URI. Each
     * non-emergency URI becomes a member, reusing the cached participant when one exists. It is
     * added only if its URI type matches the group's, and then capabilities are requested when
     * stale or unknown.
     */
    @Override
    public void onContactsAdded(List<String> rawContactIds, List<String> contactIds,
                                List<String> lookUpKeys, List<String> uris, List<String> displayNames) {
        FileLogUtils.d(TAG, "onContactsAdded(): IDs: " + contactIds);

        boolean containsEmergencyNumber = false;

        for (int index = 0; index < uris.size(); index++) {
            String rawContactId = null;
            String contactId = null;
            String lookUpKey = null;
            String displayName = null;

            if (rawContactIds != null && rawContactIds.size() > index ) {
                rawContactId = rawContactIds.get(index);
            }

            if (contactIds != null && contactIds.size() > index ) {
                contactId = contactIds.get(index);
            }

            if (lookUpKeys != null && lookUpKeys.size() > index ) {
                lookUpKey = lookUpKeys.get(index);
            }

            String uri = uris.get(index);

            if (displayNames != null && displayNames.size() > index ) {
                displayName = displayNames.get(index);
            } else {
                displayName = uri;
            }

            // Emergency URIs are skipped, and one error covering all of them is shown after the
            // loop.
            if (TelephonyUtils.isEmergencyMessagingNumber(uri)) {
                containsEmergencyNumber = true;
            } else {
                Contact contact = new Contact();
                contact.setId(contactId);
                if (!TextUtils.isEmpty(rawContactId)) {
                    contact.setRawContactId(Long.parseLong(rawContactId));
                }

                contact.setLookUpKey(lookUpKey);
                contact.setDisplayName(displayName);

                contact.setGroupStatus(Contact.GroupStatus.ADDED);
                // Phone numbers get type 7 and email addresses type 3. A URI that is neither is
                // logged, and the contact is built without an address.
                if (NumberUtils.getInstance().isValidPhoneNumber(uri)) {
                    contact.addPhoneNumber(uri, 7, null);
                } else if (NumberUtils.getInstance().isValidEmailAddress(uri)) {
                    contact.addEmailAddress(uri, 3, null);
                } else {
                    FileLogUtils.e(TAG, "onContactsAdded() contact has Invalid uri: uri=" + uri +
                            ", contactId=" + contactId);
                }

                //---Add participant to group members, using the number:
                Participant participant1 = ContactUtils.getParticipantFromContact(contact);

                //---Look up the participant by uri to reuse cached capabilities
                Participant cachedParticipant =
                        ParticipantRepository.getInstance().get(mView.getContext(),
                                DataType.PARTICIPANT, uri, false);

                if (cachedParticipant != null) {
                    // The cached participant keeps its stored capability data. A refresh is
                    // requested only when isCapabilityCheckRequired finds the data missing or
                    // expired.
                    if (haveSameUriType(mGroup, cachedParticipant)) {
                        mGroup.addGroupMembers(cachedParticipant);

                        //---Retrieve new capabilities if needed:
                        if (isCapabilityCheckRequired(cachedParticipant, null)) {
                            Utils.getParticipantCapabilities(uri);
                        }
                    } else {
                        onError(R.string.create_group_toast_member_type_error);
                    }
                } else {
                    // A participant with no cache entry always triggers a capability request.
                    if (haveSameUriType(mGroup, participant1)) {
                        mGroup.addGroupMembers(participant1);
                        Utils.getParticipantCapabilities(uri);
                    } else {
                        onError(R.string.create_group_toast_member_type_error);
                    }
                }
            }
        }

        if (mView != null) {
            mView.setMembers(mGroup.getGroupMembers());
            if (containsEmergencyNumber) {
                mView.onContactAdderError(R.string.cannot_add_contact,
                        R.string.cannot_not_add_emergency_number_to_group);
            }

            // Update details for each added contact
            ContactsRepository.getInstance().get(
                    mView.getContext(),
                    DataType.CONTACT,
                    BaseDataSource.DataSource.LOCAL,
                    contactIds,
                    this);
        }
    }

    @Override
    public void onRemoveNonCapableParticipants(List<Participant> participantList) {
        // Called from the non-capable dialog. It drops the listed members and redraws the list.
        mGroup.getGroupMembers().removeAll(participantList);
        if (mView != null) {
            mView.setMembers(mGroup.getGroupMembers());
        }
    }

    @Override
    public int getGroupMembersSize() {
        return mGroup.getGroupMembers().size();
    }

    /**
     * Returns true when the timestamp is missing, non-numeric or expired, and false only while
     * savedTimeStamp + validityPeriod is still at or after the current time. A null validityPeriod
     * means the configured period from getCapabilityValidityPeriod.
     */
    private boolean isCapabilityCheckRequired(@NonNull Participant participant, Long validityPeriod) {
        Long savedTimeStamp;
        boolean checkRequired = true;

        if (validityPeriod == null) {
            validityPeriod = getCapabilityValidityPeriod();
        }

        // Long.valueOf throws NumberFormatException for null, empty and non-numeric text alike, so
        // each of these returns true here.
        try {
            savedTimeStamp = Long.valueOf(participant.getCapabilityCheckTimeStamp());
        } catch (NumberFormatException ex) {
            FileLogUtils.e(TAG, "isCapabilityCheckRequired(): invalid timestamp format: " +
                    participant.getCapabilityCheckTimeStamp());
            return checkRequired; // Check is required
        }

        if (! TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp())
                && (savedTimeStamp + validityPeriod >= System.currentTimeMillis())) {
            checkRequired = false; // Check is not required
        }

        return checkRequired;
    }

    /**
     * Defaults to one day (86,400,000 ms). When a device config object exists, its messaging
     * capability lifetime is read as seconds and multiplied by 1000, so 3600 becomes 3,600,000 ms.
     */
    private long getCapabilityValidityPeriod() {
        long capabilityValidityPeriod = DateUtils.DAY_IN_MILLIS; // 24 hour by default

        if (DeviceConfigParams.getInstance() != null) {
            DeviceConfigObject dcObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
            if (dcObject != null) {
                // Multiply with MILLIS_ONE_SEC as dCObject.getcapabilityStorage() returns value in sec
                capabilityValidityPeriod = Long.valueOf(
                        dcObject.getMessaging().getcapabilityStorage()) * MILLIS_ONE_SEC;
            }
        }
        return capabilityValidityPeriod;
    }

    /**
     * A group with no member type yet accepts any participant. Otherwise the participant's type
     * (email or number) must equal the group's type.
     */
    private boolean haveSameUriType(Group group, Participant newParticipant) {
        // 'newParticipant' cannot be null
        return (group.getMemberUriType() == Group.MemberUriType.NONE)
                || (group.checkMemberType(newParticipant) == Group.MemberUriType.EMAIL
                && group.getMemberUriType() == Group.MemberUriType.EMAIL)
                || (group.checkMemberType(newParticipant) == Group.MemberUriType.NUMBER
                && group.getMemberUriType() == Group.MemberUriType.NUMBER);
    }

    /**
     * Returns the first member whose contact lookup key equals the given key, or null for a null
     * group, null members or an empty key.
     */
    @Nullable
    private Participant findParticipantByContactLookUpKey(String lookUpKey) {
        if (mGroup != null && mGroup.getGroupMembers() != null && !TextUtils.isEmpty(lookUpKey)) {
            for (Participant participant : mGroup.getGroupMembers()) {
                if (!TextUtils.isEmpty(participant.getContactLookupKey())
                        && participant.getContactLookupKey().equals(lookUpKey)) {
                    return participant;
                }
            }
        }
        return null;
    }

    /**
     * Gives a name of the form icon_group_<millis>.jpg. It returns null only after destroy() has
     * cleared mGroup.
     */
    private String generateIconName() {
        if (mGroup == null) {
            return null;
        }
        return "icon_group_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Removes all whitespace from the display name and appends "1", so "My Team" becomes
     * "MyTeam1". Without a name it returns the temporary marker "tmpGroupIndex".
     */
    private String generateGroupIndex() {
        return (mGroup == null || TextUtils.isEmpty(mGroup.getDisplayName()))
                ? "tmpGroupIndex" : mGroup.getDisplayName().replaceAll("\\s+", "") + "1" ;
    }

    /**
     * Copies the icon into the thumbnail folder under a new timestamped name and points the group
     * at the copy. The source is deleted only when its path contains "tmpGroupIndex". A missing
     * source, a cleared group or a failed copy leaves the photo path unchanged.
     */
    private void copyIcon(String sourceIconPath) {
        File sourceFile = new File(sourceIconPath);

        if ((!sourceFile.exists()) || (generateIconName() == null)) {
            return;
        }

        File indexedFile = new File(FileUtils.getThumbnailFolder(), generateIconName());

        if (FileUtils.copyFile(sourceFile, indexedFile)) {
            FileLogUtils.d(TAG, "copyIcon(): Created new icon: " + indexedFile.getName());
            mGroup.setPhotoThumbnailUri(indexedFile.getAbsolutePath());

            if (sourceIconPath.contains("tmpGroupIndex")) {
                boolean deleted = sourceFile.delete();
                FileLogUtils.d(TAG, "copyIcon(): " + sourceFile.getName() + (deleted ? " deleted" : " not deleted"));
            }
        }
    }

    private void loadCountryCodes() {

        // Loads country codes and sorts according to country name
        new Thread(() -> {

            // Builds one entry per region supported by libphonenumber, holding the region code,
            // its dialling code and its name in the default locale.
            Set<String> mainRegionSet = PhoneNumberUtil.getInstance().getSupportedRegions();
            List<CountryCode> countryCodes = new ArrayList<>();
            for (String regionCode : mainRegionSet) {
                CountryCode countryCode = new CountryCode();
                countryCode.setRegionCode(regionCode);
                countryCode.setCountryCode(PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode));
                countryCode.setRegionName(getRegionDisplayName(regionCode, Locale.getDefault()));
                countryCodes.add(countryCode);
            }

            // Sorted by display name. Regions given an empty name by getRegionDisplayName sort
            // first.
            Collections.sort(countryCodes, (lhs, rhs) -> lhs.getRegionName().compareTo(rhs.getRegionName()));
            // The list is published before the view is told about it, so getCountryCode can use it
            // as soon as this assignment is seen.
            mCountryCodes = countryCodes;

            // The default is the position of the region that equals the locale's country, or 0
            // when none matches.
            String localeCountryCode = Locale.getDefault().getCountry();
            int defaultCountryIndex = 0;
            for (int i = 0; i < mCountryCodes.size(); i++) {
                CountryCode countryCode = mCountryCodes.get(i);
                if (countryCode.getRegionCode().equals(localeCountryCode)) {
                    defaultCountryIndex = i;
                }
            }
            if (mView != null) {
                mView.setCountryCodeData(mCountryCodes, defaultCountryIndex);
            }
        }).start();
    }

    private void loadGroup() {
        // Runs off the calling thread. In edit mode it first replaces mGroup with the locally
        // stored copy found by group index, keeping the passed group if none is found.
        new Thread(() -> {
            if (mView != null && mGroup != null) {
                mView.setLoadingIndicator(R.string.create_group_progress_dialog_loading);

                if (!TextUtils.isEmpty(mGroup.getId())) {
                    // <<<< EDIT EXISTING GROUP MODE >>>>
                    // Load the group from the local DB by its group index

                Group group =
                        ContactGroupRepository.getInstance().get(
                                mView.getContext(),
                                DataType.CONTACT_GROUP,
                                BaseDataSource.DataSource.LOCAL,
                                mGroup.getGroupIndex(),
                                ContactGroupDataSource.SearchType.GROUP_INDEX);

                    if (group != null) {
                        mGroup = group;
                    }
                }

                boolean createNewGroup = false;

                // Checked after the reload, so a group still without an id counts as new, and its
                // picked icon is copied to a timestamped file.
                if (TextUtils.isEmpty(mGroup.getId())) {
                    // <<<< NEW GROUP CREATION MODE >>>>
                    createNewGroup = true;

                    if (!TextUtils.isEmpty(mGroup.getPhotoThumbnailUri())) {
                        copyIcon(mGroup.getPhotoThumbnailUri());
                    }
                }

                mView.dismissLoadingIndicator();

                // An "http" prefix is parsed as a URL and a leading "/" as a local file. Any other
                // form shows no image.
                Uri uri = null;
                if (!TextUtils.isEmpty(mGroup.getPhotoThumbnailUri())) {
                    if (mGroup.getPhotoThumbnailUri().startsWith("http")) {
                        uri = Uri.parse(mGroup.getPhotoThumbnailUri());
                    } else if (mGroup.getPhotoThumbnailUri().startsWith("/")) {
                        uri = Uri.fromFile(new File(mGroup.getPhotoThumbnailUri()));
                    }
                }

                // The country argument is the list position from getCountryCode, which is 0 if the
                // country list has not loaded yet.
                mView.setData(
                        createNewGroup,
                        uri,
                        mGroup.getDisplayName(),
                        mGroup.isGroupLocked(),
                        mGroup.getDescription(),
                        getCountryCode(mGroup.getNumberCountryCode()),
                        mGroup.getNumber(),
                        getPhoneLabelIndex(mGroup.getNumberType()),
                        mGroup.getNumberLabel(),
                        mGroup.getTags(),
                        mGroup.getGroupMembers());
            }
        }).start();
    }

   /**
    * Null, "ZZ" and "001" give an empty name. Any other code is shown as that region's country
    * name in the given locale.
    */
   private String getRegionDisplayName(String regionCode, Locale locale) {
        if (regionCode == null ||
                regionCode.equals("ZZ") ||
                regionCode.equals("001")) {
            return "";
        }
        return new Locale("", regionCode).getDisplayCountry(locale);
    }

    /**
     * Only updates member photos: each contact with a lookup key gives its thumbnail to the
     * matching member. Contacts with no match or no thumbnail change nothing.
     */
    @Override
    public void onDataLoaded(@NonNull List<Contact> data, @NonNull DataType dataType,
                             @NonNull BaseDataSource.DataSource dataSource) {

        FileLogUtils.d(TAG, "onDataLoaded(): contacts: " + data);

        if (mGroup == null) return;

        // Makes sure a member list exists before lookups and before it is handed to the view.
        if (mGroup.getGroupMembers() == null) {
            mGroup.setGroupMembers(new ArrayList<Participant>());
        }

        for (Contact contact : data) {
            if (!TextUtils.isEmpty(contact.getLookUpKey())) {
                Participant participant = findParticipantByContactLookUpKey(contact.getLookUpKey());
                if (participant != null && !TextUtils.isEmpty(contact.getPhotoThumbnailUri())) {
                    participant.setPhotoUri(contact.getPhotoThumbnailUri());
                }
            }
        }

        if (mView != null) {
            mView.setMembers(mGroup.getGroupMembers());
        }
    }

    @Override
    public void onDataNotAvailable(@NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource) {
        FileLogUtils.d(TAG, "onDataNotAvailable(): dataType: " + dataType.name());
    }

    /**
     * A REMOTE success is followed by the LOCAL insert. The LOCAL success takes the new row id
     * from the returned URI (one ending in /42 gives "42"), stamps it on every member, opens the
     * group details and closes the screen.
     */
    @Override
    public void onInsertSuccess(@NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource,
                                int noOfInsertedItems, String uri) {
        FileLogUtils.d(TAG, "onInsertSuccess(): data type: " + dataType.name() +
                ", data source: " + dataSource + ", count: " + noOfInsertedItems + ", uri: " + uri);

        if (mView != null) {
            if (dataSource == BaseDataSource.DataSource.REMOTE) {
                ContactGroupRepository.getInstance().insert(
                        mView.getActivity(),
                        mGroup,
                        BaseDataSource.DataSource.LOCAL,
                        this);
            } else if (dataSource == BaseDataSource.DataSource.LOCAL) {
                mView.dismissLoadingIndicator();

                mGroup.setId(String.valueOf(ContentUris.parseId(Uri.parse(uri))));

                Long groupId = Long.parseLong(mGroup.getId());
                for (Participant participant : mGroup.getGroupMembers()) {
                    participant.setGroupId(groupId);
                }

                if (mNavigator != null) {
                    mNavigator.navigateToGroupDetails(mGroup);
                }
                if (mView.getActivity() != null) {
                    mView.getActivity().finish();
                }
            }
        }
    }

    /**
     * A REMOTE failure shows an error but still inserts locally, so the group is kept on the
     * device. A LOCAL failure only shows an error and leaves the screen open.
     */
    @Override
    public void onInsertFailed(@NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource) {
        FileLogUtils.d(TAG, "onInsertFailed(): data type: " + dataType.name() + ", data source: " + dataSource);
        if (mView != null) {
            mView.dismissLoadingIndicator();

            if (dataSource == BaseDataSource.DataSource.REMOTE) {
                onError(R.string.create_group_toast_remote_create_failed);
                ContactGroupRepository.getInstance().insert(
                        mView.getActivity(),
                        mGroup,
                        BaseDataSource.DataSource.LOCAL,
                        this);
            } else if (dataSource == BaseDataSource.DataSource.LOCAL) {
                onError(R.string.create_group_toast_local_create_failed);
            }
        }
    }

    /**
     * Mirrors onInsertSuccess for edits: REMOTE leads to the LOCAL update, and LOCAL reapplies the
     * existing id to every member and closes the screen without navigating.
     */
    @Override
    public void onUpdateSuccess(@NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource, int count) {
        FileLogUtils.d(TAG, "onUpdateSuccess(): data type: " + dataType.name() +
                ", data source: " + dataSource + ", count: " + count + ", count: " + count);
        if (mView != null) {
            if (dataSource == BaseDataSource.DataSource.REMOTE) {
                ContactGroupRepository.getInstance().update(
                        mView.getActivity(),
                        mGroup,
                        BaseDataSource.DataSource.LOCAL,
                        this);

            } else if (dataSource == BaseDataSource.DataSource.LOCAL) {
                mView.dismissLoadingIndicator();

                Long groupId = Long.parseLong(mGroup.getId());
                for (Participant participant : mGroup.getGroupMembers()) {
                    participant.setGroupId(groupId);
                }

                if (mView.getActivity() != null) {
                    mView.getActivity().finish();
                }
            }
        }
    }

    /**
     * As with inserts, a remote failure still updates the local copy after the error message.
     */
    @Override
    public void onUpdateFailed(@NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource) {
        FileLogUtils.d(TAG, "onUpdateFailed(): data type: " + dataType.name() + ", data source: " + dataSource);
        if (mView != null) {
            mView.dismissLoadingIndicator();

            if (dataSource == BaseDataSource.DataSource.REMOTE) {
                onError(R.string.create_group_toast_remote_update_failed);
                ContactGroupRepository.getInstance().update(
                        mView.getActivity(),
                        mGroup,
                        BaseDataSource.DataSource.LOCAL,
                        this);
            } else if (dataSource == BaseDataSource.DataSource.LOCAL) {
                onError(R.string.create_group_toast_local_update_failed);
            }
        }
    }

    /**
     * Turns a type code into the label spinner position: 3 (work) to 0, 1 (home) to 1, 7 (other)
     * to 2, anything else to 3. It is the inverse of getPhoneType for the three known labels.
     */
    private int getPhoneLabelIndex(int type) {
        switch (type) {
            case 3:
                return 0;
            case 1:
                return 1;
            case 7:
                return 2;
            default:
                return 3;
        }
    }

    @Override
    public int maxGroupMembersCount() {
        return MAX_GROUP_MEMBERS_COUNT;
    }

}

/*
 * Drives the call-history detail screen for either one remote party or a group call: it loads
 * logs, fills the contact card and action buttons, and turns user actions into navigator calls.
 * The lifecycle sets the order of calls. create prepares the view controls, resume loads data and
 * then registers for call-log changes, pause unregisters, and destroy drops the view and
 * navigator. Results come back through the callback interfaces the presenter implements itself.
 * Call logs land in onDataLoaded, meeting logs fill the group participant list, and the
 * blocked-number map lands in OnDataLoaded. mParticipant, mParticipantList and mLineId are shared
 * state: loading fills them and the call, message and share actions reuse them.
 */
package com.norlerel.edison.calls.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.norlerel.edison.calls.contract.CallsDetailContract;
import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.edison.pnb.ui.activity.PNBContactDIDActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.utils.ConfUtils;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.PNBDataSource;
import com.norlerel.ucc.data.source.local.PNBLocalDataSource;
import com.norlerel.ucc.data.source.repository.CallLogRepository;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.data.source.repository.MeetingRepository;
import com.norlerel.ucc.data.source.repository.PNBRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One instance serves as every callback it passes to repositories: call-log load results, single
 * and bulk delete results, call-log change notifications, insert results and the blocked-number
 * load, so all of them reach the same shared fields.
 */
public class CallsDetailPresenter implements CallsDetailContract.Presenter, BaseDataSource.LoadCallback<CallLog>,
        BaseDataSource.DeleteCallback, LogDataSource.BulkDeleteCallback, BaseDataSource.DataObserverCallback
        , BaseDataSource.InsertCallback, PNBDataSource.PNBDataloadCallback {
    private static final String TAG = "CallsDetailPresenter";
    /**
     * Both mView and mNavigator are null after destroy, so the callbacks that check mView do
     * nothing once the screen is gone.
     */
    CallsDetailContract.View mView;
    CallsDetailContract.Navigator mNavigator;
    private DataManager mDataManager;
    private Participant mParticipant;
    /**
     * Originating line for outgoing calls and messages. It comes from the reference call log, or
     * is matched lazily from a remote URI. Once it is non-empty, later actions reuse it and do not
     * match again.
     */
    private String mLineId;
    /**
     * Holds at most 20 call logs, the capped list from the last onDataLoaded.
     */
    private List<CallLog> mData;
    /**
     * When true, the log line and date-range reloads use the current time as the end instead of
     * mEndDate.
     */
    private final boolean mIsLatestLogGroup;
    /**
     * mStartDate and mEndDate bound the meeting-log query and the date-range call-log reload.
     */
    private long mStartDate;
    private long mEndDate;
    private boolean mIsGroupCallDetails;
    /**
     * Meeting-log id. In group mode only a positive value starts any loading.
     */
    private long mDataId;
    /**
     * Group members, taken from the first loaded meeting log or set by tests.
     */
    private List<Participant> mParticipantList = null;
    /**
     * Remote URI used to find the participant when none was set by id. Contact lookups also prefer
     * it over the participant's own URI.
     */
    private String mParticipantURI;
    /**
     * Copy of the blocked-number map from the PNB load. It stays null until that load reports.
     */
    private HashMap<String, String> mBlockedIds;
    /**
     * Passed through to every call-log, participant and meeting query and to message navigation,
     * so the screen shows blocked content consistently.
     */
    private boolean mIsBlocked;

    /**
     * Only stores its arguments and registers itself with the navigator so the navigator can call
     * back. Nothing loads until resume.
     */
    public CallsDetailPresenter(CallsDetailContract.View view, CallsDetailContract.Navigator navigator,
                                @NonNull DataManager dataManager, long dataId, boolean isLatestLogGroup,
                                long startDate, long endDate, boolean isGroupCallDetails, String participantURI, boolean isBlocked) {

        mView = view;
        mNavigator = navigator;
        if (null != mNavigator) {
            mNavigator.setPresenter(this);
        }

        mDataManager = dataManager;

        mIsLatestLogGroup = isLatestLogGroup;

        mStartDate = startDate;

        mEndDate = endDate;

        mIsGroupCallDetails = isGroupCallDetails;

        mDataId = dataId;

        mParticipantURI = participantURI;

        mIsBlocked = isBlocked;

    }

    @VisibleForTesting
    public void setLineId(String lineId) {
        mLineId = lineId;
    }

    @VisibleForTesting
    public void setParticipant(Participant participant) {
        mParticipant = participant;
    }

    public Participant getParticipant() {
        return mParticipant;
    }

    /**
     * Also forces group mode, because the call and message group branches only run when
     * mIsGroupCallDetails is true.
     */
    @VisibleForTesting
    public void setParticipantList(List<Participant> participantList) {
        this.mParticipantList = participantList;
        mIsGroupCallDetails = true;
    }

    /**
     * A value of -1 means no participant and leaves mParticipant unchanged. Any other id makes a
     * Participant that carries only that id, which is all loadData needs to query call logs by
     * participant.
     */
    public void setParticipant(long participantId) {
        FileLogUtils.d(TAG, "In setParticipant(), participantId is " + participantId);
        if (participantId != -1L) {
            mParticipant = new Participant();
            mParticipant.setId(participantId);
        }
    }

    @Override
    public void create() {
        FileLogUtils.i(TAG, "create()");
        if (mView != null) {
            mView.initializeControls();
        }
    }

    /**
     * Loads first and then registers the observer with the view's context, so later call-log
     * changes arrive in notifyDataSetChanged. pause removes the same registration.
     */
    @Override
    public void resume() {
        FileLogUtils.i(TAG, "resume()");
        loadData();
        if (mView != null) {
            mDataManager.registerDataObserver(mView.getContext(), DataType.CALL_LOG, this);
        }
    }

    /**
     * Picks one of four sources in order. A known participant queries call logs by its id. Group
     * mode with a positive mDataId loads blocked entries and meeting logs. A blocked view with a
     * URI builds the participant from the participant table and the local contact. Any other case
     * looks up the participant by URI and then loads its call logs.
     */
    private void loadData() {
        if (mParticipant != null) {
            CallLogRepository.getInstance().getCallLogs(mView.getContext(), mParticipant.getId(), this, mIsBlocked);
        } else {
            if (mIsGroupCallDetails) {
                if (mDataId > 0L) {
                    // The blocked-entry result comes back through OnDataLoaded, which fills
                    // mBlockedIds.
                    PNBLocalDataSource.getInstance().getAllEntries(UCCMainApp.getInstance(), this);
                    MeetingRepository.getInstance().getMeetingLogs(UCCMainApp.getInstance(), DataType.MEETING_LOG, mDataId, mStartDate,
                            mEndDate, new BaseDataSource.LoadCallback<MeetingLog>() {
                                @Override
                                public void onDataLoaded(@NonNull List<MeetingLog> meetingLogs) {
                                    // An empty result leaves the previous participant list and the
                                    // view untouched. Otherwise the first meeting log's
                                    // participants become the group that call and message actions
                                    // use.
                                    if (!meetingLogs.isEmpty()) {
                                        mParticipantList = meetingLogs.get(0).getParticipantList(true);
                                        mView.setDataForGroupCallLog(meetingLogs, true, true);
                                    }
                                }

                                @Override
                                public void onDataNotAvailable(DataType type) {
                                    FileLogUtils.d(TAG, "onDataNotAvailable(): type: " + type.name());
                                    // On phones, having no meeting logs shows a toast and closes
                                    // the screen. On tablets the detail pane stays open.
                                    if (!mView.getActivity().getResources().getBoolean(R.bool.isTablet)) {
                                        onInfo(R.string.call_log_no_calls);
                                        mNavigator.navigateBack();
                                    }
                                }
                            }, mIsBlocked);
                }
            } else if (mIsBlocked && !TextUtils.isEmpty(mParticipantURI)) {

                mParticipant = ParticipantRepository.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                        DataType.PARTICIPANT, mParticipantURI, mIsBlocked);
                // A blocked party may be missing from the participant table. A fresh Participant
                // then carries only the URI, and its id is whatever a new Participant holds when
                // the later call-log query runs.
                if (null == mParticipant) {
                    mParticipant = new Participant();
                }
                mParticipant.setUri(mParticipantURI);


                Contact contact = ContactsRepository.getInstance().getByUri(mView.getActivity(), DataType.CONTACT,
                        BaseDataSource.DataSource.LOCAL, mParticipantURI);
                if (null != contact) {
                    mParticipant.setDisplayName(contact.getDisplayName());
                    // The contact id is read with Long.parseLong, so it is expected to be a
                    // numeric string.
                    mParticipant.setContactId(Long.parseLong(contact.getId()));
                    mParticipant.setContactLookupKey(contact.getLookUpKey());
                    // Prefers the full photo over the thumbnail and stores null when the contact
                    // has neither.
                    String photo = null;
                    if (!TextUtils.isEmpty(contact.getPhotoUri())) {
                        photo = contact.getPhotoUri();
                    } else if (!TextUtils.isEmpty(contact.getPhotoThumbnailUri())) {
                        photo = contact.getPhotoThumbnailUri();
                    }
                    mParticipant.setPhotoUri(photo);
                }
                updateContactDetails();

                // The first three action flags turn off for an anonymous URI. The last two are
                // always true.
                mView.updateContactActions(!Utils.isAnonymousUri(mParticipant.getUri()),
                        !Utils.isAnonymousUri(mParticipant.getUri()),
                        !Utils.isAnonymousUri(mParticipant.getUri()), true, true);

                CallLogRepository.getInstance().getCallLogs(mView.getContext(), mParticipant.getId(), this, mIsBlocked);

            } else {
                // The logged end time follows the same rule as the date-range reload: the current
                // time when mIsLatestLogGroup is set.
                FileLogUtils.d(TAG, "In resume(), mStartDate is " + mStartDate + ", mEndDate is " +
                        (mIsLatestLogGroup ? System.currentTimeMillis() : mEndDate));
                mParticipant = ParticipantRepository.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                        DataType.PARTICIPANT, mParticipantURI, mIsBlocked);
                if (mParticipant != null) {
                    CallLogRepository.getInstance().getCallLogs(mView.getContext(), mParticipant.getId(), this, mIsBlocked);
                } else {
                    FileLogUtils.d(TAG, "resume(): participant not found in participant DB !!!");
                }
            }
        }

    }

    @Override
    public void pause() {
        FileLogUtils.i(TAG, "pause()");
        if (mView != null) {
            mDataManager.unregisterDataObserver(mView.getContext(), DataType.CALL_LOG, this);
        }
    }

    @Override
    public void stop() {
        FileLogUtils.i(TAG, "stop()");
    }

    /**
     * Destroys the navigator before clearing it, so nothing can navigate after this point.
     */
    @Override
    public void destroy() {
        FileLogUtils.i(TAG, "destroy()");
        mView = null;
        if (mNavigator != null) {
            mNavigator.destroy();
            mNavigator = null;
        }
    }

    /**
     * Resolves the string resource through the view's context, logs it at error level and shows it
     * as a toast. It does nothing when the view is gone. onInfo does the same at info level.
     */
    @Override
    public void onError(int errorMessageResId) {
        if (null != mView) {
            String message = mView.getContext().getString(errorMessageResId);
            FileLogUtils.e(TAG, "onError(): " + message);
            mView.showToastMessage(message);
        }
    }

    @Override
    public void onInfo(int infoMessageResId) {
        if (null != mView) {
            String message = mView.getContext().getString(infoMessageResId);
            FileLogUtils.i(TAG, "onInfo(): " + message);
            mView.showToastMessage(message);
        }
    }

    /**
     * Normalizes the number twice, first to the blocking form and then to US format, before
     * checking the stored blocked list. updateContactDetails uses the same steps, so the menu
     * state and the card agree.
     */
    @Override
    public boolean isBlocked(String number) {
        PNBRepository pnbRepo = PNBRepository.getInstance();
        return pnbRepo.checkCallerNumberValueExists(UCCMainApp.getInstance().getApplicationContext(),
                NumberUtils.getInstance().getFormattedUSNumber(NumberUtils.getInstance().getFormattedNumberForPNBBlocking(number)));
    }

    @Override
    public Map<String, String> getBlockedIds() {
        return mBlockedIds;
    }

    /**
     * More than one id goes through bulk delete, whose result arrives in the list-based
     * onDeleteSuccess. A single id is deleted remotely and reports a count instead. An empty list
     * would reach idList.get(0), so callers must pass at least one id.
     */
    @Override
    public void onMenuDeleteCallHistoryClicked(List<String> idList, DataType dataType) {
        FileLogUtils.d(TAG, "onMenuDeleteCallHistoryClicked()");

        if (idList.size() > 1) {
            DataManager.getInstance().bulkDelete(mView.getContext(), dataType, idList, this, false);
        } else {
            DataManager.getInstance().delete(mView.getContext(), dataType, BaseDataSource.DataSource.REMOTE,
                    idList.get(0), this);
        }
    }

    /**
     * Does nothing for group calls or when the participant has no number. Otherwise it wraps the
     * number in a new Contact and starts the blocking activity, which returns its result to the
     * activity under request code 10024.
     */
    @Override
    public void navigateToPNBContactDIDFragment() {
        FileLogUtils.d(TAG, "navigateToPNBContactDIDFragment() ");

        if (mIsGroupCallDetails){
            FileLogUtils.d(TAG, "navigateToPNBContactDIDFragment() its a Group call  ");
            return;
        }

        Contact contact = new Contact();
        String number = mParticipant.getNumberOrUri(false);

        if(number ==  null) {
            FileLogUtils.e(TAG,"vmNumber is null, can't make voice call");
            return;
        }

        contact.addPhoneNumber(number, 2, null);
        if (mView != null && mView.getActivity() != null) {
            mView.getActivity().startActivityForResult(PNBContactDIDActivity.getIntent(mView.getActivity(), contact),
                    10024);
        }
    }

    /**
     * Deletes every loaded log, up to 20, through bulk delete even when only one is loaded.
     */
    @Override
    public void onMenuDeleteClicked() {
        FileLogUtils.d(TAG, "onMenuDeleteClicked()");

        List<String> idList = getIdList(false);
        mDataManager.bulkDelete(mView.getContext(), DataType.CALL_LOG, idList, this, false);
    }

    /**
     * When isNew is true it returns only the ids of logs whose isNew() is true. Otherwise it
     * returns every loaded id. For logs with ids 5, 6 and 7 where only 6 is new, true gives ["6"]
     * and false gives ["5","6","7"]. With no data loaded it returns an empty list.
     */
    private List<String> getIdList(boolean isNew) {
        List<String> list = new ArrayList<>();
        if (mData != null) {
            for (CallLog callLog : mData) {
                if (isNew) {
                    if (callLog.isNew()) {
                        list.add(String.valueOf(callLog.getId()));
                    }
                } else {
                    list.add(String.valueOf(callLog.getId()));
                }
            }
        }
        return list;
    }

    /**
     * Checks connectivity first. The group flag then picks the single or the group branch. Each
     * branch takes mLineId or matches a line from the called URI, refuses a disabled CWL line with
     * a dialog, and shows an error when no line is found.
     */
    @Override
    public void onCallClicked() {
        FileLogUtils.d(TAG, "onCallClicked() mLineId=" + mLineId);

        if (null == mView) {
            return;
        }

        if (!SDKManager.getInstance().isInternetAvailable()) {
            mView.showToastMessage(mView.getContext().getString(R.string.network_not_available_error));
        } else {

            if (!mIsGroupCallDetails && null != mParticipant) {
                String calledUri = mParticipant.getNumberOrUri(false);

                if (TextUtils.isEmpty(mLineId)) {
                    mLineId = LineUtils.getMatchingLine(
                            mView.getContext(), calledUri);

                    FileLogUtils.d(TAG, "onCallClicked() got matching line=" + mLineId + ", for " + calledUri);
                }

                if (LineUtils.isDisabledCWL(UCCMainApp.getInstance(), mLineId)) {
                    FileLogUtils.d(TAG, "onCallClicked() originating line " + mLineId + " is a disabled CWL. Calling not allowed");
                    Utils.showErrorDialog(mView.getContext().getString(R.string.call_from_disabled_cwl), mView.getContext());
                    return;
                }

                if (null != mLineId) {
                    mNavigator.navigateToCall(Utils.getParseRemoteUri(mLineId), calledUri, false);
                } else {
                    onError(R.string.select_valid_lineId);
                }
            }

            if (mIsGroupCallDetails && !(null == mParticipantList || mParticipantList.isEmpty())) {
                // Refuses only when a conference is already active and the group has more than one
                // member. A one-member group can still be called.
                if (UCCMainApp.getInstance().isConferenceActive() && mParticipantList.size() > 1) {
                    CustomToast.getInstance().makeToast(mView.getContext(), mView.getContext().getResources().getString(R.string.already_in_group__call), Toast.LENGTH_SHORT).show();
                    return;
                }
                // For a group, the line is matched from the first member's number.
                if (TextUtils.isEmpty(mLineId)) {
                    mLineId = LineUtils.getMatchingLine(
                            mView.getContext(), mParticipantList.get(0).getNumberOrUri(false));
                }

                FileLogUtils.d(TAG, "onCallClicked() mLineId=" + mLineId);
                if (LineUtils.isDisabledCWL(UCCMainApp.getInstance(), mLineId)) {
                    FileLogUtils.d(TAG, "onCallClicked() originating line " + mLineId + " is a disabled CWL. Calling not allowed");
                    Utils.showErrorDialog(mView.getContext().getString(R.string.call_from_disabled_cwl), mView.getContext());
                    return;
                }

                if (null != mLineId) {
                    // Each group call gets a fresh random UUID as its identifier.
                    mNavigator.navigateToGroupCall(UUID.randomUUID().toString(), mParticipantList, mLineId, false);
                } else {
                    onError(R.string.select_valid_lineId);
                }
            }
        }
    }

    /**
     * Follows the same line resolution and disabled-CWL check as onCallClicked, but opens a
     * message thread instead of a call.
     */
    @Override
    public void onMessageClicked() {
        FileLogUtils.d(TAG, "onMessageClicked(), isBlockedContent : " + mIsBlocked);
        if (null == mView) {
            return;
        }

        if (!mIsGroupCallDetails && null != mParticipant) {
            String uri = mParticipant.getNumberOrUri(false);

            if (TextUtils.isEmpty(mLineId)) {
                mLineId = LineUtils.getMatchingLine(
                        mView.getContext(), uri);
            }
            FileLogUtils.d(TAG, "onMessageClicked() mLineId=" + mLineId);

            if (LineUtils.isDisabledCWL(UCCMainApp.getInstance(), mLineId)) {
                FileLogUtils.d(TAG, "onMessageClicked() originating line " + mLineId + " is a disabled CWL. Messaging not allowed");
                Utils.showErrorDialog(mView.getContext().getString(R.string.message_from_disabled_cwl), mView.getContext());
                return;
            }

            if (null != mLineId) {
                mNavigator.navigateToMessagesScreen(mParticipant, mLineId, mIsBlocked);
            } else {
                onError(R.string.select_valid_lineId);
            }

        }


        if (mIsGroupCallDetails && !(null == mParticipantList || mParticipantList.isEmpty())) {

            String uri = mParticipantList.get(0).getNumberOrUri(false);

            if (TextUtils.isEmpty(mLineId)) {
                mLineId = LineUtils.getMatchingLine(
                        mView.getContext(), uri);
            }
            FileLogUtils.d(TAG, "onMessageClicked() mLineId=" + mLineId);
            if (LineUtils.isDisabledCWL(UCCMainApp.getInstance(), mLineId)) {
                FileLogUtils.d(TAG, "onMessageClicked() originating line " + mLineId + " is a disabled CWL. Messaging not allowed");
                Utils.showErrorDialog(mView.getContext().getString(R.string.message_from_disabled_cwl), mView.getContext());
                return;
            }
            if (null != mLineId) {
                // Group messaging is refused with a toast when Utils.isMixedMemberType reports the
                // members are of mixed types.
                if (!Utils.isMixedMemberType(mParticipantList)) {
                    mNavigator.navigateToMessagesScreen(mParticipantList, mLineId, mIsBlocked);
                } else {
                    onError(R.string.send_message_toast_member_type_error);
                }

            } else {
                onError(R.string.select_valid_lineId);
            }
        }
    }

    /**
     * Matches a line into a local variable on every call and leaves mLineId unchanged. The
     * messageType argument does not affect where it navigates.
     */
    @Override
    public void onMessageClicked(CallsDetailContract.MessageType messageType) {
        FileLogUtils.d(TAG, "onMessageClicked(): isBlockedContent = " + mIsBlocked);
        String lineId = LineUtils.getMatchingLine(mView.getContext(), mParticipant.getNumberOrUri(false));
        mNavigator.navigateToMessagesScreen(mParticipant, lineId, mIsBlocked);
    }

    /**
     * Uses the same line rule as onCallClicked, with the video flag set to true.
     */
    @Override
    public void onVideoCallClicked() {
        FileLogUtils.d(TAG, "onVideoCallClicked()");

        if (TextUtils.isEmpty(mLineId)) {
            mLineId = LineUtils.getMatchingLine(
                    mView.getContext(), mParticipant.getNumberOrUri(false));
        }
        mNavigator.navigateToCall(Utils.getParseRemoteUri(mLineId), mParticipant.getNumberOrUri(false), true);
    }


    /**
     * Builds conference participants from the group list. When no line is set, it matches one from
     * the first conference participant's URI.
     */
    @Override
    public void onConferenceClicked(String confUri) {
        FileLogUtils.d(TAG, "onConferenceClicked() type: " + confUri);

        ArrayList<ConferenceParticipant> confParticipantList = ConfUtils.buildConfParticipantList(mParticipantList);

        if (TextUtils.isEmpty(mLineId)) {
            mLineId = LineUtils.getMatchingLine(mView.getContext(), confParticipantList.get(0).getUri());
        }

        mNavigator.navigateToConferenceScreen(confUri, mLineId, confParticipantList);
    }

    /**
     * Looks up the participant's saved contact by id in both local and remote sources. Each
     * contact found starts its own share navigation with a one-element lookup-key list.
     */
    @Override
    public void onShareContact() {
        FileLogUtils.d(TAG, "onShareContact()");

        List<String> idList = new ArrayList<>();
        idList.add(String.valueOf(mParticipant.getContactId()));
        List<Contact> contactList = ContactsRepository.getInstance().get(mView.getContext(),
                DataType.CONTACT, BaseDataSource.DataSource.BOTH, idList);
        if (null == contactList || contactList.isEmpty()) {
            mView.showToastMessage(mView.getContext().getResources().getString(R.string.call_log_sharecontact_error));
        } else {
            for (Contact contact : contactList) {
                List<String> lookUpKeyList = new ArrayList<>();
                lookUpKeyList.add(contact.getLookUpKey());
                mNavigator.navigateToShareThisContact(lookUpKeyList);
            }
        }
    }

    /**
     * Needs a stored user profile and does nothing without one. It sends the user's email, phone
     * and name along with the participant's parsed URI and display name.
     */
    @Override
    public void onShareLocation() {
        FileLogUtils.d(TAG, "onShareLocation()");

        UserProfile userprofile = PersistenceManager.getInstance().getUserProfile();
        if (userprofile != null) {
            mNavigator.navigateToShareLocation(userprofile.getmEmail(), userprofile.getmPhoneNumber(),
                    userprofile.getFullName(), Utils.getParseRemoteUri(mParticipant.getUri()), mParticipant.getDisplayName());
        }
    }

    @Override
    public void onCreateContact() {
        FileLogUtils.d(TAG, "onCreateContact()");

        if (null != mParticipant) {
            mNavigator.navigateToCreateContactScreen(mParticipant.getDisplayName(),
                    mParticipant.getNumberOrUri(false));
        } else {
            FileLogUtils.e(TAG, "onCreateContact(): no participants");
        }
    }

    /**
     * A contact id above 0 means the participant is a saved contact, which is opened for editing
     * by id and lookup key. Otherwise the add-or-edit screen opens prefilled with the
     * participant's name and number.
     */
    @Override
    public void onEditContact() {
        FileLogUtils.d(TAG, "onEditContact()");
        if (null == mNavigator) {
            return;
        }
        if (null != mParticipant) {
            if (mParticipant.getContactId() > 0) {
                mNavigator.navigateToEditContactScreen(mParticipant.getContactId(), mParticipant.getContactLookupKey());
            } else {
                mNavigator.navigateToAddOrEditContactScreen(mParticipant.getDisplayName(),
                        mParticipant.getNumberOrUri(false));
            }
        } else {
            FileLogUtils.e(TAG, "onEditContact(): no participants");
        }
    }

    /**
     * Only shows an information toast. Blocking itself goes through blockButtonClicked.
     */
    @Override
    public void onBlockCaller() {
        FileLogUtils.d(TAG, "onBlockCaller()");
        onInfo(R.string.call_details_block_caller);
    }

    @Override
    public void navigateBack() {
        FileLogUtils.d(TAG, "navigateBack()");

        if (null != mNavigator) {
            mNavigator.navigateBack();
        }
    }

    /**
     * Searches contacts in both sources by the participant's URI. A match opens its details and no
     * match opens a new-contact screen for that URI.
     */
    @Override
    public void onParticipantDetailsClicked(Participant participant) {
        FileLogUtils.d(TAG, "onParticipantDetailsClicked(), Search id: " + participant.getUri());

        if (null != mView && null != mView.getContext()) {
            Contact contact = ContactsRepository.getInstance().getByUri(mView.getContext(), DataType.CONTACT,
                    BaseDataSource.DataSource.BOTH, participant.getUri());
            if (contact != null) {
                mNavigator.navigateToContactDetails(contact);
            } else {
                mNavigator.navigateToNewContactScreen(participant.getUri());
            }
        }
    }

    /**
     * The first line matched here is kept in mLineId, so later swipes on other participants reuse
     * it. A missing line is reported through onInfo, not onError.
     */
    @Override
    public void onParticipantCallSwiped(Participant participant) {
        if (null != participant && null != mView && null != mView.getContext()) {

            String calledUri = participant.getNumberOrUri(false);
            FileLogUtils.d(TAG, "onParticipantCallSwiped(): Participant uri: " + calledUri);

            if (TextUtils.isEmpty(mLineId)) {
                mLineId = LineUtils.getMatchingLine(mView.getContext(), calledUri);
            }

            if (null != mLineId) {
                mNavigator.navigateToCall(Utils.getParseRemoteUri(mLineId), calledUri, false);
            } else {
                onInfo(R.string.select_valid_lineId);
            }
        }
    }

    @Override
    public void onParticipantMessageSwiped(Participant participant) {
        if (null != participant && null != mView && null != mView.getContext()) {

            String uriToMsg = participant.getNumberOrUri(false);
            FileLogUtils.d(TAG, "onParticipantMessageSwiped(): Participant uri: " + uriToMsg + ", isBlockedContent : " + mIsBlocked);

            if (TextUtils.isEmpty(mLineId)) {
                mLineId = LineUtils.getMatchingLine(mView.getContext(), uriToMsg);
            }

            if (null != mLineId) {
                mNavigator.navigateToMessagesScreen(participant, mLineId, mIsBlocked);
            } else {
                onInfo(R.string.select_valid_lineId);
            }

        }
    }

    /**
     * Normalizes the participant URI for blocking, then validates it against each CWL line's
     * redirect URI and stops at the first failure. With no profile or no CWL lines, the number
     * counts as valid. A valid number is sent to the remote block list and a wait dialog is shown.
     */
    @Override
    public void blockButtonClicked() {
        FileLogUtils.d(TAG, "blockButtonClicked()");
        if (null != mView && null != mView.getContext()) {

            String ownNumber = LineUtils.getInstance().getDID(mView.getContext());
            String inputNumber = NumberUtils.getInstance().getFormattedNumberForPNBBlocking(mParticipant.getUri());

            boolean isValidNumber = true;
            UserProfile userprofile = PersistenceManager.getInstance().getUserProfile();
            if (userprofile != null) {
                List<CWLData> cwlDataList = ProfileRepositoryInteractor.getInstance(UCCMainApp.getInstance()).
                        getLinesFromCWL(userprofile.getmEmail());
                if (cwlDataList != null && cwlDataList.size() > 0) {
                    for (CWLData cwlData : cwlDataList) {
                        String redirectUri = Utils.getParseRemoteUri(cwlData.getLine());
                        isValidNumber = NumberUtils.getInstance().pnbNumberValidation(ownNumber, redirectUri,
                                inputNumber);
                        if (!isValidNumber) {
                            break;
                        }
                    }
                }
            }

            FileLogUtils.d(TAG, "Is number valid: " + isValidNumber);

            if (isValidNumber) {
                PNBRepository.getInstance().insertToRemote(mView.getContext(), ownNumber, inputNumber, BaseDataSource.DataSource.REMOTE);
                mView.showDialogWait(mView.getContext().getString(R.string.es_loading_text));
            } else {
                mView.showToastMessage(mView.getContext().getString(R.string.block_number_validation_error_message));
            }
        }

    }

    /**
     * Display name order is the participant's own name, then a local contact found by
     * mParticipantURI (or the participant URI when that is empty). When the name is empty or
     * equals the URI, a null name with a CName uses the CName and keeps the custom label, and any
     * other case drops the label. For example, a null name with CName "Bob" shows "Bob" with its
     * label, while an empty-string name drops the label. A proper name keeps its label unless the
     * view shows blocked content.
     */
    @VisibleForTesting
    void updateContactDetails() {
        if (null != mParticipant && null != mView) {
            String displayName = mParticipant.getDisplayName();

            if (TextUtils.isEmpty(displayName)) {

                Contact contact = ContactsRepository.getInstance().getByUri(mView.getActivity(), DataType.CONTACT,
                        BaseDataSource.DataSource.LOCAL, TextUtils.isEmpty(mParticipantURI) ? mParticipant.getUri() : mParticipantURI);
                if (null != contact) {
                    if (!TextUtils.isEmpty(contact.getDisplayName())) {
                        displayName = contact.getDisplayName();
                    }
                }
            }
            String customlabel = mParticipant.getCustomLabel(mView.getContext());
            if (TextUtils.isEmpty(displayName) || displayName.equals(mParticipant.getUri())) {
                if (displayName == null && !TextUtils.isEmpty(mParticipant.getCName())) {
                    displayName = mParticipant.getCName();
                } else {
                    customlabel = null;
                }
            } else {
                if (mIsBlocked) {
                    customlabel = null;
                }
            }
            // The shown phone is US-formatted only when the URI is a valid phone number. Otherwise
            // the raw URI is shown.
            String phone = mParticipant.getUri();
            if (NumberUtils.getInstance().isValidPhoneNumber(phone)) {
                phone = NumberUtils.getInstance().getFormattedUSNumber(phone);
            }
            // The blocked check runs only for numeric URIs and uses the same double normalization
            // as isBlocked.
            boolean isPhoneNumber = LineUtils.getInstance().isNumber(mParticipant.getUri());
            boolean isCallBlocked = false;
            if (isPhoneNumber) {

                String number = NumberUtils.getInstance().getFormattedUSNumber(NumberUtils.getInstance().
                        getFormattedNumberForPNBBlocking(mParticipant.getUri()));
                isCallBlocked = PNBRepository.getInstance().checkCallerNumberValueExists(mView.getContext(), number);
            }


            mView.updateContactCard((mParticipant.getContactId() > 0), mParticipant.getPhotoUri(),
                    displayName, mParticipant.getNumberOrUri(true), customlabel, phone, isCallBlocked, isPhoneNumber);
        }
    }

    /**
     * Keeps the first 20 logs as a subList view, then uses the last kept log as the reference. For
     * example, with 25 logs, the log at index 19 supplies the participant, taken from its first
     * participant, and the line id. A line that is not one of the user's own URIs is replaced by a
     * matched line, found from that line id or, when it is empty, from the participant URI. After
     * the card and actions are refreshed, only new logs among the kept 20 are marked read, the
     * list goes to the view, and the app badge is updated.
     */
    @Override
    public void onDataLoaded(@NonNull List<CallLog> data) {
        FileLogUtils.d(TAG, "onDataLoaded(): count: " + data.size());

        if (null == mView) {
            return;
        }

        if (data.size() > 20) {
            data = data.subList(0, 20);
        }
        mData = data;

        CallLog callLog = mData.get(mData.size() - 1);
        if (null != callLog.getParticipantList()) {
            mParticipant = callLog.getParticipantList().get(0);
        }

        mLineId = callLog.getLineId();
        if (!NumberUtils.getInstance().isOwnUri(mLineId, UCCMainApp.getInstance().getUserLineInfo())) {
            if (!TextUtils.isEmpty(mLineId)) {
                mLineId = LineUtils.getMatchingLine(
                        mView.getContext(), mLineId);
            } else if (null != mParticipant) {
                mLineId = LineUtils.getMatchingLine(
                        mView.getContext(), mParticipant.getUri());
            }
        }
        updateContactDetails();

        mView.updateContactActions(!Utils.isAnonymousUri(mParticipant.getUri()),
                !Utils.isAnonymousUri(mParticipant.getUri()),
                !Utils.isAnonymousUri(mParticipant.getUri()), true, true);

        List<String> list = getIdList(true);
        if (!list.isEmpty()) {
            mDataManager.bulkMarkAsRead(mView.getContext(), DataType.CALL_LOG, list,
                    BaseDataSource.DataSource.BOTH, null, false);
        }

        mView.setData(mData, (null != mParticipant && mParticipant.getContactId() > 0));

        UCCMainApp.getInstance().updateAppIconBadge();
    }

    /**
     * Only on phones: shows the no-calls toast and refreshes the card from the participant already
     * held. Unlike the meeting-log path, it does not close the screen.
     */
    @Override
    public void onDataNotAvailable(DataType dataType) {
        FileLogUtils.d(TAG, "onDataNotAvailable(): type: " + dataType.name());
        if (null != mView && !mView.getContext().getResources().getBoolean(R.bool.isTablet)) {
            onInfo(R.string.call_log_no_calls);
            updateContactDetails();
        }
    }

    /**
     * Shows the plural deleted-count message with the reported count, then closes the screen.
     */
    @Override
    public void onDeleteSuccess(DataType dataType, int deletedCount) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): delete count : " + deletedCount);

        if (null != mView) {
            mView.showToastMessage(mView.getContext().getResources().getQuantityString(R.plurals.call_log_deleted,
                    deletedCount, deletedCount));
            mNavigator.navigateBack();
        }
    }

    @Override
    public void onDeleteFailed(DataType dataType) {
        FileLogUtils.d(TAG, "onDeleteFailed()");
        onError(R.string.call_log_error_deleting);
    }

    /**
     * A null id list counts as 0 deletions. The message and the closing of the screen stay the
     * same.
     */
    @Override
    public void onDeleteSuccess(DataType dataType, List<String> deletedIds) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): " + deletedIds);
        if (null != mView) {
            int count = 0;
            if (null != deletedIds) {
                count = deletedIds.size();
            }
            mView.showToastMessage(mView.getContext().getResources().getQuantityString(R.plurals.call_log_deleted,
                    count, count));
            mNavigator.navigateBack();
        }
    }

    @Override
    public void onDeleteFailed(DataType dataType, List<String> failedIds) {
        FileLogUtils.d(TAG, "onDeleteFailed(): " + failedIds);
        onError(R.string.call_log_error_deleting);
    }

    /**
     * Both insert callbacks only log.
     */
    @Override
    public void onInsertSuccess(DataType dataType, BaseDataSource.DataSource dataSource, String newId) {
        FileLogUtils.d(TAG, "onInsertSuccess(), Data type: " + dataType + " ,Uri: " + newId);

    }

    @Override
    public void onInsertFailed(DataType dataType) {
        FileLogUtils.d(TAG, "onInsertFailed(), Data type: " + dataType);
    }

    /**
     * Reacts only to call-log changes while the view exists. With a participant it reloads by id.
     * Without one and outside group mode it reloads the date range with the blocked flag false. A
     * group with no participant is not reloaded.
     */
    @Override
    public void notifyDataSetChanged(DataType dataType) {
        FileLogUtils.d(TAG, "notifyDataSetChanged : dataType : " + dataType);
        if (mView != null && dataType == DataType.CALL_LOG) {
            if (mParticipant != null) {
                CallLogRepository.getInstance().getCallLogs(UCCMainApp.getInstance(), mParticipant.getId(), this, mIsBlocked);

            } else if (!mIsGroupCallDetails) {
                CallLogRepository.getInstance().getCallLogs(UCCMainApp.getInstance(), mStartDate,
                        mIsLatestLogGroup ? System.currentTimeMillis() : mEndDate, this, false);
            }
        }
    }

    /**
     * Copies the map, so getBlockedIds returns this copy and not the caller's map. The copy is
     * returned directly, with no further copying.
     */
    @Override
    public void OnDataLoaded(Map<String, String> blockedIds) {
        mBlockedIds = new HashMap<String, String>(blockedIds);
    }

}

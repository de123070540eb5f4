/*
 * Presents a unified, date-ordered feed of conversations, call logs, meeting logs and voicemails,
 * and turns the user's taps into calls, messages, detail screens, deletes and read marks. Loading
 * starts in resume(), which asks the data manager for a first page of grouped logs; pages and
 * observer-driven reloads arrive in onDataLoaded(), where they either replace the held list or are
 * merged into it before being pushed to the view. Paging state (the date offset, the load-more
 * flag and the clear-old-data flag) lives in fields shared by the load, load-more and
 * change-notification paths. Deletes, whether requested here or announced by broadcast, end in
 * removeItems(), which prunes the held list and refreshes the view. The data observer and the
 * delete receiver are registered in resume() and must be released in pause().
 */
package com.norlerel.edison.feed.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.edison.feed.contract.FeedContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own callback for loads, observer notifications, delta fetches, deletes and updates,
 * so every result from the data manager comes back into this instance.
 */
public class FeedPresenter implements FeedContract.Presenter, BaseDataSource.LoadCallback,
        BaseDataSource.DataObserverCallback, LogDataSource.DeltaFetchCallback, LogDataSource.BulkDeleteCallback, BaseDataSource.DeleteCallback,
        LogDataSource.BulkUpdateCallback, BaseDataSource.UpdateCallback{

    /**
     * Number of items asked for per page in each grouped-log request.
     */
    public static final int PAGE_SIZE = 40;
    /**
     * Group-call participant cap used when the device configuration gives no calling section.
     */
    public static final int DEFAULT_MAX_PARTICIPANTS_PER_AD_HOC = 10;
    private static final String TAG = "FeedPresenter";
    /**
     * Static, so one lock is shared by every presenter instance while the held list is replaced or
     * its conversation texts are rewritten.
     */
    private static final Object mSyncLock = new Object();
    /**
     * Static flag that makes the next onDataLoaded() on any instance start from an empty list; it
     * is cleared as soon as it is consumed.
     */
    private static boolean sShouldForceReload = false;
    private FeedContract.View mView;
    /**
     * Raw list of feed items, newest first; each item is cast to BaseLogModel on use, so it must
     * only hold such items.
     */
    private List mData = new ArrayList();
    private DataManager dataManager;
    /**
     * Date bound for the next grouped-log request; resume() and notifyDataSetChanged() set it
     * slightly ahead of the clock, onLoadMore() moves it to the oldest held item's date.
     */
    private long mTimeStampOffset;
    /**
     * Set by resume() so that the next loaded page replaces the held list instead of being merged
     * into it.
     */
    private boolean mClearOldData = false;
    /**
     * True while a load-more request is in flight, so the result goes to onLoadMoreComplete()
     * rather than setData().
     */
    private boolean mIsLoadMore;
    /**
     * A non-empty filter stops resume(), onLoadMore() and notifyDataSetChanged() from requesting
     * grouped logs.
     */
    private String mSearchFilter;
    private FeedContract.Navigator mNavigator;
    /**
     * Passed to every load, delete, read-mark and navigation call so the blocked-content variant
     * of the feed is used throughout.
     */
    private boolean mIsBlockedContent;
    /**
     * Only non-null between resume() and pause(), which lets pause() unregister it once and skip
     * when nothing was registered.
     */
    private EventDeleteReceiver mEventDeleteReceiver = null;

    /**
     * Leaves mIsBlockedContent false; the navigator, when present, is given this presenter so it
     * can call back into it.
     */
    public FeedPresenter(DataManager dataManager, FeedContract.View view, FeedContract.Navigator navigator) {
        this.dataManager = dataManager;
        this.mView = view;
        this.mNavigator = navigator;
        if (mNavigator != null) {
            mNavigator.setPresenter(this);
        }
    }

    /**
     * Same wiring as the other constructor, plus the flag that selects the blocked-content feed.
     */
    public FeedPresenter(DataManager dataManager, FeedContract.View view, FeedContract.Navigator navigator, boolean isBlockedContent) {
        this.dataManager = dataManager;
        this.mView = view;
        this.mNavigator = navigator;
        if (mNavigator != null) {
            mNavigator.setPresenter(this);
        }
        mIsBlockedContent = isBlockedContent;
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        if (mView != null) {
            mView.initializeControls();
        }
    }

    /**
     * Registration and the first load are skipped when the view or its context is missing, but the
     * two notification cancellations at the end always run.
     */
    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
        if (mView != null && mView.getContext() != null) {
            dataManager.registerDataObserver(mView.getContext(), DataType.GROUPED_LOGS, this);
            mEventDeleteReceiver = new EventDeleteReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("UCCAppServiceIntents.AndroidBroadCastEventDeleteIntent");
            UCCMainApp.getInstance().registerReceiver(mEventDeleteReceiver, intentFilter);

            // With a search filter active the held list is left as is, so no first page is
            // requested.
            if (TextUtils.isEmpty(mSearchFilter)) {
                FileLogUtils.d(TAG, "resume(), setLoadMore to false");
                setLoadMore(false);
                // Adds 5 * 60 * 1000 = 300,000 ms to the clock: if now is 1,000,000 ms the request
                // is bounded at 1,300,000 ms, the same value onLoadMore() later replaces with the
                // oldest item's date.
                setTimeStampOffset(new Date().getTime() + (5 * 60 * 1000));
                FileLogUtils.d(TAG, "resume(), mTimeStampOffset : " + mTimeStampOffset +
                        ", PAGE_SIZE: " + PAGE_SIZE);
                // Must be set before getAll() so the page delivered to onDataLoaded() replaces the
                // old list instead of being merged with it.
                mClearOldData = true;
                dataManager.getAll(mView.getContext(), DataType.GROUPED_LOGS, mTimeStampOffset, PAGE_SIZE, this, mIsBlockedContent);
            }

            //show the tooltip to enable notification if turned off
            mView.showNotificationsDisabledToolTip(PersistenceManager.getInstance().getShouldShowToolTip()
                    && !NotificationMngr.getInstance().areNotificationsEnabled());
        }
        NotificationMngr.getInstance().cancelIMTxtNotification();
        NotificationMngr.getInstance().cancelFTNotification();
    }

    /**
     * Clearing mClearOldData here means a first page that arrives after pausing is merged rather
     * than substituted.
     */
    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
        mClearOldData = false;
        if (mView != null && mView.getContext() != null) {
            dataManager.unregisterDataObserver(mView.getContext(), DataType.GROUPED_LOGS, this);

            // Guarded because resume() may not have registered a receiver when the view had no
            // context.
            if (mEventDeleteReceiver != null) {
                UCCMainApp.getInstance().unregisterReceiver(mEventDeleteReceiver);
                mEventDeleteReceiver = null;
            }
        }
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    /**
     * Drops the view and navigator; callbacks arriving later find mView null and mostly return
     * without touching the UI.
     */
    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        if (mNavigator != null) {
            mNavigator.destroy();
        }
        mNavigator = null;
        mView = null;
    }


    /**
     * Resolves the string resource through the view's context, logs it and shows it as a toast;
     * nothing happens once the view is gone.
     */
    @Override
    public void onError(int stringId) {
        if (mView != null) {
            String errorMsg = mView.getContext().getString(stringId);
            FileLogUtils.e(TAG, "onError(): " + errorMsg);
            mView.showToastMessage(errorMsg);
        }
    }

    @Override
    public void onInfo(int stringId) {
        if (mView != null) {
            String infoMsg = mView.getContext().getString(stringId);
            FileLogUtils.i(TAG, "onInfo(): " + infoMsg);
            mView.showToastMessage(infoMsg);
        }
    }

    /**
     * Results come back through onDeltaFetchCompleted() or onDeltaFetchFailed(), both of which end
     * the view's refresh indicator.
     */
    @Override
    public void onRefresh() {
        FileLogUtils.i(TAG, "onRefresh()");
        dataManager.deltaFetch(mView.getContext(), DataType.GROUPED_LOGS, this);
    }

    /**
     * Checks run in order: network, held data, navigator and item; each failure stops the tap with
     * at most a logged line or an error toast.
     */
    @Override
    public void onCallClicked(int position, BaseListItem item) {
        FileLogUtils.i(TAG, "onCallClicked(): " + position);
        if (!SDKManager.getInstance().isInternetAvailable()) {
            onError(R.string.network_not_available_error);
            return;
        }
        if (mData.isEmpty()) {
            FileLogUtils.d(TAG, "onCallClicked(): mData is NULL");
            return;
        }
        if (mNavigator == null) {
            FileLogUtils.d(TAG, "onCallClicked(): mNavigator is NULL");
            return;
        }
        if (item == null) {
            FileLogUtils.d(TAG, "onCallClicked(): item is NULL");
            return;
        }
        FileLogUtils.d(TAG, "onCallClicked() item = " + item.toString());

        String originatingLineUri = null;
        // Conversations place the call from the line given in their header; other log types use
        // their own line id.
        if (item.getDataType() == DataType.CONVERSATION) {
            originatingLineUri = item.getPafHeader();
        } else {
            originatingLineUri = item.getLineId();
        }

        FileLogUtils.d(TAG, "onCallClicked() lineId=" + originatingLineUri);

        // A disabled line named by the item blocks the call with an error dialog before any
        // participant is examined.
        if (Utils.isValidCwlDisabled(originatingLineUri)) {
            FileLogUtils.d(TAG, "onCallClicked() originating line " + originatingLineUri + " is a disabled CWL. Calling not allowed");
            Utils.showErrorDialog(mView.getContext().getString(R.string.call_from_disabled_cwl), mView.getContext());
            return;
        }

        // The list from getParticipantList(true) is preferred, and the unfiltered list is used
        // only when it comes back empty.
        List<Participant> participants = item.getParticipantList(true);

        if (participants.isEmpty())
            participants = item.getParticipantList();

        // One participant places a direct call; more than one starts an audio meeting; an empty
        // list does nothing.
        if (participants.size() == 1) {
            String number = participants.get(0).getNumberOrUri(false);
            boolean isAnonymousCaller = Utils.isAnonymousUri(participants.get(0).getUri());
            // An item whose only participant has no number or URI is ignored; when the item gives
            // no originating line, one matching the number is looked up.
            if (TextUtils.isEmpty(number)) {
                return;
            } else if (TextUtils.isEmpty(originatingLineUri)) {
                originatingLineUri = LineUtils.getMatchingLine(mView.getContext(), number);
            }
            // Anonymous callers are checked after the line lookup and refused with an error toast.
            if (isAnonymousCaller) {
                onError(R.string.call_to_private_number);
                return;
            }
            boolean isImrnSending = false;

            // An IMRN request is only sent for non-emergency numbers from a line that is itself a
            // number; its result is handed to navigateToCall().
            if (!TelephonyUtils.isEmergencyCallingNumber(number) && LineUtils.getInstance().isNumber(originatingLineUri)) {
                isImrnSending = Utils.sendIMRNReq(mView.getContext(), originatingLineUri, number);
            }

            mNavigator.navigateToCall(Utils.getParseRemoteUri(originatingLineUri), number, isImrnSending, false);
        } else if (participants.size() > 1) {
            String number = participants.get(0).getNumberOrUri(false);
            // The cap comes from the device configuration when its calling section exists; for
            // example, 12 participants with a cap of 10 show the limit dialog and stop.
            int maxParticipants = DEFAULT_MAX_PARTICIPANTS_PER_AD_HOC;
            DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
            DeviceConfigObject.Calling calling = deviceConfigObject != null ? deviceConfigObject.getCalling() : null;
            if (calling != null) {
                maxParticipants = calling.getMaxPerAdHoc();
            }

            if (participants.size() > maxParticipants) {
                String message = UCCMainApp.getInstance().getResources().getString(R.string.conversation_group_call_max_participants_dialog_message, maxParticipants);
                mView.showAlertDialog(message);
                return;
            }
            if (TextUtils.isEmpty(number)) {
                return;
            } else if (TextUtils.isEmpty(originatingLineUri)) {
                originatingLineUri = LineUtils.getMatchingLine(mView.getContext(), number);
            }

            // Only conversations and meeting logs carry a group id; a meeting whose data id is an
            // empty string falls back to its numeric item id, and other types pass null.
            String groupId = null;
            if (item.getDataType() == DataType.CONVERSATION) {
                groupId = item.getDataId().toString();
            }
            if (item.getDataType() == DataType.MEETING_LOG) {
                groupId = item.getDataId().toString();
                if (TextUtils.isEmpty(groupId)) {
                    groupId = String.valueOf(item.getId());
                }
            }

            mNavigator.navigateToMeeting("audio", item.getParticipantList(true), groupId, Utils.getParseRemoteUri(originatingLineUri));
        }
    }

    /**
     * Conversations open their thread directly; call logs, meeting logs and voicemails build a
     * recipient list first; any other type returns at the null check below.
     */
    @Override
    public void onMessageClicked(int position, BaseListItem item) {
        FileLogUtils.i(TAG, "onMessageClicked(): " + position);
        if (mData.isEmpty()) {
            return;
        }
        boolean isSendMessageForbidden = false;
        // For a conversation the disabled-line check uses the header line, and the method always
        // returns in this block, whether or not a navigator exists.
        if (item.getDataType() == DataType.CONVERSATION) {
            if (mNavigator != null) {
                if (Utils.isValidCwlDisabled(item.getPafHeader())) {
                    FileLogUtils.d(TAG, "onConversationClicked(): cwl line : " + item.getPafHeader() + " disabled !");
                    if (mView != null) {
                        Utils.showErrorDialog(mView.getContext().getString(R.string.message_from_disabled_cwl), mView.getContext());
                    }
                    return;
                }
                mNavigator.navigateToMessages(item.getDataId(), mIsBlockedContent);
            }
            return;
        }


        String originatingLineUri = item.getLineId();
        FileLogUtils.d(TAG, "onMessageClicked() lineId=" + originatingLineUri);
        if (Utils.isValidCwlDisabled(originatingLineUri)) {
            FileLogUtils.d(TAG, "onMessageClicked() originating line " + originatingLineUri + " is a disabled CWL. Messaging not allowed");
            Utils.showErrorDialog(mView.getContext().getString(R.string.message_from_disabled_cwl), mView.getContext());
            return;
        }

        List<Participant> participantListTemp = null;
        if (item.getDataType() == DataType.CALL_LOG) {
            participantListTemp = item.getParticipantList(true);

            if (participantListTemp.isEmpty())
                participantListTemp = item.getParticipantList();

        } else if (item.getDataType() == DataType.MEETING_LOG) {
            participantListTemp = item.getParticipantList();

            // A meeting whose participants have mixed member types cannot be messaged; the flag
            // turns the later navigation into an error toast.
            isSendMessageForbidden = Utils.isMixedMemberType(participantListTemp);
        } else if (item.getDataType() == DataType.VOICEMAIL) {
            participantListTemp = item.getParticipantList();
        }

        if (participantListTemp == null) {
            return;
        }

        boolean isAnonymousCaller = false;
        // Only a single recipient is checked for capability, and only when its number or URI is a
        // valid email address.
        if (participantListTemp.size() == 1) {
            Participant participant = participantListTemp.get(0);
            String number = participant.getNumberOrUri(false);

            isAnonymousCaller = Utils.isAnonymousUri(participant.getUri());
            boolean startConvOnNonOGCCapableRecipient = false;
            Boolean isRecipientUccCapable = null;
            if (NumberUtils.getInstance().isValidEmailAddress(number)) {
                startConvOnNonOGCCapableRecipient = true;
                isRecipientUccCapable = isRecipientUccCapable(number);
            }
            // Only an explicit false stops the flow with the non-capable dialog; a null result
            // (unknown or expired status) lets messaging go ahead.
            if (startConvOnNonOGCCapableRecipient && isRecipientUccCapable != null) {
                if (!isRecipientUccCapable && !isAnonymousCaller) {
                    if (mView != null) {
                        mView.showNonOGCCapableParticipantDialog();
                    } else {
                        FileLogUtils.e(TAG, "onMessageClicked() mView is null. Can't show non UCC Capable participant dialog");
                    }
                    return;
                }
            }

        }
        // An anonymous single participant or an empty list falls to the private-number error in
        // the else branch.
        if (mNavigator != null && !isAnonymousCaller && !participantListTemp.isEmpty()) {
            if (isSendMessageForbidden) {
                this.onError(R.string.send_message_toast_member_type_error);
            } else {
                // A lone participant that is the user's own line is kept as is; otherwise the list
                // is rebuilt against the originating line.
                if (participantListTemp.size() != 1 || !participantListTemp.get(0).isOwnLine()) {
                    participantListTemp = Utils.getParticipants(participantListTemp, originatingLineUri);
                }

                String reportMobileTheProblemFtmeUri = null;
                if (DeviceConfigParams.getInstance().getDeviceConfigObject() != null) {
                    reportMobileTheProblemFtmeUri = DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport().getvCards().getVcard().getTel().getUri();
                }
                // A single recipient whose URI contains the configured logger vCard telephone URI
                // opens the feedback and support screen instead of a thread.
                if (reportMobileTheProblemFtmeUri != null && participantListTemp.size() == 1 && participantListTemp.get(0).getUri().contains(reportMobileTheProblemFtmeUri)) {
                    mNavigator.navigateToFeedbackandSupport();
                } else {
                    mNavigator.navigateToMessages(participantListTemp, originatingLineUri, mIsBlockedContent);
                }
            }
        } else {
            onError(R.string.message_to_private_number);
        }
    }

    /**
     * Notifications for the given groups are cancelled before the conversation delete is
     * requested; a null or empty list, or a missing view or context, does nothing.
     */
    @Override
    public void onDeleteClicked(@Nullable List<String> groupIds) {
        FileLogUtils.d(TAG, "swipeToDelete :- " + groupIds);

        boolean idEmpty = groupIds == null || groupIds.isEmpty();

        if (!idEmpty && mView != null && mView.getContext() != null) {
            /*cancel the notification for deleted group ids*/
            NotificationMngr.getInstance().cancelAllThreadNotifications(groupIds);
            DataManager dataManager = DataManager.getInstance();
            dataManager.bulkDelete(mView.getContext(), DataType.CONVERSATION, groupIds, this, false);
        }

    }

    /**
     * Each non-empty id list triggers its own bulk delete; per-id results reach
     * onDeleteSuccess(DataType, List), which prunes the held list.
     */
    @Override
    public void onCallLogDelete(List<String> selectedCallLogIds, List<String> selectedMeetingIds, List<String> selectedVoicemailIds) {
        boolean isCallLogEmpty = selectedCallLogIds == null || selectedCallLogIds.isEmpty();
        boolean isMeetingEmpty = selectedMeetingIds == null || selectedMeetingIds.isEmpty();
        boolean isVoiceMailEmpty = selectedVoicemailIds == null || selectedVoicemailIds.isEmpty();

        DataManager dataManager = DataManager.getInstance();
        if (!isCallLogEmpty) {
            FileLogUtils.d(TAG, " Bulk Call log delete request process");
            dataManager.bulkDelete(mView.getContext(), DataType.CALL_LOG, selectedCallLogIds, this, mIsBlockedContent);
            FileLogUtils.d(TAG, " Bulk Call log delete request processed");
        }
        if (!isMeetingEmpty) {
            FileLogUtils.d(TAG, " Bulk Meeting log delete request process");
            dataManager.bulkDelete(mView.getContext(), DataType.MEETING_LOG, selectedMeetingIds, this, mIsBlockedContent);
            FileLogUtils.d(TAG, " Bulk Meeting log delete request processed");
        }
        if (!isVoiceMailEmpty) {
            FileLogUtils.d(TAG, " Bulk Voice Call log delete request process");
            dataManager.bulkDelete(mView.getContext(), DataType.VOICEMAIL, selectedVoicemailIds, this, mIsBlockedContent);
            FileLogUtils.d(TAG, " Bulk Voice Call log delete request processed");
        }
    }

    /**
     * Returns the cached capability only when the participant exists and has a check time that is
     * neither empty nor the text "null" and is still inside the validity period; otherwise null.
     */
    @VisibleForTesting
    @Nullable
    Boolean isRecipientUccCapable(String number) {
        FileLogUtils.d(TAG, "isRecipientUccCapable() Uri=" + number);
        Participant participant = ParticipantRepository.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                DataType.PARTICIPANT, number, false);
        if (participant == null) {
            FileLogUtils.d(TAG, "isRecipientUccCapable() participant not found in DB");
            return null;
        }

        if (!TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp()) &&
                !participant.getCapabilityCheckTimeStamp().equalsIgnoreCase("null")) {
            // Example: a check time of 1,000,000 ms with the default 86,400,000 ms validity counts
            // as expired once the clock passes 87,400,000 ms.
            long timeInMillis = Long.valueOf(participant.getCapabilityCheckTimeStamp());
            if (System.currentTimeMillis() > timeInMillis + getCapabilitiesValidityPeriod()) {
                FileLogUtils.d(TAG, "isRecipientUccCapable() participant capabilities status expired.");
                return null;
            }
        } else {
            FileLogUtils.d(TAG, "isRecipientUccCapable() no capabilities status cached for participant");
            return null;
        }

        FileLogUtils.d(TAG, "isRecipientUccCapable() participant UCC capable=" + participant.isCapabilityStatus());
        return participant.isCapabilityStatus();
    }

    /**
     * The configured storage time is read in seconds and turned into milliseconds, for example
     * 3600 becomes 3,600,000 ms.
     */
    private long getCapabilitiesValidityPeriod() {
        // 24 hours in millisec
        long validity = (long)24 * 60 * 60 * 1000;
        // Any failure while reading or parsing the configured value, including a missing
        // configuration, leaves the 24-hour default (86,400,000 ms).
        try {
            DeviceConfigObject deviceConfigObj = DeviceConfigParams.getInstance().getDeviceConfigObject();
            validity = Long.valueOf(deviceConfigObj.getMessaging().getcapabilityStorage()) * 1000;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getCapabilitiesValidityTime()", e);
        }
        return validity;
    }

    @Override
    public void onDialerClicked() {
        if (mNavigator != null) {
            mNavigator.navigateToDialer();
        }
    }

    @Override
    public void onNewMessageClicked() {
        if (mNavigator != null) {
            mNavigator.navigateToMessageComposer();
        }
    }

    /**
     * Routes by data type to meeting, voicemail, conversation or call details; position 0 is
     * passed on as a flag telling whether the item is the first in the feed.
     */
    @Override
    public void onDetailsClicked(int position, BaseListItem item, long callTime, long elapsedTime) {
        FileLogUtils.i(TAG, "onDetailsClicked(): " + position + ", startDate: " + callTime + ", endDate: " + elapsedTime);

        if (mData.isEmpty()) {
            FileLogUtils.w(TAG, "onDetailsClicked() mData is empty");
            return;
        }
        synchronized (mData) {
            if (item != null && mNavigator != null) {
                if (item.getDataType() == DataType.MEETING_LOG) {
                    mNavigator.navigateToMeetingDetails(item.getDataId(), position == 0, callTime, elapsedTime, true,
                            mIsBlockedContent);
                } else if (item.getDataType() == DataType.VOICEMAIL) {
                    mNavigator.navigateToVoicemailDetails(item.getDataId(), mIsBlockedContent);
                } else if (item.getDataType() == DataType.CONVERSATION) {
                    mNavigator.navigateToMessages(item.getDataId(), mIsBlockedContent);
                } else {
                    // Call logs use the first participant's id, passed in both id positions of
                    // navigateToCallDetails().
                    List<Participant> participants = item.getParticipantList();
                    long callDetailsId = participants.get(0).getId();
                    mNavigator.navigateToCallDetails(callDetailsId, position == 0, callTime, elapsedTime, callDetailsId, mIsBlockedContent);
                }

            }
        }
    }

    /**
     * A single id goes through markAsRead(); any other size, an empty list included, is converted
     * to strings and sent as one bulk request.
     */
    @Override
    public void markCallLogAsRead(List<Long> callLogIds) {
        if (callLogIds.size() == 1) {
            dataManager.markAsRead(mView.getContext(), DataType.CALL_LOG, String.valueOf(callLogIds.get(0)), BaseDataSource.DataSource.BOTH, null);
        } else {
            List<String> strIds = new ArrayList<>();
            for (Long id : callLogIds) {
                strIds.add(String.valueOf(id));
            }

            dataManager.bulkMarkAsRead(mView.getContext(), DataType.CALL_LOG, strIds, BaseDataSource.DataSource.BOTH, null, mIsBlockedContent);
        }
    }

    @Override
    public void setSearchFilter(String searchFilter) {
        mSearchFilter = searchFilter;
    }

    /**
     * Only one load-more request runs at a time, and none while filtering; the new page is bounded
     * by the date of the oldest held item.
     */
    @Override
    public void onLoadMore(int position, int itemCount) {
        FileLogUtils.d(TAG, "onLoadMore(), isLoadMore is " + isLoadMore() + ", mView is " + mView +
                ", mSearchFilter is " + mSearchFilter);
        if (!isLoadMore() && mView != null && TextUtils.isEmpty(mSearchFilter)) {
            FileLogUtils.d(TAG, "onLoadMore(), setLoadMore to true");
            setLoadMore(true);
            // With no held data the previous offset is reused unchanged.
            if (!mData.isEmpty()) {
                int last = mData.size() - 1;
                BaseLogModel lastItem = (BaseLogModel) mData.get(last);
                if (lastItem != null) {
                    setTimeStampOffset(lastItem.getDate());
                }
            }

            FileLogUtils.d(TAG, "onLoadMore(), mTimeStampOffset : " + mTimeStampOffset + ", PAGE_SIZE : " + PAGE_SIZE);
            dataManager.getAll(UCCMainApp.getInstance(), DataType.GROUPED_LOGS, mTimeStampOffset, PAGE_SIZE, this, mIsBlockedContent);
        } else if (mView != null) {
            FileLogUtils.d(TAG, "onLoadMore(), calling onLoadMoreComplete(), data is null");
            mView.onLoadMoreComplete(null);
        } else {
            FileLogUtils.e(TAG, "onLoadMore() mView is null");
        }
    }


    /**
     * The first page after resume() replaces the held list; later pages and observer reloads are
     * merged in by compareAndUpdate().
     */
    @Override
    public void onDataLoaded(@NonNull List loadedList) {
        FileLogUtils.d(TAG, "onDataLoaded(): count: " + loadedList.size());
        // The force-reload flag is checked outside the lock, and it empties the held list before
        // any merge.
        if (sShouldForceReload) {
            mData = new ArrayList();
            FileLogUtils.d(TAG, "resetting data as force reload flag is set " + sShouldForceReload);
            sShouldForceReload = false;
        }
        synchronized (mSyncLock) {
            // Participants named in each conversation's header are stripped before the data is
            // stored or shown.
            loadedList = getPafExcludedparticipantList(loadedList);
            if (mClearOldData) {
                mClearOldData = false;
                mData = loadedList;
            } else {
                mData = compareAndUpdate(loadedList);
            }
            Utils.downloadGroupIconFromUrl(loadedList);
            if (mView != null) {
                FileLogUtils.d(TAG, "onDataLoaded(), isLoadMore is " + isLoadMore());
                // A normal load hands the whole merged list to the view; a load-more hands only
                // the new page to onLoadMoreComplete() and clears the flag.
                if (!isLoadMore()) {
                    updateLastMessage(mData);
                    mView.setData(mData);
                } else {
                    FileLogUtils.d(TAG, "onDataLoaded(), setLoadMore to false");
                    setLoadMore(false);
                    updateLastMessage(loadedList);
                    FileLogUtils.d(TAG, "onDataLoaded(), calling onLoadMoreComplete(), data is " + loadedList);
                    mView.onLoadMoreComplete(loadedList);
                }
            }
        }
    }

    /**
     * Runs under the shared lock and stops as soon as the view or its context is gone, so the
     * remaining conversations keep their raw text.
     */
    private void updateLastMessage(@Nullable List<BaseModel> loadedList) {
        if (loadedList == null) {
            return;
        }
        synchronized (mSyncLock) {
            for (BaseModel item : loadedList) {
                if (mView == null || mView.getContext() == null)
                    break;
                if (item instanceof Conversation) {
                    Conversation conversation = (Conversation) item;
                    String additional = conversation.getLastMessageText();
                    // Service messages carry the sender and the text separated by a marker
                    if (additional != null && !TextUtils.isEmpty(additional) &&
                            additional.contains("_#@&#_")) {
                        // The part before the marker is the sender and the part after it is the
                        // service text; for example, sender + marker + " joined" becomes the
                        // sender's display name + " joined", or the raw sender when no name is
                        // found.
                        String[] values = additional.split("_#@&#_");
                        List<Participant> participants = conversation.getParticipantList(true);
                        String displayName = Utils.getParticipantDisplayOrCName(mView.getContext(), participants, values[0]);
                        String serviceMessage = values[1];
                        conversation.setLastMessageText(((displayName != null && !TextUtils.isEmpty(displayName)) ? displayName : values[0]) + serviceMessage);
                    }
                }

            }
        }
    }

    /**
     * Makes the next data load discard the currently held data.
     */
    public static void setShouldForceReload(boolean shouldForceReload) {
        sShouldForceReload = shouldForceReload;
    }

    /**
     * Builds a new list from the held data and the new page, newest first; the held list itself is
     * not modified.
     */
    private List<BaseLogModel> compareAndUpdate(List<BaseLogModel> newData) {
        FileLogUtils.d(TAG, "In compareAndUpdate, newData is " + newData);
        FileLogUtils.d(TAG, "In compareAndUpdate, mData is " + mData);

        List<BaseLogModel> oldData = new ArrayList<>(mData);
        List<BaseLogModel> finalList = new ArrayList<>();
        for (BaseLogModel oldItem : oldData) {
            boolean found = false;
            //First check if oldData is present in newData. If not, add it to temp array;
            for (BaseLogModel newItem : newData) {
                // Items match on id and log type; a matched conversation is always replaced, while
                // another type is replaced only when its date is also the same, otherwise the old
                // copy is kept next to the new one.
                if (oldItem.getId() == newItem.getId() && oldItem.getLogType() == newItem.getLogType()) {
                    if (!(oldItem instanceof Conversation) && oldItem.getDate() != newItem.getDate()) {
                        found = false;
                    } else {
                        found = true;
                    }
                    break;
                }
            }
            // Held items with no match in the new page stay, so a merge never drops items that the
            // page did not cover.
            if (!found) finalList.add(oldItem);

        }

        //Now add new data to main array
        finalList.addAll(newData);
        //Now sort the final array by date;
        Collections.sort(finalList, (o1, o2) -> {
            long date1 = 0, date2 = 0;
            if (!(o1 instanceof BaseLogModel && o2 instanceof BaseLogModel))
                return 0;
            date1 = o1.getDate();
            date2 = o2.getDate();
            return Long.compare(date1, date2);
        });

        //And then reverse the array again to get the latest data at first;
        Collections.reverse(finalList);
        FileLogUtils.d(TAG, "In compareAndUpdate, final sorted data is " + finalList);
        return finalList;
    }

    /**
     * Changes the given conversations in place and returns the same list, so the caller's list is
     * altered too.
     */
    public List<BaseLogModel> getPafExcludedparticipantList(List<BaseLogModel> loadedList) {
        for (BaseLogModel d : loadedList) {
            if (d instanceof Conversation) {
                d.setParticipantList(Utils.getPAFExcludedParticipantList(d.getParticipantList(), ((Conversation) d).getPafHeader()));
            }
        }
        return loadedList;
    }

    /**
     * Ends a pending load-more with no items; otherwise gives the view null data.
     */
    @Override
    public void onDataNotAvailable(DataType dataType) {
        FileLogUtils.e(TAG, "onDataNotAvailable(): data type: " + dataType.name());
        if (mView != null) {
            if (isLoadMore()) {
                setLoadMore(false);
                mView.onLoadMoreComplete(null);
            } else {
                mView.setData(null);
            }
        }
    }

    @Override
    public void onDeltaFetchCompleted() {
        FileLogUtils.d(TAG, "onDeltaFetchCompleted()");
        if (mView != null) {
            mView.onRefreshFinished();
        }
    }

    @Override
    public void onDeltaFetchFailed() {
        FileLogUtils.d(TAG, "onDeltaFetchFailed()");
        onError(R.string.delta_fetch_failed);
        if (mView != null) {
            mView.onRefreshFinished();
        }
    }

    /**
     * Ignored while a search filter is set; otherwise reloads with a bound 300,000 ms ahead of the
     * clock.
     */
    @Override
    public void notifyDataSetChanged(DataType dataType) {
        FileLogUtils.d(TAG, "notifyDataSetChanged(): data type: " + dataType.name());
        if (mView != null && mView.getContext() != null) {
            if (TextUtils.isEmpty(mSearchFilter)) {
                setTimeStampOffset(new Date().getTime() + (5 * 60 * 1000));
                FileLogUtils.d(TAG, "notifDataSetChanged(), mTimeStampOffset : " + mTimeStampOffset + ", PAGE_SIZE : " + PAGE_SIZE);
                // With held data, the request spans from the oldest held item's date up to the new
                // bound, so the reload covers every item already shown; the result is merged in
                // onDataLoaded().
                if (!mData.isEmpty()) {
                    int last = mData.size() - 1;
                    BaseLogModel lastItem = (BaseLogModel) mData.get(last);
                    dataManager.getAll(mView.getContext(), DataType.GROUPED_LOGS, lastItem.getDate(), mTimeStampOffset, PAGE_SIZE, this, mIsBlockedContent);
                } else {
                    dataManager.getAll(mView.getContext(), DataType.GROUPED_LOGS, mTimeStampOffset, PAGE_SIZE, this, mIsBlockedContent);
                }
            }
        }
    }

    /**
     * Shows the no-selection error when all four lists are null or empty; otherwise issues one
     * bulk delete per non-empty list, but only while the view has a context.
     */
    @Override
    public void onContextMenuDelete(List<String> selectedConversationIds, List<String> selectedCallLogIds, List<String> selectedVoicemailIds, List<String> selectedMeetingIds) {
        FileLogUtils.d(TAG, "onContextMenuDelete(): Selected conversation ids: " + selectedConversationIds + " ,Selected call log ids: " + selectedCallLogIds + " ,Selected voice mail ids: "
                + selectedVoicemailIds + " ,Selected meeting log ids: " + selectedMeetingIds);
        boolean isConversationEmpty = selectedConversationIds == null || selectedConversationIds.size() == 0;
        boolean isCallLogEmpty = selectedCallLogIds == null || selectedCallLogIds.size() == 0;
        boolean isMeetingEmpty = selectedMeetingIds == null || selectedMeetingIds.size() == 0;
        boolean isVoiceMailEmpty = selectedVoicemailIds == null || selectedVoicemailIds.size() == 0;
        if (isConversationEmpty && isCallLogEmpty && isMeetingEmpty && isVoiceMailEmpty) {
            onError(R.string.no_selection);
        } else {
            if (mView != null && mView.getContext() != null) {
                if (!isConversationEmpty) {
                    FileLogUtils.d(TAG, " Bulk Conversation delete request process");
                    dataManager.bulkDelete(mView.getContext(), DataType.CONVERSATION, selectedConversationIds, this, mIsBlockedContent);
                    FileLogUtils.d(TAG, " Bulk Conversation delete request processed");
                }
                if (!isCallLogEmpty) {
                    FileLogUtils.d(TAG, " Bulk Call log delete request process");
                    dataManager.bulkDelete(mView.getContext(), DataType.CALL_LOG, selectedCallLogIds, this, mIsBlockedContent);
                    FileLogUtils.d(TAG, " Bulk Call log delete request processed");
                }
                if (!isMeetingEmpty) {
                    FileLogUtils.d(TAG, " Bulk Meeting log delete request process");
                    dataManager.bulkDelete(mView.getContext(), DataType.MEETING_LOG, selectedMeetingIds, this, mIsBlockedContent);
                    FileLogUtils.d(TAG, " Bulk Meeting log delete request processed");
                }
                if (!isVoiceMailEmpty) {
                    FileLogUtils.d(TAG, " Bulk Voice Call log delete request process");
                    dataManager.bulkDelete(mView.getContext(), DataType.VOICEMAIL, selectedVoicemailIds, this, mIsBlockedContent);
                    FileLogUtils.d(TAG, " Bulk Voice Call log delete request processed");
                }
            }
        }
    }

    /**
     * For each type, more than one id goes through a bulk request and exactly one through a single
     * request, with this presenter receiving the update results.
     */
    @Override
    public void onContextMenuMarkAsRead(List<String> selectedConversationIds, List<String> selectedCallLogIds, List<String> selectedVoicemailIds, List<String> selectedMeetingIds) {
        FileLogUtils.d(TAG, "onContextMenuMarkAsRead(): Selected conversation ids: " + selectedConversationIds + " ,Selected call log ids: " + selectedCallLogIds + " ,Selected voice mail ids: "
                + selectedVoicemailIds + " ,Selected meeting log ids: " + selectedMeetingIds);
        boolean isConversationEmpty = selectedConversationIds == null || selectedConversationIds.isEmpty();
        boolean isCallLogEmpty = selectedCallLogIds == null || selectedCallLogIds.isEmpty();
        boolean isMeetingEmpty = selectedMeetingIds == null || selectedMeetingIds.isEmpty();
        boolean isVoiceMailEmpty = selectedVoicemailIds == null || selectedVoicemailIds.isEmpty();
        if (isConversationEmpty && isCallLogEmpty && isMeetingEmpty && isVoiceMailEmpty) {
            onError(R.string.no_selection);
        } else {

            if (!isConversationEmpty) {
                if (selectedConversationIds.size() > 1) {
                    dataManager.bulkMarkAsRead(mView.getContext(), DataType.CONVERSATION, selectedConversationIds, BaseDataSource.DataSource.BOTH, this, mIsBlockedContent);
                } else {
                    dataManager.markAsRead(mView.getContext(), DataType.CONVERSATION, selectedConversationIds.get(0), BaseDataSource.DataSource.BOTH, this);
                }
            }
            if (!isCallLogEmpty) {
                if (selectedCallLogIds.size() > 1) {
                    dataManager.bulkMarkAsRead(mView.getContext(), DataType.CALL_LOG, selectedCallLogIds, BaseDataSource.DataSource.BOTH, this, mIsBlockedContent);
                } else {
                    dataManager.markAsRead(mView.getContext(), DataType.CALL_LOG, selectedCallLogIds.get(0), BaseDataSource.DataSource.BOTH, this);
                }
            }

            if (!isMeetingEmpty) {
                if (selectedMeetingIds.size() > 1) {
                    dataManager.bulkMarkAsRead(mView.getContext(), DataType.MEETING_LOG, selectedMeetingIds, BaseDataSource.DataSource.BOTH, this, mIsBlockedContent);
                } else {
                    dataManager.markAsRead(mView.getContext(), DataType.MEETING_LOG, selectedMeetingIds.get(0), BaseDataSource.DataSource.BOTH, this);
                }
            }
            if (!isVoiceMailEmpty) {
                if (selectedVoicemailIds.size() > 1) {
                    dataManager.bulkMarkAsRead(mView.getContext(), DataType.VOICEMAIL, selectedVoicemailIds, BaseDataSource.DataSource.BOTH, this, mIsBlockedContent);
                } else {
                    dataManager.markAsRead(mView.getContext(), DataType.VOICEMAIL, selectedVoicemailIds.get(0), BaseDataSource.DataSource.BOTH, this);
                }
            }
        }
    }

    /**
     * Only this per-id success removes items from the held list; the count-based and failure
     * callbacks below only log.
     */
    @Override
    public void onDeleteSuccess(DataType dataType, List<String> idList) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): " + Utils.Array.toString(idList, ","));
        removeItems(dataType, idList);
    }

    @Override
    public void onDeleteFailed(DataType dataType, List<String> idList) {
        FileLogUtils.d(TAG, "onDeleteFailed(): " + Utils.Array.toString(idList, ","));
    }

    @Override
    public void onDeleteSuccess(DataType dataType, int count) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): type: " + dataType + ", count: " + count);
    }

    @Override
    public void onDeleteFailed(DataType dataType) {
        FileLogUtils.d(TAG, "onDeleteFailed(): type: " + dataType.name());
    }

    @Override
    public void onUpdateSuccess(DataType dataType, List<String> idList) {
        FileLogUtils.d(TAG, "onUpdateSuccess(): data type: " + dataType.name() + ", updated list: " + Utils.Array.toString(idList, ","));
    }

    @Override
    public void onUpdateFailed(DataType dataType, List<String> idList) {
        FileLogUtils.d(TAG, "onUpdateFailed(): data type: " + dataType.name() + ", failed list: " + Utils.Array.toString(idList, ","));
    }

    @Override
    public void onUpdateSuccess(DataType dataType, int successCount) {
        FileLogUtils.d(TAG, "onUpdateSuccess(): data type: " + dataType.name() + ", failed count: " + successCount);
    }

    @Override
    public void onUpdateFailed(DataType dataType) {
        FileLogUtils.d(TAG, "onUpdateFailed(): data type: " + dataType.name());
    }

    /**
     * Returns the live list, not a copy, so callers see later merges and removals.
     */
    @Override
    public List<BaseModel> getData() {
        return mData;
    }

    @Override
    public void setData(List<BaseModel> data) {
        mData = data;
    }

    @Override
    public void setTimeStampOffset(long timeStampOffset) {
        mTimeStampOffset = timeStampOffset;
    }

    @VisibleForTesting
    long getTimeStampOffset() {
        return mTimeStampOffset;
    }

    public boolean isLoadMore() {
        return mIsLoadMore;
    }

    @VisibleForTesting
    void setLoadMore(boolean isLoadMore) {
        mIsLoadMore = isLoadMore;
    }

    @Override
    public void deviceSettingsClicked() {
        if (mNavigator != null) {
            mNavigator.navigateToAppDetailsSettings();
        }
    }

    /**
     * Items are matched by type and then by id or resource URL, since the incoming strings may be
     * either.
     */
    @Override
    public void removeItems(DataType dataType, List<String> resourceURLs) {
        if (mData.isEmpty() || resourceURLs == null || resourceURLs.isEmpty()) {
            return;
        }
        boolean isListChanged = false;
        // A working copy is consumed as matches are found, so the scan can stop once every
        // requested id has been removed.
        List<String> tempResourceURLs = new ArrayList(resourceURLs);
        synchronized (mData) {
            Iterator iterator = mData.iterator();
            while (iterator.hasNext() && !tempResourceURLs.isEmpty()) {
                BaseLogModel item = (BaseLogModel) iterator.next();
                if (item instanceof Conversation && (dataType == DataType.CONVERSATION) ||
                        item instanceof CallLog && (dataType == DataType.CALL_LOG) ||
                        item instanceof MeetingLog && (dataType == DataType.MEETING_LOG) ||
                        item instanceof Voicemail && (dataType == DataType.VOICEMAIL)) {
                    if (tempResourceURLs.contains(String.valueOf(item.getId())) ||
                            (!TextUtils.isEmpty(item.getResourceUrl()) && tempResourceURLs.contains(String.valueOf(item.getResourceUrl())))) {
                        FileLogUtils.d(TAG, "In removeItems(), dataType is " + dataType + ", removing item ID from list : " + item.getId() +
                                ", resourceUrl : " + item.getResourceUrl());
                        iterator.remove();
                        // Only the id string is taken out of the working copy; an entry matched
                        // through its resource URL stays, so the scan then runs on to the end of
                        // the list.
                        tempResourceURLs.remove(String.valueOf(item.getId()));
                        isListChanged = true;
                    }
                }
            }
        }
        // The view is refreshed only when something was actually removed.
        if (isListChanged && mView != null) {
            mView.setData(mData);
        }
    }

    /*This receiver listens for broadcast delete events and removes the deleted items*/
    private class EventDeleteReceiver extends BroadcastReceiver {
        /**
         * Acts only on the delete action carrying one of the four feed data types and a resource
         * URL list, and passes them to removeItems().
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("UCCAppServiceIntents.AndroidBroadCastEventDeleteIntent")) {
                DataType dataType = (DataType) intent.getSerializableExtra("UCCAppServiceIntents.ExtraDataType");
                if ((dataType == DataType.VOICEMAIL || dataType == DataType.CALL_LOG || dataType == DataType.MEETING_LOG || dataType == DataType.CONVERSATION) && intent.hasExtra
                        ("UCCAppServiceIntents.ExtraResourceURLList")) {
                    ArrayList<String> resourceURLs = intent.getExtras().getStringArrayList("UCCAppServiceIntents.ExtraResourceURLList");
                    removeItems(dataType, resourceURLs);
                }
            }
        }
    }
}

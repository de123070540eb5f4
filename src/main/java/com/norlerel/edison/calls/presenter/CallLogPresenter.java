/*
 * Presents the call history list. It turns view lifecycle events, filter choices, scroll-to-end
 * signals and row actions into DataManager requests, and it receives the results through the
 * data-source callback interfaces it implements. Paging works by time: applyCallFilter sends a
 * timestamp offset and PAGE_SIZE, and each result moves the offset to the date of its last row, so
 * the next load-more continues from there. The fields mIsLoadMore, recentDataSize, mData and
 * mDataType are shared between the request side and the callbacks, and they decide whether a
 * result replaces the list or extends it. resume registers for data-change notifications and pause
 * removes them, and notifyDataSetChanged reloads the current filter only while the presenter is
 * not paused.
 */
package com.norlerel.edison.calls.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;

import com.norlerel.edison.calls.contract.CallLogContract;
import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.DefaultExecutorSupplier;
import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.CallLogDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The instance is passed as the callback to every DataManager call, so results can arrive after
 * destroy() has cleared mView. That is why almost every callback below checks mView for null
 * before using it.
 */
public class CallLogPresenter implements CallLogContract.Presenter, CallLogDataSource.LoadLogsCallback, LogDataSource.DeltaFetchCallback,
        BaseDataSource.DeleteCallback, BaseDataSource.DataObserverCallback, LogDataSource.BulkDeleteCallback, LogDataSource.BulkUpdateCallback,
        BaseDataSource.UpdateCallback, BaseDataSource.LoadCallback {

    private static final String TAG = "CallLogPresenter";
    /**
     * Rows requested per load. onLoadMore asks for another page only when the last batch held at
     * least this many rows, so a batch of 39 ends paging while a batch of 40 allows one more
     * request.
     */
    public static final int PAGE_SIZE = 40;
    /**
     * Cap on group-call participants, used by onCallClicked when the device config has no Calling
     * section to supply its own limit.
     */
    public static final int DEFAULT_MAX_PARTICIPANTS_PER_AD_HOC = 10;

    /**
     * Cleared by destroy() and replaced by setView(). Code that runs after detach must tolerate
     * null here.
     */
    private CallLogContract.View mView;
    private DataManager mDataManager;
    private CallLogContract.Navigator mNavigator;

    /**
     * Starts as RECENT, and applyCallFilter falls back to RECENT when given null. resume() and
     * notifyDataSetChanged() reload whatever filter is stored here.
     */
    private CallLogContract.CallsFilter mCurrentFilter = CallLogContract.CallsFilter.RECENT;
    /**
     * Non-empty search text blocks re-applying the same filter and blocks load-more. It also stops
     * onLogsLoaded from pushing rows to the view.
     */
    private String mSearchFilter;

    private Future<?> mSubmit;

    /**
     * Seeded from the profile email, then overwritten on every call or message click by the row's
     * line id or by a line matched to the participant.
     */
    private String mLineId;

    /**
     * True from a load-more request until a result handler clears it. While true, results are
     * appended to mData instead of replacing it.
     */
    private boolean mIsLoadMore;
    /**
     * Time cursor for paging. It is reset to the current time on a fresh load and moved to the
     * date of the last returned row after each result.
     */
    private long mTimeStampOffset = 0;
    /**
     * Size of the most recent batch, read by onLoadMore to decide whether a further page can
     * exist.
     */
    private int recentDataSize = 0;
    /**
     * Rows currently shown. A fresh load replaces it with the result list; a load-more appends to
     * it.
     */
    private List<BaseLogModel> mData;
    /**
     * Type of the last result, compared in onDataNotAvailable to decide whether the view must be
     * cleared.
     */
    private DataType mDataType;
    /**
     * Passed unchanged to every load request issued by applyCallFilter.
     */
    private Boolean mIsBlockedItem;
    /**
     * While true, notifyDataSetChanged ignores change notifications.
     */
    private boolean mIsPaused;

    /**
     * The presenter registers itself with the navigator before the rest of its state is set.
     * mLineId stays null when no user profile exists, and mData starts as an empty list rather
     * than null.
     */
    public CallLogPresenter(@NonNull CallLogContract.View view, @NonNull CallLogContract.Navigator navigator,
                            @NonNull DataManager dataManager, @NonNull Boolean isBlockedItem) {
        mView = view;
        mNavigator = navigator;
        mNavigator.setPresenter(this);
        mIsBlockedItem = isBlockedItem;
        mDataManager = dataManager;
        if (PersistenceManager.getInstance().getUserProfile() != null) {
            mLineId = PersistenceManager.getInstance().getUserProfile().mEmail;
        }
        mData = new ArrayList<>();
    }

    @VisibleForTesting
    void setLoadMore(boolean isLoadMore) {
        mIsLoadMore = isLoadMore;
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        // Does nothing when no view is attached.
        if (mView != null) {
            mView.initializeControls();
        }

    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
        setIsPaused(false);
        if (mView != null) {
            // Four data types are observed. A change to any of them reaches notifyDataSetChanged,
            // which reloads the current filter.
            mDataManager.registerDataObserver(UCCMainApp.getInstance(), DataType.CALL_LOG, this);
            mDataManager.registerDataObserver(UCCMainApp.getInstance(), DataType.MEETING_LOG, this);
            mDataManager.registerDataObserver(UCCMainApp.getInstance(), DataType.VOICEMAIL, this);
            mDataManager.registerDataObserver(UCCMainApp.getInstance(), DataType.PARTICIPANT, this);
            FileLogUtils.d(TAG, "resume(): calling applyCallFilter(" + mCurrentFilter + ", false)");
            applyCallFilter(mCurrentFilter, false);
        }
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
        setIsPaused(true);
        mDataManager.unregisterDataObserver(UCCMainApp.getInstance(), DataType.CALL_LOG, this);
        mDataManager.unregisterDataObserver(UCCMainApp.getInstance(), DataType.MEETING_LOG, this);
        mDataManager.unregisterDataObserver(UCCMainApp.getInstance(), DataType.VOICEMAIL, this);
        mDataManager.unregisterDataObserver(UCCMainApp.getInstance(), DataType.PARTICIPANT, this);
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        // Drops the view and tears down the navigator. No navigation method may run after this
        // because mNavigator is null.
        FileLogUtils.d(TAG, "destroy()");
        mView = null;
        mNavigator.destroy();
        mNavigator = null;
    }

    @Override
    public void onError(int textResourceId) {
        if (mView != null) {
            String errorMessage = mView.getContext().getString(textResourceId);
            FileLogUtils.e(TAG, "onError(): " + errorMessage);
            mView.showToastMessage(errorMessage);
        }
    }

    @Override
    public void onInfo(int textResourceId) {
        if (mView != null) {
            String infoMessage = mView.getContext().getString(textResourceId);
            FileLogUtils.i(TAG, "onInfo(): " + infoMessage);
            mView.showToastMessage(infoMessage);
        }
    }

    @Override
    public void onFabClicked() {
        mNavigator.navigateToDialPad();
    }

    @Override
    public void onVoicemailClicked() {
        mNavigator.navigateToVoicemail();
    }

    @Override
    public boolean callLogClicked(long callLogId, int index, long startDate, long endDate) {
        mNavigator.navigateToCallDetails(callLogId, index == 0, startDate, endDate, -1);
        return true;
    }

    @Override
    public boolean meetingLogClicked(long callLogId) {
        return true;
    }

    @Override
    public void refreshVoicemailUnreadCount() {

    }

    @Override
    public void updateUnreadCount(DataType dt1, DataType dt2) {
        DefaultExecutorSupplier.getInstance().getProcessingTaskExecutor().submit(() -> {
            int unreadCount = 0;
            if (dt1 != null) {
                unreadCount += mDataManager.getUnreadCount(UCCMainApp.getInstance(), dt1, false);
            }
            if (dt2 != null) {
                unreadCount += mDataManager.getUnreadCount(UCCMainApp.getInstance(), dt2, false);
            }
            FileLogUtils.d(TAG, "Unread count: " + unreadCount);
            if (mView != null) {
                mView.updateUnreadCount(unreadCount);
            }
        });
    }

    @Override
    public void onRefresh() {
        FileLogUtils.d(TAG, "onRefresh()");
        mDataManager.deltaFetch(mView.getContext(), DataType.CALL_LOG, this);
    }

    @Override
    public void navigateToVoicemail() {
        FileLogUtils.d(TAG, "navigateToVoicemail()");
        mNavigator.navigateToVoicemail();
    }

    @Override
    public void onDetailsClicked(int itemId, BaseListItem item, long startDate, long endDate) {
        FileLogUtils.d(TAG, "onDetailsClicked(): pos: " + itemId + ", startDate: " + startDate + ", endDate: " + endDate);
        long id = 0, sessionId=0;
        if (item != null) {
            if(item.getDataType() == DataType.MEETING_LOG || item.getDataType() == DataType.VOICEMAIL) {
                id = item.getDataId();
            }else {
                id = item.getDataIdList().get(0);
            }
            sessionId = item.getParticipantList().get(0).getId();
        }
        if(item!= null) {
            if (item.getDataType() == DataType.MEETING_LOG) {
                mNavigator.navigateToMeetingDetails(id, itemId == 0, startDate, endDate, true);
            } else if (item.getDataType() == DataType.VOICEMAIL) {
                mNavigator.navigateToVoicemailDetails(id);
            } else {
                mNavigator.navigateToCallDetails(id, itemId == 0, startDate, endDate, sessionId);
            }
        }
    }

    @Override
    public void onCallClicked(int itemId, BaseListItem item) {
        // Connectivity is checked before any null checks, so without network only the toast is
        // shown.
        if(!SDKManager.getInstance().isInternetAvailable()){
            mView.showToastMessage(mView.getContext().getString(R.string.network_not_available_error));
            return;
        }
        FileLogUtils.d(TAG, "onCallClicked(): position: " + itemId);
        if (mData == null) return;
        if(item == null) return;
        // The originating line comes from the row itself. A line flagged by isDisabledCWL stops
        // the call with an error dialog.
        mLineId = item.getLineId();
        if(LineUtils.isDisabledCWL(mView.getContext(), mLineId)){
            FileLogUtils.d(TAG, "onCallClicked() originating line "+ mLineId + " is a disabled CWL. Calling not allowed");
            Utils.showErrorDialog(mView.getContext().getString(R.string.call_from_disabled_cwl), mView.getContext());
            return;
        }
        List<Participant> participants = item.getParticipantList();
        FileLogUtils.d(TAG, "onCallClicked() item = "+item.toString());
        // One participant gives a direct call and more than one gives a group call. An empty
        // participant list does nothing.
        if (participants.size() == 1) {
            boolean isAnonymousUri = Utils.isAnonymousUri(participants.get(0).getUri());

            // With no line on the row, a line is matched from the participant's number or URI. If
            // that also fails, the user gets the select-line hint.
            if(TextUtils.isEmpty(mLineId)){
                mLineId = LineUtils.getMatchingLine(mView.getContext(),
                        participants.get(0).getNumberOrUri(false));
            }
            if (!isAnonymousUri) {
                if(!TextUtils.isEmpty(mLineId)){
                    // The direct call gets the line through getParseRemoteUri, whereas the group
                    // call below gets mLineId unchanged.
                    mNavigator.navigateToCall((Utils.getParseRemoteUri(mLineId)),
                            participants.get(0).getNumberOrUri(false), false);
                } else {
                    onInfo(R.string.select_valid_lineId);
                }
            } else
                onInfo(R.string.call_to_private_number);


        } else if(participants.size() > 1) {

            if(TextUtils.isEmpty(mLineId)){
                mLineId = LineUtils.getMatchingLine(mView.getContext(),
                        participants.get(0).getNumberOrUri(false));
            } if(!TextUtils.isEmpty(mLineId)){
                // The group-call subject is the row's data id as text, falling back to the row id
                // when the data id is null or gives empty text.
                String subject =null;
                if(item.getDataId()!=null){
                    subject = item.getDataId().toString();
                }
                if(TextUtils.isEmpty(subject))
                    subject = String.valueOf(item.getId());
                int maxPerAdHocParticipants = DEFAULT_MAX_PARTICIPANTS_PER_AD_HOC;
                // The cap comes from device config and falls back to 10 when the config or its
                // Calling section is missing. For example, with a cap of 10 a row with 12
                // participants shows a toast formatted with 10 instead of calling.
                DeviceConfigObject dco = DeviceConfigParams.getInstance().getDeviceConfigObject();
                if(dco != null) {
                    DeviceConfigObject.Calling cR = dco.getCalling();
                    if (cR != null) {
                        maxPerAdHocParticipants = cR.getMaxPerAdHoc();
                    }
                }
                if(participants.size()<=maxPerAdHocParticipants)
                    mNavigator.navigateToGroupCall(subject, item.getParticipantList(true), mLineId , false);
                else {
                    String msg = UCCMainApp.getInstance().getApplicationContext().getResources().getString(R.string.group_call_max_participants_dialog_message, maxPerAdHocParticipants);
                    mView.showToastMessage(msg);
                }
            } else {
                onInfo(R.string.select_valid_lineId);
            }

        }
    }

    @Override
    public void onMessageClicked(int itemId, BaseListItem item) {
        FileLogUtils.d(TAG, "onMessageClicked(): position: " + itemId);
        FileLogUtils.d(TAG, "onMessageClicked() item="+item);
        if(item == null) return;
        List<Participant> participants = item.getParticipantList();
        if (participants.isEmpty()) return;

        mLineId = item.getLineId();
        if(TextUtils.isEmpty(mLineId)){
            mLineId = LineUtils.getMatchingLine(mView.getContext(),
                    participants.get(0).getNumberOrUri(false));
        }

        if(LineUtils.isDisabledCWL(mView.getContext(), mLineId)){
            FileLogUtils.d(TAG, "onMessageClicked() originating line "+ mLineId + " is a disabled CWL. Messaging not allowed");
            Utils.showErrorDialog(mView.getContext().getString(R.string.message_from_disabled_cwl), mView.getContext());
            return;
        }

        // Only a single-participant row can be treated as anonymous; group rows skip the check.
        boolean isAnonymousUri = participants.size()==1 ? Utils.isAnonymousUri(participants.get(0).getUri()) : false;
        String reportIssueUri = null;
        // Each nested config object is checked before the chain is read.
        DeviceConfigObject dco = DeviceConfigParams.getInstance().getDeviceConfigObject();
        if(dco != null && dco.getLoggerSupport() != null && dco.getLoggerSupport().getvCards() != null
                && dco.getLoggerSupport().getvCards().getVcard() != null
                && dco.getLoggerSupport().getvCards().getVcard().getTel() != null) {
            reportIssueUri = dco.getLoggerSupport().getvCards().getVcard().getTel().getUri();
        }

        // Checks run in a fixed order: anonymous recipient, then the configured report-issue
        // number, then mixed member types or a missing line, and only then navigation to messages.
        if(isAnonymousUri){
            onError(R.string.message_to_private_number);
        } else if(reportIssueUri != null && participants.size() == 1 && participants.get(0).getUri().contains(reportIssueUri)){
            /* Message to report issue number starts report an issue flow */
            mNavigator.navigateToFeedbackandSupport();
        } else {
            // Mixed participant member types and an unresolved line share one error message.
            if(Utils.isMixedMemberType(participants) || TextUtils.isEmpty(mLineId)) {
                onError(R.string.send_message_toast_member_type_error);
            } else {
                mNavigator.navigateToMessages(Utils.getParseRemoteUri(mLineId), participants);
            }
        }
    }

    @Override
    public void setSearchFilter(String searchFilter) {
        mSearchFilter = searchFilter;
    }

    @Override
    public String getSearchFilter() {
        return mSearchFilter;
    }

    @Override
    public CallLogContract.CallsFilter getCurrentFilter() {
        return mCurrentFilter;
    }

    @Override
    public void applyCallFilter(CallLogContract.CallsFilter callFilter, boolean isLoadMore) {
        /* Skip new filter if currently searching*/
        if(!TextUtils.isEmpty(mSearchFilter) && mCurrentFilter == callFilter) {
            FileLogUtils.d(TAG, "applyCallFilter(): aborting new load"+callFilter + " mSearchFilter:- "+ mSearchFilter );
            return;
        }
        FileLogUtils.d(TAG, "applyCallFilter(): "+callFilter+" ,isLoadMore : "+isLoadMore+" ,mView : "+mView+" ,mView Context: " + (mView != null ? mView.getContext():mView) + " ,mView Activity: " + (mView != null ? mView.getActivity():mView));
        // Cancels a previous task only if one is stored and not yet finished, then forgets it.
        if (mSubmit != null)
            if (!mSubmit.isDone()) {
                mSubmit.cancel(true);
                mSubmit = null;
            }

        // A null filter resets the presenter to RECENT.
        if(callFilter != null)
            mCurrentFilter = callFilter;
        else
            mCurrentFilter = CallLogContract.CallsFilter.RECENT;

        // The flag only ever turns on here. A fresh load issued while a load-more is pending
        // therefore keeps append mode until a result handler clears it.
        if (!mIsLoadMore) mIsLoadMore = isLoadMore;

        // A fresh load restarts the cursor at the current time. A load-more reuses the date of the
        // last row received, so it continues from where the previous page ended.
        if (!isLoadMore) mTimeStampOffset = new Date().getTime();

        // Without a view, the filter and cursor are still updated but no request is sent.
        if(mView != null) {
            Context mContext = mView.getContext();


            // Each filter maps to the data type that onLogsLoaded later compares against: ALL to
            // CALL_MEETING, RECENT to CALL_MEETING_VOICEMAIL and MISSED to CALL_LOG.
            switch (mCurrentFilter) {
                case ALL:
                    FileLogUtils.d(TAG, " applyMessageFilter() , load all logs");
                    mDataManager.getAllLogs(mContext, DataType.CALL_MEETING, mTimeStampOffset, PAGE_SIZE, mIsBlockedItem, this);
                    updateUnreadCount(DataType.CALL_LOG, DataType.MEETING_LOG);
                    break;

                case RECENT:
                    FileLogUtils.d(TAG, " applyMessageFilter() , load recent logs");
                    mDataManager.getAllLogs(mContext, DataType.CALL_MEETING_VOICEMAIL, mTimeStampOffset, PAGE_SIZE, mIsBlockedItem, this);
                    updateUnreadCount(DataType.CALL_LOG, DataType.MEETING_LOG);
                    break;

                case MISSED:
                    FileLogUtils.d(TAG, " applyMessageFilter() , load missed logs");
                    mDataManager.getMissedLogs(mContext, DataType.CALL_LOG, mTimeStampOffset, PAGE_SIZE, mIsBlockedItem, this);
                    updateUnreadCount(DataType.CALL_LOG, DataType.MEETING_LOG);
                    break;

                case VOICEMAIL:
                    FileLogUtils.d(TAG, " applyMessageFilter() , load voicemail logs");
                    mDataManager.getAll(mContext, DataType.VOICEMAIL, mTimeStampOffset, PAGE_SIZE, this, mIsBlockedItem);
                    updateUnreadCount(DataType.VOICEMAIL, null);
                    break;

                // The fallback loads the same set as ALL but leaves the unread count untouched.
                default:
                    FileLogUtils.d(TAG, " applyMessageFilter() , load all logs (default case)");
                    mDataManager.getAllLogs(mContext, DataType.CALL_MEETING, mTimeStampOffset, PAGE_SIZE, mIsBlockedItem, this);
                    break;
            }
        }
    }

    @Override
    public void onLoadMore(int lastVisiblePosition, int totalItem) {
        FileLogUtils.d(TAG, "onLoadMore(): lastPosition=" + lastVisiblePosition + ", currentPage="+totalItem);
        if (!mIsLoadMore  && recentDataSize >= PAGE_SIZE && TextUtils.isEmpty(mSearchFilter)) {
            FileLogUtils.d(TAG, "onLoadMore(): calling applyCallFilter(" + mCurrentFilter + ", true)");
            applyCallFilter(mCurrentFilter, true);
        } else if (mView != null) {
            FileLogUtils.d(TAG, "onLoadMore(): onLoadMoreComplete(mData)");
            mView.onLoadMoreComplete(null);
        }
    }

    @Override
    public void onContextMenuDelete(List<String> callLogIds, List<String> meetingLogIds, List<String> voicemailIds) {
        boolean isEmptyCallLogList = callLogIds == null || callLogIds.isEmpty(),
                isEmptyMeetingLogList = meetingLogIds == null || meetingLogIds.isEmpty(),
                isEmptyVoicemailList = voicemailIds == null || voicemailIds.isEmpty();

        if(!isEmptyCallLogList) {
            FileLogUtils.d(TAG," Bulk Call log delete request process");
            mDataManager.bulkDelete(mView.getContext(), DataType.CALL_LOG, callLogIds, this, false);
            FileLogUtils.d(TAG," Bulk Call log delete request processed");
        }

        if(!isEmptyMeetingLogList) {
            FileLogUtils.d(TAG," Bulk Meeting log delete request process");
            mDataManager.bulkDelete(mView.getContext(), DataType.MEETING_LOG, meetingLogIds, this, false);
            FileLogUtils.d(TAG," Bulk Meeting log delete request processed");
        }

        if(!isEmptyVoicemailList) {
            FileLogUtils.d(TAG," Bulk Voice Call log delete request process");
            mDataManager.bulkDelete(mView.getContext(), DataType.VOICEMAIL, voicemailIds, this, false);
            FileLogUtils.d(TAG," Bulk Voice Call log delete request processed");
        }
    }

    @Override
    public void onContextMenuMarkAsRead(List<String> callLogIds, List<String> meetingLogIds, List<String> voicemailIds) {
        FileLogUtils.d(TAG, "onContextMenuMarkAsRead()");
        boolean isEmptyCallLogList = callLogIds == null || callLogIds.isEmpty(),
                isEmptyMeetingLogList = meetingLogIds == null || meetingLogIds.isEmpty(),
                isEmptyVoicemailList = voicemailIds == null || voicemailIds.isEmpty();
        if(!isEmptyCallLogList) {
            if (callLogIds.size() > 1) {
                mDataManager.bulkMarkAsRead(mView.getContext(), DataType.CALL_LOG, callLogIds, BaseDataSource.DataSource.BOTH, this, false);
            } else {
                mDataManager.markAsRead(mView.getContext(), DataType.CALL_LOG, callLogIds.get(0), BaseDataSource.DataSource.BOTH, this);
            }
        }

        if(!isEmptyMeetingLogList) {
            if (meetingLogIds.size() > 1) {
                mDataManager.bulkMarkAsRead(mView.getContext(), DataType.MEETING_LOG, meetingLogIds, BaseDataSource.DataSource.BOTH, this, false);
            } else {
                mDataManager.markAsRead(mView.getContext(), DataType.MEETING_LOG, meetingLogIds.get(0), BaseDataSource.DataSource.BOTH, this);
            }
        }

        if(!isEmptyVoicemailList) {
            if (voicemailIds.size() > 1) {
                mDataManager.bulkMarkAsRead(mView.getContext(), DataType.VOICEMAIL, voicemailIds, BaseDataSource.DataSource.BOTH, this, false);
            } else {
                mDataManager.markAsRead(mView.getContext(), DataType.VOICEMAIL, voicemailIds.get(0), BaseDataSource.DataSource.BOTH, this);
            }
        }
    }

    @Override
    public void onLogsLoaded(List<BaseLogModel> logs, DataType datatype) {

        FileLogUtils.d(TAG, "onLogsLoaded(): count: " + logs.size()
                + " mIsLoadMore " + mIsLoadMore + " dataType: " + datatype
                + "mCurrentFilter: " + mCurrentFilter);

        // A result is used only when its type matches the type the current filter requests. For
        // example, a CALL_MEETING result that arrives after switching to MISSED is dropped.
        if ((mCurrentFilter == CallLogContract.CallsFilter.RECENT &&
                datatype == DataType.CALL_MEETING_VOICEMAIL) ||
                (mCurrentFilter == CallLogContract.CallsFilter.ALL &&
                        datatype == DataType.CALL_MEETING) ||
                (mCurrentFilter == CallLogContract.CallsFilter.MISSED &&
                        datatype == DataType.CALL_LOG) ||
                (mCurrentFilter == CallLogContract.CallsFilter.VOICEMAIL &&
                        datatype == DataType.VOICEMAIL)) {
            FileLogUtils.d(TAG, "onLogsLoaded(): Call Filter and DataType is same");
            mDataType = datatype;
            // Records the batch size so onLoadMore can tell whether more rows may exist.
            recentDataSize = logs.size();

            // A fresh load adopts the result list itself as mData; a load-more appends to mData,
            // creating it first if it is null.
            if (!mIsLoadMore) {
                mData = logs;
            } else {
                if (mData == null)
                    mData = new ArrayList<>();

                mData.addAll(logs);
            }

            if (!logs.isEmpty()) {
                // The last row's date becomes the cursor, so if the last row is dated T, the next
                // load-more passes T as its offset.
                BaseLogModel logModel = logs.get(logs.size() - 1);
                if (logModel != null) {
                    FileLogUtils.d(TAG, "onLogsLoaded(): mTimeStampOffset: " + mTimeStampOffset + ", newTimestampOffset: " + logModel.getDate());
                    mTimeStampOffset = logModel.getDate();
                }
            }

            // While search text is set, mData and the cursor are still updated but the view is
            // not. mIsLoadMore also stays set, because it is cleared only inside this block.
            if (mView != null && TextUtils.isEmpty(mSearchFilter)) {
                if (!mIsLoadMore) {
                    mView.setData(mData);
                    FileLogUtils.d(TAG, "onLogsLoaded(): setData");
                } else {
                    mIsLoadMore = false;
                    mView.onLoadMoreComplete(logs);
                    FileLogUtils.d(TAG, "onLogsLoaded(): onLoadMoreComplete(logs)");
                }
            }

        } else {
            FileLogUtils.d(TAG, "onLogsLoaded(): Call Filter and DataType is not same return ");
            return;
        }
    }

    /**
     * Voicemail results. Unlike onLogsLoaded(), there is no filter or search check here. setData()
     * is called only for a fresh load; a load-more batch is appended to mData, the flag is
     * cleared and the batch is passed to onLoadMoreComplete().
     */
    @Override
    public void onDataLoaded(@NonNull List messages) {

        FileLogUtils.d(TAG, "onDataLoaded(): count: " + messages.size());

        mDataType = DataType.VOICEMAIL;
        recentDataSize = messages.size();

        // As in onLogsLoaded, a fresh batch replaces mData and a load-more batch is appended.
        if (!mIsLoadMore) {
            mData = messages;
        } else {
            if (mData == null)
                mData = new ArrayList<>();

            mData.addAll(messages);
        }

        if (!messages.isEmpty()) {
            // The list is raw, so every element must be a BaseLogModel for this cast and the
            // cursor update to work.
            BaseLogModel logModel = (BaseLogModel) messages.get(messages.size() - 1);
            if (logModel != null) {
                FileLogUtils.d(TAG, "onDataLoaded(): mTimeStampOffset: " + mTimeStampOffset + ", newTimestampOffset: " + logModel.getDate());
                mTimeStampOffset = logModel.getDate();
            }
        }

        if (mView != null) {
            if (!mIsLoadMore) {
                mView.setData(mData);
            } else {
                mIsLoadMore = false;
                mView.onLoadMoreComplete(messages);
            }
        }

    }

    @Override
    public void onDataNotAvailable(@NonNull DataType dataType) {
        FileLogUtils.d(TAG, "onDataNotAvailable(), Data type: " + dataType
                + ", mIsLoadMore: " + mIsLoadMore + ", mDataType: " + mDataType);

        if (mView != null) {
            if (mDataType == null || mDataType != dataType) {
                mView.setData(null);
            }
            // A pending load-more is ended so the view stops its loading state.
            if (mIsLoadMore) {
                mIsLoadMore = false;
                FileLogUtils.d(TAG, "onDataNotAvailable(): onLoadMoreComplete(null)");
                mView.onLoadMoreComplete(null);

            }
            this.mDataType = dataType;
        }
    }

    @Override
    public void notifyDataSetChanged(@NonNull DataType dataType) {
        FileLogUtils.d(TAG, "notifyDataSetChanged(): data type: " + dataType.name() +
                " isPaused "+isPaused()+ "mCurrentFilter "+mCurrentFilter);
        // Message and conversation types are ignored because this list shows only call, meeting
        // and voicemail logs.
        if (dataType == DataType.MESSAGE || dataType == DataType.MESSAGE_PARTICIPANT
                || dataType == DataType.CONVERSATION_PARTICIPANT
                || dataType == DataType.CONVERSATION || dataType == DataType.ATTACHMENT) {
            FileLogUtils.d(TAG, "notifyDataSetChanged(): ignoring data files");
            return;
        }

        // While paused, the change is dropped; resume() reloads anyway.
        if(mCurrentFilter != null && !isPaused()) {
            FileLogUtils.d(TAG, "notifyDataSetChanged(): calling applyCallFilter(" + mCurrentFilter + ", false)");
            applyCallFilter(mCurrentFilter, false);
        }
    }

    @Override
    public void onDeleteSuccess(DataType dataType, int id) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): type: " + dataType + ", count: " + id);
        if(mView != null){
            Fragment logDetailsFragment = mView.getViewFragmentManager().findFragmentById(R.id.details);
            if(logDetailsFragment != null){
                mView.getViewFragmentManager().beginTransaction().remove(logDetailsFragment).commit();
            }
        }

    }

    @Override
    public void onDeleteFailed(DataType dataType) {
        FileLogUtils.d(TAG, "onDeleteFailed(): type: " + dataType);
    }

    @Override
    public void onDeleteSuccess(DataType dataType, List<String> ids) {

        FileLogUtils.d(TAG, "onDeleteSuccess(): " + ids);

        notifyDataSetChanged(dataType);
        if(mView != null && mView.getBulkDeleteCallBack()!= null){
            mView.getBulkDeleteCallBack().onDeleteSuccess(dataType, ids);
        }
    }

    @Override
    public void onDeleteFailed(DataType dataType, List<String> ids) {
        FileLogUtils.d(TAG, "onDeleteFailed(): " + ids);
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
        if (mView != null) {
            mView.onRefreshFinished();
        }
    }

    @Override
    public void onUpdateSuccess(DataType dataType, List<String> ids) {
        FileLogUtils.d(TAG, "onUpdateSuccess(): data type: " + dataType + ", updated list: " + ids);

        if (mView != null) {
            mView.onActionCompleted(ids != null && !ids.isEmpty());
        }
    }

    @Override
    public void onUpdateFailed(DataType dataType, List<String> ids) {
        FileLogUtils.d(TAG, "onUpdateFailed(): data type: " + dataType + ", failed list: " + ids);
        if (mView != null) {
            // Always reports false, as this is the failure callback.
            mView.onActionCompleted(false);
        }
    }

    @Override
    public void onUpdateSuccess(DataType dataType, int count) {
        FileLogUtils.d(TAG, "onUpdateSuccess(): data type: " + dataType + ", failed count: " + count);

        if (mView != null) {
            mView.onActionCompleted(count > 0);
        }
    }

    @Override
    public void onUpdateFailed(DataType dataType) {
        FileLogUtils.d(TAG, "onUpdateFailed(): data type: " + dataType);
        if (mView != null) {
            mView.onActionCompleted(false);
        }
    }

    @VisibleForTesting
    public void setData(List<BaseLogModel> messages) {
        mData = messages;
    }


    @VisibleForTesting
    public void setIsPaused(boolean paused){
        mIsPaused = paused;
    }

    private boolean isPaused() {
        return mIsPaused;
    }

    @VisibleForTesting
    long getTimeStampOffset() {
        return mTimeStampOffset;
    }

    @Override
    public CallLogContract.View getView() {
        return mView;
    }

    @Override
    public void setView(CallLogContract.View view) {
        mView = view;
    }
}

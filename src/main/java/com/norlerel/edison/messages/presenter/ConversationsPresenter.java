/*
 * Loads the user's conversations for the current filter through the DataManager, shapes each
 * result, and pushes it to the view, either as a full list or as an appended page. The presenter
 * passes itself as the callback for every DataManager request, so results come back through
 * onDataLoaded or onDataNotAvailable. Those callbacks clear the shared flags mIsDataLoading and
 * isLoadMore and move the timestamp cursor forward. Lifecycle calls decide when reloads happen:
 * resume registers data observers and replays a deferred reload, and pause unregisters them and
 * marks a reload as pending. Change notifications re-run the current filter through
 * notifyDataSetChanged. Context-menu actions, refresh and click handling hand work to the
 * DataManager or to the navigator.
 */
package com.norlerel.edison.messages.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.norlerel.edison.messages.contract.ConversationsContract;
import com.norlerel.edison.messages.contract.ConversationsContract.ConversationFilter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.BaseDataSource.DataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves as the load, delta-fetch, bulk-update, bulk-delete, update, delete and
 * observer callback, so every `this` passed to the DataManager lands in one of the methods below.
 */
public class ConversationsPresenter implements ConversationsContract.Presenter, LogDataSource.DeltaFetchCallback, BaseDataSource.DataObserverCallback, LogDataSource.BulkDeleteCallback, LogDataSource.BulkUpdateCallback, BaseDataSource.LoadCallback<Conversation>, BaseDataSource.UpdateCallback, BaseDataSource.DeleteCallback {

    private static final String TAG = "ConversationsPresenter";

    /**
     * Page size for paged requests. onLoadMore only asks for another page when the last batch held
     * exactly this many rows: a batch of 40 allows the next page, and a batch of 25 is treated as
     * the end.
     */
    public static final int PAGE_SIZE = 40;
    /**
     * Paging cursor. A full load sets it to the current time, each loaded batch sets it to the
     * date of its last conversation, and the paged applyMessageFilter overload receives it.
     */
    private long mTimeStampOffset;

    /**
     * Ad hoc meeting participant limit used by onCallClicked when the device config supplies no
     * calling section.
     */
    public static final int DEFAULT_MAX_PARTICIPANTS_PER_AD_HOC = 10;

    private ConversationsContract.View mView;
    private ConversationsContract.Navigator mNavigator;
    /**
     * applyMessageFilter maps a null filter to ALL, so this field stays non-null unless a test
     * setter assigns null.
     */
    private ConversationFilter mCurrentFilter = ConversationFilter.ALL;
    /**
     * Backing list for the view. Click handlers index it by adapter position. A full load replaces
     * it, a load-more appends to it, and onDataNotAvailable nulls it on a full load.
     */
    private List<Conversation> mData;
    /**
     * While this is non-empty, notifications and resume do not reload, load-more is refused, and
     * re-applying the same filter is ignored.
     */
    private String mSearchFilter;

    /**
     * Blocks overlapping requests. It is set before each request and cleared by onDataLoaded,
     * onDataNotAvailable and destroy.
     */
    private boolean mIsDataLoading = false;
    /**
     * Tells the result callbacks whether the batch should be appended instead of replacing the
     * list. Each result callback resets it to false.
     */
    private boolean isLoadMore;

    private boolean mIsPendingLoad; // Load on resume
    private boolean mIsPaused;      // Tracks the pause state
    /**
     * Size of the last batch as it arrived, counted before GROUP filtering removes entries.
     * onLoadMore compares it with PAGE_SIZE.
     */
    private int recentDataSize = 0; // Most recent data size

    private DataManager mDataManager;

    /**
     * Only wires the collaborators and registers with the navigator. Observers and data loading
     * start later, from resume and applyMessageFilter.
     */
    public ConversationsPresenter(ConversationsContract.View view,
                           ConversationsContract.Navigator navigator, @NonNull DataManager dataManager) {
        mView = view;
        mNavigator = navigator;
        if (mNavigator != null) {
            mNavigator.setPresenter(this);
        }
        mDataManager = dataManager;
    }

    /**
     * The test-only setters below put the presenter into a given state without running a real load
     * or lifecycle.
     */
    @VisibleForTesting
    void setIsDataLoading(boolean isLoading) {
        mIsDataLoading = isLoading;
    }

    @VisibleForTesting
    void setCurrentFilter(ConversationsContract.ConversationFilter mCurrentFilter) {
        this.mCurrentFilter = mCurrentFilter;
    }

    @VisibleForTesting
    void setData(List<Conversation> mData) {
        this.mData = mData;
    }

    @VisibleForTesting
    void setLoadMore(boolean loadMore) {
        this.isLoadMore = loadMore;
    }

    @VisibleForTesting
    void setIsPendingLoad(boolean pendingLoad) {
        this.mIsPendingLoad = pendingLoad;
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        // Only asks the view to build its controls. No load starts here, and resume reloads only
        // when a reload is pending, so the first list must be requested through
        // applyMessageFilter.
        if (null != mView) {
            mView.initializeControls();
        }
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
        setIsPaused(false);
        if (null != mView) {
            // Observers are registered only while a view is attached. Changes to conversations,
            // messages or participants then reach notifyDataSetChanged.
            mDataManager.registerDataObserver(UCCMainApp.getInstance(), DataType.CONVERSATION, this);
            mDataManager.registerDataObserver(UCCMainApp.getInstance(), DataType.MESSAGE, this);
            mDataManager.registerDataObserver(UCCMainApp.getInstance(), DataType.PARTICIPANT, this);

            // A reload deferred while paused is replayed only when no search is active. During a
            // search the pending flag stays set.
            if (TextUtils.isEmpty(mSearchFilter) && isPendingLoad()) {
                applyMessageFilter(mCurrentFilter);
            }

            // The tooltip is shown only when the stored preference allows it and system
            // notifications are disabled for the app.
            boolean status = PersistenceManager.getInstance().getShouldShowToolTip() && !NotificationMngr.getInstance().areNotificationsEnabled();

            mView.showNotificationsDisabledToolTip(status);
        }
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
        setIsPaused(true);
        // Pause always marks a reload as pending, so the next resume reloads the current filter
        // even if no data changed, as long as no search is active.
        setIsPendingLoad(true);

        mDataManager.unregisterDataObserver(UCCMainApp.getInstance(), DataType.CONVERSATION, this);
        mDataManager.unregisterDataObserver(UCCMainApp.getInstance(), DataType.MESSAGE, this);
        mDataManager.unregisterDataObserver(UCCMainApp.getInstance(), DataType.PARTICIPANT, this);
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        // After destroy, callbacks that arrive late skip every view update. Clearing the loading
        // flag lets a later setView plus applyMessageFilter start a fresh load.
        mView = null;
        mIsDataLoading = false;
        if (null != mNavigator) {
            mNavigator.destroy();
            mNavigator = null;
        }
    }

    @Override
    public void onError(int stringId) {
        if (null != mView) {
            // The string id is resolved through the view's context, so nothing is logged or shown
            // once the view is detached.
            String msg = mView.getContext().getString(stringId);
            FileLogUtils.e(TAG, "onError(): " + msg);
            mView.showToastMessage(msg);
        }
    }

    @Override
    public void onInfo(int stringId) {
        if (null != mView) {
            String msg = mView.getContext().getString(stringId);
            FileLogUtils.i(TAG, "onInfo(): " + msg);
            mView.showToastMessage(msg);
        }
    }

    @Override
    public void applyMessageFilter(ConversationFilter filter) {
        FileLogUtils.d(TAG, "applyMessageFilter(): " + filter + ", isDataLoading = " + mIsDataLoading);
        // Skips repeat requests during a search. With search "ann" and filter ALL and no pending
        // reload, applyMessageFilter(ALL) returns here, while applyMessageFilter(UNREAD) goes
        // ahead.
        if (!TextUtils.isEmpty(mSearchFilter) && mCurrentFilter == filter && !isPendingLoad()) {
            FileLogUtils.d(TAG, "applyCallFilter(): aborting new load" + filter + " , mSearchFilter:- " + mSearchFilter);
            return;
        }
        // The pending flag is cleared and the filter recorded even when the request below is
        // skipped because a load is in flight.
        setIsPendingLoad(false);
        if (filter == null) { // load all logs if filter is null
            mCurrentFilter = ConversationFilter.ALL;
        } else {
            mCurrentFilter = filter;
        }

        // While a load is in flight only the filter changes. No second request is sent, and the
        // in-flight result is shown as it is.
        if (!mIsDataLoading && null != mView) {
            // Falls back from the view context to the activity, then to the application context,
            // so a full load can still run while the view has no context.
            Context context = mView.getContext();
            if (context == null)
                context = mView.getActivity();

            if (context == null) {
                FileLogUtils.d(TAG, "+++++Using application context+++++");
                context = UCCMainApp.getInstance().getApplicationContext();
            }

            mIsDataLoading = true;
            isLoadMore = false;
            // Resets the cursor and marks the request as a full load. If the result turns out
            // empty, the cursor keeps this current time.
            mTimeStampOffset = new Date().getTime();
            switch (mCurrentFilter) {
                case UNREAD: {
                    FileLogUtils.d(TAG, " applyMessageFilter() , load unread logs");

                    if (DeviceConfigParams.getInstance().isLogging()) {
                        // Column entries and values pair by index, and each "?" takes the value at
                        // the same position. When DeviceConfigParams.isLogging() is true, a third
                        // pair limits is_support to 0 alongside uid and unread_count.
                        String[] columns = {ConversationEntity.getMappedAttribute("uid") + "=?", "unread_count > ?"
                                , ConversationEntity.getMappedAttribute("is_support") + "=?"};
                        String[] values = {Utils.getmUID(), "0", "0"};

                        mDataManager.get(context, DataType.CONVERSATION,
                                columns, values, false, this);
                    } else {
                        String[] columns = {ConversationEntity.getMappedAttribute("uid") + "=?", "unread_count > ?"};
                        String[] values = {Utils.getmUID(), "0"};

                        mDataManager.get(context, DataType.CONVERSATION,
                                columns, values, false, this);
                    }
                    break;
                }

                case GROUP: {
                    FileLogUtils.d(TAG, " applyMessageFilter() , load group logs");

                    if (DeviceConfigParams.getInstance().isLogging()) {
                        // Group query keeps type other than 0, is_deleted equal to 0, and a date
                        // entry whose placeholder value is the text "IS NOT NULL". In the
                        // isLogging() branch it also requires is_support equal to 0.
                        String[] columns = {ConversationEntity.getMappedAttribute("uid") + "=?", "type!=?", ConversationEntity.getMappedAttribute("is_deleted") + "=?",
                                ConversationEntity.getMappedAttribute("date") + " ?", ConversationEntity.getMappedAttribute("is_support") + "=?"};
                        String[] values = {Utils.getmUID(), String.valueOf(0), "0", "IS NOT NULL", "0"};

                        mDataManager.get(context, DataType.CONVERSATION,
                                columns, values, false, this);
                    } else {
                        String[] columns = {ConversationEntity.getMappedAttribute("uid") + "=?", "type!=?", ConversationEntity.getMappedAttribute("is_deleted") + "=?",
                                ConversationEntity.getMappedAttribute("date") + " ?"};
                        String[] values = {Utils.getmUID(), String.valueOf(0), "0", "IS NOT NULL"};
                        mDataManager.get(context, DataType.CONVERSATION,
                                columns, values, false, this);
                    }
                    break;
                }
                case SUPPORT: {
                    FileLogUtils.d(TAG, " applyMessageFilter() , load Support tickets logs");
                    // Support tickets are fetched by uid through a dedicated DataManager call
                    // instead of a column query. Results still arrive in onDataLoaded.
                    DataManager.getInstance().getSupportTicketsList(context, DataType.CONVERSATION, Utils.getmUID(), true, false, this,
                            false);
                    break;
                }
                default: {
                    FileLogUtils.d(TAG, " applyMessageFilter() , load all logs(default)");
                    // ALL loads every conversation unpaged. The cursor is set later from the last
                    // row.
                    mDataManager.getAll(context, DataType.CONVERSATION, false, this);
                    break;
                }
            }
        }
    }

    @Override
    public void applyMessageFilter(ConversationFilter filter, long mTimeStampOffset) {
        FileLogUtils.d(TAG, "applyMessageFilter(): " + filter + ", isDataLoading = " + mIsDataLoading + ", mTimeStampOffset = " + mTimeStampOffset);
        if (filter == null) { // load all logs if filter is null
            mCurrentFilter = ConversationFilter.ALL;
        } else {
            mCurrentFilter = filter;
        }

        if (!mIsDataLoading && null != mView && mView.getContext() != null) {

            mIsDataLoading = true;
            // Marks the request as a page, so onDataLoaded appends the batch and hands only the
            // new rows to onLoadMoreComplete.
            isLoadMore = true;
            switch (mCurrentFilter) {
                case UNREAD: {
                    FileLogUtils.d(TAG, " applyMessageFilter() , load unread logs, mTimeStampOffset : " + mTimeStampOffset);
                    // Paged UNREAD and GROUP queries filter only on unread_count or type, with
                    // PAGE_SIZE rows starting at the given timestamp offset.
                    mDataManager.get(mView.getContext(), DataType.CONVERSATION,
                            new String[]{"unread_count > ?"}, new String[]{"0"}, mTimeStampOffset, PAGE_SIZE, this, false);
                    break;
                }

                case GROUP: {
                    FileLogUtils.d(TAG, " applyMessageFilter() , load group logs, mTimeStampOffset : " + mTimeStampOffset);
                    mDataManager.get(mView.getContext(), DataType.CONVERSATION,
                            new String[]{"type!=?"}, new String[]{String.valueOf(0)}, mTimeStampOffset, PAGE_SIZE, this, false);
                    break;
                }
                case SUPPORT: {
                    FileLogUtils.d(TAG, " applyMessageFilter() , load unread logs, mTimeStampOffset : " + mTimeStampOffset);
                    // The support list takes neither the offset nor the page size, so this branch
                    // sends the same call as the unpaged variant.
                    DataManager.getInstance().getSupportTicketsList(mView.getContext(), DataType.CONVERSATION, Utils.getmUID(), true, false, this,
                            false);
                    break;
                }
                default: {
                    FileLogUtils.d(TAG, " applyMessageFilter() , load all logs(default), mTimeStampOffset : " + mTimeStampOffset);
                    mDataManager.getAll(mView.getContext(), DataType.CONVERSATION, mTimeStampOffset, PAGE_SIZE, this, false);
                    break;
                }
            }
        }
    }

    @Override
    public void onContextMenuDelete(@Nullable List<String> ids, boolean deleteInRemote) {
        FileLogUtils.d(TAG, "onContextMenuDelete(): " + ids);
        // Returns without action on null or empty ids, or when no view context is available.
        if ((ids == null || ids.isEmpty()) || null == mView || null == mView.getContext()) {
            return;
        }
        // Notifications for the chosen threads are cancelled before the delete request. The
        // outcome arrives in the list-based onDeleteSuccess or onDeleteFailed.
        NotificationMngr.getInstance().cancelAllThreadNotifications(ids);
        mDataManager.bulkDelete(mView.getContext(), DataType.CONVERSATION, ids, this, false);
    }

    @Override
    public void onContextMenuMarkAsRead(List<String> ids) {
        FileLogUtils.d(TAG, "onContextMenuMarkAsRead()");
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // Marks the conversations read at the REMOTE source. The update callbacks only log, so
        // this presenter starts no reload itself after the change.
        mDataManager.bulkMarkAsRead(mView.getContext(), DataType.CONVERSATION,
                ids, DataSource.REMOTE, this, false);
    }

    @Override
    public void onContextMenuMarkAsUnread(List<String> ids) {
        FileLogUtils.d(TAG, "onContextMenuMarkAsUnread()");
        if (ids == null || ids.isEmpty()) {
            return;
        }
        mDataManager.bulkMarkAsUnread(mView.getContext(), DataType.CONVERSATION,
                ids, DataSource.REMOTE, this, false);
    }

    @Override
    public void onContextMenuMarkAllAsRead() {
        FileLogUtils.d(TAG, "onContextMenuMarkAllAsRead()");

        if (null == mView) {
            return;
        }
        // The context is read on the calling thread before the worker starts, because destroy may
        // null mView while the worker is still running.
        final Context context = mView.getContext();
        // The callback-less get overloads return their list directly, so both queries and the
        // follow-up requests run on a new thread.
        new Thread(() -> {
            List messages = mDataManager.get(context, DataType.MESSAGE,
                    new String[]{"is_new"}, new String[]{"1"}, false);

            if (messages != null && !messages.isEmpty()) {
                // Collects ids only from entries that are Message instances. Other objects in the
                // raw list are skipped.
                List<String> ids = new ArrayList<>();
                for (Object msg : messages) {
                    if (msg instanceof Message) {
                        ids.add(String.valueOf(((Message) msg).getId()));
                    }
                }
                mDataManager.bulkMarkAsRead(context, DataType.MESSAGE,
                        ids, DataSource.REMOTE, this, false);
            }
            // This query runs whether or not the first one found new messages. Each matching
            // message is handled one by one below.
            List undisplayedMessages = mDataManager.get(context, DataType.MESSAGE,
                    new String[]{"status"}, new String[]{String.valueOf(5)}, false);

            if (undisplayedMessages != null) {
                for (Object msg : undisplayedMessages) {
                    if (msg instanceof Message) {
                        Message message = (Message) msg;

                        if (message.getType() == 3 || message.getType() == 4)
                            continue; // no displayed report for message types 3 and 4
                        // The originator's URI is passed as the friendly name, or null when the
                        // message has no originator.
                        String friendlyName = message.getOriginator() != null ? message.getOriginator().getUri() : null;
                        // One request bundle is posted to the SDK main queue per message, each
                        // with the same request code.
                        SDKManager.getInstance().postToMainQueue(
                                UCCIMServiceIntent.IMIntent.getSendIMDNStatusReqBundle(message.getImdnMessageId(),
                                        message.getResourceUrl(), "Displayed", message.getLineId(), friendlyName),
                                9945);
                    }
                }
            }

        }).start();
    }

    @Override
    public void onFabClicked() {
        FileLogUtils.d(TAG, "onFabClicked()");
        if (null != mNavigator) {
            mNavigator.navigateToMessageComposer();
        }
    }


    @Override
    public void onFabClicked(Intent intent) {
        FileLogUtils.d(TAG, "onFabClicked(), intent");
        if (null != mNavigator) {
            mNavigator.navigateToMessageComposer(intent);
        }
    }

    @Override
    public void onDialerClicked() {
        FileLogUtils.d(TAG, "onDialerClicked()");
        if (null != mNavigator) {
            mNavigator.navigateToDialerActivity();
        }
    }

    @Override
    public boolean onConversationClicked(int position) {
        // The position indexes mData directly, so it must be within the list's size or get throws.
        if (null != mData) {
            Conversation conversation = mData.get(position);
            if (conversation != null) {
                // Opening is refused when the pafHeader is not a valid email address and
                // Utils.isValidCwlDisabled reports it. The user sees an alert and the method
                // returns false.
                if (!NumberUtils.getInstance().isValidEmailAddress(conversation.getPafHeader()) && Utils.isValidCwlDisabled(conversation.getPafHeader())) {
                    FileLogUtils.d(TAG, "onConversationClicked(): cwl line : " + conversation.getPafHeader() + " disabled !");
                    if (null != this.mView) {
                        final String errMsg = this.mView.getContext().getString(R.string.message_from_disabled_cwl);
                        this.mView.showAlertDialog(errMsg);
                    }
                    return false;
                }
            }

            //Navigate to Message
            if (null != mNavigator) {
                mNavigator.navigateToMessages(conversation);
                // Returns true only when navigation was requested. A null mData or navigator
                // returns false.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onConversationClicked(int position, Intent intent) {
        if (null != mData) {
            // Unlike the single-argument overload, this path runs no disabled-line check before
            // navigating with the intent.
            Conversation conversation = mData.get(position);
            //Navigate to Message
            if (null != mNavigator) {
                mNavigator.navigateToMessages(conversation, intent);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onConversationClicked(long conversationId) {
        if (null != mNavigator) {
            mNavigator.navigateToMessages(conversationId);
        }
    }

    @Override
    public void onConversationClicked(long conversationId, Intent intent) {
        if (null != mNavigator) {
            mNavigator.navigateToMessages(conversationId, intent);
        }
    }

    @Override
    public boolean onCallClicked(int position) {
        // Network availability is checked first. Without it a toast is shown and false is returned
        // before any other check.
        if (!SDKManager.getInstance().isInternetAvailable()) {
            mView.showToastMessage(mView.getContext().getString(R.string.network_not_available_error));
            return false;
        }

        if (mNavigator == null) {
            return false;
        }
        if (mData == null) {
            return false;
        }

        Conversation conversation = mData.get(position);
        // A null entry counts as handled: true is returned and nothing else happens.
        if (conversation == null) {
            return true;
        }
        // A disabled originating line shows an error dialog and still returns true.
        if (LineUtils.isDisabledCWL(mView.getContext(),conversation.getPafHeader())) {
            FileLogUtils.d(TAG, "onCallClicked() originating line " + conversation.getPafHeader() + " is a disabled CWL. Calling not allowed");
            Utils.showErrorDialog(mView.getContext().getString(R.string.call_from_disabled_cwl), mView.getContext());
            return true;
        }
        String number = null;
        List<Participant> list = conversation.getParticipantList();
        // Choosing the callee: one participant means that participant. With two, it is the one
        // that is not the own line. If neither of the two is the own line, or there are three or
        // more, number stays null.
        int participantSize = list.size();
        // If there is only one participant then call to the only participant
        if (participantSize == 1) {
            number = list.get(0).getNumberOrUri(false);
        }
        // If there are two participant then call to the participant who is not own line
        else if (list.size() == 2) {
            if (list.get(0).isOwnLine()) {
                number = list.get(1).getNumberOrUri(false);
            } else if (list.get(1).isOwnLine()) {
                number = list.get(0).getNumberOrUri(false);
            }
        }
        // Without a single number to call, start an audio meeting if the ad hoc limit allows it

        if (!TextUtils.isEmpty(number)){
            // A single resolved number starts a direct call from the conversation's pafHeader
            // line.
            mNavigator.navigateToCall(conversation.getPafHeader(), number, false);
        }
        else {
            // The limit comes from the device config's calling section when present, otherwise
            // from DEFAULT_MAX_PARTICIPANTS_PER_AD_HOC. With a limit of 10, 8 participants start
            // an audio meeting and 12 show an alert that includes the limit. The count uses
            // getParticipantList(), while the meeting receives getParticipantList(true).
            DeviceConfigObject obj = DeviceConfigParams.getInstance().getDeviceConfigObject();
            DeviceConfigObject.Calling calling = null;
            if (obj != null) {
                calling = obj.getCalling();
            }
            int maxAdHocPerConf;
            if (calling != null) {
                maxAdHocPerConf = calling.getMaxPerAdHoc();
            } else {
                maxAdHocPerConf = DEFAULT_MAX_PARTICIPANTS_PER_AD_HOC;
            }

            if (participantSize <= maxAdHocPerConf) {
                mNavigator.navigateToMeeting("audio", conversation.getParticipantList(true), conversation.getConversationId(), conversation.getPafHeader());
            } else {
                Resources res = UCCMainApp.getInstance().getResources();
                String msg = res.getString(R.string.conversation_group_call_max_participants_dialog_message, maxAdHocPerConf);
                mView.showAlertDialog(msg);
            }
        }

        return true;
    }

    @Override
    public void deviceSettingsClicked() {
        if (null != mNavigator) {
            mNavigator.navigateToAppDetailsSettings();
        }
    }

    @Override
    public void onRefresh() {
        FileLogUtils.d(TAG, "onRefresh()");
        // Delta-fetches messages. Both completion callbacks only end the view's refresh indicator
        // and do not reload the list.
        mDataManager.deltaFetch(mView.getContext(), DataType.MESSAGE, this);
    }

    @Override
    public void onRefreshFinished() {
        if (null != mView) {
            FileLogUtils.d(TAG, "onRefreshFinished(): reload: " + isPendingLoad());
            // A pending reload here always loads ALL unpaged, whatever the current filter, and
            // then clears the pending flag.
            if (isPendingLoad()) {
                mDataManager.getAll(mView.getContext(), DataType.CONVERSATION, false, this);
                setIsPendingLoad(false);
            }
            mView.onRefreshFinished();
        }
    }

    @Override
    public void setSearchFilter(String filter) {
        FileLogUtils.d(TAG, "setSearchFilter(): filter = " + filter);
        // Only stores the text. No load runs, but the text changes how applyMessageFilter,
        // notifyDataSetChanged, resume and onLoadMore behave.
        mSearchFilter = filter;
    }

    @Override
    public void onLoadMore(int nextCursor, int pageSize) {
        // The arguments are ignored. A page is requested only when no load-more is already
        // flagged, the last batch was exactly PAGE_SIZE and no search is active. Otherwise the
        // view is told at once that loading finished with no rows.
        if (!isLoadMore && recentDataSize == PAGE_SIZE && TextUtils.isEmpty(mSearchFilter))
            applyMessageFilter(mCurrentFilter, mTimeStampOffset);
        else
            mView.onLoadMoreComplete(null);
    }

    @Override
    public void onDeltaFetchCompleted() {
        FileLogUtils.d(TAG, "onDeltaFetchCompleted()");
        if (null != mView) {
            mView.onRefreshFinished();
        }
    }

    @Override
    public void onDeltaFetchFailed() {
        FileLogUtils.d(TAG, "onDeltaFetchFailed()");
        if (null != mView) {
            mView.onRefreshFinished();
        }
    }

    @Override
    public void onDataLoaded(@NonNull List<Conversation> data) {
        // Recorded before GROUP filtering, so a full page of 40 with 5 rows removed still counts
        // as 40 and allows another page.
        recentDataSize = data.size();
        FileLogUtils.d(TAG, "onDataLoaded(): " + data.size());

        // For GROUP, entries with two or fewer participants are removed unless they are support
        // tickets. Entries with a null participant list are kept. The removal goes through the
        // iterator, so the incoming list must be mutable.
        if(mCurrentFilter == ConversationFilter.GROUP){
            for(Iterator<Conversation> iterator =  data.iterator(); iterator.hasNext();) {
                Conversation conversation = iterator.next();
                if(conversation.getParticipantList() != null && conversation.getParticipantList().size() <=2 && !conversation.isSupportTicket()){
                    iterator.remove();
                }
            }
        }
        Utils.downloadGroupIconFromUrl(data);
        mIsDataLoading = false;
        for(Conversation conversation : data){
            // Each conversation's participant list is replaced by the list
            // Utils.getPAFExcludedParticipantList builds from it and the conversation's pafHeader.
            List<Participant> drawParticipants = Utils.getPAFExcludedParticipantList(conversation.getParticipantList(), conversation.getPafHeader());
            conversation.setParticipantList(drawParticipants);
        }

        // A full load adopts the incoming list itself. A load-more appends to mData and creates it
        // first if a prior empty result nulled it.
        if(!isLoadMore){
             this.mData = data;
        } else {
            if (mData == null){
                mData = new ArrayList<>();
            }
            mData.addAll(data);
        }

        // The cursor moves to the date of the last row of this batch, after filtering. If that
        // row's date is 1000, the next page query uses offset 1000. An empty batch leaves the
        // cursor unchanged.
        if(!data.isEmpty()){
            Conversation mLastConversation = data.get(data.size()-1);
            if (mLastConversation != null) {
                mTimeStampOffset = mLastConversation.getDate();
            }
        }

        // A full load hands the whole list to the view, and a load-more hands over only the new
        // batch. A NullPointerException thrown in either path is logged, and isLoadMore is still
        // reset.
        try {
            if (null != mView) {
                if(!isLoadMore) {
                    updateLastMessage(mData);
                    mView.setData(mData);
                } else {
                    updateLastMessage(data);
                    mView.onLoadMoreComplete(data);
                }
            }
        } catch (NullPointerException exception) {
            FileLogUtils.e(TAG, "onDataLoaded()", exception);
        }
        isLoadMore = false;
    }

    /**
     * Rewrites last-message text in place on the given conversations. The loop stops as soon as
     * the view is detached, which can leave the rest unchanged.
     */
    private void updateLastMessage(List<Conversation> data) {
        if (data != null) {
            Iterator<Conversation> iterator = data.iterator();
            while (mView != null && iterator.hasNext()) {
                Conversation conversation = iterator.next();
                String lastMessage = conversation.getLastMessageText();

                if (lastMessage != null && mView.getContext() != null && !TextUtils.isEmpty(lastMessage)) {
                    // Replace the leading participant part with the participant's display name
                    if (lastMessage.contains("_#@&#_")) {
                        // The limit of -1 keeps empty parts, so index 1 exists whenever the marker
                        // is present. "X_#@&#_hello" splits into "X" and "hello", and "X" is
                        // replaced by the participant's display name when one is found. Text after
                        // a second marker is dropped.
                        String[] message = lastMessage.split("_#@&#_", -1);
                        String updatedMessage = Utils.getParticipantDisplayOrCName(mView.getContext(), conversation.getParticipantList(true), message[0]);
                        conversation.setLastMessageText((updatedMessage == null || TextUtils.isEmpty(updatedMessage) ? message[0] : updatedMessage) + message[1]);
                    }
                }
            }
        }
    }

    @Override
    public void onDataNotAvailable(DataType dataType) {
        FileLogUtils.d(TAG, "onDataNotAvailable(): " + dataType);
        // No data clears the list and any pending reload. An empty load-more page only ends the
        // load-more and keeps the list.
        setIsPendingLoad(false);
        if (!isLoadMore)
            mData = null;
        // Clearing the loading flag lets the next applyMessageFilter call send a request.
        mIsDataLoading = false;
        if (null != mView) {
            if(isLoadMore)
                mView.onLoadMoreComplete(null);
            else
                mView.setData(null);
        }
        isLoadMore = false;
    }

    @Override
    public void onDeleteSuccess(DataType dataType, List<String> ids) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): " + ((ids != null) ? ids.toString() : ""));
        notifyDataSetChanged(dataType);
        if (null != mView) {
            if (mView.getBulkDeleteCallBack() != null) {
                mView.getBulkDeleteCallBack().onDeleteSuccess(dataType, ids);
            }
        }
    }

    @Override
    public void onDeleteFailed(DataType dataType, List<String> ids) {
        FileLogUtils.d(TAG, "onDeleteFailed(): " + ((ids != null) ? ids.toString() : ""));
    }

    @Override
    public void onDeleteSuccess(DataType dataType, int count) {
        FileLogUtils.d(TAG, String.format(Locale.US, "onDeleteSuccess(): %s (%d)", dataType, count));
        notifyDataSetChanged(dataType);
    }

    @Override
    public void onDeleteFailed(DataType dataType) {
        FileLogUtils.d(TAG, "onDeleteFailed(): dataType=" + dataType);
    }

    @Override
    public void onUpdateSuccess(DataType dataType, List<String> ids) {
        // Update results are only logged. Any list refresh depends on observer notifications
        // reaching notifyDataSetChanged.
        FileLogUtils.d(TAG, "onUpdateSuccess(): data type: " + dataType.name() + ", updated list: " + ((ids != null) ? ids.toString() : ""));
    }

    @Override
    public void onUpdateFailed(DataType dataType, List<String> ids) {
        FileLogUtils.d(TAG, "onUpdateFailed(): data type: " + dataType.name() + ", failed list: " + ((ids != null) ? ids.toString() : ""));
    }

    @Override
    public void notifyDataSetChanged(DataType dataType) {
        // Only conversation-related data types are acted on. Any other type, or a detached view,
        // is ignored.
        if (null == mView ||
                (dataType != DataType.CONVERSATION &&
                        dataType != DataType.MESSAGE &&
                        dataType != DataType.PARTICIPANT &&
                        dataType != DataType.ATTACHMENT &&
                        dataType != DataType.CONVERSATION_PARTICIPANT && dataType != DataType.PERSONAL_NUMBER_BLOCKING)) {
            return;
        }

        // While paused the reload is deferred through the pending flag. While a search is active
        // nothing reloads and nothing is marked pending.
        if (!isPaused()) {
            FileLogUtils.d(TAG, "notifyDataSetChanged(): data type: " + dataType.name());
            if (mCurrentFilter != null && TextUtils.isEmpty(mSearchFilter)) {
                applyMessageFilter(mCurrentFilter);
            }
        } else {
            setIsPendingLoad(true);
        }
    }

    @Override
    public void onUpdateSuccess(DataType dataType, int count) {
        FileLogUtils.d(TAG, "Updated Successfully for data type: " + dataType.name() + " with count: " + count);
    }

    @Override
    public void onUpdateFailed(DataType dataType) {
        FileLogUtils.d(TAG, "Update failed for data type: " + dataType.name());
    }

    @VisibleForTesting
    void setIsPaused(boolean isPaused) {
        mIsPaused = isPaused;
    }

    private boolean isPaused() {
        return mIsPaused;
    }

    private boolean isPendingLoad() {
        return mIsPendingLoad;
    }

    @Override
    public ConversationsContract.View getView() {
        return mView;
    }

    @Override
    public void setView(ConversationsContract.View view) {
        // Only swaps the view reference. Observers are registered in resume, and no data is pushed
        // to the new view here.
        this.mView = view;
    }

    @Override
    public String getSearchFilter() {
        return mSearchFilter;
    }

    @Override
    public ConversationFilter getCurrentFilter() {
        return mCurrentFilter;
    }

    @Override
    public void onNewConversation(String id, String reason, long timestamp, String action, int status, String invitationId) {
    }
}

package com.norlerel.ucc.messages.presenter;
import android.content.ContentUris;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.norlerel.edison.feed.presenter.FeedPresenter;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.ChannelType;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.repository.BlockedDialogStatusRepository;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.messages.conversation.models.CapabilityModel;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.TelephonyUtils;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Presenter for a single conversation. It receives data source, IM SDK and media player callbacks
 * and posts view updates through mHandler when both mHandler and mView are set.
 */
public class MessagesPresenter implements MessagesContract.Presenter, ContactSearch.Listener,
        UCCSDKIMInteractor.Callback, BaseDataSource.GetCallback, LogDataSource.BulkDeleteCallback,
        BaseDataSource.InsertCallback, BaseDataSource.DataObserverCallback, BaseDataSource.UpdateCallback,
        BaseDataSource.LoadCallback<BaseModel>, BaseDataSource.DeleteCallback, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private boolean mIsSending;
    List<Message> mMessageList;
    private List<BaseModel> mData;
    private boolean mIsVMPilotNumber;
    MessagesContract.View mView;
    private MessagesContract.DetailsView mDetailsView;
    private MessagesContract.ParentView mParentView;
    private MessagesContract.Navigator mNavigator;
    Handler mHandler;
    Conversation mConversation;
    private boolean mMessageSendingStarted = false;
    private boolean mIsAddedParticipant = false;
    private boolean isIconUpdateRequested = false;
    private boolean mConversationReloaded = false;

    private boolean mIsPaused;

    private Map<String, String> mMapOfBlockedIds;

    /**
     * Lists of different sizes never match. Otherwise each entry of list1 must match some entry of
     * list2, by equal non-null min-match or by equal non-empty URI. Matching is not one-to-one, so
     * two list1 entries may match the same list2 entry.
     */
    private boolean areParticipantsSame(@NonNull List<Participant> list1, @NonNull List<Participant> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        for (Participant p1 : list1) {
            String minMatch1 = NumberUtils.getInstance().getMinMatch(p1.getUri());
            boolean found = false;
            for (Participant p2 : list2) {
                String minMatch2 = NumberUtils.getInstance().getMinMatch(p2.getUri());
                // A null min-match for p1 never matches by min-match, and an empty p1 URI never
                // matches by exact URI.
                if ((minMatch1 != null && minMatch1.equals(minMatch2)) ||
                        ((!TextUtils.isEmpty(p1.getUri())) && p1.getUri().equals(p2.getUri()))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }


    @Override
    public void onLoadMore() {
        getChannelData(true);
    }

    @Override
    public boolean isPaused() {
        return mIsPaused;
    }

    @Override
    public boolean isAnEmergencyNumber() {
        // Only the first participant is checked, so a group containing an emergency number is not
        // reported.
        if (mConversation != null &&
                mConversation.getParticipantList() != null &&
                mConversation.getParticipantList(true).size() >= 1 &&
                TelephonyUtils.isEmergencyCallingNumber(((Participant) mConversation.getParticipantList(true).get(0)).getUri())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setBlockedDialogStatus() {
        FileLogUtils.d("MessagesPresenter", "setBlockedDialogStatus(), Conversation id:" + mConversation.getConversationId());
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        if (userProfile != null) {
            // The row is keyed by user id, thread id and blocked state (1 or 0), so a dismissal is
            // recorded separately for the blocked and unblocked states. Without a user profile
            // nothing is stored.
            BlockedDialogStatusRepository.getInstance().insert(UCCMainApp.getInstance().getApplicationContext(),
                    new String[]{"uid", "conversation_thread_id", "type"},
                    new String[]{userProfile.mUID, String.valueOf(mConversation.getId()), String.valueOf(mConversation.isBlocked() ? 1 : 0)});
        }
    }

    @Override
    public boolean getBlockedDialogStatus() {
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        if (userProfile != null) {
            // Without a user profile this reports the dialog as not dismissed.
            return BlockedDialogStatusRepository.getInstance().hasDismissedDialog(UCCMainApp.getInstance().getApplicationContext(),
                    new String[]{"uid", "conversation_thread_id", "type"},
                    new String[]{userProfile.mUID, String.valueOf(mConversation.getId()), String.valueOf(mConversation.isBlocked() ? 1 : 0)});

        }

        return false;
    }

    @Override
    public Map<String, String> getBlockedIds() {
        return mMapOfBlockedIds;
    }

    @Override
    public void reArrangeParticipantsList(List<Participant> listInfo) {
        // Admins sort first; everyone else sorts by the min-match of name or URI, compared
        // ignoring case. Sorting happens in place on the caller's list.
        Collections.sort(listInfo, (o1, o2) -> {
            /*
             * Description: Sort the participant list based on name and put admin on the top
             * Note : Name comparison is case insensitive
             */

            if ("admin".equals(o1.getRole())) {
                return -1;
            } else if ("admin".equals(o2.getRole())) {
                return 1;
            }

            int comprasion = NumberUtils.getInstance().getMinMatch(o1.getNameOrUri(false)).compareToIgnoreCase(NumberUtils.getInstance().getMinMatch(o2.getNameOrUri(false)));

            // The comparison result is reduced to -1, 0 or 1.
            if (comprasion == 0) {
                return 0;
            } else if (comprasion > 0) {
                return 1;
            } else {
                return -1;
            }
        });
    }

    @Override
    public void imagePlaceHolderClicked() {
        FileLogUtils.d("MessagesPresenter", "imagePlaceHolderClicked()");

        // The group icon picker opens only for type 2 conversations with more than one
        // participant, and only while a details view is attached.
        if (mConversation.getType() == 2
                && mConversation.getParticipantList().size() > 1
                && mDetailsView != null) {
            String defaultGroupIconFileName = mConversation != null ? mConversation.getDefaultIconFileName() : null;
            mDetailsView.showGroupIconPicker(FileUtils.getThumbnailFolder(), defaultGroupIconFileName);
        }
    }

    @Override
    public void initiateGroupDetailsUpdateRequest(boolean isSubjectUpdateRequest, boolean isIconUpdateRequest, String iconFilePath, String groupTitle) {
        FileLogUtils.d("MessagesPresenter", "initiateGroupDetailsUpdateRequest(): isSubjectRequest: " + isSubjectUpdateRequest + " ,isIconUpdateRequest: "
                + isIconUpdateRequest + " ,iconFilePath: " + iconFilePath + " ,groupTitle: " + groupTitle);

        // The icon flag is stored before dispatch and stays set until
        // resetGroupUpdateRequestFlags(). When both title and icon are requested, only the title
        // update is sent here.
        this.isIconUpdateRequested = isIconUpdateRequest;
        if (isSubjectUpdateRequest && isIconUpdateRequest) {
            FileLogUtils.d("MessagesPresenter", "+++++Two requests requested, Sending group title update request first+++++");
            updateGroupName(groupTitle, true);

        } else if (isSubjectUpdateRequest) {
            FileLogUtils.d("MessagesPresenter", "+++++Updating only group title+++++");
            updateGroupName(groupTitle, true);

        } else if (isIconUpdateRequest && !TextUtils.isEmpty(iconFilePath)) {
            FileLogUtils.d("MessagesPresenter", "+++++Updating only group icon photo+++++");
            updateGroupIcon(iconFilePath);

        } else if (isIconUpdateRequest && TextUtils.isEmpty(iconFilePath)) {
            FileLogUtils.d("MessagesPresenter", "+++++Deleting group icon+++++");
            deleteGroupIcon();
        }
    }

    @Override
    public void resetGroupUpdateRequestFlags() {
        FileLogUtils.d("MessagesPresenter", "resetGroupUpdateRequestFlags()");
        this.isIconUpdateRequested = false;
    }

    @Override
    public boolean isVmPilotNumber() {
        return mIsVMPilotNumber;
    }

    @Override
    public void onRefresh() {
        final Conversation conversation = getConversation();

        if (conversation != null) {
            // A sync is queued only when the conversation has a folder resource URL.
            if (conversation.getFolderResourceUrl() != null) {
                SyncManager.getInstance().getSyncMessageListHandler().postToHandlerQueue(
                        conversation.getConversationId(),
                        conversation.getFolderResourceUrl(),
                        conversation.getPafHeader(),
                        SyncTypes.FULL_SYNC,
                        true);
            } else {
                FileLogUtils.w("MessagesPresenter","onRefresh() Can't sync. conversation.getFolderResourceUrl() == null. " + conversation);
            }
        }

        // The view is told the refresh finished right away, whether or not a sync was queued; the
        // sync result is not awaited.
        if (mView != null) {
            mView.onRefreshFinished();
        }
    }

    @Override
    public void navigateToCallDetails() {
        mNavigator.navigateToCallDetails(mConversation.getParticipantList(true), mConversation.isBlocked());
    }

    /**
     * Delete the conversation if it contains no remote thread
     */
    @Override
    public void onDeleteDraft() {
        final Conversation conversation = getConversation();
        // Only a conversation with no remote resource URL is deleted, and only from the local
        // source; one known to the server is kept.
        if (TextUtils.isEmpty(conversation.getResourceUrl())) {
            DataManager.getInstance().delete(
                    mView.getContext(),
                    DataType.CONVERSATION,
                    BaseDataSource.DataSource.LOCAL,
                    String.valueOf(conversation.getId()),
                    null);
        }
    }

    /**
     * Returns if the message should be saved as draft or not.
     */
    @Override
    public boolean shouldSaveDraft() {
        // Non-email conversations always save drafts. An email conversation with a remote resource
        // URL always saves. Otherwise every participant needs a capability check timestamp and a
        // positive capability status; an empty participant list still returns true.
        if (mConversation != null && mConversation.getChannelType() == ChannelType.EMAIL) {

            if (!TextUtils.isEmpty(mConversation.getResourceUrl())) {
                return true;
            }

            for (Participant participant : mConversation.getParticipantList()) {
                if (TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp())
                        || !participant.isCapabilityStatus()) {
                    FileLogUtils.d("MessagesPresenter", "shouldSaveDraft() 1-N OGC EMAIL : participant Uri=" + participant.getUri()
                            + ", CapabilityCheckTimeStamp=" + participant.getCapabilityCheckTimeStamp()
                            + ", CapabilityStatus=" + participant.isCapabilityStatus());
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean shouldDisplayBlockingDialog() {
        // && binds tighter than ||, so this reads as: the conversation is blocked, or it is type 0
        // with at least one participant and the first participant's URI is blocked.
        return (getConversation() != null &&
                (getConversation().isBlocked() ||
                        (getConversation().getType() == 0) &&
                        !getConversation().getParticipantList(true).isEmpty() &&
                        isBlocked(((Participant) getConversation().getParticipantList(true).get(0)).getUri())));
    }


    private boolean showSenderNames() {
        // Sender names are shown for conversation types 1 and 2.
        return (getConversationType() == 2 ||
                getConversationType() == 1);
    }

    @Override
    public void onDeleteSuccess(DataType dataType, List<String> ids) {
        FileLogUtils.d("MessagesPresenter", "onDeleteSuccess(): " + (ids != null ? ids.toString() : ""));
        if (mHandler != null && mView != null) {
            // A null or empty id list is reported as a failed action.
            mHandler.post(() -> mView.onActionCompleted(ids != null ? ids.size() > 0 : false));
        }
    }

    @Override
    public void onDeleteFailed(DataType dataType, List<String> ids) {
        FileLogUtils.d("MessagesPresenter", "onDeleteFailed(): " + (ids != null ? ids.toString() : ""));
        if (mHandler != null && mView != null) {
            mHandler.post(() -> mView.onActionCompleted(false));
        }
    }

    @Override
    public void onDeleteSuccess(DataType dataType, int totalDeletedRecordscount) {

        FileLogUtils.d("MessagesPresenter", "onDeleteSuccess(): type: " + dataType.name() + ", count: " + totalDeletedRecordscount);
        // The feed is forced to reload after a bulk delete, whether it succeeds or fails.
        FeedPresenter.setShouldForceReload(true);
        if (mHandler != null && mView != null) {
            mHandler.post(() -> mView.onActionCompleted(totalDeletedRecordscount > 0));
        }
    }

    @Override
    public void onDeleteFailed(DataType dataType) {
        FileLogUtils.d("MessagesPresenter", "onDeleteFailed(): type: " + dataType.name());
        FeedPresenter.setShouldForceReload(true);
        if (mHandler != null && mView != null) {
            mHandler.post(() -> mView.onActionCompleted(false));
        }
    }

    @Override
    public void onInsertSuccess(DataType dataType, BaseDataSource.DataSource dataSourceType, String requestId) {
        FileLogUtils.d("MessagesPresenter", "onInsertSuccess(): URI: " + requestId);

        // For a conversation insert, requestId is a content URI whose trailing segment is the new
        // row id. That id is copied into mConversation before any queued message is saved against
        // it.
        if (dataType == DataType.CONVERSATION) {
            if (!TextUtils.isEmpty(requestId)) {
                mConversation.setId(ContentUris.parseId(Uri.parse(requestId)));

                // The flag is cleared before saving, so the "conversation initiated" status
                // message is written once per added-participant request.
                if (mIsAddedParticipant) {
                    mIsAddedParticipant = false;
                    saveStatusMessageToDatabase(mView.getContext().getString(R.string.messages_new_conversation_initiated));
                }
            }

            // Messages queued while the conversation row did not exist are saved now. With none
            // queued, the conversation is reloaded by the id parsed from requestId.
            if (mMessageList != null && !mMessageList.isEmpty()) {
                saveMessagesToDatabase(null, mIsSending);

            } else {
                long conversationId = ContentUris.parseId(Uri.parse(requestId));
                DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION,
                        conversationId, mConversation != null && mConversation.isBlocked(), MessagesPresenter.this);
            }

        } else if (dataType == DataType.MESSAGE) {
            // An id above 0 means the message row exists, so the next queued message can be sent.
            // The list is reloaded either way.
            if (ContentUris.parseId(Uri.parse(requestId)) > 0) {
                sendFirstQueuedMessageAsync();
            }

            getChannelData(false);
        }
        FileLogUtils.i("MessagesPresenter", "onInsertSuccess(): finished");
    }

    @Override
    public void onInsertFailed(DataType dataType) {
        FileLogUtils.e("MessagesPresenter", "onInsertFailed(): data type: " + dataType.name());
        // Participant insert failures clear the sending flag but show no error.
        mMessageSendingStarted = false;
        if (dataType != DataType.PARTICIPANT) {
            onError(R.string.messages_error_send_failed_insert);
        }
    }

    @Override
    public void onUpdateSuccess(DataType dataType, int totalCountLog) {
        FileLogUtils.d("MessagesPresenter", "onUpdateSuccess(): data type: " + dataType + ", updated count: " + totalCountLog);
        if (dataType == DataType.CONVERSATION) {
            // While sending, or with nothing queued, the conversation is reloaded and
            // mConversationReloaded marks that this presenter asked for it. Otherwise the queued
            // messages are saved first.
            if (mIsSending || mMessageList == null || mMessageList.isEmpty()) {
                mConversationReloaded = true;
                DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                        DataType.CONVERSATION, mConversation.getId(), mConversation.isBlocked(), MessagesPresenter.this);
            } else {
                saveMessagesToDatabase(null, mIsSending);
            }
        } else if (dataType == DataType.MESSAGE) {
            sendFirstQueuedMessageAsync();

        } else if (dataType == DataType.ATTACHMENT) {
            // CopyOnWriteArrayList copies mData here, so later changes to mData do not reach the
            // list the view holds.
            mView.setData(new CopyOnWriteArrayList<>(mData));
        }
    }

    @Override
    public void onUpdateFailed(DataType dataType) {
        FileLogUtils.e("MessagesPresenter", "onUpdateFailed(): data type: " + dataType.name());
    }

    @Override
    public void notifyDataSetChanged(DataType dataType) {

        FileLogUtils.d("MessagesPresenter", "notifyDataSetChanged(): data type: " + (dataType != null ? dataType.name() : null));

        // Without a parent view attached, change notifications are ignored entirely.
        if (mParentView != null) {
            if (dataType == DataType.MESSAGE ||
                    dataType == DataType.CALL_LOG ||
                    dataType == DataType.VOICEMAIL) {
                getChannelData(false);
            }

            if (dataType == DataType.CONVERSATION && mConversation != null) {
                mConversationReloaded = true;
                DataManager.getInstance().get(
                        UCCMainApp.getInstance().getApplicationContext(),
                        DataType.CONVERSATION,
                        mConversation.getId(),
                        mConversation.isBlocked(),
                        this);
            }

            if (dataType == DataType.PARTICIPANT) {
                FileLogUtils.d("MessagesPresenter", "notifyDataSetChanged(): update participant details !");
                if (mView != null || mDetailsView != null || mParentView != null) {
                    if (mConversation != null) {
                        // This get has no callback and returns the conversation directly. It
                        // replaces mConversation before the group data and details view are
                        // refreshed.
                        Conversation conversation = (Conversation) DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                                DataType.CONVERSATION, mConversation.getId(), mConversation.isBlocked());

                        if (conversation != null) {
                            setConversation(conversation);
                            updateGroupData(mConversation);

                            if (mDetailsView != null) {
                                mDetailsView.setData(mConversation);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onGSOObjectUpdateStatusInd(long mThreadId) {
        FileLogUtils.d("MessagesPresenter", "onGSOObjectUpdateStatusInd() : threadid : " + mThreadId);

        // A thread id of 0 is ignored, and so is any thread other than the current conversation.
        if ((mThreadId != 0) && (mThreadId == mConversation.getId())) {
            mConversationReloaded = true;
            DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION, mConversation.getId(), mConversation.isBlocked(), MessagesPresenter.this);
        }
    }

    @Override
    public void OnGetChatSessionInfoCnf(String sessionId, String sessionInfoResUrl, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnGetChatSessionInfoCnf(): sessionId: " + sessionId + ", resource URL: " + sessionInfoResUrl + ", status: " + status);
    }

    @Override
    public void OnGetChatSessionInfoInd(String sessionId, String messageId, String sessionInfoResponse) {
        FileLogUtils.d("MessagesPresenter", "OnGetChatSessionInfoInd(): sessionId: " + sessionId + ", status: " + messageId);
    }

    @Override
    public void OnSetupChatReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnSetupChatReqCnf(): sessionId: " + sessionId + ", status: " + status);
    }

    @Override
    public void OnStartGroupChatReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnStartGroupChatReqCnf(): sessionId: " + sessionId + ", status: " + status);
    }

    @Override
    public void OnStartOpenGroupChatReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnStartOpenGroupChatReqCnf(): sessionId: " + sessionId + ", status: " + status);
    }

    @Override
    public void OnSendChatReqCnf(String sessionId, String messageId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnSendChatReqCnf(): sessionId: " + sessionId + ", status: " + status);
        // The next queued message is sent whether or not this send succeeded.
        sendFirstQueuedMessageAsync();
    }

    @Override
    public void OnSendChatReadStatReqCnf(String sessionId, String messageId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnSendChatReadStatReqCnf(): sessionId: " + sessionId + ", message ID: " + messageId + ", status: " + status);
        // The message is looked up by its IMDN id, and only the first match is marked read. This
        // runs whatever the status is.
        List messageList = DataManager.getInstance().get(UCCMainApp.getInstance(), DataType.MESSAGE,
                new String[]{"imdn_message_id"}, new String[]{String.valueOf(messageId)},
                false);

        if ((messageList != null) && (messageList.size() > 0)) {
            DataManager.getInstance().markAsRead(UCCMainApp.getInstance(), DataType.MESSAGE,
                    String.valueOf(((Message) messageList.get(0)).getId()), BaseDataSource.DataSource.LOCAL, null);
        }
    }

    @Override
    public void OnEndChatReqCnf(String sessionid, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnEndChatReqCnf(): sessionId: " + sessionid + ", status: " + status);
    }

    @Override
    public void OnSendLocationReqCnf(String sessionId, String messageId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnSendLocationReqCnf(): sessionId: " + sessionId + ", message ID: " + messageId + ", status: " + status);
        // As with chat messages, the queue advances regardless of status.
        sendFirstQueuedMessageAsync();
    }

    @Override
    public void OnGetCapabilitiesReqCnf(List<Participant> participants, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnGetCapabilitiesReqCnf(): participants: " + participants + ", status: " + status);

        // The composer is updated on success and on failure; only a failure changes the
        // conversation type.
        if (status == false) {
            if (mParentView != null) {
                mParentView.dismissProgressDialog();
            }
            // On failure, fall back to a conversation type derived from the participant count
            if ((mConversation.getParticipantList() != null) && (mConversation.getParticipantList().size() > 1)) {
                mConversation.setType(1);
            } else {
                mConversation.setType(0);
            }
        }

        if (mView != null) {
            FileLogUtils.d("MessagesPresenter", "In OnGetCapabilitiesReqCnf(), calling MessagesFragment.updateMessageComposer");
            mView.updateMessageComposer(mConversation.isActive(), false, true);
        }
    }

    @Override
    public void OnCapabilitiesStatus(long threadId, String conversationId, boolean status, int conversationType, List<Participant> participants,
                                     boolean shouldAddParticipants, List<CapabilityModel> capabilityModelList) {
        FileLogUtils.d("MessagesPresenter", "OnCapabilitiesStatus(): thread ID: " + threadId + ", conversation type: " + conversationType
                + ", status: " + conversationId + ", forAddParticipant: " + shouldAddParticipants + ", capabilities: " + status);
        if (mParentView != null) {
            mParentView.dismissProgressDialog();
        }

        // A thread id of 0 or less means no thread exists yet, so the capabilities belong to a new
        // conversation. With an existing thread, the result is acted on only for an
        // add-participant check, and is otherwise ignored.
        if (threadId <= 0) {
            processParticipantCapabilities(conversationId, capabilityModelList);

        } else if (shouldAddParticipants) {
            processAddParticipantCapabilities(conversationId, status, participants, capabilityModelList);
        }
    }


}

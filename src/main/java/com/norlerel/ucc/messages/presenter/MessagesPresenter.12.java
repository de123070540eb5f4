package com.norlerel.ucc.messages.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * This presenter is the callback target for IM interactor events, data source results and media
 * playback. Most IM callbacks change the conversation only when the thread ID is nonzero and
 * equals the loaded conversation's ID.
 */
public class MessagesPresenter implements
        MessagesContract.Presenter,
        ContactSearch.Listener,
        UCCSDKIMInteractor.Callback,
        BaseDataSource.GetCallback,
        LogDataSource.BulkDeleteCallback,
        BaseDataSource.InsertCallback,
        BaseDataSource.DataObserverCallback,
        BaseDataSource.UpdateCallback,
        BaseDataSource.LoadCallback<BaseModel>,
        BaseDataSource.DeleteCallback,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    /**
     * This is the conversation currently shown. It can be null, which is why most handlers check
     * it before use.
     */
    Conversation mConversation;
    MessagesContract.View mView;
    private boolean mIsAddedParticipant = false;
    private boolean mRejoinInProgress = false;
    private boolean mConversationReloaded = false;
    private MessagesContract.ParentView mParentView;
    private MessagesContract.DetailsView mDetailsView;
    private MessagesContract.ParticipantView mParticipantView;

    /**
     * This turns the current conversation into a new group conversation by merging the given
     * participants into it and resetting its identity.
     */
    private void extendToCGCRequest(int type, List<Participant> participantList) {
        FileLogUtils.d("MessagesPresenter", "extendToCGCRequest() conversationType=" + type + ", participantList=" + participantList);
        mConversation.setType(type);
        FileLogUtils.d("MessagesPresenter", "OnCapabilitiesStatus(): extending to CGC !");
        List<Participant> participants = mConversation.getParticipantList();
        for (Participant participant : participantList) {
            // Participants already in the conversation are skipped so that repeating the request
            // adds no duplicates.
            if (isParticipantAdded(participant)) {
                continue;
            }
            String minMatch = NumberUtils.getInstance().getMinMatch(mConversation.getPafHeader());
            // Objects.equals treats two nulls as equal, so a participant with no min-match is
            // marked as own line when the PAF header also yields none.
            if (Objects.equals(participant.getMinMatch(), minMatch)) {
                participant.setOwnLine(true);
            }

            // add to the req participants
            participants.add(participant);
        }
        // The list from getParticipantList is changed in place and then set back, so the same list
        // object is kept.
        mConversation.setParticipantList(participants);
        // reset few fields
        mConversation.setId(0L);
        // One UUID is used for both the conversation ID and the contribution ID, so the two stay
        // equal until a later status callback replaces the conversation ID.
        String uuid = UUID.randomUUID().toString();
        mConversation.setConversationId(uuid);
        mConversation.setContributionId(uuid);
        // The type passed in at 56 is overwritten here: 0 when the merged participant list is
        // empty, 1 otherwise.
        int conversationType = participants.isEmpty() ? 0 : 1;
        mConversation.setType(conversationType);
        mConversation.setSessionId(null);
        mConversation.setUid(getUserProfile().mUID);
        mConversation.setActive(true);
        mConversation.setResourceUrl(null);
        mConversation.setDate(System.currentTimeMillis());
        // This records that participants were added through an extension to a group chat.
        mIsAddedParticipant = true;
    }

    /**
     * This joins participant URIs with commas and no spaces. Email addresses lose parentheses and
     * whitespace but keep hyphens; other URIs also lose hyphens. For example, "(555) 123-4567"
     * becomes "5551234567". An empty list gives "".
     */
    private static String getParticipantListInString(List<Participant> participantList) {
        StringBuilder sb = new StringBuilder();
        int iterator = 0;
        for (Participant participant : participantList) {
            String participantNumber = participant.getUri();
            if (Utils.Number.isEmailAddress(participantNumber)) {
                participantNumber = participantNumber.replaceAll("[()\\s]", "").trim();
            } else {
                participantNumber = participantNumber.replaceAll("[()\\-\\s]", "").trim();
            }
            // A comma goes before every entry but the first, so the result reads "a,b,c" with no
            // leading or trailing comma.
            String mbSeparator = iterator > 0 ? "," : "";
            sb.append(mbSeparator + participantNumber);
            iterator++;
        }
        return sb.toString();
    }

    @Override
    public void OnExtendToOGCReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnExtendToOGCReqCnf(): session ID: " + sessionId + ", status: " + status);
    }

    @Override
    public void OnRejoinOGCReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnRejoinOGCReqCnf(): session ID: " + sessionId + ", status: " + status);
    }


    @Override
    public void OnLeaveParticipantsFromChatSessionReqCnf(String sessionId, String messageId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnLeaveParticipantsFromChatSessionReqCnf(): session ID: " + sessionId + ", message ID: " + messageId + ", status: " + status);
        // Only a failure reaches the user; success is just logged.
        if (!status) {
            if (mView != null)
                mView.showToastMessage(R.string.leave_conversation_failed);
        }
    }

    @Override
    public void OnLeaveParticipantsFromChatSessionInd(String sessionId, String messageId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnLeaveParticipantsFromChatSessionReqCnf(): session ID: " + sessionId + ", message ID: " + messageId + ", status: " + status);
        // A successful leave makes the conversation inactive and disables the composer. A failure
        // only shows a toast.
        if (status) {
            mConversation.setActive(false);
            if (mView != null) {
                mView.disableMessageComposer(true);
                mView.disableNoMoreConversationView(false);
            }

        } else {
            if (mView != null)
                mView.showToastMessage(R.string.leave_conversation_failed);
        }
    }

    @Override
    public void OnRejoinOGCStatus(long threadId, String sessionId, String result) {
        FileLogUtils.d("MessagesPresenter", "OnRejoinOGCStatus(): thread ID: " + threadId + "session ID: " + sessionId + ", status: " + result);

        // The rejoin flag is cleared before any check, so a callback with no conversation, a
        // non-ok result or another thread still ends the rejoin.
        mRejoinInProgress = false;

        if (mConversation == null) {
            FileLogUtils.e("MessagesPresenter", "OnRejoinOGCStatus(): ERROR: conversation is null, view is " + mView);
            return;
        }

        // Only the exact string "ok" counts as success. Any other value leaves the conversation
        // unchanged.
        if (result.equals("ok")) {
            // check thread ID
            if (threadId != 0 && threadId == mConversation.getId()) {
                mConversation.setSessionId(sessionId);
                mConversation.setActive(true);
                if (mView != null) {
                    FileLogUtils.d("MessagesPresenter", "In OnRejoinOGCStatus(), calling MessagesFragment.updateMessageComposer");
                    mView.updateMessageComposer(mConversation.isActive(), false, true);
                    // A support ticket keeps the composer disabled unless logging is on in the
                    // device config. Both branches pass true for the no-more-conversation view.
                    if (mConversation.isSupportTicket() && !DeviceConfigParams.getInstance().isLogging()) {
                        mView.disableMessageComposer(true);
                        mView.disableNoMoreConversationView(true);
                    } else {
                        mView.disableMessageComposer(false);
                        mView.disableNoMoreConversationView(true);
                    }
                }
            }
        }
    }

    @Override
    public void OnChangeSessionIdStatus(String oldSessionId, String newSessionId, String conversationId) {
        FileLogUtils.d("MessagesPresenter", "OnChangeSessionIdStatus(): old session ID: " + oldSessionId + ", new session ID: " + newSessionId + ", conversation ID: " + conversationId);
        // Unlike the other session handlers, this has no thread ID check and updates whichever
        // conversation is loaded.
        mConversation.setSessionId(newSessionId);
        mConversation.setConversationId(conversationId);
    }

    @Override
    public void OnSetupChatStatus(String sessionId, String conversationId, long threadId, String status) {
        FileLogUtils.d("MessagesPresenter", "OnSetupChatStatus(): session ID: " + sessionId + ", thread ID: " + threadId + ", conversation ID: " + conversationId + ", status: " + status);

        if (mConversation != null) {
            // check thread ID
            if (threadId != 0 && threadId == mConversation.getId()) {
                // remember conversation and session IDs
                mConversation.setSessionId(sessionId);
                mConversation.setConversationId(conversationId);
            }
        }
    }

    @Override
    public void OnStartGroupChatStatus(long threadId, String conversationId, String sessionId, String status) {
        FileLogUtils.d("MessagesPresenter", "OnStartGroupChatStatus(): thread ID: " + threadId + ", conversation ID: " + conversationId + ", session ID: " + sessionId + ", status: " + status);

        // check thread ID
        if (threadId != 0 && threadId == mConversation.getId()) {
            // Empty or null IDs never overwrite the stored ones here, unlike OnSetupChatStatus,
            // which stores whatever it is given.
            if (!TextUtils.isEmpty(sessionId)) {
                // remember session ID
                mConversation.setSessionId(sessionId);
            }

            if (!TextUtils.isEmpty(conversationId)) {
                // remember conversation ID
                mConversation.setConversationId(conversationId);
            }
        }
    }

    @Override
    public void OnStartOpenGroupChatStatus(long threadId, String conversationId, String sessionId, String updatedSessionId, String status) {
        FileLogUtils.d("MessagesPresenter", "OnStartOpenGroupChatStatus(): thread ID: " + threadId + ", conversation ID: " + conversationId + ", session ID: " + sessionId + ", updated session ID: " + updatedSessionId + ", status; " + status);
        if (mConversation == null) {
            FileLogUtils.e("MessagesPresenter", "OnStartOpenGroupChatStatus() ERROR: mConversation == null");
            return;
        }

        // check thread ID
        if (threadId != 0 && threadId == mConversation.getId()) {
            // remember session ID
            mConversation.setSessionId(updatedSessionId);
            // remember conversation ID
            mConversation.setConversationId(conversationId);
        }
    }

    @Override
    public void OnSendIsTypingReqInd(String sessionId, String remoteUri) {
        FileLogUtils.d("MessagesPresenter", "OnSendIsTypingReqInd(): remote URI: " + remoteUri + ", session ID: " + sessionId);

        if (mConversation == null) {
            FileLogUtils.d("MessagesPresenter", "OnSendIsTypingReqInd(): mConversation : " + mConversation);
            return;
        }

        // Typing is shown only when the part before the first ':' matches in both session IDs. For
        // example, "abc:1" and "abc:2" both give "abc" and match. A null or unparsable ID gives
        // "", so two such IDs also match.
        List<String> parsedIncmmingSessionId = Utils.tokenizeString(sessionId, ":");
        int sizeOfinParsedIncmmingSessionId = (parsedIncmmingSessionId != null) ? parsedIncmmingSessionId.size() : 0;
        String incomingCacheKey = "";
        if (sizeOfinParsedIncmmingSessionId > 0) {
            incomingCacheKey = parsedIncmmingSessionId.get(0);
        }

        List<String> parsedClickedSessionId = Utils.tokenizeString(mConversation.getSessionId(), ":");
        int sizeOfParsedClickedSessionId = (parsedClickedSessionId != null) ? parsedClickedSessionId.size() : 0;
        String clickedCacheKey = "";

        if (sizeOfParsedClickedSessionId > 0) {
            clickedCacheKey = parsedClickedSessionId.get(0);
        }

        // find particpant
        Participant participant = mConversation.getParticipantByUri(remoteUri);

        // show typing indication message
        if (incomingCacheKey.equals(clickedCacheKey) && participant != null) {
            if (mView != null)
                mView.onParticipantIsTyping(participant.getNameOrUri(true));
        }
    }

    @Override
    public void OnSendChatNotification(String sessionId, String messageId, String imdnId, String status) {
        FileLogUtils.d("MessagesPresenter", "OnSendChatNotification(): session ID: " + sessionId + ", message ID: " + messageId + ", IMDN ID: " + imdnId + ", status: " + status);
    }

    @Override
    public void OnRecvChatNotification(String sessionId, String ownUri, String pafHeader, String conversationId, long threadId) {
        FileLogUtils.d("MessagesPresenter", "OnRecvChatNotification(): session ID: " + sessionId + ", thread ID: " + threadId + ", uri: " + ownUri + ", line ID: " + pafHeader + ", conversation ID: " + conversationId);
        if (mConversation == null) {
            FileLogUtils.e("MessagesPresenter", "OnRecvChatNotification() ERROR: mConversation == null");
            return;
        }

        // check thread ID before updating
        if (threadId != 0 && threadId == mConversation.getId()) {
            // remember session and conversation ID
            mConversation.setSessionId(sessionId);
            mConversation.setConversationId(conversationId);
            // Unlike the other notification handlers, this one also refreshes the PAF header.
            mConversation.setPafHeader(pafHeader);
        }
    }

    @Override
    public void OnGroupChatReceived(String sessionId, ArrayList<String> mParticipantArrayList, String conversationId, long threadId) {
        FileLogUtils.d("MessagesPresenter", "OnGroupChatReceived(): thread ID: " + threadId + ", conversation ID: " + conversationId + ", session ID: " + sessionId + ", participants: " + mParticipantArrayList);
    }

    @Override
    public void OnOpenGroupChatReceived(String sessionId, String mParticipantArrayList, String conversationId, long threadId) {
        FileLogUtils.d("MessagesPresenter", "OnGroupChatReceived(): thread ID: " + threadId + ", conversation ID: " + conversationId + ", session ID: " + sessionId + ", participants: " + mParticipantArrayList);
        if (mConversation == null) {
            FileLogUtils.e("MessagesPresenter", "OnOpenGroupChatReceived() ERROR: mConversation == null");
            return;
        }

        // check thread ID before updating
        if (threadId != 0 && threadId == mConversation.getId()) {
            // remember session and conversation ID
            mConversation.setSessionId(sessionId);
            mConversation.setConversationId(conversationId);
        }
    }

    @Override
    public void OnOpenGroupChatNotification(String sessionId, String mParticipantList, String conversationId, long threadId) {
        FileLogUtils.d("MessagesPresenter", "OnOpenGroupChatNotification(): thread ID: " + threadId + ", conversation ID: " + conversationId + ", session ID: " + sessionId + ", participants: " + mParticipantList);
        if (mConversation == null) {
            FileLogUtils.e("MessagesPresenter", "OnOpenGroupChatNotification() ERROR: mConversation == null");
            return;
        }

        // check thread ID before updating
        if (threadId != 0 && threadId == mConversation.getId()) {
            // remember session and conversation ID
            mConversation.setSessionId(sessionId);
            mConversation.setConversationId(conversationId);
            // The reload flag is cleared before the conversation is fetched again. The result
            // comes back to this presenter through GetCallback.
            mConversationReloaded = false;
            DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION,
                    mConversation.getId(), mConversation.isBlocked(), this);
        }
    }

    @Override
    public void onOpenGroupReceievdNotification(String sessionId) {
        FileLogUtils.d("MessagesPresenter", "onOpenGroupReceievdNotification(): session ID: " + sessionId);
    }

    @Override
    public void OnAddParticipantsToChatReqCnf(String sessionId, String mParticipantList, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnAddParticipantsToChatReqCnf(): session ID: " + sessionId + ", participants: " + mParticipantList + ", status: " + status);
        if (mParentView != null) {
            // The dialog is dismissed here only on failure. On success it stays open until
            // onAddParticipantStatus closes it.
            if (!status) {
                mParentView.dismissProgressDialog();
            }
        }
    }

    @Override
    public void onAddParticipantStatus(String participant, long threadId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "onAddParticipantStatus(): thread ID: " + threadId + ", participant: " + participant + ", status: " + status);
        // On success the conversation is fetched again, so the participant list matches what is
        // stored.
        if (status) {
            if (mParticipantView != null) {
                mParticipantView.showLoadingSpinner(mParticipantView.getActivity().getString(R.string.please_wait));
                // new Handler() binds to the calling thread's Looper, so this callback must arrive
                // on a thread that has one. The spinner is dismissed after 3000 ms.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mParticipantView.dismissLoadingSpinner();
                        // The runnable has already run here. This only drops any copy of it that
                        // is still queued.
                        handler.removeCallbacks(this);
                    }
                }, 3000);
            }

            // reload the conversation so the participant list is refreshed from the DB
            DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                    DataType.CONVERSATION, mConversation.getId(),
                    mConversation.isBlocked(),
                    this);
        } else {
            onError(R.string.messages_toast_error_failed_to_addparticipant);
        }
        FileLogUtils.d("MessagesPresenter", "onAddParticipantStatus(): mParentView: " + mParentView);
        // The progress dialog is dismissed whether adding the participant succeeded or failed.
        if (mParentView != null) {
            mParentView.dismissProgressDialog();
        }
    }

    @Override
    public void OnRecvChatDataNotification(long threadId, String fromUri, String sessionId, String messageId, String message, String pafHeader, long date) {
        FileLogUtils.d("MessagesPresenter", "OnRecvChatDataNotification(): thread ID: " + threadId + ", session ID: " + sessionId + ", messageId ID: " + messageId + ", message: " + message + ", PAF header: " + pafHeader);
        // When the message view is active for this thread, a read status is sent only if the
        // thread also matches the loaded conversation. In every other case a system notification
        // is posted instead.
        if (UCCMainApp.getInstance().isMessageViewActive(threadId) && mView != null) {
            // check thread ID
            if (threadId != 0 && threadId == mConversation.getId()) {
                // send read status
                getmInteractor().sendIMReadStatusReq(threadId, messageId, Utils.getParseRemoteUri(fromUri));
            }
        } else {
            // The activity context is used when one is attached. Otherwise the application context
            // is used.
            Context context = mParentView != null && mParentView.getActivity() != null ? mParentView.getActivity() : UCCMainApp.getInstance().getApplicationContext();
            // show notification
            String remoteUri = fromUri;

            // The participant is looked up by its number or URI. If none is found, the
            // notification gets null URI, name and photo.
            String key = NumberUtils.getInstance().getNumberOrUri(remoteUri, false);
            Participant participant = (Participant) DataManager.getInstance().get(context,
                    DataType.PARTICIPANT, key,
                    false);

            NotificationMngr.getInstance()
                    .notifyIncomingTextMessage(pafHeader, threadId, sessionId, messageId,
                            participant != null ? participant.getUri() : null,
                            participant != null ? participant.getDisplayName() : null,
                            participant != null ? participant.getPhotoUri() : null,
                            message, date);
        }
    }

    @Override
    public void OnRecvEmergencyNotification(String uri, String sessionId, String messageId, String message, boolean isGroup) {
        FileLogUtils.d("MessagesPresenter", "OnRecvEmergencyNotification(): URI: " + uri + ", session ID: " + sessionId + ", messageId ID: " + messageId + ", message: " + message + ", is group: " + isGroup);
    }

    @Override
    public void OnChatEndNotification(String sessionId) {
        FileLogUtils.d("MessagesPresenter", "OnRecvEmergencyNotification(): session ID: " + sessionId);
    }

    @Override
    public void OnSendLocationNotification(String sessionId, String messageId, String imdnId, String status) {
        FileLogUtils.d("MessagesPresenter", "OnSendLocationNotification(): sessionId ID: " + sessionId + ", messageId ID: " + messageId + ", IMDN ID: " + imdnId + ", status: " + status);
    }

    @Override
    public void OnRecvLocationNotification(String sessionId, String latitude, String longitude, String imdnId, String date, String uri, String pafHeader) {
        FileLogUtils.d("MessagesPresenter", "OnRecvLocationNotification(): sessionId ID: " + sessionId + ", IMDN ID: " + imdnId + ", URI: " + uri + ", line ID: " + pafHeader + ", latitude: " + latitude + ", longitude: " + longitude);
    }

    @Override
    public void OnFTSendReqCnf(String sessionId, String ft_id, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnFTSendReqCnf(): sessionId ID: " + sessionId + ", FT ID: " + ft_id + ", status: " + status);
        // The IMDN status handler is posted whether the file transfer request succeeded or failed.
        UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
    }

    @Override
    public void OnFileInGroupChatSendReqCnf(String sessionId, String ft_id, boolean status) {
        FileLogUtils.d("MessagesPresenter", "OnFileInGroupChatSendReqCnf(): sessionId ID: " + sessionId + ", FT ID: " + ft_id + ", status: " + status);
        // The IMDN status handler is posted here too, whatever the status.
        UCCMainApp.getInstance().getImdnStatusHandler().postToMainQueue();
    }

    @Override
    public void OnSendFTNotification(String sessionId, String ftId, String imdnId, String status) {
        FileLogUtils.d("MessagesPresenter", "OnSendFTNotification(): sessionId ID: " + sessionId + ", FT ID: " + ftId + ", IMDN ID: " + imdnId + ", status: " + status);
    }

    @Override
    public void OnRecvFTDataNotification(long threadId, String conversationId, String uri, String sessionId, String ftId, String fileName, String thumbUrl, String fileUrl) {
        FileLogUtils.d("MessagesPresenter", "OnRecvFTDataNotification(): thread ID: " + threadId + ", conversation ID: " + conversationId + ", sessionId ID: " + sessionId + ", URI: " + uri + ", FT ID: " + ftId + ", file name: " + fileName + ", file URL: " + fileUrl + ", thumb URL: " + thumbUrl);
    }

    @Override
    public void OnRecvMStoreUploadResponse(long threadId, String conversationId, String lineId, String transactionId, String fileName, String fileUrl, String thumbUrl, String status) {
        FileLogUtils.d("MessagesPresenter", "OnRecvMStoreUploadResponse(): thread ID: " + threadId + ", conversation ID: " + conversationId + ", line ID: " + lineId + ", transaction ID: " + transactionId + ", file name: " + fileName + ", file URL: " + fileUrl + ", thumb URL: " + thumbUrl + ", status: " + status);
    }

    @Override
    public void OnRecvMStoreDownloadResponse(String lineId, String transactionId, String messageId, String fileName, String fileUrl, String thumbUrl, String status) {
        FileLogUtils.d("MessagesPresenter", "OnRecvMStoreDownloadResponse(): message ID: " + messageId + ", line ID: " + lineId + ", transaction ID: " + transactionId + ", file name: " + fileName + ", file URL: " + fileUrl + ", thumb URL: " + thumbUrl + ", status: " + status);
    }

    @Override
    public void OnMstoreDownloadResponse(String messageId, String status) {
        FileLogUtils.d("MessagesPresenter", "OnMstoreDownloadResponse(): message ID: " + messageId + ", status: " + status);
    }

    @Override
    public void onUploadGroupIconToMstoreResponse(boolean status, String url) {
        FileLogUtils.d("MessagesPresenter", "onUploadGroupIconToMstoreResponse(): status: " + status + ", URL: " + url + ", mParentView : " + mParentView);
        // The dialog is dismissed before the status is checked, so it closes on both outcomes.
        if (mParentView != null) {
            mParentView.dismissProgressDialog();
        }

        if (!status) {
            // show error message
            onError(R.string.messages_toast_error_uploading_icon);
        }
    }

    @Override
    public void onUpdateGroupIconReqCnf(String sessionId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "onUpdateGroupIconReqCnf(): session ID: " + sessionId + ", status: " + status);
        // On success this does nothing. The dialog is left for onUpdateGroupIconRespInd to
        // dismiss.
        if (!status) {
            onError(R.string.messages_toast_error_uploading_icon);
            if (mParentView != null) {
                mParentView.dismissProgressDialog();
            }
        }
    }

    @Override
    public void onUpdateGroupIconRespInd(String sessionId, final String iconPayloadUrl, final String iconFilePath,
                                         final boolean status) {
        FileLogUtils.d("MessagesPresenter", "onUpdateGroupIconRespInd(): this :" + this);
        FileLogUtils.d("MessagesPresenter", "onUpdateGroupIconRespInd():  local file path: " + iconFilePath + ", " +
                "icon payload url: " + iconPayloadUrl + ", status: " + status + ", sessionId: " + sessionId + ", mParentView: " + mParentView);
        // All view updates depend on the parent view being attached. The error at 501 is shown
        // even when it is not.
        if (mParentView != null) {
            if (mDetailsView != null) {
                mDetailsView.stopEditMode();
            }
            mParentView.dismissProgressDialog();
            if (status) {
                if (mConversation != null && mConversation.getIcon() != null) {
                    mConversation.getIcon().setFilePath(iconFilePath);
                    mConversation.getIcon().setPayloadUrl(iconPayloadUrl);
                    // The icon counts as not downloaded only when both the URL and the file path
                    // are empty. Either one alone marks it downloaded.
                    if (TextUtils.isEmpty(iconPayloadUrl) && TextUtils.isEmpty(iconFilePath)) {
                        mConversation.getIcon().setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
                    } else {
                        mConversation.getIcon().setDownloadStatus(DownloadStatus.DOWNLOADED);
                    }
                }
                // updateGroupData runs on every success, even if the icon fields above were not
                // updated.
                updateGroupData(mConversation);
            }
        }
        if (!status) {
            onError(R.string.messages_toast_error_uploading_icon);
        }
    }
}

package com.norlerel.ucc.messages.presenter;
import android.media.MediaPlayer;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.ChannelType;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Presenter for the messages screen. It implements the contact search, SDK, data source and media
 * player callbacks itself, so their results arrive on this object and act on mConversation and
 * mMessageList.
 */
public class MessagesPresenter implements MessagesContract.Presenter, ContactSearch.Listener, UCCSDKIMInteractor.Callback,
        BaseDataSource.GetCallback, LogDataSource.BulkDeleteCallback, BaseDataSource.InsertCallback,
        BaseDataSource.DataObserverCallback, BaseDataSource.UpdateCallback, BaseDataSource.LoadCallback<BaseModel>,
        BaseDataSource.DeleteCallback, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {
    MessagesContract.View mView;
    private boolean mShowParticipantSelection = false;
    private boolean isAddParticipant;
    @VisibleForTesting
    boolean mCanSendMessages = false;
    Conversation mConversation;
    List<Message> mMessageList;
    private Group mGroup;
    private List<Line> mLines;
    private List<String> mOwnLines;
    private boolean mRejoinInProgress = false;
    private boolean mConversationReloaded = false;
    private boolean mIsSending;
    private MessagesContract.ParentView mParentView;
    private boolean mVisible;
    private List<BaseModel> mData;

    @VisibleForTesting
    void processNewConversationCreation(String messageText) {
        if ((mConversation.getGroupList() == null || mConversation.getGroupList().isEmpty()) && (mConversation.getParticipantList() == null
                || mConversation.getParticipantList().isEmpty())) {
            FileLogUtils.d("MessagesPresenter", "processNewConversationCreation(): empty recipients!");
            onError(R.string.message_participant_to_field_empty);
            return;
        }

        // A true result means a dialog or toast is showing. The flow resumes only through
        // onRemoveNonCapableParticipants or a new participant selection.
        if (updateParticipantCapabilities()) {
            // wait for the MessagesPresenter.onRemoveNonCapableParticipants or participant selection again
            return;
        }

        // This must run before the line check below, because it is what fills in the line when
        // none was chosen.
        updateConversationPafHeader();

        if (mConversation.getLine() == null) {
            FileLogUtils.d("MessagesPresenter", "processNewConversationCreation(): no selected lines!");
            onError(R.string.messages_dialog_add_recipient_error_no_matching_lines_message);
            return;
        }
        if (!validateEmergencyMessage(true)) {
            FileLogUtils.e("MessagesPresenter", "processNewConversationCreation(): Invalid emergency message");
            return;
        }
        if (!isMessageContentValid(messageText)) {
            FileLogUtils.e("MessagesPresenter", "processNewConversationCreation(): Message is not valid!");
            return;
        }

        if (!TextUtils.isEmpty(messageText)) {
            Message message = createMessageObject(messageText, null);
            addMessageToList(message);

        }
        saveConversationToDatabase();
        mCanSendMessages = true;
        // With no queued messages, the first queued send starts directly. Otherwise messages are
        // saved with null text, since any text was already added to the list above.
        if (mMessageList == null || mMessageList.isEmpty()) {
            sendFirstQueuedMessageAsync();
        } else {
            saveMessagesToDatabase(null, mIsSending);
        }

    }

    /**
     * The order of checks matters: the disabled CWL check comes last, so its dialog appears only
     * for otherwise valid messages. Unlike the new conversation path, the text itself is passed to
     * the save.
     */
    private void processExistingConversationCreation(String messageText) {
        Conversation conversation = getConversation();
        if (conversation == null) {
            FileLogUtils.e("MessagesPresenter", "processExistingConversationCreation(): conversation null !");
            return;
        }
        if (!validateParticipantList(conversation.getParticipantList())) {
            FileLogUtils.e("MessagesPresenter", "processExistingConversationCreation(): Invalid recipients");
            return;
        }
        // A type 2 conversation with no participants returns silently, without a log or an error.
        if (conversation.getType() == 2 && isThreadParticipantListEmpty()) {
            return;
        }
        if (!validateEmergencyMessage(true)) {
            FileLogUtils.e("MessagesPresenter", "processExistingConversationCreation(): Invalid emergency message");
            return;
        }
        if (!isMessageContentValid(messageText)) {
            FileLogUtils.e("MessagesPresenter", "processExistingConversationCreation(): Message is not valid!");
            return;
        }
        if (LineUtils.isDisabledCWL(UCCMainApp.getInstance().getApplicationContext(), conversation.getPafHeader())) {
            FileLogUtils.d("MessagesPresenter", "processExistingConversationCreation() originating line " + conversation.getPafHeader()
                    + " is a disabled CWL. Messaging not allowed");
            // The dialog needs the parent view's context, so with no parent view the send is
            // dropped without feedback.
            if (null != mParentView) {
                Utils.showErrorDialog(mParentView.getContext().getString(R.string.message_from_disabled_cwl), mParentView.getContext());
            }
            return;
        }
        if (!TextUtils.isEmpty(messageText)) {
            Message message = createMessageObject(messageText, null);
            addMessageToList(message);
        }
        mCanSendMessages = true;
        updateGroupData(conversation);
        saveMessagesToDatabase(messageText, mIsSending);
    }

    @VisibleForTesting
    public List<Message> getMessageList() {
        return mMessageList;
    }

    /**
     * Merges a message into the in-memory list and reports whether the list changed in a way the
     * caller should act on. A draft (type 5) with an attachment or location is appended unless an
     * entry with the same non-zero id exists. A text-only draft is added to an empty list, updates
     * a text-only head entry in place, or is inserted at index 0. A non-draft message removes the
     * draft with its id and returns true. Otherwise it returns false and leaves the list
     * unchanged. Id 0 never matches an entry.
     */
    public boolean addMessageToList(Message message) {
        if (mMessageList == null) {
            mMessageList = new ArrayList<>();
        }
        boolean isSuccess = true;
        // type 5: draft message
        if (message.getType() == 5) {
            if (message.getAttachment() != null || !TextUtils.isEmpty(message.getLatitude())) {
                boolean isDraftExists = false;
                for (Message messageItem : mMessageList) {
                    if ((message.getId() != 0) && (message.getId() == messageItem.getId())) {
                        FileLogUtils.d("MessagesPresenter", "addMessageToList(): Already added " + message);
                        isDraftExists = true;
                        break;
                    }
                }
                if (!isDraftExists) {
                    mMessageList.add(message);
                } else {
                    isSuccess = false;
                }
            } else if (mMessageList.isEmpty()) {
                FileLogUtils.d("MessagesPresenter", "addMessageToList(): Adding " + message);
                mMessageList.add(message);
            } else if (mMessageList.get(0).getAttachment() == null && TextUtils.isEmpty(mMessageList.get(0).getLatitude())) {
                FileLogUtils.d("MessagesPresenter", "addMessageToList(): Updating " + message);
                // The comparison runs before the overwrite, so redrafting identical text returns
                // false. The head entry's text must be non-null here.
                isSuccess = !mMessageList.get(0).getTextContent().equals(message.getTextContent());
                mMessageList.get(0).setTextContent(message.getTextContent());
                mMessageList.get(0).setDate(message.getDate());
            } else {
                FileLogUtils.d("MessagesPresenter", "addMessageToList(): Adding " + message);
                // Text drafts go to the front because index 0 is the only entry checked when the
                // next text draft arrives.
                mMessageList.add(0, message);
            }
        } else {
            if (!mMessageList.isEmpty() && message.getId() != 0) {
                for (Message messageItem : mMessageList) {
                    if (message.getId() == messageItem.getId()) {
                        FileLogUtils.d("MessagesPresenter", "addMessageToList(): Message is no longer a draft, removing: " + message);
                        // Returning right after the removal stops the for-each loop from stepping
                        // over a list it just changed, which would throw
                        // ConcurrentModificationException.
                        mMessageList.remove(messageItem);
                        return isSuccess;
                    }
                }
            }
            isSuccess = false;
        }

        return isSuccess;
    }

    @Override
    public void onRemoveNonCapableParticipants(List<Participant> nonCapableParticipant) {
        // Removes the rejected participants and recomputes the type. An id of 0 or below means the
        // conversation is not stored yet, so participant selection is shown again. A stored
        // conversation updates its group data instead.
        mConversation.getParticipantList().removeAll(nonCapableParticipant);
        updateConversationType();
        if (mConversation.getId() <= 0) {
            mView.showParticipantSelection(mShowParticipantSelection, mLines, mConversation.getGroupList(), mConversation.getParticipantList());
        } else {
            updateGroupData(mConversation);
        }
    }

    @Override
    public boolean isAddParticipant() {
        return isAddParticipant;
    }

    @Override
    public void setAddParticipant(boolean addParticipant) {
        this.isAddParticipant = addParticipant;
    }

    /**
     * Starts a brand new conversation from an intent and clears cached data first. With no
     * participants it opens the contact picker; otherwise it searches for an existing thread with
     * the same participants.
     */
    @VisibleForTesting
    void processNewConversationIntent(List<Participant> participantList, @Nullable String lineId, boolean hasExactMatching,
                                      Group group, boolean isBlocked) {
        FileLogUtils.d("MessagesPresenter", "processNewConversationIntent() participantList=" + participantList + ", lineID=" + lineId
                + ", onlyExactMatch=" + hasExactMatching + ", group=" + group + ", isBlockedContent = " + isBlocked);
        mGroup = group;
        clearCachedData();

        Conversation conversation = new Conversation();
        String uuid = UUID.randomUUID().toString();
        conversation.setConversationId(uuid);
        // The conversation and session ids share one UUID. Splitting "u:u" on ':' gives two parts,
        // which rejoinChatIfNecessary treats as an invalid session unless the type is 2.
        conversation.setSessionId(uuid + ":" + uuid);
        conversation.setUid(getUserProfile().mUID);
        conversation.setParticipantList(participantList);
        conversation.setActive(true);
        conversation.setOwnLines(mOwnLines);
        conversation.setBlocked(isBlocked);
        if (!TextUtils.isEmpty(lineId)) {
            conversation.setLineId(lineId);
            conversation.setPafHeader(lineId);
            conversation.setLine(new Line(LineUtils.getInstance().getUserLineType(mParentView.getContext(),
                    lineId), lineId));
        } else {
            // Without a line id the user's uid stands in. No Line is set, so
            // updateConversationPafHeader resolves one later from the recipients.
            conversation.setLineId(conversation.getUid());
        }
        setConversation(conversation);

        if (participantList != null && !participantList.isEmpty()) {
            // Only the first participant's uri decides whether capabilities are fetched for the
            // whole list.
            if (!TextUtils.isEmpty(participantList.get(0).getUri()) && NumberUtils.getInstance().isValidEmailAddress(participantList.get(0).getUri())) {
                fetchParticipantCapabilities(participantList);
            } else {
                FileLogUtils.d("MessagesPresenter", "processNewConversationIntent(): capabilities not required for DID/CWLS !");
            }
        }

        if (group != null) {
            fetchGroupMembersCapabilities(group);
        }

        // A null list forces type 0. An empty but non-null list goes through
        // updateConversationType.
        if (participantList != null) {
            updateConversationType();
        } else {
            conversation.setType(0);
        }

        if (participantList == null || participantList.isEmpty()) {
            mShowParticipantSelection = true;
            if (mParentView != null) {
                mParentView.showContactPickerView();
            }
        } else {
            // The search list carries the conversation's line as an originator participant, so the
            // lookup is keyed on the line as well as the recipients.
            List<Participant> paticipantListForSearchThread = getParticipantListForSearchThread(participantList);
            DataManager.getInstance().getByParticipantList(mParentView.getContext(), DataType.CONVERSATION,
                    getUserProfile().mUID, paticipantListForSearchThread, hasExactMatching, this, isBlocked);
            if (mParentView != null) {
                mParentView.showMessageView();
            }
        }
    }

    /**
     * State is reset only when the id differs from the current conversation, so reopening the same
     * id keeps its loaded data. The participants map is cleared either way.
     */
    @VisibleForTesting
    void processExistingConversationIntent(long conversationId, boolean isBlocked, List<Participant> participantList) {
        FileLogUtils.d("MessagesPresenter", "processExistingConversationIntent() threadId=" + conversationId + ", isBlockedContent = " + isBlocked);
        if (mConversation == null || mConversation.getId() != conversationId) {
            if (mView != null) {
                mView.setData(null);
            }
            Conversation conversation = new Conversation();
            conversation.setId(conversationId);
            conversation.setBlocked(isBlocked);
            conversation.setParticipantList(participantList);
            mConversationReloaded = false;
            mData = null;
            setConversation(conversation);
        }
        mConversation.setOwnLines(mOwnLines);
        setParticipantsMap(null);
        mShowParticipantSelection = false;
        if (mParentView != null) {
            mParentView.showMessageView();
        }

    }

    /**
     * Applies only to EMAIL conversations. Participants with no capability timestamp or a false
     * status are refreshed from ParticipantRepository. Any still lacking support make the type 1
     * and are listed. Returns true when the caller must stop. If all are capable and there is more
     * than one, the type becomes 2.
     */
    private boolean updateParticipantCapabilities() {
        if (mConversation.getChannelType() != ChannelType.EMAIL) {
            return false;
        }
        List<Participant> capableNotUpdate = new ArrayList<>();
        for (Participant p : mConversation.getParticipantList(true)) {
            if (TextUtils.isEmpty(p.getCapabilityCheckTimeStamp()) || !p.isCapabilityStatus()) {
                FileLogUtils.d("MessagesPresenter", "updateParticipantCapabilities(): 1-N OGC EMAIL : participant Uri=" + p.getUri() + ", CapabilityCheckTimeStamp=" + p.getCapabilityCheckTimeStamp() + ", CapabilityStatus=" + p.isCapabilityStatus());

                Participant participant = ParticipantRepository.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.PARTICIPANT, p.getUri(), false);
                if (participant != null) {
                    p.setCapabilityCheckTimeStamp(participant.getCapabilityCheckTimeStamp());
                    p.setCapabilityStatus(participant.isCapabilityStatus());
                }
                if (TextUtils.isEmpty(p.getCapabilityCheckTimeStamp()) || !p.isCapabilityStatus()) {
                    // user does not support capabilities
                    mConversation.setType(1);

                    capableNotUpdate.add(p);
                }
            }
        }
        FileLogUtils.d("MessagesPresenter", "updateParticipantCapabilities(): conversationType: " + mConversation.getType());

        if (capableNotUpdate.isEmpty()) {
            List<Participant> participantList = mConversation.getParticipantList(true);
            if (participantList != null && participantList.size() > 1) {
                FileLogUtils.d("MessagesPresenter", "updateParticipantCapabilities(): set OGC conversation!");
                mConversation.setType(2);
            }
            return false;
        } else {
            if (mView != null) {
                mView.showNonOGCCapableParticipantListDialog(capableNotUpdate);
                return true;
            } else {
                FileLogUtils.d("MessagesPresenter", "updateParticipantCapabilities(): mView == null. Can't show NonOGCCapableParticipantListDialog.");

                // Without a view no selection dialog can be shown, so a toast replaces it and true
                // is still returned.
                Utils.showCustomToast(UCCMainApp.getInstance().getApplicationContext(), UCCMainApp.getInstance().getApplicationContext().getResources().getString(R.string.invalid_participants_dialog_message_singlur));
                // return true so that the caller stops without going on with the conversation
                return true;
            }
        }
    }

    /**
     * Does nothing when a line is already set. A group's first number is preferred over the
     * participant list for matching a line.
     */
    private void updateConversationPafHeader() {
        if (mConversation.getLine() == null) {
            if (mConversation.getGroupList() != null && !mConversation.getGroupList().isEmpty()
                    && mConversation.getGroupList().get(0) != null
                    && !TextUtils.isEmpty(mConversation.getGroupList().get(0).getNumber())) {
                mConversation.setLine(LineUtils.getMatchingLineForUri(getParentViewContext(),
                        mConversation.getGroupList().get(0).getNumber()));
            } else if (mConversation.getParticipantList() != null && !mConversation.getParticipantList().isEmpty()) {
                mConversation.setLine(LineUtils.getMatchingLine(getParentViewContext(), mConversation.getParticipantList()));
            }

            // set PAF header only if we have a matching line for participant
            if (mConversation.getLine() != null) {
                mConversation.setPafHeader(mConversation.getLine().value);
            }
        }
    }

    /**
     * Type rules: a single participant that passes Utils.checkSupportParticipantPresence gives 2.
     * Any other single participant gives 0. For EMAIL with several participants, one lacking
     * capability gives 1 and otherwise 2. For other channels, an empty list gives 0 and anything
     * else gives 1.
     */
    private void updateConversationType() {
        List<Participant> participantList = mConversation.getParticipantList(true);
        if (participantList == null) {
            return;
        }
        boolean isSupportParticipantPresent = Utils.checkSupportParticipantPresence(participantList);
        if (isSupportParticipantPresent && participantList.size() == 1) {
            FileLogUtils.d("MessagesPresenter", "updateConversationType(): isSupportParticipantPresent is " + isSupportParticipantPresent + "conversation type 1-N OGC");
            mConversation.setType(2);

        } else if (participantList.size() == 1) {
            FileLogUtils.d("MessagesPresenter", "updateConversationType(): 1-1 SMM");
            mConversation.setType(0);

        } else if (mConversation.getChannelType() == ChannelType.EMAIL) {
            for (Participant p : participantList) {
                if (TextUtils.isEmpty(p.getCapabilityCheckTimeStamp()) || !p.isCapabilityStatus()) {
                    FileLogUtils.d("MessagesPresenter", "updateConversationType(),1: 1-N CGC : " + p.getUri() + " : " + p.getCapabilityCheckTimeStamp() + " : " + p.isCapabilityStatus());
                    mConversation.setType(1);

                    return;
                }
            }
            FileLogUtils.d("MessagesPresenter", "updateConversationType(): 1-N OGC");
            mConversation.setType(2);

        } else {
            if (participantList.isEmpty()) {
                mConversation.setType(0);
            } else {
                FileLogUtils.d("MessagesPresenter", "updateConversationType(),2: 1-N CGC");
                mConversation.setType(1);

            }
        }
    }

    /**
     * The PAF header is set even when the contact list is empty. The title comes from the subject
     * first. For a single participant it falls back to the no-participants string only when the
     * type is not 0; otherwise it uses the display names.
     */
    private void setupNewConversation(Line line, List<Contact> contactList) {
        FileLogUtils.d("MessagesPresenter", "In setupNewConversation(), line : " + line + ", recipients : " + contactList);
        if (line == null) {
            return;
        }
        String pafHeader = line.value;
        if (!TextUtils.isEmpty(pafHeader)) {
            mConversation.setPafHeader(pafHeader);
        }

        if (contactList == null || contactList.isEmpty() || mParentView == null) {
            return;
        }

        String direction = mConversation.getSubject();
        if (TextUtils.isEmpty(direction)) {
            if (mConversation.getParticipantList().size() == 1) {
                if (mParentView.getContext() != null && mConversation.getType() != 0) {
                    FileLogUtils.i("MessagesPresenter", "Group CHAT with No participants, set group subject as No participants");
                    direction = mParentView.getContext().getString(R.string.messages_no_participants);
                }
            } else {
                direction = mConversation.getParticipantDisplayNames(true, mConversation.getPafHeader());
            }
        }
        mParentView.getActivity().setTitle(direction);
    }

    /**
     * Runs on a new thread. mRejoinInProgress is set after sending so only one rejoin is issued.
     * Only type 2 conversations are rejoined, and any other type whose session id splits into at
     * most two parts stops here.
     */
    private void rejoinChatIfNecessary() {
        new Thread(() -> {
            List<String> tmp = Utils.Array.splitToList(mConversation.getSessionId(), ":");
            if (tmp != null && tmp.size() <= 2 && mConversation.getType() != 2) {
                FileLogUtils.d("MessagesPresenter", "rejoinChatIfNecessary(): sessionId: " + mConversation.getSessionId() + "  invalid !");
                return;
            } else if (mConversation != null && mConversation.getType() == 2
                    && !mRejoinInProgress) {
                getmInteractor().sendRejoinOpenGroupChat(
                        mConversation.getId(),
                        mConversation.getSessionId(),
                        mConversation.getPafHeader(),
                        mConversation.isSessionEnded()
                );
                mRejoinInProgress = true;
            }
        }).start();
    }

    @Override
    public void setVisible(boolean b) {
        mVisible = b;
    }

    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public void addAttachmentToSend(Attachment attachment) {

    }

    @Override
    public void downloadAttachment(Message message) {

    }

    /**
     * Uses the same lookup as updateConversationPafHeader but only reads the conversation. Returns
     * null when no line matches.
     */
    private String getPafHeaderForSearchThread() {
        FileLogUtils.d("MessagesPresenter", "getPafHeaderForSearchThread() mConversation.getLine()=" + mConversation.getLine());
        Line line = null;
        if (mConversation.getLine() == null) {
            if (mConversation.getGroupList() != null && !mConversation.getGroupList().isEmpty()
                    && mConversation.getGroupList().get(0) != null
                    && !TextUtils.isEmpty(mConversation.getGroupList().get(0).getNumber())) {

                line = LineUtils.getMatchingLineForUri(getParentViewContext(), mConversation.getGroupList().get(0).getNumber());

            } else if (mConversation.getParticipantList() != null && !mConversation.getParticipantList().isEmpty()) {
                line = LineUtils.getMatchingLine(getParentViewContext(), mConversation.getParticipantList());
            }
        } else {
            line = mConversation.getLine();
        }
        if (line != null) {
            return line.value;
        } else {
            return null;
        }
    }

    private List<Participant> getParticipantListForSearchThread(List<Participant> participantList) {
        // Works on a copy so the caller's list is not changed. A null input yields a list holding
        // at most the line participant.
        List<Participant> participantListTmp = new ArrayList<>();
        if (participantList != null) {
            participantListTmp.addAll(participantList);
        }
        String lineInfo = getPafHeaderForSearchThread();
        FileLogUtils.d("MessagesPresenter", "getParticipantListForSearchThread() lineInfo=" + lineInfo);
        if (!TextUtils.isEmpty(lineInfo)) {
            Participant linePaticipant = new Participant();
            linePaticipant.setUri(lineInfo);
            linePaticipant.setDisplayName(lineInfo);
            linePaticipant.setOriginator(true);
            if (!isParticipantAdded(linePaticipant)) {
                participantListTmp.add(linePaticipant);
            }
        }
        return participantListTmp;
    }

    private boolean isThreadParticipantListEmpty() {
        Conversation conversation = getConversation();
        // A missing conversation counts as having no participants.
        return conversation != null ? conversation.getParticipantList(true).isEmpty() : true;
    }

    private void setSelectedIds(List<String> ids) {
        mSelectedIds = ids;
    }

    private List<String> getSelectedIds() {
        return mSelectedIds;
    }

    private HashMap<String, Participant> getParticipantsMap() {
        return mParticipantsMap;
    }

    private void setParticipantsMap(HashMap<String, Participant> participantsMap) {
        mParticipantsMap = participantsMap;
    }

    public void setCanSendMessages(boolean canSendMessages) {
        mCanSendMessages = canSendMessages;
    }

    private boolean isOwnLine() {
        return mIsOwnLine;
    }

    private void setOwnLine(boolean isOwnLine) {
        mIsOwnLine = isOwnLine;
    }

    private boolean mIsOwnLine;
    private List<String> mSelectedIds;
    private HashMap<String, Participant> mParticipantsMap;

    /**
     * True only for exactly one participant that is one of the user's own lines.
     */
    private boolean isSelfConversation(@Nullable List<Participant> participants) {
        if (participants != null && participants.size() == 1) {
            return participants.get(0).isOwnLine();
        }
        return false;
    }
}

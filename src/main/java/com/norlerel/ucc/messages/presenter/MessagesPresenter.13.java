package com.norlerel.ucc.messages.presenter;
import android.media.MediaPlayer;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ContactGroupDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.repository.ContactGroupRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;
import java.util.List;
import java.util.UUID;

/**
 * Presenter for one conversation. It receives IM, data and media callbacks, and every view
 * reference may be null and is checked before use.
 */
@SuppressWarnings("FieldCanBeLocal")
public class MessagesPresenter implements MessagesContract.Presenter, ContactSearch.Listener,
    UCCSDKIMInteractor.Callback, BaseDataSource.GetCallback, LogDataSource.BulkDeleteCallback,
    BaseDataSource.InsertCallback, BaseDataSource.DataObserverCallback, BaseDataSource.UpdateCallback, BaseDataSource.LoadCallback<BaseModel>,
    BaseDataSource.DeleteCallback, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    MessagesContract.View mView;
    private MessagesContract.ParentView mParentView;
    Conversation mConversation;
    /**
     * When true, a successful subject response goes on to an icon update or delete instead of
     * ending edit mode.
     */
    private boolean isIconUpdateRequested = false;

    /**
     * The candidate lines that validateLine matches recipients against.
     */
    private List<Line> mLines;

    private MessagesContract.DetailsView mDetailsView;
    private MessagesContract.ComposerView mComposerView;


    @Override
    public void onRecvGroupIconActionInd(long threadId, String url, String action) {
        FileLogUtils.d("MessagesPresenter", "onRecvGroupIconActionInd():" + threadId + " url:" + url + " action:" + action);
        // This requires mConversation to be set before any indication arrives.
        FileLogUtils.d("MessagesPresenter", "onRecvGroupIconActionInd(): view conversationId: " + mConversation.getId());

        // Only the "set" action, in any case, downloads the icon. Other actions are only logged.
        // The download uses the thread id from the event.
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("set")) {
            FileLogUtils.d("MessagesPresenter", "onRecvGroupIconActionInd(): threadId: " + threadId + " viewId : " + mConversation.getId());
            downloadGroupIconFromUrl(threadId);
        }
    }

    @Override
    public void onUpdateSubjectReqCnf(String requestId, boolean success) {
        FileLogUtils.d("MessagesPresenter", "onUpdateSubjectReqCnf(): session ID: " + requestId + ", status: " + success);
        if (!success) {
            onError(R.string.messages_toast_error_updating_subject);
        }
        // The dialog is closed after the confirmation whether or not it succeeded.
        if (mParentView != null) {
            mParentView.dismissProgressDialog();
        }
    }

    @Override
    public void onUpdateSubjectRespInd(String requestId, String responseData, boolean success) {
        FileLogUtils.d("MessagesPresenter", "onUpdateSubjectRespInd(): session ID: " + requestId + ", subject: " + responseData + ", status: " + success);
        if (mParentView != null) {
            // The subject is stored only on success with a non-empty value. On success with no
            // details view, the dialog is left open.
            if (success && !TextUtils.isEmpty(responseData)) {
                mConversation.setSubject(responseData);
                updateGroupData(mConversation);
            }
            if (!success) {
                mParentView.dismissProgressDialog();
                onError(R.string.messages_toast_error_updating_subject);
            } else if (mDetailsView != null) {
                // When an icon change is pending, the progress dialog stays up and the icon
                // request follows. A non-empty cropped path means update, an empty one means
                // delete.
                if (isIconUpdateRequested) {
                    if (!TextUtils.isEmpty(mDetailsView.getCroppedImagePath())) {
                        FileLogUtils.d("MessagesPresenter", "++++Starting another request for updating group icon+++++");
                        updateGroupIcon(mDetailsView.getCroppedImagePath());
                    } else {
                        FileLogUtils.d("MessagesPresenter", "+++++Starting another request for deleting group icon+++++");
                        deleteGroupIcon();
                    }
                } else {
                    mParentView.dismissProgressDialog();
                    mDetailsView.stopEditMode();
                }
            }
        }
    }

    @Override
    public void onUpdateGroupSubjectInd() {
        FileLogUtils.d("MessagesPresenter", "onUpdateGroupSubjectInd()");
        updateGroupData(mConversation);
    }

    @Override
    public void onRemoveParticipantReqCnf(String requestId, String responseData, boolean success) {
        FileLogUtils.d("MessagesPresenter", "onRemoveParticipantReqCnf(): session ID: " + requestId + ", resource URL: " + responseData + ", status: " + success);
        // A successful confirmation does nothing here; the result is applied when the response
        // arrives.
        if (!success) {
            onError(R.string.messages_toast_error_removing_participant);
            if (mParentView != null) {
                mParentView.dismissProgressDialog();
            }
        }
    }

    @Override
    public void onRemoveParticipantResponse(String requestId, String responseData, boolean success) {
        FileLogUtils.d("MessagesPresenter", "onRemoveParticipantResponse(): session ID: " + requestId + ", resource URL: " + responseData + ", status: " + success);
        if (success) {
            // The response is applied only when it belongs to this conversation's session. The
            // conversation is re-read from the data manager before it is changed.
            if (requestId.equals(mConversation.getSessionId())) {
                Conversation tmp = (Conversation) DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION, true, mConversation.getId());
                List<Participant> list = tmp.getParticipantList();
                // Only the first participant whose resource URI matches is marked
                // "disconnected-booted". It is logged only if it was not already disconnected.
                for (Participant participant : list) {
                    if (!TextUtils.isEmpty(responseData) && responseData.equals(participant.getResourceUri())) {
                        if (!TextUtils.isEmpty(participant.getNwStatus()) && !participant.getNwStatus().equalsIgnoreCase("disconnected-booted") && !participant.getNwStatus().equalsIgnoreCase("disconnected-departed")) {
                            FileLogUtils.d("MessagesPresenter", "onRemoveParticipantResponse() : " + participant.toString());
                        }
                        participant.setNwStatus("disconnected-booted");
                        break;
                    }
                }
                // The updated conversation is saved, then fetched again asynchronously with this
                // presenter as the callback.
                DataManager.getInstance().update(UCCMainApp.getInstance().getApplicationContext(), tmp, this);
                DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION, mConversation.getId(), mConversation.isBlocked(), this);
            }
        }
        // The dialog is closed whatever the outcome, including a session mismatch.
        if (mParentView != null) {
            mParentView.dismissProgressDialog();
        }
    }

    private void saveParticipantRemovedMessage(Participant participant) {
        if (participant != null) {
            Message message = new Message();
            message.setUid(getUserProfile().mUID);
            message.setLineId(mConversation.getPafHeader());
            message.setThreadId(mConversation.getId());
            message.setConversationId(mConversation.getConversationId());
            message.setContributionId(mConversation.getContributionId());
            message.setChannelId(String.valueOf(mConversation.getId()));
            // A random UUID gives each notice its own IMDN message id.
            message.setImdnMessageId(UUID.randomUUID().toString());
            message.setConversationType(mConversation.getType());
            message.setType(6);

            String textMessage = null;
            // Own line and booted gives the "you were removed" text with no sender. Other booted
            // or empty statuses give the "removed" text, and departed gives the "left" text. Any
            // other non-empty status leaves the text null. Each participant URI is followed by the
            // fixed marker "_#@&#_".
            if (!TextUtils.isEmpty(participant.getNwStatus())) {
                if (participant.getNwStatus().equalsIgnoreCase("disconnected-booted")) {
                    if (participant.isOwnLine()) {
                        textMessage = getParentViewContext().getString(R.string.messages_participant_you_were_removed_from_conversation);
                    } else {
                        message.setSenderUri(participant.getUri());
                        textMessage = getParentViewContext().getString(R.string.messages_participant_removed_from_conversation, participant.getUri() + "_#@&#_");
                    }
                } else if (participant.getNwStatus().equalsIgnoreCase("disconnected-departed")) {
                    message.setSenderUri(participant.getUri());
                    textMessage = mView.getContext().getString(R.string.messages_participant_left_conversation, participant.getUri() + "_#@&#_");
                }
            } else {
                message.setSenderUri(participant.getUri());
                textMessage = mView.getContext().getString(R.string.messages_participant_removed_from_conversation, participant.getUri() + "_#@&#_");
            }
            message.setTextContent(textMessage);

            message.setDate(System.currentTimeMillis());
            message.setStatus(6);
            message.setNew(false);

            FileLogUtils.d("MessagesPresenter", "saveParticipantsRemovedMessage(): " + message.toString());
            // The notice is written to the local source only.
            DataManager.getInstance().insertOrUpdate(UCCMainApp.getInstance().getApplicationContext(), message, BaseDataSource.DataSource.LOCAL, this);
        }
    }

    @Override
    public void onChangeAdminReqCnf(String requestId, boolean status) {
        FileLogUtils.d("MessagesPresenter", "In onChangeAdminReqCnf(), sessionId is " + requestId + ", status is " + status);
        // A failed admin change is reported as info, not as an error.
        if (!status) {
            onInfo(R.string.error_in_making_participant_as_admin);
        }
    }

    @Override
    public void onChangeAdminResponseInd(String requestId, boolean status, String responseData) {
        FileLogUtils.d("MessagesPresenter", "In onChangeAdminResponseInd(), sessionId is " + requestId + ", status is " + status + ", resourceUrl is " + responseData);
        if (status) {
            // On success for this session, the conversation is fetched again so the admin change
            // appears.
            if (requestId.equals(mConversation.getSessionId())) {
                DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.CONVERSATION, mConversation.getId(), mConversation.isBlocked(), this);
            }
        }
    }

    /**
     * True when any entry's min-match equals the sender's, ignoring case. Entries with an empty
     * min-match are skipped. A null list or no match gives false.
     */
    private boolean isValidSelfUri(List<String> self, String senderUri) {
        if (self != null) {
            for (String member : self) {
                String senderMinUri = NumberUtils.getInstance().getMinMatch(member);
                if (!TextUtils.isEmpty(senderMinUri)) {
                    String currentMinMatch = NumberUtils.getInstance().getMinMatch(senderUri);
                    if (senderMinUri.equalsIgnoreCase(currentMinMatch)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    private int getConversationType() {

        int conversationType = mConversation.getType();

        if (conversationType == 0) {
            // Type 0 with exactly one participant besides self becomes type 2 when the stored
            // participant has capability status. The result is only returned; the conversation
            // itself is not changed.
            if (mConversation.getParticipantList() != null && getParticipantCount() == 1) {
                Participant dbParticipant = ParticipantRepository.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.PARTICIPANT,
                    mConversation.getParticipantList().get(0).getUri(), false);
                if (dbParticipant != null && dbParticipant.isCapabilityStatus()) {
                    conversationType = 2;
                } else {
                    conversationType = mConversation.getType();
                }
            }
        }
        return conversationType;
    }

    private int getParticipantCount() {
        int count = 0;
        String senderMinUri;
        String selfUri = mConversation.getPafHeader();
        senderMinUri = NumberUtils.getInstance().getMinMatch(selfUri);

        for (Participant member : mConversation.getParticipantList()) {
            // Participants whose min-match equals the own PAF header's (ignoring case) are not
            // counted. If the own min-match is null or empty, every participant is counted.
            if (!(senderMinUri != null && !TextUtils.isEmpty(senderMinUri) && senderMinUri.equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(member.getUri())))) {
                count = count + 1;
            }
        }
        return count;
    }

    /**
     * The emergency check comes first, so a conversation with an emergency participant is capped
     * at 2048 whatever its type. A null conversation gets 1000.
     */
    public int getTextMessageLimitCount() {
        if(mConversation != null) {
            if (mConversation.hasEmergencyMessagingParticipant()) {
                //Character limit for emergency messaging
                FileLogUtils.d("MessagesPresenter", "getTextMessageLimitCount(): Emergency, limit = 2048");
                return 2048;
            }

            if (mConversation.getType() == 2) {
                FileLogUtils.d("MessagesPresenter", "getTextMessageLimitCount(): OGC, limit = 8192");
                return 8192;
            }
            else if (mConversation.getType() == 1) {
                //Character limit for CGC
                FileLogUtils.d("MessagesPresenter", "getTextMessageLimitCount(): CGC, limit = 1000");
                return 1000;
            }
            else {
                // For types other than 1 and 2, the limit is 1000 if any participant still needs a
                // capability check, otherwise 8192.
                List<String> list = getParticipantRequiredCapabilityCheck(mConversation.getParticipantUrisArray());
                if(list != null && list.size() > 0) {
                    //Character limit when some participants are not capable
                    FileLogUtils.d("MessagesPresenter", "getTextMessageLimitCount(): SMM non capable, limit = 1000");
                    return 1000;
                }

                FileLogUtils.d("MessagesPresenter", "getTextMessageLimitCount(): SMM capable, limit = 8192");
                return 8192;
            }
        }

        return 1000;
    }

    private void validateConversationParticipants(Conversation conversation) {
        if (conversation != null) {
            if (conversation.getGroupList() != null) {
                // If adding groups stopped on a line error, the individual recipients are not
                // processed either.
                if (addGroupParticipants(conversation.getGroupList())) {
                    return;
                }
            }

            addRecipientParticipant(conversation.getParticipantList());
        }
    }

    // Returns true when adding stopped because a group has no usable line.
    private boolean addGroupParticipants(@NonNull List<Group> list) {
        for (Group group : list) {
            // Non-group entries are skipped here. A group that fails validateGroup is skipped
            // silently and the loop goes on. A group without a usable line stops the whole loop.
            if (isRecipientAGroup(group)) {
                if (!validateLine(group)) {
                    return true;
                }
                if (validateGroup(group)) {
                    for (Participant participant : group.getGroupMembers()) {
                        addParticipantToConversation(participant);
                    }
                }
            }
        }
        return false;
    }

    private void addGroupParticipants(@NonNull Contact contact) {
        // The group is looked up by the contact's lookup key, but the line is validated on the
        // contact itself.
        Group group = ContactGroupRepository.getInstance().get(mParentView.getContext(), DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL, contact.getLookUpKey(),
            ContactGroupDataSource.SearchType.LOOKUP_KEY);
        if (!validateLine(contact)) {
            return;
        }
        if (group != null) {
            if (validateGroup(group)) {
                for (Participant participant : group.getGroupMembers()) {
                    addParticipantToConversation(participant);
                }
            }
        }
    }

    private void addRecipientParticipant(@NonNull List<Participant> list) {
        for (Participant participant : list) {
            final Contact entry = ContactUtils.getContactFromParticipant(participant, null);
            // A participant with no first item is accepted only when its display name is an
            // emergency messaging number. That number is then added as a phone item so
            // validateLine has a value to match.
            if (entry.getFirstItem() == null) {
                if (!TelephonyUtils.isEmergencyMessagingNumber(entry.getDisplayName())) {
                    FileLogUtils.d("MessagesPresenter", "validateConversationParticipants(): firstItem: " + entry.getFirstItem());
                    // This return ends the loop, so the remaining participants in the list are not
                    // added either.
                    return;
                } else {
                    entry.addPhoneNumber(entry.getDisplayName(), 0, null);
                }
            }

            if (!validateLine(entry)) {
                // A line failure also stops the remaining participants.
                return;
            }

            if (validateRecipient(entry)) {
                addParticipantToConversation(entry);
            }
        }
    }

    private void addRecipientParticipant(@NonNull Contact contact) {

        if (contact.getFirstItem() == null) {
            if (!TelephonyUtils.isEmergencyMessagingNumber(contact.getDisplayName())) {
                FileLogUtils.d("MessagesPresenter", "onParticipantAdded entry.getFirstItem() " + contact.getFirstItem());
                return;
            } else {
                contact.addPhoneNumber(contact.getDisplayName(), 0, null);
            }
        }

        if (!validateLine(contact)) {
            return;
        }

        if (validateRecipient(contact)) {
            addParticipantToConversation(contact);
        }
    }

    private boolean validateLine(Contact contact) {
        Line selectedLine;
        final Contact.Item entry = contact.getFirstItem();
        Line conversationLine = mConversation.getLine();
        selectedLine = null;

        // Line choice, in order: the conversation's existing line, then a line matched from the
        // recipient's URI, then the DID fallback below.
        if (conversationLine != null) {
            selectedLine = mConversation.getLine();
        } else {
            if (contact instanceof Group) {
                // For a group, only the first member's URI decides the line.
                Participant participant = ((Group) contact).getGroupMembers() != null ? ((Group) contact).getGroupMembers().get(0) : null;
                if (participant != null) {
                    String uriWithoutMask = participant.getUri().replaceAll("[-+.^:,]", "");
                    selectedLine = LineUtils.selectMatchingLine(mLines, uriWithoutMask);
                }
            } else if (entry != null) {
                // Each lookup strips the characters - + . ^ : and , before matching, so
                // "+1-555-0100" is matched as "15550100".
                String uriWithoutMask = entry.getValue().replaceAll("[-+.^:,]", "");
                selectedLine = LineUtils.selectMatchingLine(mLines, uriWithoutMask);
            }
        }

        // Fallback when nothing matched: a stripped value that passes isValidNumber and has at
        // least five characters goes out on the DID line. For example, "15550100" has eight
        // characters and qualifies.
        if (selectedLine == null && entry != null) {
            String uriWithoutMask = entry.getValue().replaceAll("[-+.^:,]", "");
            if (Utils.Number.isValidNumber(uriWithoutMask) && uriWithoutMask.length() >= 5) {
                selectedLine = LineUtils.getLineForType(mLines, LineUtils.LineType.DID);
            }
        }

        // A null, None or EXT line is rejected. When both the composer and the main view exist,
        // both get the error.
        if (selectedLine == null || selectedLine.type == LineUtils.LineType.None || selectedLine.type == LineUtils.LineType.EXT) {
            if (mComposerView != null) {
                mComposerView.onParticipantAddedError(contact, R.string.messages_dialog_invalid_number,
                    R.string.messages_dialog_add_recipient_error_no_matching_lines_message);
            }
            if (mView != null) {
                mView.onParticipantAddedError(contact, R.string.messages_dialog_add_recipient_error_no_matching_lines_message);
            }
            return false;
        }
        // Lines of type CWLS or UID cannot reach emergency messaging numbers. The dialog text
        // names which of the two line types refused it.
        if ((selectedLine.type == LineUtils.LineType.CWLS || selectedLine.type == LineUtils.LineType.UID) && entry != null) {
            String uriWithoutMask = entry.getValue().replaceAll("[-+.^:,]", "");
            if (TelephonyUtils.isEmergencyMessagingNumber(uriWithoutMask)) {
                if (mComposerView != null) {
                    mComposerView.onParticipantAddedError(contact, R.string.messages_dialog_add_recipient_error_title,
                        selectedLine.type == LineUtils.LineType.UID ? R.string.messages_dialog_add_recipient_error_emergency_uid_line : R.string.messages_dialog_add_recipient_error_emergency_cwl_line, uriWithoutMask);
                }
                if (mView != null) {
                    mView.onParticipantAddedError(contact, R.string.messages_dialog_add_recipient_error_title,
                        selectedLine.type == LineUtils.LineType.UID ? R.string.messages_dialog_add_recipient_error_emergency_uid_line : R.string.messages_dialog_add_recipient_error_emergency_cwl_line, uriWithoutMask);
                }
                return false;
            }
        }

        if (mConversation.getLine() == null) {
            mConversation.setLine(selectedLine);
            mConversation.setPafHeader(selectedLine.value);
        }
        return true;
    }

    private boolean validateGroup(@NonNull Group group) {
        int maxParticipantsCount = getMaxParticipants();
        int existingParticipantsCount = mConversation.getParticipantList() != null ? mConversation.getParticipantList().size() : 0;

        if (group.getGroupMembers() == null || group.getGroupMembers().isEmpty()) {
            if (mComposerView != null) {
                mComposerView.onParticipantAddedError(group, R.string.messages_dialog_add_recipient_error_title, R.string.messages_toast_error_invalid_participant);
            } else if (mParentView != null) {
                mParentView.onParticipantError(R.string.messages_dialog_add_recipient_error_title, R.string.messages_toast_error_invalid_participant);
            }
            return false;
        }

        // The group must fit in the remaining room. With a maximum of 10 and 8 existing
        // participants, a group of 3 (11) is rejected and a group of 2 (10) is allowed.
        if ((existingParticipantsCount + group.getGroupMembers().size() > maxParticipantsCount)) {
            if (mComposerView != null) {
                mComposerView.onParticipantAddedError(group,
                    mComposerView.getContext().getResources().getString(R.string.messages_dialog_add_recipient_error_title),
                    String.format(mComposerView.getContext().getResources().getString(R.string.conversations_toast_group_participants_count_more),
                        maxParticipantsCount));
            }
            return false;
        }

        for (Participant participant : group.getGroupMembers()) {
            if (TelephonyUtils.isEmergencyMessagingNumber(participant.getUri())) {
                if (mComposerView != null) {
                    mComposerView.onParticipantAddedError(group, R.string.messages_dialog_add_recipient_error_title, R.string.messages_toast_error_invalid_participant);
                } else if (mParentView != null) {
                    // The composer and the parent view get different texts for an emergency number
                    // inside a group.
                    mParentView.onParticipantError(R.string.messages_dialog_add_recipient_error_title, R.string.messages_dialog_add_group_error_emergency);
                }
                return false;
            }
            // Both callers run validateLine before validateGroup, so the conversation line is
            // already set when each member URI is checked against it.
            if (!validateUri(mConversation.getLine(), participant)) {
                return false;
            }
        }
        return true;
    }

    private boolean validateParticipantList(List<Participant> list) {
        // A null or empty list is rejected. Otherwise, the first participant with an empty URI
        // fails the whole list.
        if (list == null || list.isEmpty()) {
            if (mParentView != null) {
                mParentView.onParticipantError(R.string.messages_dialog_recipient_error_title, R.string.messages_dialog_recipient_error_empty_message);
            }
            return false;
        }

        for (Participant participant : list) {
            if (TextUtils.isEmpty(participant.getUri())) {
                if (mParentView != null) {
                    mParentView.onParticipantError(R.string.messages_dialog_recipient_error_title,
                        R.string.messages_dialog_recipient_error_invalid_message);
                }

                return false;
            }
        }

        return true;
    }

    /**
     * A null list gives false. An empty list gives true.
     */
    private boolean validateRecipientList(List<Contact> list) {
        if (list != null) {
            for (Contact entry : list) {
                if (!validateRecipient(entry)) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }
}

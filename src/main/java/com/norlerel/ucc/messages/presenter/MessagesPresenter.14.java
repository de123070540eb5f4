package com.norlerel.ucc.messages.presenter;
import android.media.MediaPlayer;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.ChannelType;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.messages.conversation.models.CapabilityModel;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;
import com.vanniktech.emoji.EmojiUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MessagesPresenter implements MessagesContract.Presenter,
        ContactSearch.Listener, UCCSDKIMInteractor.Callback, BaseDataSource.GetCallback, LogDataSource.BulkDeleteCallback,
        BaseDataSource.InsertCallback, BaseDataSource.DataObserverCallback, BaseDataSource.UpdateCallback,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, BaseDataSource.LoadCallback<BaseModel>, BaseDataSource.DeleteCallback {

    private UserProfile mUserProfile;

    Conversation mConversation;

    List<Message> mMessageList;

    MessagesContract.View mView;

    private MessagesContract.ParentView mParentView;

    private MessagesContract.ComposerView mComposerView;

    @Override
    public boolean validateRecipient(Contact contact) {
        FileLogUtils.d("MessagesPresenter", "validateRecipient(): " + contact);

        final int maxParticipant = getMaxParticipants();
        int currentParticipantCount = 0;

        if (mConversation.getParticipantList() != null) {
            currentParticipantCount = mConversation.getParticipantList().size();
        }

        FileLogUtils.d("MessagesPresenter", "validateRecipient(): maxParticipant " + maxParticipant + " currentParticipantCount " + currentParticipantCount);
        // A contact already in the conversation is rejected without any message to the user. This
        // happens before the limit check, so re-adding an existing member never shows the limit
        // error.
        if (mConversation.findParticipant(contact.getUriOrName(false)) > -1) {
            /**
             * Participant is already added
             */
            FileLogUtils.e("MessagesPresenter", "validateRecipient(): Already added: " + contact);
            return false;
        }

        // The new contact counts toward the limit. With a maximum of 10 and 10 already present, 10
        // + 1 = 11 > 10, so the add is rejected.
        if (currentParticipantCount + 1 > maxParticipant) {
            // Only the first non-null view is told. The composer view gets the error without the
            // chip being removed, while the parent and main views remove the chip first.
            if (mComposerView != null) {

                mComposerView.onParticipantAddedError(contact,
                        mComposerView.getContext().getResources().getString(R.string.messages_dialog_add_recipient_error_title),
                        String.format(mComposerView.getContext().getResources().getString(R.string.conversations_toast_participants_count_more), maxParticipant));

            } else if (mParentView != null) {

                onRecipientChipRemoved(contact);

                mParentView.onParticipantAddedError(contact,
                        mParentView.getContext().getResources().getString(R.string.messages_dialog_add_recipient_error_title),
                        String.format(mParentView.getContext().getResources().getString(R.string.conversations_toast_participants_count_more), maxParticipant));

            } else if (mView != null) {

                onRecipientChipRemoved(contact);

                mView.onParticipantAddedError(contact,
                        mView.getContext().getResources().getString(R.string.messages_dialog_add_recipient_error_title),
                        String.format(mView.getContext().getResources().getString(R.string.conversations_toast_participants_count_more), maxParticipant));
            }

            return false;
        }

        if (!validateEmergencyParticipant(contact))
            return false;

        return validateUri(mConversation.getLine(), contact);
    }

    /**
     * Check if the participant can be added with respect to emergency messaging rules
     */
    private boolean validateEmergencyParticipant(Contact contact) {
        boolean isValid = false;

        boolean isAddingEmergencyNumber = TelephonyUtils.isEmergencyMessagingNumber(contact.getUriOrName(false));
        // This is computed before any change, so it reflects the participants present before the
        // new contact.
        boolean alreadyHasOtherParticipants = mConversation.getParticipantList(true).size() > 0;

        /*
         * If the conversation already has an EM number and user is trying to add another participant
         * If new participant is EM number and there are other participants in the conversation
         * If new participant is EM number and an attachment has already been added
         */
        if ((isAddingEmergencyNumber && alreadyHasOtherParticipants) || mConversation.hasEmergencyMessagingParticipant()) {
            FileLogUtils.e("MessagesPresenter", "validateRecipient(): Emergency message contains multiple recipients");

        } else {
            // An emergency number also cannot join a conversation that already holds attachments.
            if (isAddingEmergencyNumber && mConversation.hasAttachments()) {
                FileLogUtils.e("MessagesPresenter", "validateRecipient(): Emergency message contains attachment");
            } else {
                isValid = true;
            }
        }
        if (!isValid) {
            if (mComposerView != null) {
                // The text explains which side came first. The "911 after contact" text is used
                // only when an emergency number is added to a conversation with no emergency
                // participant. Every other rejection uses the "contact after 911" text.
                if (isAddingEmergencyNumber && alreadyHasOtherParticipants && !mConversation.hasEmergencyMessagingParticipant()) {
                    mComposerView.onParticipantAddedError(contact, R.string.messages_dialog_add_911_after_contact_error_emergency);
                } else {
                    mComposerView.onParticipantAddedError(contact, R.string.messages_dialog_add_contact_after_911_error_emergency);
                }

            } else if (mParentView != null) {
                // The parent view picks its text by a different test. It uses "contact after 911"
                // only when a non-emergency contact joins a conversation that already has other
                // participants and an emergency participant.
                if (!isAddingEmergencyNumber && alreadyHasOtherParticipants && mConversation.hasEmergencyMessagingParticipant()) {
                    mParentView.onParticipantError(R.string.messages_dialog_add_recipient_error_title, R.string.messages_dialog_add_contact_after_911_error_emergency);
                } else {
                    mParentView.onParticipantError(R.string.messages_dialog_add_recipient_error_title, R.string.messages_dialog_add_911_after_contact_error_emergency);
                }
            }
        }
        return isValid;
    }

    /**
     * DiD ,CWLS, UID uri needs to be validated if its allowed to add to this conversation
     */
    private boolean validateUri(@Nullable Line line, @NonNull Participant participant) {
        return validateUri(line, ContactUtils.getContactFromParticipant(participant, null));
    }

    private boolean validateUri(@Nullable Line line, @NonNull Contact contact) {
        FileLogUtils.d("MessagesPresenter", "validateUri() line=" + line + ", recipient=" + contact);

        String uri = NumberUtils.getInstance().removeSpecialCharacters(contact.getUriOrName(false));
        boolean isEmailId = LineUtils.getInstance().isEmail(uri);
        boolean isShortCode = LineUtils.getInstance().isExtension(uri);
        DeviceConfigObject mDeviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();

        // A recipient whose URI matches the configured logger vCard tel URI, ignoring case, is
        // accepted before every other rule, including the line type rules.
        if (mDeviceConfigObject != null) {
            DeviceConfigObject.Support support = mDeviceConfigObject.getLoggerSupport();
            if (support != null && support.getvCards() != null
                    && support.getvCards().getVcard() != null
                    && support.getvCards().getVcard().getTel() != null
                    && !TextUtils.isEmpty(support.getvCards().getVcard().getTel().getUri()) && uri.equalsIgnoreCase(support.getvCards().getVcard().getTel().getUri())) {
                return true;
            }
        }

        if (!isEmailId) {
            // Separators are removed before the length check, so "+1-555.0100" becomes "15550100"
            // (8 characters) and passes.
            String strippedUri = uri.replaceAll("[-+.^:,]", "");
            // An emergency number on a DID line is accepted here, before the 5-character minimum
            // could reject a short emergency number.
            if (TelephonyUtils.isEmergencyMessagingNumber(strippedUri) && line != null && line.type == LineUtils.LineType.DID) {
                FileLogUtils.d("MessagesPresenter", "validateUri(): emergency number: " + strippedUri);
                return true;
            } else if (TextUtils.isEmpty(strippedUri) || strippedUri.length() < 5) {
                if (mComposerView != null) {
                    mComposerView.onParticipantAddedError(contact,
                            R.string.messages_dialog_add_recipient_error_title,
                            R.string.messages_dialog_add_recipient_error_number_less_than_5_digits);
                } else if (mParentView != null) {
                    mParentView.onParticipantAddedError(contact,
                            mParentView.getContext().getString(R.string.messages_dialog_add_recipient_error_title),
                            mParentView.getContext().getString(R.string.messages_dialog_add_recipient_error_number_less_than_5_digits));
                }
                return false;
            }
        }

        // Without a line, no line type rule applies and the recipient is accepted.
        if (line == null) {
            return true;
        } else {
            switch (line.type) {
                case CWLS:
                case DID:
                    // CWLS and DID lines take only numbers: emails are rejected, and a short code
                    // must be a valid number of at least 5 characters.
                    if (isEmailId) {
                        if (mComposerView != null) {
                            mComposerView.showToastMessage(contact, UCCMainApp.getInstance().getApplicationContext().getString(R.string.messages_toast_add_recipient_error_message_mixedline));
                        } else if (mParentView != null) {
                            mParentView.showToastMessage(UCCMainApp.getInstance().getApplicationContext().getString(R.string.messages_toast_add_recipient_error_message_mixedline));
                        }
                        return false;
                    }
                    if (isShortCode) {
                        // This length test uses the unstripped URI, unlike the earlier check.
                        if (Utils.Number.isValidNumber(uri) && uri.length() >= 5) {
                            FileLogUtils.d("MessagesPresenter", "validateUri(): " + uri + " is shortcode !");
                            return true;
                        } else {
                            if (mComposerView != null) {
                                mComposerView.showToastMessage(contact, UCCMainApp.getInstance().getApplicationContext().getString(R.string.messages_toast_add_recipient_error_message_mixedline));
                            } else if (mParentView != null) {
                                mParentView.showToastMessage(UCCMainApp.getInstance().getApplicationContext().getString(R.string.messages_toast_add_recipient_error_message_mixedline));
                            }
                            return false;
                        }
                    }
                    break;

                case UID:
                    // UID lines accept only email recipients.
                    if (!isEmailId) {
                        if (mComposerView != null) {
                            mComposerView.showToastMessage(contact, UCCMainApp.getInstance().getApplicationContext().getString(R.string.messages_toast_add_recipient_error_message_mixedline));
                        } else if (mParentView != null) {
                            mParentView.showToastMessage(UCCMainApp.getInstance().getApplicationContext().getString(R.string.messages_toast_add_recipient_error_message_mixedline));
                        }
                        return false;
                    }
                    break;

                case EXT:
                    // EXT lines accept only short codes.
                    if (!isShortCode) {
                        if (mComposerView != null) {
                            mComposerView.showToastMessage(contact, UCCMainApp.getInstance().getApplicationContext().getString(R.string.messages_toast_add_recipient_error_message_mixedline));
                        } else if (mParentView != null) {
                            mParentView.showToastMessage(UCCMainApp.getInstance().getApplicationContext().getString(R.string.messages_toast_add_recipient_error_message_mixedline));
                        }
                        return false;
                    }
                    break;

                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Validating the message content and return a boolean
     * true, if message content is correct
     * false, if message content in incorrect
     */
    private boolean isMessageContentValid(String messageText) {
        // Content counts as present when the text has non-whitespace characters or a message list
        // exists. Only when both are missing is the empty-message error raised.
        if ((messageText != null && messageText.trim().length() > 0)
                || mMessageList != null) {
            // Valid
            // Call the attachment and text validation

        } else {

            FileLogUtils.e("MessagesPresenter", "isMessageContentValid(): No message content");
            onError(R.string.messages_toast_error_send_empty_message);
            return false;
        }

        /**
         * Check the if the attachment file size is valid or not
         */
        if (!isMessageAttachmentContentValid()) {
            return false;
        }

        /**
         * Check the message text content is valid or not
         */
        if (!isMessageTextContentValid(messageText)) {
            return false;
        }
        return true;
    }

    /**
     * Validating the text content
     */
    private boolean isMessageTextContentValid(String messageText) {
        Conversation conversation = getConversation();
        if (messageText == null) {
            return false;
        }

        if (conversation == null) {
            return false;
        }

        int resourceId = R.string.message_text_length_exceed_error;
        // The length is in bytes of the platform default charset, not in characters, so multi-byte
        // characters and emojis use up the limits faster.
        int messageTextByteLength = messageText.getBytes().length;

        boolean isValid = false;

        boolean hasEmoji = EmojiUtils.emojisCount(messageText) > 0;

        // Emergency text with any emoji is rejected no matter its length, and the emoji error text
        // replaces the length error.
        if (conversation.hasEmergencyMessagingParticipant() && hasEmoji) {
            FileLogUtils.e("MessagesPresenter", "isMessageTextContentValid(): Emergency message cannot contain emojis");
            resourceId = R.string.message_emergency_emoji_error;
        } else if (conversation.hasEmergencyMessagingParticipant()) {
            // Emergency messages allow at most 2048 bytes.
            isValid = messageTextByteLength <= 2048;
            if (!isValid) {
                FileLogUtils.e("MessagesPresenter", "isMessageTextContentValid(): Emergency message length exceeded. Length: " + messageTextByteLength);
            } else {
                FileLogUtils.e("MessagesPresenter", "isMessageTextContentValid(): Emergency message length is valid. Length: " + messageTextByteLength);
            }
        } else {
            // Type 2 conversations allow up to 8192 bytes. All other types allow up to 1000.
            if (conversation.getType() == 2 && messageTextByteLength > 8192) {
                FileLogUtils.e("MessagesPresenter", "isMessageTextContentValid(): Channel message length exceeded. Length: " + messageTextByteLength);
            } else if (conversation.getType() != 2 && messageTextByteLength > 1000) {
                FileLogUtils.e("MessagesPresenter", "isMessageTextContentValid(): Non-channel message length exceeded. Length: " + messageTextByteLength);
                // In a type 0 conversation, text over 1000 bytes is still accepted when no
                // participant is returned as needing a capability check.
                if (conversation.getType() == 0) {
                    List<String> unapprovedCapabilityContacts = getParticipantRequiredCapabilityCheck(conversation.getParticipantUrisArray());
                    isValid = !(unapprovedCapabilityContacts != null && !unapprovedCapabilityContacts.isEmpty());
                }
            } else {
                isValid = true;
            }
        }
        if (!isValid) {
            if (mParentView != null) {
                mParentView.showToastMessage(mView.getContext().getString(resourceId));
            }
        }
        return isValid;
    }

    /**
     * Checking the file size is valid or not
     */
    private boolean isMessageAttachmentContentValid() {
        // The upload size limit depends on whether every participant is known to be capable.
        boolean isAllCapable = areAllParticipantsCapable();
        boolean valid = validateFileUploadSize(isAllCapable);
        if (!valid) {
            FileLogUtils.d("MessagesPresenter", "isMessageAttachmentContentValid(): FileSize Exceeding the configured!");
            return false;
        }
        return true;
    }

    /**
     * Validates an emergency conversation. This checks the following points:
     *
     * <li>No other participants other than the emergency number</li>
     * <li>At most one entry in the message list</li>
     * <li>Location is enabled</li>
     * <li>The conversation is not sent from a CWLS line number</li>
     *
     * @return whether a message can be sent to this conversation
     */
    private boolean validateEmergencyMessage(boolean hasAttachment) {
        Conversation conversation = getConversation();
        if (conversation == null) {
            FileLogUtils.d("MessagesPresenter", "validateEmergencyMessage(): conversation null !!");
            return false;
        }

        // A conversation without an emergency participant passes with no further checks.
        if (!conversation.hasEmergencyMessagingParticipant()) {
            return true;
        }

        if (conversation.getParticipantList(true).size() > 1) {
            onError(R.string.conversations_toast_participants_contains_emergency);
            return false;
        }

        // must contain zero or one attachments
        if (hasAttachment && (mMessageList == null || mMessageList.size() <= 1)) {

            // checks whether gps is enabled
            if (!TelephonyUtils.isLocationEnabled(mView.getContext())) {
                FileLogUtils.d("MessagesPresenter", "validateEmergencyMessage(): GPS not enabled. GPS should be enabled to send messages to EM Number");
                mView.showNoGpsAlertDialog();
                return false;
            }

            // the conversation must not be sent from a CWLS line number
            List<Line> cwlsLines = LineUtils.getInstance().getLines(UCCMainApp.getInstance(), Line.class, LineUtils.LineType.CWLS);

            // With no CWLS lines configured, nothing can clash with the sending number.
            if (cwlsLines.isEmpty()) {
                return true;
            }

            for (Line line : cwlsLines) {
                // Numbers are compared in their min-match form, so different formats of the same
                // number still match the conversation's PAF header.
                if (Objects.equals(NumberUtils.getInstance().getMinMatch(line.value),
                        NumberUtils.getInstance().getMinMatch(conversation.getPafHeader()))) {
                    onError(R.string.message_emergency_message_send_error);
                    return false;
                }
            }
            return true;
        }

        onError(R.string.message_emergency_attachment_send_error);
        return false;
    }

    /**
     * Returns the capability validity timer in milliseconds
     */
    private long getCapabilityValidityPeriod() {
        // The configured capability storage value is in seconds. 3600 becomes 3,600,000 ms. The
        // default is 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
        if (DeviceConfigParams.getInstance() != null) {
            DeviceConfigObject mDeviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
            if (mDeviceConfigObject != null) {
                return Long.valueOf(mDeviceConfigObject.getMessaging().getcapabilityStorage()) * 1000;
            }
        }
        return 24 * 60 * 60 * 1000;
    }

    /**
     * Checks if a Participant has a capability time-stamp and if that time-stamp is still valid
     *
     * @param participant    Participant to be checked for capability status and validity
     * @param validityPeriod Timer period to check the validity of the capability status (can be null)
     */
    private boolean isCapabilityCheckRequired(@NonNull Participant participant, Long validityPeriod) {

        boolean isCheckRequired;

        // Callers checking many participants pass the period once, so the config is not read again
        // for each participant.
        if (validityPeriod == null) {
            validityPeriod = getCapabilityValidityPeriod();
        }

        long timeStamp;
        try {
            timeStamp = Long.valueOf(participant.getCapabilityCheckTimeStamp());
        } catch (NumberFormatException e) {
            FileLogUtils.e("MessagesPresenter", "isCapabilityCheckRequired(): invalid timestamp format: "
                    + participant.getCapabilityCheckTimeStamp());
            // A timestamp that does not parse as a number, including an empty one, forces a fresh
            // capability check.
            return true;
        }

        // A timestamp of 1,000,000 with the default period expires at 87,400,000 ms since the
        // epoch. After that, a check is required.
        isCheckRequired = TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp())
                || (timeStamp + validityPeriod) < System.currentTimeMillis();
        return isCheckRequired;
    }

    /**
     * Checks that all participants in the conversation have a capability time-stamp and a capable status
     */
    private boolean areAllParticipantsCapable() {

        boolean allParticipantsCapable = true;

        // Without a participant list, nobody is treated as capable. An empty list yields true,
        // because the loop never runs.
        if (mConversation == null || mConversation.getParticipantList() == null) {
            return false;
        } else {
            for (Participant participant : mConversation.getParticipantList(true)) {
                // A participant never checked, or checked and found not capable, makes the whole
                // conversation not capable.
                if (TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp())
                        || (!TextUtils.isEmpty(participant.getCapabilityCheckTimeStamp())
                        && !participant.isCapabilityStatus())) {
                    // return false for participants with empty or false capability status
                    allParticipantsCapable = false;
                    break;
                }
            }
        }
        return allParticipantsCapable;
    }

    /**
     * Retrieves capabilities of participants in a Group which have no capability time-stamp or
     * have expired capabilities
     */
    private void fetchGroupMembersCapabilities(@NonNull Group group) {

        List<Participant> participants = new ArrayList<>();

        // Validate as per the capability data TTL
        if (group.getGroupMembers() == null) {
            FileLogUtils.e("MessagesPresenter", "fetchGroupMembersCapabilities(): group has no members");
            return;
        } else {
            long validityPeriod = getCapabilityValidityPeriod();
            for (Participant participant : group.getGroupMembers()) {
                if (isCapabilityCheckRequired(participant, validityPeriod)) {
                    participants.add(participant);
                }
            }
        }

        // No request is made when every member's capability is still within its validity period.
        if (!participants.isEmpty()) {
            getmInteractor().uccGetCapabilities(mConversation.getId(),
                    mConversation.getPafHeader(), participants, false);
        }
    }

    /**
     * Retrieves capability of a Participant if it has no capability time-stamp or
     * has expired capabilities
     */
    private void fetchParticipantCapabilities(@NonNull Participant participant) {

        // Number-type channels never have their capabilities fetched.
        if (participant != null && getConversation().getChannelType()==ChannelType.NUMBER ){
            FileLogUtils.d("MessagesPresenter", "fetchParticipantCapabilities() : channel type CGC/SMM !");
            return;
        }
        if (isCapabilityCheckRequired(participant, getCapabilityValidityPeriod())) {
            List<Participant> participants = new ArrayList<>();
            participants.add(participant);
            getmInteractor().uccGetCapabilities(mConversation.getId(),
                    mConversation.getPafHeader(), participants, false);

        } else {
            // A cached not-capable result moves a type 2 conversation down to type 1 without a
            // network request.
            if (!participant.isCapabilityStatus() && mConversation.getType() == 2) {
                mConversation.setType(1);
            }
        }
    }

    /**
     * Retrieves capabilities of all the participants which have no capability time-stamp or
     * have expired capabilities
     */
    private void fetchParticipantCapabilities(@NonNull List<Participant> participants) {
        List<Participant> checkParticipants = new ArrayList<>();
        long validityPeriod = getCapabilityValidityPeriod();
        for (Participant participant : participants) {
            if (isCapabilityCheckRequired(participant, validityPeriod)) {
                checkParticipants.add(participant);
            }
        }

        if (!checkParticipants.isEmpty()) {
            getmInteractor().uccGetCapabilities(mConversation.getId(),
                    mConversation.getPafHeader(), checkParticipants, false);
        }
    }

    /**
     * Process Participant Capabilities and update UI accordingly
     */
    private void processParticipantCapabilities(String status, List<CapabilityModel> capabilityModelList) {
        // Any status other than "ok" leaves participants, conversation type and selection limit
        // unchanged.
        if (status.equals("ok")) {
            if (capabilityModelList != null) {
                for (CapabilityModel model : capabilityModelList) {
                    if (mConversation != null) {
                        // Each result is stamped with the current time, which starts its validity
                        // period for later checks.
                        Participant participant = mConversation.updateParticipantCapabilities(model.getContactId(),
                                model.isOgcCapable(), String.valueOf(System.currentTimeMillis()));
                        if (mComposerView != null && participant != null) {
                            mComposerView.updateParticipantCapabilities(ContactUtils.getContactFromParticipant(participant, mUserProfile));
                        }
                    }
                }
            }
            FileLogUtils.d("MessagesPresenter", "processParticipantCapabilities(): updating participant capabilities !");
            // The type is recomputed only after all participants are updated. The contact
            // selection limit is then refreshed from the new state.
            updateConversationType();
            if (mParentView != null) {
                mParentView.setContactSelectionLimit(getMaxParticipants());
            }
        }
    }

    /**
     * Process capabilities of the Participant to be added in conversation
     */
    private void processAddParticipantCapabilities(String status, boolean isExisting,
                                                   List<Participant> participantList, List<CapabilityModel> capabilityModelList) {
        if (status.equals("ok")) {
            if (isExisting) {
                // Participants cannot be added to an existing conversation of type 0 or 1. Only
                // type 2 sends an add request.
                if (mConversation.getType() == 1 || mConversation.getType() == 0) {
                    onError(R.string.messages_toast_error_failed_to_addparticipant);
                } else {
                    if (mParentView != null) {
                        mParentView.showProgressDialog(R.string.messsaging_progress_add_participant);
                    }
                    // Both the current participants and the new ones are sent as strings, so the
                    // request carries the full before and after sets.
                    String oldParticipants = getParticipantListInString(mConversation.getParticipantList());
                    String newParticipants = getParticipantListInString(participantList);
                    getmInteractor().uccAddParticipantsToChat(mConversation.getId(),
                            mConversation.getSessionId(),
                            mConversation.getConversationId(),
                            2,
                            oldParticipants,
                            newParticipants);

                }
            } else if (mView != null) {
                // Only the first capability result is checked. An empty list, a null entry or a
                // missing service capability shows the non-OGC dialog instead of offering a new
                // CGC.
                if (capabilityModelList.isEmpty() || capabilityModelList.get(0) == null
                        || capabilityModelList.get(0).getServiceCapability() == null) {
                    mView.showNonOGCCapableParticipantDialog();
                } else {
                    mView.showCreateNewCgcDialog(participantList);
                }
            }
        }
    }
}

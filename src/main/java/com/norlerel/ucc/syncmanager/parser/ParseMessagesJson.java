/*
 * Turns one message record from the network message store into local conversation, message,
 * participant and attachment rows; the record is a log with attributes, flags, IMDN lists and
 * payload parts. processMessage drives the work. It classifies the conversation and looks for a
 * local copy of the message by resource URL or IMDN id. It then finds or creates the conversation
 * through folder, conversation-id and participant-channel lookups, writes the message, and starts
 * attachment downloads, Delivered IMDNs, participant updates and notifications. The helpers read
 * per-call state that processMessage stores in the fields of the single shared instance, so each
 * call replaces the values left by the call before.
 */
package com.norlerel.ucc.syncmanager.parser;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.parser.GeolocInfoParser;
import com.norlerel.ucc.backgroundtasks.parser.model.Attributes;
import com.norlerel.ucc.backgroundtasks.parser.model.GeolocInfoDocument;
import com.norlerel.ucc.backgroundtasks.parser.model.Imdn;
import com.norlerel.ucc.backgroundtasks.parser.model.Log;
import com.norlerel.ucc.backgroundtasks.parser.model.PayloadPart;
import com.norlerel.ucc.backgroundtasks.parser.model.Recipient;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.data.source.repository.ChannelRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.syncmanager.utils.SyncUtils;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xml.sax.InputSource;

public class ParseMessagesJson {
    private static final String TAG = ParseMessagesJson.class.getSimpleName();

    /**
     * Base URL used only when building the chat IMDN request URL in sendImdnStatus.
     */
    private String mWrgFqdnUrl;
    /**
     * Account user id; joined with mRealm as "uid@realm" in chat and IMDN URLs, and stored as uid
     * and line id on conversations built here.
     */
    private String mUid;
    private String mRealm;
    private Context mContext;

    /**
     * Sync kind of the current call; it decides whether one-to-one conversations get date-checked
     * updates, whether participant rows are refreshed, and how the participant thread writes them.
     */
    private SyncTypes mSyncType;

    /**
     * The user's line URIs for this call; getParticipant marks a recipient as own line when its
     * URI matches one of them, and a null list skips that marking.
     */
    private List<String> mLineInfoList;

    private static ParseMessagesJson INSTANCE;

    private ParseMessagesJson() {}

    /**
     * Creates the instance on the first call and returns that same object afterwards; nothing here
     * resets its fields between calls.
     */
    public static ParseMessagesJson getInstance () {
        if (INSTANCE == null) {
            INSTANCE = new ParseMessagesJson();
        }
        return INSTANCE;
    }
    /**
     * Handles one log end to end. isSyncUpNotification lets a record deleted on the server still
     * run the conversation lookup. forcedNotify allows the local delete outside delta sync.
     * newVoicemailNotify turns notifications on outside delta sync. initialPafHint is passed along
     * when the PAF header is derived from the parent folder.
     */
    public void processMessage(Context context, List<String> messgeLineInfoList, String sessionUid, String sessionRealm,
                               Log log, SyncTypes syncType, String initialPafHint, boolean forcedNotify, String wrgFqdnUrl, boolean isSyncUpNotification, boolean newVoicemailNotify){

        String messageContext, contentType, textContent, subject, parsedSenderValue, senderDisplayName, resourceUrl, reasonCode;
        long messageDate;
        // These fields must be set before any helper runs, because getParticipantList,
        // checkIsMessageExists, getConversationInfo and the writers read them instead of taking
        // parameters.
        mContext = context;
        mLineInfoList = messgeLineInfoList;
        mUid = sessionUid;
        mRealm = sessionRealm;
        mSyncType = syncType;
        mWrgFqdnUrl = wrgFqdnUrl;

        // A null log makes the whole call a no-op, since everything below depends on its
        // attributes and flags.
        if (log != null) {
            // The decoded parent folder serves several purposes: its last segment is the folder_id
            // key for the first conversation query, it is stored on the conversation, and it is
            // the source of the PAF header.
            String parentFolder = Uri.decode(log.getParentFolder());
            Attributes attributes = log.getAttributes();
            messageContext = attributes.getValue("message-context", 0);
            String folderResourceUrl = Uri.decode(log.getParentFolder());
            subject = attributes.getValue("subject", 0);
            textContent = attributes.getValue("textcontent", 0);
            // The server date string is converted to milliseconds; it becomes both the message
            // date and the conversation date written below.
            messageDate = DateUtils.Date.getDateInMilliSecond(attributes.getValue("date", 0));
            // Further down, type 2 is handled as a received message (sender URI stored, Delivered
            // IMDN, notification), and type 1 selects the "media sent" placeholder text.
            int messageLogType = attributes.getMessageType();
            String from = attributes.getSenderValue("from");
            // normalizedFrom is the sender key used from here on: in participant lists, in chat
            // URLs for incoming one-to-one chats, as the IMDN receiver and as the message sender.
            String normalizedFrom = Utils.getParseRemoteUri(from);
            reasonCode = attributes.getValue("reasoncode", 0);

            FileLogUtils.d(TAG, "processMessage(): " + messageContext);

            List<String> to = attributes.getValues("to");
            boolean isSupportParticipantPresent = false;

            // The support check runs only for exactly one "to" address. The sender is appended so
            // both ends are tested: to [A] from B checks [A, B]. Any other count leaves the flag
            // false.
            if (to != null && to.size() == 1) {
                List<String> allReceipients = new ArrayList<>(to);
                allReceipients.add(normalizedFrom);

                isSupportParticipantPresent = Utils.checkSupportRecipientPresence(allReceipients);
            }

            // Recipients become Participants with delivery status taken from the IMDN lists; a
            // null recipient list gives null here, which the next block treats as not a group.
            List<Participant> participantList = getParticipantList(attributes.getMessageParticipantList(isSupportParticipantPresent), attributes, log.getImdn());
            boolean isGroupMessage;

            // With a support participant present, two participants still count as one-to-one and
            // only three or more make a group; without one, two participants already make a group.
            if (participantList != null) {
                if (isSupportParticipantPresent)
                    isGroupMessage = participantList.size() > 2;
                else
                    isGroupMessage = participantList.size() > 1;
            }else {
                isGroupMessage = false;
            }

            //  Conversation types: 0 - one-to-one chat, 1 - group chat, 2 - PAF based group chat
            int conversationType = attributes.getConversationType(isGroupMessage, participantList);

            // Type 2 is kept as given. Otherwise a support conversation becomes type 2. A group
            // (type 1) falls back to one-to-one when the list is null or empty, or when the first
            // participant is not an email address and Utils.getPAFExcludedParticipantList for the
            // sender has at most one entry. The && binds before the ||, so the email test applies
            // only to that last case.
            if (conversationType != 2){

                if (isSupportParticipantPresent) {
                    FileLogUtils.d(TAG, "In processMessage(): isSupportParticipantPresent is " + isSupportParticipantPresent +
                            ", conversation type 1-N OGC");
                    conversationType = 2;
                } else if(conversationType == 1 && (participantList == null || participantList.isEmpty() ||
                        !NumberUtils.getInstance().isValidEmailAddress(participantList.get(0).getUri()) &&
                        Utils.getPAFExcludedParticipantList(participantList, normalizedFrom).size() <= 1)) {
                    FileLogUtils.d(TAG, "processMessage(): converted conversationType to : 0" +
                            "from : " + normalizedFrom + ", participantList : " + participantList);
                    conversationType = 0;
                }
            }
            // Lower-cased so the value stored on the conversation and the value used in the
            // conversation_id query share one casing, whatever the server sends; an empty id is
            // left as it is.
            String conversationId = attributes.getValue("conversation-id", 0);
            if (!TextUtils.isEmpty(conversationId)) {
                conversationId = conversationId.toLowerCase();
            }

            String contributionId = attributes.getValue("contribution-id", 0);
            resourceUrl = Uri.decode(log.getResourceUrl());
            contentType = attributes.getValue("content-type", 0);
            String imdnMessageId = attributes.getValue("imdn-message-id", 0);
            // A standalone message without an IMDN id is dropped here, before any lookup or write.
            if (!TextUtils.isEmpty(messageContext) && (messageContext.equals("standalone-message"))) {
                if (TextUtils.isEmpty(imdnMessageId)) {
                    FileLogUtils.d(TAG, "processMessages(): IMDN is Empty! : messageContext: " + messageContext);
                    return;
                }
            }

            // Status is derived from the IMDN data and the flags; for a received message, status 5
            // is the value that triggers the Delivered IMDN and the notification below.
            int messageStatus = attributes.getMessageStatus(log.getImdn(), log.getFlags());
            boolean isDeleted = log.getFlags().hasDeletedFlag();
            boolean isSeen = log.getFlags().isRead();
            // A record deleted on the server continues only as a sync-up notification, and that
            // path stops once the conversation is resolved; any other deleted record goes to the
            // delete branch at the end.
            if (isSyncUpNotification || !isDeleted) {
                String direction = attributes.getValue("direction", 0);
                // Any reason code marks the message blocked. The flag is passed to each
                // DataManager lookup here and stored on the conversation and the message.
                boolean isBlocked = !TextUtils.isEmpty(reasonCode);
                // The PAF header is taken from the parent folder path, with initialPafHint passed
                // along. Its parsed form, localPafHeader, becomes the conversation's line and is
                // the line compared by min-match in the duplicate search.
                String logPafHeader = SyncUtils.getPafInfoFromResourceUrl(parentFolder, initialPafHint);
                String localPafHeader = Utils.getParseRemoteUri(logPafHeader);
                parsedSenderValue = attributes.getSenderValue("from");
                senderDisplayName = attributes.extractDisplayName(parsedSenderValue);

                // Any direction other than "out" (case ignored) maps to 2; this is the type used
                // in the IMDN-based duplicate search.
                int type = direction.equalsIgnoreCase("out") ? 1 : 2;
                // Looks for a local copy first by resource URL, then by IMDN id and type on the
                // same line; null means this record is new to the device.
                Message message = checkIsMessageExists(localPafHeader, resourceUrl,  imdnMessageId, type, isBlocked);


                Conversation conversationInfo;
                String chatUrl = null;

                if (message == null) {

                    // The participant list passed in already has the PAF line and the sender
                    // added, so the channel lookup inside sees both.
                    conversationInfo = getConversationInfo(conversationId, conversationType, parentFolder,
                            addLineInfoToConversationParticipants(localPafHeader, participantList, normalizedFrom, senderDisplayName),
                            localPafHeader, normalizedFrom, senderDisplayName, sessionUid, isBlocked, isSupportParticipantPresent);

                    long dbConvDate = 0;

                    boolean shouldPerformInsert = true;

                    // An existing conversation keeps its stored date for the later comparison. It
                    // is undeleted only when the server copy is not deleted. Apart from that, its
                    // row is touched only by the CNAME branch below.
                    if (conversationInfo != null) {
                        dbConvDate = conversationInfo.getDate();
                        if(conversationInfo.isDeleted() && !isDeleted) {
                            //  Restore the conversation that is marked as deleted locally.
                            DataManager.getInstance().update(context, DataType.CONVERSATION, String.valueOf(conversationInfo.getId()),
                                    new String[]{"is_deleted"}, new String[]{"0"}, null);
                            conversationInfo.setIsDeleted(false);
                        }
                        shouldPerformInsert = false;
                    } else {
                        // Skeleton for a conversation that is not stored yet; line and uid come
                        // from the session, and the folder fields from the parent folder.
                        conversationInfo = new Conversation();
                        conversationInfo.setLineId(mUid);
                        conversationInfo.setUid(mUid);
                        conversationInfo.setPafHeader(localPafHeader);
                        conversationInfo.setFolderResourceUrl(folderResourceUrl);
                        conversationInfo.setFolderResourceID(Utils.extractLastSegment(folderResourceUrl));
                    }

                    String sessionId = null;

                    // The session id is "conversationId:contributionId". One-to-one URLs name the
                    // remote party: the sender for incoming messages, the first participant for
                    // outgoing ones. Example: id "c1", contribution "k9", incoming from "tel:+100"
                    // gives ".../chat/v1/uid@realm/oneToOne/tel:+100/c1:k9".
                    if (conversationType == 0) {
                        sessionId = conversationId + ":" + contributionId;
                        // Any failure while building the URL, such as an outgoing message with a
                        // null or empty participant list, leaves chatUrl null instead of ending
                        // the sync.
                        try {
                            chatUrl = LoginUtils.getChatResourceUrlFqdn(resourceUrl) + "/chat/v1/" + mUid + "@" + mRealm + "/oneToOne/" +
                                    (direction.equalsIgnoreCase("in") ? normalizedFrom : participantList.get(0).getUri()) + "/" +
                                    sessionId;
                        } catch (Exception e) {
                            FileLogUtils.d(TAG, "processMessage(): " + participantList);
                            chatUrl = null;
                        }
                    } else if (conversationType == 1 || conversationType == 2) {
                        sessionId = conversationId + ":" + contributionId;
                        chatUrl = LoginUtils.getChatResourceUrlFqdn(resourceUrl) + "/chat/v1/" + mUid + "@" + mRealm + "/group/" + sessionId;
                    }

                    if (shouldPerformInsert) {
                        // Recomputed with the conversation's own PAF header, which here equals
                        // localPafHeader because the skeleton was just given that value.
                        List<Participant> pafParticipantList = addLineInfoToConversationParticipants(conversationInfo.getPafHeader(), participantList, normalizedFrom, senderDisplayName);
                        conversationInfo.setParticipantList(pafParticipantList);
                        conversationInfo.setConversationId(conversationId);
                        conversationInfo.setContributionId(contributionId);
                        conversationInfo.setSessionId(sessionId);
                        if (conversationType == 2
                                || conversationType == 1) {

                            //  An existing group conversation is already active
                            if (conversationInfo.getId() <= 0) {
                                //  New conversation
                                conversationInfo.setResourceUrl(chatUrl);
                                conversationInfo.setActive(true);
                                conversationInfo.setDeleted(false);
                            }
                        } else {
                            conversationInfo.setResourceUrl(chatUrl);
                            conversationInfo.setActive(true);
                            conversationInfo.setDeleted(false);
                        }
                        conversationInfo.setDate(messageDate);
                        conversationInfo.setSessionEnded(false);
                        conversationInfo.setFolderResourceUrl(parentFolder);
                        conversationInfo.setFolderResourceID(Utils.extractLastSegment(parentFolder));
                        conversationInfo.setIcon(null);
                        conversationInfo.setBlocked(isBlocked);
                        conversationInfo.setIsSupportTicket(isSupportParticipantPresent);
                        // A conversation with no stored id is inserted with the final type. A
                        // stored one is updated only when it is one-to-one, and then only under
                        // updateConversationInfo's date and sync rules.
                        if (conversationInfo.getId() <= 0) {

                            conversationInfo.setType(conversationType);
                            // Returns null when the insert gives no URI, which ends processing for
                            // this log.
                            conversationInfo = createConveration(conversationInfo);

                            if (conversationInfo == null) {
                                FileLogUtils.d(TAG, "processMessage(): createConversationFailed: " + log);
                                return;
                            }
                        } else {
                            if (conversationInfo.getType() == 0) {
                                //  Conversation exists now, so should update it.
                                FileLogUtils.d(TAG, "processMessage(): update conversation only incase of normal chat!!");
                                updateConversationInfo(conversationInfo, dbConvDate);
                            }
                        }
                    } else {
                        // Existing conversation during a full sync: the sender's CNAME is filled
                        // in only when the conversation's participant for that URI has none. A new
                        // participant is created for the sender when the conversation lacks one.
                        if (syncType == SyncTypes.FULL_SYNC && !TextUtils.isEmpty(senderDisplayName)) {
                            Participant participant = conversationInfo.getParticipantByUri(normalizedFrom);
                            if (participant == null) {
                                participant = new Participant();
                                participant.setUri(normalizedFrom);

                                List<String> userLineList = UCCMainApp.getInstance().getUserLineInfo();
                                // Here the own-line flag comes from the app-wide line list, not
                                // from mLineInfoList.
                                if (userLineList != null && !userLineList.isEmpty() && NumberUtils.getInstance().isOwnUri(normalizedFrom, userLineList)) {
                                    participant.setOwnLine(true);
                                }
                            }
                            if (TextUtils.isEmpty(participant.getCName())){
                                participant.setCName(senderDisplayName);
                                FileLogUtils.d(TAG, "processMessage(): mSyncType : " + mSyncType + ", update CNAME '" + senderDisplayName + "' of the participant " + normalizedFrom + ", is ownUri : " + participant.isOwnLine());
                                DataManager.getInstance().insertOrUpdate(mContext, participant, BaseDataSource.DataSource.LOCAL);
                            }
                        }
                    }
                } else {
                    FileLogUtils.d(TAG, "processMessage(): message object is " + message + "isRead from nwtwork " + (isSeen) + " direction "+ direction);

                    // isNew false means the message was read locally. An incoming message already
                    // read on the device but unread on the server is left untouched, so the sync
                    // does not turn it back to unread.
                    if ((!message.isNew() && !isSeen) && direction.equalsIgnoreCase("in")) {
                        //  If read flag is true in DB
                        //  and if read flag is false in network DB
                        //  then return.
                        FileLogUtils.d(TAG, "processMessage(): local db is read and network is unread, ignoring message!");
                        return;
                    }

                    // A message deleted locally is not restored from the server copy.
                    if (message.isDeleted()) {
                        //  Message already deleted in local DB,  ignore this
                        //  message
                        FileLogUtils.d(TAG, "processMessage(): local db deleted,  ignoring message!");
                        return;
                    } else {
                        // For a stored message, its conversation is reloaded through the message's
                        // thread id rather than searched for again.
                        conversationInfo = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, message.getThreadId(), isBlocked);
                        long dbConvDate = 0;

                        // The thread row is gone, so a new conversation is built and inserted
                        // below with the same steps as for a new message.
                        if(conversationInfo == null){
                            FileLogUtils.d(TAG, "processMessage(): conversation null !" + conversationType);
                            conversationInfo = new Conversation();
                            conversationInfo.setLineId(mUid);
                            conversationInfo.setUid(mUid);
                        }
                        else {
                            FileLogUtils.d(TAG, "processMessage():" + conversationInfo);
                            dbConvDate = conversationInfo.getDate();
                        }
                        String sessionId = null;
                        if (conversationType == 0) {
                            sessionId = conversationId + ":" + contributionId;
                            try {
                                chatUrl = LoginUtils.getChatResourceUrlFqdn(resourceUrl) + "/chat/v1/" + mUid + "@" + mRealm + "/oneToOne/" +
                                        (direction.equalsIgnoreCase("in") ? normalizedFrom : participantList.get(0).getUri()) + "/" +
                                        sessionId;
                            } catch (Exception e) {
                                FileLogUtils.d(TAG, "processMessage(): " + participantList);
                                chatUrl = null;
                            }
                        } else if (conversationType == 1 || conversationType == 2) {
                            sessionId = conversationId + ":" + contributionId;
                            chatUrl = LoginUtils.getChatResourceUrlFqdn(resourceUrl) + "/chat/v1/" + mUid + "@" + mRealm + "/group/" + sessionId;
                        }

                        // Unlike the new-message path, this one overwrites the PAF header and
                        // participant list with the values from this record, even for a stored
                        // conversation.
                        List<Participant> pafParticipantList = addLineInfoToConversationParticipants(localPafHeader, participantList, normalizedFrom, senderDisplayName);

                        conversationInfo.setParticipantList(pafParticipantList);
                        conversationInfo.setPafHeader(localPafHeader);
                        conversationInfo.setConversationId(conversationId);
                        conversationInfo.setContributionId(contributionId);
                        conversationInfo.setSessionId(sessionId);
                        if (conversationType == 2
                                || conversationType == 1) {

                            //  An existing group conversation is already active
                            if (conversationInfo.getId() <= 0) {
                                //  New conversation
                                conversationInfo.setResourceUrl(chatUrl);
                                conversationInfo.setActive(true);
                                conversationInfo.setDeleted(false);
                            }
                        } else {
                            conversationInfo.setResourceUrl(chatUrl);
                            conversationInfo.setActive(true);
                            conversationInfo.setDeleted(false);
                        }
                        conversationInfo.setDate(messageDate);
                        conversationInfo.setSessionEnded(false);
                        conversationInfo.setFolderResourceUrl(parentFolder);
                        conversationInfo.setFolderResourceID(Utils.extractLastSegment(parentFolder));
                        conversationInfo.setIcon(null);
                        conversationInfo.setBlocked(isBlocked);
                        conversationInfo.setIsSupportTicket(isSupportParticipantPresent);
                        if (conversationInfo.getId() <= 0) {

                            conversationInfo.setType(conversationType);
                            FileLogUtils.d(TAG, "processMessage(): " + conversationType);
                            conversationInfo = createConveration(conversationInfo);

                            if (conversationInfo == null) {
                                FileLogUtils.d(TAG, "processMessage(): createConversationFailed : " + log);
                                return;
                            }
                        } else {
                            if (conversationInfo.getType() == 0) {
                                updateConversationInfo(conversationInfo, dbConvDate);
                            }
                        }
                    }
                }

                // No message, attachment, IMDN or notification is produced for a deleted record
                // seen as sync-up.
                if (isSyncUpNotification) {
                    //  It is a Meta sync with deleted flag = true

                    if (isDeleted) {
                        //  Conversation created above is to check existence
                        //  of this conversation

                        FileLogUtils.d(TAG, "processMessage(): META datasync received deleted object returning creating conversation !");
                        return;
                    }
                }

                // Attachment rows are built from the payload parts or from a file-transfer
                // descriptor; the list is null when the record has neither.
                List<Attachment> attachmentList = getMessageAttachments(log, conversationInfo);

                // This branch discards the parts and stores one CPIM attachment that points at the
                // log's payload URL, with size 0. Setting contentType to Message/CPIM later keeps
                // the "media received" text off and skips the notification. downloadAttachments
                // still queues it, because its type contains Message/CPIM.
                if ("standalone-message".equals(messageContext)) {
                    //  Standalone message content is fetched as a CPIM payload

                    attachmentList = new ArrayList<>();
                    Attachment attachment = new Attachment();
                    // The thread id is null when the conversation has no stored id; each
                    // attachment built in this file follows the same rule.
                    attachment.setThreadId(conversationInfo.getId() > 0 ? conversationInfo.getId() : null);

                    attachment.setLogType(5);
                    attachment.setPayloadType("Message/CPIM");
                    attachment.setPayloadUrl(log.getPayloadUrl());
                    attachment.setPayloadSize(0);
                    attachment.setDate(DateUtils.Date.getDateInMilliSecond(log.getAttributes()
                        .getValue("date", 0)));

                    attachmentList.add(attachment);
                    contentType = "Message/CPIM";

                    attachment.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);

                }

                String geoLoc = null, longitude = null, latitude = null;

                if (!TextUtils.isEmpty(contentType)) {
                    // The vCard body arrives in the text content. It is written to a file named
                    // with the current time, such as RcvContactCard_<millis>.vcf, and stored as an
                    // attachment already downloaded. The message text becomes "Contact card".
                    if (contentType.equalsIgnoreCase("text/x-vcard")) {
                        //  Store the received contact card as a local file attachment
                        attachmentList = new ArrayList<>();
                        String vcardName = "RcvContactCard_" + System.currentTimeMillis() + ".vcf";
                        File vcardFile = new File(FileUtils.getFilesFolder() + File.separator + vcardName);
                        FileUtils.writeStringContentToFile(textContent, vcardFile);
                        String vcardPath = vcardFile.getAbsolutePath();

                        Attachment attachment = new Attachment();
                        attachment.setThreadId(conversationInfo.getId() > 0 ? conversationInfo.getId() : null);
                        attachment.setLogType(5);
                        attachment.setName(vcardName);
                        attachment.setFilePath(vcardPath);
                        attachment.setPayloadType(contentType);
                        attachment.setPayloadSize(FileUtils.getFileSize(vcardPath));
                        attachment.setDownloadStatus(DownloadStatus.DOWNLOADED);
                        attachmentList.add(attachment);
                        textContent = "Contact card";
                    } else if (contentType.contains("rcspushlocation")) {
                        //  Parse the shared location from the text content
                        try {
                            // Location messages carry XML in the text content; the parsed
                            // latitude, longitude and label fill the message fields below.
                            ByteArrayInputStream geoLocStream = new ByteArrayInputStream(textContent.getBytes());
                            GeolocInfoParser geolocInfoParser = new GeolocInfoParser(new InputSource(geoLocStream));
                            geolocInfoParser.parse();
                            GeolocInfoDocument geolocInfo = geolocInfoParser.getGeoLocInfo();
                            latitude = Double.toString(geolocInfo.getLatitude());
                            longitude = Double.toString(geolocInfo.getLongitude());
                            geoLoc = geolocInfo.getLabel();
                        } catch (Exception e) {
                            FileLogUtils.e(TAG, "processMessages(): RCS push location: " + e);
                            // On a parse failure geoLoc is cleared, so the text branch below is
                            // used instead of the location texts.
                            geoLoc = null;
                        }
                    }
                }

                if (conversationInfo.getType() == 0) {
                    //  Download the contact details for this content type
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                            sendBroadcast(UCCIMServiceIntent.IMIntent.getContactCapabilitiesDiscoveryReqIntent(conversationInfo.
                                    getParticipantUrisExcludePaf(conversationInfo.getPafHeader())));
                }
                // The message row is built fresh from this record; for a stored message, the old
                // id is copied in below so that the write becomes an update.
                Message messageObject = new Message();

                messageObject.setUid(mUid);
                messageObject.setLineId(conversationInfo.getPafHeader());
                messageObject.setThreadId(conversationInfo.getId());
                // The channel id is the conversation id as text, the same id used as the thread
                // id.
                messageObject.setChannelId(String.valueOf(conversationInfo.getId()));
                messageObject.setImdnMessageId(imdnMessageId);
                messageObject.setSubject(subject);
                messageObject.setConversationType(conversationInfo.getType());
                messageObject.setType(messageLogType);
                // Only received messages get a sender URI here; setSender below stores
                // normalizedFrom for every message.
                if (messageLogType == 2) {
                    messageObject.setSenderUri(normalizedFrom);
                }

                // A labelled location gets a fixed localized text chosen by direction, in place of
                // the raw XML content.
                if (!TextUtils.isEmpty(geoLoc)) {
                    if (direction.equalsIgnoreCase("in")) {
                        messageObject.setTextContent(mContext.getString(R.string.messages_location_received_no_name));
                    } else {
                        messageObject.setTextContent(mContext.getString(R.string.messages_location_shared));
                    }
                } else {
                    // Empty text with attachments gets placeholder text: "sent" for type 1,
                    // "received" otherwise. No text is set when the content type is CPIM or empty.
                    if (TextUtils.isEmpty(textContent) && attachmentList != null && attachmentList.size() > 0) {

                        if (messageLogType == 1) {
                            messageObject.setTextContent(mContext.getString(R.string.messages_media_file_sent));
                        } else {
                            if (!TextUtils.isEmpty(contentType) && !contentType.equals("Message/CPIM") ) {
                                messageObject.setTextContent(mContext.getString(R.string.messages_media_file_received));
                            }
                        }
                    } else {
                        messageObject.setTextContent(textContent);
                    }
                }
                messageObject.setLatitude(latitude);
                messageObject.setLongitude(longitude);
                messageObject.setAddress(geoLoc);
                messageObject.setParticipantList(participantList);
                messageObject.setSender(normalizedFrom);
                messageObject.setDate(messageDate);
                // The status never moves back while the stored value is 6 or below: stored 4 and
                // network 3 gives 4. A stored value above 6 is replaced by the network value.
                int msgStatus = messageStatus;
                if (message != null && message.getStatus() <= 6) {
                    msgStatus = Math.max(message.getStatus(), msgStatus);
                }
                messageObject.setStatus(msgStatus);
                // Only the last path segment is stored, which is the form checkIsMessageExists
                // queries with.
                messageObject.setResourceUrl(Utils.extractLastSegment(resourceUrl));
                // Only the first attachment is linked to the message; a null list links none.
                messageObject.setAttachment(attachmentList != null ? attachmentList.get(0) : null);
                messageObject.setNew(!isSeen);
                messageObject.setBlocked(isBlocked);
                messageObject.setConversationId(conversationId);
                messageObject.setContributionId(contributionId);

                FileLogUtils.d(TAG, "processMessages(): " + messageObject.toString());

                boolean messageAlreadyExists = false;
                if (message != null) {
                    // Reusing the stored id is what makes writeNewLog update the row instead of
                    // inserting one.
                    messageObject.setId(message.getId());
                    messageAlreadyExists = true;
                }

                Participant participant = null;
                // For a stored message the attachment is removed from the object in either
                // direction, so the update carries no attachment from this record; an empty
                // direction keeps it.
                if (!TextUtils.isEmpty(direction)) {
                    if (direction.equalsIgnoreCase("out")) {
                        if (messageAlreadyExists) {
                            messageObject.setAttachment(null);
                        }
                    } else if (direction.equalsIgnoreCase("in")) {
                        if (messageAlreadyExists) {
                            messageObject.setAttachment(null);
                        }
                    }
                }
                // Delta sync refreshes participant rows. For outgoing messages with a sender
                // value, the sender is added as an extra participant, with URI, CNAME and
                // min-match derived from the raw from value.
                if (syncType == SyncTypes.DELTA_SYNC) {
                    FileLogUtils.d(TAG, "processMessages(): update participant details!");
                    if (direction.equalsIgnoreCase("out") && !TextUtils.isEmpty(parsedSenderValue)) {
                        participant = new Participant();
                        participant.setUri(NumberUtils.getInstance().getNumberOrUri(parsedSenderValue, false));
                        participant.setCName(Utils.extractCNAMDisplayName(parsedSenderValue));
                        participant.setMinMatch(NumberUtils.getInstance().getMinMatch(parsedSenderValue));
                        // This is false here, because the branch runs only when the direction is
                        // "out".
                        participant.setOriginator(direction.equalsIgnoreCase("in"));

                        FileLogUtils.i(TAG, "processMessages() createUserLineInfo-> calling getUserLineInfo() ");
                        List<String> userLineList = UCCMainApp.getInstance().getUserLineInfo();
                        if (userLineList != null && !userLineList.isEmpty()) {
                            if (NumberUtils.getInstance().isOwnUri(participant.getUri(), userLineList))
                                participant.setOwnLine(true);
                        }
                    }
                    // Runs on a background thread; with a null participant it writes only the
                    // participants from this record.
                    updateOrInsertParticipant(participantList, participant);
                }

                // Updates the row for a stored message and inserts one otherwise.
                writeNewLog(messageObject, BaseDataSource.DataSource.LOCAL, messageAlreadyExists);

                if (!messageAlreadyExists) {
                    //  Download attachments of this message
                    boolean isAutoDownload = (syncType == SyncTypes.DELTA_SYNC && !messageAlreadyExists);
                    downloadAttachments(messageObject, imdnMessageId, messageAlreadyExists, attachmentList, isAutoDownload);
                }

                // A Delivered IMDN is sent only for a received message with status 5 that was not
                // stored before, so later syncs of the same record do not send it again.
                if (messageLogType == 2) {
                    if (messageStatus == 5) {
                        if (!messageAlreadyExists) {
                            //  Send IMDN only when message does not exists in the DB.
                            if ("file-message".equals(messageContext)) {
                                // File messages use the file-transfer IMDN URL, with the PAF line
                                // as sender address and the remote sender as receiver.
                                sendFTImdnStatus(resourceUrl, conversationId, contributionId, imdnMessageId, conversationInfo.getPafHeader(), normalizedFrom);
                            } else {
                                // Other messages use the chat IMDN URL built from the
                                // conversation's ids.
                                sendImdnStatus(resourceUrl, normalizedFrom, chatUrl, imdnMessageId, conversationInfo);
                            }
                        }
                    }
                }

                if (!isBlocked) {
                    // Blocked messages get neither a notification nor a badge refresh.
                    // Notifications are shown for delta sync or a new voicemail. For other
                    // messages the badge is refreshed unless the content type is Message/CPIM.
                    notifyIncomingMessage((syncType == SyncTypes.DELTA_SYNC || newVoicemailNotify), messageObject, conversationInfo, attachmentList, messageAlreadyExists, contentType);
                }
            } else if (mSyncType == SyncTypes.DELTA_SYNC || forcedNotify) {
                //  Message is deleted on the server, remove it locally
                FileLogUtils.d(TAG, "processMesasge(): calling deleteLocalLog:mSyncType: " + mSyncType + "  imdnMessageId:"
                        + imdnMessageId + ", resourceUrl:" + resourceUrl);
                // A server-deleted record that is not a sync-up is removed locally only during
                // delta sync or when forced; a full sync without forcing keeps the local copy.
                deleteLocalLogItem(DataType.MESSAGE, resourceUrl, imdnMessageId);
            }
        }
    }

    /**
     * processMessage takes the update path for messages it found locally and the insert path for
     * new ones. For updates, the Uri is built from the model id on the message content URI; for
     * inserts, it is whatever DataManager returns.
     */
    private Uri writeNewLog(BaseModel logSent, BaseDataSource.DataSource dataSource, boolean updateExistingLog) {
        Uri uri = null;
        if (updateExistingLog) {
            DataManager.getInstance().update(mContext, logSent, null);
            uri = ContentUris.withAppendedId(MessageEntity.CONTENT_URI, logSent.getId());
        } else {
            uri = DataManager.getInstance().insertOrUpdate(mContext, logSent, dataSource);
        }
        return uri;
    }

    /**
     * This method parses the recipients list and converts into Participant list
     *
     * @param recipients the recipients list which need to be converted as participants
     * @return the Participant list
     */
    private List<Participant> getParticipantList(List<Recipient> recipients, Attributes attributes, Imdn imdn) {
        // Null recipients give null. Each recipient is converted, checked against the earlier
        // ones, and given a status: 1 when found in the delivered list, 2 when found in the read
        // list. The read pass runs after the delivered pass, so a recipient found in both ends
        // with 2.
        if (recipients != null) {
            List<Participant> participants = new ArrayList<>();
            for (int index = 0; index < recipients.size(); index++) {

                Participant participant = getParticipant(recipients, attributes, index);

                // A repeated recipient, compared by min-match, is skipped, and the scan goes on
                // with the later recipients.
                if (isParticipantInList(participant, participants)) {
                    continue;
                }

                if (imdn != null) {
                    if (imdn.getDelivered() != null && !imdn.getDelivered().isEmpty()) {
                        for (String deliveredParticipant : imdn.getDelivered()) {
                            // Matching is by min-match. When a URI yields no min-match (an
                            // anonymous user), the URI must equal the listed entry exactly.
                            String minMatch = NumberUtils.getInstance().getMinMatch(participant.getUri());
                            if (!TextUtils.isEmpty(minMatch)) {
                                if (minMatch.equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(deliveredParticipant))) {
                                    participant.setStatus(1);
                                    break;
                                }
                            } else if (!TextUtils.isEmpty(participant.getUri()) && participant.getUri().equals(deliveredParticipant)) {
                                //  user Uri is anonymous.
                                participant.setStatus(1);
                                break;
                            }
                        }
                    }
                    if (imdn.getRead() != null && !imdn.getRead().isEmpty()) {
                        for (String readParticipant : imdn.getRead()) {
                            String minMatch = NumberUtils.getInstance().getMinMatch(participant.getUri());
                            String minMatch2 = NumberUtils.getInstance().getMinMatch(readParticipant);
                            if (!TextUtils.isEmpty(minMatch)) {
                                // Unlike the delivered pass, the read match also requires a
                                // non-empty participant URI.
                                if (!TextUtils.isEmpty(participant.getUri()) && minMatch.equalsIgnoreCase(minMatch2)) {
                                    participant.setStatus(2);
                                    break;
                                }
                            } else if (!TextUtils.isEmpty(participant.getUri()) && participant.getUri().equals(readParticipant)) {
                                //  user Uri is anonymous.
                                participant.setStatus(2);
                                break;
                            }
                        }
                    }
                }
                participants.add(participant);
            }
            return participants;
        }

        return null;
    }

    /**
     * Builds one participant from the recipient at the given index. The CNAME comes from the
     * recipient, or, when that is empty, from the display name extracted from its URI.
     */
    private Participant getParticipant(List<Recipient> lstRecipients, Attributes attributes, int index) {
        Participant participant = null;

        if (lstRecipients != null) {
            Recipient recipient = lstRecipients.get(index);
            participant = new Participant();
            participant.setDisplayName(recipient.getName());
            if (!TextUtils.isEmpty(recipient.getCName())) {
                participant.setCName(recipient.getCName());
            } else {
                String UriCName = attributes.extractDisplayName(recipient.getUri());
                participant.setCName(UriCName);
            }
            // The stored URI has its prefixes stripped, while the min-match is taken from the
            // unstripped URI.
            participant.setUri(NumberUtils.getInstance().stripPrefixes(recipient.getUri()));
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(recipient.getUri()));
            participant.setOriginator(recipient.isOriginator());

            // The own-line flag comes from the per-call line list set in processMessage.
            if (mLineInfoList != null && NumberUtils.getInstance().isOwnUri(participant.getUri(), mLineInfoList)) {
                participant.setOwnLine(true);
            }

            // A recipient with neither name nor URI gets the localized anonymous URI so it still
            // has an address; its min-match was computed before this and is not recomputed.
            if (TextUtils.isEmpty(recipient.getName()) && TextUtils.isEmpty(recipient.getUri())) {
                //  user uri and name is empty.
                participant.setUri(mContext.getString(R.string.anonymous_uri));
            }
        }
        return participant;
    }

    /**
     * Entries whose network status is disconnected-booted or disconnected-departed are ignored, so
     * a participant who left can be added again. Each min-match is the stored value or, when that
     * is empty, one derived from the URI. A match needs a non-empty min-match on the list entry
     * and is compared ignoring case.
     */
    private boolean isParticipantInList(Participant participant, List<Participant> participants) {
        if (participants != null) {
            for (Participant item: participants) {
                if (!TextUtils.isEmpty(item.getNwStatus())
                    && (item.getNwStatus().equalsIgnoreCase("disconnected-booted")
                    || item.getNwStatus().equalsIgnoreCase("disconnected-departed"))) {
                    continue;
                }
                String minMatch, minMatch2;
                if (TextUtils.isEmpty(item.getMinMatch())) {
                    minMatch = NumberUtils.getInstance().getMinMatch(item.getUri());
                } else {
                    minMatch = item.getMinMatch();
                }

                if (TextUtils.isEmpty(participant.getMinMatch())) {
                    minMatch2 = NumberUtils.getInstance().getMinMatch(participant.getUri());
                } else {
                    minMatch2 = participant.getMinMatch();
                }

                if (!TextUtils.isEmpty(minMatch) && minMatch.equalsIgnoreCase(minMatch2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares lines and receivers by min-match. Type 2 returns true when any receiver shares a
     * min-match with any line. Type 1 returns true when the origin address's min-match equals a
     * receiver's. Any other type returns true at once.
     */
    private boolean isValidLineInfo(List<String> lineInfoList, int type, String origAddr, List<String> receivers) {
        if (type == 2) {
            for (String receiver : receivers) {
                for(String lineInfo : lineInfoList) {
                    String uri = Utils.getParseRemoteUri(lineInfo);
                    if (NumberUtils.getInstance().getMinMatch(uri).equals(NumberUtils.getInstance().getMinMatch(receiver))) {

                        return true;
                    }
                }
            }

        } else if (type == 1) {
            String ownNumber = NumberUtils.getInstance().getNumberOrUri(origAddr, false);
            String ownMinMatch = NumberUtils.getInstance().getMinMatch(ownNumber);
            for (String receiver : receivers) {
                String minMatch = NumberUtils.getInstance().getMinMatch(receiver);
                if (ownMinMatch.equals(minMatch)) {
                    return true;
                }
            }
        }
        else {
            return true;
        }
        return false;
    }

    private void deleteLocalLogItem(DataType dataType, String resourceUrl, String imdnId) {
        String resourceID = resourceUrl;
        // Deletes the local row of the given type by its resource URL through DataManager.
        DataManager.getInstance().deleteByResourceUrl(mContext, dataType, resourceID, null);
    }

    private void updateOrInsertParticipant(List<Participant> participantList, Participant participant) {
        // The write runs on a new thread. It reads mContext when it runs and uses the sync type
        // taken when it is started. participantList must be non-null, because the copy would throw
        // inside the thread.
        final SyncTypes syncType = mSyncType;
        new Thread(() -> {

            List<Participant> sessionParticipants = new ArrayList<>(participantList);

            // The extra participant is appended only when the list already has entries, so an
            // empty list leads to no writes at all.
            if (participant != null && !sessionParticipants.isEmpty()) {
                sessionParticipants.add(participant);
            }

            // Only participants with a CNAME are written. In delta sync, a stored row with the
            // same URI is updated under its own id, and a missing one is inserted. Other sync
            // types go straight to insertOrUpdate.
            for (Participant item : sessionParticipants) {
                if (!TextUtils.isEmpty(item.getCName())) {
                    if (syncType == SyncTypes.DELTA_SYNC) {
                        Participant participantFromDB = (Participant) ParticipantRepository.getInstance()
                                .get(mContext, DataType.PARTICIPANT, item.getUri(), false);
                        if (participantFromDB != null) {
                            FileLogUtils.d(TAG, "in updateOrInsertParticipant(), Participant entry in the DB for uri " + item.getUri() + " is present");
                            if (!TextUtils.isEmpty(item.getCName())) {
                                FileLogUtils.d(TAG, "in updateOrInsertParticipant(), updating the CNAME : " + item.getCName() + ", for uri : " + item.getUri());
                                item.setId(participantFromDB.getId());

                                ParticipantRepository.getInstance().update(mContext, item, null);
                            }
                        } else {
                            ParticipantRepository.getInstance().insertOrUpdate(mContext, item, BaseDataSource.DataSource.LOCAL);
                        }
                    }
                    else {
                        ParticipantRepository.getInstance().insertOrUpdate(mContext, item, BaseDataSource.DataSource.LOCAL);
                    }
                }
            }
        }).start();
    }

    /**
     * Searches in three stages. First by folder id, blocked, not deleted and support flags,
     * matched against the PAF address. Then, for group types, by the same filters on the
     * conversation id. Then, for types 0 and 1, by the channel of the participant list. Only a
     * type other than 0 and 1 falls through to getValidConversationFromList over the latest
     * query's results.
     */
    private Conversation getConversationInfo(String conversationId, int conversationType, String parentFolder,
                                             List<Participant> participantList, String originatingAddr,
                                             String sender, String senderName, String sessionUid, boolean isBlocked,
                                             boolean isSupportParticipantPresent) {

        Conversation conversationInfo;
        List<Conversation> lstConversation;

        FileLogUtils.d(TAG, "getConversationInfo(): CID: " + conversationId +  ", parentFolder: "
            + parentFolder + ", isBlocked: " + isBlocked + ", isSupportParticipantPresent : " + isSupportParticipantPresent);

        lstConversation = (List<Conversation>) DataManager.getInstance().get(mContext, DataType.CONVERSATION,
                new String[]{ConversationEntity.getMappedAttribute("folder_id") + "=? ",
                        ConversationEntity.getMappedAttribute("is_blocked") + "=? ",
                        ConversationEntity.getMappedAttribute("is_deleted") + "=? ",
                        ConversationEntity.getMappedAttribute("is_support") + "=? "},
                new String[]{Utils.extractLastSegment(parentFolder), String.valueOf(isBlocked ? 1 : 0), String.valueOf(0),
                        (isSupportParticipantPresent ? "1" : "0")}, sessionUid);

        // getMatchingConversation picks among the rows by the originating address, which
        // processMessage passes as the PAF header.
        conversationInfo = Utils.getMatchingConversation(lstConversation, originatingAddr);
        if (conversationInfo != null) {
            return conversationInfo;
        }
        else if (conversationInfo == null || lstConversation == null || lstConversation.isEmpty()) {
            if (conversationType == 1 || conversationType == 2) {
                lstConversation = (List<Conversation>) DataManager.getInstance().get(mContext, DataType.CONVERSATION,
                        new String[]{ConversationEntity.getMappedAttribute("conversation_id") + "=? ",
                                ConversationEntity.getMappedAttribute("is_blocked") + "=? ",
                                ConversationEntity.getMappedAttribute("is_deleted") + "=? ",
                                ConversationEntity.getMappedAttribute("is_support") + "=? "},
                        new String[]{conversationId, String.valueOf(isBlocked ? 1 : 0), String.valueOf(0),
                                (isSupportParticipantPresent ? "1" : "0")}, sessionUid);

                conversationInfo = Utils.getMatchingConversation(lstConversation, originatingAddr);
                FileLogUtils.d(TAG, "getConversationInfo(): conversation_1 : " + conversationInfo);
                if (conversationInfo != null) {
                    return conversationInfo;
                }
            }
            // For types 0 and 1 this block returns from inside, whether or not a thread is found.
            if ((conversationInfo == null || lstConversation == null || lstConversation.isEmpty())
                    && (conversationType == 0 ||
                    conversationType == 1)) {

                // The channel lookup uses the participants with the PAF line and the sender added.
                List<Participant> convParticipantList = addLineInfoToConversationParticipants(originatingAddr, participantList,
                        sender, senderName);

                Long threadId = ChannelRepository.getInstance().getChannelId(
                        mContext, sessionUid, null, conversationType, null, convParticipantList, isBlocked,
                        originatingAddr);

                FileLogUtils.d(TAG, "convParticipantList : " + convParticipantList + ", threadId : " + threadId);
                // A null or zero thread id means no channel was found, so null is returned and
                // processMessage builds a new conversation.
                if ((threadId != null) && (threadId != 0)) {
                    conversationInfo = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId, isBlocked);
                }
                FileLogUtils.d(TAG, "getConversationInfo() using convParticipantList , conversation_2: " + conversationInfo);

                return conversationInfo;
            }
        }
        conversationInfo = Utils.getValidConversationFromList(lstConversation, conversationType, originatingAddr);
        FileLogUtils.d(TAG, "getConversationInfo(): conversation_3 : " + conversationInfo);

        return  conversationInfo;
    }

    /**
     * Returns a new list: the given participants, plus the PAF line and the sender when their
     * min-match is missing. The given list is not changed, and null counts as empty. Example:
     * [bob] with PAF "me" and sender bob gives [bob, me]; with sender carol it gives [bob, me,
     * carol].
     */
    private List<Participant> addLineInfoToConversationParticipants(String pafHeader, List<Participant> participants,
                                                                    String sender, String senderDisplayName) {
        FileLogUtils.d(TAG, "addLineInfoToConversationParticipants(): line: " + pafHeader + ", " +
                ",  sender: " + sender + ",  participants: " + participants);
        if (participants == null) {
            participants = new ArrayList<>();
        }
        List<Participant> tempParticipants = new ArrayList<>(participants);

        boolean lineInfoPresent = false;

        for (Participant participant : participants) {
            // Each participant must already have a min-match set, because the stored value is
            // compared directly here.
            if (participant.getMinMatch().equals(NumberUtils.getInstance().getMinMatch(pafHeader))) {

                lineInfoPresent = true;
                break;
            }
        }

        if (!lineInfoPresent && !TextUtils.isEmpty(pafHeader)) {
            //  Details of this own line uri is not present in the participant list.
            //  So add them.

            Participant participant = new Participant();
            participant.setUri(NumberUtils.getInstance().stripPrefixes(pafHeader));

            // The sender's display name goes to the PAF line participant only when the sender is
            // that line.
            String unstrippedMinMatch = NumberUtils.getInstance().getMinMatch(pafHeader);
            if (unstrippedMinMatch.equals(NumberUtils.getInstance().getMinMatch(sender))) {
                participant.setCName(senderDisplayName);
            }

            //  MinMatch is taken from the stripped uri
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));
            participant.setOwnLine(true);

            // isParticipantInList can still stop the add, since it also derives min-matches from
            // URIs and skips departed entries.
            if (!isParticipantInList(participant, participants)) {
                tempParticipants.add(participant);
            }
        }

        boolean participantPresent = false;

        String senderMinMatch = NumberUtils.getInstance().getMinMatch(sender);

        // Both presence checks scan the list as passed in, not the copy that grows here.
        for (Participant participant : participants) {
            if (participant.getMinMatch().equals(senderMinMatch)) {
                participantPresent = true;
                break;
            }
        }

        if (!participantPresent && !TextUtils.isEmpty(sender)) {
            // In group chat sender can be other than own line, so add this sender to participant list
            Participant participant = new Participant();
            participant.setUri(NumberUtils.getInstance().stripPrefixes(sender));
            participant.setCName(senderDisplayName);
            participant.setMinMatch(senderMinMatch);

            // The own-line flag for the sender comes from the app-wide line list.
            List<String> userLineList = UCCMainApp.getInstance().getUserLineInfo();
            if (userLineList != null && !userLineList.isEmpty()) {
                if(NumberUtils.getInstance().isOwnUri(sender, userLineList))
                    participant.setOwnLine(true);
            }

            if (!isParticipantInList(participant, participants)) {
                tempParticipants.add(participant);
            }
        }

        return tempParticipants;
    }

    /**
     * Inserts the conversation and reads its row id from the returned URI; a null URI yields null,
     * and the caller then stops.
     */
    private Conversation createConveration(Conversation conversationInfo) {
        Uri convInfoUri = DataManager.getInstance().insertOrUpdate(mContext, conversationInfo, BaseDataSource.DataSource.LOCAL);
        if (convInfoUri != null) {
            conversationInfo.setId(ContentUris.parseId(convInfoUri));
        } else {
            conversationInfo = null;
        }
        return conversationInfo;
    }

    /**
     * Only one-to-one conversations during delta sync are written, and only when the message date
     * is newer than the stored one: stored 1000 and new 2000 updates; equal dates do not.
     */
    private void updateConversationInfo(Conversation conversationInfo, long dbConvDate) {
        if ((conversationInfo.getType() == 0) && (mSyncType == SyncTypes.DELTA_SYNC)) {
            FileLogUtils.d(TAG, "updateConversationInfo(): " + conversationInfo);
            if (dbConvDate < conversationInfo.getDate()) {
                DataManager.getInstance().update(mContext, conversationInfo, null);
            } else {
                FileLogUtils.d(TAG, "updateConversationInfo(): not required: dbConvDate: " + dbConvDate + " convDate: " + conversationInfo.getDate());
            }
        }
    }

    /**
     * Builds at most one attachment. With several payload parts, one becomes the file and another
     * the thumbnail. A single part is the file alone. With no parts, only a file message with the
     * RCS file-transfer XML content type yields a descriptor attachment. Anything else returns
     * null.
     */
    private List<Attachment> getMessageAttachments(Log log, Conversation conversationInfo) {
        String payloadUrl;
        String contentType;
        String contentEncoding;
        PayloadPart smallPlayloadPart = null;
        PayloadPart normaSizePayloadPart = null;
        String originalName = null;
        long payloadSize;
        String contentTypeTh;
        String originlNameTh;
        String payloadUrlTh;
        String base64Th;
        String thumbnailName;


        if (log.getPayloadParts() != null && log.getPayloadParts().size() > 0) {
            List<Attachment> attachmentList = new ArrayList<>();

            String contentTypeValue = log.getAttributes().getValue("content-type", 0);

            if (log.getPayloadParts().size() > 1) {
                // With two parts, the first goes to the small slot and the second to the normal
                // slot; a part typed Application/X-CPM-File-Transfer is removed from either slot.
                if (log.getPayloadParts().size() == 2) {
                    //  This message may have a thumbnail as well as a
                    //  payload for the file

                    smallPlayloadPart = log.getPayloadParts().get(0);
                    if (smallPlayloadPart != null && !TextUtils.isEmpty(smallPlayloadPart.getContentType()) &&
                            "Application/X-CPM-File-Transfer".equals(smallPlayloadPart.getContentType())) {
                        smallPlayloadPart = null;
                    }
                    normaSizePayloadPart = log.getPayloadParts().get(1);
                    if (normaSizePayloadPart != null && !TextUtils.isEmpty(normaSizePayloadPart.getContentType()) &&
                            "Application/X-CPM-File-Transfer".equals(normaSizePayloadPart.getContentType())) {
                        normaSizePayloadPart = null;
                    }

                } else if (log.getPayloadParts().size() > 2) {
                    FileLogUtils.d(TAG, "getMessageAttachments(): " + log.getPayloadParts().size());
                    // With more than two parts, these are skipped: binary parts, parts without an
                    // encoding or type, and file-transfer parts. A part with an href and no
                    // positive size goes to the normal slot, any other to the small slot. A later
                    // part replaces an earlier one in the same slot.
                    for (PayloadPart playplod : log.getPayloadParts()) {
                        if (playplod != null) {
                            if (TextUtils.isEmpty(playplod.getContentEncoding()) ||
                                    playplod.getContentEncoding().equalsIgnoreCase("binary")
                                    || TextUtils.isEmpty(playplod.getContentType())
                                    || "Application/X-CPM-File-Transfer".equals(playplod.getContentType())) {
                                //  Pick only non binary playloads
                                FileLogUtils.d(TAG, "getMessageAttachments:" + ((playplod != null) ? playplod.toString() : null));
                            } else {
                                if (playplod.getHref() != null && (playplod.getSize() <= 0)) {
                                    FileLogUtils.d(TAG, "getMessageAttachments:" + playplod.toString());
                                    normaSizePayloadPart = playplod;
                                } else {
                                    FileLogUtils.d(TAG, "getMessageAttachments:" + playplod.toString());
                                    smallPlayloadPart = playplod;
                                }
                            }
                        }
                    }
                }

                //  Decide which part is the file and which part is the thumbnail
                //  using the content-id, the size and the presence of the parts.
                if (contentTypeValue != null ?
                        ((smallPlayloadPart != null && ((!TextUtils.isEmpty(smallPlayloadPart.getContentId()) && contentTypeValue.contains(smallPlayloadPart.getContentId())) || (!TextUtils.isEmpty(smallPlayloadPart.getContentId()))))
                                || (smallPlayloadPart != null && (smallPlayloadPart.getSize() > 0)) ||
                                ((normaSizePayloadPart == null || normaSizePayloadPart.getSize() <= 0) && (smallPlayloadPart == null))) :
                        ((smallPlayloadPart != null ? smallPlayloadPart.getSize() : 0) <= (normaSizePayloadPart != null ? normaSizePayloadPart.getSize() : 0))) {

                    // After this, smallPlayloadPart holds the file and normaSizePayloadPart the
                    // thumbnail. With a content-type attribute, the slots swap when the small part
                    // has a content id or a positive size, or when the small slot is empty and the
                    // normal slot is empty or unsized. Without that attribute, they swap when the
                    // small size is not above the normal size, counting null as 0: sizes 2000 and
                    // 50000 swap, so the 50000 part becomes the file.
                    PayloadPart payloadPartTemp = normaSizePayloadPart;
                    normaSizePayloadPart = smallPlayloadPart;
                    smallPlayloadPart = payloadPartTemp;

                }

                // No file part left after the swap means no attachment for this record.
                if (smallPlayloadPart == null) {
                    FileLogUtils.d(TAG, "getMessageAttachments(): payloadParts: " + log.getPayloadParts());
                    return null;
                }

                originalName = smallPlayloadPart != null ? smallPlayloadPart.getContentDisposition().getFileName() : null;
                contentType = smallPlayloadPart.getContentType();
                contentEncoding = smallPlayloadPart.getContentEncoding();
                payloadSize = smallPlayloadPart.getSize();
                payloadUrl = smallPlayloadPart.getHref();

                contentTypeTh = normaSizePayloadPart != null ? normaSizePayloadPart.getContentType() : null;
                originlNameTh = normaSizePayloadPart != null ? normaSizePayloadPart.getContentDisposition().getFileName() : null;


                // A thumbnail without its own name takes the file name with a "th_" prefix:
                // "photo.jpg" gives "th_photo.jpg".
                thumbnailName = TextUtils.isEmpty(originlNameTh) && !TextUtils.isEmpty(originalName) ? "th_" + originalName : originlNameTh;

                payloadUrlTh = normaSizePayloadPart != null ? normaSizePayloadPart.getHref() : null;
                // This is inline thumbnail content, which getThumbnailUrl treats as base64.
                base64Th = normaSizePayloadPart != null ? normaSizePayloadPart.getContent() : null;

            } else {
                // A single part is the file, and every thumbnail value is null.
                smallPlayloadPart = log.getPayloadParts().get(0);
                originalName = smallPlayloadPart.getContentDisposition().getFileName();
                contentType = smallPlayloadPart.getContentType();
                contentEncoding = smallPlayloadPart.getContentEncoding();
                payloadSize = smallPlayloadPart.getSize();
                payloadUrl = smallPlayloadPart.getHref();

                contentTypeTh = null;
                originlNameTh = null;
                payloadUrlTh = null;
                base64Th = null;
                thumbnailName = null;

            }

            // The attachment describes the file part. It is marked not downloaded, dated from the
            // log's date attribute, and has a null thread id when the conversation has no stored
            // id.
            Attachment attachments = new Attachment();
            attachments.setUid(mUid);
            attachments.setLogType(5);
            attachments.setThreadId(conversationInfo.getId() > 0 ? conversationInfo.getId() : null);
            attachments.setName(originalName);
            attachments.setPayloadType(contentType);
            attachments.setPayloadEncoding(contentEncoding);

            if (contentType == null || !contentType.toLowerCase().contains("vcard")) {
                attachments.setPayloadEncoding(contentEncoding);
            }
            attachments.setPayloadSize(payloadSize);
            attachments.setPayloadUrl(payloadUrl);

            // Inline base64 thumbnail data is written to a local file and its path stored;
            // otherwise the thumbnail part's href is stored.
            String thumbnail = getThumbnailUrl(thumbnailName, base64Th, contentTypeTh, payloadUrlTh);
            attachments.setThumbnailUrl(thumbnail);
            attachments.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);

            attachments.setDate(
                    DateUtils.Date.getDateInMilliSecond(log.getAttributes()
                            .getValue("date", 0)));

            attachmentList.add(attachments);
            return attachmentList;
        }

        String messageContext = log.getAttributes().getValue("message-context", 0);
        // With no payload parts, the attachment is the descriptor itself at the log's payload URL;
        // downloadAttachments sends that to the sync payload handler.
        if (!TextUtils.isEmpty(messageContext) && (messageContext.equals("file-message"))) {
            List<Attachment> attachmentList = new ArrayList<>();
            String payloadUrlFT = log.getPayloadUrl();
            String contentTypeFT = log.getAttributes().getValue("content-type", 0);
            if (!TextUtils.isEmpty(contentTypeFT) &&
                    (contentTypeFT.equals("application/vnd.gsma.rcs-ft-http+xml"))) {

                Attachment attachments = new Attachment();
                attachments.setUid(mUid);
                attachments.setLogType(5);
                attachments.setThreadId(conversationInfo.getId() > 0 ? conversationInfo.getId() : null);
                attachments.setName(null);
                attachments.setPayloadType(contentTypeFT);
                attachments.setPayloadEncoding(null);
                attachments.setPayloadSize(0);
                attachments.setPayloadUrl(payloadUrlFT);
                attachments.setThumbnailUrl(null);
                attachments.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
                attachments.setDate(
                        DateUtils.Date.getDateInMilliSecond(log.getAttributes()
                                .getValue("date", 0)));
                attachmentList.add(attachments);
                return attachmentList;
            }
        }

        return null;
    }

    /**
     * With base64 data, the thumbnail is written under the thumbnail folder and that path is
     * returned; without it, the given URL is returned unchanged.
     */
    private String getThumbnailUrl(String name, String playloadBase64, String contentType, String playloadUrl) {
        String url = null;
        String thumbnailPath;
        String fileName;
        String extension;
        int slashIndex;

        if (playloadBase64 != null) {
            fileName = name;
            // With no name, one is built from the current time and the subtype of the content
            // type, so "image/png" gives "<millis>.png". A content type with no slash after its
            // first character builds no name, and no file is written.
            if (TextUtils.isEmpty(fileName)) {
                //  If no name is present then construct name from content type
                slashIndex = contentType.indexOf("/");
                if (slashIndex > 0) {
                    extension = contentType.substring(slashIndex + 1);
                    fileName = System.currentTimeMillis() + "." + extension;
                }
            }
            url = fileName;
            if (!TextUtils.isEmpty(fileName)) {
                thumbnailPath = FileUtils.getThumbnailFolder() + File.separator + fileName;
                url = thumbnailPath;
                try {
                    // The name comes from the payload's metadata, so the resolved path must stay
                    // inside the thumbnail folder. A name like "../x.png" is refused and null is
                    // returned.
                    if (!isInsideFolder(String.valueOf(FileUtils.getThumbnailFolder()), thumbnailPath)) {
                        FileLogUtils.e(TAG, "getThumbnailUrl(): invalid file name: " + fileName);
                        return null;
                    }
                    FileOutputStream fos = new FileOutputStream(thumbnailPath);
                    // A decode or write failure is only logged. The stream is still closed and the
                    // path still returned, even if the file is empty.
                    try {
                        byte[] data = Base64.decode(playloadBase64, Base64.DEFAULT);
                        fos.write(data);
                    } catch (Exception e) {
                        FileLogUtils.d(TAG, "getThumbnailUrl(): " + e.toString());
                    }
                    fos.close();
                } catch (IOException e) {
                    // A failure to open or close the file is logged, and the path is still
                    // returned.
                    FileLogUtils.e(TAG, "getThumbnailUrl(): " + e);
                }
            }
        } else {
            url = playloadUrl;
        }
        return url;
    }

    /**
     * Canonical paths resolve ".." and links before the comparison. The trailing separator keeps a
     * sibling such as ".../thumbs2/a" from passing for the folder ".../thumbs".
     */
    private static boolean isInsideFolder(String folder, String path) throws IOException {
        String base = new File(folder + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return new File(path).getCanonicalPath().startsWith(base);
    }

    /**
     * Searches first by the last segment of the resource URL and returns the first row found.
     * Otherwise it searches by IMDN id and type and returns the first row on the same line by
     * min-match, or the first row with no line id, whichever comes first in the list.
     */
    private Message checkIsMessageExists(String pafHeader, String resourceUrl, String imdnId, int msgType, boolean isBlocked) {
        List<Message> isMessageListByResourceUrl;

        isMessageListByResourceUrl = (List<Message>) DataManager.getInstance().get(mContext, DataType.MESSAGE,
                new String[]{"resource_url"},
                new String[]{Utils.extractLastSegment(resourceUrl)}, isBlocked);

        if (isMessageListByResourceUrl != null && isMessageListByResourceUrl.size() > 0) {
            return isMessageListByResourceUrl.get(0);
        } else {
            List<Message> lstMessageByImdn = (List<Message>) DataManager.getInstance()
                    .get(mContext, DataType.MESSAGE, new String[]{
                                    "imdn_message_id",
                                    "type"},
                            new String[]{imdnId, String.valueOf(msgType)}, isBlocked);

            if (lstMessageByImdn != null && lstMessageByImdn.size() > 0) {

                //  If Imdn is same:
                //      -   If line is same: return message
                //      -   Else: continue
                for (Message message : lstMessageByImdn) {
                    if (!TextUtils.isEmpty(message.getLineId())) {
                        if (NumberUtils.getInstance().getMinMatch(message.getLineId()).equals(
                                NumberUtils.getInstance().getMinMatch(pafHeader))) {
                            return message;
                        }
                    } else {
                        return message;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Method used to send the delivered IMDN Status of a chat message
     *
     * @param resourceUrl        - Resource Url of message
     * @param normalizedFrom     - receiver address
     * @param convLogUrl         - chat resource url
     * @param msgImdnId          - IMDN message Id
     * @param conversationInfo   - conversation of the message
     */

    private void sendImdnStatus(String resourceUrl, String normalizedFrom, String convLogUrl, String msgImdnId, Conversation conversationInfo) {

        // The request URL is built from "uid@realm", the stored base URL, the message resource
        // URL, the conversation's ids and the remote sender.
        String imdnReqUri = LoginUtils.getChatImdnRequestUrl(mUid + "@" + mRealm, mWrgFqdnUrl, resourceUrl, conversationInfo.getConversationId(), conversationInfo.getContributionId(), normalizedFrom);
        FileLogUtils.d(TAG, "In sendImdnStatus(): calling SendIMDNStatusReq: , imdnMessageId:" + msgImdnId + ", imdnReqUri:" + imdnReqUri + ", status:Delivered" +
                ", PAFheader:" + conversationInfo.getPafHeader() + ", receiver Addr:" + normalizedFrom);

        // Queued on the SDK main queue as a Delivered status, with the PAF line as own address and
        // the sender as receiver; sendFTImdnStatus uses the same request code.
        SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getSendIMDNStatusReqBundle(msgImdnId, imdnReqUri,
                "Delivered", conversationInfo.getPafHeader(),
                normalizedFrom), 9945);
    }

    /**
     * Method used to send the IMDN Status of file transfer
     *
     * @param resourceUrl        - Resource Url of message
     * @param conversationId     - conversation Id
     * @param contributionId     - contribution Id
     * @param msgImdnId          - IMDN message Id
     * @param senderAddress      - sender address
     * @param receiverAddress    - receiver address
     */

    private void sendFTImdnStatus(String resourceUrl, String conversationId, String contributionId, String msgImdnId, String senderAddress, String receiverAddress) {

        LoginUtils loginUtils = LoginUtils.getInstance();
        // The file-transfer request URL is built from the message's resource URL and its
        // conversation, contribution and IMDN ids.
        String imdnReqUri = loginUtils.getFilTransferRequestUrl(resourceUrl, conversationId, contributionId, msgImdnId);

        FileLogUtils.d(TAG, "In handleFTIncomingIntent(): calling SendIMDNStatusReq: , imdnMessageId:" + msgImdnId + ", imdnReqUri:" + imdnReqUri + ", status:Delivered" +
                ", PAFheader:" + senderAddress + ", receiver Addr:" + receiverAddress);

        SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getSendIMDNStatusReqBundle(msgImdnId, imdnReqUri,
                "Delivered", senderAddress,
                receiverAddress), 9945);
    }

    /**
     * Called only for messages not stored before. Each typed attachment other than the
     * file-transfer XML is queued for download while the message's linked attachment is still not
     * downloaded: images, CPIM and vCard payloads go through the file download request, and others
     * only as an HTTP thumbnail. File-transfer XML descriptors go to the sync payload handler with
     * the message's line.
     */
    private void downloadAttachments(Message messageObject, String eventId, boolean isLogAlreadyExists, List<Attachment> attachmentList, boolean isDeltaSync) {
        DownloadStatus downloadStatus;
        if (attachmentList != null && attachmentList.size() > 0) {
            for (Attachment attachment : attachmentList) {
                if (!TextUtils.isEmpty(attachment.getPayloadType()) && !attachment.getPayloadType().equals("application/vnd.gsma.rcs-ft-http+xml")) {
                    downloadStatus = DownloadStatus.NOT_DOWNLOADED;
                    // The status comes from the message's linked attachment, the first list entry,
                    // not from each entry. A locally written vCard is already marked downloaded,
                    // so nothing is queued for it.
                    if (messageObject != null && messageObject.getAttachment() != null) {
                        downloadStatus = messageObject.getAttachment().getDownloadStatus();
                    }
                    long attachmentId = attachment.getId();
                    if (messageObject != null) {
                        // When the linked attachment already has a thumbnail URL, it takes this
                        // entry's thumbnail and is written to the database before any download.
                        if ((messageObject.getAttachment() != null) && (!TextUtils.isEmpty(messageObject.getAttachment().getThumbnailUrl()))) {
                            //  Update thumbnail in DB
                            Attachment attachmentObject = messageObject.getAttachment();
                            attachmentObject.setThumbnailUrl(attachment.getThumbnailUrl());
                            FileLogUtils.d(TAG, "downloadAttachments(): updating thumbnail:" + attachment.getThumbnailUrl());
                            DataManager.getInstance().update(mContext, attachmentObject, null);
                        }
                    }
                    if (downloadStatus == DownloadStatus.NOT_DOWNLOADED) {

                        FileLogUtils.d(TAG, "downloadAttachments(): auto download => started : " + attachment.getPayloadUrl());
                        FileLogUtils.d(TAG, "downloadAttachments() : , send intent to UCCAppHandler");

                        String payloadType = attachment.getPayloadType();
                        if (!TextUtils.isEmpty(payloadType) && (payloadType.startsWith("image")
                                || payloadType.contains("Message/CPIM") || payloadType.contains("vcard"))) {

                            // Files are saved in the app image media directory, with the
                            // auto-download flag as passed in and the blocked flag taken from the
                            // message.
                            UCCAppHandler.getInstance().postQueue(
                                    UCCAppServiceIntents.Interface.getStartFileDownloadReqIntent(
                                            UUID.randomUUID().toString(),
                                            Priority.DEFAULT,
                                            attachmentId,
                                            DataType.ATTACHMENT,
                                            null,
                                            attachment.getPayloadType(),
                                            attachment.getPayloadEncoding(),
                                            attachment.getPayloadUrl(),
                                            FileUtils.getAppImageMediaDirectory(0),
                                            attachment.getName(),
                                            isDeltaSync, //isAutoDownload
                                            false,
                                            messageObject.isBlocked()));
                        } else if (!TextUtils.isEmpty(attachment.getThumbnailUrl()) && (attachment.getThumbnailUrl().startsWith("http") || attachment.getThumbnailUrl().startsWith("https"))) {
                            // The thumbnail is fetched only when it is a web URL; a local path
                            // written by getThumbnailUrl needs no download.
                            FileLogUtils.d(TAG, "downloadAttachments(): download thumbnail: " + attachment.getThumbnailUrl());
                            //  Download thumbnail if it refers to a URL
                            SyncManager.getInstance().getSyncPayloadHandler().
                                    downloadPayload(attachmentId, "", "", attachment.getThumbnailUrl());
                        }
                    }
                } else {
                    // An attachment with an empty type ends up here and does nothing, since only
                    // the file-transfer XML type is handled in this branch.
                    if (attachment.getPayloadType().equals("application/vnd.gsma.rcs-ft-http+xml")) {
                        FileLogUtils.d(TAG, "downloadAttachments(): payload xml : " + attachment.toString());
                        SyncManager.getInstance().getSyncPayloadHandler().
                                downloadPayload(attachment.getId(), messageObject.getLineId(),
                                        attachment.getPayloadType(), attachment.getPayloadUrl());
                    }
                }
            }
        }
    }

    /**
     * CPIM content skips everything, including the badge. Otherwise, with isDataSync set, a new
     * received message with status 5 notifies with the first participant as the sender. Type 3
     * requests a group info update. The app badge is refreshed in every case except CPIM.
     */
    private void notifyIncomingMessage(boolean isDataSync, Message messageObject, Conversation conversationInfo, List<Attachment> attachmentList, boolean isLogAlreadyExists, String contentType) {

        if (!TextUtils.isEmpty(contentType) &&
                contentType.equalsIgnoreCase("Message/CPIM")) {
            //  No notification for standalone CPIM messages
            FileLogUtils.d(TAG, "notifyIncomingMessage() => contentType : Message/CPIM !");
            return;
        }

        FileLogUtils.d(TAG, "notifyIncomingMessage() => showNotification : " + isDataSync + ", message.getType() : " + messageObject.getType() +
                            ", message.getStatus() : " + messageObject.getStatus() + ", messageAlreadyExists : " + isLogAlreadyExists);

        if(isDataSync) {

            List<Participant> participantList;
            Participant participant;
            if (messageObject.getType() == 2) {

                if (messageObject.getStatus() == 5) {
                    if (!isLogAlreadyExists) {
                        participantList = messageObject.getParticipantList();
                        participant = null;
                        if (participantList != null && (messageObject.getParticipantList().size() > 0)) {
                            participant = messageObject.getParticipantList().get(0);
                        }

                        // A message with text and no attachment list gets the text notification.
                        // Any message with an attachment list gets the file-transfer notification,
                        // using the thumbnail and file path of its linked attachment.
                        if ((!TextUtils.isEmpty(messageObject.getTextContent())) && (attachmentList == null)) {
                            FileLogUtils.d(TAG, "processMessages(): notifyIncomingMessage");
                            NotificationMngr.getInstance().notifyIncomingTextMessage(messageObject.getLineId(), conversationInfo.getId(),
                                    null, messageObject.getImdnMessageId(),
                                    participant != null ? participant.getUri() : null,
                                    participant != null ? participant.getDisplayName() : null,
                                    participant != null ? participant.getPhotoUri() : null,
                                    messageObject.getTextContent(),
                                    messageObject.getDate());
                        } else if (attachmentList != null) {
                            FileLogUtils.d(TAG, "processMessages(): notifyIncomingFileTransfer");
                            NotificationMngr.getInstance().notifyIncomingFileTransfer(conversationInfo.getLineId(), conversationInfo.getId(),
                                    null, messageObject.getImdnMessageId(),
                                    participant != null ? participant.getUri() : null,
                                    participant != null ? participant.getDisplayName() : null,
                                    participant != null ? participant.getPhotoUri() : null,
                                    messageObject.getAttachment().getThumbnailUrl(),
                                    messageObject.getAttachment().getFilePath(),
                                    messageObject.getDate());
                        }
                    }
                }
            } else if (messageObject.getType() == 3) {
                //  GSO received, request the group info update
                FileLogUtils.d(TAG, "processMessages(): => GSO received for realtime messages.");
                UCCAppHandler.getInstance().postQueue(
                        UCCAppServiceIntents.Interface.getGSOObjectUpdateStatusIndIntent(conversationInfo.getId()));
            }
        }
        // Runs even when isDataSync is false, so syncs that show no notification still refresh the
        // badge count.
        UCCMainApp.getInstance().updateAppIconBadge();
    }
}

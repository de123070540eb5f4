/*
 * Turns message-store push notification events into local message and conversation rows.
 * processPnsIncomingMessage walks the events and branches on each changed object's direction. An
 * incoming message is checked against the registered lines, then either updates an existing row or
 * has a conversation found or created for it, is stored, is acknowledged with a Delivered IMDN
 * request and is notified. An outgoing message either updates IMDN and folder data on an existing
 * row or is handed to processOutgoingMessage, which builds the thread and row the same way. Both
 * paths share the min-match helpers, the participant builders and getOrCreateThread with
 * searchThreadIdInDb, and may end by queuing a full message sync.
 */
package com.norlerel.ucc.backgroundtasks.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.parser.GeolocInfoParser;
import com.norlerel.ucc.backgroundtasks.parser.model.ContentObject;
import com.norlerel.ucc.backgroundtasks.parser.model.Flags;
import com.norlerel.ucc.backgroundtasks.parser.model.GeolocInfoDocument;
import com.norlerel.ucc.backgroundtasks.parser.model.Imdn;
import com.norlerel.ucc.backgroundtasks.parser.model.Message;
import com.norlerel.ucc.backgroundtasks.parser.model.NmsEvent;
import com.norlerel.ucc.backgroundtasks.parser.model.NmsObject;
import com.norlerel.ucc.backgroundtasks.parser.model.RcsData;
import com.norlerel.ucc.backgroundtasks.parser.model.Recipient;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.repository.ChannelRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.syncmanager.utils.SyncUtils;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.InputSource;

/**
 * Single shared processor. The public entry point is synchronized on that one instance, so
 * concurrent push deliveries are handled one after another rather than racing on the same message
 * or conversation rows.
 */
public class RealTimePnsProcessing {

    /**
     * Group service identifiers. isServiceGrp compares P-Asserted-Service values against these and
     * the large-message one, ignoring case; these two are public so other classes can reuse them.
     */
    public static final String P_ASSERTED_PM_GRP = "urn:urn-7:3gpp-service.ims.icsi.oma.cpm.msg.group";
    public static final String P_ASSERTED_LARGEMSG_GRP = "urn:urn-7:3gpp-service.ims.icsi.oma.cpm.largemsg.group";
    /**
     * One-to-one service identifiers; isServiceSmm compares against this and the session value,
     * ignoring case.
     */
    private static final String P_ASSERTED_PM_MSG = "urn:urn-7:3gpp-service.ims.icsi.oma.cpm.msg";
    private static final String P_ASSERTED_SERVICE_GRP = "urn:urn-7:3gpp-service.ims.icsi.oma.cpm.session.group";
    private static final String P_ASSERTED_SEVICE_SMM = "urn:urn-7:3gpp-service.ims.icsi.oma.cpm.session";
    private static final String TAG = "RealTimePnsProcessing";
    /**
     * Written only inside the synchronized getInstance, so every caller shares the first instance
     * created.
     */
    private static RealTimePnsProcessing INSTANCE = null;

    /**
     * Private so the only way to obtain the processor is getInstance.
     */
    private RealTimePnsProcessing() {

    }

    /**
     * Lazily created on first call, under the class lock.
     */
    public static synchronized RealTimePnsProcessing getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RealTimePnsProcessing();
        }
        return INSTANCE;
    }

    /**
     * Each event without a changed object is skipped. Any other direction than "in" or "out"
     * (ignoring case) leaves the event unhandled and moves on. Most branches return from inside
     * the loop, so the boolean reflects the event that produced it. The loop goes on to the next
     * event only after a failed incoming insert, an existing outgoing row with no IMDN, or an
     * unknown direction. An empty list, or one where no branch returns, yields false.
     */
    public synchronized boolean processPnsIncomingMessage(Context context, String pnsService, List<Recipient> recipient, List<NmsEvent> mNmsEvent) {
        for (NmsEvent event : mNmsEvent) {
            NmsObject mChangedObj = event.getChangedObject();
            if (mChangedObj == null)
                continue;

            Message message = mChangedObj.getMessage();
            Flags flags = mChangedObj.getFlags();
            String direction = message.getDirection();
            // The parent folder is URL-decoded once here and reused. It goes into the line
            // validation, the conversation's folder URL and folder id, and getPafLineInfo.
            String parentFolderPath = Uri.decode(mChangedObj.getParentFolder());
            // The resulting line is matched by min match in checkIsMessageExists and stored as the
            // message line id and the conversation PAF header.
            String line = getPafLineInfo(parentFolderPath, null);


            if (direction.equalsIgnoreCase("in")) {
                // Incoming file-transfer notifications stop here with false, before any lookup or
                // write.
                if (pnsService.equals("FileTransfer")) {
                    FileLogUtils.d(TAG, "processPnsIncomingMessage() : FileTransfer initiate payload download request !");
                    return false;
                }
                FileLogUtils.d(TAG, "processPnsIncomingMessage() : " + event.toString());
                UserProfile mUserProfile = PersistenceManager.getInstance().getUserProfile();
                FileLogUtils.d(TAG, "processPnsIncomingMessage()=>, createUserLineInfo-> calling getUserLineInfo()");
                List<String> userLineInfo = Utils.getUserLineInfo();
                String imdnMessageId = message.getImdnMessageId();
                String resourceUrl = Uri.decode(message.getObjectUrl());
                // Only the first content object is consulted. Without RCS data there is no
                // conversation id to thread on, so the event is rejected.
                RcsData rcsData = message.getContentObject().get(0).getRcsData();
                if (rcsData == null) {
                    FileLogUtils.e(TAG, "processPnsIncomingMessage() : rcsData is NULL !");
                    return false;
                }
                // Lower-cased so later conversation_id queries match regardless of the case the
                // server sent.
                String conversationId = rcsData.getConversationId().toLowerCase();
                String contributionId = rcsData.getContributionId();
                String senderID = Utils.getParseRemoteUri(message.getSender());
                List<Recipient> recipientList = message.getRecipients();
                // Built with direction "in", so the sender entry appended by getParticipantList is
                // flagged as originator.
                List<Participant> participantList = getParticipantList(recipientList, message.getSender(), userLineInfo, "in");


                // Type 2 makes the check walk the recipient list: at least one recipient must
                // share a min match with a registered line. Otherwise the event is dropped with
                // false before anything is written.
                if (!isValidLineInfo(recipientList, 2, senderID, userLineInfo)) {
                    FileLogUtils.d(TAG, "processPnsIncomingMessage() : senderId: " + senderID + " mismatch with registered user lines!");
                    return false;
                }
                // A second gate: the line id taken from the parent folder must also belong to the
                // user, or fall back to the profile UID inside the overload.
                if (!isValidLineInfo(parentFolderPath, userLineInfo)) {
                    FileLogUtils.d(TAG, "processPnsIncomingMessage() : parentFolder " + parentFolderPath + "\n mismatch with registered user lines!");
                    return false;
                }

                // Participant upserts run on a separate thread, so this method continues without
                // waiting for them to land.
                updateOrInsertParticipant(participantList);
                // A "recent" flag marks the message as still unread
                int smsStatus = 6;
                // msgNew follows the same recent flag and is later written as is_new, so smsStatus
                // 5 always pairs with is_new true and 6 with false.
                boolean msgNew = false;
                if (hasRecentFlag(flags)) {
                    smsStatus = 5;
                    msgNew = true;
                }

                // The deleted check comes after validation and the participant upsert but before
                // the existence lookup. The row is removed by its decoded object URL and the event
                // counts as handled even if no local row existed.
                if (hasDeletedFlag(flags)) {
                    FileLogUtils.d(TAG, "processPnsIncomingMessage(): " + message.getObjectUrl());
                    DataManager.getInstance().deleteByResourceUrl(UCCMainApp.getInstance(), DataType.MESSAGE, Uri.decode(message.getObjectUrl()), null);
                    return true;
                }

                // A non-empty blocked reason code sets isBlocked, which decides whether the
                // lookups query blocked or unblocked rows.
                boolean isBlocked = (!TextUtils.isEmpty(message.getBlockedReasonCode())) ? true : false;
                long messageDate = DateUtils.Date.getDateInMilliSecond(message.getMessageTime());
                // Looks up an already stored incoming copy by IMDN id and message type 2. A row
                // with id zero or below is treated the same as no row.
                com.norlerel.ucc.data.model.Message incomingMessage = checkIsMessageExists(line, imdnMessageId, resourceUrl, 2, isBlocked);

                if (incomingMessage == null || incomingMessage.getId() <= 0) {
                    String bodyTextContent = message.getContentObject().get(0).getContent();
                    // An empty body leaves nothing to store, so the event returns false without
                    // creating a conversation.
                    if (TextUtils.isEmpty(bodyTextContent))
                        return false;
                    String contentType = message.getContentObject().get(0).getContentType();
                    if (!TextUtils.isEmpty(contentType)) {
                        // Inline vCards are not stored by this path; the content type is compared
                        // ignoring case.
                        if (contentType.equalsIgnoreCase("text/x-vcard")) {
                            FileLogUtils.d(TAG, "processPnsIncomingMessage() : received vcard inline !");
                            return false;
                        }
                    }
                    String address = null, latitude = null, longitude = null;
                    // Bodies mentioning rcspushlocation are parsed as geolocation XML. If parsing
                    // throws, latitude and longitude stay null and the raw body is stored as text
                    // below.
                    if (bodyTextContent.contains("rcspushlocation")) {
                        try {
                            // A bare " & " is not valid XML, so every ampersand that does not start
                            // an entity is escaped before parsing. For example, "A & B" becomes
                            // "A &amp; B".
                            if (bodyTextContent.indexOf(" & ") != -1) {
                                bodyTextContent = bodyTextContent.replaceAll("&(?!(?:[a-zA-Z]+|#[0-9]+|#[xX][0-9a-fA-F]+);)", "&amp;");
                            }

                            // The XML is fed as a character stream from the already escaped
                            // string.
                            InputSource is = new InputSource();
                            is.setEncoding("UTF-8");
                            is.setCharacterStream(new StringReader(bodyTextContent));

                            GeolocInfoParser geoLocInfoParser = new GeolocInfoParser(is);
                            geoLocInfoParser.parse();
                            GeolocInfoDocument geoLocInfo = geoLocInfoParser.getGeoLocInfo();
                            // Coordinates are kept as strings from Double.toString, so 48.5
                            // becomes "48.5".
                            latitude = Double.toString(geoLocInfo.getLatitude());
                            longitude = Double.toString(geoLocInfo.getLongitude());
                            address = geoLocInfo.getLabel();

                        } catch (Exception e) {
                            FileLogUtils.e(TAG, "processPnsIncomingMessage() : RCS push location: " + e);
                        }
                    }
                    RcsData rcsDatas = message.getContentObject().get(0).getRcsData();
                    if (rcsDatas == null) {
                        FileLogUtils.e(TAG, "processPnsIncomingMessage() : rcsData is NULL !");
                        return false;
                    }
                    // The P-Asserted-Service value is passed on to getConversationType.
                    String pAssertedService = rcsDatas.getPAssertedService();

                    boolean isSupportParticipantPresent = false;
                    // A support participant only counts for a single-recipient message, so a
                    // support member inside a group does not change the type.
                    if ((recipientList != null && recipientList.size() == 1)
                            && (Utils.checkSupportParticipantPresence(participantList))) {
                        isSupportParticipantPresent = true;
                    }
                    boolean hasMultipleRecipient = false;
                    if ((recipientList != null && recipientList.size() > 1)) {
                        hasMultipleRecipient = true;
                    }
                    // Decides the session URL shape below and the thread search strategy in
                    // searchThreadIdInDb.
                    int conversationType = getConversationType(hasMultipleRecipient, pAssertedService, participantList, isSupportParticipantPresent);

                    // The session id joins both ids with a colon, for example conversation "abc"
                    // and contribution "123" give "abc:123". checkFocusUriAndTriggerSync later
                    // splits it back into two parts.
                    String sessionId = conversationId + ":" + contributionId;
                    String sessionUrl = null;
                    // Type 0 gets a one-to-one session URL ending with the sender and session id,
                    // and type 1 gets a group URL. Any other type, such as 2, keeps a null
                    // resource URL.
                    if (conversationType == 0) {
                        String destUri = Utils.getParseRemoteUri(senderID);
                        sessionUrl = LoginUtils.getChatResourceUrlFqdn(mChangedObj.getResourceUrl())
                                + "/chat/v1/" + mUserProfile.getTuid()
                                + "/oneToOne/" + destUri + "/" + sessionId;
                    } else if (conversationType == 1) {
                        sessionId = conversationId + ":" + contributionId;
                        sessionUrl = LoginUtils.getChatResourceUrlFqdn(mChangedObj.getResourceUrl())
                                + "/chat/v1/" + mUserProfile.getTuid()
                                + "/group/" + sessionId;
                    }

                    // A template conversation is filled in for both lookup and insertion.
                    // getOrCreateThread either returns the stored match instead or saves this
                    // object.
                    Conversation conversation = new Conversation();
                    conversation.setUid(mUserProfile.getmUID());
                    conversation.setConversationId(conversationId);
                    conversation.setContributionId(contributionId);
                    conversation.setSessionId(sessionId);
                    conversation.setLineId(mUserProfile.getmUID());
                    conversation.setPafHeader(line);
                    conversation.setDate(messageDate);
                    conversation.setBlocked(isBlocked);
                    // The user's own line is added to the conversation participants when it is not
                    // already present by min match. The message keeps the list without it.
                    List<Participant> list = addLineInfoToConversationParticipants(line, participantList);
                    conversation.setParticipantList(list);
                    conversation.setType(conversationType);
                    conversation.setResourceUrl(sessionUrl);
                    conversation.setLastUpdateTimestamp(System.currentTimeMillis());
                    conversation.setActive(true);
                    conversation.setIsDeleted(false);
                    conversation.setSessionEnded(false);
                    conversation.setFolderResourceUrl(parentFolderPath);
                    conversation.setFolderResourceID(Utils.extractLastSegment(parentFolderPath));
                    conversation.setBlocked(isBlocked);

                    Conversation mConversation = getOrCreateThread(UCCMainApp.getInstance().getApplicationContext(), conversation, isBlocked, isSupportParticipantPresent);
                    // An id of zero or below means no thread was found and none was saved, so the
                    // message is not stored.
                    if (mConversation.getId() <= 0) {
                        FileLogUtils.e(TAG, "processPnsIncomingMessage(): conversation not created!");
                        return false;
                    }

                    com.norlerel.ucc.data.model.Message message1 = new com.norlerel.ucc.data.model.Message();
                    message1.setUid(mUserProfile.getmUID());
                    message1.setLineId(line);
                    message1.setThreadId(mConversation.getId());
                    message1.setChannelId(String.valueOf(mConversation.getId()));
                    message1.setImdnMessageId(imdnMessageId);
                    message1.setConversationType(mConversation.getType());
                    // Type 2 is the value checkIsMessageExists queries on the incoming path, so a
                    // repeat of this notification finds this row instead of inserting again.
                    message1.setType(2);
                    message1.setParticipantList(participantList);
                    message1.setSender(Utils.getParseRemoteUri(senderID));
                    message1.setDate(messageDate);
                    message1.setStatus(smsStatus);
                    // Only the last path segment of the decoded object URL is stored, for example
                    // ".../objects/abc" keeps "abc".
                    String extractedLastSegment = Utils.extractLastSegment(resourceUrl);
                    message1.setResourceUrl(extractedLastSegment);
                    message1.setAttachment(null);
                    message1.setNew(msgNew);
                    message1.setConversationId(conversationId);
                    message1.setContributionId(contributionId);
                    message1.setSenderUri(senderID);
                    message1.setBlocked(isBlocked);

                    // Both coordinates must be present for the location branch. Text content is
                    // set only when the label is non-empty, so a location without an address is
                    // stored without text content.
                    if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                        message1.setLatitude(latitude);
                        message1.setLongitude(longitude);
                        message1.setAddress(address);
                        if (!TextUtils.isEmpty(address)) {
                            String displayName = null;
                            String sender = message.getSender();
                            if (!TextUtils.isEmpty(sender)) {
                                displayName = Utils.getParseRemoteUri(sender);
                            }
                            if (!TextUtils.isEmpty(displayName) && displayName.length() > 12) {
                                displayName = displayName.substring(0, 12) + "...";
                            }
                            message1.setTextContent(context.getString(R.string.messages_location_received_no_name));
                        }
                    } else {
                        // Plain messages are stored with special characters unescaped.
                        message1.setTextContent(StringUtils.unescapeSpecialCharacters(bodyTextContent));
                    }
                    FileLogUtils.e(TAG, "processPnsIncomingMessage(): message object is " + message1);
                    // Insert into the local source only. A null URI means the row was not written,
                    // and no IMDN, notification or sync follows.
                    Uri returnedUri = DataManager.getInstance().insertOrUpdate(UCCMainApp.getInstance(), message1, BaseDataSource.DataSource.LOCAL);
                    if (returnedUri != null) {
                        // The IMDN request URL is derived from the object's resource URL, the
                        // conversation and contribution ids and the sender's number or URI.
                        String fullUrl = LoginUtils.getInstance().getChatImdnRequestUrl(mChangedObj.getResourceUrl(), conversationId, contributionId, NumberUtils.getInstance().getNumberOrUri(senderID, false));
                        FileLogUtils.d(TAG, "SendIMDNStatusReq:  imdnMessageId:" + returnedUri + ", imdnReqUri:" + fullUrl
                                + ", status:" + "Delivered"
                                + ", PAFheader:" + line + ", receiver Addr:" + senderID);
                        // Queues a Delivered status request on the SDK main queue instead of
                        // sending it inline, using the same line and receiver address that were
                        // logged.
                        SDKManager.getInstance().postToMainQueue(
                                UCCIMServiceIntent.IMIntent.getSendIMDNStatusReqBundle(imdnMessageId, fullUrl,
                                        "Delivered", line, NumberUtils.getInstance().getNumberOrUri(senderID, false)),
                                9945);
                        // Blocked messages are stored and acknowledged but raise no notification.
                        if (!isBlocked) {
                            notifyIncomingMessage(UCCMainApp.getInstance().getApplicationContext(), Utils.getParseRemoteUri(senderID), message1, mConversation);
                        }
                        // Uses the stored conversation's values, not the template's. A found
                        // thread may carry a different session id or folder than this event.
                        checkFocusUriAndTriggerSync(mConversation.getSessionId(), Utils.regenerateFolderResourceURL(mConversation.getFolderResourceUrl(), mConversation.getFolderResourceID()), mConversation.getPafHeader(), mConversation.getConversationId(), mConversation.getType());
                        return true;
                    } else {
                        // Falls out of the branch, so the loop continues with the next event.
                        FileLogUtils.d(TAG, "processPnsIncomingMessage(): conversation not found: " + message1);
                    }
                } else if (incomingMessage != null && incomingMessage.getId() > 0) {
                    // If the local row is already read but the network still flags it recent,
                    // local state wins. The event returns true and no fields are touched.
                    if (!incomingMessage.isNew() && msgNew) {
                        FileLogUtils.d(TAG, "local db is read and network is unread, ignoring message");
                        return true;
                    } else {
                        // Otherwise the stored resource URL, status and is_new follow the network.
                        // For example, with no recent flag the status is written as "6" and is_new
                        // as "0". With no resource URL, none of the three fields is updated.
                        if (!TextUtils.isEmpty(resourceUrl)) {
                            DataManager.getInstance().update(UCCMainApp.getInstance(), DataType.MESSAGE, String.valueOf(incomingMessage.getId()), new String[]{"resource_url", "status", "is_new"}, new String[]{Utils.extractLastSegment(resourceUrl), String.valueOf(smsStatus), (msgNew ? String.valueOf(1) : String.valueOf(0))}, null);
                        }
                        // Repoints the message's thread at the folder this event came from.
                        updateConversationParentFolderWithTimestamp(UCCMainApp.getInstance(), incomingMessage.getThreadId(), parentFolderPath, messageDate, isBlocked);
                        // Refreshes the launcher badge because the unread state may just have
                        // changed.
                        UCCMainApp.getInstance().updateAppIconBadge();
                        return true;
                    }
                }
            } else if (direction.equalsIgnoreCase("out")) {
                String imdnMessageId = message.getImdnMessageId();
                String objectUrl = Uri.decode(message.getObjectUrl());
                boolean isBlocked = (!TextUtils.isEmpty(message.getBlockedReasonCode())) ? true : false;

                // Outgoing messages are looked up with type 1, the type processOutgoingMessage
                // stores.
                com.norlerel.ucc.data.model.Message outgoingMessage = checkIsMessageExists(line, imdnMessageId, objectUrl, 1, isBlocked);
                // An existing, non-deleted outgoing row first gets its thread's folder id moved to
                // the event's parent folder.
                if (outgoingMessage != null && !hasDeletedFlag(flags)) {
                    if (outgoingMessage != null) {
                        long messageDate = DateUtils.Date.getDateInMilliSecond(message.getMessageTime());
                        FileLogUtils.d(TAG, "processPnsIncomingMessage(): update threadId: " + outgoingMessage.getThreadId() + " parentFolder: " + mChangedObj.getParentFolder());
                        updateConversationParentFolderWithTimestamp(UCCMainApp.getInstance(), outgoingMessage.getThreadId(), Uri.decode(mChangedObj.getParentFolder()), messageDate, isBlocked);
                    }

                    // With IMDN data present, the overall status comes from getMessageStatus. Each
                    // participant's delivery or read state comes from getParticipantImdnStatus.
                    if (message.getImdn() != null) {
                        FileLogUtils.d(TAG, "processPnsIncomingMessage()=>, __1__createUserLineInfo-> calling getUserLineInfo()");
                        List<String> userLineInfo = Utils.getUserLineInfo();
                        outgoingMessage.setStatus(getMessageStatus(message.getImdn(), direction));
                        List<Participant> participantList = outgoingMessage.getParticipantList();
                        // Rows stored without participants get a list rebuilt from the event's
                        // recipients. This overload adds no sender entry.
                        if (participantList == null) {
                            participantList = getParticipantList(message.getRecipients(), userLineInfo);
                        }
                        List<Participant> participants = getParticipantImdnStatus(message.getImdn(), participantList);
                        outgoingMessage.setParticipantList(participants);
                        outgoingMessage.setResourceUrl(Utils.extractLastSegment(Uri.decode(message.getObjectUrl())));
                        // Writes the whole message object, including the new status, participants
                        // and last resource URL segment.
                        DataManager.getInstance().update(UCCMainApp.getInstance(), outgoingMessage, null);
                        FileLogUtils.d(TAG, "processPnsIncomingMessage(): participant IMDN status updated !");
                        return true;
                    }
                } else {
                    FileLogUtils.d(TAG, "processPnsIncomingMessage(): outgoing message not exists !");
                    // A deleted flag removes any row with this object URL and returns true,
                    // whether or not the lookup found one.
                    if (hasDeletedFlag(flags)) {
                        DataManager.getInstance().deleteByResourceUrl(UCCMainApp.getInstance(), DataType.MESSAGE, objectUrl, null);
                        return true;
                    }

                    // A message that does not exist locally is built from scratch, and that result
                    // becomes this method's result.
                    return processOutgoingMessage(context, pnsService, recipient, mChangedObj);
                }
            }
        }
        return false;
    }

    /**
     * Posts a full message sync for a conversation. This happens only when the session id splits
     * on ":" into exactly two parts and the type is 1 or 2. For example, "abc:123" with type 1 and
     * a folder URL posts a sync. Type 0, or "abc" alone, posts nothing.
     */
    private void checkFocusUriAndTriggerSync(String sessionId, String folderResourceUrl, String line, String conversationId, int type) {
        if (!TextUtils.isEmpty(sessionId)) {
            List<String> participants = Utils.Array.splitToList(sessionId, ":");
            if (participants != null && participants.size() == 2) {
                if (type == 1 || type == 2) {
                    if (folderResourceUrl != null) {
                        SyncManager.getInstance().getSyncMessageListHandler().postToHandlerQueue(conversationId, folderResourceUrl, line, SyncTypes.FULL_SYNC, false);
                    } else {
                        FileLogUtils.e(TAG, "onRefresh() Can't sync. conversation.getFolderResourceUrl() == null");
                    }
                }
            }
        }
    }

    /**
     * Prefers the stored participant's URI, display name and photo. When the participant lookup
     * returns null, it falls back to the raw URI with no name or photo. The thread title passed is
     * always null.
     */
    private void notifyIncomingMessage(Context context, String uri, com.norlerel.ucc.data.model.Message message, Conversation conversation) {
        Participant participant = ParticipantRepository.getInstance().get(context, DataType.PARTICIPANT, uri, false);
        FileLogUtils.d(TAG, "notifyIncomingMessage() : " + participant);
        String threadTitle = null;
        NotificationMngr.getInstance().notifyIncomingTextMessage(
                message.getLineId(),
                conversation.getId(),
                threadTitle,
                message.getImdnMessageId(),
                ((participant != null) ? participant.getUri() : uri),
                ((participant != null) ? participant.getDisplayName() : null),
                ((participant != null) ? participant.getPhotoUri() : null),
                message.getTextContent(),
                message.getDate());
    }

    /**
     * The PAF value from the folder path is parsed to its remote URI form before being returned.
     */
    private String getPafLineInfo(String parentFolderPath, String resourceUrl) {
        String line = SyncUtils.getPafInfoFromResourceUrl(parentFolderPath, resourceUrl);
        return Utils.getParseRemoteUri(line);
    }

    /**
     * Matches any flag containing "recent" ignoring case, for example "\Recent". Null flags mean
     * not recent.
     */
    private boolean hasRecentFlag(Flags flags) {
        if (flags != null) {
            List<String> flagsList = flags.getFlagList();
            for (String flag : flagsList) {
                if (flag.toLowerCase().contains("recent")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches any flag containing "deleted" ignoring case, for example "\Deleted". Null flags mean
     * not deleted.
     */
    public boolean hasDeletedFlag(Flags flags) {
        if (flags != null) {
            List<String> flagsList = flags.getFlagList();
            for (String flag : flagsList) {
                if (flag.toLowerCase().contains("deleted")) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * True for any of the three group service identifiers, compared ignoring case.
     */
    private boolean isServiceGrp(String s) {
        return s.equalsIgnoreCase(P_ASSERTED_SERVICE_GRP) || s.equalsIgnoreCase(P_ASSERTED_LARGEMSG_GRP) || s.equalsIgnoreCase(P_ASSERTED_PM_GRP);
    }

    /**
     * True for the session or message one-to-one identifier, compared ignoring case.
     */
    public boolean isServiceSmm(String s) {
        return s.equalsIgnoreCase(P_ASSERTED_SEVICE_SMM) || s.equalsIgnoreCase(P_ASSERTED_PM_MSG);
    }

    /**
     * Only the first participant decides whether the group counts as an email group. A non-email
     * single recipient with a support participant gives 2, multiple recipients with email give 2,
     * and multiple without email give 1. Everything else gives 0. For example, three phone-number
     * recipients give 1, and one plain recipient without support gives 0.
     */
    public int getConversationType(boolean hasMultipleRecipient, String pAsssertedService, List<Participant> participants, boolean isSupportParticipantPresence) {
        boolean isEmailGroup = false;
        if (participants != null && !participants.isEmpty()) {
            isEmailGroup = NumberUtils.getInstance().isValidEmailAddress(participants.get(0).getUri());
        }
        if (!isEmailGroup && isSupportParticipantPresence && !hasMultipleRecipient) {
            FileLogUtils.d(TAG, "In getConversationType(): isSupportParticipantPresent is " + isSupportParticipantPresence + ", hasMultipleParticipants : " + hasMultipleRecipient + ", conversation type 1-N OGC");
            return 2;
        } else if (hasMultipleRecipient && isEmailGroup) {
            return 2;
        } else if (hasMultipleRecipient && !isEmailGroup) {
            return 1;
        }
        return 0;
    }

    /**
     * The sender entry is appended after the recipients without a duplicate check. It gets a
     * normalized URI, an extracted CNAME and a min match. It is flagged originator only when
     * direction equals "in" exactly, and own-line when it matches a registered line.
     */
    private List<Participant> getParticipantList(List<Recipient> recipients, String sender, List<String> userLineInfo, String direction) {
        List<Participant> participantList = new ArrayList<>();
        if (recipients != null) {
            for (Recipient recipient : recipients) {
                Participant participant = getParticipant(UCCMainApp.getInstance().getApplicationContext(), recipient, userLineInfo);
                // Recipients are compared by min match. One already in the list is skipped, and
                // later recipients are still added.
                if (isParticipantInList(participant, participantList)) {
                    continue;
                }
                participantList.add(participant);
            }
        }
        if (!TextUtils.isEmpty(sender)) {
            Participant participant = new Participant();
            participant.setUri(NumberUtils.getInstance().getNumberOrUri(sender, false));
            participant.setCName(Utils.extractCNAMDisplayName(sender));
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(sender));
            boolean isOriginator = (direction.equals("in")) ? true : false;
            participant.setOriginator(isOriginator);
            if (userLineInfo != null && NumberUtils.getInstance().isOwnUri(participant.getUri(), userLineInfo)) {
                participant.setOwnLine(true);
            }
            participantList.add(participant);
        }
        return participantList;
    }

    /**
     * Unlike the four-argument version, a null recipient list gives null here rather than an empty
     * list, and no sender entry is added.
     */
    private List<Participant> getParticipantList(List<Recipient> recipients, List<String> userLineInfo) {
        if (recipients != null) {
            List<Participant> participantList = new ArrayList<>();
            for (Recipient recipient : recipients) {
                Participant participant = getParticipant(UCCMainApp.getInstance().getApplicationContext(), recipient, userLineInfo);
                if (isParticipantInList(participant, participantList)) {
                    continue;
                }
                participantList.add(participant);
            }
            return participantList;
        }
        return null;
    }

    /**
     * The recipient's own CNAME is used when non-empty, otherwise one is extracted from its URI.
     * The own-line check runs before the anonymous replacement, so an anonymous recipient is
     * tested with its original, empty URI.
     */
    private Participant getParticipant(Context context, Recipient recipient, List<String> userLineInfo) {
        Participant participant = new Participant();
        participant.setDisplayName(recipient.getName());
        if (!TextUtils.isEmpty(recipient.getCName())) {
            participant.setCName(recipient.getCName());
        } else {
            participant.setCName(Utils.extractCNAMDisplayName(recipient.getUri()));
        }
        participant.setUri(NumberUtils.getInstance().getNumberOrUri(recipient.getUri(), false));
        participant.setMinMatch(NumberUtils.getInstance().getMinMatch(recipient.getUri()));
        participant.setOriginator(recipient.isOriginator());
        if (userLineInfo != null && NumberUtils.getInstance().isOwnUri(participant.getUri(), userLineInfo)) {
            participant.setOwnLine(true);
        }
        if (TextUtils.isEmpty(recipient.getName()) && TextUtils.isEmpty(recipient.getUri())) {
            // A recipient with neither name nor URI gets the localized anonymous URI, so it still
            // has an identifier.
            participant.setUri(context.getString(R.string.anonymous_uri));
        }
        return participant;
    }

    /**
     * Two participants are the same when their URIs' min matches are equal ignoring case. An
     * existing entry whose min match is null never matches anything.
     */
    private boolean isParticipantInList(Participant participant, List<Participant> participantList) {
        if (participantList != null) {
            for (Participant participant1 : participantList) {
                String minMatch = NumberUtils.getInstance().getMinMatch(participant1.getUri());
                String minMatch1 = NumberUtils.getInstance().getMinMatch(participant.getUri());
                if (minMatch != null && minMatch.equalsIgnoreCase(minMatch1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rows come from the imdn_message_id and type query, filtered by the blocked state. The first
     * row without a line id is returned at once. Otherwise the first row whose line's min match
     * equals this line's is returned, and null means no copy for this line.
     */
    private com.norlerel.ucc.data.model.Message checkIsMessageExists(String line, String imdnMessageId, String resourceUrl, int msgType, boolean isBlocked) {
        List list = DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(), DataType.MESSAGE, new String[]{"imdn_message_id", "type"}, new String[]{imdnMessageId, String.valueOf(msgType)}, isBlocked);
        if (list != null && list.size() > 0) {
            for (com.norlerel.ucc.data.model.Message msg : (List<com.norlerel.ucc.data.model.Message>) list) {
                if (TextUtils.isEmpty(msg.getLineId())) {
                    return msg;
                }
                String minMatch = NumberUtils.getInstance().getMinMatch(msg.getLineId());
                String minMatch1 = NumberUtils.getInstance().getMinMatch(line);
                if (minMatch.equals(minMatch1)) {
                    return msg;
                }
            }
        }
        return null;
    }


    /**
     * Resolves the local thread id for a conversation template without inserting a conversation
     * row. Type 0 searches by folder id, then, when that fails and the template has no
     * participants, by conversation id. It then asks ChannelRepository for a channel id. Other
     * types search by folder id and the support flag, then by conversation id. Only type 1 goes on
     * to ChannelRepository. Any found thread is marked not deleted.
     */
    private Long searchThreadIdInDb(Context context, Conversation conversation, boolean isBlocked, boolean isSupportParticipantPresence) {
        FileLogUtils.d(TAG, "searchThreadIdInDb(): " + conversation + ", isSupportParticipantPresent : " + isSupportParticipantPresence);
        Long threadId = null;
        if (conversation.getType() == 0) {
            String folderResourceId = conversation.getFolderResourceID();
            List conversations = DataManager.getInstance().get(context, DataType.CONVERSATION,
                    new String[]{ConversationEntity.getMappedAttribute("folder_id") + "=? ",
                            ConversationEntity.getMappedAttribute("is_blocked") + "=? ",
                            ConversationEntity.getMappedAttribute("is_deleted") + "=? "},
                    new String[]{folderResourceId, String.valueOf((isBlocked ? 1 : 0)), String.valueOf(0)},
                    conversation.getUid());
            // The folder rows are narrowed to one valid conversation of the same type and PAF
            // header.
            Conversation existingConversation = Utils.getValidConversationFromList(conversations, conversation.getType(), conversation.getPafHeader());
            if (existingConversation == null) {
                // An empty list here is treated as self-messaging, as the log says, and
                // conversation id becomes the fallback key.
                List<Participant> participants = conversation.getParticipantList(true);
                if (participants.size() == 0) {
                    FileLogUtils.d(TAG, "searchThreadIdInDb(): selfMessaging->participants are self");
                    List list = DataManager.getInstance().get(context, DataType.CONVERSATION,
                            new String[]{ConversationEntity.getMappedAttribute("conversation_id") + "=? ",
                                    ConversationEntity.getMappedAttribute("is_blocked") + "=? ",
                                    ConversationEntity.getMappedAttribute("is_deleted") + "=? "},
                            new String[]{conversation.getConversationId(), String.valueOf(isBlocked ? 1 : 0), String.valueOf(0)},
                            conversation.getUid());
                    if (list != null && !list.isEmpty()) {
                        existingConversation = (Conversation) list.get(0);
                    }
                }
            }
            if (existingConversation != null) {
                threadId = existingConversation.getId();
            }

            // A zero id is treated like no match, so ChannelRepository is asked instead.
            if (threadId == null || threadId == 0) {
                FileLogUtils.d(TAG, "searchThreadIdInDb(): threadId is null");
                threadId = ChannelRepository.getInstance().getChannelId(
                        context,
                        conversation.getUid(),
                        null,
                        conversation.getType(),
                        null,
                        conversation.getParticipantList(),
                        isBlocked,
                        conversation.getPafHeader());

            }
            FileLogUtils.d(TAG, "searchThreadIdInDb() : threadId is " + threadId);
            // A thread found or returned is revived by writing is_deleted 0, so a conversation the
            // user deleted reappears when a new message arrives.
            if (threadId != null && threadId != 0) {
                DataManager.getInstance().update(context, DataType.CONVERSATION, String.valueOf(threadId),
                        new String[]{"is_deleted"},
                        new String[]{String.valueOf(0)}, null);
            }
            return threadId;
        } else {
            String folderResourceId = conversation.getFolderResourceID();
            List conversations = DataManager.getInstance().get(context, DataType.CONVERSATION,
                    new String[]{ConversationEntity.getMappedAttribute("folder_id") + "=? ",
                            ConversationEntity.getMappedAttribute("is_blocked") + "=? ",
                            ConversationEntity.getMappedAttribute("is_deleted") + "=? ",
                            ConversationEntity.getMappedAttribute("is_support") + "=? "},
                    new String[]{folderResourceId, String.valueOf((isBlocked ? 1 : 0)), String.valueOf(0), isSupportParticipantPresence ? "1" : "0"},
                    conversation.getUid());
            // Among the folder matches, only one whose PAF header matches the template is
            // accepted.
            Conversation finalConversation = Utils.getMatchingConversation(conversations, conversation.getPafHeader());

            FileLogUtils.d(TAG, "getConversationInfo(): conversation_1 : " + finalConversation);
            if (finalConversation != null) {
                return finalConversation.getId();
            } else if (finalConversation == null || (conversations == null || conversations.isEmpty())) {
                // Fall back to matching by conversation id
                String conversationId = conversation.getConversationId();
                conversations = DataManager.getInstance().get(
                        context,
                        DataType.CONVERSATION,
                        new String[]{ConversationEntity.getMappedAttribute("conversation_id") + "=? ",
                                ConversationEntity.getMappedAttribute("is_blocked") + "=? ",
                                ConversationEntity.getMappedAttribute("is_deleted") + "=? ",
                                ConversationEntity.getMappedAttribute("is_support") + "=? "},
                        new String[]{conversationId, String.valueOf((isBlocked ? 1 : 0)), String.valueOf(0), isSupportParticipantPresence ? "1" : "0"},
                        conversation.getUid());
                finalConversation = Utils.getMatchingConversation(conversations, conversation.getPafHeader());
                FileLogUtils.d(TAG, "getConversationInfo(): conversation_2 : " + finalConversation);
                if (finalConversation != null) {
                    return finalConversation.getId();

                }
            }
            // No match by folder or conversation id: type 1 asks ChannelRepository for the channel
            // id. Other types fall to the else branch.
            if ((finalConversation == null || conversations == null || conversations.isEmpty()) && conversation.getType() == 1) {
                threadId = ChannelRepository.getInstance().getChannelId(
                        context,
                        conversation.getUid(),
                        null,
                        conversation.getType(),
                        null,
                        conversation.getParticipantList(),
                        isBlocked,
                        conversation.getPafHeader());
                FileLogUtils.d(TAG, "searchThreadIdInDb() :" + threadId + "  :conversation Type: " + conversation.getType() + ", conversation.getPafHeader(): " + conversation.getPafHeader());
                return threadId;
            } else {
                // Reaching here with rows means none passed the PAF header match. The first row is
                // still revived and its id returned. With no rows, the result is null.
                if (conversations != null && !conversations.isEmpty()) {
                    Conversation conv = (Conversation) conversations.get(0);
                    DataManager.getInstance().update(context, DataType.CONVERSATION, String.valueOf(conv.getId()),
                            new String[]{"is_deleted"},
                            new String[]{String.valueOf(0)}, null);
                    threadId = conv.getId();
                }
                FileLogUtils.d(TAG, "searchThreadIdInDb() :" + threadId);
                return threadId;
            }
        }
    }

    /**
     * Returns a new list so the caller's participant list is left unchanged. The line, with
     * prefixes stripped, is added as an own-line participant only if no existing entry shares its
     * min match.
     */
    private List<Participant> addLineInfoToConversationParticipants(String line, List<Participant> participants) {
        FileLogUtils.d(TAG, "addLineInfoToConversationParticipants(): line: " + line + ", participants: " + participants);
        List<Participant> list = new ArrayList<>(participants);
        if (!TextUtils.isEmpty(line)) {
            Participant participant = new Participant();
            participant.setUri(NumberUtils.getInstance().stripPrefixes(line));
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));
            participant.setOwnLine(true);

            if (!isParticipantInList(participant, participants)) {
                list.add(participant);
            }
        }
        return list;
    }

    /**
     * When searchThreadIdInDb finds nothing, only types 0 and 1 insert the template. A type 2
     * template is returned unsaved, and the caller then checks its id. A found thread is loaded
     * and returned instead of the template; if loading fails, the template comes back.
     */
    private Conversation getOrCreateThread(Context context, Conversation conversation, boolean isBlocked, boolean isSupportParticipantPresence) {
        Long threadId = searchThreadIdInDb(context, conversation, isBlocked, isSupportParticipantPresence);
        if (threadId == null && (conversation.getType() == 1 ||
                conversation.getType() == 0)) {
            DataManager.getInstance().insertOrUpdate(context, conversation, BaseDataSource.DataSource.LOCAL, null);
            FileLogUtils.d(TAG, "getOrCreateThread(): Created new: " + conversation);

        } else if (threadId != null && threadId > 0) {
            // Loaded with the template's blocked flag, matching the blocked filter used during the
            // search.
            Conversation mConversation = (Conversation) DataManager.getInstance().get(context, DataType.CONVERSATION, threadId, conversation.isBlocked());
            if (mConversation != null) {
                // Group-type threads are only revived when deleted or inactive. Their session and
                // folder data stay as stored.
                if (mConversation.getType() == 2 ||
                        mConversation.getType() == 1) {
                    if (mConversation.isDeleted() || !mConversation.isActive()) {
                        mConversation.setIsDeleted(false);
                        mConversation.setActive(true);
                        DataManager.getInstance().update(context, mConversation, null);
                    }
                } else if (mConversation.getType() == 0) {
                    // A one-to-one thread is always rewritten with this event's session, resource
                    // URL, ids and folder, so the thread follows the latest session.
                    mConversation.setIsDeleted(false);
                    mConversation.setActive(true);
                    mConversation.setSessionId(conversation.getSessionId());
                    mConversation.setResourceUrl(conversation.getResourceUrl());
                    mConversation.setConversationId(conversation.getConversationId());
                    mConversation.setContributionId(conversation.getContributionId());
                    mConversation.setFolderResourceUrl(conversation.getFolderResourceUrl());
                    mConversation.setFolderResourceID(Utils.extractLastSegment(conversation.getFolderResourceUrl()));
                    DataManager.getInstance().update(context, mConversation, null);
                }
                FileLogUtils.d(TAG, "getOrCreateThread(): Existing: " + mConversation);
                return mConversation;
            }
        }
        return conversation;
    }

    /**
     * Starts at 3. It becomes 4 only when the read list is non-empty and direction equals "Out"
     * ignoring case. A delivered list alone leaves 3.
     */
    private int getMessageStatus(Imdn imdn, String direction) {
        int approvedStatus = 3;
        if (imdn != null) {
            List<String> imdnReadList = imdn.getRead();
            List<String> imdnDeliveredList = imdn.getDelivered();
            if (imdnReadList != null && imdnReadList.size() > 0) {
                approvedStatus = (direction.equalsIgnoreCase("Out")) ? 4 : 3;
            } else if (imdnDeliveredList != null && imdnDeliveredList.size() > 0) {
                approvedStatus = (direction.equals("Out")) ? 3 : 3;
            }
        }
        return approvedStatus;
    }

    /**
     * Participants are matched by min match when theirs is non-empty, otherwise by exact URI. The
     * delivered pass sets 1 and the read pass then sets 2. A participant in both lists ends at 2,
     * and one in neither keeps its status. The list is changed in place and the same object
     * returned.
     */
    private List<Participant> getParticipantImdnStatus(Imdn imdn, List<Participant> participantList) {
        for (Participant participant : participantList) {
            if (imdn.getDelivered() != null) {
                for (String delivered : imdn.getDelivered()) {
                    String minMatch = NumberUtils.getInstance().getMinMatch(participant.getUri());
                    if (!TextUtils.isEmpty(minMatch)) {
                        String deliveredMinMatch = NumberUtils.getInstance().getMinMatch(delivered);
                        if (minMatch.equalsIgnoreCase(deliveredMinMatch)) {
                            participant.setStatus(1);
                            break;
                        }
                    } else if (!TextUtils.isEmpty(participant.getUri()) && participant.getUri().equals(delivered)) {
                        participant.setStatus(1);
                        break;
                    }
                }
            }
            if (imdn.getRead() != null) {
                for (String read : imdn.getRead()) {
                    String minMatch = NumberUtils.getInstance().getMinMatch(participant.getUri());
                    String deliveredMinMatch = NumberUtils.getInstance().getMinMatch(read);
                    if (!TextUtils.isEmpty(minMatch)) {
                        if (!TextUtils.isEmpty(participant.getUri()) && minMatch.equalsIgnoreCase(deliveredMinMatch)) {
                            participant.setStatus(2);
                            break;
                        }
                    } else if (!TextUtils.isEmpty(participant.getUri()) && participant.getUri().equals(read)) {
                        participant.setStatus(2);
                        break;
                    }
                }
            }
        }
        return participantList;
    }

    /**
     * Starts a new thread on every call that upserts into the local participant store. Only
     * participants with a non-empty CNAME are written. The lambda reads the caller's list from
     * that thread after this method returns.
     */
    private void updateOrInsertParticipant(final List<Participant> participants) {
        Thread IMDNStatusThread = new Thread(() -> {
            for (Participant participant : participants) {
                if (!TextUtils.isEmpty(participant.getCName())) {
                    ParticipantRepository.getInstance().insertOrUpdate(
                            UCCMainApp.getInstance(),
                            participant,
                            BaseDataSource.DataSource.LOCAL);
                }
            }
        });
        IMDNStatusThread.start();
    }


    /**
     * Builds a local outgoing message for a store object with no matching row. It follows the
     * incoming path's shape: validate lines, reuse or update an existing row, parse content,
     * resolve the thread, then insert and queue a sync. Any exception in these steps is logged and
     * gives false.
     */
    private boolean processOutgoingMessage(Context context, String pnsService, List<Recipient> recipient, NmsObject nmsObject) {
        try {
            Message message = nmsObject.getMessage();
            Flags flags = nmsObject.getFlags();
            String direction = message.getDirection();
            String resourceUrl = Uri.decode(message.getObjectUrl());

            // File-transfer notifications return false before any lookup or write, as on the
            // incoming path.
            if (pnsService.equals("FileTransfer")) {
                FileLogUtils.d(TAG, "processOutgoingMessage() : FileTransfer initiate payload download request !");
                return false;
            }

            Utils.getDidFromDB(UCCMainApp.getInstance().getApplicationContext());
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            FileLogUtils.d(TAG, "processOutgoingMessage()=>, __2__createUserLineInfo-> calling getUserLineInfo()");
            List<String> userLineInfo = Utils.getUserLineInfo();
            String imdnMessageId = message.getImdnMessageId();
            String parentFolderPath = Uri.decode(nmsObject.getParentFolder());
            String line = getPafLineInfo(parentFolderPath, null);

            // Only the first content object is read; missing RCS data returns false.
            RcsData rcsData = message.getContentObject().get(0).getRcsData();
            if (rcsData == null) {
                FileLogUtils.e(TAG, "processOutgoingMessage() : rcsData is NULL !");
                return false;
            }

            String conversationId = rcsData.getConversationId().toLowerCase();
            String contributionId = rcsData.getContributionId();
            // The raw sender string is kept here. isValidLineInfo normalizes it to a number or URI
            // before comparing min matches.
            String senderId = message.getSender();
            List<Recipient> recipientList = message.getRecipients();
            // Built with direction "out", so the appended sender entry is not flagged as
            // originator.
            List<Participant> participantList = getParticipantList(recipientList, message.getSender(), userLineInfo, "out");
            long messageDate = DateUtils.Date.getDateInMilliSecond(message.getMessageTime());

            // A sender that is not one of the user's lines returns true, so the event counts as
            // handled. A folder mismatch below returns false.
            if (!isValidLineInfo(recipientList, 1, senderId, userLineInfo)) {
                FileLogUtils.d(TAG, "processOutgoingMessage() : senderId: " + senderId + " mismatch with registered user lines!");
                return true;
            }
            if (!isValidLineInfo(parentFolderPath, userLineInfo)) {
                FileLogUtils.d(TAG, "processOutgoingMessage() : parentFolder " + parentFolderPath + "\n mismatch with registered user lines!");
                return false;
            }

            boolean isBlocked = (!TextUtils.isEmpty(message.getBlockedReasonCode())) ? true : false;
            updateOrInsertParticipant(participantList);
            // A copy found by IMDN id and type 1 is deleted on a deleted flag. Otherwise it gets
            // the new resource URL segment and its thread's folder, and no new row is built.
            com.norlerel.ucc.data.model.Message outgoingMessage = checkIsMessageExists(line, imdnMessageId, resourceUrl, 1, isBlocked);
            if (outgoingMessage != null && outgoingMessage.getId() > 0) {
                if (hasDeletedFlag(flags)) {
                    DataManager.getInstance().deleteByResourceUrl(UCCMainApp.getInstance(), DataType.MESSAGE, resourceUrl, null);
                    return true;
                }
                if (!TextUtils.isEmpty(resourceUrl)) {
                    DataManager.getInstance().update(UCCMainApp.getInstance(), DataType.MESSAGE, String.valueOf(outgoingMessage.getId()), new String[]{"resource_url"}, new String[]{Utils.extractLastSegment(resourceUrl)}, null);
                }
                updateConversationParentFolderWithTimestamp(UCCMainApp.getInstance(), outgoingMessage.getThreadId(), parentFolderPath, messageDate, isBlocked);
                return true;
            }

            String bodyTextContent = message.getContentObject().get(0).getContent();
            if (TextUtils.isEmpty(bodyTextContent))
                return false;

            String contentType = message.getContentObject().get(0).getContentType();
            if (!TextUtils.isEmpty(contentType)) {
                if (contentType.equalsIgnoreCase("text/x-vcard")) {
                    FileLogUtils.d(TAG, "processOutgoingMessage() : vcard object inline !");
                    return false;
                }
            }

            String address = null, latitude = null, longitude = null;
            // The body is parsed from its bytes in the platform default charset. Unlike the
            // incoming path, it is not ampersand-escaped first.
            if (bodyTextContent.contains("rcspushlocation")) {
                ByteArrayInputStream locationInfoStream = null;
                try {
                    GeolocInfoDocument geoLocInfo = null;
                    locationInfoStream = new ByteArrayInputStream(bodyTextContent.getBytes());
                    GeolocInfoParser geoLocInfoParser = new GeolocInfoParser(new InputSource(locationInfoStream));
                    geoLocInfoParser.parse();
                    geoLocInfo = geoLocInfoParser.getGeoLocInfo();
                    latitude = Double.toString(geoLocInfo.getLatitude());
                    longitude = Double.toString(geoLocInfo.getLongitude());
                    address = geoLocInfo.getLabel();
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "processOutgoingMessage(): RCS push location: " + e);
                } finally {
                    // Closes the stream whether parsing succeeded or failed; a close failure is
                    // ignored.
                    if (locationInfoStream != null) {
                        try {
                            locationInfoStream.close();
                        } catch (IOException ioe1) {
                            // ignored
                        }
                    }
                }
            }

            RcsData rcsDatas = message.getContentObject().get(0).getRcsData();
            if (rcsDatas == null) {
                FileLogUtils.e(TAG, "processOutgoingMessage() : rcsData is NULL !");
                return false;
            }
            String pAsserteService = rcsDatas.getPAssertedService();

            boolean isSupportParticipantPresence = false;
            // Same single-recipient support rule as the incoming path, so both directions classify
            // a thread alike.
            if ((recipientList != null && recipientList.size() == 1)
                    && (Utils.checkSupportParticipantPresence(participantList))) {
                isSupportParticipantPresence = true;
            }
            boolean hasMultipleRecipient = false;
            if ((recipientList != null && recipientList.size() > 1)) {
                hasMultipleRecipient = true;
            }
            int conversationType = getConversationType(hasMultipleRecipient, pAsserteService, participantList, isSupportParticipantPresence);
            String sessionId = conversationId + ":" + contributionId;
            String sessionUrl = null;
            String destUri = null;
            if (conversationType == 0) {
                // The destination is the first participant's URI: the first distinct recipient, or
                // the sender when there are no recipients.
                destUri = participantList.get(0).getUri();
                sessionUrl = LoginUtils.getChatResourceUrlFqdn(nmsObject.getResourceUrl())
                        + "/chat/v1/" + userProfile.getTuid()
                        + "/oneToOne/" + destUri + "/" + sessionId;
            } else if (conversationType == 1) {
                sessionId = conversationId + ":" + contributionId;
                sessionUrl = LoginUtils.getChatResourceUrlFqdn(nmsObject.getResourceUrl())
                        + "/chat/v1/" + userProfile.getTuid()
                        + "/group/" + sessionId;
            }

            // Template for lookup or insertion, shaped as on the incoming path.
            Conversation conversation = new Conversation();
            conversation.setUid(userProfile.getmUID());
            conversation.setConversationId(conversationId);
            conversation.setContributionId(contributionId);
            conversation.setSessionId(sessionId);
            conversation.setLineId(userProfile.getmUID());
            conversation.setPafHeader(line);
            conversation.setDate(messageDate);

            List<Participant> list1 = addLineInfoToConversationParticipants(line, participantList);
            conversation.setParticipantList(list1);
            conversation.setType(conversationType);
            conversation.setResourceUrl(sessionUrl);
            conversation.setLastUpdateTimestamp(System.currentTimeMillis());
            conversation.setActive(true);
            conversation.setIsDeleted(false);
            conversation.setSessionEnded(false);
            conversation.setFolderResourceUrl(parentFolderPath);
            conversation.setFolderResourceID(Utils.extractLastSegment(parentFolderPath));
            conversation.setBlocked(isBlocked);


            Conversation mConversation = getOrCreateThread(UCCMainApp.getInstance().getApplicationContext(), conversation, isBlocked, isSupportParticipantPresence);
            if (mConversation.getId() <= 0) {
                FileLogUtils.e(TAG, "processOutgoingMessage(): conversation not created!");
                return false;
            }
            com.norlerel.ucc.data.model.Message message1 = new com.norlerel.ucc.data.model.Message();
            message1.setUid(userProfile.getmUID());
            message1.setLineId(line);
            message1.setThreadId(mConversation.getId());
            message1.setChannelId(String.valueOf(mConversation.getId()));
            message1.setImdnMessageId(imdnMessageId);
            message1.setConversationType(mConversation.getType());
            // Type 1 marks the row as outgoing for the lookups on later events.
            message1.setType(1);
            message1.setParticipantList(participantList);
            message1.setSender(Utils.getParseRemoteUri(senderId));
            message1.setDate(messageDate);
            // Status derives from the IMDN lists, for example a non-empty read list with direction
            // "Out" gives 4.
            message1.setStatus(getMessageStatus(message.getImdn(), direction));
            String extractedLastSegment = Utils.extractLastSegment(resourceUrl);
            message1.setResourceUrl(extractedLastSegment);
            message1.setAttachment(null);
            // Outgoing messages are never stored as new.
            message1.setNew(false);
            message1.setConversationId(conversationId);
            message1.setContributionId(contributionId);

            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                message1.setLatitude(latitude);
                message1.setLongitude(longitude);
                message1.setAddress(address);
                if (!TextUtils.isEmpty(address)) {
                    // Located messages with a label show the localized shared-location text;
                    // without one no text content is set.
                    message1.setTextContent(context.getString(R.string.messages_location_shared));
                }
            } else {
                // The body is stored as received, without the unescaping applied on the incoming
                // path.
                message1.setTextContent(bodyTextContent);

            }
            Uri returnedUri = DataManager.getInstance().insertOrUpdate(UCCMainApp.getInstance(), message1, BaseDataSource.DataSource.LOCAL);
            // The sync is queued before the insert result is checked, so it runs even when the row
            // was not written.
            checkFocusUriAndTriggerSync(mConversation.getSessionId(), Utils.regenerateFolderResourceURL(mConversation.getFolderResourceUrl(), mConversation.getFolderResourceID()), mConversation.getPafHeader(), mConversation.getConversationId(), mConversation.getType());
            if (returnedUri != null) {
                return true;
            } else {
                FileLogUtils.d(TAG, "processOutgoingMessage(): conversation not found: " + message1);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "Exception in processOutgoingMessage(): " + e);
        }
        return false;
    }

    /**
     * Type 2 passes when any recipient's min match, after prefix stripping, equals any registered
     * line's. A null recipient list fails. Type 1 compares the sender's min match with each line.
     * Any other type passes without checks. An empty line list fails types 1 and 2.
     */
    private boolean isValidLineInfo(List<Recipient> recipientList, int type, String senderId, List<String> userLineInfo) {
        if (type == 2) {
            if (recipientList == null) {
                return false;
            }
            for (String line : userLineInfo) {
                for (Recipient recipient : recipientList) {
                    String uri = NumberUtils.getInstance().stripPrefixes(recipient.getUri());
                    String min = NumberUtils.getInstance().getMinMatch(uri);
                    String lineInfo = NumberUtils.getInstance().getMinMatch(line);
                    if (min != null && min.equals(lineInfo)) {
                        return true;
                    }
                }
            }
        } else if (type == 1) {
            String uri = NumberUtils.getInstance().getNumberOrUri(senderId, false);
            String min = NumberUtils.getInstance().getMinMatch(uri);
            for (String line : userLineInfo) {
                String lineInfo = NumberUtils.getInstance().getMinMatch(line);
                if (min.equals(lineInfo)) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * The line id is taken from the folder URL and compared by min match with each registered
     * line. If none matches, the profile UID is tried when present. Without one the result is
     * false.
     */
    private boolean isValidLineInfo(String parentFolder, List<String> userLines) {
        String lineId = Utils.getLineIdFromResourceUrl(parentFolder);
        for (String line : userLines) {
            String lineInfo = NumberUtils.getInstance().getMinMatch(line);
            String minMatch = NumberUtils.getInstance().getMinMatch(lineId);
            if (lineInfo.equals(minMatch)) {
                return true;
            }
        }
        UserProfile prof = PersistenceManager.getInstance().getUserProfile();
        if (prof != null && !TextUtils.isEmpty(prof.mUID)) {
            return NumberUtils.getInstance().getMinMatch(lineId).equals(NumberUtils.getInstance().getMinMatch(prof.mUID));

        }
        return false;
    }

    /**
     * Writes the last segment of the folder path as the thread's folder_id. Thread ids of zero or
     * below are only logged.
     */
    private void updateConversationParentFolderWithTimestamp(Context context, long threadId, String folder, long messageDate, boolean isBlocked) {
        FileLogUtils.d(TAG, "updateConversationParentFolderWithTimestamp(): " + threadId + " : " + folder);
        if (threadId > 0) {
            DataManager.getInstance().update(
                    context,
                    DataType.CONVERSATION,
                    String.valueOf(threadId),
                    new String[]{"folder_id"},
                    new String[]{Utils.extractLastSegment(folder)},
                    null);
        } else {
            FileLogUtils.d(TAG, "updateConversationParentFolderWithTimestamp(): invalid thread Id!");
        }
    }

    /**
     * Same folder_id update keyed by thread id; non-positive ids are only logged.
     */
    private void updateConversationParentFolder(Context context, long threadId, String folder) {
        FileLogUtils.d(TAG, "updateConversationParentFolder(): " + threadId + " : " + folder);
        if (threadId > 0) {
            DataManager.getInstance().update(
                    context,
                    DataType.CONVERSATION,
                    String.valueOf(threadId),
                    new String[]{"folder_id"},
                    new String[]{Utils.extractLastSegment(folder)},
                    null);

        } else {
            FileLogUtils.d(TAG, "updateConversationParentFolder(): invalid thread Id!");
        }
    }
}

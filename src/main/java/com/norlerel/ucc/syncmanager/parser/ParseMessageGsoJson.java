/*
 * Turns one synced message log into a stored conversation and message for the user's line; the log
 * is either a chat message or a group state object whose payload is XML. processMessageGSO is the
 * entry point. It drops logs whose addresses match no registered line, handles deleted logs, and
 * skips logs whose resource URL segment is already stored. It then finds or creates the
 * conversation, takes its type, session id, subject and icon from the group state when there is
 * one, and writes the message last. For type 2 conversations it compares the incoming group state
 * with the last stored one, writes type 6 event messages for participant, subject and icon
 * changes, and queues icon downloads.
 */
package com.norlerel.ucc.syncmanager.parser;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.parser.LogJsonParser;
import com.norlerel.ucc.backgroundtasks.parser.model.Attributes;
import com.norlerel.ucc.backgroundtasks.parser.model.GroupState;
import com.norlerel.ucc.backgroundtasks.parser.model.Imdn;
import com.norlerel.ucc.backgroundtasks.parser.model.Log;
import com.norlerel.ucc.backgroundtasks.parser.model.Recipient;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.ConversationsLocalDataSource;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.data.source.repository.ChannelRepository;
import com.norlerel.ucc.data.source.repository.MessageRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.syncmanager.utils.SyncUtils;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Parses chat messages and group state objects (GSO) and stores them as conversations and messages.
 */
public class ParseMessageGsoJson {

    private static final String TAG = "ParseMessageGsoJson";
    private static ParseMessageGsoJson INSTANCE = null;
    /**
     * Each processMessageGSO call replaces these per-call fields at its start, and the private
     * helpers read them, so a helper sees the arguments of the most recent call on the shared
     * instance.
     */
    private List<String> mLineInfoList;
    private String mUid;
    private String mRealm;
    private Context mContext;
    private SyncTypes mSyncType;

    private ParseMessageGsoJson() {
    }

    /**
     * The instance is created on the first call and the same object is returned afterwards; the
     * private constructor leaves this as the only way to get one.
     */
    public static ParseMessageGsoJson getInstance() {
        if (INSTANCE == null) {
            // Instantiate only one time
            INSTANCE = new ParseMessageGsoJson();
        }
        return INSTANCE;
    }


    /**
     * Parse a message or GSO log and store the conversation and the message.
     *
     * @param context context
     * @param lineInfoList lines of the registered user
     * @param uid user id
     * @param realm user realm
     * @param logResponse log to process
     * @param syncType current sync type
     * @param folderPafHeader PAF used to resolve the line from the folder url
     * @param forceUpdate update an already existing conversation
     * @param isMetaSyncOperation META sync: a deleted object only keeps the conversation
     * @param initiatedFromPns triggered by a push notification
     * */
    public void processMessageGSO(Context context, List<String> lineInfoList, String uid, String realm, Log logResponse, SyncTypes syncType, String folderPafHeader, boolean forceUpdate, boolean isMetaSyncOperation, boolean initiatedFromPns) {
        // The arguments go into fields first because getParticipant,
        // getConversationParticipantFromGSO, addGcCreatedToast and the save helpers read
        // mLineInfoList, mUid and mContext instead of taking them as parameters.
        mContext    = context;
        mLineInfoList   = lineInfoList;
        mUid        = uid;
        mRealm      = realm;
        mSyncType   = syncType;

        // A null log is ignored and nothing is stored.
        if (logResponse != null) {
            Attributes attributes    = logResponse.getAttributes();
            String subject              = attributes.getValue("subject", 0);
            // The log date in milliseconds becomes the conversation and message date and, for a
            // group state object, the icon date.
            long date                   = DateUtils.Date.getDateInMilliSecond(attributes.getValue("date", 0));
            int messageType             = attributes.getMessageType();
            String from                 = Utils.getParseRemoteUri(attributes.getValue("from", 0));
            String reasonCode           = attributes.getValue("reasoncode", 0);
            // Only the count and the first entry of this list matter to the support check;
            // isValidLineInfo reads the full "to" list again from the attributes.
            List<String> to             = attributes.getValues("to");
            boolean isSupportParticipantPresent = false;

            // The support check only runs for exactly one "to" address. The sender is appended to
            // a copy so the attribute list itself is left unchanged. A group state object's "to"
            // and "from" are the user's line and the group's focus, so for it support is read from
            // the state's participants: the user and the support address only.
            if(to != null && to.size() == 1 && messageType == 3) {
                String stateXml = attributes.getValue("x-payload-content", 0);
                GroupState supportState = LogJsonParser.getInstance().parseGsoFromXml(stateXml != null ? stateXml.replaceAll("&", "&amp;") : null);
                List<Participant> stateParticipants = getConversationParticipantFromGSO(supportState != null ? supportState.getParticipants() : null);
                // Both tests must hold: the state's participants include a support address, and
                // getPAFExcludedParticipantList, given the first "to" address, returns exactly one
                // entry.
                isSupportParticipantPresent = Utils.checkSupportParticipantPresence(stateParticipants) && Utils.getPAFExcludedParticipantList(stateParticipants, to.get(0)).size() == 1;
            } else if(to != null && to.size() == 1) {
                List<String> tempList = new ArrayList<>(to);
                tempList.add(from);
                // Here the support check sees exactly two addresses, the single recipient and the
                // sender, in that order.
                isSupportParticipantPresent = Utils.checkSupportRecipientPresence(tempList);
            }

            // getParticipantList turns each recipient into a participant and keeps only the first
            // of several with the same min-match; it returns null when the attributes give no
            // recipient list.
            List<Participant> participantList = getParticipantList(attributes.getMessageParticipantList(isSupportParticipantPresent), attributes, logResponse.getImdn());

            // Rejected logs stop here before anything is stored. A type 2 log needs a "to" address
            // on a registered line, a type 1 log needs its sender on one, and every other type
            // passes.
            if (!isValidLineInfo(attributes.getValues("to"), messageType, from, mLineInfoList)) {
                FileLogUtils.d(TAG, "processMessageGSO(): " + from + " mismatch with registered user lineinfo !");
                return;
            }


            // The first argument tells whether the log has enough parties to count as a group:
            // more than two entries when a support participant is present, otherwise more than
            // one. Example: two participants give true without support and false with it.
            int conversationType = attributes.getConversationType((participantList != null && (isSupportParticipantPresent ? participantList.size() > 2 : participantList.size() > 1)), participantList);

            if (conversationType != 2) {   // group conversation - convert the conversation type.

                if (isSupportParticipantPresent) {
                    FileLogUtils.d(TAG, "In processMessageGSO(): isSupportParticipantPresent is " + isSupportParticipantPresent + ", conversation type 1-N OGC");
                    // A support participant forces type 2 whatever type the attributes reported.
                    conversationType = 2;
                } else if (conversationType == 1 && (participantList == null || (participantList.isEmpty()
                        || (!NumberUtils.getInstance().isValidEmailAddress(participantList.get(0).getUri()) && Utils.getPAFExcludedParticipantList(participantList, from).size() <= 1)))) {
                    FileLogUtils.d(TAG, "processMessageGSO -> processMessage(): converted conversationType to : 0from : " + from + ", participantList : " + participantList);
                    // Reached for type 1 when there are no participants, or when the first
                    // participant's URI is not an email address and getPAFExcludedParticipantList,
                    // given the sender, returns at most one entry; such a log is stored as type 0.
                    conversationType = 0;
                }
            }

            // The decoded folder URL; its last segment is the folder id used both to look up the
            // conversation and to store a new one.
            String parentFolder     = Uri.decode(logResponse.getParentFolder());
            String conversationId   = attributes.getValue("conversation-id", 0);

            // Without a conversation id nothing is stored, not even participants, because this
            // return comes before every write in this method.
            if(TextUtils.isEmpty(conversationId)) {
                return;
            }
            // The id is lowercased so the lookup by conversation id in getConversationInfo and the
            // values written to the conversation and message share one form; for example "AbC-1"
            // becomes "abc-1".
            conversationId          = conversationId.toLowerCase();

            String contributionId   = attributes.getValue("contribution-id", 0);
            String resourceUrl      = Uri.decode(logResponse.getResourceUrl());
            String imdnMessageId    = attributes.getValue("imdn-message-id", 0);

            int status              = attributes.getMessageStatus(logResponse.getImdn(), logResponse.getFlags());
            boolean isDeleted       = logResponse.getFlags().hasDeletedFlag();
            boolean isRead          = logResponse.getFlags().isRead();
            boolean isSeen;

            // Type 3 and type 4 logs count as seen whatever the read flag says, so setNew(!isSeen)
            // stores them as not new. Other types follow the read flag.
            if (messageType == 3 || messageType == 4) {
                isSeen = true;
            } else {
                isSeen = isRead;
            }

            // Outside META sync a deleted log creates nothing. During delta sync or a forced
            // update the local message with the same last URL segment is removed; otherwise the
            // log is just dropped. In META sync a deleted log continues, so its conversation is
            // kept, and only the message write at the end is skipped.
            if (!isMetaSyncOperation && isDeleted) {
                if (mSyncType == SyncTypes.DELTA_SYNC || forceUpdate) {
                    FileLogUtils.d(TAG, "processMessageGSO(): mSyncType:" + mSyncType);
                    FileLogUtils.d(TAG, "processMessageGSO(): calling deleteLocalLog, resourceUrl:" + resourceUrl);
                    deleteLocalLog(DataType.MESSAGE, Utils.extractLastSegment(resourceUrl));
                }
                return;
            }

            // Any non-empty reason code marks the conversation as blocked. The blocked value also
            // limits which stored conversations getConversationInfo can match.
            boolean isBlockedConversation = (!TextUtils.isEmpty(reasonCode)) ? true : false;

            // skip if the GSO message is already stored
            Message existingMessage = checkGSOMessageExists(resourceUrl);
            // The lookup uses the last segment of the resource URL for any message type, so a log
            // that arrives a second time stops here before the conversation is touched.
            if (existingMessage != null) {
                FileLogUtils.d(TAG, "processMessageGSO(): GSO exists :" + resourceUrl);
                return;
            }

            // Add or update the participant to DB
            if (mSyncType == SyncTypes.DELTA_SYNC) {
                // Runs only during delta sync and works on a background thread, so the participant
                // rows may not be written yet when this method returns.
                updateOrInsertParticipant(participantList);
            }

            Conversation conversation           = null;

            // The line header comes from the folder URL and the PAF passed in. It chooses among
            // conversations in the same folder, and a header stored on a found conversation
            // replaces it further down.
            String pafHeader = Utils.getParseRemoteUri(SyncUtils.getPafInfoFromResourceUrl(parentFolder, folderPafHeader));

            // LOGIC: Logic for getting correct conversation.
            String sessionId = null;
            // sessionId is read from the stored conversation before its fields are overwritten.
            // The number of parts in that id later decides whether an update is forced.
            conversation    = getConversationInfo(conversationId, conversationType, participantList, pafHeader, parentFolder, mUid, isBlockedConversation, isSupportParticipantPresent);
            if (conversation != null) {
                sessionId = conversation.getSessionId();
            }

            // The old icon, date and participants are saved before the conversation fields are
            // overwritten, because the OGC update and the status notification compare them with
            // the new group state.
            Attachment oldIcon          = null;
            long oldConversationDate    = 0;
            List<Participant> oldParticipantList = null;

            // A new conversation starts with the uid as its line id and the folder of this log.
            // Its id stays unset until createConveration inserts it.
            if (conversation == null) {
                conversation = new Conversation();
                conversation.setUid(mUid);
                conversation.setLineId(mUid);
                conversation.setFolderResourceUrl(parentFolder);
                conversation.setFolderResourceID(Utils.extractLastSegment(parentFolder));
            } else {
                oldParticipantList = conversation.getParticipantList();

                if (conversation.getIcon() != null) {
                    oldIcon = conversation.getIcon();
                }

                // This is the group state time written by an earlier log, or 0 when that log was
                // not a group state object.
                oldConversationDate = conversation.getLastUpdateTimestamp();
            }

            if(conversation != null) {
                conversation.setIsSupportTicket(isSupportParticipantPresent);
                // From here on, a line header stored on the conversation takes precedence over the
                // one derived from the folder.
                pafHeader = conversation.getPafHeader();
            }

            // When no header is stored yet, the folder-derived value is computed again and saved
            // on the conversation.
            if (TextUtils.isEmpty(pafHeader)) {
                pafHeader = Utils.getParseRemoteUri(SyncUtils.getPafInfoFromResourceUrl(parentFolder, folderPafHeader));
                conversation.setPafHeader(pafHeader);
            }

            // For type 3 logs the payload is the group state XML; for other logs it is the text
            // stored on the message as it is.
            String textContent      = attributes.getValue("x-payload-content", 0);
            FileLogUtils.d(TAG, "processMessageGSO(): " + textContent);

            // For logs that are not group state objects these gso and gc values stay null or 0. As
            // a result the conversation's last update timestamp becomes 0 and its resource URL
            // null.
            String gcSessionId      = null;
            GroupState.Subject gsoSubject   = null;
            String gcIconUrl        = null;
            Long gcIconDate         = null;
            String groupChatUri     = null;
            long gsoDbDate          = 0;
            GroupState.Icon gsoIcon = null;
            List<Participant> gsoParticipants = null;
            boolean isParticipantChanged = false;

            if (messageType == 3) {    // group state object

                if(!TextUtils.isEmpty(textContent)) {
                    // have to replace all & with &amp; character's because it affects xml parsing issue - "INVALID XML"
                    if (textContent.contains("&")) {
                        textContent = textContent.replaceAll("&", "&amp;");
                    }

                    // If the payload fails to parse, all group values stay unset, but the
                    // conversation and message are still written.
                    GroupState groupState = LogJsonParser.getInstance().parseGsoFromXml(textContent);
                    if (groupState != null) {

                        // The group state timestamp in milliseconds is the value the stored
                        // conversation's timestamp is compared with in the CGC and OGC updates and
                        // in the status notification.
                        gsoDbDate = DateUtils.Date.getTimestampInMilliSecond(groupState.getTimeStamp());

                        // The group type in the state overrides the type derived from the
                        // attributes. "open" in any letter case gives 2; anything else, including
                        // a missing type, gives 1 before the same conversion as above.
                        if (groupState.getGroupType() != null && groupState.getGroupType().equalsIgnoreCase("open")) {
                            conversationType = 2;
                        } else {    // convert this in to 1-N (treat as CGC)
                            conversationType = 1;
                        }

                        if (conversationType != 2) {  // group conversation - convert the conversation type.

                            if (isSupportParticipantPresent) {
                                FileLogUtils.d(TAG, "In processMessageGSO(): isSupportParticipantPresent is " + isSupportParticipantPresent + ", conversation type 1-N OGC");
                                conversationType = 2;
                            } else if (conversationType == 1 && (participantList == null || (participantList.isEmpty()
                                    || (!NumberUtils.getInstance().isValidEmailAddress(participantList.get(0).getUri()) && Utils.getPAFExcludedParticipantList(participantList, from).size() <= 1)))) {
                                FileLogUtils.d(TAG, "processMessageGSO -> processMessage(): converted conversationType to : 0from : " + from + ", participantList : " + participantList);
                                conversationType = 0;
                            }
                        }

                        // session id: conversation id, contribution id and the encoded focus session id
                        try {
                            // URLEncoder escapes the reserved characters of the focus session id,
                            // so its own colons don't add parts to the colon-separated id. For
                            // example, conversation "abc", contribution "c1" and focus "sip:f@h"
                            // give "abc:c1:sip%3Af%40h". UTF-8 is a charset every Java platform
                            // must support.
                            gcSessionId                     = conversationId + ":" + contributionId + ":" + URLEncoder.encode(groupState.getLastFocusSessionId(), "UTF-8");
                        } catch (UnsupportedEncodingException exp) {
                            FileLogUtils.d(TAG, "UrlEncoding Issue: " + exp.toString());
                        }

                        // If the state lists no participants, the list built from the attributes
                        // is kept; a non-empty list replaces it, so the stored message and
                        // conversation carry the state's participants.
                        gsoParticipants                 = getConversationParticipantFromGSO(groupState.getParticipants());
                        if(gsoParticipants.size() > 0) {
                            participantList     = gsoParticipants;
                        }

                        // process the chat update GSO start
                        GroupState.Status groupStatus    = groupState.getStatus();
                        // Each removed entry is appended with status disconnected-booted.
                        // isParticipantInList skips entries with that status, and the
                        // removed-participant helpers later select them by it.
                        if (groupStatus != null && groupStatus.getRemoved() != null) {
                            List<GroupState.Status.Removed> removedList = groupStatus.getRemoved();
                            if (removedList != null) {
                                for (GroupState.Status.Removed removed : removedList) {
                                    if (removed.getParticipant() != null) {
                                        Participant participant = new Participant();
                                        participant.setDisplayName(removed.getParticipant().getName());
                                        participant.setMinMatch(NumberUtils.getInstance().getMinMatch(removed.getParticipant().getCommAddr()));
                                        participant.setUri(NumberUtils.getInstance().getNumberOrUri(removed.getParticipant().getCommAddr(), false));
                                        participant.setNwStatus("disconnected-booted");

                                        boolean isAdmin = (!TextUtils.isEmpty(removed.getParticipant().getRole()) && removed.getParticipant().getRole().equalsIgnoreCase("administrator")) ? true : false;
                                        participant.setRole((isAdmin) ? "admin" : "member");
                                        if (mLineInfoList != null && NumberUtils.getInstance().isOwnUri(participant.getUri(), mLineInfoList)) {    // own line was removed from the group
                                            participant.setOwnLine(true);
                                            // Removing the user's own line makes the conversation
                                            // inactive further down instead of active.
                                            isParticipantChanged = true;
                                        }

                                        participantList.add(participant);
                                    }
                                }
                            }
                        }
                        // process the chat update GSO end

                        // process the GSO - subject & icon
                        gsoSubject                      = groupState.getSubject();
                        if (gsoSubject != null) {
                            String text = gsoSubject.getText();
                            if(!TextUtils.isEmpty(text)) {
                                // A subject sent as "A &amp; B" comes back as the same text after
                                // the escape before parsing and the XML parse cancel out;
                                // Html.fromHtml then turns it into "A & B".
                                text    = Html.fromHtml(text).toString();
                            }
                            // Whenever the state has a subject element, its decoded text replaces
                            // the log's subject, even when that text is empty.
                            subject = text;

                            // A subject element with neither a timestamp nor text is dropped, so
                            // the code below sees no subject change.
                            if (!TextUtils.isEmpty(groupState.getSubject().getTimestamp()) || !TextUtils.isEmpty(groupState.getSubject().getText())) {
                                gsoSubject.setText(text);
                                FileLogUtils.d(TAG, "processMessageGSO(): " + gsoSubject);
                            } else {
                                gsoSubject  = null;
                            }
                        }

                        // gcIconUrl is still null here, so the icon is taken whenever the state's
                        // icon has a timestamp or a file info value. The icon URI is preferred,
                        // and the file info is the fallback.
                        if (TextUtils.isEmpty(gcIconUrl) && groupState.getIcon() != null && (!TextUtils.isEmpty(groupState.getIcon().getTimestamp()) || !TextUtils.isEmpty(groupState.getIcon().getSource().getFileInfo()))) {
                            gcIconUrl = groupState.getIcon().getSource().getIconUri();
                            if (TextUtils.isEmpty(gcIconUrl)) {
                                gcIconUrl = groupState.getIcon().getSource().getFileInfo();
                            }

                            // the icon date is taken from the LOG
                            gcIconDate  = date;
                            gsoIcon = groupState.getIcon();
                            FileLogUtils.d(TAG, "processMessageGSO(): " + gsoIcon);
                        }
                    }
                }

                groupChatUri    = LoginUtils.getChatResourceUrlFqdn(resourceUrl) + "/chat/v1/" + mUid + "@" + mRealm + "/group/" + gcSessionId;
            } else {    // For last message also used to update the conversation info.

                // This id has only two parts. A stored session id of one or two parts forces the
                // conversation update further down, so a conversation last written by a plain
                // message is refreshed by the next log.
                gcSessionId = conversationId + ":" + contributionId;
            }

            Attachment lastMessageIcon = null;

            // Only a group state with an icon produces this attachment. Its payload URL is the
            // icon URL, and its date is the log date.
            if(!isDeleted && !TextUtils.isEmpty(gcIconUrl)) {
                lastMessageIcon = new Attachment();

                FileLogUtils.d(TAG, "ICON URL : " + gcIconUrl);
                lastMessageIcon.setUid(mUid);
                lastMessageIcon.setLogType(DataType.CONVERSATION.ordinal());
                lastMessageIcon.setThreadId(null);
                lastMessageIcon.setName(null);
                lastMessageIcon.setThumbnailUrl(null);
                lastMessageIcon.setPayloadType("");
                lastMessageIcon.setPayloadEncoding("");
                lastMessageIcon.setPayloadSize(0L);
                lastMessageIcon.setPayloadUrl(gcIconUrl);
                lastMessageIcon.setDate(gcIconDate);
            }

            // Set Conversation Values
            conversation.setConversationId(conversationId);
            conversation.setContributionId(contributionId);
            conversation.setSessionId(gcSessionId);
            if (!isDeleted) {
                // A deleted log keeps the subject already on the conversation.
                conversation.setSubject(subject);
            }
            conversation.setDate(date);
            // The user's line is added to the conversation's participants when it is missing; the
            // message keeps the list without it.
            conversation.setParticipantList(addLineInfoToConversationParticipants(pafHeader, participantList));
            conversation.setType(conversationType);
            conversation.setResourceUrl(groupChatUri);

            boolean checkIconOrSubjectChange    = false;
            if(isParticipantChanged) {      // own line was removed from the group: the conversation becomes inactive
                conversation.setActive(false);
            } else {
                // True only for a stored conversation (id above 0) that was inactive and is now
                // active again. It lets a changed icon or subject from the group state replace the
                // stored one below.
                checkIconOrSubjectChange    = (conversation.isActive() != true && conversation.getId() > 0);
                conversation.setActive(true);
            }

            // The value is 0 for logs that are not group state objects, so
            // updateCGCConversationInfo skips its write whenever the stored timestamp is positive.
            conversation.setLastUpdateTimestamp(gsoDbDate);
            conversation.setBlocked(isBlockedConversation);

            // in META SYNC the conversation must not stay marked as deleted
            if (isMetaSyncOperation) {
                conversation.setDeleted(false);
            }

            // A found conversation may lack folder data. These lines fill it from this log and
            // leave values that are already present.
            if(TextUtils.isEmpty(conversation.getFolderResourceUrl())) {
                conversation.setFolderResourceUrl(parentFolder);
            }

            if(TextUtils.isEmpty(conversation.getFolderResourceID())) {
                conversation.setFolderResourceID(Utils.extractLastSegment(parentFolder));
            }

            // create or update conversation start
            if (conversation.getId() <= 0) {
                conversation.setIcon(lastMessageIcon);

                // New Conversation creation.
                conversation = createConveration(conversation);
                if (conversation == null) {
                    FileLogUtils.d(TAG, "processMessageGSO(): conversation = null, return");
                    return;
                }

                // started from PNS - insert the group created / invited toast message to DB
                if (initiatedFromPns && conversation.getType() == 2) {
                    FileLogUtils.d(TAG, "processMessageGSO(): addGcCreatedToast(), initiatedFromPNS :" + initiatedFromPns + ", syncType : " + mSyncType + ", threadId: " + conversation.getId());
                    // The toast is added only during full sync and only once per thread.
                    // checkGcCreatedToastExists looks for either the created text or the invited
                    // text.
                    if (mSyncType == SyncTypes.FULL_SYNC && !checkGcCreatedToastExists(conversation.getId())) {
                        addGcCreatedToast(conversation, initiatedFromPns);
                    }
                }
            } else {
                FileLogUtils.d(TAG, "processMessageGSO(): updateReq: " + forceUpdate);
                List<String> sessionIdParts = null;

                if (!TextUtils.isEmpty(sessionId)) {
                    sessionIdParts = Utils.Array.splitToList(sessionId, ":");
                    // A stored session id with one or two colon-separated parts, as written for
                    // non-GSO logs, forces the update. For example, "abc:c1" has two parts, while
                    // "abc:c1:f" has three and leaves forceUpdate as passed in.
                    if (sessionIdParts != null && !sessionIdParts.isEmpty() && sessionIdParts.size() <= 2) {
                        forceUpdate  = true;
                    }
                }

                // Without a forced update, an existing conversation is not written in this branch;
                // the message is still stored below.
                if (forceUpdate) {      // update conversation details
                    if (conversation.getType() == 2) {
                        // For a conversation that has just become active again, a change of the
                        // icon URL (compared ignoring case) queues a high-priority download under
                        // a random key; in that case the stored icon stays on the conversation
                        // object.
                        if (checkIconOrSubjectChange && oldIcon != null && (oldIcon.getPayloadUrl() != null && lastMessageIcon != null) && !oldIcon.getPayloadUrl().equalsIgnoreCase(lastMessageIcon.getPayloadUrl())) {
                            FileLogUtils.d(TAG, "processMessageGSO(): download the group icon which is changed by other participant of the group when the conversation was inactive , old icon : " + oldIcon.getPayloadUrl() + ", new icon : " + lastMessageIcon.getPayloadUrl());
                            String iconUrl  = lastMessageIcon.getPayloadUrl();
                            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getStartFileDownloadReqIntent(UUID.randomUUID().toString(), Priority.HIGH, conversation.getId(), DataType.CONVERSATION, null, "image", "binary", iconUrl, FileUtils.getAppImageMediaDirectory(0), conversation.getDefaultIconFileName(), false, false, conversation.isBlocked()));
                        } else {
                            // Otherwise the stored icon is kept when there is one, and the new
                            // icon is used only for a conversation without one.
                            conversation.setIcon((oldIcon != null) ? oldIcon : lastMessageIcon);
                        }

                        FileLogUtils.d(TAG, "processMessageGSO(): checkIconOrSubjectChange : " + checkIconOrSubjectChange + ", gsoSub : " + gsoSubject + ", conversation.getSubject() : " + conversation.getSubject());

                        // take the GSO subject if it changed while the conversation was inactive
                        if (checkIconOrSubjectChange && gsoSubject != null && !TextUtils.isEmpty(gsoSubject.getText()) && !gsoSubject.getText().equalsIgnoreCase(conversation.getSubject())) {
                            FileLogUtils.d(TAG, "processMessageGSO(): set GSO subject " + gsoSubject.getText() + " to conversation: " + conversation.getId());
                            conversation.setSubject(gsoSubject.getText());
                        }

                        // The conversation is written only when the incoming group state is newer
                        // than the stored timestamp; event messages are then written by comparing
                        // with the last stored group state.
                        updateOGCConversationInfo(oldParticipantList, oldConversationDate, oldIcon, conversation, gsoSubject, gsoIcon, gsoDbDate);

                    } else {
                        // Conversations not of type 2 always take the icon from this log, which is
                        // null for logs without one.
                        conversation.setIcon(lastMessageIcon);
                        // The write is skipped when the stored timestamp is newer. For example, a
                        // stored 2000 and an incoming 1500 keep the stored row, and a plain
                        // message log, with timestamp 0, never overwrites a row whose timestamp is
                        // positive.
                        updateCGCConversationInfo(conversation, oldConversationDate, gsoDbDate);
                    }
                }
            }
            // create or update conversation end

            if (!isMetaSyncOperation || (isMetaSyncOperation && !isDeleted)) {
                Message message = new Message();
                message.setUid(mUid);
                // The message's line id is the conversation's line header, not the uid.
                message.setLineId(pafHeader);
                message.setThreadId(conversation.getId());
                message.setChannelId(String.valueOf(conversation.getId()));
                message.setImdnMessageId(imdnMessageId);
                message.setSubject(subject);
                message.setConversationType(conversation.getType());
                message.setType(messageType);
                message.setTextContent(textContent);
                message.setParticipantList(participantList);
                message.setDate(date);
                message.setStatus(status);
                // Stored as the last URL segment, so checkGSOMessageExists finds it when the same
                // log arrives again.
                message.setResourceUrl(Utils.extractLastSegment(resourceUrl));
                message.setAttachment(null);
                message.setNew(!isSeen);
                message.setConversationId(conversationId);
                message.setContributionId(contributionId);

                // Runs before the message is written, so the last stored group state it reads is
                // the previous one, not this log. It receives oldConversationDate, the
                // participants parsed from this group state (null for other logs) and this log's
                // GSO timestamp.
                if (mSyncType == SyncTypes.FULL_SYNC && conversation.getType() == 2) {
                    processGsoStatusNotification(conversation, oldConversationDate, oldIcon, gsoParticipants, gsoDbDate, gsoSubject, gsoIcon);
                }
                FileLogUtils.d(TAG, "message:"+message);
                // The message is written last, once the conversation id is known and every
                // comparison with earlier state is done.
                writeNewLog(message, BaseDataSource.DataSource.LOCAL);
            } else {
                FileLogUtils.d(TAG, "processMessage(): META datasync received deleted object returning creating conversation !");
            }
        }
    }

    /**
     * Returns true when the thread already holds a message with the invited text or the created
     * text, so the toast is not added twice.
     */
    private boolean checkGcCreatedToastExists(long conversationId) {
        return MessageRepository.getInstance().getGcCreatedToastMessage(mContext, conversationId, new String[] {mContext.getString(R.string.group_invited_info),
                mContext.getString(R.string.group_created_info)});
    }

    private void addGcCreatedToast(Conversation conversation, boolean initiatedFromPNS) {
        String toastMsg = null;
        Participant adminParticipant    = null;

        // The first participant whose role is admin, ignoring case, decides the text: the created
        // text when that admin is the user's own line, the invited text otherwise, including when
        // there is no admin.
        for (Participant participant : conversation.getParticipantList()) {
            if ("admin".equalsIgnoreCase(participant.getRole())) {
                adminParticipant = participant;
                break;
            }
        }
        if (adminParticipant != null && adminParticipant.isOwnLine()) {
            toastMsg = mContext.getString(R.string.group_created_info);
        } else {
            toastMsg = mContext.getString(R.string.group_invited_info);
        }

        Message message = new Message();
        message.setUid(mUid);
        message.setLineId(conversation.getPafHeader());
        message.setThreadId(conversation.getId());
        message.setChannelId(String.valueOf(conversation.getId()));
        // The IMDN id is the line header's min-match, a dash and the conversation date; for
        // example "5551234" and 1700 give "5551234-1700".
        message.setImdnMessageId(NumberUtils.getInstance().getMinMatch(conversation.getPafHeader()) + "-" + conversation.getDate());
        message.setSubject(conversation.getSubject());
        message.setConversationType(conversation.getType());
        message.setType(6);
        message.setTextContent(toastMsg);
        message.setParticipantList(conversation.getParticipantList());
        // The toast takes the conversation date when triggered from PNS; otherwise its date is 0.
        message.setDate((initiatedFromPNS) ? conversation.getDate() : 0L);
        message.setResourceUrl(Utils.extractLastSegment(conversation.getResourceUrl()));
        message.setAttachment(null);
        message.setStatus(6);
        message.setNew(false);
        message.setConversationId(conversation.getConversationId());
        message.setContributionId(conversation.getConversationId());

        FileLogUtils.d(TAG, "addGcCreatedToast(), message:"+message);

        // Inserted through MessageRepository directly; the returned URI is only logged.
        Uri uri =  MessageRepository.getInstance().insert(mContext, message,  BaseDataSource.DataSource.LOCAL);
        FileLogUtils.d(TAG, "Added GC creation toast from PNS. uri:" + uri);
    }

    /**
     * Builds the participants from the recipients; duplicates are skipped.
     *
     * @param recipientList recipients of the message
     * @param logResponse attributes of the log
     * @return participants, or null without recipients
     */
    private List<Participant> getParticipantList(List<Recipient> recipientList, Attributes logResponse, Imdn imdn) {

        // Recipient order is kept. When several recipients share a min-match, only the first is
        // added; for example recipients A, B, A give [A, B].
        if (recipientList != null) {
            List<Participant> participantList   = new ArrayList<>();
            for (int i = 0; i < recipientList.size(); i++) {

                Participant participant = getParticipant(recipientList, logResponse, i);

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
     * Builds one participant from recipient i; the list is only read. When the recipient has no
     * CName, the display name extracted from its URI is used instead.
     */
    private Participant getParticipant(List<Recipient> recipientList, Attributes logResponse, int i) {
        Participant participant  = null;

        if (recipientList != null) {
            Recipient recipient     = recipientList.get(i);
            participant             = new Participant();
            participant.setDisplayName(recipient.getName());
            if(!TextUtils.isEmpty(recipient.getCName())) {
                participant.setCName(recipient.getCName());
            } else {
                participant.setCName(logResponse.extractDisplayName(recipient.getUri()));
            }
            // The URI has its prefixes stripped, while the min-match is computed from the raw URI.
            participant.setUri(NumberUtils.getInstance().stripPrefixes(recipient.getUri()));
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(recipient.getUri()));
            participant.setOriginator(recipient.isOriginator());

            // The own-line check uses the stripped URI and runs before any anonymous replacement
            // below.
            if (mLineInfoList != null && NumberUtils.getInstance().isOwnUri(participant.getUri(), mLineInfoList)) {
                participant.setOwnLine(true);
            }

            // if the recipient name and uri are missing use the anonymous uri.
            if (TextUtils.isEmpty(recipient.getName()) && TextUtils.isEmpty(recipient.getUri())) {
                // Only the URI is replaced; the min-match computed above from the empty URI stays.
                participant.setUri(mContext.getString(R.string.anonymous_uri));
            }
        }
        return participant;
    }

    /**
     * Matches by min-match ignoring case and computes the min-match from the URI when the stored
     * value is empty. Entries marked disconnected-booted or disconnected-departed never match, so
     * a removed member can be added again. A list entry with an empty min-match never matches
     * either.
     */
    private boolean isParticipantInList(Participant participant, List<Participant> participantList) {
        if(participantList != null) {
            String minMatch;
            String participantMinMatch;
            for(Participant existingParticipant : participantList) {
                // skip the removed (booted/departed) participants
                if(TextUtils.isEmpty(existingParticipant.getNwStatus()) || (!existingParticipant.getNwStatus().equalsIgnoreCase("disconnected-booted") && !existingParticipant.getNwStatus().equalsIgnoreCase("disconnected-departed")) ) {
                    if(TextUtils.isEmpty(existingParticipant.getMinMatch())) {
                        minMatch    = NumberUtils.getInstance().getMinMatch(existingParticipant.getUri());
                    } else {
                        minMatch    = existingParticipant.getMinMatch();
                    }

                    participantMinMatch    = (TextUtils.isEmpty(participant.getMinMatch())) ? NumberUtils.getInstance().getMinMatch(participant.getUri()) : participant.getMinMatch();

                    if (!TextUtils.isEmpty(minMatch) && minMatch.equalsIgnoreCase(participantMinMatch)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies the same min-match test as isParticipantInList, but every entry counts, removed ones
     * included. A null participant compares as an empty string and so matches nothing.
     */
    private boolean isParticipantInConversationList(Participant participant, List<Participant> participantList) {
        if(participantList != null) {
            String minMatch;
            String participantMinMatch    = "";
            if(participant != null) {
                participantMinMatch = (TextUtils.isEmpty(participant.getMinMatch())) ? NumberUtils.getInstance().getMinMatch(participant.getUri()) : participant.getMinMatch();
            }

            for(Participant existingConversationParticipant : participantList) {
                if(TextUtils.isEmpty(existingConversationParticipant.getMinMatch())) {
                    minMatch    = NumberUtils.getInstance().getMinMatch(existingConversationParticipant.getUri());
                } else {
                    minMatch    = existingConversationParticipant.getMinMatch();
                }

                if (!TextUtils.isEmpty(minMatch) && minMatch.equalsIgnoreCase(participantMinMatch)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Example for type 2: to = ["tel:+15551234567"] is accepted when the min-match of the stripped
     * URI equals that of some registered line; the first hit returns true. Type 1 first normalises
     * the sender with getNumberOrUri. Every other type, group state objects included, is accepted
     * without a check.
     */
    private boolean isValidLineInfo(List<String> to, int messageType, String from, List<String> lineInfoList) {

        String minMatch, toMinMatch;
        NumberUtils numberUtils = NumberUtils.getInstance();

        if (messageType == 2) {

            for (String lineInfo : lineInfoList) {
                for (String toUri : to) {
                    toMinMatch   = numberUtils.stripPrefixes(toUri);
                    toMinMatch   = numberUtils.getMinMatch(toMinMatch);
                    if (toMinMatch.equals(numberUtils.getMinMatch(lineInfo))) {
                        return true;
                    }
                }
            }
            return false;

        } else if (messageType == 1) {

            from    = numberUtils.getNumberOrUri(from, false);
            minMatch    = numberUtils.getMinMatch(from);

            for(String lineInfo : lineInfoList) {
                if(minMatch.equals(numberUtils.getMinMatch(lineInfo))) {
                    return true;
                }
            }
            return false;

        }

        return true;
    }

    private void deleteLocalLog(DataType dataType, String resourceUrl) {
        DataManager.getInstance().deleteByResourceUrl(mContext, dataType, resourceUrl, null);
    }

    /**
     * The loop runs on a new thread that the caller does not wait for. Participants without a
     * CName are skipped.
     */
    private void updateOrInsertParticipant(final List<Participant>  participantList) {
        final SyncTypes syncType = mSyncType;
        new Thread(() -> {
            for (Participant participant : participantList) {
                if (!TextUtils.isEmpty(participant.getCName())) {
                    // The sync type is the one taken when the thread was started.
                    if (syncType == SyncTypes.DELTA_SYNC) {
                        Participant participantInDb = ParticipantRepository.getInstance().get(mContext, DataType.PARTICIPANT, participant.getUri(), false);
                        // During delta sync, a stored row that lacks a CName is updated in place
                        // under its id so the CName gets filled in; in every other case
                        // insertOrUpdate decides.
                        if (participantInDb != null && TextUtils.isEmpty(participantInDb.getCName())) {
                            participant.setId(participantInDb.getId());
                            ParticipantRepository.getInstance().update(mContext, participant, null);
                        } else {
                            ParticipantRepository.getInstance().insertOrUpdate(mContext, participant, BaseDataSource.DataSource.LOCAL);
                        }
                    } else {
                        ParticipantRepository.getInstance().insertOrUpdate(mContext, participant, BaseDataSource.DataSource.LOCAL);
                    }
                }
            }
        }).start();
    }

    /**
     * Looks up the conversation in up to three steps, each limited to conversations that are not
     * deleted and have the same blocked and support flags. First it searches the folder and
     * matches on the line header. Then it searches by conversation id. Finally, for type 1 without
     * support when the id search finds nothing, it matches the participant set through
     * ChannelRepository.
     */
    private Conversation getConversationInfo(String conversationId, int conversationType, List<Participant> participantList, String pafHeader, String folderResourceUrl, String uid, boolean isBlocked, boolean isSupportParticipantPresent) {

        FileLogUtils.d(TAG, "getConversationInfo(): CID: " + conversationId + ", folderUrl: " + folderResourceUrl + ", isBlocked: " + isBlocked + ", pafHeader: " + pafHeader + ", isSupportParticipantPresent : " + isSupportParticipantPresent);
        Conversation conversation                   = null;
        List<Conversation> conversationList         = DataManager.getInstance().get(mContext,
                DataType.CONVERSATION,
                new String[]{ConversationEntity.getMappedAttribute("folder_id") + "=? ",
                        ConversationEntity.getMappedAttribute("is_blocked") + "=? ",
                        ConversationEntity.getMappedAttribute("is_deleted") + "=? ",
                        ConversationEntity.getMappedAttribute("is_support") + "=? "},
                new String[]{Utils.extractLastSegment(folderResourceUrl), String.valueOf((isBlocked) ? 1 : 0), "0", (isSupportParticipantPresent) ? "1" : "0"}, uid);

        // getMatchingConversation chooses among the folder's conversations by the line header.
        conversation    = Utils.getMatchingConversation(conversationList, pafHeader);
        FileLogUtils.d(TAG, "getConversationInfo(): conversation_1 : " + conversation);

        // if already conversation exists. then no need to query further
        if(conversation != null) {
            return conversation;
        }

        // fall back to the conversation id
        if(conversation == null  || conversationList == null || conversationList.isEmpty()) {
            // The second query uses the same flags, keyed on the lowercased conversation id.
            conversationList         = DataManager.getInstance().get(mContext,
                    DataType.CONVERSATION,
                    new String[]{ConversationEntity.getMappedAttribute("conversation_id") + "=? ",
                            ConversationEntity.getMappedAttribute("is_blocked") + "=? ",
                            ConversationEntity.getMappedAttribute("is_deleted") + "=? ",
                            ConversationEntity.getMappedAttribute("is_support") + "=? "},
                    new String[]{conversationId, String.valueOf((isBlocked) ? 1 : 0), "0", (isSupportParticipantPresent) ? "1" : "0"}, uid);

            if((conversationList == null || conversationList.isEmpty()) && conversationType == 1 && !isSupportParticipantPresent) {
                conversation    = Utils.getMatchingConversation(conversationList, pafHeader);
                FileLogUtils.d(TAG, "getConversationInfo(): conversation_2 : " + conversation);

                if(conversation != null) {
                    return conversation;
                }

                // The participant set includes the user's line so it can be compared with stored
                // channels. A thread id of null or 0 means no match, and null is returned.
                List<Participant> conversationParticipants = addLineInfoToConversationParticipants(pafHeader, participantList);
                Long threadId   = ChannelRepository.getInstance().getChannelId(mContext, uid, null, conversationType, null, conversationParticipants, isBlocked, pafHeader);
                if (threadId != null && threadId != 0) {
                    conversation = (Conversation) DataManager.getInstance().get(mContext, DataType.CONVERSATION, threadId.longValue(), isBlocked);
                }

                FileLogUtils.d(TAG, "getConversationInfo(): conversation_3 : " + conversation);

                return conversation;
            }
        }

        // Among the conversations with this id, the first whose type equals the derived type is
        // used. If none has that type, null is returned and the caller creates a new conversation.
        if (conversationList != null && !conversationList.isEmpty()) {
            conversation    = getValidConversationFromList(conversationList, conversationType);
        }

        FileLogUtils.d(TAG, "getConversationInfo(): conversation_4 : " + conversation);
        return conversation;
    }

    /**
     * Returns the first conversation, in list order, whose type equals conversationType; returns
     * null for a null or empty list or when nothing matches.
     */
    public static Conversation getValidConversationFromList(List<Conversation> conversationList, int conversationType) {

        if(conversationList != null && !conversationList.isEmpty()) {
            for(Conversation conversation : conversationList) {
                if(conversationType == conversation.getType()) {
                    return conversation;
                }
            }
        }

        return null;
    }

    /**
     * Never returns null: a null or empty input gives an empty list. Every entry gets status
     * Connected, role admin for "administrator" in any letter case and member otherwise, and the
     * own-line flag when its URI belongs to a registered line.
     */
    private List<Participant> getConversationParticipantFromGSO(List<GroupState.Participant> participants) {
        List<Participant> result    = new ArrayList<>();

        if(participants != null && !participants.isEmpty()) {
            for(GroupState.Participant gsoParticipant : participants) {
                Participant participant   = new Participant();
                String uri    = gsoParticipant.getCommAddr();
                uri           = NumberUtils.getInstance().getNumberOrUri(uri, false);
                participant.setUri(uri);
                participant.setMinMatch(NumberUtils.getInstance().getMinMatch(uri));
                boolean isAdmin = (!TextUtils.isEmpty(gsoParticipant.getRole()) && gsoParticipant.getRole().equalsIgnoreCase("administrator")) ? true : false;
                participant.setRole((isAdmin) ? "admin" : "member");
                participant.setDisplayName(gsoParticipant.getName());
                participant.setNwStatus("Connected");

                if (mLineInfoList != null && NumberUtils.getInstance().isOwnUri(participant.getUri(), mLineInfoList)) {
                    participant.setOwnLine(true);
                }
                result.add(participant);
            }
        }
        return result;
    }

    /**
     * Returns a new list and leaves the given one unchanged. Example: for participants [A, B] and
     * a line whose min-match equals neither, the result is [A, B, line], with the line entry
     * flagged as own line; if A already has the line's min-match, the result is [A, B].
     */
    private List<Participant> addLineInfoToConversationParticipants(String line, List<Participant> participantList) {
        FileLogUtils.d(TAG, "addLineInfoToConversationParticipants(): line: " + line + ", participants: " + participantList);

        List<Participant> conversationParticipantList   = new ArrayList<>(participantList);

        boolean isLineInList  = false;
        for(Participant participant : participantList) {
            String participantMinMatch  = participant.getMinMatch();
            String lineMinMatch         = NumberUtils.getInstance().getMinMatch(line);

            if(participantMinMatch.equals(lineMinMatch)) {
                isLineInList     = true;
                break;
            }
        }

        // An empty line adds nothing, and the added entry carries only a URI, a min-match and the
        // own-line flag.
        if(!isLineInList && !TextUtils.isEmpty(line)) {
            Participant participant  = new Participant();
            participant.setUri(NumberUtils.getInstance().stripPrefixes(line));
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));
            participant.setOwnLine(true);

            if(!isParticipantInList(participant, participantList)) {
                conversationParticipantList.add(participant);
            }
        }

        return conversationParticipantList;
    }

    /**
     * Returns null when the insert yields no URI. Otherwise the row id is read from the last path
     * segment of the URI and set on the same object, which is then returned.
     */
    private Conversation createConveration(Conversation conversation) {
        Uri uri = DataManager.getInstance().insertOrUpdate(mContext, conversation, BaseDataSource.DataSource.LOCAL);

        if(uri == null) {
            return null;
        } else {
            conversation.setId(ContentUris.parseId(uri));
            return conversation;
        }
    }

    /**
     * Equal timestamps still lead to a write; only a strictly newer stored timestamp blocks the
     * update.
     */
    private void updateCGCConversationInfo(Conversation conversation, long oldConversationDate, long gsoDbDate) {

        if (oldConversationDate > gsoDbDate) {
            FileLogUtils.d(TAG, "updateCGCConversationInfo(): CGC update ignored!: " + oldConversationDate + " : " + gsoDbDate);
            return;
        }

        DataManager.getInstance().update(mContext, conversation, null);
    }

    /**
     * Writes the conversation only when the incoming GSO timestamp is later than the stored one.
     * In that case an icon element without file info deletes the stored icon row and clears the
     * icon; otherwise the stored icon is kept. After that it reads the last stored group state of
     * the thread and, from it or from the old participant list, writes event messages for
     * participant, subject and icon changes.
     */
    private void updateOGCConversationInfo(List<Participant> oldParticipantList, long oldConversationDate, Attachment oldIcon, Conversation conversation, GroupState.Subject subject, GroupState.Icon icon, long gsoDbDate) {

        if (oldConversationDate < gsoDbDate) {
            FileLogUtils.d(TAG, "updateOGCConversationInfo(): OGC updated!: " + oldConversationDate + " : " + gsoDbDate);

            // Message New GSO Icon & Subject Changes
            if(icon != null) {
                if(icon.getSource() != null && TextUtils.isEmpty(icon.getSource().getFileInfo())) {
                    FileLogUtils.d(TAG, "updateOGCConversationInfo(): GSO icon is reset/empty !");
                    ConversationsLocalDataSource.getInstance().deleteOGCGroupIcon(mContext, ((oldIcon != null) ? oldIcon.getId() : 0L));
                    FileLogUtils.d(TAG, "updateOGCConversationInfo(): deleted group icon !");
                    conversation.setIcon(null);

                } else {
                    FileLogUtils.d(TAG, "updateOGCConversationInfo(): set GSO icon !");
                    if (oldIcon != null) {
                        conversation.setIcon(oldIcon);
                    }
                }
            }

            DataManager.getInstance().update(mContext, conversation, null);
        }

        Message lastMessage     = null;

        // Fetches the latest stored type 3 message for this thread and conversation id with
        // conversation type 2. The new log is not stored yet, so this is the previous group state.
        List<Message> messageList = MessageRepository.getInstance().getLastGSO(mContext,
                DataType.MESSAGE,
                new String[]{MessageEntity.getMappedAttribute("thread_id"), "conversation_id", "type", "conversation_type"},
                new String[]{String.valueOf(conversation.getId()), conversation.getConversationId(), String.valueOf(3), String.valueOf(2)},
                true);

        if (!messageList.isEmpty()) {
            lastMessage = messageList.get(0);
            FileLogUtils.d(TAG, "updateOGCConversationInfo(): " + lastMessage);
        } else {
            FileLogUtils.d(TAG, "updateOGCConversationInfo(): message not exists !");
        }

        long gsoNewDate = 0L;
        // subject date of the stored GSO
        long dbSubjectDate = oldConversationDate;

        GroupState.Subject dbSubject    = null;
        GroupState.Icon dbIcon          = null;
        if(lastMessage != null) {

            String gsoMessages = lastMessage.getTextContent();
            if(!TextUtils.isEmpty(gsoMessages)) {
                String body    = null;
                // have to replace all & with &amp; character's because it affects xml parsing issue - "INVALID XML"
                if (gsoMessages.contains("&")) {
                    body = gsoMessages.replaceAll("&", "&amp;");
                } else {
                    body = gsoMessages;
                }

                GroupState groupState = LogJsonParser.getInstance().parseGsoFromXml(body);

                if (groupState != null) {

                    // The timestamp of the stored group state, compared with the incoming one to
                    // decide whether participant events are due.
                    gsoNewDate = DateUtils.Date.getTimestampInMilliSecond(groupState.getTimeStamp());

                    int conversationType;

                    // Uses a type rule similar to processMessageGSO's: only "open" stays type 2,
                    // while a closed group can still become type 2 through a support participant
                    // or type 0 as a one-to-one.
                    if (groupState.getGroupType() != null && !groupState.getGroupType().equalsIgnoreCase("open")) {
                        conversationType = 1;    // treat as CGC
                    } else {
                        conversationType = 2;
                    }

                    List<Participant> gsoDbParticipantList  = getConversationParticipantFromGSO(groupState.getParticipants());

                    if (conversationType != 2) {   // group conversation - convert the conversation type.
                        List<Participant> paftParticipantList = Utils.getPAFExcludedParticipantList(gsoDbParticipantList, conversation.getPafHeader());
                        boolean isSupportParticipantPresent = Utils.checkSupportParticipantPresence(gsoDbParticipantList);

                        if (isSupportParticipantPresent && paftParticipantList.size() == 1) {
                            FileLogUtils.d(TAG, "In updateOGCConversationInfo(): isSupportParticipantPresent is " + isSupportParticipantPresent + "conversation type 1-N OGC");
                            conversationType = 2;
                        } else if (conversationType == 1 && (gsoDbParticipantList == null || gsoDbParticipantList.isEmpty()
                                || (!NumberUtils.getInstance().isValidEmailAddress(gsoDbParticipantList.get(0).getUri()) && paftParticipantList.size() <= 1))) {
                            FileLogUtils.d(TAG, "processMessageGSO -> processMessage(): converted conversationType to : 0conversation.getPafHeader() : " + conversation.getPafHeader() + ", gsoDbParticipantList : " + gsoDbParticipantList);
                            conversationType = 0;
                        }
                    }

                    // closed group: no participant join/leave events
                    if (conversationType == 1) {
                        // Returning here also skips the subject and icon events below.
                        return;
                    }

                    // process the chat update GSO start
                    GroupState.Status status = groupState.getStatus();
                    // Removed entries are appended with status disconnected-booted, so the list
                    // comparisons below don't count them as present.
                    if (status != null && status.getRemoved() != null) {
                        List<GroupState.Status.Removed> removedList = status.getRemoved();
                        if (removedList != null) {
                            for (GroupState.Status.Removed removed : removedList) {
                                if (removed.getParticipant() != null) {
                                    Participant participant = new Participant();
                                    participant.setDisplayName(removed.getParticipant().getName());
                                    participant.setMinMatch(NumberUtils.getInstance().getMinMatch(removed.getParticipant().getCommAddr()));
                                    participant.setUri(NumberUtils.getInstance().getNumberOrUri(removed.getParticipant().getCommAddr(), false));
                                    participant.setNwStatus("disconnected-booted");
                                    gsoDbParticipantList.add(participant);
                                }
                            }
                        }
                    }
                    // process the chat update GSO end

                    // process the GSO - subject & icon
                    GroupState.Subject subject1    = groupState.getSubject();
                    if (subject1 != null) {
                        String text = subject1.getText();
                        if(!TextUtils.isEmpty(text)) {
                            text    = Html.fromHtml(text).toString();
                        }
                        if (!TextUtils.isEmpty(groupState.getSubject().getTimestamp()) || !TextUtils.isEmpty(groupState.getSubject().getText())) {
                            subject1.setText(text);
                            // From here dbSubjectDate holds the stored subject's timestamp instead
                            // of the conversation date.
                            dbSubjectDate = getDate(subject1.getTimestamp());
                            dbSubject   = subject1;
                            FileLogUtils.d(TAG, "updateOGCConversationInfo(): " + dbSubject);
                        } else {
                            dbSubject  = null;
                        }
                    }

                    GroupState.Icon icon1          = groupState.getIcon();
                    if (icon1 != null) {
                        // From here oldConversationDate holds the stored icon's timestamp; the
                        // icon checks at the end compare the incoming icon date with it.
                        oldConversationDate  = getDate(icon1.getTimestamp());
                        dbIcon  = icon1;
                        FileLogUtils.d(TAG, "updateOGCConversationInfo(): " + dbIcon);
                    }

                    // Participant events are written when the stored group state has no timestamp
                    // or is older than the incoming one. For example, a stored 1000 with an
                    // incoming 1500 qualifies, while a stored 2000 does not.
                    if(gsoNewDate == 0L || gsoNewDate < gsoDbDate) {


                        List<Participant> addedParticipants = null;
                        List<Participant> removedParticipantsDb = null;

                        // if any participants changed in the GSO DB vs GSO, then they are updated.
                        if (gsoDbParticipantList != null) {

                            // Added are the conversation's participants, now set from this log,
                            // that are not marked removed and are missing from the stored state.
                            // Removed are the conversation's participants marked disconnected.
                            addedParticipants       = getAddedParticipants(gsoDbParticipantList, conversation);
                            removedParticipantsDb   = getRemovedParticipants(gsoDbParticipantList, conversation);
                        }

                        if (addedParticipants != null) {
                            saveParticipantsAddedMessage(conversation, gsoDbDate, addedParticipants);
                        }

                        if (removedParticipantsDb != null) {
                            saveParticipantsRemovedMessage(conversation, gsoDbDate, removedParticipantsDb);
                        }
                    }

                }
            }
        } else {

            // Without a stored group state, the comparison uses the participant list the
            // conversation had before this log.
            if (conversation.getType() == 2) {
                FileLogUtils.d(TAG, "updateConversationInfo(): update participant status !");

                // The Conversation overloads are called here. Added are current members missing
                // from the old list, and removed are current entries marked disconnected. A null
                // old list yields no events.
                List<Participant> addedParticipants = getAddedParticipants(oldParticipantList, conversation);
                List<Participant> removedParticipants = getRemovedParticipants(oldParticipantList, conversation);

                saveParticipantsAddedMessage(conversation, gsoDbDate, addedParticipants);
                saveParticipantsRemovedMessage(conversation, gsoDbDate, removedParticipants);
            }
        }

        // GC - SUBJECT change
        if (subject != null && !TextUtils.isEmpty(subject.getTimestamp()) && subject.getParticipant() != null) {
            FileLogUtils.d(TAG, "updateConversationInfo(): newSubject: " + subject);
            long subjectDate    = getDate(subject.getTimestamp());

            // An event is written when there is no stored subject, or when the new text is
            // non-empty, differs from the stored text (case-sensitive) and its timestamp differs
            // from the stored subject date.
            if(dbSubject == null || (dbSubject != null && !TextUtils.isEmpty(subject.getText()) && !subject.getText().equals(dbSubject.getText()) && dbSubjectDate != subjectDate)) {

                // saving changes to DB, message if event
                Participant participant = new Participant();
                participant.setUri(NumberUtils.getInstance().getNumberOrUri(subject.getParticipant().getCommAddr(), false));
                participant.setRole(subject.getParticipant().getRole());
                participant.setDisplayName(subject.getParticipant().getName());
                // The event message is dated with the subject's own timestamp, not the log date.
                saveGroupChatSubjectAddedMessage(conversation, subjectDate, subject.getText(), participant);
            }
        }

        // Icon events need an icon with a source. A non-empty file info stands for a new or
        // unchanged picture, an empty one for a reset.
        if (icon != null && icon.getSource() != null) {
            if(!TextUtils.isEmpty(icon.getSource().getFileInfo())) {
                String avatarUrl = icon.getSource().getFileInfo();
                long iconDate    = getDate(icon.getTimestamp());
                FileLogUtils.d(TAG, "updateConversationInfo(): " + avatarUrl);

                String dbIconUrl = null;

                if (dbIcon != null && !TextUtils.isEmpty(dbIcon.getSource().getFileInfo())) {
                    dbIconUrl   = dbIcon.getSource().getFileInfo();
                }

                // icon unchanged: only make sure it has been downloaded
                if (avatarUrl.equals(dbIconUrl) || oldConversationDate == iconDate) {
                    // The icon counts as unchanged when its file info equals the stored one or its
                    // timestamp equals the stored date. Then only a stored icon not yet downloaded
                    // is fetched, and no event message is written.
                    if(conversation.getIcon() != null && !conversation.getIcon().isDownloaded()) {
                        downloadGroupChatIcon(conversation.getId(), conversation.getIcon().getPayloadUrl(), conversation.getDefaultIconFileName(), conversation.isBlocked());
                    }

                    return;  // do not continue further.
                }
                else if (oldConversationDate  < iconDate) {
                    downloadGroupChatIcon(conversation.getId(), avatarUrl, conversation.getDefaultIconFileName(), conversation.isBlocked());
                }

                // saving changes to DB, message if event
                if(!TextUtils.isEmpty(icon.getTimestamp())) {
                    Participant participant = new Participant();
                    participant.setUri(NumberUtils.getInstance().getNumberOrUri(icon.getParticipant().getCommAddr(), false));
                    participant.setRole(icon.getParticipant().getRole());
                    participant.setDisplayName(icon.getParticipant().getName());
                    saveGroupChatIconAddedMessage(conversation, getDate(icon.getTimestamp()), participant, false);
                }
            } else {
                FileLogUtils.d(TAG, "updateOGCConversationInfo():reseted GC icon : " + icon);

                // saving changes to DB, message as event
                if(!TextUtils.isEmpty(icon.getTimestamp())) {
                    Participant participant = new Participant();
                    participant.setUri(NumberUtils.getInstance().getNumberOrUri(icon.getParticipant().getCommAddr(), false));
                    participant.setRole(icon.getParticipant().getRole());
                    participant.setDisplayName(icon.getParticipant().getName());
                    saveGroupChatIconAddedMessage(conversation, getDate(icon.getTimestamp()), participant, true);
                }
            }
        }
    }


    /**
     * Every stored message and event goes through insertOrUpdate on the given source; the callers
     * in this class ignore the returned URI.
     */
    private Uri writeNewLog(BaseModel baseModel, BaseDataSource.DataSource source) {
        return DataManager.getInstance().insertOrUpdate(mContext, baseModel, source);
    }

    /**
     * Example: a URL ending in "/g/0123456789" gives the key "0123456789". An empty URL queues
     * nothing.
     */
    private void downloadGroupChatIcon(long threadId, String payloadUrl, String fileName, boolean isBlocked) {
        // the last 10 characters of the url are the request id
        String iconKey  =  (!TextUtils.isEmpty(payloadUrl)) ? payloadUrl.substring(payloadUrl.length() - 10) : null;
        if (!TextUtils.isEmpty(iconKey)) {
            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getStartFileDownloadReqIntent(iconKey, Priority.HIGH, threadId, DataType.CONVERSATION, null, "image", "binary", payloadUrl, FileUtils.getAppImageMediaDirectory(0), fileName, false, false, isBlocked));
        }
    }

    /**
     * Returns the first stored message whose resource_url equals the last segment of the given
     * URL, or null when there is none.
     */
    private Message checkGSOMessageExists(String resourceUrl) {

        List<Message> messageList   = DataManager.getInstance().get(mContext, DataType.MESSAGE, new String[] {"resource_url"}, new String[] {Utils.extractLastSegment(resourceUrl)}, false);
        if (messageList != null && messageList.size() > 0) {
            return messageList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Writes one type 6 message per participant; a null or empty list writes nothing. The IMDN id
     * is the participant's min-match, a dash and the event date, for example "5551234-1700". The
     * participant's URI followed by a fixed marker string is passed into the resource text.
     */
    private void saveParticipantsAddedMessage(Conversation conversation, long date, List<Participant> addParticipants) {
        if (addParticipants == null || addParticipants.isEmpty()) {
            return;
        }
        for (Participant participant : addParticipants) {
            Message message = new Message();
            message.setUid(mUid);
            message.setLineId(conversation.getPafHeader());
            message.setThreadId(conversation.getId());
            message.setConversationId(conversation.getConversationId());
            message.setContributionId(conversation.getContributionId());
            message.setChannelId(String.valueOf(conversation.getId()));
            message.setImdnMessageId(NumberUtils.getInstance().getMinMatch(participant.getUri()) + "-" + date);
            message.setConversationType(conversation.getType());
            message.setType(6);
            message.setSenderUri(participant.getUri());
            message.setTextContent(mContext.getString(R.string.messages_participant_added_to_conversation, participant.getUri() + "_#@&#_"));
            message.setDate(date);
            message.setStatus(6);
            message.setNew(false);
            FileLogUtils.d(TAG, "saveParticipantsAddedMessage(): " + message.toString());

            writeNewLog(message, BaseDataSource.DataSource.LOCAL);
        }
    }

    /**
     * Builds the same message shape as the added events. When the removed participant is the
     * user's own line, the text carries no URI and no sender URI is set.
     */
    private void saveParticipantsRemovedMessage(Conversation conversation, long date, List<Participant> removedParticipants) {
        if (removedParticipants == null || removedParticipants.isEmpty()) {
            return;
        }

        for (Participant participant : removedParticipants) {
            Message message = new Message();
            message.setUid(mUid);
            message.setLineId(conversation.getPafHeader());
            message.setThreadId(conversation.getId());
            message.setConversationId(conversation.getConversationId());
            message.setContributionId(conversation.getContributionId());
            message.setChannelId(String.valueOf(conversation.getId()));
            message.setImdnMessageId(NumberUtils.getInstance().getMinMatch(participant.getUri()) + "-" + date);
            message.setConversationType(conversation.getType());
            message.setType(6);
            if(participant.isOwnLine()) {
                message.setTextContent(mContext.getString(R.string.messages_participant_you_were_removed_from_conversation));
            } else {
                message.setSenderUri(participant.getUri());
                message.setTextContent(mContext.getString(R.string.messages_participant_removed_from_conversation, participant.getUri() + "_#@&#_"));
            }
            message.setDate(date);
            message.setStatus(6);
            message.setNew(false);
            FileLogUtils.d(TAG, "saveParticipantsRemovedMessage(): " + message.toString());

            writeNewLog(message, BaseDataSource.DataSource.LOCAL);
        }
    }

    /**
     * Returns the conversation's members that are not marked removed and have no matching
     * min-match in the given list, adding each min-match once. Example: conversation [A, B, C]
     * against list [A, B] gives [C]. List entries marked removed do not count as matches. Never
     * returns null.
     */
    private List<Participant> getAddedParticipants(List<Participant> newParticipantList, Conversation conversation) {
        List<Participant> addedParticipants = new ArrayList<>();

        if(newParticipantList != null && conversation != null) {
            // get added participants
            for(Participant existingParticipant : conversation.getParticipantList()) {
                if((!TextUtils.isEmpty(existingParticipant.getNwStatus()) && (existingParticipant.getNwStatus().equalsIgnoreCase("disconnected-booted") || existingParticipant.getNwStatus().equalsIgnoreCase("disconnected-departed")))
                        || isParticipantInList(existingParticipant, newParticipantList) || isParticipantInList(existingParticipant, addedParticipants)) {
                    continue;
                }
                addedParticipants.add(existingParticipant);
            }
        }
        return addedParticipants;
    }

    /**
     * Compares only when the two sizes differ and returns entries of the new list missing from the
     * old one; removed entries still count as matches. Example: old [A, B] and new [A, B, C] give
     * [C]; old [A, B] and new [A, C] give an empty list because the sizes are equal.
     */
    private List<Participant> getAddedParticipants(List<Participant> oldParticipantList, List<Participant> newParticipantList) {
        List<Participant> addedParticipants = new ArrayList<>();

        if (newParticipantList != null && oldParticipantList != null) {
            if(oldParticipantList.size() != newParticipantList.size()) {
                for (Participant participant : newParticipantList) {
                    if (!isParticipantInConversationList(participant, oldParticipantList)) {
                        addedParticipants.add(participant);
                    }
                }
            }
        }

        return addedParticipants;
    }

    /**
     * Returns the conversation's entries marked disconnected-booted or disconnected-departed; the
     * list argument is only checked for null.
     */
    private List<Participant> getRemovedParticipants(List<Participant> newParticipantList, Conversation conversation) {
        List<Participant> removedParticipants  = new ArrayList<>();
        if(newParticipantList != null && conversation != null) {
            // get removed participants
            for (Participant existingParticipant : conversation.getParticipantList()) {
                if (!TextUtils.isEmpty(existingParticipant.getNwStatus()) && (existingParticipant.getNwStatus().equalsIgnoreCase("disconnected-booted") || existingParticipant.getNwStatus().equalsIgnoreCase("disconnected-departed"))) {
                    removedParticipants.add(existingParticipant);
                    continue;
                }
            }
        }
        return removedParticipants;
    }

    /**
     * Returns the old entries marked as removed, but only when the old list is longer than the new
     * one or the new list is null. Example: old [A, B, C-booted] and new [A, B] give [C]; equal
     * sizes give an empty list.
     */
    private List<Participant> getRemovedParticipants(List<Participant> oldParticipantList, List<Participant> newParticipantList) {
        List<Participant> removedParticipants = new ArrayList<>();
        if (oldParticipantList != null && newParticipantList != null && oldParticipantList.size() > newParticipantList.size()) {
            // get removed participants
            for (Participant existingParticipant : oldParticipantList) {
                if (!TextUtils.isEmpty(existingParticipant.getNwStatus()) && (existingParticipant.getNwStatus().equalsIgnoreCase("disconnected-booted") || existingParticipant.getNwStatus().equalsIgnoreCase("disconnected-departed"))) {
                    removedParticipants.add(existingParticipant);
                    continue;
                }
            }
        } else if(newParticipantList == null && oldParticipantList != null) {
            for (Participant existingParticipant : oldParticipantList) {
                if (!TextUtils.isEmpty(existingParticipant.getNwStatus()) && (existingParticipant.getNwStatus().equalsIgnoreCase("disconnected-booted") || existingParticipant.getNwStatus().equalsIgnoreCase("disconnected-departed"))) {
                    removedParticipants.add(existingParticipant);
                    continue;
                }
            }
        }
        return removedParticipants;
    }

    /**
     * A null participant writes nothing. When the participant's min-match equals the line
     * header's, the self text is used and no sender is set; otherwise the participant's URI and
     * the marker go into the participant text. isReseted picks the reset text over the set text.
     */
    private void saveGroupChatIconAddedMessage(Conversation conversation, long date, Participant participant, boolean isReseted) {

        if (participant == null) return;

        Message message = new Message();
        message.setUid(mUid);
        message.setLineId(conversation.getPafHeader());
        message.setThreadId(conversation.getId());
        message.setContributionId(conversation.getContributionId());
        message.setConversationId(conversation.getConversationId());
        message.setChannelId(String.valueOf(conversation.getId()));
        message.setImdnMessageId(NumberUtils.getInstance().getMinMatch(participant.getUri()) + "-" + date );
        message.setConversationType(conversation.getType());
        message.setType(6);

        Participant participant1    = (Participant) DataManager.getInstance().get(mContext, DataType.PARTICIPANT, participant.getUri(), false);

        if (NumberUtils.getInstance().getMinMatch(conversation.getPafHeader()).equals(NumberUtils.getInstance().getMinMatch(participant.getUri()))) {
            if(isReseted) {
                message.setTextContent(mContext.getString(R.string.message_self_reset_group_picture));
            } else {
                message.setTextContent(mContext.getString(R.string.message_self_set_group_picture));
            }
        } else {
            message.setSenderUri(participant.getUri());
            if(isReseted) {
                message.setTextContent(mContext.getString(R.string.message_participant_reset_group_picture, participant.getUri() + "_#@&#_"));
            } else {
                message.setTextContent(mContext.getString(R.string.message_participant_set_group_picture, participant.getUri() + "_#@&#_"));
            }
        }

        message.setDate(date);
        message.setStatus(6);
        message.setNew(false);
        FileLogUtils.d(TAG, "saveGroupChatIconAddedMessage(): " + message.toString());

        writeNewLog(message, BaseDataSource.DataSource.LOCAL);
    }

    /**
     * The subject is HTML-decoded before use. For another participant, an empty subject produces
     * the delete-subject text instead of the set-subject text.
     */
    private void saveGroupChatSubjectAddedMessage(Conversation conversation, long date, String subject, Participant participant) {

        if(!TextUtils.isEmpty(subject)) {
            subject    = Html.fromHtml(subject).toString();
        }

        if (participant == null) return;

        Message message = new Message();
        message.setUid(mUid);
        message.setLineId(conversation.getPafHeader());
        message.setThreadId(conversation.getId());
        message.setChannelId(String.valueOf(conversation.getId()));
        message.setImdnMessageId(NumberUtils.getInstance().getMinMatch(participant.getUri()) + "-" + date);
        message.setConversationType(conversation.getType());
        message.setContributionId(conversation.getContributionId());
        message.setConversationId(conversation.getConversationId());
        message.setType(6);

        if (NumberUtils.getInstance().getMinMatch(conversation.getPafHeader()).equals(NumberUtils.getInstance().getMinMatch(participant.getUri()))) {
            message.setTextContent(mContext.getString(R.string.message_self_set_group_subject, subject));
        } else {
            message.setSenderUri(participant.getUri());
            if(!TextUtils.isEmpty(subject)) {
                message.setTextContent(mContext.getString(R.string.message_participan_set_subject, participant.getUri() + "_#@&#_", subject));
            } else {
                message.setTextContent(mContext.getString(R.string.message_participan_delete_subject, participant.getUri() + "_#@&#_"));
            }
        }

        message.setDate(date);
        message.setStatus(6);
        message.setNew(false);

        FileLogUtils.d(TAG, "saveGroupChatSubjectAddedMessage(): " + message.toString());
        DataManager.getInstance().insertOrUpdate(mContext, message, BaseDataSource.DataSource.LOCAL);
    }


    /**
     * Get date in millis.
     *
     * @param date
     * @return date (in millis)
     */
    private long getDate(String date) {
        return DateUtils.Date.getDateInMilliSecond(date);
    }

    /**
     * Called during full sync for type 2 conversations. dbTimestamp is the stored timestamp from
     * before this log, oldConversationParticipantList holds the participants parsed from the
     * incoming group state, gsoOldDate is the incoming GSO timestamp, and gsSubject and gsIcon
     * come from the incoming state. The method updates the icon, compares with the last stored
     * group state, and writes participant, subject and icon events.
     */
    private void processGsoStatusNotification(Conversation conversation, long dbTimestamp,Attachment oldIcon, List<Participant> oldConversationParticipantList, long gsoOldDate, GroupState.Subject gsSubject, GroupState.Icon gsIcon) {

        // The conversation's last update timestamp was set from this log, so the write happens
        // only when the incoming state is newer than the stored one.
        if (dbTimestamp < conversation.getLastUpdateTimestamp()) {
            FileLogUtils.d(TAG, "processGsoStatusNotification(): dbTimestamp: " + dbTimestamp + " : gsoTimestamp" + conversation.getLastUpdateTimestamp());
            // Message New GSO Icon & Subject Changes
            if(gsIcon != null) {
                if(gsIcon.getSource() != null && TextUtils.isEmpty(gsIcon.getSource().getFileInfo())) {
                    FileLogUtils.d(TAG, "processGsoStatusNotification(): GSO icon is reset/empty !");
                    ConversationsLocalDataSource.getInstance().deleteOGCGroupIcon(mContext, ((oldIcon != null) ? oldIcon.getId() : 0L));
                    FileLogUtils.d(TAG, "processGsoStatusNotification(): deleted group icon !");
                    conversation.setIcon(null);

                } else {
                    FileLogUtils.d(TAG, "processGsoStatusNotification(): set GSO icon !");
                    if (oldIcon != null) {
                        conversation.setIcon(oldIcon);
                    } else if (gsIcon != null) {
                        FileLogUtils.d(TAG, "processGsoStatusNotification(): updating new Icon !");
                        // With no stored icon, a new attachment is built from the state's file
                        // info and dated from the icon's own timestamp.
                        Attachment icon = new Attachment();

                        FileLogUtils.d(TAG, "ICON URL : " + gsIcon.getSource().getFileInfo());
                        icon.setUid(mUid);
                        icon.setLogType(DataType.CONVERSATION.ordinal());
                        icon.setThreadId(null);
                        icon.setName(null);
                        icon.setThumbnailUrl(null);
                        icon.setPayloadType("");
                        icon.setPayloadEncoding("");
                        icon.setPayloadSize(0L);
                        icon.setPayloadUrl(gsIcon.getSource().getFileInfo());
                        icon.setDate(DateUtils.Date.getDateInMilliSecond(gsIcon.getTimestamp()));
                        conversation.setIcon(icon);
                    } else {
                        FileLogUtils.d(TAG, "processGsoStatusNotification(): group Icon not updated !");
                    }
                }
            }
            DataManager.getInstance().update(mContext, conversation, null);
        }


        Message lastMessage     = null;

        List<Message> messageList = MessageRepository.getInstance().getLastGSO(mContext,
                DataType.MESSAGE,
                new String[]{MessageEntity.getMappedAttribute("thread_id"), "conversation_id", "type", "conversation_type"},
                new String[]{String.valueOf(conversation.getId()), conversation.getConversationId(), String.valueOf(3), String.valueOf(2)},
                false);

        if (!messageList.isEmpty()) {
            lastMessage = messageList.get(0);
            FileLogUtils.d(TAG, "processGsoStatusNotification(): " + lastMessage);
        } else {
            FileLogUtils.d(TAG, "processGsoStatusNotification(): message not exists !");
        }
        GroupState.Subject gSubject = null;
        GroupState.Icon gIcon = null;
        long gcDate = 0L;

        if(lastMessage != null) {

            String gsoMessages = lastMessage.getTextContent();
            if(!TextUtils.isEmpty(gsoMessages)) {
                String body    = null;
                // have to replace all & with &amp; character's because it affects xml parsing issue - "INVALID XML"
                if (gsoMessages.contains("&")) {
                    body = gsoMessages.replaceAll("&", "&amp;");
                } else {
                    body = gsoMessages;
                }

                GroupState groupState = LogJsonParser.getInstance().parseGsoFromXml(body);
                List<Participant> gsoDbParticipantList  = null;

                if (groupState != null) {

                    // The timestamp of the previous stored group state; it stays 0 when that state
                    // could not be parsed.
                    gcDate  = DateUtils.Date.getTimestampInMilliSecond(groupState.getTimeStamp());

                    int conversationType;

                    if (groupState.getGroupType() != null && !groupState.getGroupType().equalsIgnoreCase("open")) {
                        conversationType = 1;    // treat as CGC
                    } else {
                        conversationType = 2;
                    }

                    gsoDbParticipantList  = getConversationParticipantFromGSO(groupState.getParticipants());

                    if (conversationType != 2) {   // group conversation - convert the conversation type.
                        boolean isSupportParticipantPresent = Utils.checkSupportParticipantPresence(gsoDbParticipantList);
                        List<Participant> paftParticipantList = Utils.getPAFExcludedParticipantList(gsoDbParticipantList, conversation.getPafHeader());

                        if (isSupportParticipantPresent && paftParticipantList.size() == 1) {
                            FileLogUtils.d(TAG, "In processGsoStatusNotification(): isSupportParticipantPresent is " + isSupportParticipantPresent + "conversation type 1-N OGC");
                            conversationType = 2;
                        } else if (conversationType == 1 && gsoDbParticipantList == null || (gsoDbParticipantList.isEmpty()
                                || (!NumberUtils.getInstance().isValidEmailAddress(gsoDbParticipantList.get(0).getUri()) && paftParticipantList.size() <= 1))) {
                            FileLogUtils.d(TAG, "processMessageGSO -> processMessage(): converted conversationType to : 0conversation.getPafHeader() : " + conversation.getPafHeader() + ", gsoDbParticipantList : " + gsoDbParticipantList);
                            conversationType = 0;
                        }
                    }

                    // closed group: no participant join/leave events
                    if (conversationType == 1) {
                        return;
                    }

                    // process the chat update GSO start
                    GroupState.Status status = groupState.getStatus();
                    if (status != null && status.getRemoved() != null) {
                        List<GroupState.Status.Removed> removedList = status.getRemoved();
                        if (removedList != null) {
                            for (GroupState.Status.Removed removed : removedList) {
                                if (removed.getParticipant() != null) {
                                    Participant participant = new Participant();
                                    participant.setDisplayName(removed.getParticipant().getName());
                                    participant.setMinMatch(NumberUtils.getInstance().getMinMatch(removed.getParticipant().getCommAddr()));
                                    participant.setUri(NumberUtils.getInstance().getNumberOrUri(removed.getParticipant().getCommAddr(), false));
                                    participant.setNwStatus("disconnected-booted");
                                    gsoDbParticipantList.add(participant);
                                }
                            }
                        }
                    }
                    // process the chat update GSO end

                    // process the GSO - subject & icon
                    gSubject    = groupState.getSubject();
                    if (gSubject != null) {
                        String text = gSubject.getText();
                        if(!TextUtils.isEmpty(text)) {
                            text    = Html.fromHtml(text).toString();
                        }
                        if (!TextUtils.isEmpty(groupState.getSubject().getTimestamp()) || !TextUtils.isEmpty(groupState.getSubject().getText())) {
                            gSubject.setText(text);
                            FileLogUtils.d(TAG, "processGsoStatusNotification(): " + gSubject);
                        } else {
                            gSubject  = null;
                        }
                    }

                    gIcon          = groupState.getIcon();
                    if (gIcon != null) {
                        FileLogUtils.d(TAG, "processGsoStatusNotification(): " + gIcon);
                        // An icon without its own timestamp takes the state's timestamp, so the
                        // equality test against the incoming icon below has a value to compare.
                        if(TextUtils.isEmpty(gIcon.getTimestamp())) {
                            gIcon.setTimestamp(groupState.getTimeStamp());
                        }
                    }
                }

                // Participant events are computed when the stored state has no date or is newer
                // than the incoming one. The incoming list is passed as the old list and the
                // stored one as the new list.
                if(gcDate == 0L || gcDate > gsoOldDate) {
                    FileLogUtils.d(TAG, "processGsoStatusNotification():Add/remove participant validation!");

                    List<Participant> addedParticipants     = null;
                    List<Participant> removedParticipants   = null;
                    // if any participants changed in the GSO DB vs GSO, then they are updated.
                    if (gsoDbParticipantList != null) {

                        addedParticipants       = getAddedParticipants(oldConversationParticipantList, gsoDbParticipantList);
                        removedParticipants     = getRemovedParticipants(oldConversationParticipantList, gsoDbParticipantList);
                    }

                    if (addedParticipants != null) {
                        saveParticipantsAddedMessage(conversation, gcDate, addedParticipants);
                    }
                    if (removedParticipants != null) {
                        saveParticipantsRemovedMessage(conversation, gcDate, removedParticipants);
                    }
                } else if (gcDate < gsoOldDate) {   // stored GSO is older than the new one
                    FileLogUtils.d(TAG, "processGsoStatusNotification():dbDate is smaller than GSO date -> gsoDbDate:" + gcDate + " gsoOldDate: " + gsoOldDate);
                    // Only removal events are written in this case, dated with the incoming GSO
                    // timestamp.
                    List<Participant> removedParticipants   = getRemovedParticipants(oldConversationParticipantList, gsoDbParticipantList);

                    if (removedParticipants != null) {
                        saveParticipantsRemovedMessage(conversation, gsoOldDate, removedParticipants);
                    }
                }
            }
        } else {
            // With no stored group state, the incoming entries marked removed produce events,
            // since a null new list selects all of them.
            List<Participant> removedParticipants   = getRemovedParticipants(oldConversationParticipantList, (List<Participant>) null);

            if (removedParticipants != null) {
                saveParticipantsRemovedMessage(conversation, gsoOldDate, removedParticipants);
            }
        }

        FileLogUtils.d(TAG, "processGsoStatusNotification(): gsSubject: " + gsSubject);
        // GC - SUBJECT change
        if (gsSubject != null && !TextUtils.isEmpty(gsSubject.getTimestamp())) {
            // Equal subject timestamps in the stored and incoming states produce no new event. Any
            // difference, or no stored subject, writes one dated with the incoming subject's
            // timestamp.
            if (gSubject != null && !TextUtils.isEmpty(gSubject.getTimestamp()) && gSubject.getTimestamp().equals(gsSubject.getTimestamp())) {
                FileLogUtils.d(TAG, "processGsoStatusNotification(): gsSubject:" + gSubject);
            }
            else {
                // saving changes to DB, message if event
                Participant participant = new Participant();
                participant.setUri(NumberUtils.getInstance().getNumberOrUri(gsSubject.getParticipant().getCommAddr(), false));
                participant.setRole(gsSubject.getParticipant().getRole());
                participant.setDisplayName(gsSubject.getParticipant().getName());
                saveGroupChatSubjectAddedMessage(conversation, DateUtils.Date.getDateInMilliSecond(gsSubject.getTimestamp()), gsSubject.getText(), participant);
            }
        }

        FileLogUtils.d(TAG, "processGsoStatusNotification(): gsIcon: " + gsIcon);
        if (gsIcon != null && !TextUtils.isEmpty(gsIcon.getTimestamp())) {
            // The icon event follows the same timestamp rule as the subject event.
            if (gIcon != null && !TextUtils.isEmpty(gIcon.getTimestamp()) && gIcon.getTimestamp().equals(gsIcon.getTimestamp())) {
                FileLogUtils.d(TAG, "processGsoStatusNotification(): gsIcon: " + gIcon);
            } else {
                Participant participant = new Participant();
                participant.setUri(NumberUtils.getInstance().getNumberOrUri(gsIcon.getParticipant().getCommAddr(), false));
                participant.setRole(gsIcon.getParticipant().getRole());
                participant.setDisplayName(gsIcon.getParticipant().getName());
                long iconDate = DateUtils.Date.getDateInMilliSecond(gsIcon.getTimestamp());

                // The reference date for the download is the stored icon's timestamp; when the
                // stored state has no icon and the URL differs, it is the conversation icon's
                // date; otherwise it is 0.
                long dbDate = 0L;

                if (gIcon != null) {
                    if (!TextUtils.isEmpty(gIcon.getTimestamp())) {
                        dbDate = DateUtils.Date.getDateInMilliSecond(gIcon.getTimestamp());
                    }
                } else if (conversation.getIcon() != null && !conversation.getIcon().getPayloadUrl().equals(gsIcon.getSource().getFileInfo())) {
                    dbDate = conversation.getIcon().getDate();
                }

                // Downloads only when the incoming icon is newer and has a URL. For example, with
                // a stored 1000, an incoming 1200 downloads and an incoming 900 does not, yet both
                // still write the event.
                if (iconDate > dbDate && !TextUtils.isEmpty(gsIcon.getSource().getFileInfo())) {
                    FileLogUtils.d(TAG, "processGsoStatusNotification(): conversation thread is " + conversation.getId() + ", gsoDbIconDate is " + dbDate + ", gsoIconDate is " + iconDate + ", " + !TextUtils.isEmpty(gsIcon.getSource().getFileInfo()));
                    downloadGroupChatIcon(conversation.getId(), gsIcon.getSource().getFileInfo(), conversation.getDefaultIconFileName(), conversation.isBlocked());
                }

                if (!TextUtils.isEmpty(gsIcon.getSource().getFileInfo())) {
                    saveGroupChatIconAddedMessage(conversation, iconDate, participant, false);
                } else {
                    saveGroupChatIconAddedMessage(conversation, iconDate, participant, true);
                }
            }
        } else if (lastMessage == null && gsIcon != null && TextUtils.isEmpty(gsIcon.getTimestamp()) && !TextUtils.isEmpty(gsIcon.getSource().getFileInfo())) {
            FileLogUtils.d(TAG, "processGsoStatusNotification(): conversation thread is " + conversation.getId() + ", gsIcon is " + gsIcon + ", gsIcon timestamp and participant is null, " + !TextUtils.isEmpty(gsIcon.getSource().getFileInfo()));
            downloadGroupChatIcon(conversation.getId(), gsIcon.getSource().getFileInfo(), conversation.getDefaultIconFileName(), conversation.isBlocked());
        }
    }

}

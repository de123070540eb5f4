/*
 * Connects messaging code to local storage for conversation threads and their messages. Records
 * are built from raw strings: comma-separated participant lists are split, and each entry is
 * normalized through NumberUtils. Fax messages and threads are written through the
 * MessagesRepositoryInterface created in the constructor, while chat and file-transfer messages go
 * through DataManager's LOCAL source. Most update methods first turn an external message id plus
 * type into a database row id with getDBMessageId, then act on that row. The user id comes from
 * the constructor, and the file-transfer and fax paths refill it from the persisted user profile
 * when it is null.
 */
package com.norlerel.ucc.messages.data.source;

import android.content.Context;

import androidx.annotation.Nullable;

import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.messages.conversation.models.ConversationModel;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConversationsManager {
	
	private static final String TAG = "ConversationManager";
	private final Context mContext;
    /**
     * Can be null. saveFTMessageData and saveFaxMessageData fill it from the user profile on first
     * use, and only the fax path reads it afterwards.
     */
    private String mUid = null;

	private MessagesRepositoryInterface mRepositoryInterface = null;
	
	public ConversationsManager(Context context, String uid) {
		mContext = context;
		mUid = uid;
		// Each manager builds its own repository instance, and every repository call below goes
		// through it.
		mRepositoryInterface = new MessagesRepositoryInterface(mContext);
	}
	
	/**
	 * Builds a Conversation from the arguments, stores it with the repository's createConversation
	 * and returns the long that call gives back. A null participants string throws
	 * NullPointerException at split, before anything is saved.
	 */
	public long createMessageConversationThread(String conversationID, String lineID,
										   String subject, int msgtype, String paf,
										   String participants, String sessionID,
										   int conversationType, String resourceUrl, int IsConversationActive) {

		// prepare information
		String[] participantList = participants.split(",");
		List<Participant> participantsList = new ArrayList<>();
		for (String participant : participantList) {
			Participant participantItem = new Participant();
			participantItem.setUri(NumberUtils.getInstance().stripPrefixes(participant));
			participantItem.setMinMatch(NumberUtils.getInstance().getMinMatch(participantItem.getUri()));
			participantsList.add(participantItem);
		}
		// The own line is appended after the split entries and flagged with setOwnLine(true). For
		// example, "+111,+222" plus a paf gives three Participant entries, with the paf last.
		Participant pafItem = new Participant();
		pafItem.setUri(NumberUtils.getInstance().stripPrefixes(paf));
		pafItem.setMinMatch(NumberUtils.getInstance().getMinMatch(pafItem.getUri()));
		pafItem.setOwnLine(true);
		participantsList.add(pafItem);


		Conversation conversation = new Conversation();
		conversation.setConversationId(conversationID);
		conversation.setSessionId(sessionID);
		// The uid is read from the persisted user profile, not from mUid.
		conversation.setUid(PersistenceManager.getInstance().getUserProfile().mUID);
		conversation.setLineId(lineID);
		conversation.setSubject(subject);
		// The date is the local creation time in milliseconds, not a time taken from the incoming
		// data.
		conversation.setDate(System.currentTimeMillis());
		conversation.setParticipantList(participantsList);
		conversation.setType(conversationType);
		conversation.setPafHeader(paf);
		conversation.setResourceUrl(resourceUrl);
		// Any value other than 1, including 0 or an unexpected code, makes the conversation
		// inactive.
		conversation.setActive(IsConversationActive == 1); //1-> CONVERSATION_IS_ACTIVE

		// save to DB
		return mRepositoryInterface.createConversation(conversation);
	}

	/**
	 * Sends only the changed thread fields. Line id, subject and PAF go in as empty strings and
	 * message type as 0, so the repository receives placeholders for those fields.
	 */
	public void updateThreadInfo(long threadId, String conversationID, String contributionID,
			String sessionId, String participants, String resourceUrl, int conversationType, int IsConversationActive){
		ConversationThreadData threadData = new ConversationThreadData(conversationID,contributionID, "","", 0,
				"", participants, sessionId, conversationType, resourceUrl, IsConversationActive);
		mRepositoryInterface.updateGroupChatInfo(threadId, threadData);
	}

	/**
	 * The result can be null, so callers must handle a thread id with no stored conversation.
	 */
	@Nullable
	public ConversationData getConversationDataByThreadId(long id){
		return mRepositoryInterface.getConversationData(id);
	}

	/**
	 * Delegates directly to the repository; unlike the thread-id lookup, it carries no null
	 * annotation.
	 */
	public ConversationData  getConversationDataByConversationId(String id){
		return mRepositoryInterface.getConversationDataByConversationId(id);
	}

	public ConversationData  getConversationDataBySessionId(String id){
		return mRepositoryInterface.getConversationDataBySessionId(id);
	}

	public MessagesData getMessagesDataById(int id){
		return mRepositoryInterface.getMessageDataById(id);
	}

	public MessagesData getMessagesDataByMessageId(String id){
		return mRepositoryInterface.getMessageDataByMessageId(id);
	}

	public List<MessagesData> getMessagesInThread(long id){
		return mRepositoryInterface.getMessagesInThread(id);
	}

	public List<ConversationModel> getMessagesHtmlContent(long id){
		return mRepositoryInterface.getHtmlContentInThread(id);
	}

	/**
	 * Builds a chat Message and writes it with DataManager.insertOrUpdate to the LOCAL source,
	 * then returns that same object to the caller. setNew(true) is used only for incoming
	 * messages. A null participants string throws at split before anything is written.
	 */
	public Message saveIMMessageData(long threadId, String conversationID, String contributionID,
									 int msgtype, String paf, String participants,
									 String lineID, String imdnMessageID, String messageData,
									 String latitude, String longitude, String address,
									 boolean isOutgoing, String resourceUrl){
		FileLogUtils.d(TAG, "saveIMMessageData => MessageId:" + imdnMessageID
				+ " lineInfo:" + lineID + " MessageData:" + messageData);

		// prepare information
		String[] participantList = participants.split(",");
		List<Participant> participantsList = new ArrayList<>();
		for (String participant : participantList) {
			Participant participantItem = new Participant();
			participantItem.setUri(NumberUtils.getInstance().stripPrefixes(participant));
			participantItem.setMinMatch(NumberUtils.getInstance().getMinMatch(participant));
			participantsList.add(participantItem);
		}

		// save to DB
		Message message = new Message();
		message.setUid(PersistenceManager.getInstance().getUserProfile().mUID);
		message.setLineId(lineID);
		message.setThreadId(threadId);
		message.setConversationType(msgtype);
		// The channel id is the thread id as decimal text; for example, thread 42 gives "42".
		message.setChannelId(String.valueOf(threadId));
		message.setParticipantList(participantsList);
		message.setTextContent(messageData);
		message.setLatitude(latitude);
		message.setLongitude(longitude);
		message.setAddress(address);
		message.setImdnMessageId(imdnMessageID);
		// Only the last segment of resourceUrl is kept, as computed by Utils.extractLastSegment.
		message.setResourceUrl(Utils.extractLastSegment(resourceUrl));
		message.setDate(System.currentTimeMillis());
		message.setType(isOutgoing ? MessagesData.MESSAGE_TYPE_OUTGOING : MessagesData.MESSAGE_TYPE_INCOMING);
		// The literal 5 is the same int value as MessagesData.MESSAGE_STATUS_RECEIVED_UNREAD, and
		// it is set for both directions.
		message.setStatus(5);
		message.setConversationId(conversationID);
		message.setContributionId(contributionID);
		if (isOutgoing) {
			message.setNew(false);
		} else {
			message.setNew(true);
		}
		// This goes through DataManager, while saveFaxMessageData writes through
		// mRepositoryInterface.
		DataManager.getInstance().insertOrUpdate(mContext, message, BaseDataSource.DataSource.LOCAL);

		return message;
	}
	
	/**
	 * Stores a file-transfer message. An Attachment describing the file is built first and
	 * attached to a Message, which is then written through DataManager's LOCAL source. The body
	 * text is a localized sent or received string chosen by isOutgoing, and the message returns
	 * nothing to the caller.
	 */
	public void saveFTMessageData(long threadId, int msgtype, String conversationID, String contributionID,
									String paf, String recipients, String messageId,
										String lineInfo, String fileName, long fileSize,
										String contentType, String thumbnailUrl,
										String localFilePath, boolean isOutgoing, String resourceUrl){

		long time = System.currentTimeMillis();

		// Fills mUid from the profile on first use. The Message built below still takes its uid
		// straight from the profile.
		if(mUid == null){
			mUid = PersistenceManager.getInstance().getUserProfile().mUID;
		}
		FileLogUtils.d(TAG, "SaveFRMessageData(): Lineinfo:" + lineInfo + " :ftid:" + messageId);

		Attachment attachment =  new Attachment();
		attachment.setThreadId(threadId);
		attachment.setLogType(5);
		attachment.setName(fileName);
		attachment.setPayloadUrl(localFilePath);
		attachment.setPayloadSize(fileSize);
		attachment.setPayloadType(contentType);
		attachment.setThumbnailUrl(thumbnailUrl);
		// Every new attachment starts as NOT_DOWNLOADED, whatever the direction and even when
		// localFilePath is already set.
		attachment.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);

		// prepare information
		String[] participantList = recipients.split(",");
		List<Participant> participantsList = new ArrayList<>();
		for (String participant : participantList) {
			Participant participantItem = new Participant();
			participantItem.setUri(NumberUtils.getInstance().stripPrefixes(participant));
			participantItem.setMinMatch(NumberUtils.getInstance().getMinMatch(participant));
			participantsList.add(participantItem);
		}

		Message message = new Message();
		message.setUid(PersistenceManager.getInstance().getUserProfile().mUID);
		message.setThreadId(threadId);
		message.setConversationType(msgtype);
		message.setLineId(lineInfo);
		message.setChannelId(String.valueOf(threadId));
		message.setParticipantList(participantsList);
		message.setImdnMessageId(messageId);
		message.setResourceUrl(Utils.extractLastSegment(resourceUrl));
		message.setDate(System.currentTimeMillis());
		message.setType(isOutgoing ? MessagesData.MESSAGE_TYPE_OUTGOING : MessagesData.MESSAGE_TYPE_INCOMING);
		message.setStatus(5);
		message.setAttachment(attachment);
		// recipients is stored unsplit here, so a two-number list becomes one comma-joined sender
		// string, while the participant list holds the split entries.
		message.setSender(recipients);

		if(isOutgoing){
			message.setTextContent(mContext.getString(R.string.messages_media_file_sent));
			message.setNew(false);
		} else {
			message.setTextContent(mContext.getString(R.string.messages_media_file_received));
			message.setNew(true);
		}
		message.setConversationId(conversationID);
		message.setContributionId(contributionID);
		DataManager.getInstance().insertOrUpdate(mContext, message, BaseDataSource.DataSource.LOCAL);

	}
	
	/**
	 * Stores a fax as a MessagesData row through the repository, and only when messageExist
	 * reports no row for this message id and direction. Outgoing faxes get read state
	 * READ_STATUS_AS_READ with status unknown; incoming ones get READ_STATUS_AS_UNREAD with status
	 * received-unread.
	 */
	public void saveFaxMessageData(long threadId, String conversationID, String recipients,
									String paf, String messageId, String lineInfo,
									String fileName, long fileSize, String localFilePath,
									boolean isOutgoing, String resourceUrl){

		long time = System.currentTimeMillis();

		if(mUid == null) {
			mUid = PersistenceManager.getInstance().getUserProfile().mUID;
		}		
		
		FileLogUtils.d(TAG, "SaveFRMessageData => " + recipients + ":Lineinfo:" + lineInfo + " :messageid:" + messageId);
		
		int readStatus = isOutgoing ? MessagesData.READ_STATUS_AS_READ : MessagesData.READ_STATUS_AS_UNREAD;

		// The arguments are matched by position against the 26-parameter MessagesData constructor,
		// so their order must track that signature exactly.
		MessagesData mMessageItem = new MessagesData(lineInfo, conversationID, mUid, messageId,
													 isOutgoing? MessagesData.MESSAGE_TYPE_OUTGOING : MessagesData.MESSAGE_TYPE_INCOMING,
													 isOutgoing? MessagesData.MESSAGE_STATUS_UNKNOWN : MessagesData.MESSAGE_STATUS_RECEIVED_UNREAD,
													 0, "", time, "", paf, "", "",
													 fileName, fileSize, 0, "", localFilePath, 0, mUid, recipients, readStatus, threadId, "", "", resourceUrl);
		
		// The row id is looked up under the same direction code as the new row, then narrowed to
		// int for messageExist. The insert runs only when that check is false.
		long dbMessageId = mRepositoryInterface.getDBMessageId(messageId, isOutgoing? MessagesData.MESSAGE_TYPE_OUTGOING : MessagesData.MESSAGE_TYPE_INCOMING );
		if(!mRepositoryInterface.messageExist((int)dbMessageId)){
			mRepositoryInterface.saveMessageData(mMessageItem);
		}
	}
	
	public long getThreadIdByStoreMessageId(String messageId){
		return mRepositoryInterface.getThreadIdForStoreMessageId(messageId);
	}

	public void updateMessageSendingStatusByThreadId(long threadId, int statusFrom, int statusTo){
		FileLogUtils.d(TAG, " Update Message Status by threadId: "+ threadId +
				" StatusFrom: "+ statusFrom +" statusTo: "+ statusTo);
		mRepositoryInterface.updateMessageSendingStatusByThreadId(threadId, statusFrom, statusTo);
	}

	/**
	 * Reconciles a message stored under a local id once its IMDN id is known. If rows exist under
	 * both ids and the ids differ, the local-id row is removed, but only for outgoing messages.
	 * Otherwise, if the local row exists, it is re-keyed to the IMDN id. For example, local row 12
	 * with no IMDN row renames row 12; rows 12 and 30 remove row 12 when outgoing.
	 */
	public void updateMessageIdWithImdnId(String messageId, String imdnId, int messageType){

		// dbId is the row for the local id and DBId the row for the IMDN id. Only values above 0
		// are treated as a found row.
		int dbId = mRepositoryInterface.getDBMessageId(messageId,messageType);
		int DBId = mRepositoryInterface.getDBMessageId(imdnId,messageType);
		FileLogUtils.d(TAG, "updateMessageIdWithImdnId(): imdnDBId: " +DBId + " imdnId:" +imdnId);
		if(DBId > 0 && dbId > 0) { // Remove local Message id from DB
			// Equal ids resolve to the same row, so nothing is removed.
			if (!messageId.equals(imdnId)) {
				FileLogUtils.d(TAG, "updateMessageIdWithImdnId(): remove message with local message id");

				if(messageType == MessagesData.MESSAGE_TYPE_OUTGOING) {
					mRepositoryInterface.removeMessagesData(dbId);
				}
			}
		}else {
			FileLogUtils.d(TAG, "updateMessageIdWithImdnId : messageId : " + messageId
					+ " imdnId : " + imdnId + " DbId:" + dbId);
			if (dbId > 0) {
				mRepositoryInterface.updateMessageIdWithImdnId(dbId, imdnId, messageType);
			}
		}
	}

	public void updateMessageStatus(String messageId, int messageType, int status){
		// The row id is passed on unchanged even when the lookup found no row.
		int dbId = mRepositoryInterface.getDBMessageId(messageId, messageType);
		FileLogUtils.d(TAG, " updateMessageStatus(): "+ messageId +
				" status: "+ status +" DbId:" +dbId);
		
		mRepositoryInterface.updateMessageStatus(dbId, messageType, status);
	}


	public void updateMessageReadStatus(String messageId, int messageType, int status){
		// Uses the same repository updateMessageStatus call as updateMessageStatus, so a read
		// status is written in the same way as a send status.
		int dbId = mRepositoryInterface.getDBMessageId(messageId,messageType);
		FileLogUtils.d(TAG, " updateMessageReadStatus(): "+messageId +
				" status: "+ status + " DbId:" +dbId);

		mRepositoryInterface.updateMessageStatus(dbId, messageType, status);
	}

	public void updateMessageFieldValue(String messageId, int messageType, String fieldName, String values){
		// fieldName and values are passed through unchanged to setMessageValue along with the
		// resolved row id.
		int dbId = mRepositoryInterface.getDBMessageId(messageId,messageType);
		FileLogUtils.d(TAG, " messageid:" + messageId +" fieldname:" +fieldName+ " Values:" +values + " DbId:" +dbId);
		mRepositoryInterface.setMessageValue(dbId, messageType, fieldName, values);
	}

	public void updateMessageText(String messageId, String textData){
		// Keys on messageId directly, with no message type and no row-id lookup, unlike the other
		// message updates.
		FileLogUtils.d(TAG, "UpdateFieldVaule => id: " + messageId +" Text: "+ textData);
		mRepositoryInterface.updateMessageBodyByMessageId(messageId,textData);
	}

	public long getThreadIdForConversation(String conversationId, String sessionId){
		return mRepositoryInterface.getThreadIdForConversation(conversationId, sessionId);
	}

	public void updateDownloadedFileInfo(String messageID, String fileName, String localFilePath, String thumbnailUrl){
		// A null path leaves the size at 0, and File.length also returns 0 for a missing file. The
		// repository receives name, local_file_path and thumbnail_url pairs, then payload_size
		// with the size.
		long fileSize = 0;
		if(localFilePath != null){
			File downloadedFile = new File (localFilePath);
			fileSize = downloadedFile.length();
		}
		mRepositoryInterface.updateDownloadedFileInfo(messageID, "name", fileName, "local_file_path",
				localFilePath, "thumbnail_url", thumbnailUrl, "payload_size", fileSize);
	}

	/**
	 * Size is taken from localFilePath, as in updateDownloadedFileInfo. The third pair is null/null.
	 */
	public void setCPIMMediaDownloadInfo(String messageID,String localFilePath,String thumbnailUrl) {
		// No name pair is sent here, so only the path, thumbnail and size are given values.
		long fileSize = 0;
		if(localFilePath != null){
			File downloadedFile = new File (localFilePath);
			fileSize = downloadedFile.length();
		}
		mRepositoryInterface.updateDownloadedFileInfo(messageID, "local_file_path",
				localFilePath, "thumbnail_url", thumbnailUrl,null, null,"payload_size", fileSize);
	}


	public void updateSessionToMessageId(String messageID, String sessionidInfo, int messageType){

		// Resolves the row id from messageID and type, then hands it with the session string to
		// the repository.
		int dbMessageId = mRepositoryInterface.getDBMessageId(messageID,messageType);

		mRepositoryInterface.updateSessionToMessageId(dbMessageId, sessionidInfo, messageType);
	}


	public void updateThreadSessionStatus(long threadId, int sessionStatus){

		mRepositoryInterface.updateThreadsSessionInfo(threadId, sessionStatus);

	}

	public void updateThreadsSetConversationActiveState(long threadId, int isActive){
		mRepositoryInterface.updateThreadsSetConversationActiveState(threadId, isActive);
	}
	/**
	 * Widens the repository's int row id to long; saveFaxMessageData narrows it back to int for
	 * messageExist.
	 */
	public long getDBMessageId(String messageId, int messageType){
		return mRepositoryInterface.getDBMessageId(messageId, messageType);
	}

	public boolean messageExist(int dbMessageId){
		return mRepositoryInterface.messageExist(dbMessageId);
	}
}

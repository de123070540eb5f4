/*
 * Holds one conversation thread's details as a plain value object. The constructor copies every
 * argument into a field without checks, and toString renders a subset of them for logging. Some
 * fields are public and read directly; the rest are private. ConversationsManager returns
 * instances from the repository's lookups by thread id, conversation id and session id.
 */
package com.norlerel.ucc.messages.data.source;

public class ConversationData {

	// COLUMN INFORMATION
	public String  conversationId         = null;
	private String msgRefereneStr        = null;
	private String lineId                = null;
	public String  subject               = null;
	private int    	lastMessageId         = 0;
	public String  correspondentNumber   = null;
	private String correspondentName     = null;
	/**
	 * The sole constructor overwrites this -1, as it does every other default in this class, so a
	 * built instance never keeps a field default.
	 */
	public long    threadId              = -1;
	/**
	 * Stores the reference it is given; the constructor makes no copy.
	 */
	private MessagesData mMessagesData 	 = null;
	private int unreadMessagesCount 	 = 0;
	private int totalMessagesCount 		 = 0;
	private String mMessageTime 		 = null;
	public String  mPafInfo 			 = null;
	public String  mSessidInfo			 = null;

	public int mConversationType 		 = 0;
	public String mResourceUrl			 = null;

	private int mIsConversationActive = MessagesData.CONVERSATION_IS_ACTIVE;
	private int mIsSessionEnded   = 1;


	/**
	 * Arguments map to fields in order: lastmsgTime goes to mMessageTime, paf to mPafInfo and
	 * sessionId to mSessidInfo. Null, negative or inconsistent counts are all accepted as given.
	 */
	public ConversationData(String conversationId, String msgRefereneStr, String lineId,
							 String subject, int lastMessageId, String correspondentNumber,String correspondentName,
							 long threadId, MessagesData mMessagesData, int totalMsgCount,
							 int unreadCount, String lastmsgTime, String paf, String sessionId,
							 int conversationType, String resourceURL, int isConversationActive,
							 int sessionEnded){
		this.conversationId = conversationId;
		this.msgRefereneStr = msgRefereneStr;
		this.lineId = lineId;
		this.subject = subject;
		this.lastMessageId = lastMessageId;
		this.correspondentNumber = correspondentNumber;
		this.correspondentName = correspondentName;
		this.threadId = threadId;
		this.mMessagesData = mMessagesData;
		this.totalMessagesCount = totalMsgCount;
		this.unreadMessagesCount = unreadCount;
		this.mMessageTime = lastmsgTime;
		this.mPafInfo = paf;
		this.mSessidInfo = sessionId;
		this.mConversationType = conversationType;
		this.mResourceUrl = resourceURL;
		this.mIsConversationActive = isConversationActive;
		this.mIsSessionEnded = sessionEnded;
	}

	@Override
	public String toString() {
		// Leaves out the name, message time, PAF, session, type, resource URL, active and
		// session-ended values, so log lines show only identifiers, subject and counts.
		return " ConversationID : " + this.conversationId + " msgReferencestr : " + this.msgRefereneStr + " lineId : "
				+ this.lineId + " subject : " + this.subject + " lastMessageId : " + this.lastMessageId
				+ " correspondentNumber : " + this.correspondentNumber + " threadID : " + this.threadId
				+ " totalMessages : " + this.totalMessagesCount + " unreadMessages : " + this.unreadMessagesCount;

	}


}

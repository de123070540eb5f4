/*
 * Package-private carrier for the fields written when a thread's group-chat details change.
 * ConversationsManager.updateThreadInfo builds one and passes it, with a thread id, to the
 * repository's updateGroupChatInfo.
 */
package com.norlerel.ucc.messages.data.source;

class ConversationThreadData {

	public String mConversationId = null;
	public String mContributionId = null;
	public String mLineId         = null;
	public String mSubject        = null;

	/**
	 * Private, and the class has no methods, so code outside this class cannot read the stored
	 * msgtype.
	 */
	private int    mMessageType     = 0;
	public String  mPAFInfo         = null;
	public String  mParticipants    = null;
	public String  mSessionId       = null;
	public int     mConversationType  = 0;
	public String  mResourceUrl       = null;
	/**
	 * The constructor always replaces this default with its isConversationActive argument.
	 */
	public int     mIsConversationActive = MessagesData.CONVERSATION_IS_ACTIVE;

	public ConversationThreadData(String conversationID, String contributionID,
								  String lineID, String subject, int msgtype,
								  String paf, String participants, String sessionID, int conversationType,
								  String resourceUrl, int isConversationActive){

		this.mConversationId = conversationID;
		this.mContributionId = contributionID;
		this.mLineId = lineID;
		this.mSubject = subject;
		this.mMessageType = msgtype;
		this.mPAFInfo = paf;
		this.mParticipants = participants;
		this.mSessionId = sessionID;
		this.mConversationType = conversationType;
		this.mResourceUrl = resourceUrl;
		this.mIsConversationActive = isConversationActive;
	}
}

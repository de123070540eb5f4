/*
 * Defines the int codes for message type, send status, conversation type, active flag and read
 * state, together with a record of one message row. Most fields are final and set once by the
 * 26-argument constructor, which copies its arguments by position. Only id, mFileUrl and
 * mIsDeleted can change after construction. ConversationsManager builds one for faxes and receives
 * instances from repository lookups by row id, message id or thread.
 */
package com.norlerel.ucc.messages.data.source;

public class MessagesData {

	/*
	 *  CHAT MESSAGE TYPE
	 */
	public static final int	MESSAGE_TYPE_UNKNOWN                             = 0;
	/**
	 * ConversationsManager chooses OUTGOING or INCOMING from isOutgoing and passes the code to
	 * row-id lookups, so the same message id is looked up separately under type 1 and type 2.
	 */
	public static final int	MESSAGE_TYPE_OUTGOING                            = 1;
	public static final int	MESSAGE_TYPE_INCOMING                            = 2;
	public static final int MESSAGE_TYPE_CONVERSATION_HEAD                   = 3;
	public static final int MESSAGE_TYPE_STATUS_INCOMING                     = 4; // TO BE DISPLAYED AS STATUS ONLY
	public static final int MESSAGE_TYPE_STATUS_OUTGOING                     = 5; // TO BE DISPLAYED AS STATUS ONLY
	public static final int MESSAGE_TYPE_FILE_OUTGOING                       = 6;
	public static final int MESSAGE_TYPE_FILE_INCOMING                       = 7;
	public static final int MESSAGE_TYPE_FAX_HEAD                            = 16; // Fax Head Conversation Wrapper

	/*
	 *  chat message Send status
	 */
	public static final int	MESSAGE_STATUS_UNKNOWN                           = 0;
	public static final int	MESSAGE_STATUS_SENDING_INITIATED                 = 1;
	public static final int	MESSAGE_STATUS_SENDING_CONFIRMED                 = 2;
	public static final int	MESSAGE_STATUS_CONFIRMED_RECEPTION               = 3;
	public static final int	MESSAGE_STATUS_CONFIRMED_READ                    = 4;
	public static final int	MESSAGE_STATUS_RECEIVED_UNREAD                   = 5;
	public static final int	MESSAGE_STATUS_RECEIVED_AND_READ                 = 6;
	public static final int	MESSAGE_STATUS_SAVED_TO_DRAFTS                   = 7;
	public static final int	MESSAGE_STATUS_REJECTED                          = 8;
	public static final int	MESSAGE_STATUS_IN_TRANSFER                       = 9;
	public static final int	MESSAGE_STATUS_COMPLETED                         = 10;
	public static final int	MESSAGE_STATUS_CANCELING                         = 11; 
	public static final int	MESSAGE_STATUS_CANCELED                          = 12;
	// CPM specific stuff
	public static final int MESSAGE_STATUS_SENDING_ERROR                     = 8;
	public static final int MESSAGE_STATUS_ERROR                             = 13;
	public static final int MESSAGE_STATUS_INCOMING                          = 14;
	public static final int MESSAGE_STATUS_INCOMING_UNREAD                   = 15;
	public static final int MESSAGE_STATUS_COMPRESSING                       = 17;
	public static final int MESSAGE_STATUS_DOWNLOAD_PROGRESS                 = 18;

	/**
	 * Conversation Type
	 */
	public static final int CONVERSATION_TYPE_NORMAL                         = 0;
	public static final int CONVERSATION_TYPE_CGC                            = 1;
	public static final int CONVERSATION_TYPE_OGC							  = 2;

	/**
	 * Conversation IsActive
	 */
	public static final int CONVERSATION_IS_ACTIVE                           = 1;
	/**
	 * ConversationData and ConversationThreadData default their active flag to
	 * CONVERSATION_IS_ACTIVE, and createMessageConversationThread treats only the value 1 as
	 * active.
	 */
	public static final int CONVERSATION_NOT_ACTIVE                          = 0;

    /**
     * Read state is set separately from message status: saveFaxMessageData stores 0 for outgoing
     * and 1 for incoming alongside the status code.
     */
    public static final int READ_STATUS_AS_READ                              = 0;
    public static final int READ_STATUS_AS_UNREAD                            = 1;

	/**
	 * The constructor never sets this field, so it stays 0 unless it is assigned after
	 * construction.
	 */
	public int id 				        = 0;

    // overall values for selected conversation
	public final String mMessageReferenceStr;
	/**
	 * Filled from the constructor's messageReference parameter.
	 */
	public final String mConversationId;
	public final String mLineId;
	public final String mMessageId;
	public final int    mMessageType;					// INCOMING, OUTGOING, CONVERSATION HEAD,...
	public final int    mMessageStatus;
    private final int    mMessageError;
	public final String mMessageBody;							// message body
	public final long mMessageTime;							// message time
	public final String mMessageSubject;                     // message subject

	// data about correspondent
	public final String mCorrespondentPhoneNumber;		// correspondent id
	public final String mCorrespondentName;				// correspondent name
	private final String mCorrespondentStatus;           // correspond status

    // file information
	public final String mFileName;						// file name
	public final long mFileSize;							// file size
	private final int mFileType;							// file type
	public final String mFileThumbUrl;					// local file url for thumnail
	/**
	 * Not final, unlike the other file fields, so the local path can be replaced after
	 * construction.
	 */
	public         String mFileUrl; 						// local file url

	private final int mDeliveryStatus;
    private final String mAcountUri;
    private final String mReceipients;
    private final int mReadStatus;
    public final long mThreadId;
    public final String mContentType;
    private final String mContent;

	public  final String mResourceUrl;

	public int mIsDeleted;

	/**
	 * Copies all 26 arguments by position without validation. Many neighbouring parameters share
	 * type String, so swapping two of them still compiles and stores values in the wrong fields.
	 */
	public MessagesData(String messageReferenceStr, String messageReference, String lineInfo, String messageID,
						int messageType, int messageStatus, int messageError, String messageBody,
						long messageTime, String messageSubject,String phoneNumber, String name, String status,
						String fileName, long fileSize, int fileType, String fileThumbnailUrl, String fileurl,
						int deliveryStatus, String accountUri, String recipients, int readStatus, long threadId,
						String contentType, String content, String resourceURL	){
		mMessageReferenceStr = messageReferenceStr;
		mConversationId = messageReference;
		mLineId = lineInfo;
		mMessageId = messageID;
		mMessageType = messageType;
		mMessageStatus = messageStatus;
		mMessageError = messageError;
		mMessageBody = messageBody;
		mMessageTime = messageTime;
		mMessageSubject = messageSubject;
		mCorrespondentPhoneNumber = phoneNumber;
		mCorrespondentName = name;
		mCorrespondentStatus = status;
		mFileName = fileName;
		mFileSize = fileSize;
		mFileType = fileType;
		mFileThumbUrl = fileThumbnailUrl;
		mFileUrl = fileurl;
		mDeliveryStatus = deliveryStatus;
        mAcountUri = accountUri;
        mReceipients = recipients;
        mReadStatus = readStatus;
        mThreadId = threadId;
        mContentType = contentType;
        mContent = content;

		mResourceUrl = resourceURL;
		// Every new instance starts with mIsDeleted at 0; the field stays public and mutable
		// afterwards.
		mIsDeleted = 0;
	}

}

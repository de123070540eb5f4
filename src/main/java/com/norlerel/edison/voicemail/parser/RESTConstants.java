/*
 * Holds the string tags and limits that the voicemail parser matches against, plus numeric codes
 * for message types and flags. Most header tags come in two spellings because the parser tests
 * them with case-sensitive contains.
 */
package com.norlerel.edison.voicemail.parser;

public class RESTConstants {
    /**
     * Sets the size of the part array MultipartMessage allocates per message; parts beyond it are
     * skipped.
     */
    public static final int MAX_NO_OF_CONTENT_IN_MULTIPART = 5;
public static final boolean ENABLE_REST_DEBUGGING = false;

public static final String ACCOUNT_TYPE = "com.norlerel.phone20";
public static final String TAG_CONTENT_TYPE = "Content-type:";
public static final String TAG_CONTENT_TYPE1 = "Content-Type:";
public static final String TAG_SUBJECT = "Subject:";
public static final String TAG_SUBJECT1 = "subject:";
public static final String TAG_CONTENT_ID = "Content-ID:";
public static final String TAG_BOUNDARY = "boundary=";
public static final String TAG_CHARSET = "charset=";
public static final String TAG_CHARSET1 = "Charset=";
public static final String TAG_CONTENT_ENCODING = "Content-Transfer-Encoding:";
public static final String TAG_FILE_NAME_IN_CONTENT_LINE = "Name=";
public static final String TAG_FILE_NAME_IN_CONTENT_LINE1 = "name=";
public static final String TAG_FILE_NAME = "filename=";
public static final String TAG_FILE_NAME1 = "FileName=";

public static final String DEFAULT_CHARSET = "us-ascii";
/**
 * The boundary inside this content type is the same value as GREETING_UPLOAD_OUTER_BOUNDARY.
 */
public static final String CONTENT_TYPE_UPLOAD_GREETING = 
    "multipart/form-data;boundary=\"====outer123==\";";
public static final String GREETING_UPLOAD_OUTER_BOUNDARY =
    "====outer123==";
public static final int MAX_FILE_WITH_SAME_NAME = 10;

public enum MsgType {
    VVM_INBOX_MSGS (0),
    VVM_GREETINGS (1),
    MEDIA_IVR (2),
    MEDIA_FAX (3),
    RCS_PAGER (100),
    RCS_LMM (101),
    RCS_CHAT (102),
    RCS_CHAT_SESS (103),
    RCS_FT (104),
    RCS_FT_SESS (105),
    RCS_LM_SESS (106),
    SMS (200),
    MMS (201),
    CALLHISTORY (202),
    DELETED (203),
    INVALID (999);
    
    private int msgType;
    private MsgType (int type) {
        this.msgType = type;
    }
    /**
     * Returns the code given to the constant, not its ordinal: RCS_FT gives 104 while its ordinal
     * is 8.
     */
    public int getMsgType() {
        return this.msgType;
    }
}
public enum MsgFlags {
/**
 * Every value except FLAG_UNREAD is a distinct power of two, so flags combine in one int with
 * bitwise OR; FLAG_SEEN with FLAG_REPLIED gives 9. FLAG_UNREAD is 0 and sets no bit.
 */
FLAG_UNREAD (0),
FLAG_SEEN (1),
FLAG_RECENT (2),
FLAG_DELETED (4),
FLAG_REPLIED (8),
FLAG_MARKED (16),
FLAG_PASSED (32),
FLAG_DRAFT (64),
FLAG_MISSED (128),
FLAG_ANSWERED (256),
FLAG_INCOMING(512),
FLAG_OUTGOING (1024),
FLAG_CNS_GREETING_ON (2048),
FLAG_DELIVERED (4096);
    
    private int msgFlags;
    private MsgFlags (int flags) {
        this.msgFlags = flags;
    }
    public int GetMsgFlags() {
        return this.msgFlags;
    }
}
}

/*
 * Holds shared string literals: keys naming fields of push payloads and headers, MIME multipart
 * types, action values, mailbox folder paths, and, in the nested PnsType and PnsSubtype classes,
 * the sets of push type and subtype values. Beyond constants it keeps one piece of mutable global
 * state, downloadingMessages, a String to Long map shared by every class that reaches it. Several
 * constants hold the same string, so comparing against either name gives the same result.
 */
package com.norlerel.ucc.gcm;

import java.util.HashMap;

/*
 * This class holds constants to access and consume push messages properly.
 */
public class PushConstants {
    /**
     * MIME media types for multipart bodies; by the MIME standard a multipart body also carries a
     * boundary parameter, whose key is BOUNDARY below.
     */
    public static final String MULTIPART_MIXED = "multipart/mixed";
    public static final String MULTIPART_RELATED = "multipart/related";
    public static final String CONTENT = "content";
    public static final String CONTENT_TYPE = "content-type";
    public static final String CONTENT_SIZE = "content-size";
    /**
     * Unlike the lowercase content keys around it, this one is mixed case, so an exact-case
     * comparison matches only this spelling.
     */
    public static final String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";

    public static final String ACTION = "action";

    public static final String ACTION_TIMER = "timer";

    public static final String ACTION_RE_REGISTER = "re-register";

    /**
     * Differs from ACTION_RE_REGISTER only in letter case: String.equals keeps the two apart,
     * while equalsIgnoreCase would treat them as one value.
     */
    public static final String ACTION_LW_RE_REGISTER = "Re-Register";

    public static final String ACTION_RE_REGISTER_FOR_MT_REQUEST = "Re-Register-for-MT-Request";

    /**
     * The key is "action-time", not "time", even though the constant is named TIME.
     */
    public static final String TIME = "action-time";

    public static final String BOUNDARY = "boundary";

    public static final String NONCE = "nonce";

    public static final String PUSH_MESSAGE = "push-message";

    public static final String TOKEN = "token";

    public static final String REALM = "realm";

    /**
     * The constant name and its value differ; lookups through LINE_VALUE use the key "msisdn".
     */
    public static final String LINE_VALUE = "msisdn";

    public static final String SERVER = "server";

    /**
     * Voicemail and greetings paths share the "VV-Mail/" parent, so a startsWith check on that
     * parent matches both.
     */
    public static final String VOICEMAIL_FOLDER = "VV-Mail/Inbox";

    public static final String GREETINGS_FOLDER = "VV-Mail/Greetings";

    public static final String IVR_GREETINGS_FOLDER = "Media/IVR";

    public static final String CALL_HISTORY_FOLDER = "CallHistory";

    public static final String CHANNEL = "channel";

    public static final String CHATMESSAGENOTIFICATION = "chatMessageNotification";

    public static final String CALL_TYPE = "call-type";

    public static final String CALL_TIMESTAMP = "call-timestamp";

    public static final String CALL_DURATION = "call-duration";

    public static final String NAME = "name";

    public static final String URI = "uri";

    public static final String MESSAGE = "message";

    public static final String STATUS = "status";

    public static final String RECIPIENTS = "recipients";

    public static final String FOLDER_SYNC_PATH = "folderSyncPath";

    /**
     * The four RCS folders below are this path plus "/" and a suffix, so
     * "RCSMessageStore/CHAT".startsWith(RCS_MESSAGE_FOLDER) is true for each child path.
     */
    public static final String RCS_MESSAGE_FOLDER= "RCSMessageStore";

    public static final String RCS_CHAT_MESSAGE_FOLDER= "RCSMessageStore/CHAT";

    public static final String RCS_FILE_TRANSFER_MESSAGE_FOLDER= "RCSMessageStore/FT";

    public static final String RCS_PAGER_MESSAGE_FOLDER = "RCSMessageStore/SMS";

    public static final String RCS_MULTIMEDIA_MESSAGE_FOLDER = "RCSMessageStore/MMS";

    public static final String ALERT = "alert";

    public static final String EVENT_TYPE = "event-type";

    public static final String EVENT_BODY = "event-body";

    public static final String THREAD_ID = "thread-id";

    /**
     * Same string as MESSAGE_DIRECTION, so either constant reads or writes the same "direction"
     * key.
     */
    public static final String DIRECTION = "direction";

    public static final String SENDER = "sender";

    /**
     * The key is just "id", not a longer message-specific name.
     */
    public static final String MESSAGE_ID = "id";

    public static final String MESSAGE_TIME = "message-time";

    public static final String MESSAGE_DIRECTION = "direction";

    /**
     * Includes the colon and trailing space, so stripping this prefix from a line removes 10
     * characters: "DateTime: 12:00" becomes "12:00".
     */
    public static final String DATE_TIME = "DateTime: ";

    public static final String TTL = "TTL";

    public static final String CONTENT_ID = "content-id";

    public static final String DELETE_DEVICE = "delete-device";

    public static final String IAM_ACCOUNT = "account";

    public static final String IAM_CHANGE_TYPE = "change-type";

    public static final String IAM_PERMISSION = "permission";

    public static final String IAM_GRANTEE = "grantee";

    public static final String IAM_GRANTOR = "grantor";

    /**
     * Uppercase literals; since String.equals is case-sensitive, "grant" or "revoke" in lower case
     * would not match.
     */
    public static final String IAM_GRANT = "GRANT";

    public static final String IAM_REVOKE = "REVOKE";

    public static final String INSTANCE = "instance";

    public static final String FEATURE_TAG = "feature-tag";

    public static final String CALL_STATUS = "call-status";

    public static final String SUBJECT = "subject";

    public static final String SERVICE_NAME = "serviceName";

    public static final String CC = "cc";

    public static final String CORRELATION_ID = "correlationId";

    public static final String CONTRIBUTION_ID = "contribution-id";

    public static final String DOC_RESOURCE_URL = "docResourceURL";

    public static final String OBJECT_URL = "objectURL";

    public static final String OBJECT_ICON_URL = "objectIconUrl";

    public static final String P_ASSERTED_IDENTITY = "p-asserted-identity";

    public static final String P_ASSERTED_SERVICE = "p-asserted-service";

    /**
     * Header prefix with separator; "From: sip:a".substring(FROM.length()) drops 6 characters and
     * leaves "sip:a".
     */
    public static final String FROM = "From: ";

    /**
     * Same pattern as FROM, but only 4 characters long, so "To: sip:b" minus the prefix is
     * "sip:b".
     */
    public static final String TO = "To: ";

    public static final String SIP_CALL_ID = "sip-call-id";

    public static final String ORIGINAL_TO = "original-to";

    /**
     * A 17-character line prefix with a trailing colon and space; IMDN_MESSAGE_ID_MAIN_TAG below
     * is a separate bare key "imdn-message-id", and the two strings are not interchangeable.
     */
    public static final String IMDN_MESSAGE_ID = "imdn.Message-ID: ";

    public static final String DEVICE_ID = "device-id";

    /**
     * Not final, so it can be replaced as well as changed, and every class sees the same instance;
     * HashMap.get returns null both for an absent key and a key mapped to null, so containsKey is
     * needed to tell those apart.
     */
    public static HashMap<String, Long> downloadingMessages = new HashMap<String, Long>();

    public static final String CONVERSATION_ID = "conversation-id";

    public static final String CONTENT_DURATION = "content-duration";

    public static final String DEVICE_NAME = "device-name";

    public static final String PNS_TYPE = "pns-type";

    public static final String PNS_SUB_TYPE = "pns-subtype";

    public static final String PNS_TIME = "pns-time";

    public static final String STORE = "store";

    public static final String SERVICE_ACTIVATED = "service-activated";

    public static final String IMPI = "impi";

    public static final String USER_PREF_TYPE = "type";

    public static final String USER_PREF_CHANGE_TIME = "change-time";

    public static final String VALIDITY = "validity";

    public static final String GRANT_STATUS = "grant-status";

    // Imdn Message-Id
    public static final String IMDN_MESSAGE_ID_MAIN_TAG = "imdn-message-id";

    public static final String PIN = "pin";

    public static final String RCS_DATA = "rcs-data";

    public final static String DELETED_FOLDER = "Deleted";

    public final static String FAX_MESSAGES_FOLDER = "Media/Fax";

    public final static String ISCOMPOSING = "isComposing";

    /**
     * An inner, non-static class, but its fields are compile-time constants, so
     * PushConstants.PnsType.VM is read without any instance of either class.
     */
    public class PnsType {
        public static final String VM = "VM";
        public static final String FAX = "FAX";
        public static final String MMS = "MMS";
        public static final String SMS = "SMS";
        /**
         * Mixed case "Call", whereas PnsSubtype.CALL is "CALL"; exact comparison treats them as
         * different values.
         */
        public static final String CALL = "Call";
        public static final String IAM = "IAM";
        public static final String NOTIFY = "Notify";
        public static final String SYNC = "Sync";
        public static final String GENERIC = "Generic";
        public static final String ENA = "ENA";
        public static final String SIP = "SIP";
        public static final String CHANNEL = "Channel";
        public static final String CONF = "Conf";
        public static final String RCSPage = "RCSPage";
        public static final String RCSSession = "RCSSession";
        public static final String CONN_MGR = "conn_mgr";
        public static final String VOWIFI = "vowifi";
        public static final String BIF = "BIF";
        public static final String PERMISSION = "Permission";
        public static final String AUTH = "AUTH";
        public static final String DASH = "DASH";
        /**
         * The same "UNKNOWN" string also appears as PnsSubtype.UNKNOWN, so the value alone does
         * not show which set it came from.
         */
        public static final String UNKNOWN = "UNKNOWN";
    }

    /**
     * Several subtype values repeat type values ("VM", "FAX"), so a bare string must be checked
     * against the field it came from, type or subtype, not against both sets at once.
     */
    public class PnsSubtype {
        public static final String FILE_TRANSFER = "FileTransfer";
        public static final String FILE_TRANSFER_D = "FileTransferD";
        public static final String FILE_TRANSFER_S = "FileTransferS";
        public static final String FILE_TRANSFER_O = "FileTransferO";
        public static final String CHAT = "Chat";
        public static final String CHAT_D = "ChatD";
        public static final String CHAT_S = "ChatS";
        public static final String CHAT_O = "ChatO";
        public static final String HISTORY = "History";
        public static final String HISTORY_D = "HistoryD";
        public static final String HISTORY_S = "HistoryS";
        public static final String VVM = "VVM";
        public static final String VM = "VM";
        public static final String LOG = "Log";
        public static final String REFRESH = "Refresh";
        /**
         * EMPTY_SMSIP_MSG contains this value as a substring, so a contains or endsWith check for
         * SMSIP_MSG also matches the empty variant; only equals separates them.
         */
        public static final String SMSIP_MSG = "SMSIP_MSG";
        public static final String GSO = "GSO";
        public static final String CDPN = "CDPN";
        public static final String ANSWERED = "Answered";
        public static final String NONE = "None";
        public static final String STATUS = "Status";
        public static final String ADHOC = "ADHOC";
        public static final String OTHER = "OTHER";
        public static final String LMMS = "LMMS";
        public static final String LMMO = "LMMO";
        public static final String MOMT = "MOMT";
        public static final String OPTION = "OPTION";
        public static final String EMPTY_SMSIP_MSG = "EMPTY_SMSIP_MSG";
        public static final String LMM = "LMM";
        public static final String REG_NOTIFY = "REG_NOTIFY";
        public static final String RECORD = "Record";
        public static final String RE_AUTH = "ReAuth";
        public static final String CALL = "CALL";
        public static final String FAX = "FAX";
        public static final String VVMP = "VVMP";
        public static final String DOC_NOTIFY = "DocNotify";
        public static final String FULL_SYNC = "FullSync";
        public static final String RECOVERY = "RECOVERY";
        /**
         * Lowercase "action", the same string as the outer ACTION key.
         */
        public static final String ACTION = "action";
        public static final String CPIM_MESSAGE = "CPIM_MESSAGE";
        public static final String RCS = "RCS";
        /**
         * VMTTD begins with VMTT, so only an exact comparison tells the two apart; VVMP and VVMPS
         * relate the same way.
         */
        public static final String VMTT = "VMTT";
        public static final String VMTTD = "VMTTD";
        public static final String ACCESS_RESPONSE = "accessresponse";
        public static final String PRIORITY_ACTION = "PriorityAction";
        public static final String DIALOG_NOTIFY = "DIALOG_NOTIFY";
        public static final String REGISTRATION_REMOVED = "registrationremoved";
        public static final String UPDATE = "Update";
        public static final String REG_EXP = "REG_EXP";
        public static final String CLEAR = "Clear";
        public static final String VVMS = "VVMS";
        public static final String POPUP = "Popup";
        public static final String VVG = "VVG";
        public static final String VVMD = "VVMD";
        public static final String VVMPS = "VVMPS";
        public static final String CONFIG_CHANGE = "configchange";
        public static final String USER_PREF = "UserPref";
        public static final String CLEAR_ALL = "ClearAll";
        public static final String UNKNOWN = "UNKNOWN";
    }
}

/*
 * Builds the Android Intent and Bundle payloads for chat, group-chat and file-transfer requests,
 * confirmations and indications, using string action names and extra keys held as constants. Each
 * static factory creates a fresh object, writes its arguments under fixed keys and returns it, and
 * none keeps state between calls. Bundle factories set no action and carry request parameters
 * only, while Intent factories also set an action from the constants so receivers can filter on
 * it. Sender and receiver share nothing but these key strings and the value type stored under
 * each, so a reader must use the same key and the same typed getter that the builder used.
 * FTIntent and IMIntent hold the public constants and factories; FaxIntent holds only private
 * constants.
 */
package com.norlerel.ucc.messages.util;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.model.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds no instance state, only nested static members. Callers reach the nested classes directly,
 * for example FTIntent.getFTSendCnfIntent, and never need an instance of the outer class.
 */
public class UCCIMServiceIntent
{
    /**
     * Groups file-transfer action names, the extra keys for file and thumbnail metadata, and
     * factories for one-to-one and group transfers. Several of its factories also write IMIntent
     * keys (resource URL, response code, thread id), so a receiver of these intents reads keys
     * from both nested classes.
     */
    public static class FTIntent
    {
        /**
         * Action names are matched by exact string equality, either in an IntentFilter or by
         * comparing with getAction(), so changing any value here breaks every receiver that still
         * filters on the old text.
         */
        public static final String UCC_FT_SEND_REQ = "com.valsaro.uccapp.android.ActionFTSendReq";
        public static final String UCC_FT_SEND_CNF = "com.valsaro.uccapp.android.ActionFTSendCnf";
        /**
         * Action set by getFTSendNotIndIntent. That intent carries the indication status and IMDN
         * id as Strings and the response code as an int under IMIntent.EXTRA_MSG_RESP_CODE.
         */
        public static final String UCC_FT_SEND_NOT_IND = "com.valsaro.uccapp.android.ActionFTSendNotificationInd";
        public static final String UCC_FT_NEW_RECV_NOT_IND = "com.valsaro.uccapp.android.ActionFTNewRecvNotInd";
        /**
         * Action set by getFTRecvDataNotIndIntent, the variant that adds a long thread id. The
         * in-app variant below carries a PAF header and a resource URL instead.
         */
        public static final String UCC_FT_NEW_RECVDATA_NOT_IND = "com.valsaro.uccapp.android.ActionFTNewRecvDataInd";
        public static final String UCC_FT_NEW_INAPP_RECV_NOT_IND = "com.valsaro.uccapp.android.ActionFTNewInAppRecvNotInd";
        public static final String UCC_FT_NEW_INAPP_RECVDATA_NOT_IND = "com.valsaro.uccapp.android.ActionFTInAppNewRecvDataInd";

        // send imdn receipt
        public static final String UCC_FT_SEND_READ_STATUS_REQ = "com.valsaro.uccapp.android.ActionFTSendReadStatusReq";
        /**
         * Confirmation paired with the read-status request. getFTSendReadStatusCnfIntent stores
         * its outcome as a boolean under EXTRA_FT_REQUEST_STATUS, next to the session and unique
         * ids.
         */
        public static final String UCC_FT_SEND_READ_STATUS_CNF = "com.valsaro.uccapp.android.ActionFTSendReadStatusCnf";

        /**
         * Set by getFTUploadReqFailIndIntent. Unlike the confirmation factories, that factory
         * stores EXTRA_FT_REQUEST_STATUS as a String rather than a boolean.
         */
        public static final String UCC_FT_UPLOAD_FAIL_IND = "com.valsaro.uccapp.android.ActionFTUploadFailInd";

        //Group Chat File Transfer
        public static final String UCC_FILE_IN_GROUP_CHAT_SEND_REQ = "com.valsaro.uccapp.android.ActionFileInGroupChatSendReq";
        /**
         * Confirmation action for a group file send. getFileInGroupChatSendCnfIntent fills it with
         * the session id, the unique id and a boolean status.
         */
        public static final String UCC_FILE_IN_GROUP_CHAT_SEND_CNF = "com.valsaro.uccapp.android.ActionFileInGroupChatSendCnf";
        /**
         * Set by getFileInGroupChatSendIndIntent, which writes the same three extras as the group
         * confirmation, so only the action tells the two intents apart.
         */
        public static final String UCC_FILE_IN_GROUP_CHAR_SEND_IND = "com.valsaro.uccapp.android.ActionFileInGroupChatSendInd";
        public static final String UCC_GROUP_FT_RECEIVED_IND = "com.valsaro.uccapp.android.ActionGroupFTReceivedInd";


        /**
         * Session-id key used by each FT factory. Its text differs from
         * IMIntent.EXTRA_MSG_SESSION_ID and from the literal "extra_session_id", so a
         * file-transfer receiver must read this key and no other.
         */
        public static final String EXTRA_FT_SESSION_ID = "extra_ft_session_id";
        public static final String EXTRA_FT_UNIQUE_ID = "extra_ft_unique_id";
        /**
         * The value type depends on the builder. getFTUploadReqFailIndIntent writes a String here,
         * while the Cnf and group Ind factories write a boolean. Bundle getters return their
         * default on a type mismatch, so reading with the wrong getter yields false or null
         * instead of the value that was sent.
         */
        public static final String EXTRA_FT_REQUEST_STATUS =  "extra_ft_request_status";
        public static final String EXTRA_FT_FILENAME = "extra_ft_filename";
        public static final String EXTRA_FT_THUMBNAIL_NAME = "extra_ft_thumbnail_name";
        public static final String EXTRA_FT_THUMBNAIL_URL = "extra_ft_thumbnail_url";
        public static final String EXTRA_FT_FILE_URL = "extra_ft_file_url";
        /**
         * The _UNTIL, size and type extras are all Strings supplied by the caller. No factory here
         * parses or checks them, so their format is agreed only between the sender and the
         * receiver.
         */
        public static final String EXTRA_FT_FILE_UNTIL = "extra_ft_file_until";
        public static final String EXTRA_FT_FILE_SIZE = "extra_ft_request_file_size";
        public static final String EXTRA_FT_FILE_TYPE = "extra_ft_request_file_type";
        /**
         * The key text mixes upper and lower case, and Bundle keys are case-sensitive, so
         * reference the constant instead of retyping the string.
         */
        public static final String EXTRA_FT_THUMBNAIL_UNTIL = "extra_ft_thumbnail_UNTIL";
        public static final String EXTRA_FT_THUMBNAIL_SIZE = "extra_ft_thumbnail_size";
        public static final String EXTRA_FT_THUMBNAIL_TYPE = "extra_ft_thumbnail_type";
        public static final String EXTRA_FT_IND_STATUS = "extra_ft_ind_status";
        public static final String EXTRA_FT_IMDN_MESSAGE_ID = "extra_ft_imdn_msg_id";
        public static final String EXTRA_FT_IS_IN_SESSION = "extra_ft_is_in_session";
        public static final String EXTRA_FT_ASSOSIATED_SESION_ID = "extra_ft_assosiated_session_id";
        public static final String EXTRA_FT_SENDER_URI = "extra_ft_sender_uri";
        /**
         * Same key text as IMIntent.EXTRA_MSG_PARTICIPANT, so the two constants are
         * interchangeable when writing or reading an intent.
         */
        public static final String EXTRA_MSG_PARTICIPANT = "extra_msg_participant";

        /**
         * Its action value uses a short dotted form instead of the package-style prefix of the
         * constants above, so a check on that shared prefix does not match it.
         */
        public static final class InFTAction
        {
            public static final String ACTION_INCOMING_FT_DATA_IND = "InIMActions.ActionIncomingFTDataInd";
        }

        /**
         * Collects the parameters of an outgoing one-to-one file send into a new Bundle, one key
         * per argument, with isInSession as the only non-String value. The remote URI and user DID
         * go under the literal keys "extra_remote_uri" and "extra_user_did", which have no
         * constant, so the reading side must use those exact strings. A null argument is stored as
         * a null entry rather than left out, so containsKey still reports the key. No action is
         * set; the bundle is a payload only.
         */
        public static Bundle getFTSendReqBundle(String remoteURI, String sessionId, String uniqueId,
                String filename, String fileUrl, String fileUntil,
                String fileSize, String fileType,
                String thumbnailName, String thumbnailUrl, String thumbnailUntil,
                String thumbnailSize, String thumbnailType, String userDID, boolean isInSession)
        {

            Bundle ftSendReqBundle = new Bundle();

            ftSendReqBundle.putString("extra_remote_uri", remoteURI);
            ftSendReqBundle.putString(EXTRA_FT_SESSION_ID, sessionId);
            ftSendReqBundle.putString(EXTRA_FT_UNIQUE_ID, uniqueId);

            ftSendReqBundle.putString(EXTRA_FT_FILENAME, filename);
            ftSendReqBundle.putString(EXTRA_FT_FILE_URL, fileUrl);
            ftSendReqBundle.putString(EXTRA_FT_FILE_UNTIL, fileUntil);
            ftSendReqBundle.putString(EXTRA_FT_FILE_SIZE, fileSize);
            ftSendReqBundle.putString(EXTRA_FT_FILE_TYPE, fileType);

            ftSendReqBundle.putString(EXTRA_FT_THUMBNAIL_NAME, thumbnailName);
            ftSendReqBundle.putString(EXTRA_FT_THUMBNAIL_URL, thumbnailUrl);
            ftSendReqBundle.putString(EXTRA_FT_THUMBNAIL_UNTIL, thumbnailUntil);
            ftSendReqBundle.putString(EXTRA_FT_THUMBNAIL_SIZE, thumbnailSize);
            ftSendReqBundle.putString(EXTRA_FT_THUMBNAIL_TYPE, thumbnailType);
            ftSendReqBundle.putString("extra_user_did", userDID);
            // Stored as a primitive boolean, so a reader that calls getBoolean on a bundle without
            // this key gets false, the same result as an explicit false.
            ftSendReqBundle.putBoolean(EXTRA_FT_IS_IN_SESSION, isInSession);

            return ftSendReqBundle;
        }

        /**
         * Builds the upload-failure indication with only two extras: the session id and the status
         * text as a String. The receiver therefore cannot recover the unique id from this intent
         * and must correlate by session id.
         */
        public static Intent getFTUploadReqFailIndIntent(String ftSessionId, String requestStatus)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_FT_UPLOAD_FAIL_IND);
            intent.putExtra(EXTRA_FT_SESSION_ID, ftSessionId);
            intent.putExtra(EXTRA_FT_REQUEST_STATUS, requestStatus);
            return intent;
        }

        /**
         * Confirms a one-to-one send. It writes the session id and unique id under the same FT
         * keys that getFTSendReqBundle used, so a receiver can match the confirmation to the
         * request by those values. requestStatus is a boolean here.
         */
        public static Intent getFTSendCnfIntent(String sessionId, String uniqueId, boolean requestStatus)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_FT_SEND_CNF);

            intent.putExtra(EXTRA_FT_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_FT_UNIQUE_ID, uniqueId);
            intent.putExtra(EXTRA_FT_REQUEST_STATUS, requestStatus);

            return intent;
        }

        /**
         * Group counterpart of getFTSendReqBundle. It uses the same session, file and thumbnail
         * keys but has no remote URI, user DID or in-session flag. It adds a PAF header under the
         * literal "extra_lineinfo_paf_header" and the resource URL under
         * IMIntent.EXTRA_MSG_RESOURCE_URL, so code that handles both bundle kinds must check which
         * keys are present.
         */
        public static Bundle getFileInGroupChatSendReqBundle(String sessionId, String uniqueId,
                String filename, String fileUrl, String fileUntil,
                String filesize, String fileType,
                String thumbnailName, String thumbnailUrl, String thumbnailUntil,
                String thumbnailSize, String thumbnailType, String pafHeader, String resourceUrl)
        {

            Bundle ftSendReqBundle = new Bundle();

            ftSendReqBundle.putString(EXTRA_FT_SESSION_ID, sessionId);
            ftSendReqBundle.putString(EXTRA_FT_UNIQUE_ID, uniqueId);

            ftSendReqBundle.putString(EXTRA_FT_FILENAME, filename);
            ftSendReqBundle.putString(EXTRA_FT_FILE_URL, fileUrl);
            ftSendReqBundle.putString(EXTRA_FT_FILE_UNTIL, fileUntil);
            ftSendReqBundle.putString(EXTRA_FT_FILE_SIZE, filesize);
            ftSendReqBundle.putString(EXTRA_FT_FILE_TYPE, fileType);

            ftSendReqBundle.putString(EXTRA_FT_THUMBNAIL_NAME, thumbnailName);
            ftSendReqBundle.putString(EXTRA_FT_THUMBNAIL_URL, thumbnailUrl);
            ftSendReqBundle.putString(EXTRA_FT_THUMBNAIL_UNTIL, thumbnailUntil);
            ftSendReqBundle.putString(EXTRA_FT_THUMBNAIL_SIZE, thumbnailSize);
            ftSendReqBundle.putString(EXTRA_FT_THUMBNAIL_TYPE, thumbnailType);
            // Many factories in both nested classes use this literal PAF-header key. Keeping one
            // spelling across all of them is what lets a single reader take the header from any of
            // these messages.
            ftSendReqBundle.putString("extra_lineinfo_paf_header", pafHeader);
            ftSendReqBundle.putString(UCCIMServiceIntent.IMIntent.EXTRA_MSG_RESOURCE_URL, resourceUrl);
            return ftSendReqBundle;
        }



        /**
         * Writes the same three extras as getFTSendCnfIntent and differs only in its action, so
         * one handler can read both intents by key once it has dispatched on the action.
         */
        public static Intent getFileInGroupChatSendCnfIntent(String sessionId, String uniqueId, boolean requestStatus)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_FILE_IN_GROUP_CHAT_SEND_CNF);

            intent.putExtra(EXTRA_FT_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_FT_UNIQUE_ID, uniqueId);
            intent.putExtra(EXTRA_FT_REQUEST_STATUS, requestStatus);

            return intent;
        }


        public static Intent getFileInGroupChatSendIndIntent(String sessionId, String uniqueId, boolean requestStatus)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_FILE_IN_GROUP_CHAR_SEND_IND);

            intent.putExtra(EXTRA_FT_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_FT_UNIQUE_ID, uniqueId);
            intent.putExtra(EXTRA_FT_REQUEST_STATUS, requestStatus);

            return intent;
        }

        /**
         * Packs a read-status request for a received file. The session and unique ids go under FT
         * keys, the resource URL under IMIntent's key, and the PAF header and receiver address
         * under literal keys. getFTSendReadStatusCnfIntent echoes back only the two ids.
         */
        public static Bundle getFTSendReadStatusReqBundle(String sessionId,
                String uniqueId, String resourceUrl,
                String pafHeader, String receiverAddr)
        {
            Bundle ftSendReadStatusReqBundle = new Bundle();

            ftSendReadStatusReqBundle.putString(EXTRA_FT_SESSION_ID, sessionId);
            ftSendReadStatusReqBundle.putString(EXTRA_FT_UNIQUE_ID, uniqueId);
            ftSendReadStatusReqBundle.putString(UCCIMServiceIntent.IMIntent.EXTRA_MSG_RESOURCE_URL, resourceUrl);
            ftSendReadStatusReqBundle.putString("extra_lineinfo_paf_header", pafHeader);
            ftSendReadStatusReqBundle.putString("extra_receiver_addr", receiverAddr);

            return ftSendReadStatusReqBundle;
        }

        public static Intent getFTSendReadStatusCnfIntent(String sessionId, String uniqueId, boolean requestStatus)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_FT_SEND_READ_STATUS_CNF);

            intent.putExtra(EXTRA_FT_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_FT_UNIQUE_ID, uniqueId);
            intent.putExtra(EXTRA_FT_REQUEST_STATUS, requestStatus);

            return intent;
        }

        /**
         * Builds the delivery notification for a sent file. The status and IMDN id are Strings,
         * while respCode is stored as an int under IMIntent.EXTRA_MSG_RESP_CODE. It must be read
         * with getIntExtra, which returns the caller's default when the extra is missing.
         */
        public static Intent getFTSendNotIndIntent(String sessionId, String uniqueId, String indStatus, String imdnMessageId, String pafHeader, int respCode)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_FT_SEND_NOT_IND);

            intent.putExtra(EXTRA_FT_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_FT_UNIQUE_ID, uniqueId);
            intent.putExtra(EXTRA_FT_IND_STATUS, indStatus);
            intent.putExtra(EXTRA_FT_IMDN_MESSAGE_ID, imdnMessageId);
            intent.putExtra("extra_lineinfo_paf_header", pafHeader);
            intent.putExtra(IMIntent.EXTRA_MSG_RESP_CODE, respCode);

            return intent;
        }

        /**
         * Announces received file data. When uniqueId is null, a random UUID string is put in its
         * place, so this extra is never null. For example, two intents built for the same file
         * with a null id carry two different 36-character ids. threadId is a long under
         * IMIntent.EXTRA_MSG_THREAD_ID and must be read with getLongExtra.
         */
        public static Intent getFTRecvDataNotIndIntent(String remoteUri, String sessionId, String uniqueId,
                String fileName, String fileThumbUrl, String fileUrl, String imdnMsgId,
                String assosiatedSessionId, long threadId)
        {
            Intent intent = new Intent();

            intent.setAction(UCC_FT_NEW_RECVDATA_NOT_IND);

            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(EXTRA_FT_SESSION_ID, sessionId);
            // A fresh UUID is generated on every call, so a receiver cannot use this id to spot
            // repeated indications that arrived without an id.
            intent.putExtra(EXTRA_FT_UNIQUE_ID, uniqueId == null ? UUID.randomUUID().toString() : uniqueId);
            intent.putExtra(EXTRA_FT_FILENAME, fileName);
            intent.putExtra(EXTRA_FT_THUMBNAIL_URL, fileThumbUrl);
            intent.putExtra(EXTRA_FT_FILE_URL, fileUrl);
            intent.putExtra(EXTRA_FT_IMDN_MESSAGE_ID, imdnMsgId);
            intent.putExtra(EXTRA_FT_ASSOSIATED_SESION_ID, assosiatedSessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_THREAD_ID, threadId);

            return intent;
        }

        /**
         * In-app variant of getFTRecvDataNotIndIntent with the same null-to-UUID rule for
         * uniqueId. It drops the thread id and adds the PAF header under the literal key and the
         * resource URL under IMIntent's key.
         */
        public static Intent getFTInAppRecvDataNotIndIntent(String remoteUri, String sessionId, String uniqueId,
                String fileName, String fileThumbUrl, String fileUrl, String imdnMsgId,
                String assosiatedSessionId, String pafHeader, String resourceUrl)
        {
            Intent intent = new Intent();

            intent.setAction(UCC_FT_NEW_INAPP_RECVDATA_NOT_IND);

            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(EXTRA_FT_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_FT_UNIQUE_ID, uniqueId == null ? UUID.randomUUID().toString() : uniqueId);
            intent.putExtra(EXTRA_FT_FILENAME, fileName);
            intent.putExtra(EXTRA_FT_THUMBNAIL_URL, fileThumbUrl);
            intent.putExtra(EXTRA_FT_FILE_URL, fileUrl);
            intent.putExtra(EXTRA_FT_IMDN_MESSAGE_ID, imdnMsgId);
            intent.putExtra(EXTRA_FT_ASSOSIATED_SESION_ID, assosiatedSessionId);
            intent.putExtra("extra_lineinfo_paf_header", pafHeader);
            intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_RESOURCE_URL, resourceUrl);

            return intent;
        }
    }

    /**
     * Groups chat action names, their extra keys, and factories for session setup, group and open
     * group chats, message sends, delivery reports, typing, geolocation and capability queries.
     * Most Cnf factories write status extras as booleans and most Ind factories write them as
     * Strings, so the getter a receiver uses must follow the action.
     */
    public static class IMIntent
    {
        public static final String MSG_REJOIN_OGC_IND = "com.valsaro.uccapp.android.RejoinOGCInd";
        /**
         * Holds the same string as MSG_ENDCHAT_IND. A filter on either action therefore receives
         * intents from both getMsgEndChatNotIndIntent and getInAppMsgEndChatNotIndIntent, and
         * cannot tell them apart by action alone.
         */
        public static final String MSG_INAPP_ENDCHAT_IND = "com.valsaro.uccapp.android.EndChatInd";
        public static final String MSG_SETUP_CHAT_RESP_IND = "com.valsaro.uccapp.android.SetupChatRespInd";
        public static final String MSG_SETUP_CHAT_IND = "com.valsaro.uccapp.android.SetUpChatInd";
        public static final String MSG_START_GROUP_CHAT_IND = "com.valsaro.uccapp.android.StartGroupChatInd";
        public static final String MSG_START_OPEN_GROUP_CHAT_IND = "com.valsaro.uccapp.android.StartOpenGroupChatInd";
        public static final String MSG_SETUP_OGC_RESP_IND = "com.valsaro.uccapp.android.StartOpenGroupChatRespInd";
        public static final String MSG_EXTEND_TO_OGC_IND = "com.valsaro.uccapp.android.ExtendToOGCInd";
        public static final String MSG_EXTEND_TO_OGC_RESP_IND = "com.valsaro.uccapp.android.ExtendToOGCRespInd";
        /**
         * Action of getMsgRejoinOGCRespIndIntent, which carries only the session id and a String
         * transaction status.
         */
        public static final String MSG_REJOIN_IGC_RESP_IND = "com.valsaro.uccapp.android.RejoinOGCRespInd";
        /**
         * This action and the next one each carry a single boolean under EXTRA_MSG_STATUS. They
         * are written by getMsgRegSessionExpIndIntent and getMsgReRegStatusIndIntent.
         */
        public static final String MSG_GET_REG_SESSION_EXP_STATUS_IND = "com.valsaro.uccapp.android.ActionRegSessionExpStatusInd";
        public static final String MSG_GET_REREG_STATUS_IND = "com.valsaro.uccapp.android.ActionReRegStatusInd";
        public static final String MSG_GET_CAPABILITIES_IND = "com.valsaro.uccapp.android.GetCapabilitiesInd";
        public static final String MSG_CAPABILITIES_RESP_IND = "com.valsaro.uccapp.android.CapabilitiesRespInd";
        /**
         * Unlike its neighbours, this value does not begin with "com.valsaro.uccapp.android.";
         * match on the constant, never on a shared prefix.
         */
        public static final String MSG_GET_CHAT_SESSION_RESP_IND = "com.valsaro.uccapp.androd.OnChangeSessionRespInd";
        /**
         * Set by getMsgOnChangeSessionIdIndIntent, which puts the old id under
         * EXTRA_MSG_SESSION_ID and the new one under EXTRA_MSG_UPDATED_SESSION_ID.
         */
        public static final String MSG_ON_CHANGE_SESSION_ID_IND = "com.valsaro.uccapp.android.OnChangeSessionIdInd";
        public static final String MSG_SENDCHAT_NOT_IND = "com.valsaro.uccapp.android.SendChatNotInd";
        public static final String MSG_APPIM_SENDCHAT_NOT_IND = "com.valsaro.uccapp.android.InAppSendChatNotInd";
        public static final String MSG_SENDCHAT_NOT_RESP_IND = "com.valsaro.uccapp.android.InAppSendChatNotRespInd";
        public static final String MSG_SENDCHAT_REQ_CNF = "com.valsaro.uccapp.android.InAppSendChatReqCnf";
        public static final String MSG_IMDN_STATUS_IND = "com.valsaro.uccapp.android.ActionIMDNStatusInd";
        public static final String MSG_RECEIVE_ISTYPING_IND = "com.valsaro.uccapp.android.ActionReceiveIsTypingInd";
        public static final String MSG_RECV_GEOLOCATION_NOT_IND = "com.valsaro.uccapp.android.ActionRecvGeolocationNotificationInd";
        public static final String MSG_GET_CHAT_SESSION_INFO_IND = "com.valsaro.uccapp.android.ActionGetChatSessionInfoInd";
        /**
         * Action of getMessageObjectDownloadIntent. Its extras use the literal keys "extra_json"
         * and "extra_line_info" rather than any constant in this class.
         */
        public static final String MSG_OBJECT_DOWNLOAD_IND = "com.valsaro.uccapp.android.MessageObjectDownloadInd";
        public static final String UCC_MSG_REJOIN_OGC_CNF = "com.valsaro.uccapp.android.ActionRejoinOGCCnf";
        public static final String MSG_SEND_OGC_MODIFY_SUBJECT_IND = "com.valsaro.uccapp.android.ActionOgcModifySubjectInd";
        public static final String MSG_SEND_OGC_CHANGE_ADMIN_STATUS_IND = "com.valsaro.uccapp.android.ActionOgcChangeAdminStatusInd";
        public static final String MSG_SEND_MODIFY_OGC_CHAT_ICON_IND = "com.valsaro.uccapp.android.ActionModifyOgcChatIconInd";
        public static final String MSG_SEND_OGC_REMOVE_PARTICIPANT_IND = "com.valsaro.uccapp.android.ActionRemoveOgcParticipantInd";
        public static final String MSG_SEND_IS_TYPING_IND = "com.valsaro.uccapp.android.ActionSendIsTypingInd";

        public static final String MSG_ENDCHAT_IND = "com.valsaro.uccapp.android.EndChatInd";
        public static final String MSG_GET_CHAT_SESSION_INFO_REQ = "com.valsaro.uccapp.android.ActionGetChatSessionInfoReq";
        public static final String MSG_GET_CHAT_SESSION_INFO_CNF = "com.valsaro.uccapp.android.ActionGetChatSessionInfoCnf";

        /**
         * Action for group invitations. getGroupChatReceivedIndIntent stores the invited list as a
         * String ArrayList under EXTRA_MSG_PARTICIPANT.
         */
        public static final String GROUP_CHAT_RECEIVED_IND = "com.valsaro.uccapp.android.GroupChatReceivedInd";
        /**
         * Boolean key, written in the factories below only by getMsgRejoinOGCReqBundle.
         */
        public static final String EXTRA_IS_CGC_CHAT = "extra_is_cgc_chat";


        /**
         * A setup request can be built either as an Intent by getMsgSetupChatReqIntent, which adds
         * a CWL name, or as a Bundle by getMsgSetupChatReqBundle, which does not.
         */
        public static final String UCC_MSG_SETUP_CHAT_REQ = "com.valsaro.uccapp.android.ActionSetupChatReq";
        public static final String UCC_EMERGENCY_MSG_SETUP_CHAT_REQ = "com.valsaro.uccapp.android.ActionSetupEmergencyChatReq";
        public static final String UCC_MSG_SETUP_CHAT_CNF = "com.valsaro.uccapp.android.ActionSetupChatCnf";

        public static final String UCC_MSG_START_GROUP_CHAT_REQ = "com.valsaro.uccapp.android.ActionStartGroupChatReq";
        public static final String UCC_MSG_START_GROUP_CHAT_CNF = "com.valsaro.uccapp.android.ActionStartGroupChatCnf";
        public static final String UCC_MSG_LEAVE_FROM_CHAT_SESSION_REQ = "com.valsaro.uccapp.android.ActionLeaveFromChatSessionReq";
        public static final String UCC_MSG_LEAVE_FROM_CHAT_SESSION_CNF = "com.valsaro.uccapp.android.ActionLeaveFromChatSessionCnf";
        public static final String UCC_MSG_LEAVE_CHAT_IND = "com.valsaro.uccapp.android.ActionLeaveFromChatSessionInd";

        /**
         * For this request the participants are one String under EXTRA_MSG_PARTICIPANT, not the
         * ArrayList used by group start and capability messages.
         */
        public static final String UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_REQ = "com.valsaro.uccapp.android.ActionAddparticipantsToChatReq";
        public static final String UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_CNF = "com.valsaro.uccapp.android.ActionAddparticipantsToChatCnf";

        /**
         * Three action constants follow for one chat send: a confirmation, a request confirmation
         * and a failure. Their factories write identical extras, so only the action tells them
         * apart.
         */
        public static final String UCC_MSG_SEND_CHAT_REQ = "com.valsaro.uccapp.android.ActionSendChatReq";
        public static final String UCC_MSG_SEND_CHAT_CNF = "com.valsaro.uccapp.android.ActionSendChatCnf";
        public static final String UCC_MSG_SEND_CHAT_FAIL_IND = "com.valsaro.uccapp.android.ActionSendChatFailInd";

        public static final String MSG_SEND_TYPING_REQ = "com.valsaro.uccapp.android.ActionSendTypingReq";
        public static final String MSG_SEND_TYPING_CNF = "com.valsaro.uccapp.android.ActionSendTypingCnf";
        public static final String GROUP_INAPP_CHAT_RECEIVED_IND = "com.valsaro.uccapp.android.GroupChatInAppReceivedInd";

        public static final String UCC_MSG_SEND_READ_STATUS_REQ = "com.valsaro.uccapp.android.ActionSendReadStatusReq";
        public static final String UCC_MSG_SEND_READ_STATUS_CNF = "com.valsaro.uccapp.android.ActionSendReadStatusCnf";

        public static final String UCC_MSG_START_OPEN_GROUP_CHAT_REQ = "com.valsaro.uccapp.android.ActionStartOpenGroupChatReq";
        public static final String UCC_MSG_START_OPEN_GROUP_CHAT_CNF = "com.valsaro.uccapp.android.ActionStartOpenGroupChatCnf";
        public static final String MSG_SEND_GEOLOCATION_NOT_IND = "com.valsaro.uccapp.android.ActionSendGeolocationNotificationInd";

        public static final String MSG_SEND_GEOLOCATION_CNF = "com.valsaro.uccapp.android.ActionSendGeolocationCnf";
        public static final String MSG_SEND_MODIFY_OGC_CHAT_ICON_REQ = "com.valsaro.uccapp.android.ActionModifyOgcChatIconReq";
        public static final String MSG_SEND_MODIFY_OGC_CHAT_ICON_CNF = "com.valsaro.uccapp.android.ActionModifyOgcChatIconCnf";


        public static final String MSG_SEND_OGC_REMOVE_PARTICIPANT_REQ = "com.valsaro.uccapp.android.ActionRemoveOgcParticipantReq";
        public static final String MSG_SEND_OGC_REMOVE_PARTICIPANT_CNF = "com.valsaro.uccapp.android.ActionRemoveOgcParticipantCnf";


        public static final String MSG_SEND_OGC_MODIFY_SUBJECT_REQ = "com.valsaro.uccapp.android.ActionOgcModifySubjectReq";
        public static final String MSG_SEND_OGC_MODIFY_SUBJECT_CNF = "com.valsaro.uccapp.android.ActionOgcModifySubjectCnf";
        public static final String MSG_SEND_OGC_CHANGE_ADMIN_REQ = "com.valsaro.uccapp.android.ActionOgcChangeAdminReq";
        public static final String MSG_SEND_OGC_CHANGE_ADMIN_CNF = "com.valsaro.uccapp.android.ActionOgcChangeAdminCnf";

        /**
         * The action text says Geolocation while the constant name says location content. Match on
         * the constant so both names stay linked.
         */
        public static final String MSG_SEND_IM_LOCATION_CONTENT_REQ = "com.valsaro.uccapp.android.ActionSendGeolocationReq";

        public static final String MSG_IMDN_SEND_CNF = "com.valsaro.uccapp.android.ActionSendIMDNConf";
        public static final String MSG_IMDN_SEND_REQ = "com.valsaro.uccapp.android.ActionSendIMDNReq";
        public static final String MSG_GET_PARTICIPANT_CAP_REQ = "com.valsaro.uccapp.android.GetParticipantCapReq";

        public static final String UCC_MSG_END_CHAT_REQ = "com.valsaro.uccapp.android.ActionEndChatReq";
        public static final String UCC_MSG_END_CHAT_CNF = "com.valsaro.uccapp.android.ActionEndChatCnf";
        public static final String UCC_MSG_REJOIN_OGC_REQ = "com.valsaro.uccapp.android.ActionRejoinOGCReq";

        public static final String UCC_MSG_EXTEND_TO_OGC_REQ = "com.valsaro.uccapp.android.ActionExtendToOGCReq";
        public static final String UCC_MSG_EXTEND_TO_OGC_CNF = "com.valsaro.uccapp.android.ActionExtendToOGCCnf";

        public static final String UCC_MSG_GET_CAPABILITIES_REQ = "com.valsaro.uccapp.android.ActionGetCapabilitiesReq";
        public static final String UCC_MSG_GET_CAPABILITIES_CNF = "com.valsaro.uccapp.android.ActionGetCapabilitiesCnf";
        public static final String UCC_CONTACT_CAPABILITIES_DISCOVERY_REQ = "com.valsaro.uccapp.android.ActionContactCapabilitiesReq";

        /**
         * A short lowercase action instead of the package-style form used above.
         * getSaveMsgGroupChatSubjectChangedIntent sets it.
         */
        public static final String MSG_SAVE_GROUPCHAT_SUBJECT_CHANGED = "msg_save_groupchat_subject_changed";
        /**
         * The key text is much shorter than the constant's name suggests, so readers must use the
         * constant to find the stored object.
         */
        public static final String EXTRA_MSG_SAVE_GROUPCHAT_SUBJECT_CHANGED_OBJECT = "extra_msg_object";

        public static final String INCOMING_IM_TXT_IND = "com.valsaro.uccapp.android.IncomingIMTxtInd";
        public static final String INCOMING_APPIM_TXT_IND = "com.valsaro.uccapp.android.IncomingAppIMTxtInd";
        public static final String INCOMING_IM_RECV_NOT_IND = "com.valsaro.uccapp.android.IncomingIMNotInd";
        public static final String INCOMING_APPIM_RECV_NOT_IND = "com.valsaro.uccapp.android.IncomingAppIMNotInd";

        public static final String OPEN_GROUP_CHAT_NOTIFICATION_IND = "com.valsaro.uccapp.android.OpenGroupChatNotificationInd";
        public static final String OPEN_GROUP_CHAT_RECEIVED_IND = "com.valsaro.uccapp.android.OpenGroupChatReceivedInd";

        public static final String OPEN_GROUP_INAPP_CHAT_NOTIFICATION_IND = "com.valsaro.uccapp.android.OpenGroupChatInAppNotificationInd";
        public static final String OPEN_GROUP_INAPP_CHAT_RECEIVED_IND = "com.valsaro.uccapp.android.OpenGroupChatInAppReceivedInd";

        /**
         * Declared without final, so any code can reassign it. getProcessRcsMessagePns reads it on
         * each call, so intents built after a change get the new action while intents built
         * earlier keep the old one.
         */
        public static String MSG_PROCESS_RCS_MESSAGE_PNS = "actionProcessRcsMessagePNS";

        /**
         * Remote-URI key with the msg prefix, used by the setup-chat requests and received
         * geolocation. Most other factories write the remote URI under the literal
         * "extra_remote_uri", and the two keys are not interchangeable.
         */
        public static final String EXTRA_MSG_REMOTE_URI = "extra_msg_remote_uri";
        /**
         * Session-id key used by most IM factories. Several others write the literal
         * "extra_session_id" instead: incoming IM text, typing, chat session info, the group start
         * bundle and parts of the OGC icon, subject, remove and admin flows. The reader must use
         * whichever key the matching factory wrote.
         */
        public static final String EXTRA_MSG_SESSION_ID = "extra_msg_session_id";

        public static final String EXTRA_MSG_UPDATED_SESSION_ID = "extra_msg_updated_session_id";
        /**
         * Holds a boolean in some messages (re-registration, session expiry, IMDN send
         * confirmation, typing and OGC confirmations) and a String in others (IMDN requests and
         * indications, chat session info and the OGC indications).
         */
        public static final String EXTRA_MSG_STATUS = "extra_msg_status";

        public static final String EXTRA_MSG_MESSAGE_ID = "extra_msg_message_id";
        public static final String EXTRA_MSG_MESSAGE_BODY = "extra_msg_message_body";
        /**
         * Stored as an int by each factory that sets it, but its meaning changes with the action:
         * a response code in the send notifications, a message type in the leave and typing
         * indications, and a status in the OGC icon and subject indications.
         */
        public static final String EXTRA_MSG_RESP_CODE = "extra_msg_resp_code";
        public static final String EXTRA_MSG_JSON_DATA = "extra_msg_json_data";
        public static final String EXTRA_MSG_ORIGINATOR_NAME = "extra_msg_originator_name";

        public static final String EXTRA_MSG_IMDN_MESSAGE_ID = "extra_msg_imdn_message_id";
        public static final String EXTRA_EMERGENCY_MSG_PIDFLO = "extra_emergency_msg_pidflo";
        /**
         * The value type varies. The capability request and confirmation, the group start bundle
         * and the group-received indications store a String ArrayList, while add-participants,
         * capability discovery, rejoin and OGC admin store a single String.
         */
        public static final String EXTRA_MSG_PARTICIPANT = "extra_msg_participant";

        /**
         * A boolean in the Cnf factories and a String in the Ind factories of the same flow, for
         * example getMsgSetupChatCnfIntent versus getMsgSetupChatIndIntent.
         */
        public static final String EXTRA_MSG_TRANSACTION_STATUS = "extra_msg_trs_status";
        public static final String EXTRA_MSG_CAPABILITIES = "extra_msg_capabilities";
        public static final String EXTRA_OGC_SUBJECT = "extra_ogc_subject";
        public static final String EXTRA_OGC_PARTICIPANT = "extra_ogc_participant";
        public static final String EXTRA_OGC_ICON_URI = "extra_ogc_icon_uri";
        /**
         * Besides resource URLs, the OGC icon, subject and admin indications store their JSON data
         * under this key.
         */
        public static final String EXTRA_MSG_RESOURCE_URL = "extra_msg_resource_url";
        public static final String EXTRA_START_COMPOSER = "extra_start_composer";

        public static final String EXTRA_RECIPIENT_LIST = "extra_recipient_list";

        public static final String EXTRA_CONVERSATION_OBJECT = "extra_conversation_object";
        /**
         * A boolean in getMsgRejoinOGCReqBundle but a String in the icon, subject and admin
         * request bundles, so the getter must match the request kind.
         */
        public static final String EXTRA_OGC_ACTION = "extra_ogc_action";
        public static final String EXTRA_IM_LABEL = "extra_im_label";
        public static final String EXTRA_IM_LATITUDE = "extra_im_latitude";
        public static final String EXTRA_IM_LONGITUDE = "extra_im_longitude";
        public static final String EXTRA_IS_GROUP_MSG  = "extra_im_is_group_msg";
        /**
         * The key text starts with a space character, which is part of the key, so look it up only
         * through this constant.
         */
        public static final String EXTRA_MSG_CONVERSATIONID = " extra_msg_conversationid";
        /**
         * The key text uses an ext_ prefix instead of extra_. It holds a long thread id in
         * getIncomingIMTxtIndIntent and FTIntent.getFTRecvDataNotIndIntent.
         */
        public static final String EXTRA_MSG_THREAD_ID = "ext_msg_thread_id";
        public static final String EXTRA_BLOCKED_CONTENT = "extra_blocked_content";

        /**
         * These values use a short dotted form, so a receiver matching on the package-style prefix
         * of the other actions does not see them.
         */
        public static final class InMessageAction
        {
            public static final String ACTION_INITIATE_IM = "InIMActions.ActionInitiateIM";
            public static final String ACTION_INITIATE_IM_FROM_CONTACTS = "InIMActions.ActionInitiateIMFromContacts";
            public static final String ACTION_SHARE = "InIMActions.ActionShare";
            public static final String ACTION_SHARE_MULTIPLE = "InIMActions.ActionShareMultiple";
            public static final String ACTION_INCOMING_IM_TXT_IND = "InIMActions.ActionIncomingIMTxtInd";
        }

        /**
         * These key values are plain words without the extra_ prefix, so they cannot clash with
         * the extra_ keys declared above.
         */
        public static final class InMessageExtra
        {
            public static final String EXTRA_PROFILE_EMAIL = "MyProfileAdapterEmail";
            public static final String EXTRA_PROFILE_LINE = "MyProfileAdapterLine";
            public static final String EXTRA_PROFILE_USER = "MyProfileAdapterUser";
            public static final String EXTRA_SHARE_THIS_CONTACT = "ShareThisContact";
            public static final String EXTRA_SHARE_THIS_CONTACT_LOOKUP = "ShareThisContactLookup";
            public static final String EXTRA_SHARE_THIS_CONTACT_ID = "ShareThisContactId";
            public static final String EXTRA_PROFILE_SHARE_CONTACT = "MyProfileShareContact";
            public static final String EXTRA_PROFILE_SHARE_LOCATION = "MyProfileShareLocation";
        }

        /**
         * Both status-only factories below write a single boolean. A reader using getBooleanExtra
         * cannot tell a missing extra from false unless it first checks hasExtra.
         */
        public static Intent getMsgReRegStatusIndIntent(boolean status)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_GET_REREG_STATUS_IND);
            intent.putExtra(EXTRA_MSG_STATUS, status);
            return intent;
        }

        public static Intent getMsgRegSessionExpIndIntent(boolean status)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_GET_REG_SESSION_EXP_STATUS_IND);
            intent.putExtra(EXTRA_MSG_STATUS, status);
            return intent;
        }

        /**
         * In-app incoming-chat notice. The session id goes under EXTRA_MSG_SESSION_ID, and the
         * remote URI, PAF header and display name go under literal keys.
         */
        public static Intent getIncomingAppIMNotificationIndIntent(String sessionId, String remoteUri, String pafHeader, String displayName)
        {
            Intent intent = new Intent();
            intent.setAction(INCOMING_APPIM_RECV_NOT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra("extra_lineinfo_paf_header", pafHeader);
            intent.putExtra("extra_display_name", displayName);
            return intent;
        }

        /**
         * Carries a received in-app text. The parameter order is remoteUri, sessionId, messageId,
         * messageBody, all Strings, so swapping two arguments compiles but files each value under
         * the wrong key.
         */
        public static Intent getIncomingAppIMTxtIndIntent(String remoteUri, String sessionId, String messageId, String messageBody, String pafHeader, String resourceUrl, String displayName)
        {
            Intent intent = new Intent();
            intent.setAction(INCOMING_APPIM_TXT_IND);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_MESSAGE_BODY, messageBody);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra("extra_lineinfo_paf_header", pafHeader);
            intent.putExtra(IMIntent.EXTRA_MSG_RESOURCE_URL, resourceUrl);
            intent.putExtra("extra_display_name", displayName);
            return intent;
        }

        public static Intent getIncomingIMNotificationIndIntent(String sessionId, String remoteUri)
        {
            Intent intent = new Intent();
            intent.setAction(INCOMING_IM_RECV_NOT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra("extra_remote_uri", remoteUri);
            return intent;
        }

        /**
         * Unlike the in-app variant, this one stores the session id under the literal
         * "extra_session_id" rather than EXTRA_MSG_SESSION_ID, and adds a long thread id. A reader
         * shared by both actions must switch keys by action.
         */
        public static Intent getIncomingIMTxtIndIntent(String remoteUri, String sessionId, String messageId, String messageBody, String resourceUrl, long threadId)
        {
            Intent intent = new Intent();
            intent.setAction(INCOMING_IM_TXT_IND);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra(EXTRA_MSG_MESSAGE_BODY, messageBody);
            intent.putExtra(EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra(EXTRA_MSG_RESOURCE_URL, resourceUrl);
            intent.putExtra(EXTRA_MSG_THREAD_ID, threadId);
            return intent;
        }

        public static Bundle getMsgExtendToOGCReqBundle(String sessionId)
        {
            Bundle msgExtendToOGCReq = new Bundle();
            msgExtendToOGCReq.putString(EXTRA_MSG_SESSION_ID, sessionId);

            return msgExtendToOGCReq;
        }

        /**
         * Confirmation stores the transaction status as a boolean, while the two extend
         * indications below store it as a String.
         */
        public static Intent getMsgExtendToOGCCnfIntent(String session_id, boolean trs_status)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_EXTEND_TO_OGC_CNF);
            intent.putExtra(EXTRA_MSG_SESSION_ID, session_id);
            intent.putExtra(EXTRA_MSG_TRANSACTION_STATUS, trs_status);
            return intent;
        }

        /**
         * Writes the same four extras as getMsgExtendToOGCRespIndIntent, pairing the original and
         * the updated session ids. Only the action differs between the two.
         */
        public static Intent getMsgExtendToOGCIndIntent(String sessionId, String updatedSessionId, String trsStatus, String messageBody)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_EXTEND_TO_OGC_IND);
            intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_SESSION_ID,
                    sessionId);
            intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_UPDATED_SESSION_ID,
                    updatedSessionId);
            intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_TRANSACTION_STATUS,
                    trsStatus);
            intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_MESSAGE_BODY,
                    messageBody);
            return intent;
        }

        /**
         * Despite the getter-style name, builds a request intent with action
         * MSG_GET_PARTICIPANT_CAP_REQ and puts the participant under the literal remote-URI key.
         */
        public static Intent getParticipantCapability(String partcipant)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_GET_PARTICIPANT_CAP_REQ);
            intent.putExtra("extra_remote_uri", partcipant);
            return intent;
        }

        public static Intent getMsgExtendToOGCRespIndIntent(String sessionId, String updatedSessionId, String trsStatus, String messageBody)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_EXTEND_TO_OGC_RESP_IND);
            intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_SESSION_ID,
                    sessionId);
            intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_UPDATED_SESSION_ID,
                    updatedSessionId);
            intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_TRANSACTION_STATUS,
                    trsStatus);
            intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_MESSAGE_BODY,
                    messageBody);
            return intent;
        }

        /**
         * Packs a rejoin request. The participant tag goes under the PAF-header key and the new
         * participant address under EXTRA_MSG_PARTICIPANT as a String. Both flags are booleans:
         * isNewIDreq under EXTRA_OGC_ACTION and isCGC under EXTRA_IS_CGC_CHAT.
         */
        public static Bundle getMsgRejoinOGCReqBundle(String sessionId, String participantTageg, String newParticipantAddr, boolean isNewIDreq, boolean isCGC)
        {
            Bundle msgRejoinOGCReq = new Bundle();
            msgRejoinOGCReq.putString(UCCIMServiceIntent.IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            msgRejoinOGCReq.putString("extra_lineinfo_paf_header", participantTageg);
            msgRejoinOGCReq.putString(IMIntent.EXTRA_MSG_PARTICIPANT, newParticipantAddr);
            msgRejoinOGCReq.putBoolean(IMIntent.EXTRA_OGC_ACTION, isNewIDreq);
            msgRejoinOGCReq.putBoolean(IMIntent.EXTRA_IS_CGC_CHAT, isCGC);
            return msgRejoinOGCReq;
        }

        /**
         * The conversation id is written under the session-id key, so the receiver reads it as
         * EXTRA_MSG_SESSION_ID.
         */
        public static Intent getMsgRejoinOGCCnfIntent(String conversationId, boolean trsStatus)
        {
            Intent intent = new Intent();

            intent.setAction(UCC_MSG_REJOIN_OGC_CNF);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, conversationId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);

            return intent;
        }

        /**
         * The status is a String here, and the open-chat JSON goes under EXTRA_MSG_JSON_DATA.
         */
        public static Intent getMsgRejoinOGCIndIntent(String sessionId, String trsStatus, String openChatJsonData)
        {
            Intent intent = new Intent();

            intent.setAction(MSG_REJOIN_OGC_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            intent.putExtra(IMIntent.EXTRA_MSG_JSON_DATA, openChatJsonData);

            return intent;
        }

        public static Intent getMsgRejoinOGCRespIndIntent(String sessionId, String trsStatus)
        {
            Intent intent = new Intent();

            intent.setAction(MSG_REJOIN_IGC_RESP_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);

            return intent;
        }

        /**
         * Stores the list reference without checking it, so a null list becomes a null entry under
         * the participant key.
         */
        public static Bundle getMsgGetCapabilitiesReqBundle(ArrayList<String> participantList)
        {
            Bundle msgGetCapabilitiesReqBundle = new Bundle();
            msgGetCapabilitiesReqBundle.putStringArrayList(IMIntent.EXTRA_MSG_PARTICIPANT, participantList);
            return msgGetCapabilitiesReqBundle;
        }

        /**
         * Copies participantList into a new ArrayList because putStringArrayListExtra accepts only
         * an ArrayList. The copy also means later changes to the caller's list do not reach the
         * intent. A null list throws NullPointerException from the ArrayList constructor.
         */
        public static Intent getMsgGetCapabilitiesCnfIntent(List<String> participantList, boolean status)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_GET_CAPABILITIES_CNF);
            intent.putStringArrayListExtra(IMIntent.EXTRA_MSG_PARTICIPANT, new ArrayList<String>(participantList));
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, status);
            return intent;
        }

        /**
         * Unlike the capability request bundle, this puts one contact as a single String under
         * EXTRA_MSG_PARTICIPANT.
         */
        public static Intent getContactCapabilitiesDiscoveryReqIntent(String contact)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_CONTACT_CAPABILITIES_DISCOVERY_REQ);
            intent.putExtra(IMIntent.EXTRA_MSG_PARTICIPANT, contact);
            return intent;
        }


        /**
         * The putExtra overload is chosen at compile time from BaseModel's declared type, which
         * must be Parcelable or Serializable for the call to compile. The receiver must read it
         * back with the matching getter.
         */
        public static Intent getSaveMsgGroupChatSubjectChangedIntent(final BaseModel object)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SAVE_GROUPCHAT_SUBJECT_CHANGED);
            intent.putExtra(EXTRA_MSG_SAVE_GROUPCHAT_SUBJECT_CHANGED_OBJECT, object);
            return intent;
        }

        /**
         * This factory and the next one write the same two String extras, with the capabilities as
         * JSON text under EXTRA_MSG_CAPABILITIES. Only the action differs.
         */
        public static Intent getMsgGetCapabilitiesIndIntent(String status, String json_data)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_GET_CAPABILITIES_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, status);
            intent.putExtra(IMIntent.EXTRA_MSG_CAPABILITIES, json_data);
            return intent;
        }

        public static Intent getMsgGetCapabilitiesRespIndIntent(String status, String json_data)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_CAPABILITIES_RESP_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, status);
            intent.putExtra(IMIntent.EXTRA_MSG_CAPABILITIES, json_data);
            return intent;
        }

        /**
         * Sets MSG_GET_CHAT_SESSION_RESP_IND. It stores the session id under the literal
         * "extra_session_id" and the status as a String.
         */
        public static Intent getMsgGetChatSessionRespIndIntent(String sessionId, String status, String messageBody)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_GET_CHAT_SESSION_RESP_IND);
            intent.putExtra("extra_session_id",
                    sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_STATUS, status);
            intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_MESSAGE_BODY,
                    messageBody);
            return intent;
        }

        public static Intent getMsgOnChangeSessionIdIndIntent(String sessionId,
                                                              String updatedSessionId)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_ON_CHANGE_SESSION_ID_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID,
                    sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_UPDATED_SESSION_ID,
                    updatedSessionId);
            return intent;
        }

        /**
         * Participants are passed as one String, matching the String that
         * getMsgAddParticipantsToChatCnfIntent echoes back.
         */
        public static Bundle getMsgAddParticipantsToChatReqBundle(String sessionId, String participantList)
        {
            Bundle msgAddParticipantsToChatReq = new Bundle();
            msgAddParticipantsToChatReq.putString(EXTRA_MSG_SESSION_ID, sessionId);
            msgAddParticipantsToChatReq.putString(EXTRA_MSG_PARTICIPANT, participantList);
            return msgAddParticipantsToChatReq;
        }

        public static Intent getMsgAddParticipantsToChatCnfIntent(String sessionId, String participantList,  boolean trsStatus)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_CNF);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_PARTICIPANT, participantList);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            return intent;
        }

        /**
         * The leave request exists as an Intent and as a Bundle with identical extras, and only
         * the Intent form sets an action. The participant goes under EXTRA_OGC_PARTICIPANT, not
         * EXTRA_MSG_PARTICIPANT.
         */
        public static Intent getMsgLeaveFromChatSessionReqIntent(String sessionId, String participant)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_LEAVE_FROM_CHAT_SESSION_REQ);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_OGC_PARTICIPANT, participant);
            return intent;
        }

        public static Bundle getMsgLeaveFromChatSessionReqBundle(String sessionId, String participant)
        {
            Bundle leaveChatSessionReq = new Bundle();
            leaveChatSessionReq.putString(EXTRA_MSG_SESSION_ID, sessionId);
            leaveChatSessionReq.putString(EXTRA_OGC_PARTICIPANT, participant);
            return leaveChatSessionReq;
        }

        public static Intent getMsgLeaveFromChatChatSessionCnfIntent(String sessionId, boolean trsStatus)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_LEAVE_FROM_CHAT_SESSION_CNF);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            return intent;
        }

        /**
         * mesasgeType is stored as an int under the response-code key, and the transaction status
         * as a boolean.
         */
        public static Intent getMsgLeaveChatIndicationIntent(String sessionId, boolean trsStatus, int mesasgeType)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_LEAVE_CHAT_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            intent.putExtra(IMIntent.EXTRA_MSG_RESP_CODE, mesasgeType);

            return intent;
        }

        /**
         * Intent form of the setup request. It adds "extra_cwl_name", which the bundle form lacks,
         * and puts the contact list string under EXTRA_MSG_REMOTE_URI.
         */
        public static Intent getMsgSetupChatReqIntent(String sessionId, String contactList, String userDid, String cwlName)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SETUP_CHAT_REQ);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(EXTRA_MSG_REMOTE_URI, contactList);
            intent.putExtra("extra_user_did", userDid);
            intent.putExtra("extra_cwl_name", cwlName);
            return intent;
        }

        public static Bundle getMsgSetupChatReqBundle(String sessionId, String contactList, String userDID)
        {
            Bundle setupChatReq = new Bundle();
            setupChatReq.putString(EXTRA_MSG_SESSION_ID, sessionId);
            setupChatReq.putString(EXTRA_MSG_REMOTE_URI, contactList);
            setupChatReq.putString("extra_user_did", userDID);
            return setupChatReq;
        }

        public static Intent getMsgSetupChatCnfIntent(String sessionId, boolean trsStatus)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SETUP_CHAT_CNF);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            return intent;
        }

        /**
         * This indication and the response indication below write identical extras, with a String
         * status and a resource URL. Only the action tells them apart.
         */
        public static Intent getMsgSetupChatIndIntent(String sessionId, String trsStatus, String resourceUrl)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SETUP_CHAT_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            intent.putExtra(IMIntent.EXTRA_MSG_RESOURCE_URL, resourceUrl);
            return intent;
        }

        public static Intent getMsgSetupChatRespIndIntent(String sessionId, String trsStatus, String resourceUrl)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SETUP_CHAT_RESP_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            intent.putExtra(IMIntent.EXTRA_MSG_RESOURCE_URL, resourceUrl);
            return intent;
        }

        /**
         * Writes only the session id, the pidflo value and the originator name, so the bundle
         * names no remote URI.
         */
        public static Bundle getEmergencyMsgSetupChatReqBundle(String sessionId, String pidflo, String originatorName)
        {
            Bundle emergentMsgSetupChatReq = new Bundle();
            emergentMsgSetupChatReq.putString(EXTRA_MSG_SESSION_ID, sessionId);
            emergentMsgSetupChatReq.putString(EXTRA_EMERGENCY_MSG_PIDFLO, pidflo);
            emergentMsgSetupChatReq.putString(EXTRA_MSG_ORIGINATOR_NAME, originatorName);

            return emergentMsgSetupChatReq;
        }

        /**
         * The participant list goes as an ArrayList under EXTRA_MSG_PARTICIPANT and the session id
         * under the literal "extra_session_id". The matching Cnf and Ind intents use
         * EXTRA_MSG_SESSION_ID instead.
         */
        public static Bundle getMsgStartGroupChatReqBundle(ArrayList<String> participantList, String participantTag, String sessionId)
        {
            Bundle msgStartGroupChatReq = new Bundle();
            msgStartGroupChatReq.putStringArrayList(EXTRA_MSG_PARTICIPANT, participantList);
            msgStartGroupChatReq.putString("extra_lineinfo_paf_header", participantTag);
            msgStartGroupChatReq.putString("extra_session_id", sessionId);

            return msgStartGroupChatReq;
        }

        public static Intent getMsgStartGroupChatCnfIntent(String sessionId, boolean trsStatus)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_START_GROUP_CHAT_CNF);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            return intent;
        }

        public static Intent getMsgStartGroupChatIndIntent(String sessionId, String trsStatus, String resourceUrl)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_START_GROUP_CHAT_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            intent.putExtra(IMIntent.EXTRA_MSG_RESOURCE_URL, resourceUrl);
            return intent;
        }


        /**
         * The open-group request uses the literal keys "extra_participants" and "extra_subject"
         * rather than EXTRA_OGC_SUBJECT, and puts merchantId under the PAF-header key.
         */
        public static Bundle getMsgStartOpenGroupChatReqBundle(String sessionId, String participantList, String subject, String merchantId)
        {
            Bundle msgStartOpenGroupChatReq = new Bundle();
            msgStartOpenGroupChatReq.putString("extra_session_id", sessionId);
            msgStartOpenGroupChatReq.putString("extra_participants", participantList);
            msgStartOpenGroupChatReq.putString("extra_subject", subject);
            msgStartOpenGroupChatReq.putString("extra_lineinfo_paf_header", merchantId);
            return msgStartOpenGroupChatReq;
        }

        public static Intent getMsgStartOpenGroupChatCnfIntent(String sessionId, boolean trsStatus)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_START_OPEN_GROUP_CHAT_CNF);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            return intent;
        }

        /**
         * This indication and the response indication below write identical extras, pairing the
         * original and updated session ids. Only the action differs.
         */
        public static Intent getMsgStartOpenGroupChatIndIntent(String sessionId, String updatedSessionId, String trsStatus, String resourceUrl)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_START_OPEN_GROUP_CHAT_IND);

            intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_SESSION_ID,
                    sessionId);
            intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_UPDATED_SESSION_ID,
                    updatedSessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            intent.putExtra(IMIntent.EXTRA_MSG_RESOURCE_URL, resourceUrl);
            return intent;
        }

        public static Intent getMsgStartOpenGroupChatRespIndIntent(String sessionId, String updatedSessionId, String trsStatus, String resourceUrl)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SETUP_OGC_RESP_IND);
            intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_SESSION_ID,
                    sessionId);
            intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_UPDATED_SESSION_ID,
                    updatedSessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            intent.putExtra(IMIntent.EXTRA_MSG_RESOURCE_URL, resourceUrl);
            return intent;
        }

        /**
         * Send request for one chat message. isGroupMsg is a boolean, and the participant tag and
         * receiver address go under literal keys.
         */
        public static Bundle getMsgSendChatReqBundle(String sessionId, String messageId, String messageBody, String participantTag, boolean isGroupMsg, String receiverAddr)
        {
            Bundle msgSendChatReqBundle = new Bundle();
            msgSendChatReqBundle.putString(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            msgSendChatReqBundle.putString(IMIntent.EXTRA_MSG_MESSAGE_ID, messageId);
            msgSendChatReqBundle.putString(IMIntent.EXTRA_MSG_MESSAGE_BODY, messageBody);
            msgSendChatReqBundle.putString("extra_lineinfo_paf_header", participantTag);
            msgSendChatReqBundle.putBoolean(IMIntent.EXTRA_IS_GROUP_MSG, isGroupMsg);
            msgSendChatReqBundle.putString("extra_receiver_addr", receiverAddr);
            return msgSendChatReqBundle;
        }

        public static Intent getMsgSendChatCnfIntent(String sessionId, String messageId, boolean trsStatus)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SEND_CHAT_CNF);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            return intent;
        }

        /**
         * Same three extras as getMsgSendChatCnfIntent and getMsgSendChatFailInd. Receivers tell
         * them apart only by action.
         */
        public static Intent getMsgSendChatReqCnfIntent(String sessionId, String messageId, boolean trsStatus)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SENDCHAT_REQ_CNF);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            return intent;
        }

        public static Intent getMsgSendChatFailInd(String sessionId, String messageId, boolean trsStatus)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SEND_CHAT_FAIL_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            return intent;
        }

        /**
         * The message type is stored as an int under the response-code key.
         */
        public static Intent getInAppMsgOnIsSendTypingIndIntent(String sessionId, int messageType)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SEND_IS_TYPING_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_RESP_CODE, messageType);
            return intent;
        }

        /**
         * Writes the same eight extras as the response variant below, with the status as a String
         * and resp_code as an int. Only the action differs.
         */
        public static Intent getInAppMsgSendChatNotificationIndIntent(String sessionId, String messageId, String remoteUri, String transactionStatus, String imdnMessageId, String pafHeader, String resourceUrl, int resp_code)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_APPIM_SENDCHAT_NOT_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, transactionStatus);
            intent.putExtra(IMIntent.EXTRA_MSG_IMDN_MESSAGE_ID, imdnMessageId);
            intent.putExtra("extra_lineinfo_paf_header", pafHeader);
            intent.putExtra(IMIntent.EXTRA_MSG_RESOURCE_URL, resourceUrl);
            intent.putExtra(IMIntent.EXTRA_MSG_RESP_CODE, resp_code);
            return intent;
        }

        public static Intent getInAppMsgSendChatNotificationRespIndIntent(String sessionId, String messageId, String remoteUri, String transactionStatus, String imdnMessageId, String pafHeader, String resourceUrl, int resp_code)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SENDCHAT_NOT_RESP_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, transactionStatus);
            intent.putExtra(IMIntent.EXTRA_MSG_IMDN_MESSAGE_ID, imdnMessageId);
            intent.putExtra("extra_lineinfo_paf_header", pafHeader);
            intent.putExtra(IMIntent.EXTRA_MSG_RESOURCE_URL, resourceUrl);
            intent.putExtra(IMIntent.EXTRA_MSG_RESP_CODE, resp_code);
            return intent;
        }

        /**
         * Non-in-app notification. It omits the remote URI, the PAF header and the response code
         * that the in-app variants carry.
         */
        public static Intent getMsgSendChatNotificationIndIntent(String sessionId, String messageId, String transactionStatus, String imdnMessageId, String resourceUrl)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SENDCHAT_NOT_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, transactionStatus);
            intent.putExtra(IMIntent.EXTRA_MSG_IMDN_MESSAGE_ID, imdnMessageId);
            intent.putExtra(IMIntent.EXTRA_MSG_RESOURCE_URL, resourceUrl);
            return intent;
        }

        /**
         * merchantId is stored under the PAF-header key, as in the other in-app requests.
         */
        public static Bundle getMsgSendChatReadStatusReqBundle(String sessionId, String messageId,
                String merchantId, String receiverAddr)
        {
            Bundle msgSendChatReadStatusReqBundle = new Bundle();
            msgSendChatReadStatusReqBundle.putString(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            msgSendChatReadStatusReqBundle.putString(IMIntent.EXTRA_MSG_MESSAGE_ID, messageId);
            msgSendChatReadStatusReqBundle.putString("extra_lineinfo_paf_header", merchantId);
            msgSendChatReadStatusReqBundle.putString("extra_receiver_addr", receiverAddr);
            return msgSendChatReadStatusReqBundle;
        }

        public static Intent getMsgSendChatReadStatusCnfIntent(String sessionId, String messageId, boolean trsStatus)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_SEND_READ_STATUS_CNF);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            return intent;
        }


        public static Intent getMsgEndChatCnfIntent(String sessionId, boolean trsStatus)
        {
            Intent intent = new Intent();
            intent.setAction(UCC_MSG_END_CHAT_CNF);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);

            return intent;
        }

        public static Intent getMsgEndChatNotIndIntent(String sessionId)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_ENDCHAT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            return intent;
        }

        /**
         * Uses an action string equal to the one in getMsgEndChatNotIndIntent, and both write the
         * same single extra, so the two intents are indistinguishable.
         */
        public static Intent getInAppMsgEndChatNotIndIntent(String sessionId)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_INAPP_ENDCHAT_IND);
            intent.putExtra(EXTRA_MSG_SESSION_ID, sessionId);
            return intent;
        }


        /**
         * Stores mInvitedList by reference under EXTRA_MSG_PARTICIPANT; unlike
         * getMsgGetCapabilitiesCnfIntent, it makes no copy.
         */
        public static Intent getGroupChatReceivedIndIntent(String sessionId, ArrayList<String> mInvitedList)
        {
            Intent intent = new Intent();
            intent.setAction(GROUP_CHAT_RECEIVED_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putStringArrayListExtra(IMIntent.EXTRA_MSG_PARTICIPANT, mInvitedList);
            return intent;
        }

        public static Intent getInAppGroupChatReceivedIndIntent(String sessionId, ArrayList<String> mInvitedList, String merchantId)
        {
            Intent intent = new Intent();
            intent.setAction(GROUP_INAPP_CHAT_RECEIVED_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putStringArrayListExtra(IMIntent.EXTRA_MSG_PARTICIPANT, mInvitedList);
            intent.putExtra("extra_lineinfo_paf_header", merchantId);
            return intent;
        }

        /**
         * This factory and the three that follow write identical session-id and JSON extras. Only
         * the action separates the regular and in-app forms, and the received and notification
         * forms.
         */
        public static Intent getOpenGroupChatReceivedIndIntent(String sessionId, String jsonData)
        {
            Intent intent = new Intent();
            intent.setAction(OPEN_GROUP_CHAT_RECEIVED_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_JSON_DATA, jsonData);
            return intent;
        }

        public static Intent getInAppOpenGroupChatReceivedIndIntent(String sessionId, String jsonData)
        {
            Intent intent = new Intent();
            intent.setAction(OPEN_GROUP_INAPP_CHAT_RECEIVED_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_JSON_DATA, jsonData);
            return intent;
        }

        public static Intent getOpenGroupChatNotificationIndIntent(String sessionId, String jsonData)
        {
            Intent intent = new Intent();
            intent.setAction(OPEN_GROUP_CHAT_NOTIFICATION_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_JSON_DATA, jsonData);
            return intent;
        }

        public static Intent getInAppOpenGroupChatNotificationIndIntent(String sessionId, String jsonData)
        {
            Intent intent = new Intent();
            intent.setAction(OPEN_GROUP_INAPP_CHAT_NOTIFICATION_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_JSON_DATA, jsonData);
            return intent;
        }
        /**
         * Intent and Bundle forms of the same IMDN request, with the same five String extras. Only
         * the Intent sets MSG_IMDN_SEND_REQ. status is a String here but a boolean in
         * getSendImdnStatusCnfIntent.
         */
        public static Intent getSendIMDNStatusReqIntent(String imdnMessageId, String resourseUrl, String status, String merchantId, String receiverAddr)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_IMDN_SEND_REQ);
            intent.putExtra(IMIntent.EXTRA_MSG_IMDN_MESSAGE_ID, imdnMessageId);
            intent.putExtra(IMIntent.EXTRA_MSG_RESOURCE_URL, resourseUrl);
            intent.putExtra(IMIntent.EXTRA_MSG_STATUS, status);
            intent.putExtra("extra_lineinfo_paf_header", merchantId);
            intent.putExtra("extra_receiver_addr", receiverAddr);
            return intent;
        }

        public static Bundle getSendIMDNStatusReqBundle(String imdnMessageId, String resourseUrl, String status, String merchantId, String receiverAddr)
        {
            Bundle sendIMDNReq = new Bundle();
            sendIMDNReq.putString(IMIntent.EXTRA_MSG_IMDN_MESSAGE_ID, imdnMessageId);
            sendIMDNReq.putString(IMIntent.EXTRA_MSG_RESOURCE_URL, resourseUrl);
            sendIMDNReq.putString(IMIntent.EXTRA_MSG_STATUS, status);
            sendIMDNReq.putString("extra_lineinfo_paf_header", merchantId);
            sendIMDNReq.putString("extra_receiver_addr", receiverAddr);
            return sendIMDNReq;
        }

        public static Intent getSendImdnStatusCnfIntent(String imdnMessageId, boolean status)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_IMDN_SEND_CNF);
            intent.putExtra(IMIntent.EXTRA_MSG_IMDN_MESSAGE_ID, imdnMessageId);
            intent.putExtra(IMIntent.EXTRA_MSG_STATUS, status);
            return intent;
        }

        /**
         * Indication status is a String, unlike the boolean in the send confirmation above.
         */
        public static Intent getIMDNStatusIndIntent(String imdnMessageId, String status)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_IMDN_STATUS_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_IMDN_MESSAGE_ID, imdnMessageId);
            intent.putExtra(IMIntent.EXTRA_MSG_STATUS, status);
            return intent;
        }

        /**
         * The typing messages use the literal "extra_session_id", not EXTRA_MSG_SESSION_ID.
         */
        public static Bundle getIsTypingSendReqBundle(String sessionId)
        {
            Bundle sessionIsTypingReq = new Bundle();
            sessionIsTypingReq.putString("extra_session_id", sessionId);
            return sessionIsTypingReq;
        }

        public static Intent getIsTypingSendCnf(String sessionId, boolean status)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SEND_TYPING_CNF);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_STATUS, status);
            return intent;
        }

        public static Intent getReceiveIsTypingIndIntent(String sessionId, String remoteUri)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_RECEIVE_ISTYPING_IND);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra("extra_remote_uri", remoteUri);
            return intent;
        }

        /**
         * Latitude and longitude are Strings passed through without parsing or range checks, so an
         * out-of-range or non-numeric value reaches the receiver unchanged.
         */
        public static Bundle getGeolocationReqBundle(String sessionId, String toLatitute, String toLongitute, String messageId, String label, String participantTag, boolean isGroupMsg, String receiverAddr)
        {
            Bundle geoLocationReqBundle  = new Bundle();
            geoLocationReqBundle.putString(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            geoLocationReqBundle.putString(IMIntent.EXTRA_IM_LATITUDE, toLatitute);
            geoLocationReqBundle.putString(IMIntent.EXTRA_IM_LONGITUDE, toLongitute);
            geoLocationReqBundle.putString(IMIntent.EXTRA_IM_LABEL, label);
            geoLocationReqBundle.putString(IMIntent.EXTRA_MSG_MESSAGE_ID, messageId);
            geoLocationReqBundle.putString("extra_lineinfo_paf_header", participantTag);
            geoLocationReqBundle.putBoolean(IMIntent.EXTRA_IS_GROUP_MSG, isGroupMsg);
            geoLocationReqBundle.putString("extra_receiver_addr", receiverAddr);
            return geoLocationReqBundle;
        }

        public static Intent getGeolocationCnfIntent(String sessionId, String messageId, boolean trsStatus)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SEND_GEOLOCATION_CNF);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra(IMIntent.EXTRA_MSG_TRANSACTION_STATUS, trsStatus);
            return intent;
        }

        /**
         * The status is a String, and the message type is an int under the response-code key.
         */
        public static Intent getSendGeolocationNotIndIntent(String sessionId, String messageId, String imdnMessageId, String status, int mesasgeType)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SEND_GEOLOCATION_NOT_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_MESSAGE_ID, messageId);
            intent.putExtra(IMIntent.EXTRA_MSG_IMDN_MESSAGE_ID, imdnMessageId);
            intent.putExtra(IMIntent.EXTRA_MSG_STATUS, status);
            intent.putExtra(IMIntent.EXTRA_MSG_RESP_CODE, mesasgeType);
            return intent;
        }

        /**
         * The remote URI goes under EXTRA_MSG_REMOTE_URI, unlike the literal "extra_remote_uri"
         * used by the other incoming indications.
         */
        public static Intent getReceivedGeolocationIndIntent(String sessionId, String fromLatitue, String fromLongitude, String imdnMessageId, String label, String remoteUri, String pafHeader, String resourceUrl)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_RECV_GEOLOCATION_NOT_IND);
            intent.putExtra(IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(IMIntent.EXTRA_IM_LATITUDE, fromLatitue);
            intent.putExtra(IMIntent.EXTRA_IM_LONGITUDE, fromLongitude);
            intent.putExtra(IMIntent.EXTRA_MSG_IMDN_MESSAGE_ID, imdnMessageId);
            intent.putExtra(IMIntent.EXTRA_IM_LABEL, label);
            intent.putExtra(IMIntent.EXTRA_MSG_REMOTE_URI, remoteUri);
            intent.putExtra("extra_lineinfo_paf_header", pafHeader);
            intent.putExtra(IMIntent.EXTRA_MSG_RESOURCE_URL, resourceUrl);
            return intent;
        }

        /**
         * The request bundle writes the session id and resource URL, and the confirmation below
         * echoes both together with a boolean status.
         */
        public static Bundle getGetChatSessionInfoReqBundle(String sessionId, String resourceUrl)
        {
            Bundle getChatSessionInfoReq  = new Bundle();
            getChatSessionInfoReq.putString("extra_session_id", sessionId);
            getChatSessionInfoReq.putString(IMIntent.EXTRA_MSG_RESOURCE_URL, resourceUrl);
            return getChatSessionInfoReq;
        }

        public static Intent getGetChatSessionInfoCnfIntent(String sessionId, String resourceUrl, boolean status)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_GET_CHAT_SESSION_INFO_CNF);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_RESOURCE_URL, resourceUrl);
            intent.putExtra(IMIntent.EXTRA_MSG_STATUS, status);
            return intent;
        }

        /**
         * The indication status is a String, and the session details arrive as the message body.
         */
        public static Intent getGetChatSessionInfoIndIntent(String sessionId, String status, String messageBody)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_GET_CHAT_SESSION_INFO_IND);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_STATUS, status);
            intent.putExtra(IMIntent.EXTRA_MSG_MESSAGE_BODY, messageBody);
            return intent;
        }

        public static Intent getMessageObjectDownloadIntent(@NonNull String json, String lineInfo)
        {
            Intent intent = new Intent();
            intent.setAction(IMIntent.MSG_OBJECT_DOWNLOAD_IND);
            intent.putExtra("extra_json", json);
            intent.putExtra("extra_line_info", lineInfo);
            return intent;
        }

        /**
         * action is stored as a String under EXTRA_OGC_ACTION.
         */
        public static Bundle getSendModifyOgcChatIconReqBundle(String sessionId, String imageUri, String action)
        {
            Bundle getChatSessionInfoReq  = new Bundle();
            getChatSessionInfoReq.putString("extra_session_id", sessionId);
            getChatSessionInfoReq.putString(UCCIMServiceIntent.IMIntent.EXTRA_OGC_ICON_URI, imageUri);
            getChatSessionInfoReq.putString(UCCIMServiceIntent.IMIntent.EXTRA_OGC_ACTION, action);
            return getChatSessionInfoReq;
        }

        public static Intent getSendModifyOgcChatIconCnf(String sessionId, boolean status)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SEND_MODIFY_OGC_CHAT_ICON_CNF);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_STATUS, status);
            return intent;
        }

        /**
         * Maps its arguments onto shared keys: action under EXTRA_MSG_STATUS, jsonData under
         * EXTRA_MSG_RESOURCE_URL and the int status under EXTRA_MSG_RESP_CODE. A receiver
         * therefore reads the JSON from the resource-URL key.
         */
        public static Intent getSendModifyOgcChatIconInd(String sessionId, String action, String jsonData, int status)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SEND_MODIFY_OGC_CHAT_ICON_IND);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_STATUS, action);
            intent.putExtra(IMIntent.EXTRA_MSG_RESOURCE_URL, jsonData);
            intent.putExtra(IMIntent.EXTRA_MSG_RESP_CODE, status);
            return intent;
        }
        /**
         * The session id goes under EXTRA_MSG_SESSION_ID, which the confirmation also uses, while
         * the remove-participant indication uses the literal "extra_session_id".
         */
        public static Bundle getSendOgcRemoveParticipantReqBundle(String sessionId, String participant)
        {
            Bundle getChatSessionInfoReq  = new Bundle();
            getChatSessionInfoReq.putString(UCCIMServiceIntent.IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            getChatSessionInfoReq.putString(UCCIMServiceIntent.IMIntent.EXTRA_OGC_PARTICIPANT, participant);
            return getChatSessionInfoReq;
        }

        public static Intent getSendOgcRemoveParticipantCnf(String sessionId, String participant, boolean status)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SEND_OGC_REMOVE_PARTICIPANT_CNF);
            intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_MSG_SESSION_ID, sessionId);
            intent.putExtra(UCCIMServiceIntent.IMIntent.EXTRA_OGC_PARTICIPANT, participant);
            intent.putExtra(IMIntent.EXTRA_MSG_STATUS, status);
            return intent;
        }

        public static Intent getSendOgcRemoveParticipantInd(String sessionId, String status)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SEND_OGC_REMOVE_PARTICIPANT_IND);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_STATUS, status);
            return intent;
        }

        /**
         * The subject and action are both Strings, under EXTRA_OGC_SUBJECT and EXTRA_OGC_ACTION.
         */
        public static Bundle getSendOgcModifySubjectReqBundle(String sessionId, String subject, String action)
        {
            Bundle getChatSessionInfoReq  = new Bundle();
            getChatSessionInfoReq.putString("extra_session_id", sessionId);
            getChatSessionInfoReq.putString(UCCIMServiceIntent.IMIntent.EXTRA_OGC_SUBJECT, subject);
            getChatSessionInfoReq.putString(UCCIMServiceIntent.IMIntent.EXTRA_OGC_ACTION, action);
            return getChatSessionInfoReq;
        }


        public static Intent getSendOgcModifySubjectCnf(String sessionId, boolean status)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SEND_OGC_MODIFY_SUBJECT_CNF);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_STATUS, status);
            return intent;
        }

        /**
         * Uses the same key mapping as getSendModifyOgcChatIconInd: action as status, JSON as
         * resource URL, and the int status as the response code.
         */
        public static Intent getSendOgcModifySubjectInd(String sessionId, String action, String jsonData, int status)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SEND_OGC_MODIFY_SUBJECT_IND);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_STATUS, action);
            intent.putExtra(IMIntent.EXTRA_MSG_RESOURCE_URL, jsonData);
            intent.putExtra(IMIntent.EXTRA_MSG_RESP_CODE, status);
            return intent;
        }
        /**
         * The network URI is stored as a single String under EXTRA_MSG_PARTICIPANT, and the action
         * as a String.
         */
        public static Bundle getSendOgcModifyAdminReqBundle(String sessionId, String networkURI, String action)
        {
            Bundle getChatSessionInfoReq  = new Bundle();
            getChatSessionInfoReq.putString("extra_session_id", sessionId);
            getChatSessionInfoReq.putString(IMIntent.EXTRA_MSG_PARTICIPANT, networkURI);
            getChatSessionInfoReq.putString(UCCIMServiceIntent.IMIntent.EXTRA_OGC_ACTION, action);
            return getChatSessionInfoReq;
        }

        public static Intent getSendOgcModifyAdminCnf(String sessionId, boolean status)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SEND_OGC_CHANGE_ADMIN_CNF);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_STATUS, status);
            return intent;
        }

        /**
         * Same mapping as the subject indication but without a response code, so getIntExtra on
         * that key returns the caller's default.
         */
        public static Intent getSendOgcModifyAdminInd(String sessionId, String action, String jsonData)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_SEND_OGC_CHANGE_ADMIN_STATUS_IND);
            intent.putExtra("extra_session_id", sessionId);
            intent.putExtra(IMIntent.EXTRA_MSG_STATUS, action);
            intent.putExtra(IMIntent.EXTRA_MSG_RESOURCE_URL, jsonData);
            return intent;
        }


        /**
         * Carries the raw message under the literal "extra_json", the same key that
         * getMessageObjectDownloadIntent uses, with the action taken from the mutable
         * MSG_PROCESS_RCS_MESSAGE_PNS.
         */
        public static Intent getProcessRcsMessagePns(final String msg)
        {
            Intent intent = new Intent();
            intent.setAction(MSG_PROCESS_RCS_MESSAGE_PNS);
            intent.putExtra("extra_json", msg);
            return intent;
        }

    }


    /**
     * Private, so its constants can be reached only from code inside UCCIMServiceIntent. Several
     * of its action values repeat FTIntent strings exactly, so matching on either constant gives
     * the same result.
     */
    private static class FaxIntent
    {

        public static final String UCC_FAX_UPLOAD_REQ = "com.valsaro.uccapp.android.ActionFAXUploadReq";

        //Group Chat File Transfer
        public static final String UCC_FILE_IN_GROUP_CHAT_SEND_REQ = "com.valsaro.uccapp.android.ActionFileInGroupChatSendReq";
        public static final String UCC_FILE_IN_GROUP_CHAT_SEND_CNF = "com.valsaro.uccapp.android.ActionFileInGroupChatSendCnf";


        // send imdn receipt
        public static final String UCC_FT_SEND_READ_STATUS_REQ = "com.valsaro.uccapp.android.ActionFTSendReadStatusReq";
        public static final String UCC_FT_SEND_READ_STATUS_CNF = "com.valsaro.uccapp.android.ActionFTSendReadStatusCnf";

        public static final String UCC_FT_SEND_CNF = "com.valsaro.uccapp.android.ActionFTSendCnf";

        public static final String EXTRA_FAX_TRANSID = "extra_fax_transid";
        public static final String EXTRA_FAX_TUID = "extra_fax_tuid";
        public static final String EXTRA_FAX_LINEID = "extra_fax_lineid";
        public static final String EXTRA_FAX_FROM_URI = "extra_fax_from_uri";
        public static final String EXTRA_FAX_TO_URI = "extra_fax_to_uri";
        public static final String EXTRA_FAX_MSG_ID = "extra_fax_msgid";
        public static final String EXTRA_FAX_REMOTE_URI = "extra_fax_remote_uri";

    }

}

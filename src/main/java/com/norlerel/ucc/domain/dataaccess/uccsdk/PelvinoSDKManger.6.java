package com.norlerel.ucc.domain.dataaccess.uccsdk;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.pelvino.webrtcsdk.FILEINFO;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingHandler;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;
import java.util.List;
import java.util.UUID;

// This file shows one section of the PelvinoSDKManger class. This section holds the handlers
// that take a request from a Bundle, pass it to the Pelvino WebRTC SDK for chat, file transfer,
// location, read status and NMS calls, and post the result back to the messaging queue.
public class PelvinoSDKManger implements INetworkCallback {

    public enum SDKRegState {
        REG_STATE_INITIAL,
        REG_STATE_INPROGRESS,
        REG_STATE_REGISTERED,
        REG_STATE_NEEDREREGISTER,
        REG_STATE_FINALIZED,
    };

    private final Context mContext;

    /**
     * Current status of UCC SDK registration
     */
    private SDKRegState mSDKRegState;

    /**
     * Each handler in this section reads its extras, calls the SDK once, and then posts a
     * confirmation whatever the outcome. The confirmation carries only OK versus not OK; the
     * actual error code is only logged.
     */
    void uccSetupEmergencyChat(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.UCC_EMERGENCY_MSG_SETUP_CHAT_REQ");
        String sessionid = extras.getString("extra_msg_session_id");
        String pidflo = extras.getString("extra_emergency_msg_pidflo");
        String originatorName = extras
                .getString("extra_msg_originator_name");
        FileLogUtils.i("PelvinoSDKManger",
                "uccSetupEmergencyChat => sessionId : " + sessionid + " pidflo : " + pidflo
                        + " originatorName : " + originatorName);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSetupEmergencyChat(sessionid,
                pidflo, originatorName);
        boolean isSuccess = false;
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            FileLogUtils.i("PelvinoSDKManger", "uccSetupEmergencyChat => Success!");
            isSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSetupEmergencyChat => Failure! error code: " + result);
            isSuccess = false;
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent
                .getMsgSetupChatCnfIntent(sessionid, isSuccess));
    }

    void uccStartGroupChat(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_START_GROUP_CHAT_REQ");
        List<String> participantsList = extras
                .getStringArrayList("extra_msg_participant");
        String linefromPAF = extras
                .getString("extra_lineinfo_paf_header");
        String tmpSessionId = extras
                .getString("extra_session_id");
        // extra_session_id must be present, because new StringBuffer(null) throws
        // NullPointerException. This id is only echoed back in the confirmation, while the SDK
        // receives the freshly generated groupChatId.
        StringBuffer sessionid = new StringBuffer(tmpSessionId);
        String cwlLineName = Utils.getCWLLineName(mContext, linefromPAF);
        FileLogUtils.i("PelvinoSDKManger", "uccStartGroupChat() : sessionid : " + sessionid
                + " participantsList size: " + participantsList.size() + " cwlName " + cwlLineName);
        FileLogUtils.i("PelvinoSDKManger",
                "uccStartGroupChat() : participantsList : " + participantsList.toString());

        // Generate a random group-id/groupChatId from UUIDs.
        StringBuilder str = new StringBuilder(UUID.randomUUID().toString());
        str.append(":");
        str.append(UUID.randomUUID().toString());
        // The id is two random UUIDs joined by a colon, 36 + 1 + 36 = 73 characters. A new id is
        // made on every call, so repeating the same request sends a different group id.
        StringBuffer groupChatId = new StringBuffer(str.toString());
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccStartGroupChat(groupChatId,
                participantsList, linefromPAF, cwlLineName);
        boolean isSuccess = false;
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            FileLogUtils.i("PelvinoSDKManger", "uccStartGroupChat => Success!");
            isSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccStartGroupChat => Failure! error code: " + result);
            isSuccess = false;
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent
                .getMsgStartGroupChatCnfIntent(sessionid.toString(), isSuccess));
    }

    /**
     * Participants arrive here as one string, unlike the list in uccStartGroupChat, and are passed
     * to the SDK unchanged.
     */
    void uccStartOpenGroupChat(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_START_OPEN_GROUP_CHAT_REQ");
        String sessionid = extras.getString("extra_session_id");
        String participants = extras
                .getString("extra_participants");
        String subject = extras.getString("extra_subject");
        String linefromPAF = extras
                .getString("extra_lineinfo_paf_header");
        FileLogUtils.i("PelvinoSDKManger", "uccStartOpenGroupChat => sessionId : " + sessionid
                + " participants : " + participants + " subject : " + subject + " lineinfo : "
                + linefromPAF);
        // The last SDK argument is always null from this handler.
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccStartOpenGroupChat(sessionid,
                participants, subject, linefromPAF, null);
        boolean isSuccess = false;
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            FileLogUtils.i("PelvinoSDKManger", "uccStartOpenGroupChat => Success!");
            isSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccStartOpenGroupChat => Failure! error code: " + result);
            isSuccess = false;
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent
                .getMsgStartOpenGroupChatCnfIntent(sessionid, isSuccess));
    }

    /**
     * Despite the name, this returns the registration state enum rather than a boolean.
     */
    public SDKRegState isUCCSdkRegistered() {
        return mSDKRegState;
    }

    /**
     * For tests only, to force a registration state without going through the SDK.
     */
    @VisibleForTesting
    public void setUCCSdkRegistered(final SDKRegState status) {
        mSDKRegState = status;
    }

    void uccSendChat(Bundle extras) {

        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SEND_CHAT_REQ");
        boolean isSuccess = false;
        String sessionId = extras.getString("extra_msg_session_id");
        String messageId = extras.getString("extra_msg_message_id");
        // The body must be present. A null message throws NullPointerException at the first
        // replaceAll below, and then no confirmation is posted.
        String message = extras.getString("extra_msg_message_body");
        String lineInfo = extras
                .getString("extra_lineinfo_paf_header");
        boolean isGroup = extras.getBoolean("extra_im_is_group_msg",
                false);
        String receiverAddress = extras
                .getString("extra_receiver_addr");

        // Escape backslash, line-break, tab & quote characters
        // before passing the chat message to SDK
        message = message.replaceAll("\\\\", "\\\\\\\\");
        // Order matters here. Backslashes were already doubled above, so the backslashes added for
        // line breaks, tabs and quotes are not doubled again. Any run of CR and LF becomes a
        // single two-character \n, so blank lines collapse: "a\r\n\r\nb" is sent as "a\nb" with a
        // literal backslash.
        message = message.replaceAll("(\\r|\\n|\\r\\n)+", "\\\\n");
        // Runs of tabs collapse the same way, so three tabs in a row are sent as one escaped \t.
        message = message.replaceAll("(\\t)+", "\\\\t");
        // Quotes are escaped last with a plain replace rather than a regex, so a"b is sent as
        // a\"b.
        message = message.replace("\"", "\\\"");

        FileLogUtils.i("PelvinoSDKManger", "uccSendChat => sessionid: " + sessionId + " messageid: "
                + messageId + " message: " + message + " lineinfo: " + lineInfo + " isGroup: "
                + isGroup + " receiverAddress: " + receiverAddress);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSendChat(sessionId, messageId, message,
                lineInfo, isGroup, receiverAddress);
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            FileLogUtils.i("PelvinoSDKManger", "uccSendChat => Success!");
            isSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSendChat => Failure! error code: " + result);
            isSuccess = false;
        }

        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.IMIntent.getMsgSendChatCnfIntent(sessionId,
                        messageId, isSuccess));

    }

    /**
     * The PAF line info fills the sender slot, as the log label shows; receiverAddress is the
     * other party.
     */
    void uccSendChatReadStatus(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SEND_READ_STATUS_REQ");
        boolean isSuccess = false;
        String sessionId = extras.getString("extra_msg_session_id");
        String imdnMessageId = extras.getString("extra_msg_message_id");
        String linefromPAF = extras
                .getString("extra_lineinfo_paf_header");
        String receiverAddress = extras
                .getString("extra_receiver_addr");
        FileLogUtils.i("PelvinoSDKManger", "uccSendChatReadStatus: -> sessionid: " + sessionId
                + "IMDN messageid: " + imdnMessageId + "SenderAddr: " + linefromPAF
                + " recvAddr: " + receiverAddress);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSendChatReadStatus(sessionId,
                imdnMessageId, linefromPAF, receiverAddress);
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            FileLogUtils.i("PelvinoSDKManger", "uccSendChatReadStatus => Success !");
            isSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSendChatReadStatus => Failure ! error code:" + result);
            isSuccess = false;
        }

        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.IMIntent.getMsgSendChatReadStatusCnfIntent(
                        sessionId, imdnMessageId,
                        isSuccess));

    }

    void uccSendFT(Bundle extras) {

        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_FT_SEND_REQ");

        boolean isSuccess = false;
        String ftSessionId = extras.getString("extra_ft_session_id");
        String remoteUri = extras.getString("extra_remote_uri");
        String imdnMessageId = extras.getString("extra_ft_unique_id");
        String fileName = extras.getString("extra_ft_filename");
        String fileUrl = extras.getString("extra_ft_file_url");
        String fileUntil = extras.getString("extra_ft_file_until");
        String fileSize = extras.getString("extra_ft_request_file_size");
        String fileType = extras.getString("extra_ft_request_file_type");

        String tnUrl = extras.getString("extra_ft_thumbnail_url");
        String tnUntil = extras.getString("extra_ft_thumbnail_UNTIL");
        String tnName = extras.getString("extra_ft_thumbnail_name");
        String tnSize = extras.getString("extra_ft_thumbnail_size");
        String tnType = extras.getString("extra_ft_thumbnail_type");

        // Here the line comes from extra_user_did, not from extra_lineinfo_paf_header as in the
        // other handlers, so callers of this request must set that key.
        String linefromPAF = extras.getString("extra_user_did");
        String cwlLineName = Utils.getCWLLineName(mContext, linefromPAF);
        boolean isGroup = extras.getBoolean("extra_ft_is_in_session",
                false);

        // The main file info is always built and passed on. Any missing extra simply leaves that
        // field null.
        FILEINFO thumbnail = null;
        FILEINFO file = new FILEINFO();
        file.Url = fileUrl;
        file.Validity = fileUntil;
        file.Name = fileName;
        file.Type = fileType;
        file.Size = fileSize;

        // A thumbnail is sent only when its URL is non-empty. With a null or empty URL the SDK
        // gets a null thumbnail, and the other thumbnail extras are ignored even if they are set.
        if (TextUtils.isEmpty(tnUrl)) {
            thumbnail = null;
        } else {
            thumbnail = new FILEINFO();
            thumbnail.Url = tnUrl;
            thumbnail.Validity = tnUntil;
            thumbnail.Name = tnName;
            thumbnail.Type = tnType;
            thumbnail.Size = tnSize;
        }

        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSendFT(ftSessionId, remoteUri, file,
                thumbnail, linefromPAF, imdnMessageId, cwlLineName, isGroup);
        // The failure branch does not assign isSuccess, which keeps its initial false.
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            isSuccess = true;
            FileLogUtils.i("PelvinoSDKManger", "uccSendFT => Success ! : sessionId: " + ftSessionId);
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSendFT => Failure! error code: " + result);
        }

        // The confirmation carries both the FT session id and the IMDN id, so the receiver can
        // match it to the request it sent.
        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.FTIntent.getFTSendCnfIntent(ftSessionId, imdnMessageId,
                        isSuccess));

    }

    /**
     * There is no remote URI in this request; the group transfer is addressed by its session id
     * and resourceUrl.
     */
    void uccSendFileInGroupChat(Bundle extras) {
        FileLogUtils
                .i("PelvinoSDKManger",
                        "UCCSDKManagerImplBroadcastReceiver.UCC_FILE_IN_GROUP_CHAT_SEND_REQ");

        boolean isSuccess = false;
        String ftSessionId = extras.getString("extra_ft_session_id");
        String imdnMessageId = extras.getString("extra_ft_unique_id");

        String fileName = extras.getString("extra_ft_filename");
        String fileUrl = extras.getString("extra_ft_file_url");
        String fileUntil = extras.getString("extra_ft_file_until");
        String fileSize = extras.getString("extra_ft_request_file_size");
        String fileType = extras.getString("extra_ft_request_file_type");

        String tnUrl = extras.getString("extra_ft_thumbnail_url");
        String tnUntil = extras.getString("extra_ft_thumbnail_UNTIL");
        String tnName = extras.getString("extra_ft_thumbnail_name");
        String tnSize = extras.getString("extra_ft_thumbnail_size");
        String tnType = extras.getString("extra_ft_thumbnail_type");

        String linefromPAF = extras
                .getString("extra_lineinfo_paf_header");
        String resourceUrl = extras
                .getString("extra_msg_resource_url");
        String cwlLineName = Utils.getCWLLineName(mContext, linefromPAF);

        FileLogUtils.i("PelvinoSDKManger", "uccSendFileInGroupChat => sessionId: " + ftSessionId
                + " IMDN Id : " + imdnMessageId + " filename: " + fileName + " fileUrl: "
                + fileUrl + " fileSize:" + fileSize + " fileType:" + fileType
                + " thumbfilename: " + tnName + " thumbfileUrl: " + tnUrl + " thumbfileSize:"
                + tnSize + " thumbfileType:" + tnType + " lineInfo:" + linefromPAF
                + " resourceUrl:" + resourceUrl);

        // The thumbnail follows the same rule as in uccSendFT: it is null unless its URL is
        // non-empty.
        FILEINFO thumbnail = null;
        FILEINFO file = new FILEINFO();
        file.Url = fileUrl;
        file.Validity = fileUntil;
        file.Name = fileName;
        file.Type = fileType;
        file.Size = fileSize;

        if (TextUtils.isEmpty(tnUrl)) {
            thumbnail = null;
        } else {
            thumbnail = new FILEINFO();
            thumbnail.Url = tnUrl;
            thumbnail.Validity = tnUntil;
            thumbnail.Name = tnName;
            thumbnail.Type = tnType;
            thumbnail.Size = tnSize;
        }

        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSendFileInGroupChat(ftSessionId, file,
                thumbnail, imdnMessageId, linefromPAF, resourceUrl, cwlLineName);
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            isSuccess = true;
            FileLogUtils.i("PelvinoSDKManger", "uccSendFileInGroupChat => Success ! : sessionId: " + ftSessionId);
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSendFileInGroupChat => Failure! error code: " + result);
            isSuccess = false;
        }

        UCCSDKMessagingHandler
                .getInstance()
                .postQueue(
                        UCCIMServiceIntent.FTIntent.getFileInGroupChatSendCnfIntent(ftSessionId,
                                imdnMessageId, isSuccess));
    }

    /**
     * The IMDN id and resourceUrl are passed to the SDK together with the session id, and the
     * confirmation echoes the IMDN id back.
     */
    void uccSendFTReadStatus(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.UCC_FT_SEND_READ_STATUS_REQ");

        boolean isSuccess = false;
        String ftSessionId = extras.getString("extra_ft_session_id");
        String imdnMessageId = extras.getString("extra_ft_unique_id");
        String resourceUrl = extras
                .getString("extra_msg_resource_url");
        String linefromPAF = extras
                .getString("extra_lineinfo_paf_header");
        String receiverAddress = extras
                .getString("extra_receiver_addr");

        FileLogUtils.i("PelvinoSDKManger", "uccSendFTReadStatus => sessionId: " + ftSessionId
                + " imdnmessageid: " + imdnMessageId + " senderAddr: " + linefromPAF
                + " recvAddr: " + receiverAddress);
        FileLogUtils.i("PelvinoSDKManger", "uccSendFTReadStatus => resourceurl: " + resourceUrl);

        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSendFTReadStatus(ftSessionId,
                imdnMessageId, resourceUrl, linefromPAF, receiverAddress);
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            isSuccess = true;
            FileLogUtils.i("PelvinoSDKManger", "uccSendFTReadStatus => Success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSendFTReadStatus => Failure! error code: " + result);
            isSuccess = false;
        }

        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.FTIntent.getFTSendReadStatusCnfIntent(ftSessionId,
                        imdnMessageId,
                        isSuccess));

    }

    /**
     * Unlike the other handlers, this one posts its confirmation to UCCAppHandler rather than the
     * messaging queue. The confirmation is keyed only by the unique request key, so that extra is
     * what ties the reply to the request.
     */
    void uccNmsRequest(Bundle data) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_DOCUMENT_SHARE_REQ");
        // This variable has no initializer; both branches below assign it, which satisfies
        // definite assignment.
        boolean isSuccess;
        String mStoreURL = data.getString("extra_mstore_url");
        data.getString("extra_host_addr");
        String uniqueRequestIdentificationKey =
                data.getString("extra_unique_request_identification_key");
        String httpCommand = data.getString("extra_http_command");
        String httpAction = data.getString("extra_http_action");
        String httpRequest = data.getString("extra_http_body");
        String contentType = data.getString("extra_http_body_content_type");

        FileLogUtils.i("PelvinoSDKManger", "uccNmsRequest(): URL: " + mStoreURL + ", key: " + uniqueRequestIdentificationKey +
                ", command: " + httpCommand + ", action: " + httpAction + ", body: " + httpRequest + ", contentType:" + contentType);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccNmsRequest(mStoreURL,
                uniqueRequestIdentificationKey, httpCommand, httpAction, httpRequest, contentType);

        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            FileLogUtils.i("PelvinoSDKManger", "uccNmsRequest(): send SUCCESS!");
            isSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccNmsRequest(): send FAILURE! Error code :" + result);
            isSuccess = false;
        }

        /* Send Callback here */
        UCCAppHandler.getInstance().postQueue(
                UCCAppServiceIntents.Interface.getDocumentShareCnfIntent(uniqueRequestIdentificationKey,
                        isSuccess, Priority.DEFAULT, false));
    }

    /**
     * Latitude and longitude stay strings and are passed on without parsing or any range check.
     */
    void uccSendLocation(Bundle extras) {

        FileLogUtils.i("PelvinoSDKManger",
                "UCCSDKManagerImplBroadcastReceiver.MSG_SEND_IM_LOCATION_CONTENT_REQ");
        boolean isSuccess = false;
        String sessionId = extras.getString("extra_msg_session_id");
        String latitude = extras.getString("extra_im_latitude");
        String longitude = extras.getString("extra_im_longitude");
        String messageId = extras.getString("extra_msg_message_id");
        String label = extras.getString("extra_im_label");
        String lineInfo = extras
                .getString("extra_lineinfo_paf_header");

        boolean isGroup = extras.getBoolean("extra_im_is_group_msg",
                false);
        String receiverAddress = extras
                .getString("extra_receiver_addr");

        FileLogUtils.i("PelvinoSDKManger",
                "uccSendLocation() : sessionid:" + sessionId + " latitude: " + latitude
                        + " longitude:" + longitude + " messageId:" + messageId + " label:"
                        + label + " lineinfo:" + lineInfo + " isGroup:" + isGroup
                        + " recvAddress:" + receiverAddress);

        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSendLocation(sessionId, latitude,
                longitude, messageId, label, lineInfo, isGroup, receiverAddress);
        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            FileLogUtils.i("PelvinoSDKManger", "uccSendLocation => Success!");
            isSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSendLocation => Failure! error code: " + result);
            isSuccess = false;
        }

        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.IMIntent.getGeolocationCnfIntent(sessionId, messageId,
                        isSuccess));

    }

    /**
     * The resourceUrl is echoed back in the confirmation next to the session id.
     */
    void uccGetChatSessionInfo(Bundle extras) {
        FileLogUtils
                .i("PelvinoSDKManger",
                        "UCCSDKManagerImplBroadcastReceiver.MSG_GET_CHAT_SESSION_INFO_REQ");
        String sessionId = extras.getString("extra_session_id");
        String resourceUrl = extras
                .getString("extra_msg_resource_url");

        FileLogUtils
                .i("PelvinoSDKManger",
                        "MSG_GET_CHAT_SESSION_INFO_REQ : sessionId: " + sessionId + ": resourceurl:"
                                + resourceUrl);

        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccGetChatSessionInfo(sessionId,
                resourceUrl);
        boolean isSuccess = false;

        if (WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK == result) {
            FileLogUtils.i("PelvinoSDKManger", "uccGetChatSessionInfo => Success!");
            isSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccGetChatSessionInfo => Failure! error code: " + result);
            isSuccess = false;
        }

        UCCSDKMessagingHandler.getInstance().postQueue(
                UCCIMServiceIntent.IMIntent.getGetChatSessionInfoCnfIntent(sessionId,
                        resourceUrl,
                        isSuccess));
    }
}

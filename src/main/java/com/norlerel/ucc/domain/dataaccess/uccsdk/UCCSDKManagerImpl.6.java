package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.app.Service;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.FILEINFO;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.ucc.domain.dataaccess.UCCSDKAdapter;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingHandler;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import java.util.List;

/**
 * Service that hands each request to the shared WebRTC.uccInstance() and always reports the
 * outcome back. Call results go out as local broadcasts, and chat and file-transfer results are
 * queued on UCCSDKMessagingHandler. A result counts as success only for WEBRTC_STATUS_OK; every
 * other status code is reported as failure.
 */
public class UCCSDKManagerImpl extends Service implements UCCSDKAdapter, WebRTCListener, WebRTCVideoListener, UCCMeetingRequest.UCCMeetingVideoInterface {

    private void uccSwitchDeviceReq(String strCallId, String strNewDevice) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSwitchDeviceReq() ");

        boolean isSuccess = false;
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccSwitchDevice(strCallId, strNewDevice);

        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSwitchDeviceReq(): send SUCCESS!");
            isSuccess = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSwitchDeviceReq(): send FAILURE! Error code :" + errorCode);
        }
        // The confirmation is sent on failure as well, so the listener waiting on this call id
        // always gets an answer. It is a local broadcast, so only receivers inside this process
        // see it.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(UCCServiceIntent
                        .Calls
                        .getCallSwitchDeviceCnfIntent(strCallId, isSuccess));
    }

    private void uccSetupEmergencyCall(final String strNum, final String strCallId, final boolean isAudioVideoCall, String lineinfo, boolean secondCall, String pidflo, String originatorUri) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccEmergencyCallStart() " + "mRemotePartyUri=" + strNum + ", strCallId=" + strCallId + ", isVideo=" + isAudioVideoCall + ", lineinfo=" + lineinfo + ", secondCall=" + secondCall + ", pidflo=" + pidflo + ", originatorName=" + originatorUri);
        boolean isSuccess = false;
        // Only the call id and pidflo reach the SDK. The number, video flag, lineinfo and
        // secondCall are used only to build the confirmation below.
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccEmergencyCallStart(strCallId, pidflo);
        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccEmergencyCallStart => Success!");
            isSuccess = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccEmergencyCallStart => Failure! error code: " + errorCode);
        }

        // Same confirmation intent as a normal call start, with the outcome of the emergency start
        // filled into the success flag.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent
                .Calls
                .getCallStartIntentCnf(strNum, null, isAudioVideoCall,
                        isSuccess, strCallId, lineinfo, secondCall, true,false));
    }

    /**
     * No confirmation is sent for DTMF; the result is only logged. Each call sends exactly one
     * tone character as a one-character string.
     */
    private void uccCallDtmfReq(String sessionId, char dtmfChar) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallDtmfReq : sessionId : " + sessionId + " dtmfChar: " + dtmfChar);
        WEBRTC_STATUS_CODE errorCodes = WebRTC.uccInstance().uccCallDTMFs(sessionId, String.valueOf(dtmfChar));
        if (errorCodes == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallDtmfReq => Success!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallDtmfReq => failed!");
        }
    }

    private void uccExtendToOGC(String sessionid) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccExtendToOGC : sessionId : " + sessionid);

        boolean bRetVal = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccExtendToOGC(sessionid);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccExtendToOGC => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccExtendToOGC => Failure! error code: " + retval);
        }
        // Queued on the messaging handler, not broadcast, like every chat and file-transfer result
        // in this class. The confirmation is keyed only by session id.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgExtendToOGCCnfIntent(sessionid, bRetVal));
    }

    private void uccRejoinGC(String sessionid, String lineinfo, String participants, boolean bVideo, boolean isClosedGC, String cwlName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccRejoinGroupChat : sessionId : " + sessionid + " lineInfo:" + lineinfo + " status: " + bVideo + " isClosedGC: " + isClosedGC + " cwlName: " + cwlName);
        FileLogUtils.i("UCCSDKManagerImpl", "uccRejoinGroupChat : participants : " + participants);

        boolean bRetVal = false;
        // The SDK takes cwlName before isClosedGC, the reverse of this method's parameter order;
        // keep them matched when editing.
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccRejoinGroupChat(sessionid, lineinfo, participants, bVideo, cwlName, isClosedGC);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccRejoinGroupChat => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccRejoinGroupChat => Failure! error code: " + retval);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCCnfIntent(sessionid, bRetVal));
    }

    private void uccGetCapabilities(List<String> contacts) {
        // contacts must not be null, because size() is read here before the SDK is called.
        FileLogUtils.i("UCCSDKManagerImpl", "uccGetCapabilities : contacts.size() : " + contacts.size() + " contacts: " + contacts);

        boolean bRetVal = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccGetCapabilities(contacts);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetCapabilities => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetCapabilities => Failure! error code: " + retval);
        }
        // The whole contact list is echoed in the confirmation, so the receiver can tell which
        // request finished.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesCnfIntent(contacts, bRetVal));
    }

    private void uccAddParticipantsToChat(String sessionId, String participants) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccAddParticipantsToChat : sessionId : " + sessionId + " partcipants : " + participants);

        boolean bRetVal = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccAddParticipantsToChat(sessionId, participants);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccAddParticipantsToChat => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccAddParticipantsToChat => Failure! error code: " + retval);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgAddParticipantsToChatCnfIntent(sessionId, participants, bRetVal));
    }

    private void uccLeaveFromChatSession(String sessionId, String participants) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccLeaveFromChatSession : sessionId : " + sessionId + " participantUri: " + participants);

        boolean bRetVal = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccLeaveFromChatSession(sessionId, participants);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccLeaveFromChatSession => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccLeaveFromChatSession => Failure! error code: " + retval);
        }
        // Only the session id and result are reported; the participant value is not echoed.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgLeaveFromChatChatSessionCnfIntent(sessionId, bRetVal));
    }

    /**
     * sessionId is a StringBuffer handed to the SDK by reference. The log above shows its contents
     * before the call, while the confirmation reads it after the call.
     */
    private void uccSetupChat(String contact, StringBuffer sessionId, String lineInfo, String cwlFileName) {

        boolean isSuccess = false;

        FileLogUtils.i("UCCSDKManagerImpl", "uccSetupChat => uri:" + contact + " sessionid:" + sessionId + " lineinfo:" + lineInfo + " cwlName: " + cwlFileName);

        // Unlike the other chat methods, lineInfo goes through Utils.getParseRemoteUri before
        // reaching the SDK.
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccSetupChat(contact, sessionId, Utils.getParseRemoteUri(lineInfo), cwlFileName);

        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetupChat => Success!");
            isSuccess = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetupChat => Failure! error code: " + errorCode);
        }
        // toString() is taken after the SDK call returns, so the confirmation carries whatever the
        // buffer holds at that point.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgSetupChatCnfIntent(sessionId.toString(), isSuccess));
    }

    private void uccSetupEmergencyChat(String sessionId, String pidflo, String originatorName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSetupEmergencyChat => sessionId : " + sessionId + " pidflo : " + pidflo + " originatorName : " + originatorName);
        boolean bRetVal = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccSetupEmergencyChat(sessionId, pidflo, originatorName);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetupEmergencyChat => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetupEmergencyChat => Failure! error code: " + retval);
        }
        // Uses the same setup-chat confirmation as uccSetupChat, so receivers cannot tell an
        // emergency chat from a plain chat by intent type.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgSetupChatCnfIntent(sessionId, bRetVal));
    }

    private void uccStartGroupChat(StringBuffer sessionId, List<String> participantsList, String lineinfo, String cwlName) {
        // participantsList must not be null, because size() is read here before the SDK is called.
        FileLogUtils.i("UCCSDKManagerImpl", "uccStartGroupChat() : sessionid : " + sessionId + " participantsList size: " + participantsList.size());
        FileLogUtils.i("UCCSDKManagerImpl", "uccStartGroupChat() : participantsList : " + participantsList.toString() + " cwlName: " + cwlName);

        boolean bRetval = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccStartGroupChat(sessionId, participantsList, lineinfo, cwlName);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccStartGroupChat => Success!");
            bRetval = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccStartGroupChat => Failure! error code: " + retval);
        }
        // As in uccSetupChat, the buffer is read after the SDK call.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgStartGroupChatCnfIntent(sessionId.toString(), bRetval));
    }

    private void uccStartOpenGroupChat(String sessionId, String listOfParticipants, String subject, String lineinfo, String cwlName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccStartOpenGroupChat => sessionId : " + sessionId + " participants : " + listOfParticipants + " subject : " + subject + " lineinfo : " + lineinfo + " cwlName: " + cwlName);
        boolean bRetVal = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccStartOpenGroupChat(sessionId, listOfParticipants, subject, lineinfo, cwlName);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccStartOpenGroupChat => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccStartOpenGroupChat => Failure! error code: " + retval);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgStartOpenGroupChatCnfIntent(sessionId, bRetVal));
    }

    private void uccSendChat(String sessionId, String messageId, String message, String lineinfo, boolean isGroup, String receiverUri) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSendChat => sessionid: " + sessionId + " messageid: " + messageId + " message: " + message + " lineinfo: " + lineinfo + " isGroup: " + isGroup + " receiverAddress: " + receiverUri);

        boolean bRetVal = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccSendChat(sessionId, messageId, message, lineinfo, isGroup, receiverUri);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendChat => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendChat => Failure! error code: " + retval);
        }
        // Keyed by both session id and message id, so a sender with several messages in flight can
        // match each result to its message.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgSendChatCnfIntent(sessionId, messageId, bRetVal));
    }

    private void uccSendChatReadStatus(String sessionId, String messageId, String senderAddress, String receiverAddress) {
        boolean bRetVal = false;
        FileLogUtils.i("UCCSDKManagerImpl", "uccSendChatReadStatus: -> sessionid: " + sessionId + "IMDN messageid: " + messageId + "SenderAddr: " + senderAddress + " recvAddr: " + receiverAddress);

        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccSendChatReadStatus(sessionId, messageId, senderAddress, receiverAddress);

        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendChatReadStatus => Success !");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendChatReadStatus => Failure ! error code:" + retval);
        }
        // The confirmation carries the session id and message id but not the addresses.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgSendChatReadStatusCnfIntent(sessionId, messageId, bRetVal));
    }

    /**
     * End Chat Session
     */
    private void uccEndChat(String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccEndChat => sessionid: " + sessionId);

        boolean bRetVal = false;

        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccEndChat(sessionId);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccEndChat => Success!");
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccEndChat => Failure! error code: " + retval);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgEndChatCnfIntent(sessionId, bRetVal));
    }

    /**
     * Send File to remote
     */
    private void uccSendFT(String sessionId, String remotePartyUri, String fileId, String fileName, String fileUrl, String fileSize, String fileType,
                           String thumbFileName, String thumbFileUrl, String thumbFileSize, String thumbFileType, String lineInfo, boolean isInSession, String cwlFileName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSendFT => sessionId: " + sessionId + " remoteURI:" + remotePartyUri + " ftid: " + fileId + " filename: " + fileName + " fileUrl: " + fileUrl + " fileSize:" + fileSize + " fileType:" + fileType
        + " thumbfilename: " + thumbFileName + " thumbfileUrl: " + thumbFileUrl + " thumbfileSize:" + thumbFileSize + " thumbfileType:" + thumbFileType + " lineinfo:" + lineInfo + " isInSession: " + isInSession + " cwlName: "  + cwlFileName);

        boolean bRetVal = false;
        // The main file info is always built and sent, even when its fields are null.
        FILEINFO fileInfo = new FILEINFO();
        fileInfo.Url = fileUrl;
        fileInfo.Name = fileName;
        fileInfo.Type = fileType;
        fileInfo.Size = fileSize;
        FILEINFO thumbNailFileInfo = new FILEINFO();
        // TextUtils.isEmpty treats null and "" alike, so the thumbnail is sent only when it has a
        // URL. The name, size and type are then ignored if the URL is missing.
        if(!TextUtils.isEmpty(thumbFileUrl)) {
            thumbNailFileInfo.Url = thumbFileUrl;
            thumbNailFileInfo.Name = thumbFileName;
            thumbNailFileInfo.Type = thumbFileType;
            thumbNailFileInfo.Size = thumbFileSize;
        } else {
            thumbNailFileInfo = null;
        }
        // Argument order differs from this method's: file id comes after lineInfo, and isInSession
        // is last.
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccSendFT(sessionId, remotePartyUri, fileInfo, thumbNailFileInfo, lineInfo, fileId, cwlFileName, isInSession);

        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendFT => Success ! : sessionId: " + sessionId);
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendFT => Failure! error code: " + retval);
        }
        // The file id lets the sender match this confirmation to the right transfer within the
        // session.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.FTIntent.getFTSendCnfIntent(sessionId, fileId, bRetVal));
    }

    private void uccSendFileInGroupChat(String sessionId, String imdnMessageId, String fileName, String fileUrl, String fileSize, String fileType,
                                        String thumbFileName, String thumbFileUrl, String thumbFileSize, String thumbFileType, String lineInfo, String resourceUrl, String cwlFileName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSendFileInGroupChat => sessionId: " + sessionId + " IMDN Id : " + imdnMessageId + " filename: " + fileName + " fileUrl: " + fileUrl + " fileSize:" + fileSize +
                " fileType:" + fileType + " thumbfilename: " + thumbFileName + " thumbfileUrl: " + thumbFileUrl + " thumbfileSize:" + thumbFileSize + " thumbfileType:" + thumbFileType + " lineInfo:" + lineInfo + " resourceUrl:" + resourceUrl + " cwlName: " + cwlFileName);

        boolean bRetVal = false;
        FILEINFO fileInfo = new FILEINFO();
        fileInfo.Url = fileUrl;
        fileInfo.Name = fileName;
        fileInfo.Type = fileType;
        fileInfo.Size = fileSize;
        FILEINFO thumbNailFileInfo = new FILEINFO();
        // The same thumbnail rule as uccSendFT applies: no URL means no thumbnail object.
        if(!TextUtils.isEmpty(thumbFileUrl)) {
            thumbNailFileInfo.Url = thumbFileUrl;
            thumbNailFileInfo.Name = thumbFileName;
            thumbNailFileInfo.Type = thumbFileType;
            thumbNailFileInfo.Size = thumbFileSize;
        } else {
            thumbNailFileInfo = null;
        }

        // The IMDN id comes after the thumbnail in the SDK call, and it is also the key in the
        // confirmation below.
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccSendFileInGroupChat(sessionId, fileInfo, thumbNailFileInfo, imdnMessageId, lineInfo, resourceUrl, cwlFileName);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendFileInGroupChat => Success ! : sessionId: " + sessionId);
            bRetVal = true;
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendFileInGroupChat => Failure! error code: " + retval);
        }

        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.FTIntent.getFileInGroupChatSendCnfIntent(sessionId, imdnMessageId, bRetVal));
    }

    private void uccSendFTReadStatus(String sessionId, String imdnMessageId, String resourceUrl, String senderAddress, String receiverAddress) {

        boolean bRetVal = false;

        FileLogUtils.i("UCCSDKManagerImpl", "uccSendFTReadStatus => sessionId: " + sessionId + " imdnmessageid: " + imdnMessageId + " senderAddr: " + senderAddress + " recvAddr: " + receiverAddress);
        FileLogUtils.i("UCCSDKManagerImpl", "uccSendFTReadStatus => resourceurl: " + resourceUrl);

        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccSendFTReadStatus(sessionId, imdnMessageId, resourceUrl, senderAddress, receiverAddress);

        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            bRetVal = true;
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendFTReadStatus => Success!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSendFTReadStatus => Failure! error code: " + retval);
        }
        // Keyed by session id and IMDN id; the resource URL and addresses are not echoed.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.FTIntent.getFTSendReadStatusCnfIntent(sessionId, imdnMessageId, bRetVal));
    }

    private void uccChatAdmin(String sessionId, String uri, String action) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccChatAdmin => sessionId: " + sessionId + " uri: " + uri + " action: " + action);

        boolean bRetVal = false;
        WEBRTC_STATUS_CODE retval = WebRTC.uccInstance().uccChatAdmin(sessionId, uri, action);
        if (retval == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            bRetVal = true;
            FileLogUtils.i("UCCSDKManagerImpl", "uccChatAdmin => Success!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccChatAdmin => Failure! error code: " + retval);
        }
        // The confirmation carries only the session id and the result, so the uri and action are
        // not reported back.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getSendOgcModifyAdminCnf(sessionId, bRetVal));
    }
}

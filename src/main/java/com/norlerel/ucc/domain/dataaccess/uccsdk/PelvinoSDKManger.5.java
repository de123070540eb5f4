package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingHandler;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import java.util.List;
import java.util.UUID;

/**
 * Bridges the UCC request broadcasts to WebRTC.uccInstance(). Every request except DTMF answers
 * with a confirmation carrying a success flag. Call confirmations go out through
 * LocalBroadcastManager, and messaging confirmations are posted to the UCCSDKMessagingHandler
 * queue instead.
 */
public class PelvinoSDKManger implements INetworkCallback {


    private final Context mContext;
    /**
     * Used as the P2P video listener for incoming video calls accepted in
     * startUccCallAcceptRequest.
     */
    WebRtcCallBackImpl mWebRtcCallbackImpl;

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_CALL_MUTE_REQ
    void startUccMute(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_MUTE_REQ");
        String mCallSessionId = extras.getString("extra_call_session_id");

        uccCallMute(mCallSessionId);
    }


    /**
     * Shared by the mute request path. The confirmation is broadcast on both success and failure,
     * so the requester always gets a reply for this session id.
     */
    void uccCallMute(String mCallSessionId) {

        FileLogUtils.i("PelvinoSDKManger", "uccCallMute() mCallSessionId:" + mCallSessionId);

        // Mute the call in the SDK
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccCallMute(mCallSessionId);

        boolean bSuccess = false;

        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccCallMute(): send SUCCESS!");
            bSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccCallMute(): send FAILURE! Error code :" + errorCode);
        }

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallMuteCnfIntent(mCallSessionId, bSuccess));


    }


    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_CALL_UNMUTE_REQ
    void startUccUnMute(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_UNMUTE_REQ");
        String mCallSessionId = extras.getString("extra_call_session_id");
        FileLogUtils.i("PelvinoSDKManger", "uccCallUnmute() mCallSessionId:" + mCallSessionId);

        // Unmute the call in the SDK
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccCallUnmute(mCallSessionId);

        boolean bSuccess = false;

        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccCallUnmute(): send SUCCESS!");
            bSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccCallUnmute(): send FAILURE! Error code :" + errorCode);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallUnMuteCnfIntent(mCallSessionId, bSuccess));

    }

    void startUccCallAcceptRequest(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "startUccCallAcceptRequest()");

        String lineId = extras.getString("extra_lineinfo_paf_header");
        String mCallSessionId = extras.getString("extra_call_session_id");
        String remotePartyNumberOrUri = extras.getString("extra_remote_party_uri");
        String remotePartyDisplayName = extras.getString("extra_display_name");
        boolean isVideo = extras.getBoolean("extra_is_video_call", false);
        // When the extra is absent, the value 3 is handed to the converter, so the accept still
        // gets a device type.
        int audioDeviceType = extras.getInt("extra_audio_device_type", 3);
        WEBRTC_AUDIO_DEVICE_TYPE nType = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(audioDeviceType);
        FileLogUtils.i("PelvinoSDKManger", "startUccCallAcceptRequest() lineId=" + lineId + ", " + "mCallSessionId=" + mCallSessionId + ", " + "remotePartyNumberOrUri=" + remotePartyNumberOrUri + ", " + "remotePartyDisplayName=" + remotePartyDisplayName + ", " + "isVideo=" + isVideo + ", " + "nType=" + nType);

        boolean bSuccess = false;

        // Accept the call in the SDK
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccCallAccept(mCallSessionId, isVideo, nType);

        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            bSuccess = true;
            FileLogUtils.i("PelvinoSDKManger", "startUccCallAcceptRequest(): send SUCCESS!");
            // The P2P video listener is registered only after the accept succeeded and only for
            // video calls. Its failure is only logged and does not change bSuccess, so a video
            // call can be confirmed as accepted without a listener.
            if (isVideo) {
                WEBRTC_STATUS_CODE uccSetP2PVideoListenerCode = WebRTC.uccInstance().uccSetP2PVideoListener(mCallSessionId, mWebRtcCallbackImpl);
                if (uccSetP2PVideoListenerCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                    FileLogUtils.i("PelvinoSDKManger", "startUccCallAcceptRequest() uccSetVideoListener: set SUCCESS!");
                } else {
                    FileLogUtils.i("PelvinoSDKManger", "startUccCallAcceptRequest() uccSetVideoListener: set FAILURE! Error code :" + uccSetP2PVideoListenerCode);
                }
            }
        } else {
            FileLogUtils.i("PelvinoSDKManger", "startUccCallAcceptRequest(): send FAILURE! Error code :" + errorCode);
        }
        // The confirmation is sent whether or not the accept worked, and it echoes the line,
        // remote party and video flag from the request.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallAcceptCnfIntent(lineId, mCallSessionId, remotePartyNumberOrUri, remotePartyDisplayName, isVideo, bSuccess));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_CALL_END_REQ
    void startUCCCallEnd(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_END_REQ");
        String mCallSessionId = extras.getString("extra_call_session_id");

        uccCallEnd(mCallSessionId);
    }

    /**
     * Public, unlike the other handlers, so it can end a call without a request Bundle.
     */
    public void uccCallEnd(String mCallSessionId) {

        FileLogUtils.i("PelvinoSDKManger", "uccCallEnd() mCallSessionId:" + mCallSessionId);

        // End call in the SDK
        WebRTC.uccInstance().uccCallEnd(mCallSessionId);

        // The SDK status from uccCallEnd is never read, so the end confirmation always reports
        // success, even when no session matches the id.
        boolean bSuccess = true;

        // initiate CallBack
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallEndCnfIntent(mCallSessionId, bSuccess));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_SET_AUDIO_OUTPUT_DEVICE_REQ
    void setAudioOutputDevice(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_SET_AUDIO_OUTPUT_DEVICE_REQ");
        // The same default of 3 as in the accept path applies when no device type is supplied.
        int audioDeviceType = extras.getInt("extra_audio_device_type", 3);
        WEBRTC_AUDIO_DEVICE_TYPE nType = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceType(audioDeviceType);
        FileLogUtils.i("PelvinoSDKManger", "uccSetAudioOutputDevice() device type:" + nType);
        boolean bSuccess = false;

        // Setting the Audio output device
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccSetAudioOutputDevice(nType);

        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccSetAudioOutputDevice(): send SUCCESS!");
            bSuccess = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSetAudioOutputDevice(): send FAILURE! Error code :" + errorCode);
        }
        // The confirmation echoes the converted device type, not the raw integer from the extras.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getSetAudioOutputDeviceCnfIntent(bSuccess, nType));

    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_CALL_TRANSFER_REQ
    void uccCallTransferRequest(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_TRANSFER_REQ");
        String callSessionId = extras.getString("extra_call_session_id");
        String uri = extras.getString("extra_call_transfer_uri");
        FileLogUtils.i("PelvinoSDKManger", "callSessionId : " + callSessionId + " uri : " + uri);
        boolean bStatus = false;
        String modifiedUri;

        // Email-style targets are lowercased before the address is extracted. Anything else goes
        // through PhoneNumberUtils.normalizeNumber, which keeps only dialable characters and turns
        // letters into keypad digits, for example "(555) 123-4567" becomes "5551234567".
        if (Utils.Number.isEmailAddress(uri)) {
            modifiedUri = Utils.Number.extractEmailFromUri(uri.toLowerCase());
        } else {
            modifiedUri = PhoneNumberUtils.normalizeNumber(uri);
        }
        FileLogUtils.d("PelvinoSDKManger", "uccCallTransfer(): sessionId:" + callSessionId + " remoteUri:" + modifiedUri);
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccCallTransfer(callSessionId, modifiedUri);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccCallTransfer(): send SUCCESS!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccCallTransfer(): send FAILURE! Error code :" + status);
            bStatus = false;
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallTransferCnfIntent(callSessionId, bStatus));

    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_CALL_TRANSFER_CONSULT_REQ
    void uccStartConsultCallTransfer(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_TRANSFER_CONSULT_REQ");
        String callSessionId = extras.getString("extra_call_session_id");
        String heldCallSessionId = extras.getString("extra_held_call_session_id");
        FileLogUtils.i("PelvinoSDKManger", "callSessionId : " + callSessionId + " heldCallSessionId : " + heldCallSessionId);
        boolean bStatus = false;

        // The SDK takes the held session first and the active one second. Swapping the two extras
        // reverses the transfer.
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccCallTransferConsult(heldCallSessionId, callSessionId);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccCallConsultTransferReq(): send SUCCESS!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccCallConsultTransferReq(): send FAILURE! Error code :" + status);
            bStatus = false;
        }

        // The consult transfer reuses the blind transfer confirmation and keys it by the active
        // session id, not the held one.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallTransferCnfIntent(callSessionId, bStatus));

    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_CALL_SWITCH_DEVICE_REQ
    void uccSwitchDevice(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_SWITCH_DEVICE_REQ");
        String callSessionId = extras.getString("extra_call_session_id");
        String instanceId = extras.getString("extra_call_instance_id");
        FileLogUtils.i("PelvinoSDKManger", "callSessionId : " + callSessionId + " instanceId : " + instanceId);

        boolean bStatus = false;

        FileLogUtils.i("PelvinoSDKManger", "uccSwitchDeviceReq() ");

        // The instance id names the device to move the call to. It is passed through as received,
        // without checks.
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccSwitchDevice(callSessionId, instanceId);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccSwitchDeviceReq(): send SUCCESS!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSwitchDeviceReq(): send FAILURE! Error code :" + status);
            bStatus = false;
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallSwitchDeviceCnfIntent(callSessionId, bStatus));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_EMERGENCY_CALL_START_REQ
    void setupEmergencyCall(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_EMERGENCY_CALL_START_REQ");
        String mRemotePartyUri = extras.getString("extra_remote_party_uri");
        boolean isVideo = extras.getBoolean("extra_is_video_call", false);
        String lineinfo = extras.getString("extra_user_did");
        boolean bSecondCall = extras.getBoolean("extra_is_second_call", false);
        // The emergency call id is made here, not by the SDK. The same id goes to
        // uccEmergencyCallStart and into the confirmation, so that id is how the requester matches
        // the reply to this call.
        String strCallId = UUID.randomUUID().toString();
        String mPidflo = extras.getString("extra_emergency_call_pidflo");
        String displayName = extras.getString("extra_display_name");
        FileLogUtils.i("PelvinoSDKManger", "uccEmergencyCallStart() mRemotePartyUri=" + mRemotePartyUri + ", " + "strCallId=" + strCallId + ", " + "isVideo=" + isVideo + ", " + "lineinfo=" + lineinfo + ", " + "secondCall=" + bSecondCall + ", " + "pidflo=" + mPidflo + ", " + "originatorName=" + displayName);
        boolean bzResult = false;
        // Only the generated id and the PIDF-LO body reach the SDK. The remote URI, video flag,
        // line and second-call flag are only echoed back in the confirmation, and the display name
        // is only logged.
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccEmergencyCallStart(strCallId, mPidflo);

        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccEmergencyCallStart => Success!");
            bzResult = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccEmergencyCallStart => Failure! error code: " + errorCode);
            bzResult = false;
        }
        // The remote URI is echoed in the confirmation even though it was never sent to the SDK.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallStartIntentCnf(mRemotePartyUri, null, isVideo, bzResult, strCallId, lineinfo, bSecondCall, true, false));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_CALL_DTMF_REQ
    void startDTMFCall(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_CALL_DTMF_REQ");
        String callSessionId = extras.getString("extra_call_session_id");
        String dtmfChar = extras.getString("extra_call_dtmf_char");
        FileLogUtils.i("PelvinoSDKManger", "uccCallDtmfReq : sessionId : " + callSessionId + " dtmfChar: " + dtmfChar);

        // DTMF sends no confirmation of any kind; the SDK result is only logged.
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccCallDTMFs(callSessionId, dtmfChar);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccCallDtmfReq => Success!");
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccCallDtmfReq => failed!");
        }
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_MSG_EXTEND_TO_OGC_REQ
    void uccExtendToOGC(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_EXTEND_TO_OGC_REQ");

        String msgSessionId = extras.getString("extra_msg_session_id");
        FileLogUtils.i("PelvinoSDKManger", "uccExtendToOGC : sessionId : " + msgSessionId);
        boolean bStatus = false;

        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccExtendToOGC(msgSessionId);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccExtendToOGC => Success!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccExtendToOGC => Failure! error code: " + status);
            bStatus = false;
        }
        // Messaging confirmations are queued on the handler, not broadcast, so they reach the
        // queue's consumer rather than local broadcast receivers.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgExtendToOGCCnfIntent(msgSessionId, bStatus));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_MSG_REJOIN_OGC_REQ
    void uccRejoinGC(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_REJOIN_OGC_REQ");
        String msgSessionId = extras.getString("extra_msg_session_id");
        String lineInfo = extras.getString("extra_lineinfo_paf_header");
        boolean status = extras.getBoolean("extra_ogc_action", false);
        String participants = extras.getString("extra_msg_participant");
        boolean isClosedChat = extras.getBoolean("extra_is_cgc_chat", false);
        String cwlLineName = Utils.getCWLLineName(mContext, lineInfo);
        FileLogUtils.i("PelvinoSDKManger", "uccRejoinGroupChat : sessionId : " + msgSessionId + " lineInfo:" + lineInfo + " status: " + status + " isClosedGC: " + isClosedChat);
        FileLogUtils.i("PelvinoSDKManger", "uccRejoinGroupChat : participants : " + participants);

        boolean bStatus = false;

        // The rejoin action flag comes from extra_ogc_action and is false when missing. The CWL
        // line name is resolved from the same lineInfo that is passed alongside it.
        WEBRTC_STATUS_CODE errorCode = WebRTC.uccInstance().uccRejoinGroupChat(msgSessionId, lineInfo, participants, status, cwlLineName, isClosedChat);

        if (errorCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccRejoinGroupChat => Success!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccRejoinGroupChat => Failure! error code: " + errorCode);
            bStatus = false;
        }

        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCCnfIntent(msgSessionId, bStatus));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_MSG_GET_CAPABILITIES_REQ
    void uccGetCapabilities(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_GET_CAPABILITIES_REQ");
        List<String> contacts = extras.getStringArrayList("extra_msg_participant");
        // The participant list extra must be present, because contacts.size() is called on it
        // before anything else.
        FileLogUtils.i("PelvinoSDKManger", "uccGetCapabilities : contacts.size() : " + contacts.size() + " contacts: " + contacts);

        boolean bStatus = false;

        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccGetCapabilities(contacts);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccGetCapabilities => Success!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccGetCapabilities => Failure! error code: " + status);
            bStatus = false;
        }
        // The confirmation returns the same contact list that was queried, so the result can be
        // tied to those contacts.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesCnfIntent(contacts, bStatus));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_REQ
    void uccAddParticipantsToChat(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_ADD_PARTICIPANTS_TO_CHAT_REQ");
        String msgSessionId = extras.getString("extra_msg_session_id");
        String participants = extras.getString("extra_msg_participant");
        FileLogUtils.i("PelvinoSDKManger", "uccAddParticipantsToChat : sessionId : " + msgSessionId + " partcipants : " + participants);
        boolean bStatus = false;

        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccAddParticipantsToChat(msgSessionId, participants);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccAddParticipantsToChat => Success!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccAddParticipantsToChat => Failure! error code: " + status);
            bStatus = false;
        }
        // The participants string is echoed back unchanged so the requester knows which add this
        // confirms.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgAddParticipantsToChatCnfIntent(msgSessionId, participants, bStatus));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_MSG_LEAVE_FROM_CHAT_SESSION_REQ
    void uccLeaveFromChatSession(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_LEAVE_FROM_CHAT_SESSION_REQ");
        String msgSessionId = extras.getString("extra_msg_session_id");
        String participantUri = extras.getString("extra_ogc_participant");
        FileLogUtils.i("PelvinoSDKManger", "uccLeaveFromChatSession : sessionId : " + msgSessionId + " participantUri: " + participantUri);
        boolean bStatus = false;

        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccLeaveFromChatSession(msgSessionId, participantUri);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccLeaveFromChatSession => Success!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccLeaveFromChatSession => Failure! error code: " + status);
            bStatus = false;
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgLeaveFromChatChatSessionCnfIntent(msgSessionId, bStatus));
    }

    // [CALLBACK] UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SETUP_CHAT_REQ
    void uccSetupChat(Bundle extras) {
        FileLogUtils.i("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver.UCC_MSG_SETUP_CHAT_REQ");
        String msgSessionId = extras.getString("extra_msg_session_id");
        String uri = extras.getString("extra_msg_remote_uri");
        String lineInfo = extras.getString("extra_user_did");
        // The chat session id reported in the confirmation is whatever the SDK leaves in this
        // buffer after uccSetupChat, not the incoming msgSessionId.
        StringBuffer chatSessionId = new StringBuffer();

        String cwlLineName = Utils.getCWLLineName(mContext, lineInfo);

        FileLogUtils.i("PelvinoSDKManger", "uccSetupChat => uri:" + uri + " sessionid:" + msgSessionId + " lineinfo:" + lineInfo + " cwlName " + cwlLineName);

        boolean bStatus = false;

        // The local line is passed both as the URI parsed from lineInfo and as its CWL line name.
        // Both come from the same extra_user_did value.
        WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccSetupChat(uri, chatSessionId, Utils.getParseRemoteUri(lineInfo), cwlLineName);
        if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("PelvinoSDKManger", "uccSetupChat => Success!");
            bStatus = true;
        } else {
            FileLogUtils.i("PelvinoSDKManger", "uccSetupChat => Failure! error code: " + status);
            bStatus = false;
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgSetupChatCnfIntent(chatSessionId.toString(), bStatus));

    }


}

package com.norlerel.ucc.domain.dataaccess.uccsdk;
import android.app.Service;
import android.telephony.PhoneNumberUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.ucc.domain.dataaccess.UCCSDKAdapter;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;
import java.util.List;

/**
 * Android Service that forwards UCCSDKAdapter requests to WebRTC.uccInstance() and reports each
 * outcome as a local broadcast. Call and video methods all follow one pattern: call the SDK, treat
 * only WEBRTC_STATUS_OK as success, then send the confirmation intent whether the call succeeded
 * or failed. Receivers must read the success flag rather than rely on the intent arriving.
 */
public class UCCSDKManagerImpl extends Service implements UCCSDKAdapter, WebRTCListener, WebRTCVideoListener,
        UCCMeetingRequest.UCCMeetingVideoInterface {

    @Override
    public void uccCallStart(String remoteNumber, String remoteDisplayname,
                             boolean isVideo, WEBRTC_AUDIO_DEVICE_TYPE nType, String webex_token,
                             boolean secondLine,String session_ID, String cwlName) {
        // Interface entry point. It delegates with isConsultTransfer fixed to false, so a
        // consult-transfer start can only come through the nine-argument overload.
        uccCallStart(remoteNumber, remoteDisplayname,
                isVideo, nType,webex_token,secondLine,session_ID,false, cwlName);
    }

    public void uccCallStart(String remoteNumber, String remoteDisplayname,
                             boolean isVideo, WEBRTC_AUDIO_DEVICE_TYPE nType, String webex_token,
                             boolean secondLine,String session_ID,boolean isConsultTransfer, String cwlName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallStart() mRemoteNumberOrPartyUri=" + remoteNumber
                +", remotePartyDisplayName=" + remoteDisplayname+", isVideo="+isVideo
                +", nType=" + nType + ", lineinfo="+webex_token+", secondCall="+secondLine
                +", sessionId="+session_ID+", isConsultTransfer = "+isConsultTransfer+", cwlName = "+cwlName);
        // Out-parameter that the SDK fills with the session id of the new call. If nothing is
        // written, mSessionID is an empty string, and that empty id still goes into the
        // confirmation broadcast.
        StringBuffer uni_sessionID = new StringBuffer();
        // session_ID goes in as input, while the id used from here on is the one returned in
        // uni_sessionID. secondLine is not passed to the SDK; it is only echoed in the broadcast.
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallStart(remoteNumber,uni_sessionID,isVideo,nType,webex_token,session_ID, cwlName);
        String mSessionID=uni_sessionID.toString();
        FileLogUtils.d("UCCSDKManagerImpl","uccCallStart() callID = "+mSessionID);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallStart(): send SUCCESS!");
            success=true;
            if (isVideo) {
                // The video listener is registered only after the call start succeeded, using the
                // SDK-issued id. A failure here is only logged and does not change success, so the
                // confirmation can report success with no video listener attached.
                code = WebRTC.uccInstance().uccSetP2PVideoListener(mSessionID, this);
                if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                    FileLogUtils.i("UCCSDKManagerImpl", "uccCallStart() uccSetVideoListener: set SUCCESS!: callId: "+mSessionID);
                } else {
                    FileLogUtils.i("UCCSDKManagerImpl", "uccCallStart() uccSetVideoListener: set FAILURE! Error code :" + code);
                }
            }
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallStart(): send FAILURE! Error code :" + code);
        }
        // Sent on both paths so the caller always gets an answer. On failure it carries
        // success=false and whatever session id the SDK left in the buffer.
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallStartIntentCnf(remoteNumber,
                        remoteDisplayname, isVideo, success, mSessionID,webex_token,secondLine, false, isConsultTransfer));
    }

    @Override
    public void uccCallHold(String sessionId, boolean mvideoCall, boolean remotevideoresume) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallHold() mCallSessionId:" + sessionId + " isVideo:" + mvideoCall);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallHold(sessionId,mvideoCall,remotevideoresume);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallHold(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallHold(): send FAILURE! Error code :" + code);
        }
        // The hold confirmation is keyed by the caller's sessionId. remotevideoresume is passed to
        // the SDK but not echoed.
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallHoldCnfIntent(sessionId, success));
    }

    /**
     * The meeting id and the oneway status string are passed through unchanged and echoed in the
     * confirmation, so a receiver can match the reply to its request.
     */
    private void makeOneWayVideoRequest(final String virtualChannelName,final String oneway) {
        FileLogUtils.i("UCCSDKManagerImpl", "makeOneWayVideoRequest() meetingId:" + virtualChannelName + " videoStatus:" + oneway);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccMeetingOneWayVideo(virtualChannelName,oneway);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "makeOneWayVideoRequest(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "makeOneWayVideoRequest(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOneWayVideoRequestCnfIntent(virtualChannelName, oneway, success));
    }

    @Override
    public void uccCallUnhold(String sessionId, boolean isVideo) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallUnhold() mCallSessionId:" + sessionId);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallUnhold(sessionId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallUnhold(): send SUCCESS!");
            success=true;
            // The video listener is registered again after a successful unhold of a video call. As
            // with call start, a registration failure is only logged and the broadcast still
            // reports success.
            if (isVideo) {
                code = WebRTC.uccInstance().uccSetP2PVideoListener(sessionId, UCCSDKManagerImpl.this);
                if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                    FileLogUtils.i("UCCSDKManagerImpl", "uccCallUnhold() uccSetVideoListener: set SUCCESS!");
                } else {
                    FileLogUtils.i("UCCSDKManagerImpl", "uccCallUnhold() uccSetVideoListener: set FAILURE! Error code :" + code);
                }
            }
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallUnhold(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallUnHoldCnfIntent(sessionId, success));
    }

    @Override
    public void uccCallMute(String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallMute() mCallSessionId:" + sessionId);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallMute(sessionId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallMute(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallMute(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallMuteCnfIntent(sessionId, success));

    }

    @Override
    public void uccCallUnmute(String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallUnmute() mCallSessionId:" + sessionId);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallUnmute(sessionId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallUnmute(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallUnmute(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallUnMuteCnfIntent(sessionId, success));
    }

    @Override
    public void uccCallAccept(String lineId,String sessionId, String remoteNumber, String remoteDisplayname, boolean isVideo, WEBRTC_AUDIO_DEVICE_TYPE nType) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallAccept() lineId="+lineId+ ", mCallSessionId=" + sessionId
                +", remotePartyNumberOrUri=" + remoteNumber
                +", remotePartyDisplayName=" + remoteDisplayname+", isVideo="+isVideo
                +", nType=" + nType);
        // lineId is not given to the SDK. It only travels back in the accept confirmation so the
        // receiver can match the reply to its line.
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallAccept(sessionId,isVideo,nType);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallAccept(): send SUCCESS!");
            success=true;
            // The listener is registered only once the accept succeeded. The confirmation reflects
            // the accept result alone, not the listener result.
            if (isVideo) {
                code = WebRTC.uccInstance().uccSetP2PVideoListener(sessionId, UCCSDKManagerImpl.this);
                if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                    FileLogUtils.i("UCCSDKManagerImpl", "uccCallAccept() uccSetVideoListener: set SUCCESS!");
                } else {
                    FileLogUtils.i("UCCSDKManagerImpl", "uccCallAccept() uccSetVideoListener: set FAILURE! Error code :" + code);
                }
            }

        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallAccept(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallAcceptCnfIntent(lineId, sessionId,
                        remoteNumber, remoteDisplayname,isVideo,  success));
    }

    @Override
    public void uccCallReject(String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallReject() mCallSessionId:" + sessionId);
        // Every reject is sent as SIP 486 "Busy Here", whatever the reason for declining.
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallReject(sessionId,486,"Busy Here");

        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallReject(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallReject(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallRejectCnfIntent(sessionId, success));
    }

    @Override
    public void uccCallEnd(String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallEnd() mCallSessionId:" + sessionId);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallEnd(sessionId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallEnd(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallEnd(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallEndCnfIntent(sessionId, success));
    }

    @Override
    public void uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE nType) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSetAudioOutputDevice() device type:" + nType);
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccSetAudioOutputDevice(nType);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetAudioOutputDevice(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetAudioOutputDevice(): send FAILURE! Error code :" + code);
        }
        // This confirmation carries no session id, only the requested device type and the result.
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getSetAudioOutputDeviceCnfIntent(success, nType));
    }

    @Override
    public void uccFlipCamera(String callId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccFlipCamera() ");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccFlipCamera(callId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccFlipCamera(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccFlipCamera(): send FAILURE! Error code :" + code);
        }
        // The flip-camera, pause and resume confirmations carry no call id, so a receiver cannot
        // tell from the intent which call they refer to.
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getVideoFlipCameraCnfIntent(success));
    }

    @Override
    public void uccCallVideoPause(String callId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallVideoPause() ");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallVideoPause(callId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallVideoPause(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallVideoPause(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallVideoPauseCnfIntent(success));
    }

    @Override
    public void uccCallVideoResume(String callId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallVideoResume() ");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallVideoResume(callId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallVideoResume(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallVideoResume(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallVideoResumeCnfIntent(success));
    }

    @Override
    public void uccGetVMProfile(String domainName, String vmAccountName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccGetVMProfile()");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccGetVMProfile(domainName,vmAccountName);
        if(code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {//success
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetVMProfile(): send SUCCESS!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccGetVMProfile(): send FAILURE! Error code :" + code);
        }
    }

    @Override
    public void uccUpdateVMEmail(String vmid, List<String> emailList) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccUpdateVMEmail()");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccUpdateVMEmail(vmid,emailList);
        if(code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {//success
            FileLogUtils.i("UCCSDKManagerImpl", "uccUpdateVMEmail(): send SUCCESS!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccUpdateVMEmail(): send FAILURE! Error code :" + code);
        }
    }

    @Override
    public void uccChangeVMPin(String vmid, int currentVMPin, int newVMPin) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccChangeVMPin()");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccChangeVMPin(vmid,currentVMPin,newVMPin);
        if(code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {//success
            FileLogUtils.i("UCCSDKManagerImpl", "uccChangeVMPin(): send SUCCESS!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccChangeVMPin(): send FAILURE! Error code :" + code);
        }
    }

    private void uccCallAddVideo(String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallAddVideo() ");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallAddVideo(sessionId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallAddVideo(): send SUCCESS!");
            success=true;
            // Add-video always registers the listener on success, because the call is video from
            // this point on. A registration failure does not change the reported success.
            code = WebRTC.uccInstance().uccSetP2PVideoListener(sessionId,UCCSDKManagerImpl.this);
            if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                FileLogUtils.i("UCCSDKManagerImpl", "uccCallAddVideo() uccSetVideoListener: set SUCCESS!");
            } else {
                FileLogUtils.i("UCCSDKManagerImpl", "uccCallAddVideo() uccSetVideoListener: set FAILURE! Error code :" + code);
            }
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallAddVideo(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallADDVideoCnfIntent(sessionId, success));
    }

    private void uccCallRemoveVideo(String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallRemoveVideo() ");
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallRemoveVideo(sessionId);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallRemoveVideo(): send SUCCESS!");
            success=true;

        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallRemoveVideo(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallRemoveVideoCnfIntent(sessionId, success));
    }

    private void uccCallTransferReq(String sessionId, String remoteUser) {
        // clean up remote URI
        if(Utils.Number.isEmailAddress(remoteUser)){
            remoteUser = Utils.Number.extractEmailFromUri(remoteUser.toLowerCase());
        }else {
            remoteUser = PhoneNumberUtils.normalizeNumber(remoteUser);
        }

        // This log and the ones below use the name uccCallTransfer, not the method name, so search
        // logs for that string.
        FileLogUtils.d("UCCSDKManagerImpl","uccCallTransfer(): sessionId:"+sessionId+" remoteUri:"+remoteUser);

        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallTransfer(sessionId, remoteUser);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallTransfer(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallTransfer(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallTransferCnfIntent(sessionId, success));
    }

    private void uccCallConsultTransferReq(String originCall, String destCall){
        // The SDK takes the destination call first and the origin call second; swapping the two
        // reverses the transfer. The reply reuses the plain transfer confirmation intent keyed by
        // originCall, so receivers cannot tell a consult transfer from a blind one by the intent
        // alone.
        WEBRTC_STATUS_CODE code = WebRTC.uccInstance().uccCallTransferConsult(destCall, originCall);
        boolean success;
        if (code == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) { //Success
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallConsultTransferReq(): send SUCCESS!");
            success=true;
        } else {
            success=false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallConsultTransferReq(): send FAILURE! Error code :" + code);
        }
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Calls.getCallTransferCnfIntent(originCall, success));
    }

}

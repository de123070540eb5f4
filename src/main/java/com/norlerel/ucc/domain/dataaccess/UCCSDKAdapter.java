/*
 * Declares the operations the app performs through a WebRTC-based SDK layer: initializing and
 * finalizing, registering, re-registering and unregistering, starting, accepting, ending and
 * controlling calls, choosing the audio output device and the camera, and the VM email, PIN and
 * profile methods. The nested interfaces describe the events: registration results in
 * RegisterCallback, per-call events in CallCallback, and view setup in MeetingCallback. IMCallback
 * and FTCallback declare no methods.
 */
package com.norlerel.ucc.domain.dataaccess;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;

import java.util.List;

public interface UCCSDKAdapter {

    interface RegisterCallback {
        void OnUCCRegisterSuccess(String username, String server, String token);
        void OnUCCReceivedReRegisterSuccess(String username, String password, String server, String realm);
        void OnUCCReceivedRegisterError();
        void OnUCCReceivedUnRegisterSuccess();
        void OnUCCReceivedSessionExpired();
    }

    /**
     * Call events name the call by a callId string; only the two new-call methods also pass local
     * and remote numbers, and uccOnReceivedCallStatus adds an int reason.
     */
    interface CallCallback {
        void uccOnReceivedNewCall(String callId,  String localNumber, String remoteNumber);
        void uccOnReceivedNewVideoCall(String callId, String localNumber, String remoteNumber);
        void uccOnReceivedCallActive(String callId);
        void uccOnReceivedVideoCallActive(String callId);
        void uccOnReceivedCallRejected(String callId);
        void uccOnReceivedCallEnd(String callId);
        void uccOnReceivedCallHold(String callId);
        void uccOnReceivedCallUnhold(String callId);
        void uccOnReceivedCallVideoDropped(String callId);
        void uccOnReceivedCallVideoAdded(String callId);
        void uccOnReceivedCallStatus(String callId, int reason);

        void uccOnCallTransferStatus(String callId, String transferStatus);
        /**
         * These view setters have the same signatures as the ones in MeetingCallback, so a class
         * implementing both needs only one pair of methods.
         */
        void uccSetLocalView(LinearLayout localView);
        void uccSetRemoteView(ImageView remoteView);
    }

    interface IMCallback {
    }

    interface FTCallback {
    }

    interface MeetingCallback {
        void uccSetLocalView(LinearLayout localView);
        void uccSetRemoteView(ImageView remoteView);
    }


    void UCCInitializeSDK(final String deviceId, int meetingScreenLayout);

    /**
     * Returns a boolean, as do UCCReRegister, uccUnRegister and uccFinalize; every other method
     * here is void.
     */
    boolean UCCRegister(final String username, final String realm, final String password, final String timeToLive, String organization, final List<String> neighbourList, final String route);

    boolean UCCReRegister(final String accessToken,  String realm);

    boolean uccUnRegister(final boolean unregisterall);

    boolean uccFinalize();

    void uccCallStart(final String uri, final String displayname, final boolean bmediatypeaudio, WEBRTC_AUDIO_DEVICE_TYPE audioDevice, String maasTrId, boolean isReferredCall, String sessionId, String originalCallSessionId);

    void uccCallAccept(final String newcallid, final String strexistingcallid, final String existingcallstatus,
                       final String strexistingcallright, final boolean bmediatypeaudio, WEBRTC_AUDIO_DEVICE_TYPE audioDevice);

    void uccCallEnd(String callid);

    void uccCallReject(String callid);

    /**
     * Unlike end, reject, mute and the video pause and resume methods, hold and unhold take no
     * call id, so they name no call.
     */
    void uccCallHold(final String conivesharingaudiostate, final boolean audiostate, final boolean videostate);

    void uccCallUnhold(final String convidresumeaudionstate, final boolean audiostate);

    void uccCallVideoPause(String callid);

    void uccCallVideoResume(String callid);

    void uccCallMute(String callid);

    void uccCallUnmute(String callid);

    void uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE audio_devices);

    void uccFlipCamera(String surfacename);

    void uccUpdateVMEmail(String strVmbox, List<String> list);

    void uccChangeVMPin(String strVmbox, int pin, int putpin);

    void uccGetVMProfile(final String strVmbox, final String number);
}

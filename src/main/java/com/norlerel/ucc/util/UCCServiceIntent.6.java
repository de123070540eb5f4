package com.norlerel.ucc.util;

import android.content.Intent;
import android.os.Bundle;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;

/**
 * Builds intents and bundles for meeting and call messages, along with the
 * action constants they use.
 */
public class UCCServiceIntent {
    /**
     * Factories for meeting messages. Their action strings are written inline, not kept as
     * constants like those in Calls.
     */
    public static class Meeting {
        /**
         * Confirmation for a one-way video request in a meeting. The status goes in as a plain
         * string, and the success flag goes in as a boolean, so it must be read back with
         * getBooleanExtra.
         */
        public static Intent getMeetingOneWayVideoRequestCnfIntent(String meetingId, String wasVideoStatus,
                                                                         boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingReqCnf");

            intent.putExtra("extra_meeting_id", meetingId);
            intent.putExtra("extra_was_video_status", wasVideoStatus);

            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        public static Intent getMeetingOneWayVideoRequestStatusIntent(String meetingId, String wasVideoStatus) {
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingStatus");

            intent.putExtra("extra_meeting_id", meetingId);
            intent.putExtra("extra_was_video_status", wasVideoStatus);
            return intent;
        }

        /**
         * One boolean extra reports whether a meeting is in progress. A receiver that reads it
         * with getBooleanExtra gets its default value if the extra is missing.
         */
        public static Intent getMeetingStateIntent(boolean isMeetingOngoing) {
            Intent intent = new Intent();
            intent.setAction("com.valsaro.uccapp.android.ActionMeetingState");
            intent.putExtra("extra_is_meeting_ongoing", isMeetingOngoing);
            return intent;
        }
    }

    /**
     * Factories for call messages. Methods named ReqBundle return bare Bundles with no action, so
     * the sender supplies the action, such as UCC_CALL_START_REQ. Methods returning Intents set
     * their own action.
     */
    public static class Calls {

        /**
         * Only static members, so the class is never instantiated.
         */
        private Calls() {}

        /**
         * Request bundle for starting a call. Strings are stored as given, and a null stays null
         * when read back with getString. The audio device type must not be null, because ordinal()
         * is called on it.
         */
        public static Bundle getCallStartBundleReq(String remotePartyUri,
                                                   String displayName, boolean isVideoCall, WEBRTC_AUDIO_DEVICE_TYPE type, String userDid, boolean isSecondCall, String sessionId, boolean isConsultTransfer, String cwlDisplayName) {
            Bundle bundle = new Bundle();

            bundle.putString("extra_remote_party_uri", remotePartyUri);
            bundle.putString("extra_display_name", displayName);
            bundle.putBoolean("extra_is_video_call", isVideoCall);
            // The device type is sent as its enum ordinal, for example 0 for the first declared
            // constant. Receivers turn it back with values()[n], so reordering or inserting
            // constants in that enum changes what existing numbers mean.
            bundle.putInt("extra_audio_device_type", type.ordinal());
            bundle.putString("extra_user_did", userDid);
            bundle.putBoolean("extra_is_second_call", isSecondCall);
            bundle.putString("extra_session_id", sessionId);
            bundle.putBoolean("extra_is_consult_transfer", isConsultTransfer);
            bundle.putString("extra_cwl_display_name", cwlDisplayName);

            return bundle;
        }

        /**
         * Confirmation for a call start. It uses the same remote-party, display-name and video
         * keys as the start request, so a receiver can handle both alike. The session id key here
         * is extra_call_session_id, while the request used extra_session_id.
         */
        public static Intent getCallStartIntentCnf(String remotePartyUri,
                                                           String displayName, boolean isVideoCall, boolean wasReqSuccess, String callSessionId, String pafHeader, boolean isSecondCall, boolean isEmergencyCall, boolean isConsultTransfer) {

            Intent intent = new Intent();
            // The constants below are compile-time constants, so referring to them before their
            // declaration is fine inside method bodies.
            intent.setAction(UCC_CALL_START_CNF);

            intent.putExtra("extra_remote_party_uri", remotePartyUri);
            intent.putExtra("extra_display_name", displayName);
            intent.putExtra("extra_is_video_call", isVideoCall);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_lineinfo_paf_header", pafHeader);
            intent.putExtra("extra_is_second_call", isSecondCall);
            intent.putExtra("extra_is_emergency_call", isEmergencyCall);
            intent.putExtra("extra_is_consult_transfer", isConsultTransfer);

            return intent;
        }

        /**
         * The third argument is stored under extra_hold_before_transfer, whatever the caller names
         * it, and receivers read it from that key.
         */
        public static Bundle getCallHoldReqBundle(String callSessionId, boolean isVideoCall, boolean holdvideo) {

            Bundle bundle = new Bundle();
            bundle.putString("extra_call_session_id", callSessionId);
            bundle.putBoolean("extra_is_video_call", isVideoCall);
            bundle.putBoolean("extra_hold_before_transfer", holdvideo);

            return bundle;
        }

        public static Intent getCallHoldCnfIntent(String callSessionId, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_HOLD_CNF);

            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        /**
         * An indication with no extras. Receivers act on the action alone.
         */
        public static Intent getMultitaskCallHoldRespInd() {
            Intent intent = new Intent();
            intent.setAction(UCC_MULTITASK_CALL_HOLD_IND);
            return intent;
        }

        public static Bundle getCallUnHoldReqBundle(String callSessionId, boolean isVideoCall) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_call_session_id", callSessionId);
            bundle.putBoolean("extra_is_video_call", isVideoCall);
            return bundle;
        }

        public static Intent getCallUnHoldCnfIntent(String callSessionId, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_UNHOLD_CNF);

            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        public static Bundle getCallMuteReqBundle(String callSessionId) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_call_session_id", callSessionId);
            return bundle;
        }

        public static Intent getCallMuteCnfIntent(String callSessionId, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_MUTE_CNF);

            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        public static Bundle getCallUnMuteReqBundle(String callSessionId) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_call_session_id", callSessionId);
            return bundle;
        }

        public static Intent getCallUnMuteCnfIntent(String callSessionId, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_UNMUTE_CNF);

            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        /**
         * Argument order differs from the confirmation below only in the last parameter, which is
         * the audio device type here and the success flag there. Swapping two String arguments
         * compiles without complaint, so check the order at call sites.
         */
        public static Bundle getCallAcceptReqBundle(String pafHeader, String callSessionId, String remoteUri, String name, boolean isVideoCall, WEBRTC_AUDIO_DEVICE_TYPE type) {
            Bundle bundle = new Bundle();

            bundle.putString("extra_remote_party_uri", remoteUri);
            bundle.putString("extra_display_name", name);
            bundle.putString("extra_lineinfo_paf_header", pafHeader);
            bundle.putString("extra_call_session_id", callSessionId);
            bundle.putBoolean("extra_is_video_call", isVideoCall);
            bundle.putInt("extra_audio_device_type", type.ordinal());

            return bundle;
        }

        public static Intent getCallAcceptCnfIntent(String pafHeader, String callSessionId, String remoteUri, String name, boolean isVideoCall, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_ACCEPT_CNF);

            intent.putExtra("extra_lineinfo_paf_header", pafHeader);
            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_remote_party_uri", remoteUri);
            intent.putExtra("extra_display_name", name);
            intent.putExtra("extra_is_video_call", isVideoCall);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);

            return intent;
        }

        /**
         * The reject reason goes in as both an int code and a free text. Neither is checked here,
         * so any int and a null text are passed through.
         */
        public static Bundle getCallRejectReqBundle(String callSessionId, int code, String reasonText) {
            Bundle bundle = new Bundle();

            bundle.putString("extra_call_session_id", callSessionId);
            bundle.putInt("extra_reject_reason_code", code);
            bundle.putString("extra_reject_reason_string", reasonText);

            return bundle;
        }

        public static Intent getCallRejectCnfIntent(String callSessionId, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_REJECT_CNF);

            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);

            return intent;
        }

        public static Bundle getCallEndReqBundle(String callSessionId) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_call_session_id", callSessionId);
            return bundle;
        }

        public static Intent getCallEndCnfIntent(String callSessionId, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_END_CNF);

            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        /**
         * The call and meeting variants write the same key and value and differ only in the action
         * their senders use.
         */
        public static Bundle getSetAudioOutputDeviceReqBundle(WEBRTC_AUDIO_DEVICE_TYPE type) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_audio_device_type", type.ordinal());
            return bundle;
        }

        /**
         * The device type in the confirmation is also an ordinal, so the same enum-order rule
         * applies.
         */
        public static Intent getSetAudioOutputDeviceCnfIntent(boolean wasReqSuccess, WEBRTC_AUDIO_DEVICE_TYPE type) {
            Intent intent = new Intent();
            intent.setAction(UCC_SET_AUDIO_OUTPUT_DEVICE_CNF);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            intent.putExtra("extra_audio_device_type", type.ordinal());
            return intent;
        }

        public static Bundle getSetMeetingAudioOutputDeviceReqBundle(WEBRTC_AUDIO_DEVICE_TYPE type) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_audio_device_type", type.ordinal());
            return bundle;
        }

        public static Intent getSetMeetingAudioOutputDeviceCnfIntent(boolean wasReqSuccess, WEBRTC_AUDIO_DEVICE_TYPE type) {
            Intent intent = new Intent();
            intent.setAction(UCC_SET_MEETING_AUDIO_OUTPUT_DEVICE_CNF);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            intent.putExtra("extra_audio_device_type", type.ordinal());
            return intent;
        }

        /**
         * Video requests are built as Intents with their actions already set, unlike the call
         * requests above, which are built as Bundles.
         */
        public static Intent getVideoFlipCameraReqIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_VIDEO_FLIP_CAMERA_REQ);

            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        /**
         * The flip, pause and resume confirmations carry no session id, so a receiver cannot tell
         * from the extras which call they refer to.
         */
        public static Intent getVideoFlipCameraCnfIntent(boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_VIDEO_FLIP_CAMERA_CNF);

            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        public static Intent getCallVideoPauseReqIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_VIDEO_CALL_PAUSE_REQ);

            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        public static Intent getCallVideoPauseCnfIntent(boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_VIDEO_CALL_PAUSE_CNF);

            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        public static Intent getCallVideoResumeReqIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_VIDEO_CALL_RESUME_REQ);

            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        public static Intent getCallVideoResumeCnfIntent(boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_VIDEO_CALL_RESUME_REQ);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            return intent;
        }

        public static Intent getCallADDVideoReqIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_ADD_VIDEO_REQ);
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        /**
         * The extras match getCallRemoveVideoCnfIntent, so one handler can read add and remove
         * confirmations by the same keys.
         */
        public static Intent getCallADDVideoCnfIntent(String callSessionId, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_ADD_VIDEO_CNF);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        /**
         * Carries only the session id. The listener itself is not part of the Intent.
         */
        public static Intent getCallADDVideoListenerIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_SET_VIDEO_LISTENER);
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        // Show Video View Intent
        public static Intent getShowVideoViewIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_SHOW_VIDEO_VIEW);
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        // Call Remove Video Request
        public static Intent getCallRemoveVideoReqIntent(String callSessionId) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_REMOVE_VIDEO_REQ);

            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        // Call Remove Video Confirmation
        public static Intent getCallRemoveVideoCnfIntent(String callSessionId, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_REMOVE_VIDEO_CNF);

            intent.putExtra("extra_was_request_successful", wasReqSuccess);
            intent.putExtra("extra_call_session_id", callSessionId);
            return intent;
        }

        // This message is issued to the UCC to initiate Blind Call Transfer
        public static Bundle getCallBlindTransferReqBundle(String sessionId, String transferUri) {
            Bundle intent = new Bundle();

            intent.putString("extra_call_session_id", sessionId);
            intent.putString("extra_call_transfer_uri", transferUri);

            return intent;
        }

        // This message is issued to the UCC to initiate Consult Call Transfer
        public static Bundle getCallConsultTransferReqBundle(String heldSessionId, String sessionId) {
            // The variable is named intent but is a Bundle. Like the blind-transfer bundle, it has
            // no action, and the sender picks UCC_CALL_TRANSFER_CONSULT_REQ.
            Bundle intent = new Bundle();

            intent.putString("extra_call_session_id", sessionId);
            intent.putString("extra_held_call_session_id", heldSessionId);
            return intent;
        }

        // UCC Issues this message in response to a call transfer request
        public static Intent getCallTransferCnfIntent(String callSessionId, boolean wasReqSuccess) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_TRANSFER_CNF);

            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_was_request_successful", wasReqSuccess);

            return intent;
        }

        // Reports the status of a call transfer
        public static Intent getCallTransferStatusIntent(String callSessionId, String callStatusCode) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_TRANSFER_STATUS);

            intent.putExtra("extra_call_session_id", callSessionId);
            intent.putExtra("extra_call_status_code", callStatusCode);

            return intent;
        }

        /**
         * The remote address goes under extra_remote_uri, not extra_remote_party_uri as in the
         * start and accept messages. Receivers of this action must read that key.
         */
        public static Intent getRemoteCallInfoUpdatedIntent(String callSessionID, String remoteUri, String displayName) {
            Intent intent = new Intent();
            intent.setAction(UCC_CALL_REMOTE_INFO_UPDATE);
            intent.putExtra("extra_call_session_id", callSessionID);
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra("extra_display_name", displayName);
            return intent;
        }

        /**
         * The incoming-call indication also uses extra_remote_uri. It carries the line-info header
         * under the same key as the accept request, so that value can be passed straight back when
         * accepting.
         */
        public static Intent getIncomingCallIndIntent(String remoteUri, String callSessionID, boolean isVideoCall, String lineInfoPafHeader, String sipChannelID, String displayName) {
            Intent intent = new Intent();
            intent.setAction(INCOMING_CALL_IND);

            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra("extra_call_session_id", callSessionID);
            intent.putExtra("extra_is_video_call", isVideoCall);
            intent.putExtra("extra_lineinfo_paf_header", lineInfoPafHeader);
            intent.putExtra("extra_channel_id", sipChannelID);
            intent.putExtra("extra_display_name", displayName);

            return intent;
        }

        public static Intent getCallStatusCodeIndIntent(String callSessionID, int callStatusCode, String statusFailureText, String callStatusText) {
            Intent intent = new Intent();
            intent.setAction(CALL_STATUS_IND);

            intent.putExtra("extra_call_session_id", callSessionID);
            intent.putExtra("extra_call_status_code", callStatusCode);
            intent.putExtra("extra_status_failure_text", statusFailureText);
            intent.putExtra("extra_call_status_text", callStatusText);

            return intent;
        }

        /**
         * The stats are sent as one opaque string under extra_call_stats_id and are not parsed
         * here.
         */
        public static Intent getCallStatsIndIntent(String callSessionID, String callStats) {
            Intent intent = new Intent();
            intent.setAction(CALL_STATS_IND);

            intent.putExtra("extra_call_session_id", callSessionID);
            intent.putExtra("extra_call_stats_id", callStats);

            return intent;
        }

        /**
         * Action strings are matched exactly by intent filters and receivers. Changing one here
         * without changing its listeners stops those messages from being delivered.
         */
        public static final String INCOMING_CALL_IND = "com.valsaro.uccapp.android.IncomingCallInd";

        public static final String CALL_STATUS_IND = "com.valsaro.uccapp.android.CallStatusInd";
        public static final String CALL_STATS_IND = "com.valsaro.uccapp.android.CallStatsInd";
        public static final String CALL_ACTIVE_IND = "com.valsaro.uccapp.android.CallActiveInd";
        public static final String VIDEO_CALL_ACTIVE_IND = "com.valsaro.uccapp.android.VideoCallActiveInd";

        public static final String UCC_CALL_START_REQ = "com.valsaro.uccapp.android.ActionCallStartReq";
        public static final String UCC_EMERGENCY_CALL_START_REQ = "com.valsaro.uccapp.android.ActionEmergencyCallStartReq";
        public static final String UCC_CALL_START_CNF = "com.valsaro.uccapp.android.ActionCallStartCnf";
        public static final String UCC_CALL_ACCEPT_REQ = "com.valsaro.uccapp.android.ActionCallAcceptReq";
        public static final String UCC_CALL_ACCEPT_CNF = "com.valsaro.uccapp.android.ActionCallAcceptCnf";
        public static final String UCC_CALL_REJECT_REQ = "com.valsaro.uccapp.android.ActionCallRejectReq";
        public static final String UCC_CALL_REJECT_CNF = "com.valsaro.uccapp.android.ActionCallRejectCnf";
        public static final String UCC_CALL_END_REQ = "com.valsaro.uccapp.android.ActionCallEndReq";
        public static final String UCC_CALL_END_CNF = "com.valsaro.uccapp.android.ActionCallEndCnf";

        public static final String UCC_CALL_HOLD_REQ = "com.valsaro.uccapp.android.ActionCallHoldReq";
        public static final String UCC_CALL_HOLD_CNF = "com.valsaro.uccapp.android.ActionCallHoldCnf";
        public static final String UCC_CALL_UNHOLD_REQ = "com.valsaro.uccapp.android.ActionCallUnHoldReq";
        public static final String UCC_CALL_UNHOLD_CNF = "com.valsaro.uccapp.android.ActionCallUnHoldCnf";
        public static final String UCC_CALL_MUTE_REQ = "com.valsaro.uccapp.android.ActionCallMuteReq";
        public static final String UCC_CALL_MUTE_CNF = "com.valsaro.uccapp.android.ActionCallMuteCnf";
        public static final String UCC_CALL_UNMUTE_REQ = "com.valsaro.uccapp.android.ActionCallUnMuteReq";
        public static final String UCC_CALL_UNMUTE_CNF = "com.valsaro.uccapp.android.ActionCallUnMuteCnf";
        public static final String UCC_CALL_DTMF_REQ = "com.valsaro.uccapp.android.ActionCallDtmfReq";

        public static final String CALL_HELD_IND = "com.valsaro.uccapp.android.CallHeldInd";
        public static final String CALL_UNHELD_IND = "com.valsaro.uccapp.android.CallUnHeldInd";
        public static final String CALL_ENDED_IND = "com.valsaro.uccapp.android.CallEndedInd";
        public static final String CALL_REJECTED_IND = "com.valsaro.uccapp.android.CallRejectedInd";

        /**
         * CALL_END_IND and CALL_ENDED_IND are separate strings, so a filter registered for one
         * does not receive the other.
         */
        public static final String CALL_END_IND = "com.valsaro.uccapp.android.CallEndInd";

        // Audio related APIs
        public static final String UCC_SET_AUDIO_OUTPUT_DEVICE_REQ = "com.valsaro.uccapp.android.ActionSetAudioOutputDeviceReq";
        public static final String UCC_SET_AUDIO_OUTPUT_DEVICE_CNF = "com.valsaro.uccapp.android.ActionSetAudioOutputDeviceCnf";
        public static final String UCC_SET_MEETING_AUDIO_OUTPUT_DEVICE_REQ = "com.valsaro.uccapp.android.ActionSetMeetingAudOutputDevReq";
        public static final String UCC_SET_MEETING_AUDIO_OUTPUT_DEVICE_CNF = "com.valsaro.uccapp.android.ActionSetMeetingAudOutputDevCnf";
        public static final String UCC_SET_AUDIO_BT_CNF = "com.valsaro.uccapp.android.ActionSetAudioBTDeviceCnf";

        //Video related APIs
        public static final String UCC_VIDEO_FLIP_CAMERA_REQ = "com.valsaro.uccapp.android.ActionVideoFlipCameraReq";
        public static final String UCC_VIDEO_FLIP_CAMERA_CNF = "com.valsaro.uccapp.android.ActionVideoFlipCameraCnf";

        public static final String UCC_VIDEO_CALL_PAUSE_REQ = "com.valsaro.uccapp.android.ActionVideoCallPauseReq";
        public static final String UCC_VIDEO_CALL_PAUSE_CNF = "com.valsaro.uccapp.android.ActionVideoCallPauseCnf";

        public static final String UCC_VIDEO_CALL_RESUME_REQ = "com.valsaro.uccapp.android.ActionVideoCallResumeReq";
        public static final String UCC_VIDEO_CALL_RESUME_CNF = "com.valsaro.uccapp.android.ActionVideoCallResumeCnf";

        public static final String UCC_CALL_TRANSFER_REQ = "com.valsaro.uccapp.android.ActionCallTransferBlindReq";
        public static final String UCC_CALL_TRANSFER_CONSULT_REQ = "com.valsaro.uccapp.android.ActionCallTransferConsultReq";
        public static final String UCC_CALL_TRANSFER_CNF = "com.valsaro.uccapp.android.ActionCallTransferCnf";
        public static final String UCC_CALL_TRANSFER_STATUS = "com.valsaro.uccapp.android.ActionCallTransferStatus";
        /**
         * This action uses a different prefix from the others, so filters must match this exact
         * string.
         */
        public static final String ACTION_CALL_STATE = "InCallActions.ActionCallState";

        public static final String UCC_CALL_SWITCH_DEVICE_REQ = "com.valsaro.uccapp.android.ActionCallSwitchDeviceReq";
        public static final String UCC_CALL_SWITCH_DEVICE_CNF = "com.valsaro.uccapp.android.ActionCallSwitchDeviceCnf";

        // APIs for Video
        public static final String UCC_CALL_ADD_VIDEO_REQ = "com.valsaro.uccapp.android.ActionCallAddVideoReq";
        public static final String UCC_CALL_ADD_VIDEO_CNF = "com.valsaro.uccapp.android.ActionCallAddVideoCnf";
        public static final String UCC_CALL_SET_VIDEO_LISTENER = "com.valsaro.uccapp.android.ActionSetVideoListener";
        public static final String UCC_CALL_SHOW_VIDEO_VIEW = "com.valsaro.uccapp.android.ActionShowVideoView";

        public static final String CALL_VIDEO_ADDED_IND = "com.valsaro.uccapp.android.CallVideoAddedInd";
        public static final String CALL_VIDEO_DROPPED_IND = "com.valsaro.uccapp.android.CallVideoDroppedInd";
        public static final String CALL_VIDEO_LOCAL_VIEW_IND = "com.valsaro.uccapp.android.CallVideoLocalViewInd";
        public static final String CALL_VIDEO_REMOTE_VIEW_IND = "com.valsaro.uccapp.android.CallVideoRemoteViewInd";
        public static final String UCC_CALL_REMOVE_VIDEO_REQ = "com.valsaro.uccapp.android.ActionCallRemoveVideoReq";
        public static final String UCC_CALL_REMOVE_VIDEO_CNF = "com.valsaro.uccapp.android.ActionCallRemoveVideoCnf";

        public static final String UCC_CALL_REMOTE_INFO_UPDATE = "com.valsaro.uccapp.android.ActionRemoteCallInfoUpdated";

        public static final String UCC_MULTITASK_CALL_HOLD_IND = "com.valsaro.uccapp.android.ActionMultitaskCallHoldInd";
        public static final String UCC_RESUME_MUSIC_IND = "com.valsaro.uccapp.android.resumeMusicPlayInd";
        public static final String API_FAILURE_IND = "com.valsaro.uccapp.android.APIFailureInd";
        public static final String CALL_HOLD_STATUS = "com.valsaro.uccapp.android.CallHoldStatus";
        public static final String CALL_UNHOLD_STATUS = "com.valsaro.uccapp.android.CallUnholdStatus";

    }
}

package com.norlerel.ucc.util;

import android.content.Intent;
import android.os.Bundle;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests, confirms and indications.
 *
 * All of the requests and confirms sent between UCC clients are defined within
 * this class.
 *
 */
public class UCCServiceIntent {

    /**
     * Actions between the UCC clients related to meeting.
     */
    public static class Meeting {
        /**
         * Distinct from UCC_MEETING_TERMINATED_IND further down. The constant names differ by one
         * letter, but the action strings share nothing past the common prefix.
         */
        public static final String UCC_MEETING_TERMINATE_IND = "com.valsaro.uccapp.android.ActionMeetingterminateInd";
        public static final String UCC_MEETING_IN_FLIP_CAM_REQ = "com.valsaro.uccapp.android.ActionMeetingInFlipCamReq";
        public static final String UCC_MEETING_IN_FLIP_CAM_CNF = "com.valsaro.uccapp.android.ActionMeetingInFlipCamCnf";

        public static final String UCC_MEETING_SELF_MUTE_REQ = "com.valsaro.uccapp.android.ActionMeetingSelfMuteReq";
        public static final String UCC_MEETING_SELF_MUTE_CNF = "com.valsaro.uccapp.android.ActionMeetingSelfMuteCnf";

        public static final String UCC_MEETING_SELF_UNMUTE_REQ = "com.valsaro.uccapp.android.ActionMeetingSelfUnMuteReq";
        public static final String UCC_MEETING_SELF_UNMUTE_CNF = "com.valsaro.uccapp.android.ActionMeetingSelfUnMuteCnf";

        public static final String UCC_MEETING_SEND_IM_REQ = "com.valsaro.uccapp.android.ActionMeetingSendIMReq";
        public static final String UCC_MEETING_SEND_IM_CNF = "com.valsaro.uccapp.android.ActionMeetingSendIMCnf";

        public static final String UCC_MEETING_UNHOLD_AV_REQ = "com.valsaro.uccapp.android.ActionMeetingUnHoldAVReq";
        public static final String UCC_MEETING_UNHOLD_AV_CNF = "com.valsaro.uccapp.android.ActionMeetingUnHoldAVCnf";

        public static final String UCC_MEETING_HOLD_AV_REQ = "com.valsaro.uccapp.android.ActionMeetingHoldAVReq";
        public static final String UCC_MEETING_HOLD_AV_CNF = "com.valsaro.uccapp.android.ActionMeetingHoldAVCnf";

        public static final String UCC_MEETING_PAUSE_V_REQ = "com.valsaro.uccapp.android.ActionMeetingPauseVReq";
        public static final String UCC_MEETING_PAUSE_V_CNF = "com.valsaro.uccapp.android.ActionMeetingPauseVCnf";

        public static final String UCC_MEETING_RESUME_V_REQ = "com.valsaro.uccapp.android.ActionMeetingResumeVReq";
        public static final String UCC_MEETING_RESUME_V_CNF = "com.valsaro.uccapp.android.ActionMeetingResumeVCnf";

        public static final String UCC_MEETING_DROP_V_REQ = "com.valsaro.uccapp.android.ActionMeetingDropVReq";
        public static final String UCC_MEETING_DROP_V_CNF = "com.valsaro.uccapp.android.ActionMeetingDropVCnf";

        public static final String UCC_MEETING_ADD_V_REQ = "com.valsaro.uccapp.android.ActionMeetingAddVReq";
        public static final String UCC_MEETING_ADD_V_CNF = "com.valsaro.uccapp.android.ActionMeetingAddVCnf";

        public static final String UCC_MEETING_CHANG_V_LAY_REQ = "com.valsaro.uccapp.android.ActionMeetingChangVLayReq";
        public static final String UCC_MEETING_CHANG_V_LAY_CNF = "com.valsaro.uccapp.android.ActionMeetingChangVLayCnf";

        /**
         * This request has no matching confirm action in this class.
         */
        public static final String UCC_MEETING_SHOW_V_VIEW_REQ = "com.valsaro.uccapp.android.ActionMeetingShowVViewReq";

        public static final String UCC_MEETING_DROP_AV_REQ = "com.valsaro.uccapp.android.ActionMeetingDropAVReq";
        public static final String UCC_MEETING_DROP_AV_CNF = "com.valsaro.uccapp.android.ActionMeetingDropAVCnf";

        /**
         * Receivers match on the action string, which does not contain "Add" even though the
         * constant name does. Renaming the constant is harmless, but changing the string breaks
         * every registered receiver.
         */
        public static final String UCC_MEETING_ADD_AV_REQ = "com.valsaro.uccapp.android.ActionMeetingAVReq";
        public static final String UCC_MEETING_ADD_AV_CNF = "com.valsaro.uccapp.android.ActionMeetingAVCnf";

        public static final String UCC_MEETING_V_LAY_TRANS_REQ = "com.valsaro.uccapp.android.ActionMeetingVLayTransReq";
        public static final String UCC_MEETING_V_LAY_TRANS_CNF = "com.valsaro.uccapp.android.ActionMeetingVLayTransCnf";

        public static final String UCC_MEETING_ADD_PARTY_REQ = "com.valsaro.uccapp.android.ActionMeetingAddPartyReq";
        public static final String UCC_MEETING_ADD_PARTY_CNF = "com.valsaro.uccapp.android.ActionMeetingAddPartyCnf";

        public static final String UCC_MEETING_ADD_PARTY_DID_REQ = "com.valsaro.uccapp.android.ActionMeetingAddPartyDIDReq";
        public static final String UCC_MEETING_ADD_PARTY_DID_CNF = "com.valsaro.uccapp.android.ActionMeetingAddPartyDIDCnf";

        /**
         * Lecture mode has three related actions: request, confirm and a separate response. A
         * receiver handling the request may need to emit both of the others.
         */
        public static final String UCC_MEETING_SET_LECTURE_MODE_REQ = "com.valsaro.uccapp.android.ActionMeetingSetLectureModeReq";
        public static final String UCC_MEETING_SET_LECTURE_MODE_CNF = "com.valsaro.uccapp.android.ActionMeetingSetLectureModeCnf";
        public static final String UCC_MEETING_SET_LECTURE_MODE_RESP = "com.valsaro.uccapp.android.ActionMeetingSetLectureModeResp";

        /**
         * Same request, confirm and response triple as lecture mode.
         */
        public static final String UCC_MEETING_SET_WAVE_MODE_REQ = "com.valsaro.uccapp.android.ActionMeetingSetWaveModeReq";
        public static final String UCC_MEETING_SET_WAVE_MODE_CNF = "com.valsaro.uccapp.android.ActionMeetingSetWaveModeCnf";
        public static final String UCC_MEETING_SET_WAVE_MODE_RESP = "com.valsaro.uccapp.android.ActionMeetingSetWaveModeResp";

        public static final String UCC_MEETING_REJECT_REQ = "com.valsaro.uccapp.android.ActionMeetingRejectReq";
        public static final String UCC_MEETING_REJECT_CNF = "com.valsaro.uccapp.android.ActionMeetingRejectCnf";

        public static final String UCC_MEETING_ACCEPT_REQ = "com.valsaro.uccapp.android.ActionMeetingAcceptReq";
        public static final String UCC_MEETING_ACCEPT_CNF = "com.valsaro.uccapp.android.ActionMeetingAcceptCnf";

        /**
         * The setup end and start actions are "ActionMeetingEndReq" and "ActionMeetingStartReq",
         * with no "Setup" in the value.
         */
        public static final String UCC_MEETING_SETUP_END_REQ = "com.valsaro.uccapp.android.ActionMeetingEndReq";
        public static final String UCC_MEETING_SETUP_END_CNF = "com.valsaro.uccapp.android.ActionMeetingEndCnf";

        public static final String UCC_MEETING_SETUP_START_REQ = "com.valsaro.uccapp.android.ActionMeetingStartReq";
        public static final String UCC_MEETING_SETUP_START_CNF = "com.valsaro.uccapp.android.ActionMeetingStartCnf";

        public static final String UCC_MEETING_RECIEVE_NEW_IM_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingNewIMReceieveInd";

        public static final String UCC_MEETING_RECEIEVE_NEW_MEETING_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingNewMeetingRequestInd";

        public static final String UCC_MEETING_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingStatusInd";

        public static final String UCC_MEETING_PARTICIPANTLIST_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingParticipantListInd";

        public static final String UCC_MEETING_VIDEO_LOCAL_VIEW_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnLocalViewInd";

        public static final String UCC_MEETING_VIDEO_REMOTE_VIEW_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnRemoteViewInd";

        public static final String UCC_MEETING_ON_ACCEPT_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnAcceptInd";

        public static final String UCC_MEETING_UNHOLD_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingUnholdStatusInd";

        public static final String UCC_MEETING_HOLD_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingHoldStatusInd";

        public static final String UCC_MEETING_DROP_VIDEO_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingDropVideoStatusInd";

        public static final String UCC_MEETING_ADD_VIDEO_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingAddVideoStatusInd";

        public static final String UCC_MEETING_ADD_AUDIO_VIDEO_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingAddAudioVideoStatusInd";

        public static final String UCC_MEETING_AUDIO_MUTE_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingAudioMuteStatusInd";

        public static final String UCC_MEETING_AUDIO_UNMUTE_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingAudioUNMuteStatusInd";

        public static final String UCC_MEETING_EXIT_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingExitInd";

        /**
         * Unlike its neighbours, this value has no "Callback" segment, so filters built on the
         * "CallbackReceived" prefix do not match it.
         */
        public static final String UCC_MEETING_ADD_SFB_STATUS_IND =
            "com.valsaro.uccapp.android.ReceivedMeetingAddSFBStatusInd";

        public static final String UCC_MEETING_ON_HOLD_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnHoldStatusInd";

        public static final String UCC_MEETING_ON_UNHOLD_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnUnHoldStatusInd";

        public static final String UCC_MEETING_ON_ADD_PARTY_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnAddPartyStatusInd";

        public static final String UCC_MEETING_ON_SCREEN_SHARE_AVAILIABLE_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnScreenShareAvailableInd";

        public static final String UCC_MEETING_ON_CHANGE_LAYOUT_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeLayoutStatusInd";

        public static final String UCC_MEETING_ON_CHANGE_PARTICIPANT_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnChangeParticipantStatusInd";

        public static final String UCC_MEETING_ON_LAYOUT_TRANSITION_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnTransitionStatusInd";

        public static final String UCC_MEETING_ON_VIDEO_LAYOUT_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnVideoLayoutStatusInd";

        public static final String UCC_MEETING_ON_SCREEN_SHARE_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedMeetingOnScreenShareStatusInd";

        /**
         * This value uses the "ActionMeetingEnd" stem shared with the end request and confirm, not
         * the "terminate" wording of its constant name. Receivers match on the exact string.
         */
        public static final String UCC_MEETING_TERMINATED_IND =
            "com.valsaro.uccapp.android.ActionMeetingEndInd";

        public static final String UCC_MEETING_SCREENSHARE_RECEIEVED_SHARING_LAYOUT_IND =
            "com.valsaro.uccapp.android.CallbackReceivedScreenShareReceivedSharingLayoutInd";

        public static final String UCC_MEETING_SCREENSHARE_RECEIEVED_SHARING_CONTROL_STATUS_IND =
            "com.valsaro.uccapp.android.CallbackReceivedScreenShareReceivedSharingControlStatusInd";

        /**
         * Package-private, unlike most actions here, so only code in com.norlerel.ucc.util can
         * refer to this action by name.
         */
        static final String UCC_MEETING_SCREENSHARE_SHARING_START_EDIT_CNF =
            "com.valsaro.uccapp.android.ActionMeetingScreenShareReceivedSharingStartEditCnf";
        public static final String UCC_MEETING_SHARING_LISTEN_REQ =
            "com.valsaro.uccapp.android.ActionMeetingSharingListenReq";
        public static final String UCC_MEETING_SET_V_LISTEN_REQ =
            "com.valsaro.uccapp.android.ActionMeetingSetVListenReq";
        public static final String UCC_MEETING_STATE =
            "com.valsaro.uccapp.android.ActionMeetingState";

        /**
         * Package-private like the start-edit confirm above, while the matching accept request is
         * public.
         */
        static final String UCC_MEETING_SCREEN_SHARE_ACCEPT_REQ_CNF =
            "com.valsaro.uccapp.android.ActionMeetingScreenShareAcceptReqCnf";

        static final String UCC_MEETING_SCREEN_SHARE_END_REQ_CNF =
            "com.valsaro.uccapp.android.ActionMeetingScreenShareEndReqCnf";

        public static final String UCC_MEETING_SCREEN_SHARE_ACCEPT_REQ =
            "com.valsaro.uccapp.android.ActionMeetingScreenShareAcceptReq";

        public static final String UCC_MEETING_SCREEN_SHARE_END_REQ =
            "com.valsaro.uccapp.android.ActionMeetingScreenShareEndReq";

        /**
         * These incoming and guest-mode actions drop the "Meeting" stem used by most actions
         * above, so prefix-based filtering on "ActionMeeting" would miss them.
         */
        public static final String INCOMING_MEETING_IND = "com.valsaro.uccapp.android.IncomingMeetingInd";
        public static final String INCOMING_SCHEDULE_MEETING_IND = "com.valsaro.uccapp.android.IncomingScheduleMeetingInd";
        public static final String UCC_GUEST_MODE_REQ = "com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeReq";
        public static final String UCC_GUEST_MODE_CNF = "com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeCnf";
        public static final String UCC_GUEST_MODE_STATUS_IND = "com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeStatusInd";

        public static final String UCC_VIDEO_CALL_ONE_WAY_MEETING_REQ = "com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingReq";
        public static final String UCC_VIDEO_CALL_ONE_WAY_MEETING_STATUS = "com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingStatus";
        public static final String UCC_VIDEO_CALL_ONE_WAY_MEETING_REQ_CNF = "com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingReqCnf";

        public static final String UCC_MEETING_ADD_SFB_REQ = "com.valsaro.uccapp.android.ActionMeetingAddSFBReq";
        public static final String UCC_MEETING_ADD_SFB_CNF = "com.valsaro.uccapp.android.ActionMeetingAddSFBCnf";

        public static final String UCC_MEETING_ADD_PARTICIPANTS_CNF = "com.valsaro.uccapp.android.ActionMeetingAddparticipantsCnf";

        /**
         * The class holds only constants and static builders, so it is never instantiated.
         */
        private Meeting() {}

        /**
         * Each request has an intent builder and often a bundle builder, and both must keep
         * identical extra keys. No component or package is set, so routing depends entirely on how
         * the caller sends the intent. Null arguments are stored as null extras, not rejected.
         */
        public static Intent getMeetingStartIntent(String meetingId, String displayName, String lineInfoPafHeader) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_SETUP_START_REQ);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_display_name", displayName);
                i.putExtra("extra_lineinfo_paf_header", lineInfoPafHeader);
                return i;
        }

        /**
         * Mirrors getMeetingStartIntent key for key but carries no action. Whoever sends the
         * bundle supplies the start request action separately.
         */
        public static Bundle getMeetingStartBundle(String meetingId, String displayName, String lineInfoPafHeader) {
                Bundle b = new Bundle();
                b.putString("extra_meeting_id", meetingId);
                b.putString("extra_display_name", displayName);
                b.putString("extra_lineinfo_paf_header", lineInfoPafHeader);
                return b;
        }

        /**
         * Confirms echo the meeting ID so the receiver can match them to the request. They report
         * the outcome under "extra_was_request_successful".
         */
        public static Intent getMeetingStartCnfIntent(String meetingId, boolean result) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_SETUP_START_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_was_request_successful", result);
                return i;
        }

        public static Intent getMeetingEndIntent(String meetingId) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_SETUP_END_REQ);
                i.putExtra("extra_meeting_id", meetingId);
                return i;
        }

        public static Bundle getMeetingEndBundle(String meetingId) {
                Bundle b = new Bundle();
                b.putString("extra_meeting_id", meetingId);
                return b;
        }

        /**
         * Builds UCC_MEETING_TERMINATED_IND ("ActionMeetingEndInd"), not
         * UCC_MEETING_TERMINATE_IND. A receiver registered for one action never sees intents built
         * by the other helper.
         */
        public static Intent getMeetingTerminatedIndIntent(String meetingId) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_TERMINATED_IND);
                i.putExtra("extra_meeting_id", meetingId);
                return i;
        }

        /**
         * Builds UCC_MEETING_TERMINATE_IND, whose action string is unrelated to the one from
         * getMeetingTerminatedIndIntent despite the near-identical method name.
         */
        public static Intent getMeetingTerminateIndIntent(String meetingId) {
            Intent i = new Intent();
            i.setAction(UCC_MEETING_TERMINATE_IND);
            i.putExtra("extra_meeting_id", meetingId);
            return i;
        }

        public static Intent getMeetingEndCnfIntent(String meetingId, boolean result) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_SETUP_END_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_was_request_successful", result);
                return i;
        }

        /**
         * Accept repeats the line info header key used by the start request, so both paths must
         * read "extra_lineinfo_paf_header".
         */
        public static Intent getMeetingAcceptIntent(String meetingId, String lineInfoPafHeader) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ACCEPT_REQ);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_lineinfo_paf_header",
                    lineInfoPafHeader);
                return i;
        }

        public static Bundle getMeetingAcceptBundle(String meetingId, String lineInfoPafHeader) {
                Bundle b = new Bundle();
                b.putString("extra_meeting_id", meetingId);
                b.putString("extra_lineinfo_paf_header",
                    lineInfoPafHeader);
                return b;
        }

        public static Intent getMeetingAcceptCnfIntent(String meetingId,
            boolean wasRequestSuccessful) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ACCEPT_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_was_request_successful",
                    wasRequestSuccessful);
                return i;
        }

        public static Intent getMeetingRejectIntent(String meetingId) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_REJECT_REQ);
                i.putExtra("extra_meeting_id", meetingId);
                return i;
        }

        public static Bundle getMeetingRejectBundle(String meetingId) {
                Bundle b = new Bundle();
                b.putString("extra_meeting_id", meetingId);
                return b;
        }

        public static Intent getMeetingRejectCnfIntent(String meetingId,
            boolean wasRequestSuccessful) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_REJECT_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_was_request_successful",
                    wasRequestSuccessful);
                return i;
        }

        public static Intent getMeetingAddPartyIntent(String meetingId, String participantId) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ADD_PARTY_REQ);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_meeting_participant_id",
                    participantId);
                return i;
        }

        public static Bundle getMeetingAddPartyBundle(String meetingId, String participantId) {
                Bundle b = new Bundle();
                b.putString("extra_meeting_id", meetingId);
                b.putString("extra_meeting_participant_id",
                    participantId);
                return b;
        }

        public static Intent getMeetingAddPartyCnfIntent(String meetingId, String participantId,
            boolean wasRequestSuccessful) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ADD_PARTY_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_meeting_participant_id",
                    participantId);
                i.putExtra("extra_was_request_successful",
                    wasRequestSuccessful);
                return i;
        }

        /**
         * The contents are identical to getMeetingAddPartyBundle. Only the action chosen by the
         * sender tells a DID add from a plain party add.
         */
        public static Bundle getMeetingAddPartyDIDBundle(String meetingId, String participantId) {
                Bundle b = new Bundle();
                b.putString("extra_meeting_id", meetingId);
                b.putString("extra_meeting_participant_id",
                    participantId);
                return b;
        }

        /**
         * The list is cast to ArrayList before it is stored, so callers must pass an ArrayList or
         * null. Any other List implementation fails here with a ClassCastException. The IDs go
         * under "extra_meeting_participants", the same key the participants confirm uses.
         */
        public static Bundle getMeetingAddParticipantsBundle(String meetingId, List<String> participantId) {
                Bundle b = new Bundle();
                b.putString("extra_meeting_id", meetingId);
                b.putStringArrayList("extra_meeting_participants",
                    (ArrayList<String>) participantId);

                return b;
        }

        /**
         * Uses the same extra keys as getMeetingAddPartyCnfIntent. Only the action distinguishes
         * the DID confirm from the plain add-party confirm.
         */
        public static Intent getMeetingAddPartyDIDCnfIntent(String meetingId, String participantId,
            boolean wasRequestSuccessful) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ADD_PARTY_DID_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_meeting_participant_id",
                    participantId);
                i.putExtra("extra_was_request_successful",
                    wasRequestSuccessful);
                return i;
        }

        /**
         * Same ArrayList precondition as getMeetingAddParticipantsBundle. Here the cast list
         * reaches the Serializable overload of putExtra, while the bundle builder uses
         * putStringArrayList. Both store it under "extra_meeting_participants".
         */
        public static Intent getMeetingAddParticipantsCnf(String meetingId, List<String> participantIds,
            boolean wasRequestSuccessful) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ADD_PARTICIPANTS_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_meeting_participants", (ArrayList<String>) participantIds);
                i.putExtra("extra_was_request_successful",
                    wasRequestSuccessful);
                return i;
        }

        /**
         * The device type travels as an int ordinal, so sender and receiver must share the same
         * WEBRTC_AUDIO_DEVICE_TYPE constant order. Inserting or reordering constants silently
         * changes the meaning of every value already in flight. A null audioDeviceType throws a
         * NullPointerException at ordinal(), before the intent is returned.
         */
        public static Intent getMeetingAddAVIntent(String meetingId, boolean isVideoCall,
            WEBRTC_AUDIO_DEVICE_TYPE audioDeviceType) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ADD_AV_REQ);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_is_video_call", isVideoCall);
                // The audio device type travels as its ordinal
                i.putExtra("extra_audio_device_type",
                        audioDeviceType.ordinal());
                return i;
        }

        public static Intent getMeetingAddAVCnfIntent(String meetingId,
            boolean wasRequestSuccessful) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ADD_AV_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_was_request_successful",
                    wasRequestSuccessful);
                return i;
        }

        /**
         * Drop carries only the meeting ID, so the receiver must know from its own state which
         * media to drop.
         */
        public static Intent getMeetingDropAVIntent(String meetingId) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_DROP_AV_REQ);
                i.putExtra("extra_meeting_id", meetingId);
                return i;
        }

        public static Intent getMeetingDropAVCnfIntent(String meetingId,
            boolean wasRequestSuccessful) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_DROP_AV_CNF);
                i.putExtra("extra_meeting_id", meetingId);
                i.putExtra("extra_was_request_successful",
                    wasRequestSuccessful);
                return i;
        }

        /**
         * Carries only the meeting ID. Unlike getMeetingAddAVIntent there is no video flag and no
         * audio device type.
         */
        public static Intent getMeetingAddVideoIntent(String meetingId) {
                Intent i = new Intent();
                i.setAction(UCC_MEETING_ADD_V_REQ);
                i.putExtra("extra_meeting_id", meetingId);
                return i;
        }


    }


}

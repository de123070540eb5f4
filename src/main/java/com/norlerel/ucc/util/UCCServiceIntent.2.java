package com.norlerel.ucc.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Action and extra names shared by senders and receivers, grouped by feature, plus static
 * builders. The string values are what both sides match on. Renaming a constant is harmless, but
 * changing its text breaks any peer still using the old text.
 */
public class UCCServiceIntent {
	
	/**
	 *  Action Strings, Extra Strings related to Meeting
	 */
	public static class Meeting {
		/**
		 * The HTTP response actions start with "ScheduleMeetingActions." while the call-control
		 * actions below start with "ScheduledMeetingActions.". Intent filters compare the whole
		 * string, so each value must be copied exactly.
		 */
		public static final String ACTION_HTTP_NOTIFY_HOST_RESP = "ScheduleMeetingActions.ActionNotifyHostHttpResp"; 
		public static final String EXTRA_MEETING_TRANSACTION_ID = "extra_create_meeting_transaction_id"; 
		public static final String EXTRA_MEETING_TRANSACTION_RESPONSE_CODE = "extra_create_meeting_transaction_response_code"; 
		
		public static final String ACTION_HTTP_SCHEDULED_MEETING_CREATION_RESP = "ScheduleMeetingActions.ActionScheduleMeetingCreateReqHttpResp"; 
		public static final String ACTION_HTTP_SCHEDULED_MEETING_UPDATE_RESP = "ScheduleMeetingActions.ActionScheduleMeetingUpdateReqHttpResp"; 
		public static final String ACTION_HTTP_SCHEDULED_MEETING_QUERY_CONFERENCE_RESP = "ScheduleMeetingActions.ActionScheduleMeetingQueryConferenceReqHttpResp"; 
		public static final String ACTION_HTTP_SCHEDULED_MEETING_INVITE_USER_BY_MESSAGE_IN_CONFERENCE_RESP = "ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByMsgReqHttpResp"; 
		public static final String ACTION_HTTP_SCHEDULED_MEETING_INVITE_USER_BY_EMAIL_IN_CONFERENCE_RESP = "ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByEmailReqHttpResp"; 
		public static final String ACTION_HTTP_SCHEDULED_MEETING_USER_AVAILABILITY_RESP = "ScheduleMeetingActions.ActionScheduleMeetingUserAvailabilityReqHttpResp"; 
		public static final String ACTION_HTTP_SCHEDULED_MEETING_CALENDER_SEARCH_CONFERENCE_RESP = "ScheduleMeetingActions.ActionScheduleMeetingCalenderSearchConferenceReqHttpResp";
		/**
		 * Package-private, so only code in com.norlerel.ucc.util can refer to it, unlike the public
		 * actions around it.
		 */
		static final String ACTION_HTTP_SCHEDULED_MEETING_QUERY_CONFERENCE_BYID_RESP = "ScheduleMeetingActions.ActionScheduleMeetingQueryConferenceByIdReqHttpResp";
		public static final String ACTION_HTTP_SCHEDULED_MEETING_DELETION_RESP = "ScheduleMeetingActions.ActionScheduleMeetingDeleteReqHttpResp";
		public static final String ACTION_HTTP_SCHEDULED_MEETING_LIST_CONFERENCES_RESP = "ScheduleMeetingActions.ActionScheduleMeetingListConferenceReqHttpResp";
		
		
		/**
		 * By name, actions come in groups: _REQ for a request, _CNF for its confirmation, _IND for
		 * an indication. ADD_PARTY has no _IND, and HOST_JOIN, WAITING_IN_LOBBY and HOST_INFO
		 * exist only as _IND.
		 */
		public static final String ACTION_SCHEDULED_MEETING_CALLME_REQ = "ScheduledMeetingActions.ActionScheduledMeetingCAllMeReq";
		public static final String ACTION_SCHEDULED_MEETING_CALLME_CNF = "ScheduledMeetingActions.ActionScheduledMeetingCAllMeCnf";
		public static final String ACTION_SCHEDULED_MEETING_CALLME_IND = "ScheduledMeetingActions.ActionScheduledMeetingCAllMeInd";
		public static final String ACTION_SCHEDULED_MEETING_LOCK_REQ = "ScheduledMeetingActions.ActionScheduledMeetingLockReq";
		public static final String ACTION_SCHEDULED_MEETING_LOCK_CNF = "ScheduledMeetingActions.ActionScheduledMeetingLockCnf";
		public static final String ACTION_SCHEDULED_MEETING_LOCK_IND = "ScheduledMeetingActions.ActionScheduledMeetingLockInd";
		public static final String ACTION_SCHEDULED_MEETING_ADMIT_PARTICIPANT_REQ = "ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantReq";
		public static final String ACTION_SCHEDULED_MEETING_ADMIT_PARTICIPANT_CNF = "ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantCnf";
		public static final String ACTION_SCHEDULED_MEETING_ADMIT_PARTICIPANT_IND = "ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantInd";
		public static final String ACTION_SCHEDULED_MEETING_MUTE_PARTICIPANT_REQ = "ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantReq";
		public static final String ACTION_SCHEDULED_MEETING_MUTE_PARTICIPANT_CNF = "ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantCnf";
		public static final String ACTION_SCHEDULED_MEETING_MUTE_PARTICIPANT_IND = "ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantInd";
		public static final String ACTION_SCHEDULED_MEETING_UNMUTE_PARTICIPANT_REQ = "ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantReq";
		public static final String ACTION_SCHEDULED_MEETING_UNMUTE_PARTICIPANT_CNF = "ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantCnf";
		public static final String ACTION_SCHEDULED_MEETING_UNMUTE_PARTICIPANT_IND = "ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantInd";
		
		public static final String ACTION_SCHEDULED_MEETING_MUTE_ALL_REQ = "ScheduledMeetingActions.ActionScheduledMeetingMuteAllReq";
		public static final String ACTION_SCHEDULED_MEETING_MUTE_ALL_CNF = "ScheduledMeetingActions.ActionScheduledMeetingMuteAllCnf";
		public static final String ACTION_SCHEDULED_MEETING_MUTE_ALL_IND = "ScheduledMeetingActions.ActionScheduledMeetingMuteAllInd";
		public static final String ACTION_SCHEDULED_MEETING_UNMUTE_ALL_REQ = "ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllReq";
		public static final String ACTION_SCHEDULED_MEETING_UNMUTE_ALL_CNF = "ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllCnf";
		public static final String ACTION_SCHEDULED_MEETING_UNMUTE_ALL_IND = "ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllInd";
		
		public static final String ACTION_SCHEDULED_MEETING_REMOVE_PARTICIPANT_REQ = "ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantReq";
		public static final String ACTION_SCHEDULED_MEETING_REMOVE_PARTICIPANT_CNF = "ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantCnf";
		public static final String ACTION_SCHEDULED_MEETING_REMOVE_PARTICIPANT_IND = "ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantInd";
		public static final String ACTION_SCHEDULED_MEETING_JOIN_REQ = "ScheduledMeetingActions.ActionScheduledMeetingJoinReq";
		public static final String ACTION_SCHEDULED_MEETING_JOIN_CNF = "ScheduledMeetingActions.ActionScheduledMeetingJoinCnf";
		public static final String ACTION_SCHEDULED_MEETING_JOIN_IND = "ScheduledMeetingActions.ActionScheduledMeetingJoinInd";
		public static final String ACTION_SCHEDULED_MEETING_ADD_PARTY_REQ = "ScheduledMeetingActions.ActionScheduledMeetingAddPartyReq";
		public static final String ACTION_SCHEDULED_MEETING_ADD_PARTY_CNF = "ScheduledMeetingActions.ActionScheduledMeetingAddPartyCnf";
		
		public static final String ACTION_SCHEDULED_MEETING_HOST_JOIN_IND = "ScheduledMeetingActions.ActionScheduledMeetingHostJoinInd";
		public static final String ACTION_SCHEDULED_MEETING_WAITING_IN_LOBBY_IND = "ScheduledMeetingActions.ActionScheduledMeetingWaitingInLobbyInd";
		public static final String ACTION_SCHEDULED_MEETING_CHANGE_HOST_REQ = "ScheduledMeetingActions.ActionScheduledMeetingChangeHostReq";
		public static final String ACTION_SCHEDULED_MEETING_CHANGE_HOST_CNF = "ScheduledMeetingActions.ActionScheduledMeetingChnageHostCnf";
		public static final String ACTION_SCHEDULED_MEETING_HOST_CHANGED_IND = "ScheduledMeetingActions.ActionScheduledMeetingHostChanged";
		public static final String ACTION_SCHEDULED_MEETING_EXIT_REQ = "ScheduledMeetingActions.ActionScheduledMeetingExitReq";
		public static final String ACTION_SCHEDULED_MEETING_EXIT_CNF = "ScheduledMeetingActions.ActionScheduledMeetingExitCnf";
		public static final String ACTION_SCHEDULED_MEETING_EXIT_IND = "ScheduledMeetingActions.ActionScheduledMeetingExitInd";
		public static final String ACTION_SCHEDULED_MEETING_HOST_INFO_IND = "ScheduledMeetingActions.ActionScheduledMeetingHostInfoInd";
		
		/**
		 * Extra Strings
		 */
		public static final String EXTRA_IS_SCHEDULE_MEETING = "extra_schedule_meeting_status";
		public static final String EXTRA_IS_MEETING_ONGOING  = "extra_is_meeting_ongoing";
		public static final String EXTRA_MEETING_TYPE  = "extra_meeting_type";
		public static final String EXTRA_MEETING_MEDIA_TYPE  = "extra_meeting_media_type";
		public static final String EXTRA_MEETING_BROADCAST_STATUS  = "extra_meeting_broadcast_status";
		public static final String EXTRA_MEETING_HOST_URI  = "extra_meeting_host_uri";
		public static final String EXTRA_MEETING_ATTENDEE_ID  = "extra_meeting_attendee_id";
		public static final String EXTRA_MEETING_URI = "extra_meeting_uri";
		public static final String EXTRA_SCHEDULE_CONF_JOIN_INFO  = "extra_schedule_conf_join_info";
		public static final String EXTRA_SCHEDULE_CONF_IS_HOST  = "extra_schedule_conf_is_host";
		/**
		 * This key has no "extra_" prefix, so a search for that prefix will not find it. Senders
		 * must use exactly this text.
		 */
		public static final String EXTRA_SCHEDULE_CONF_JOIN_FROM_EXTERNAL_LINK = "fromExternalLink";
		public static final String EXTRA_MEETING_LAYOUT  = "extra_meeting_layout";
		public static final String EXTRA_MEETING_CONFERENCE_TYPE  = "extra_meeting_conference_type";
		public static final String EXTRA_MEETING_LECTURE_MODE  = "extra_meeting_lecture_mode";
		public static final String EXTRA_MEETING_IS_GUEST_MODE = "extra_is_guest_mode";
		public static final String EXTRA_MEETING_GUEST_CLIENT_ID= "extra_guest_client_id";
		public static final String EXTRA_MEETING_GUEST_MODE_CIF_URL = "extra_guest_mode_cif_url";
		public static final String EXTRA_MEETING_NEXT_SCREEN = "extra_meeting_next_screen";
		public static final String EXTRA_MEETING_PREV_SCREEN = "extra_meeting_prev_screen";	
		public static final String EXTRA_MEETING_CHNAGE_VIDEO_LAYOUT = "extra_meeting_change_video_layout";
		public static final String EXTRA_MEETING_ID = "extra_meeting_id";
		public static final String EXTRA_MEETING_PARTICIPANT_ID = "extra_meeting_participant_id";
		public static final String EXTRA_MEETING_STATUS = "extra_meeting_status";
		public static final String EXTRA_MEETING_PARTICIPANT_URI = "extra_meeting_participant_uri";
		public static final String EXTRA_MEETING_PARTICIPANT_NAME = "extra_meeting_participant_name";
		public static final String EXTRA_MEETING_LOCK = "extra_meeting_lock";
		public static final String EXTRA_MEETING_LOBBY_STATUS = "extra_meeting_lobby_status";
		public static final String EXTRA_MEETING_EXIT_OPTION = "extra_meeting_exit_option";
		public static final String EXTRA_MEETING_REMOTE_URI = "extra_meeting_remote_uri";
		/**
		 * The value begins with "extra_create_meeting", as do the transaction id and response code
		 * keys above. Readers must match that text, not the constant name.
		 */
		public static final String EXTRA_MEETING_HTTP_RESP = "extra_create_meeting_http_resp";
		public static final String EXTRA_MEETING_BLOB = "extra_meeting_blob";
		public static final String EXTRA_MEETING_DEVICE_REL = "extra_meeting_device_rel";
		public static final String EXTRA_MEETING_ROLE = "extra_meeting_role";
		public static final String EXTRA_MEETING_SFB_URL = "extra_meeting_sfb_url";
		public static final String EXTRA_SS_CONTROL_STATUS = "extra_ss_control_status";
		public static final String EXTRA_MEETING_REMOTE_URI_LIST = "extra_meeting_remote_uri_list";
		/**
		 * The key text "extra_meeting_nav_menu" does not follow the constant name. Search by the
		 * value when tracing who reads it.
		 */
		public static final String EXTRA_MEETING_LAYOUT_TRANS_OPTION = "extra_meeting_nav_menu";
		public static final String EXTRA_MEETING_PAF = "extra_meeting_paf";
		public static final String EXTRA_MEETING_EMAIL = "extra_meeting_email";
		public static final String EXTRA_MEETING_NUMBER = "extra_meeting_number";
		public static final String EXTRA_MEETING_WAVE_MODE = "extra_meeting_wave_mode";
		public static final String EXTRA_MEETING_IM_BODY = "extra_meeting_IM_body";
		public static final String EXTRA_MEETING_PARTICIPANTS = "extra_meeting_participants";
	}
	
	/**
	 * Action Strings, Extra Strings related to IMRN
	 */
	public static class IMRN {
		/**
		 * Receivers must register for these exact dotted names. A partial match does not deliver.
		 */
		public static final String UCC_IMRN_GET_REQ = "com.valsaro.uccapp.android.ActionIMRNGetReq";
		public static final String UCC_IMRN_GET_CNF = "com.valsaro.uccapp.android.ActionIMRNGetcnf";
		public static final String UCC_IMRN_RECEIVED_IND = "com.valsaro.uccapp.android.ActionIMRNRecvInd";
		public static final String UCC_IMRN_NATIVELINE_MSG_IND = "com.valsaro.uccapp.android.ActionIMRNNativeMsgInd";
		
		public static final String UCC_SMS_RECEIVED = ".android.Action_SMS_RECEIVED";
			
		public static final String EXTRA_IMRN_CALLING_PARTY = "extra_imrn_calling_party";
		public static final String EXTRA_IMRN_CALLED_PARTY = "extra_imrn_callED_party";
		public static final String EXTRA_IMRN_LINE = "extra_imrn_lineinfo";
		public static final String EXTRA_IMRN_LAT_INFO = "extra_imrn_lat_info";
		public static final String EXTRA_IMRN_LONG_INFO = "extra_imrn_long_info";
		public static final String EXTRA_IMRN_RADIUS_INFO = "extra_imrn_radius_info";
	
		public static final String EXTRA_IMRN_CNF_STATUS = "extra_imrn_cnf_status";
		public static final String EXTRA_IMRN_VALUE = "extra_imrn_value";
		public static final String EXTRA_IMRN_STATUS = "exra_imrn_status";
		
		public static final String EXTRA_IMRN_NATIVELINE_INFO = "extra_imrn_nativeLine_info";
		public static final String EXTRA_IMRN_CGPN = "extra_imrn_cgpn";
		
		/**
		 * Private constructor, because the class holds only constants and static builders.
		 */
		private IMRN() {}
		
		/**
		 * IMRN Req bundle.
		 */
		public static Bundle getIMRNReqBundle(String callingID, String calledID, String strLine, String lat, String lon,String rad){
			Bundle bundle = new Bundle();
			bundle.putString(IMRN.EXTRA_IMRN_CALLING_PARTY, callingID);
			bundle.putString(IMRN.EXTRA_IMRN_CALLED_PARTY, calledID);
			bundle.putString(IMRN.EXTRA_IMRN_LINE, strLine);
			bundle.putString(IMRN.EXTRA_IMRN_LAT_INFO, lat);
			bundle.putString(IMRN.EXTRA_IMRN_LONG_INFO, lon);
			bundle.putString(IMRN.EXTRA_IMRN_RADIUS_INFO, rad);
			return bundle;
		}
		
		/**
		 * IMRN CNF Message intent.
		 */
		public static Intent getIMRNCnfIntent(String callingID, String calledID, boolean isSuccess){
			// Each builder returns a new intent with only an action and extras. No component or
			// package is set, so the caller's send decides who receives it. The caller owns the
			// result and may add more extras.
			Intent intent = new Intent();
			intent.setAction(UCCServiceIntent.IMRN.UCC_IMRN_GET_CNF);
			intent.putExtra(UCCServiceIntent.IMRN.EXTRA_IMRN_CALLING_PARTY, callingID);
			intent.putExtra(UCCServiceIntent.IMRN.EXTRA_IMRN_CALLED_PARTY, calledID);
			// The status is a boolean extra, so readers need getBooleanExtra. An intent without it
			// reads as whatever default the reader passes.
			intent.putExtra(UCCServiceIntent.IMRN.EXTRA_IMRN_CNF_STATUS, isSuccess);
			return intent;
		}
		
		/**
		 * IMRN RECEIVED Response.
		 */
		public static Intent getIMRNReceivedRespInd(String value, String status){
			Intent intent = new Intent();
			intent.setAction(UCCServiceIntent.IMRN.UCC_IMRN_RECEIVED_IND);
			intent.putExtra(UCCServiceIntent.IMRN.EXTRA_IMRN_VALUE, value);
			intent.putExtra(UCCServiceIntent.IMRN.EXTRA_IMRN_STATUS, status);
			return intent;
		}
		
		/**
		 * IMRN Native message Indicator.
		 */
		public static Intent getIMRNNatvieLineMsgNotInd(String nativeLineInfo, String cgpn){
			// Either argument may be null. putExtra stores the null, and a reader then gets null
			// just as for a missing key.
			Intent intent = new Intent();
			intent.setAction(UCCServiceIntent.IMRN.UCC_IMRN_NATIVELINE_MSG_IND);
			intent.putExtra(UCCServiceIntent.IMRN.EXTRA_IMRN_NATIVELINE_INFO, nativeLineInfo);
			intent.putExtra(UCCServiceIntent.IMRN.EXTRA_IMRN_CGPN, cgpn);
			return intent;
		}
	}

	public static class RecordAndPlay{

		public static final String UCC_MEETING_RECORD_START_REQ   =  "com.valsaro.uccapp.android.ActionMeetingRecordStartReq";
		public static final String UCC_MEETING_RECORD_START_CNF  =  "com.valsaro.uccapp.android.ActionMeetingRecordStartCnf";
		public static final String UCC_MEETING_RECORD_STOP_REQ   =  "com.valsaro.uccapp.android.ActionMeetingRecordStopReq";
		public static final String UCC_MEETING_RECORD_STOP_CNF  =  "com.valsaro.uccapp.android.ActionMeetingRecordStopCnf";
		public static final String UCC_MEETING_RECORD_CANCEL_REQ  =  "com.valsaro.uccapp.android.ActionMeetingRecordCancelReq";
		public static final String UCC_MEETING_RECORD_CANCEL_CNF  =  "com.valsaro.uccapp.android.ActionMeetingRecordCancelCnf";
		public static final String UCC_MEETING_RECORDING_DELETE_REQ  =  "com.valsaro.uccapp.android.ActionMeetingRecordDeleteReq";
		public static final String UCC_MEETING_RECORDING_DELETE_CNF  =  "com.valsaro.uccapp.android.ActionMeetingRecordDeleteCnf";

		public static final String UCC_MEETING_RECORDING_STATUS_IND = "com.valsaro.uccapp.android.ActionMeetingRecordingStatusInd";
		public static final String UCC_MEETING_RECORDING_INFO_IND = "com.valsaro.uccapp.android.ActionMeetingRecordingInfoInd";
		public static final String UCC_MEETING_RECORDING_DELETE_IND = "com.valsaro.uccapp.android.ActionMeetingRecordingDeleteInd";

		/**Extras*/

		public static final String EXTRA_RECORDING_STATUS = "extra_recording_status";
		public static final String EXTRA_RECORDING_PARTICIPANT_URI = "extra_recording_participant_uri";

		/**
		 * This key is different from Meeting.EXTRA_MEETING_ID. A reader looking up the meeting id
		 * with the Meeting key gets null.
		 */
		public static final String EXTRA_RECORD_MEETING_ID = "extra_record_meeting_id";
		public static final String EXTRA_RECORD_CLIP_ID = "extra_record_clip_id";
		public static final String EXTRA_RECORDING_START_TIME = "extra_recording_start_time";
		public static final String EXTRA_RECORDING_DURATION =  "extra_recording_duration";
		public static final String EXTRA_RECORDING_MEDIA_TYPE =  "extra_recording_media_type";

		/**
		 * Private constructor, because the class holds only constants and static builders.
		 */
		private RecordAndPlay() {}

        /**
         * Start, stop and cancel requests carry only the meeting id. The delete request is the
         * only one that also names a clip.
         */
        public static Intent getMeetingRecordStartReqIntent(String meetingId){
            Intent intent = new Intent();
            intent.setAction(UCC_MEETING_RECORD_START_REQ);
            intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
            return intent;
		}

		public static Intent getMeetingRecordStartCnfIntent(String meetingId, boolean isSuccess){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORD_START_CNF);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			// The success flag key is a literal here and in the other three confirmation builders.
			// Readers must use exactly "extra_was_request_successful", and changing it in only
			// some places splits the readers.
			intent.putExtra("extra_was_request_successful", isSuccess);
			return intent;
		}

		public static Intent getMeetingRecordStopReqIntent(String meetingId){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORD_STOP_REQ);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			return intent;
		}

		public static Intent getMeetingRecordStopCnfIntent(String meetingId, boolean isSuccess){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORD_STOP_CNF);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			intent.putExtra("extra_was_request_successful", isSuccess);
			return intent;
		}
		public static Intent getMeetingRecordCancelReqIntent(String meetingId){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORD_CANCEL_REQ);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			return intent;
		}

		public static Intent getMeetingRecordCancelCnfIntent(String meetingId, boolean isSuccess){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORD_CANCEL_CNF);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			intent.putExtra("extra_was_request_successful", isSuccess);
			return intent;
		}
		public static Intent getMeetingRecordingDeleteReqIntent(String meetingId, String clipId){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORDING_DELETE_REQ);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			intent.putExtra(EXTRA_RECORD_CLIP_ID, clipId);
			return intent;
		}

		/**
		 * Carries the meeting id but no clip id. If two deletions for one meeting are pending, a
		 * receiver cannot tell from this intent alone which request it answers.
		 */
		public static Intent getMeetingRecordingDeleteCnfIntent(String meetingId, boolean isSuccess){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORDING_DELETE_CNF);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			intent.putExtra("extra_was_request_successful", isSuccess);
			return intent;
		}

		/**
		 * The participant URI goes under the recording-specific key, not
		 * Meeting.EXTRA_MEETING_PARTICIPANT_URI. Readers must use this class's key.
		 */
		public static Intent getMeetingRecordingStatusIndIntent(String meetingId, String participantUri, String status ){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORDING_STATUS_IND);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			intent.putExtra(EXTRA_RECORDING_PARTICIPANT_URI, participantUri);
			intent.putExtra(EXTRA_RECORDING_STATUS, status);
			return intent;
		}

		/**
		 * Start time and duration are passed through as strings. No unit or format is enforced
		 * here, so sender and reader must agree on one.
		 */
		public static Intent getMeetingRecordingInfoIndIntent(String meetingId, String clipId, String startTime,String duration, String mediaType) {
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORDING_INFO_IND);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			intent.putExtra(EXTRA_RECORD_CLIP_ID, clipId);
			intent.putExtra(EXTRA_RECORDING_START_TIME, startTime);
			intent.putExtra(EXTRA_RECORDING_DURATION, duration);
			intent.putExtra(EXTRA_RECORDING_MEDIA_TYPE, mediaType);
			return intent;
		}
		/**
		 * Uses the same EXTRA_RECORDING_STATUS key as the status indication. Only the action tells
		 * the two apart.
		 */
		public static Intent getMeetingRecordingDeleteIndIntent(String meetingId, String clipId, String status){
			Intent intent = new Intent();
			intent.setAction(UCC_MEETING_RECORDING_DELETE_IND);
			intent.putExtra(EXTRA_RECORD_MEETING_ID, meetingId);
			intent.putExtra(EXTRA_RECORD_CLIP_ID, clipId);
			intent.putExtra(EXTRA_RECORDING_STATUS, status);
			return intent;
		}
	}

}

package com.norlerel.ucc.util;

import android.content.Intent;

/**
 * Static factories that each build one Intent for the meeting service. Every builder sets only an
 * action and extras, with no component or package, so the action string alone decides which
 * receivers match. Receivers must therefore match it character for character. Null string
 * arguments are stored as null extras, and getStringExtra then returns null rather than failing.
 */
public class UCCServiceIntent
{

	/**
	 * Stateless group of builders. Each call returns a new Intent, so a caller may add extras to
	 * the result without affecting any other caller.
	 */
	public static class Meeting
	{
		public static Intent getScheduledMeetingLockCnfIntent(String MeetingId,
				boolean IsSuccess)
		{
			// A fresh implicit Intent. Extras are added one by one, and a repeated key would keep
			// only the last value put.
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingLockCnf");
			intent.putExtra("extra_meeting_id", MeetingId);
			// Confirmations report their outcome under extra_was_request_successful. Indications,
			// such as the next builder, use extra_meeting_status instead, and a receiver reading
			// the wrong key gets its default value.
			intent.putExtra("extra_was_request_successful", IsSuccess);
			return intent;
		}
		
		public static Intent getScheduledMeetingLockIndIntent(
				String MeetingId, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingLockInd");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_status", status);
			return intent;
		}
		
		public static Intent getScheduledMeetingMuteParticipantIntent(String MeetingId,
				String ParticipantId)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantReq");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_participant_id", ParticipantId);
			return intent;
		}
		
		public static Intent getScheduledMeetingMuteParticipantCnfIntent(
				String MeetingId, boolean IsSuccess)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantCnf");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_was_request_successful", IsSuccess);
			return intent;
		}
		
		/**
		 * Mute and unmute indications use the same three keys: meeting id, participant id and a
		 * boolean status. Only the action tells them apart.
		 */
		public static Intent getScheduledMeetingMuteParticipantIndIntent(
				String MeetingId, String ParticipantId, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantInd");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_participant_id", ParticipantId);
			intent.putExtra("extra_meeting_status", status);
			return intent;
		}

		/**
		 * Identical keys to the mute request, so a receiver can share one parser and branch on the
		 * action.
		 */
		public static Intent getScheduledMeetingUnMuteParticipantIntent(
				String MeetingId, String ParticipantId)

		{

			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantReq");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_participant_id", ParticipantId);
			return intent;
		}

		public static Intent getScheduledMeetingUnMuteParticipantCnfIntent(
				String MeetingId, boolean IsSuccess)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantCnf");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_was_request_successful", IsSuccess);
			return intent;
		}

		public static Intent getScheduledMeetingUnMuteParticipantIndIntent(
				String MeetingId, String ParticipantId, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantInd");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_participant_id", ParticipantId);
			intent.putExtra("extra_meeting_status", status);
			return intent;
		}

		public static Intent getScheduledMeetingRemoveParticipantIntent(
				String MeetingId, String ParticipantId)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantReq");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_participant_id", ParticipantId);
			return intent;
		}

		public static Intent getScheduledMeetingRemoveParticipantCnfIntent(
				String MeetingId, boolean IsSuccess)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantCnf");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_was_request_successful", IsSuccess);
			return intent;
		}

		public static Intent getScheduledMeetingRemoveParticipantIndIntent(
				String MeetingId, String ParticipantId)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantInd");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_participant_id", ParticipantId);
			return intent;
		}

		/**
		 * Applies to the whole meeting, so only the meeting id is attached and no participant key
		 * is set.
		 */
		public static Intent getScheduledMeetingMuteAllIntent(
				String MeetingId)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingMuteAllReq");
			intent.putExtra("extra_meeting_id", MeetingId);
			return intent;
		}

		public static Intent getScheduledMeetingMuteAllCnfIntent(
				String MeetingId, boolean IsSuccess)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingMuteAllCnf");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_was_request_successful", IsSuccess);
			return intent;
		}

		public static Intent getScheduledMeetingMuteAllIndIntent(
				String MeetingId, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingMuteAllInd");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_status", status);
			return intent;
		}

		public static Intent getScheduledMeetingUnMuteAllIntent(
				String MeetingId)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllReq");
			intent.putExtra("extra_meeting_id", MeetingId);
			return intent;
		}
		
		public static Intent getScheduledMeetingUnMuteAllCnfIntent(
				String MeetingId, boolean IsSuccess)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllCnf");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_was_request_successful", IsSuccess);
			return intent;
		}

		public static Intent getScheduledMeetingUnMuteAllIndIntent(
				String MeetingId, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllInd");
			intent.putExtra("extra_meeting_id", MeetingId);
			intent.putExtra("extra_meeting_status", status);
			return intent;
		}

		/**
		 * The participant URI goes under extra_meeting_participant_id, the same key the mute,
		 * remove and change-host builders use for the participant.
		 */
		public static Intent getScheduledMeetingAddPartyIntent(
				String meetingId, String participantUri, String password)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingAddPartyReq");
			intent.putExtra("extra_meeting_id", meetingId);
			intent.putExtra("extra_meeting_participant_id", participantUri);
			intent.putExtra("extra_password", password);
			return intent;
		}

		public static Intent getScheduledMeetingAddPartyCnfIntent(
				String meetingId, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingAddPartyCnf");
			intent.putExtra("extra_meeting_id", meetingId);
			intent.putExtra("extra_was_request_successful", status);
			return intent;
		}

		/**
		 * Request and confirmation for a host change share extra_meeting_id, so a confirmation can
		 * be paired with its request by meeting.
		 */
		public static Intent getMeetingChangeHostIntent(String meetingId, String participantUri)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingChangeHostReq");
			intent.putExtra("extra_meeting_id", meetingId);
			intent.putExtra("extra_meeting_participant_id", participantUri);
			return intent;
		}

		public static Intent getMeetingChangeHostCnfIntent(String meetingId, boolean status)
		{
			Intent intent = new Intent();
			// Receivers must register this action exactly as spelled here, because any edit to the
			// string stops it from matching their filters.
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingChnageHostCnf");
			intent.putExtra("extra_meeting_id", meetingId);
			intent.putExtra("extra_was_request_successful", status);
			return intent;
		}

		public static Intent getMeetingAdmitParticipantIntent(String meetingId, String participantUri, boolean decision)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantReq");
			intent.putExtra("extra_meeting_id", meetingId);
			intent.putExtra("extra_meeting_participant_id", participantUri);
			// The admit decision is sent as the String "yes" or "no", not as a boolean. A receiver
			// must read extra_meeting_allow with getStringExtra here, because getBooleanExtra
			// would only return its default.
			intent.putExtra("extra_meeting_allow", decision? "yes": "no");
			return intent;
		}

		public static Intent getMeetingAdmitParticipantCnfIntent(String meetingId, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantCnf");
			intent.putExtra("extra_meeting_id", meetingId);
			intent.putExtra("extra_was_request_successful", status);
			return intent;
		}

		public static Intent getMeetingAdmitParticipantIndIntent(String meetingId, String participantUri,
				boolean decision, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantInd");
			intent.putExtra("extra_meeting_id", meetingId);
			intent.putExtra("extra_meeting_participant_id", participantUri);
			// In this indication extra_meeting_allow holds a boolean, so it has to be read with
			// getBooleanExtra.
			intent.putExtra("extra_meeting_allow", decision);
			intent.putExtra("extra_was_request_successful", status);
			return intent;
		}

		public static Intent getMeetingWaitingInLobbyIndIntent(String meetingId, String participant, String name,
				String email)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduledMeetingActions.ActionScheduledMeetingWaitingInLobbyInd");
			intent.putExtra("extra_meeting_id", meetingId);
			intent.putExtra("extra_meeting_participant_uri", participant);
			intent.putExtra("extra_meeting_participant_name", name);
			intent.putExtra("extra_meeting_participant_id", email);
			return intent;
		}

		/**
		 * Carries the server reply text, the session id under extra_create_meeting_transaction_id,
		 * an int response code and a success flag. The update, availability, query, list, search
		 * and invite builders below reuse these keys, so one reader can parse them all and tell
		 * them apart only by action.
		 */
		public static Intent getScheduleMettingCreateHTTPResp(String httpResponse,
				String sessionId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			// HTTP response actions use the prefix "ScheduleMeetingActions.", while the in-meeting
			// controls above use "ScheduledMeetingActions.". A receiver matching by prefix must
			// list both forms.
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingCreateReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			// Stored as an int, so it must be read back with getIntExtra. Reading it as another
			// numeric type yields that getter's default.
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		public static Intent getUpdateMeetingResponse(String httpResponse,
				String sessionId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingUpdateReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		/**
		 * Unlike the other HTTP responses, no transaction id is attached. getStringExtra on
		 * extra_create_meeting_transaction_id returns null for this action.
		 */
		public static Intent getDeleteMeetingResponse(String httpResponse,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingDeleteReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		public static Intent getUserAvailabilityMeetingResponse(String httpResponse, String sessionId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingUserAvailabilityReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		public static Intent getScheduleMettingQueryConferencesResp(String httpResponse,
				String sessionId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingQueryConferenceReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		public static Intent getScheduleMettingQueryConferenceByIdResp(String httpResponse,
				String sessionId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingQueryConferenceByIdReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		public static Intent getScheduleMettingListConferencesResp(String httpResponse,
				String sessionId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingListConferenceReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		public static Intent getScheduleMettingCalenderSearchResp(String httpResponse,
				String sessionId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingCalenderSearchConferenceReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		/**
		 * Same keys as the create response, plus the conference id under extra_meeting_id. That is
		 * the key the in-meeting builders use for the meeting itself.
		 */
		public static Intent getScheduleMettingInviteUserByMsgResp(String httpResponse, String sessionId, String conferenceId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByMsgReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_meeting_id", conferenceId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}
		
		public static Intent getScheduleMettingInviteUserByEmailResp(String httpResponse, String sessionId, String conferenceId,
				int transactionResponseCode,
				boolean requestStatus)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionScheduleMeetingInviteUserToConferenceByEmailReqHttpResp");
			intent.putExtra("extra_create_meeting_http_resp", httpResponse);
			intent.putExtra("extra_create_meeting_transaction_id", sessionId);
			intent.putExtra("extra_meeting_id", conferenceId);
			intent.putExtra("extra_create_meeting_transaction_response_code",
					transactionResponseCode);
			intent.putExtra("extra_was_request_successful", requestStatus);
			return intent;
		}

		public static Intent getNotifyHostResp(String hostUri, boolean status)
		{
			Intent intent = new Intent();
			intent.setAction("ScheduleMeetingActions.ActionNotifyHostHttpResp");
			intent.putExtra("extra_meeting_id", hostUri);
			intent.putExtra("extra_was_request_successful", status);
			return intent;
		}
		/**
		 * Screen-share, lecture, wave, guest and SFB builders use a package-qualified action
		 * prefix rather than the ScheduledMeetingActions form, so a receiver must list each of
		 * these actions separately.
		 */
		public static Intent getMeetingScreenShareAcceptReqIntent(String meetingId)
		{
			Intent startMeetinScreenShareReceiveIntent = new Intent();
			startMeetinScreenShareReceiveIntent.setAction("com.valsaro.uccapp.android.ActionMeetingScreenShareAcceptReq");
			startMeetinScreenShareReceiveIntent.putExtra("extra_meeting_id", meetingId);
			return startMeetinScreenShareReceiveIntent;
		}
		
		public static Intent getMeetingScreenShareEndReqIntent(String meetingId)
		{
			Intent endMeetinScreenShareReceiveIntent = new Intent();
			endMeetinScreenShareReceiveIntent.setAction("com.valsaro.uccapp.android.ActionMeetingScreenShareEndReq");
			endMeetinScreenShareReceiveIntent.putExtra("extra_meeting_id", meetingId);
			return endMeetinScreenShareReceiveIntent;
		}
		
		public static Intent getMeetingScreenShareAcceptReqCnfIntent(String meetingId, boolean requestStatus)
		{
			Intent meetingScreenShareAcceptReqCnfIntent = new Intent();
			meetingScreenShareAcceptReqCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingScreenShareAcceptReqCnf");
			meetingScreenShareAcceptReqCnfIntent.putExtra("extra_meeting_id", meetingId);
			meetingScreenShareAcceptReqCnfIntent.putExtra("extra_was_request_successful", requestStatus);
			return meetingScreenShareAcceptReqCnfIntent;
		}
		
		public static Intent getMeetingScreenShareEndReqCnfIntent(String meetingId, boolean requestStatus)
		{
			Intent meetingScreenShareEndReqCnfIntent = new Intent();
			meetingScreenShareEndReqCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingScreenShareEndReqCnf");
			meetingScreenShareEndReqCnfIntent.putExtra("extra_meeting_id", meetingId);
			meetingScreenShareEndReqCnfIntent.putExtra("extra_was_request_successful", requestStatus);
			return meetingScreenShareEndReqCnfIntent;
		}
		
		public static Intent getMeetingScreenShareAvilableIndIntent(String meetingId, String initiator)
		{
			Intent meetingScreenShareAvilableIndIntent = new Intent();
			// Indications in this group use a "CallbackReceived" action prefix rather than
			// "Action".
			meetingScreenShareAvilableIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnScreenShareAvailableInd");
			meetingScreenShareAvilableIndIntent.putExtra("extra_meeting_id", meetingId);
			// The initiator goes under extra_meeting_remote_uri, the key the wave-mode response
			// also uses for the remote party.
			meetingScreenShareAvilableIndIntent.putExtra("extra_meeting_remote_uri", initiator);
			return meetingScreenShareAvilableIndIntent;
		}
		
		public static Intent getMeetingScreenShareStatusIndIntent(String meetingId, String screenShareState)
		{
			Intent meetingScreenShareStatusIndIntent = new Intent();
			meetingScreenShareStatusIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedMeetingOnScreenShareStatusInd");
			meetingScreenShareStatusIndIntent.putExtra("extra_meeting_id", meetingId);
			// Here extra_meeting_status carries a String state, while most builders in this class
			// put a boolean under that key. A receiver of this action must read it with
			// getStringExtra.
			meetingScreenShareStatusIndIntent.putExtra("extra_meeting_status", screenShareState);
			return meetingScreenShareStatusIndIntent;
		}
		
		public static Intent getMeetingScreenShareStartEditCnfIntent(String meetingId, boolean requestStatus)
		{
			Intent meetingScreenShareStartEditCnfIntent = new Intent();
			meetingScreenShareStartEditCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingScreenShareReceivedSharingStartEditCnf");
			meetingScreenShareStartEditCnfIntent.putExtra("extra_meeting_id", meetingId);
			meetingScreenShareStartEditCnfIntent.putExtra("extra_was_request_successful", requestStatus);
			return meetingScreenShareStartEditCnfIntent;
		}
		
		public static Intent getMeetingScreenShareReceievedLayoutIndIntent(String meetingId)
		{
			Intent meetingScreenShareReceievedLayoutIndIntent = new Intent();
			meetingScreenShareReceievedLayoutIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedScreenShareReceivedSharingLayoutInd");
			meetingScreenShareReceievedLayoutIndIntent.putExtra("extra_meeting_id", meetingId);
			return meetingScreenShareReceievedLayoutIndIntent;
		}
		
		public static Intent getMeetingScreenShareReceievedControlStatusIndIntent(String meetingId, boolean controlStatus)
		{
			Intent meetingScreenShareReceievedControlStatusIndIntent = new Intent();
			meetingScreenShareReceievedControlStatusIndIntent.setAction("com.valsaro.uccapp.android.CallbackReceivedScreenShareReceivedSharingControlStatusInd");
			// The control state has its own boolean key, extra_ss_control_status, so it never
			// clashes with extra_meeting_status.
			meetingScreenShareReceievedControlStatusIndIntent.putExtra("extra_ss_control_status", controlStatus);
			meetingScreenShareReceievedControlStatusIndIntent.putExtra("extra_meeting_id", meetingId);
			return meetingScreenShareReceievedControlStatusIndIntent;
		}
		
		public static Intent getSetMeetingLectureModeReqIntent(String meetingId, String meetingLectureMode)
		{
			Intent setMeetingLectureModeReqIntent = new Intent();
			setMeetingLectureModeReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSetLectureModeReq");
			setMeetingLectureModeReqIntent.putExtra("extra_meeting_id", meetingId);
			setMeetingLectureModeReqIntent.putExtra("extra_meeting_lecture_mode", meetingLectureMode);
			return setMeetingLectureModeReqIntent;
		}
		
		public static Intent getSetMeetingLectureModeCnfIntent(String meetingId, boolean status)
		{
			Intent setMeetingLectureModeCnfIntent = new Intent();
			setMeetingLectureModeCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSetLectureModeCnf");
			setMeetingLectureModeCnfIntent.putExtra("extra_meeting_id", meetingId);
			// The outcome of the lecture-mode request travels under extra_meeting_status, not
			// extra_was_request_successful as in most other confirmations.
			setMeetingLectureModeCnfIntent.putExtra("extra_meeting_status", status);
			return setMeetingLectureModeCnfIntent;
		}

		public static Intent getSetMeetingLectureModeRespIntent(String meetingId, String name)
		{
			Intent setMeetingLectureModeRespIntent = new Intent();
			setMeetingLectureModeRespIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSetLectureModeResp");
			setMeetingLectureModeRespIntent.putExtra("extra_meeting_id", meetingId);
			// The response reuses the request's extra_meeting_lecture_mode key, so one reader can
			// take the mode from either intent.
			setMeetingLectureModeRespIntent.putExtra("extra_meeting_lecture_mode", name);
			return setMeetingLectureModeRespIntent;
		}

		public static Intent getSetMeetingWaveModeReqIntent(String meetingId, String name)
		{
			Intent setMeetingWaveModeReqIntent = new Intent();
			setMeetingWaveModeReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSetWaveModeReq");
			setMeetingWaveModeReqIntent.putExtra("extra_meeting_id", meetingId);
			setMeetingWaveModeReqIntent.putExtra("extra_meeting_wave_mode", name);
			return setMeetingWaveModeReqIntent;
		}

		public static Intent getSetMeetingWaveModeCnfIntent(String meetingId, boolean status)
		{
			Intent setMeetingWaveModeCnfIntent = new Intent();
			setMeetingWaveModeCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSetWaveModeCnf");
			setMeetingWaveModeCnfIntent.putExtra("extra_meeting_id", meetingId);
			// As with lecture mode, the wave-mode outcome goes under extra_meeting_status.
			setMeetingWaveModeCnfIntent.putExtra("extra_meeting_status", status);
			return setMeetingWaveModeCnfIntent;
		}

		/**
		 * Adds the remote party's URI to the wave mode, under extra_meeting_remote_uri.
		 */
		public static Intent getSetMeetingWaveModeRespIntent(String meetingId, String name, String remoteUri)
		{
			Intent setMeetingWaveModeRespIntent = new Intent();
			setMeetingWaveModeRespIntent.setAction("com.valsaro.uccapp.android.ActionMeetingSetWaveModeResp");
			setMeetingWaveModeRespIntent.putExtra("extra_meeting_id", meetingId);
			setMeetingWaveModeRespIntent.putExtra("extra_meeting_wave_mode", name);
			setMeetingWaveModeRespIntent.putExtra("extra_meeting_remote_uri", remoteUri);
			return setMeetingWaveModeRespIntent;
		}

		public static Intent getScheduleMeetingGuestModeReqIntent(String meetingId)
		{
			Intent scheduledMeetingGuestModeReqIntent = new Intent();
			scheduledMeetingGuestModeReqIntent.setAction("com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeReq");
			scheduledMeetingGuestModeReqIntent.putExtra("extra_guest_mode_cif_url", meetingId);
			return scheduledMeetingGuestModeReqIntent;
		}
		
		public static Intent getScheduleMeetingGuestModeCnfIntent(boolean status)
		{
			Intent scheduledMeetingGuestModeCnfIntent = new Intent();
			scheduledMeetingGuestModeCnfIntent.setAction("com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeCnf");
			// Status is the only extra; this confirmation carries no meeting id.
			scheduledMeetingGuestModeCnfIntent.putExtra("extra_meeting_status", status);
			return scheduledMeetingGuestModeCnfIntent;
		}
		
		public static Intent getScheduleMeetingGuestModeStatusInd(String sessionId, String clientId, String meetingId,
				String fileUrl, String callId, String callerUri)
		{
			Intent scheduledMeetingGuestModeStatusIndIntent = new Intent();
			scheduledMeetingGuestModeStatusIndIntent.setAction("com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeStatusInd");
			scheduledMeetingGuestModeStatusIndIntent.putExtra("extra_session_id", sessionId);
			scheduledMeetingGuestModeStatusIndIntent.putExtra("extra_guest_client_id", clientId);
			scheduledMeetingGuestModeStatusIndIntent.putExtra("extra_meeting_id", meetingId);
			scheduledMeetingGuestModeStatusIndIntent.putExtra("extra_meeting_email", fileUrl);
			scheduledMeetingGuestModeStatusIndIntent.putExtra("extra_meeting_blob", callId);
			scheduledMeetingGuestModeStatusIndIntent.putExtra("extra_meeting_status", callerUri);
			return scheduledMeetingGuestModeStatusIndIntent;
		}

		public static Intent getMettingAddSFBReqIntent(String meetingUri, String content)
		{
			Intent meetingAddSFBReqIntent = new Intent();
			meetingAddSFBReqIntent.setAction("com.valsaro.uccapp.android.ActionMeetingAddSFBReq");
			meetingAddSFBReqIntent.putExtra("extra_meeting_id", meetingUri);
			// content travels under extra_meeting_sfb_url, the key the SFB status indication also
			// fills.
			meetingAddSFBReqIntent.putExtra("extra_meeting_sfb_url", content);
			return meetingAddSFBReqIntent;
		}

		public static Intent getMeetingAddSFBCnfIntent(String sessionId, String sessionMessage,
				boolean requestStatus)
		{
			Intent meetingAddSFBCnfIntent = new Intent();
			meetingAddSFBCnfIntent.setAction("com.valsaro.uccapp.android.ActionMeetingAddSFBCnf");
			meetingAddSFBCnfIntent.putExtra("extra_meeting_id", sessionMessage);
			meetingAddSFBCnfIntent.putExtra("extra_meeting_status", requestStatus);
			meetingAddSFBCnfIntent.putExtra("extra_meeting_uri", sessionId);
			return meetingAddSFBCnfIntent;
		}

		public static Intent getMeetingAddSFBStatusIndIntent(String meetingId, String id, String message)
		{
			Intent meetingAddSFBStatusIndIntent = new Intent();
			meetingAddSFBStatusIndIntent.setAction("com.valsaro.uccapp.android.ReceivedMeetingAddSFBStatusInd");
			meetingAddSFBStatusIndIntent.putExtra("extra_meeting_id", meetingId);
			meetingAddSFBStatusIndIntent.putExtra("extra_meeting_sfb_url", id);
			meetingAddSFBStatusIndIntent.putExtra("extra_meeting_status", message);
			return meetingAddSFBStatusIndIntent;
		}
		
		public static Intent getMeetingOneWayVideoRequestIntent(String sessionId, String message)
		{
			Intent oneWayVideoMeetingReqIntent = new Intent();
			oneWayVideoMeetingReqIntent.setAction("com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingReq");
			oneWayVideoMeetingReqIntent.putExtra("extra_meeting_id", sessionId);
			// The message is a String under extra_was_video_status and must be read with
			// getStringExtra.
			oneWayVideoMeetingReqIntent.putExtra("extra_was_video_status", message);
			return oneWayVideoMeetingReqIntent;
		}
	}
}

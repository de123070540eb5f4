package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingHandler;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCScreenShareServiceIntent;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.UCCWBServiceIntent;
import com.norlerel.ucc.util.Utils;

/**
 * Bridges WebRTC SDK events into the app. The SDK calls WebRtcCallBackImpl, which turns each event
 * into a local broadcast or a queued intent. The last local video view the SDK supplied is kept
 * here.
 */
public class PelvinoSDKManger implements INetworkCallback{

    /**
     * Written from an SDK callback and not final. It can hold null, because a null view from the
     * SDK is stored as well.
     */
    private LinearLayout mVideoLocalView;
    private final Context mContext;
    private final UCCScreenShareRequest mUCCScreenShareRequest;
    private final UCCWBRequest mUCCWBRequest;

     interface UCCMeetingVideoInterface {
        public void uccSetMeetingLocalView(LinearLayout mLlLocalView);
        public void uccSetMeetingRemoteView(ImageView imgVideoConnecting);
    }

    /* Callbacks from the WebRTC SDK */
    private class WebRtcCallBackImpl implements WebRTCListener, WebRTCVideoListener, UCCMeetingVideoInterface{

        @Override
        public void uccSetLocalView(LinearLayout llLocalView) {
            FileLogUtils.i("PelvinoSDKManger", "uccSetLocalView()");
            // A null view is only logged. It is still stored below and the broadcast still goes
            // out, so receivers must cope with a null view.
            if (llLocalView == null) {
                FileLogUtils.i("PelvinoSDKManger", "uccSetLocalView() llLocalView is null");
            }

            mVideoLocalView = llLocalView;

            // Sent after the field is assigned, so a receiver that reads the view back gets the
            // new value.
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Calls.getCallVideoLocalViewAvailableIndIntent());
        }


        @Override
        public void uccOnReceivedNewScreenShare(String strUri, String strScreenShareSessionId) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedNewScreenShare => strUri: " + strUri + " sessionId:" + strScreenShareSessionId);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCScreenShareServiceIntent.getScreenShareNewReqRecievedIndIntent(strScreenShareSessionId, strUri));
        }

        @Override
        public void uccOnReceivedScreenShareActive(String strScreenShareSessionId) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedScreenShareActive => strScreenShareSessionId: " + strScreenShareSessionId);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCScreenShareServiceIntent.getScreenShareActiveRecievedIndIntent(strScreenShareSessionId));
            // The active broadcast goes out before the sharing listener is set for this session
            // id.
            mUCCScreenShareRequest.SetSharingListener(strScreenShareSessionId);
        }

        @Override
        public void uccOnReceivedScreenShareEnd(String strScreenShareSessionId) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedScreenShareEnd => strScreenShareSessionId: " + strScreenShareSessionId);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCScreenShareServiceIntent.getScreenShareEndRecievedIndIntent(strScreenShareSessionId));
        }


        @Override
        public void uccOnReceivedWBRequest(String uri, String callId) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedWBRequest => uri: " + uri + " callid:" + callId);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCWBServiceIntent.getWBRecievedNewIndIntent(uri, callId));
        }

        @Override
        public void uccOnReceivedWBStatus(String callId, String statuscode) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedWBStatus => callid: " + callId + " statuscode:" + statuscode);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCWBServiceIntent.getWBRecievedStatusIndIntent(callId, statuscode));
        }

        @Override
        public void uccOnReceivedWBActive(String callId) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedWBActive => callid: " + callId);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCWBServiceIntent.getWBRecievedActiveIndIntent(callId));
            // As with screen share, the broadcast precedes attaching the whiteboard interface for
            // this call id.
            mUCCWBRequest.uccSetWBInterface(callId);
        }

        @Override
        public void uccOnReceivedWBRejected(String callId) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedWBRejected => callid: " + callId);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCWBServiceIntent.getWBRecievedRejectedIndIntent(callId));
            // A rejection is handled the same as a remote end, so the session is torn down in both
            // cases.
            mUCCWBRequest.wbSessionEndedByRemote(callId);
        }

        @Override
        public void uccOnReceivedWBEnd(String callId) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedWBEnd => callid: " + callId);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCWBServiceIntent.getWBRecievedEndIndIntent(callId));
            mUCCWBRequest.wbSessionEndedByRemote(callId);
        }

        @Override
        public void uccOnMeetingWBJoinStatus(String strMeetingId, String statuscode) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingWBJoinStatus => meetingid: " + strMeetingId + " status:" + statuscode);

            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCWBServiceIntent.getMeetingWBJoinStatusIndIntent(strMeetingId, statuscode));
            // Only the exact, case-sensitive "ok" counts as success; any other status ends the
            // session. The meeting interface below is set for every status, so after a failed join
            // it is set right after the end call.
            if(!statuscode.equals("ok")){
                mUCCWBRequest.wbSessionEndedByRemote(strMeetingId);
            }
            mUCCWBRequest.uccSetMeetingWBInterface(strMeetingId);
        }

        @Override
        public void uccOnMeetingWBLeaveStatus(String strMeetingId, String statuscode) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingWBLeaveStatus => meetingid: " + strMeetingId + " status:" + statuscode);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCWBServiceIntent.getMeetingWBLeaveStatusIndIntent(strMeetingId, statuscode));
            // The leave is treated as the session ending whatever the status code says.
            mUCCWBRequest.wbSessionEndedByRemote(strMeetingId);
        }

        @Override
        public void uccOnMeetingReceivedWBStatus(String strMeetingId, String statuscode) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingReceivedWBStatus => meetingid: " + strMeetingId + " status:" + statuscode);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCWBServiceIntent.getMeetingWBReceieveStatusIndIntent(strMeetingId, statuscode));
        }

        @Override
        public void uccOnReceivedScheduledMeetingRequest(String meetingid, String inviteduri, String organizer) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedScheduledMeetingRequest() meetingid: " + meetingid + " uri: " + inviteduri);


            LocalBroadcastManager.getInstance(mContext)
                        .sendBroadcast(UCCServiceIntent.Meeting.getScheduleMeetingNewRequestIndForNotificationIntent(inviteduri, meetingid, organizer));
        }

        @Override
        public void OnUccScheduledMeetingJoinStatus(final String meetingid, final String statuscode, String attendeeId, String role, String broadcast, String lobbyStatus) {
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingJoinStatus() meetingid : " + meetingid + ", status : " + statuscode + " attendeeId : " + attendeeId + ", role: " + role + ", broadcast : " + broadcast + ", lobbyStatus : " + lobbyStatus);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingJoinStatusIndIntent(
                            meetingid, statuscode, attendeeId, role, broadcast, lobbyStatus));

        }

        @Override
        public void OnUccScheduledMeetingCallMeStatus(final String meetingid, final String status) {

            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingCallMeStatus() meetingId: " + meetingid + " status: " + status);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingCallMeIndIntent(
                            meetingid, status));
        }

        @Override
        public void OnUccScheduledMeetingEnded(String meetingid) {
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingEnded() meetingId: " + meetingid);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingEndedIndIntent(
                            meetingid));

        }

        @Override
        public void OnUccScheduledMeetingLockStatus(final String meetingid, final boolean isLocked) {
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingLockStatus() meetingId: " + meetingid + " status: " + isLocked);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingLockIndIntent(
                            meetingid, isLocked));
            // The lock state is delivered twice, as a local broadcast and on the messaging queue.
            // Each path gets its own intent instance, built from the same arguments.
            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCServiceIntent.Meeting.getScheduledMeetingLockIndIntent(meetingid, isLocked));
        }

        @Override
        public void OnUccScheduledMeetingMuteParticipantStatus(String meetingid, String attendeeUri, boolean status) {
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingMuteParticipantStatus() meetingid: " + meetingid + " participant: " + attendeeUri + " status: " + status);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingMuteParticipantIndIntent(meetingid, attendeeUri, status));
        }

        @Override
        public void OnUccScheduledMeetingUnmuteParticipantStatus(String meetingid, String attendeeUri, boolean status) {
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingUnmuteParticipantStatus() meetingid: " + meetingid + " participant: " + attendeeUri + " status: " + status);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingUnMuteParticipantIndIntent(meetingid, attendeeUri, status));
        }

        @Override
        public void OnUccScheduledMeetingRemoveParticipantStatus(String meetingid, String attendeeUri) {
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingRemoveParticipantStatus() meetingid: " + meetingid + " participant: " + attendeeUri);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingRemoveParticipantIndIntent(meetingid, attendeeUri));
        }

        @Override
        public void uccOnScheduledMeetingMuteAllNotification(String meetingid, boolean status) {
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingMuteAllStatus() meetingid: " + meetingid + " status: " + status);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingMuteAllIndIntent(meetingid, status));
        }

        @Override
        public void uccOnScheduledMeetingUnMuteAllNotification(String meetingid, boolean status) {
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingUnMuteAllStatus() meetingid: " + meetingid + " status: " + status);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingUnMuteAllIndIntent(meetingid, status));
        }

        /**
         * A certificate validation failure is only logged at debug level. Nothing is broadcast or
         * queued.
         */
        @Override
        public void uccOnCertificateValidationFailed() {
            FileLogUtils.d("PelvinoSDKManger", "uccOnCertificateValidationFailed()");
        }


        @Override
        public void uccOnNmsResponse(String key, String body, String status, int responseCode) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnNmsResponse(): " + "key: " + key + ", body: " + body + ", status: " + status + ", responseCode: " + responseCode);

            // This response goes to the UCCAppHandler queue, not out as a broadcast.
            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getDocumentShareResponseIntent(
                    key,
                    body,
                    status.toLowerCase().equals("ok"), //true if status is "ok", ignoring case
                    responseCode,
                    Priority.DEFAULT,
                    false)
            );
        }

        @Override
        public void uccOnScheduledMeetingHostJoined(String meetingId, String hostJoinUri) {
            FileLogUtils.i("PelvinoSDKManger", "OnUccScheduledMeetingHostJoined() meetingid : " + meetingId + " hostUri : " + hostJoinUri);

            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingHostJoinedIndIntent(meetingId, hostJoinUri));

        }

        @Override
        public void uccOnMeetingAddSFBStatus(String meetingId, String uri, String status) {
            FileLogUtils.i("PelvinoSDKManger","uccOnMeetingAddSFBStatus() => meetingId: " + meetingId + " sfbUrl: " + uri + " status: " + status);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddSFBStatusIndIntent(meetingId, uri, status));
        }

        @Override
        public void uccOnMeetingOneWayVideoStatus(String meetingId, String eventInfo) {
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getMeetingOneWayVideoRequestStatusIntent(meetingId, eventInfo));
        }


        @Override
        public void uccOnMeetingWaitingInLobby(String meetingId, String participantURI, String participantName, String participantId) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingWaitingInLobby => meeting ID: " + meetingId + ", participant URI: " + participantURI
                    + ", participant name: " + participantName + ", participant ID: " + participantId);
            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getMeetingWaitingInLobbyIndIntent(meetingId, participantURI, participantName, participantId));
        }

        @Override
        public void uccOnMeetingAdmitParticipantStatus(String meetingId, String participantId, String allow, String status) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingAdmitParticipantStatus => meeting ID: " + meetingId + ", participant ID: " + participantId
                    + " allow: " + allow + ", status: " + status);

            // Both flags default to false, so a null, empty or unrecognised value reads as denied
            // or failed.
            boolean isAllowed = false;
            boolean isStautsOK = false;

            // Only the exact lower-case "yes" admits; "YES" or "true" give false.
            if (!TextUtils.isEmpty(allow))
                if(allow.equals("yes")) {
                    isAllowed = true;
                }

            // Only the exact lower-case "ok" sets the status flag; "OK" gives false.
            if (!TextUtils.isEmpty(status))
                if (status.equals("ok")) {
                    isStautsOK = true;
                }

            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getMeetingAdmitParticipantIndIntent(meetingId, participantId, isAllowed, isStautsOK));
        }


        @Override
        public void uccOnMeetingChangeHostStatus(String meetingId, String hostUri, String status) {
            // Only logged; no broadcast or queue post follows. Listeners learn of a new host only
            // through uccOnMeetingHostChanged.
            FileLogUtils.i("PelvinoSDKManger","uccOnMeetingChangeHostStatus() S1 : " + meetingId + " S2 : " + hostUri + " S3 : " + status);
        }

        @Override
        public void uccOnMeetingHostChanged(String meetingId, String hostUri) {
            FileLogUtils.i("PelvinoSDKManger","uccOnMeetingHostChanged() meetingid : "+meetingId + " hostUri : " + hostUri);

            LocalBroadcastManager.getInstance(mContext)
                    .sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingHostChangedIndIntent(meetingId, hostUri));
        }

        @Override
        public void uccOnGroupChatStatus(String sessionId, String statuscode, String resourceUrl) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnGroupChatStatus => sessionId : " + sessionId + " Status : " + statuscode);
            FileLogUtils.i("PelvinoSDKManger", "uccOnGroupChatStatus => resourceUrl:"+resourceUrl);

            // The status code and resource URL are passed on unparsed; the handler decides what
            // they mean.
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgStartGroupChatIndIntent(sessionId, statuscode, resourceUrl));
        }

        @Override
        public void uccOnOpenGroupChatStatus(String sessionId, String chatId, String statuscode, String resourceUrl) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnOpenGroupChatStatus => sessionId : " + sessionId + " newSessionId : " + chatId + " Status : " + statuscode);
            FileLogUtils.i("PelvinoSDKManger", "uccOnOpenGroupChatStatus => resourceUrl : "+resourceUrl);

            // Dropped while logout is in progress, after the user has logged out, or after a
            // password change. No intent is posted in those states. Among the chat callbacks here,
            // only this one applies that check.
            if(UCCMainApp.getInstance().isLogoutInProgress() || PersistenceManager.getInstance().getUserLogoutStatus() || PersistenceManager.getInstance().getIsPasswordChanged()){
                FileLogUtils.i("PelvinoSDKManger", "uccOnOpenGroupChatStatus: UCCMainApp.getInstance().isLogoutInProgress() : " + UCCMainApp.getInstance().isLogoutInProgress() +
                        "PersistenceManager.getInstance().getUserLogoutStatus() is " + PersistenceManager.getInstance().getUserLogoutStatus());
                FileLogUtils.d("PelvinoSDKManger", "uccOnOpenGroupChatStatus : Skipping to process the received logs notification");
                return;
            }
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgStartOpenGroupChatIndIntent(sessionId, chatId, statuscode, resourceUrl));
        }

        @Override
        public void uccOnSendIMDNStatus(String imdnMessageId, String status) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnSendIMDNStatus => imdnmessageid: " + imdnMessageId + " status:" + status);
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getIMDNStatusIndIntent(imdnMessageId, status));
        }

        @Override
        public void uccOnGetChatSessionInfoStatus(String sessionId, String status, String json){
            FileLogUtils.i("PelvinoSDKManger", "uccOnGetChatSessionInfoStatus => sessionid: " + sessionId + " status:" + status + " json: " + json);
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getGetChatSessionInfoIndIntent(sessionId, status, json));

        }

        @Override
        public void uccOnSendLocationStatus(String sessionId, String messageId, String imdnMessageId, String status, int responseCode) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnSendLocationStatus => sessionId: " + sessionId + " messageid: " + messageId + " imdnmessageId: " + imdnMessageId + " status:" + status + " responseCode:" + responseCode);
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getSendGeolocationNotIndIntent(sessionId, messageId, imdnMessageId, status, responseCode));
        }

        @Override
        public void uccOnReceivedLocation(String sessionId, String latitude, String longitude, String imdnMessageId, String label, String sendUri, String lineInfo, String resourceUrl) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedLocation => sessionid: " + sessionId + " latitude:" + latitude + " longitude:" + longitude + " imdnmessageid:" + imdnMessageId + " label: " + label + " sendUri: " + sendUri + " lineinfo: " + lineInfo + " resourceURL : " + resourceUrl);
            // Called before the post. It is the only callback in this class that does so before
            // queueing.
            initalizeMessagingInteractor();
            // Only lineInfo is converted, through Utils.getParseRemoteUri, before it is queued.
            // The other fields are passed exactly as the SDK delivered them.
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getReceivedGeolocationIndIntent(sessionId, latitude, longitude, imdnMessageId, label, sendUri, Utils.getParseRemoteUri(lineInfo), resourceUrl));

        }

        @Override
        public void uccOnRecvIsTyping(String sessionId, String uri){
            FileLogUtils.i("PelvinoSDKManger", "uccOnRecvIsTyping => sessionId: " + sessionId + " uri:" + uri);
            UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getReceiveIsTypingIndIntent(sessionId, uri));
        }

    }

}

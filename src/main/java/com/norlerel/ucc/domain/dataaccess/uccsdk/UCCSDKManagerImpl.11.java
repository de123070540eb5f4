package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.app.Service;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.ucc.domain.dataaccess.UCCSDKAdapter;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingHandler;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCScreenShareServiceIntent;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.UCCWBServiceIntent;
import com.norlerel.ucc.util.Utils;

/**
 * Service that receives the SDK's signalling and video callbacks. Most of them are relayed to the
 * app as LocalBroadcastManager intents, and messaging events go through UCCSDKMessagingHandler's
 * queue.
 */
public class UCCSDKManagerImpl extends Service implements UCCSDKAdapter, WebRTCListener, WebRTCVideoListener, UCCMeetingRequest.UCCMeetingVideoInterface {

    /**
     * These fields are static, so every instance of the service shares them, and so do the meeting
     * and call view setters.
     */
    private static Context mContext = null;
    private static LinearLayout mVideoLocalView = null;
    private static ImageView mVideoRemoteView = null;
    private static String mSessionId = null;
    private UCCScreenShareRequest mUCCScreenShareRequest = null;
    private UCCWBRequest mUCCWBRequest = null;
    private boolean mUnRegisterHasBeenRequested = false;
    private boolean isHandOffSet = false;

    @Override
    public void uccSetMeetingLocalView(LinearLayout llLocalView) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSetMeetingLocalView()");
        if (llLocalView == null) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetMeetingLocalView() llLocalView is null");
        }

        // Meeting and call local views share one field, so the last setter called wins. A null
        // view is only logged and still stored, and the broadcast is still sent.
        mVideoLocalView = llLocalView;
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingVideoLocalViewAvailableIndIntent());
    }

    @Override
    public void uccSetLocalView(LinearLayout llLocalView) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSetLocalView()");
        if (llLocalView == null) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetLocalView() llLocalView is null");
        }

        // Overwrites any meeting local view set earlier, since both use the same field.
        mVideoLocalView = llLocalView;
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Calls.getCallVideoLocalViewAvailableIndIntent());

    }

    @Override
    public void uccSetRemoteView(ImageView ivRemoteView) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSetRemoteView()");
        if (ivRemoteView == null) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetRemoteView() ivRemoteView is null");
        }
        // A null view is stored too, and the availability broadcast is sent anyway.
        mVideoRemoteView = ivRemoteView;
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Calls.getCallVideoRemoteViewAvailableIndIntent());
    }

    @Override
    public void uccOnSendFTNotification(String sessionid, String status, String uri_of_responder, String ImdnMsgId, String lineinfo, String messageid, int state) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnSendFTNotification => sessionid: " + sessionid +
                " status: " + status + " uriOfResponder " + uri_of_responder + " IMDN MsgId: " + ImdnMsgId + " lineinfo:" + lineinfo + " messageid:" + messageid);

        // File transfer notifications go through the messaging handler queue rather than a local
        // broadcast. Handlers of this event listen on that queue.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.FTIntent.getFTSendNotIndIntent(sessionid, messageid, status, ImdnMsgId, lineinfo, state));
    }

    @Override
    public void uccOnRecvFTNotification(String sessionid, String uri, String filename, String thumb_url, String file_url, String ImdnId, String assosiatedSessionId, String lineinfo, String resourceurl, String originatorName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRecvFTNotification => sessionid: " + sessionid +
                " uri: " + uri + " filename:" + filename + " thumb_url:" + thumb_url + " file_url:" + file_url + " ImdnId : " + ImdnId
                + " assosiatedSessionId  : " + assosiatedSessionId + " lineinfo:" + lineinfo + " originatorName:" + originatorName);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRecvFTNotification => resourceurl: " + resourceurl);

        // This runs before the intent is queued, so whatever it prepares is in place when the
        // queued intent is handled.
        InitalizeMessagingInteractor();
        // The session id fills two argument slots. The remote uri and the line info each pass
        // through a Utils helper before queuing.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.FTIntent.getFTInAppRecvDataNotIndIntent(Utils.getRemoteUriReplaced(uri), sessionid, sessionid, filename,
                thumb_url, file_url, ImdnId, assosiatedSessionId, Utils.getParseRemoteUri(lineinfo), resourceurl));
    }

    @Override
    public void OnUccScheduledMeetingRemoveParticipantStatus(String s1, String s2) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingRemoveParticipantStatus() meetingid: " + s1 + " participant: " + s2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingRemoveParticipantIndIntent(s1, s2));

    }

    @Override
    public void OnUccScheduledMeetingUnmuteParticipantStatus(String s1, String s2, boolean b) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingUnmuteParticipantStatus() meetingid: " + s1 + " participant: " + s2 + " status: " + b);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingUnMuteParticipantIndIntent(s1, s2, b));
    }

    @Override
    public void OnUccScheduledMeetingMuteParticipantStatus(String s1, String s2, boolean b) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingMuteParticipantStatus() meetingid: " + s1 + " participant: " + s2 + " status: " + b);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingMuteParticipantIndIntent(s1, s2, b));

    }

    @Override
    public void OnUccScheduledMeetingLockStatus(String s1, boolean b) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingLockStatus() meetingId: " + s1 + " status: " + b);
        // The lock status goes out twice: once as a local broadcast and once through the messaging
        // queue. Each path gets its own intent from a separate builder call.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingLockIndIntent(s1, b));
        UCCSDKMessagingHandler.getInstance().postQueue(UCCServiceIntent.Meeting.getScheduledMeetingLockIndIntent(s1, b));

    }

    @Override
    public void OnUccScheduledMeetingEnded(String s1) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingEnded() meetingId: " + s1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingEndedIndIntent(s1));
    }

    @Override
    public void OnUccScheduledMeetingCallMeStatus(String s1, String s2) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingCallMeStatus() meetingId: " + s1 + " status: " + s2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingCallMeIndIntent(s1, s2));
    }

    @Override
    public void OnUccScheduledMeetingJoinStatus(String meetingid, String status, String attendee_id, String role, String broadcast, String lobby) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingJoinStatus() meetingid : " + meetingid + ", status : " + status + " attendeeId : " + attendee_id + ", role: " + role + ", broadcast : " + broadcast + ", lobbyStatus : " + lobby);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingJoinStatusIndIntent(meetingid, status, attendee_id, role, broadcast, lobby));

    }

    @Override
    public void uccOnScheduledMeetingHostJoined(String meetingid, String requestHostUri) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingHostJoined() meetingid : " + meetingid + " hostUri : " + requestHostUri);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingHostJoinedIndIntent(meetingid, requestHostUri));

    }

    @Override
    public void uccOnMeetingHostChanged(String meetingid, String requestHostUri) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingHostChanged() meetingid : " + meetingid + " hostUri : " + requestHostUri);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingHostChangedIndIntent(meetingid, requestHostUri));
    }

    @Override
    public void uccOnMeetingHostInfo(String meetingid, String requestHostUri) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingHostInfo => meetingId : " + meetingid + " hostUri : " + requestHostUri);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduleMeetingHostInfoIndIntent(meetingid, requestHostUri));

    }

    @Override
    public void uccOnMeetingChangeHostStatus(String s1, String s2, String s3) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingChangeHostStatus() S1 : " + s1 + " S2 : " + s2 + " S3 : " + s3);

    }

    @Override
    public void uccOnScheduledMeetingUnMuteAllNotification(String meetingid, boolean unmuteStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingUnMuteAllStatus() meetingid: " + meetingid + " status: " + unmuteStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingUnMuteAllIndIntent(meetingid, unmuteStatus));

    }

    @Override
    public void uccOnMeetingAddSFBStatus(String s1, String s2, String s3) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingAddSFBStatus() => meetingId: " + s1 + " sfbUrl: " + s2 + " status: " + s3);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddSFBStatusIndIntent(s1, s2, s3));
    }

    @Override
    public void uccOnReceivedScheduledMeetingRequest(String s1, String uri, String s2) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedScheduledMeetingRequest() meetingid: " + s1 + " uri: " + uri);
        // The uri is passed ahead of the meeting id here, unlike the order in which they arrive.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduleMeetingNewRequestIndForNotificationIntent(uri, s1, s2));

    }

    @Override
    public void uccOnScheduledMeetingMuteAllNotification(String meetingid, boolean muteStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "OnUccScheduledMeetingMuteAllStatus() meetingid: " + meetingid + " status: " + muteStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingMuteAllIndIntent(meetingid, muteStatus));

    }

    @Override
    public void uccOnReceivedNewScreenShare(String strUri, String sessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedNewScreenShare => strUri: " + strUri + " sessionId:" + sessionId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareNewReqRecievedIndIntent(sessionId, strUri));
    }

    @Override
    public void uccOnReceivedScreenShareActive(String strScreenShareSessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedScreenShareActive => strScreenShareSessionId: " + strScreenShareSessionId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareActiveRecievedIndIntent(strScreenShareSessionId));
        // The broadcast goes out before the sharing listener is attached to this session.
        mUCCScreenShareRequest.SetSharingListener(strScreenShareSessionId);
    }

    @Override
    public void uccOnReceivedScreenShareEnd(String strScreenShareSessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedScreenShareEnd => strScreenShareSessionId: " + strScreenShareSessionId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareEndRecievedIndIntent(strScreenShareSessionId));
    }

    @Override
    public void uccOnReceivedWBRequest(String uri, String callid) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedWBRequest => uri: " + uri + " callid:" + callid);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCWBServiceIntent.getWBRecievedNewIndIntent(uri, callid));
    }

    @Override
    public void uccOnReceivedWBStatus(String callid, String statuscode) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedWBStatus => callid: " + callid + " statuscode:" + statuscode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCWBServiceIntent.getWBRecievedStatusIndIntent(callid, statuscode));
    }

    @Override
    public void uccOnReceivedWBActive(String callid) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedWBActive => callid: " + callid);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCWBServiceIntent.getWBRecievedActiveIndIntent(callid));
        // The broadcast goes out first, and then the whiteboard interface is bound to this call
        // id.
        mUCCWBRequest.uccSetWBInterface(callid);
    }

    @Override
    public void uccOnReceivedWBRejected(String callid) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedWBRejected => callid: " + callid);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCWBServiceIntent.getWBRecievedRejectedIndIntent(callid));
        // A rejection is handled the same way as a remote end: the session is torn down locally.
        mUCCWBRequest.wbSessionEndedByRemote(callid);
    }

    @Override
    public void uccOnReceivedWBEnd(String callid) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedWBEnd => callid: " + callid);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCWBServiceIntent.getWBRecievedEndIndIntent(callid));
        mUCCWBRequest.wbSessionEndedByRemote(callid);
    }

    @Override
    public void uccOnMeetingWBJoinStatus(String meetingid, String statuscode) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingWBJoinStatus => meetingid: " + meetingid + " status:" + statuscode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCWBServiceIntent.getMeetingWBJoinStatusIndIntent(meetingid, statuscode));
        // Any status other than exactly "ok" ends the session as if the remote side closed it. The
        // comparison is case-sensitive.
        if (!statuscode.equals("ok")) mUCCWBRequest.wbSessionEndedByRemote(meetingid);
        mUCCWBRequest.uccSetMeetingWBInterface(meetingid);

    }

    @Override
    public void uccOnMeetingWBLeaveStatus(String meetingid, String statuscode) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingWBLeaveStatus => meetingid: " + meetingid + " status:" + statuscode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCWBServiceIntent.getMeetingWBLeaveStatusIndIntent(meetingid, statuscode));
        // A leave ends the session whatever status code comes back.
        mUCCWBRequest.wbSessionEndedByRemote(meetingid);
    }

    @Override
    public void uccOnMeetingReceivedWBStatus(String meetingid, String statuscode) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingReceivedWBStatus => meetingid: " + meetingid + " status:" + statuscode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCWBServiceIntent.getMeetingWBReceieveStatusIndIntent(meetingid, statuscode));
    }

    @Override
    public void uccOnGuestModeResponse(String sessionId, String clientId, String meetingId, String email, String blob, String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnGuestModeResponse => sessionId: " + sessionId + " clientId: " + clientId + " meetingId: " + meetingId + " email : " + email + " blob : " + blob + " Status: " + status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getScheduleMeetingGuestModeStatusInd(sessionId, clientId, meetingId, email, blob, status));
    }

    @Override
    public void uccOnMeetingAdmitParticipantStatus(String s1, String s2, String s3, String s4) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingAdmitParticipantStatus => meeting ID: " + s1 + ", participant ID: " + s2 + " allow: " + s3 + ", status: " + s4);
        boolean bProceed = false;
        // Only the exact string "yes" counts as allowed. Null, empty or any other value, including
        // "Yes", gives false.
        if (!TextUtils.isEmpty(s3) && s3.equals("yes")) {
            bProceed = true;
        }
        boolean bResult = false;
        // Only the exact string "ok" counts as success. Null, empty or any other value gives
        // false.
        if (!TextUtils.isEmpty(s4) && s4.equals("ok")) {
            bResult = true;
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAdmitParticipantIndIntent(s1, s2, bProceed, bResult));
    }

    @Override
    public void uccOnMeetingWaitingInLobby(String s1, String s2, String s3, String s4) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingWaitingInLobby => meeting ID: " + s1 + ", participant URI: " + s2 + ", participant name: " + s3 + ", participant ID: " + s4);

        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingWaitingInLobbyIndIntent(s1, s2, s3, s4));
    }

    @Override
    public void uccOnMeetingOneWayVideoStatus(String s1, String s2) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOneWayVideoRequestStatusIntent(s1, s2));
    }

    @Override
    public void uccOnFetchLogsDeltaResponse(String data, String folder, String lineinfo, String status, String cursor) {
        FileLogUtils.d("UCCSDKManagerImpl", "uccOnFetchLogsDeltaResponse => data: " + data);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnFetchLogsDeltaResponse => folder: " + folder);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnFetchLogsDeltaResponse => lineinfo: " + lineinfo);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnFetchLogsDeltaResponse => status: " + status);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnFetchLogsDeltaResponse => cursor: " + cursor);
        // Each response gets its own file named from the folder and the current time, e.g. folder
        // "inbox" at 1700000000000 ms gives "inbox_1700000000000.tmp". Two responses for one
        // folder in the same millisecond get the same name.
        String fileName = folder + "_" + System.currentTimeMillis() + ".tmp";
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnFetchLogsDeltaResponse: FileName: " + fileName + ", folder: " + folder + ", status: " + status + ", cursor: " + cursor + ", data: " + data);
        FileUtils.createRawDataFile(this, fileName, data);
    }

    @Override
    public void uccOnWebSocketStatus(boolean isActive) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnWebSocketStatus: isActive = " + isActive);
    }

    @Override
    public void uccOnHandoffStatus(String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnHandoffStatus => [" + status + "]");
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.getFSVRCCStatusIntentInd(status));

        // The flag is true only while the latest status is "trying", in any letter case; every
        // other status, including "failed", clears it.
        isHandOffSet = status.equalsIgnoreCase("trying");

        // A failed handoff triggers a re-registration while the network is usable
        if (status.equals("failed")) {
            // Airplane mode is checked against the static context, and internet reachability
            // against this service.
            if (!ConnectivityUtils.isAirplaneModeOn(mContext) && ConnectivityUtils.isInternetConnectivityAvailable(this)) {
                // A null or empty cached session id falls back to the persisted one. The result
                // stays in the static field, so later failed handoffs skip this lookup.
                if (TextUtils.isEmpty(mSessionId)) {
                    mSessionId = PersistenceManager.getInstance().getUCCSessionId();

                }
                // Only null stops the re-register here. An empty persisted id passes this check
                // and is sent as the session id.
                if (mSessionId != null) {
                    // Once an unregister has been requested, a failed handoff no longer
                    // re-registers.
                    if (!mUnRegisterHasBeenRequested) {
                        boolean isCmModeActive = PersistenceManager.getInstance().getUccCMModeStatus();
                        // The two modes differ only in the second argument: CM mode passes the
                        // stored MSISDN and DM mode passes null. The other arguments are the same.
                        if (isCmModeActive) {
                            FileLogUtils.i("UCCSDKManagerImpl", "uccOnHandoffStatus: re-register => CM Mode is active");
                            UCCReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), "", false, "", "");

                        } else {
                            FileLogUtils.i("UCCSDKManagerImpl", "uccOnHandoffStatus: re-register => DM Mode is active");
                            UCCReRegister(mSessionId, null, "", false, "", "");
                        }
                    }
                }
            }
        }
    }

}

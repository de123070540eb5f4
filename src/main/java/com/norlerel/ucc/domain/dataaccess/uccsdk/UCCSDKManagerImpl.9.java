package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.RegisteredDevices;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.ucc.domain.dataaccess.UCCSDKAdapter;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingHandler;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.UCCWBServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Service that receives WebRTC SDK callbacks and forwards them inside the app. Call, registration
 * and device events go out as LocalBroadcastManager broadcasts. Chat events are posted to the
 * UCCSDKMessagingHandler queue.
 */
public class UCCSDKManagerImpl extends Service implements UCCSDKAdapter, WebRTCListener, WebRTCVideoListener, UCCMeetingRequest.UCCMeetingVideoInterface {

    private static Context mContext = null;
    private boolean mUnRegisterHasBeenRequested = false;
    
    /**
     * Line to report on the next subscription status instead of the one the SDK returns. It is
     * cleared after one use.
     */
    private String mCWLLineStatusUpdatePending = null;


    @Override
    public void uccOnReceivedAccessToken(String accessToken, String refresh_token, String ttl, String isp_code) {
        // Token values are not written to the log
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedAccessToken => accessToken: " + (TextUtils.isEmpty(accessToken) ? "<empty>" : "<hidden>") +" refresh_token: " + (TextUtils.isEmpty(refresh_token) ? "<empty>" : "<hidden>") + " ttl: "+ttl + " status: " + isp_code);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getUccFetchTokenStatusIndIntent(accessToken, refresh_token, ttl, isp_code));
    }

    @Override
    public void uccOnManageSubscriptionStatus(String subscribedLine, String sessionId, String subscribeStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnManageSubscriptionStatus => lineInfo: " + subscribedLine +" sessionId: " + sessionId + " status: " + subscribeStatus);

        // subscribeStatus must be non-null here. A session id is stored only on an exact "ok" with
        // a non-empty sessionId, so a failure never overwrites a stored id.
        if(subscribeStatus.equals("ok") && !TextUtils.isEmpty(sessionId)) {

            // The id is keyed by the min-match of the normalized line, so any lookup must derive
            // its key through the same two NumberUtils calls or it will miss.
            String normalizedLineInfo = NumberUtils.getInstance().getNumberOrUri(subscribedLine, false);
            String normalizedLineInfoMinMatch = NumberUtils.getInstance().getMinMatch(normalizedLineInfo);
            PersistenceManager.getInstance().storeLineSubscriptionId(normalizedLineInfoMinMatch, sessionId);
        }
        // If a line was set in mCWLLineStatusUpdatePending, it is reported instead of the line the
        // SDK sent. The flag is true only when the status is exactly "ok", compared
        // case-sensitively.
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.Registration.getUCCCWLPushTokenIndIntent(mCWLLineStatusUpdatePending != null ? mCWLLineStatusUpdatePending : subscribedLine, subscribeStatus.equals("ok") ? true : false));
        // The pending line applies to one status callback only. Clearing it here means a later
        // callback reports its own subscribedLine again.
        mCWLLineStatusUpdatePending = null;
    }

    @Override
    public void uccOnReceivedIMRN(String imrn, String registeredDevice) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedIMRN => Imrn: " + imrn +" Status: " + registeredDevice);
        // The second argument is logged as "Status" but passed through unchanged as the registered
        // device.
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCServiceIntent.IMRN.getIMRNReceivedRespInd(imrn,registeredDevice));

    }


    @Override
    public void uccOnRegisteredDevices(List<RegisteredDevices> lstRegDevices) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRegisteredDevices => " + lstRegDevices.toString());

        // During logout the list is neither stored nor broadcast, so the device list is not
        // refilled while logging out.
        if(UCCMainApp.getInstance().isLogoutInProgress()) {
            FileLogUtils.d("UCCSDKManagerImpl", "Logout in progress, ignoring");
            return;
        }
        String instanceId = LoginUtils.getInstance().getDeviceId(mContext);
        List<RegisteredDevices> removedDeviceList = new ArrayList<>();
        RegisteredDevices regDev;
        // This keeps every device whose InstanceId does not contain this device's id, so the list
        // holds the other devices, not this one. The match is a substring test, so an id embedded
        // in a longer InstanceId also counts as this device.
        for (int i = 0; i < lstRegDevices.size(); i++) {
            regDev = lstRegDevices.get(i);
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnRegisteredDevices => regDev.name -> " + regDev.name + "regDev.InstanceId -> " + regDev.InstanceId);
            // Duplicates are dropped through List.contains, which relies on
            // RegisteredDevices.equals. An empty input list still stores an empty list and sends
            // the change broadcast.
            if (!regDev.InstanceId.contains(instanceId) && !removedDeviceList.contains(regDev)) {
                removedDeviceList.add(regDev);
            }
        }
        UCCMainApp.getInstance().setRegisteredDevices(removedDeviceList);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(new Intent("com.valsaro.uccapp.android.ActionUccRegisteredDevicesChange"));

    }

    @Override
    public void uccOnReceivedSessionInfo(String sessionInfo) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedSessionInfo sessionInfo:" + sessionInfo);
        // The raw session info is stored before the deferred FQDN step runs.
        PersistenceManager.getInstance().storeUCCSessionInfo(sessionInfo);

        // new Handler() binds to the calling thread's Looper and throws if that thread has none.
        // The FQDN is read on a later pass of that loop, after the session info above has been
        // stored.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                String fqdn = Utils.getRegisteredFQDN();
                FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedSessionInfo storeRegisteredFQDN :" + fqdn);
                PersistenceManager.getInstance().storeRegisteredFQDN(fqdn);
            }
        });
    }

    @Override
    public void uccOnReceivedNewCall(String remoteUri, String strCallId, String toAddressInfo, String originatorDisplayName,
                                     String uuiId, String Originator_URI) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedNewCall remoteUri:" + remoteUri + " strCallId:" + strCallId + " receiverAddress: " + toAddressInfo + " receivername:" +originatorDisplayName+ " Originatorname:"+Originator_URI);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedNewAudioCall ChannelId:" + uuiId);
        // An incoming audio call is dropped silently while DND is on: no broadcast and no
        // capability request.
        if(PersistenceManager.getInstance().getDNDStatus()){
            FileLogUtils.d("UCCSDKManagerImpl","DND is ON, ignoring the call.");
            return;
        }

        // An incoming call is also dropped after an unregister request or a password change. These
        // checks exist only for audio calls; uccOnReceivedNewVideoCall broadcasts without them.
        if(mUnRegisterHasBeenRequested || PersistenceManager.getInstance().getIsPasswordChanged()) {
            FileLogUtils.d("UCCSDKManagerImpl", "Logging out/ changed password, we wont process any requests " + mUnRegisterHasBeenRequested);
            return;
        }

        String callerName = Utils.decodeDisplayName(Originator_URI);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
        		UCCServiceIntent.Calls.getIncomingCallIndIntent(remoteUri, strCallId, false, toAddressInfo, uuiId, callerName));
        // The capability query for the caller is queued only after the incoming-call broadcast has
        // gone out.
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getParticipantCapability(remoteUri));
    }

    @Override
    public void uccOnReceivedNewVideoCall(String remoteUri, String strCallId, String toAddressInfo, String originatorDisplayName,
                                          String uuiId, String Originator_URI) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedNewVideoCall remoteUri:" + remoteUri + " strCallId:" + strCallId + " receiverAddress: " + toAddressInfo + " receivername: "+originatorDisplayName +" Originatorname:"+Originator_URI);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedNewVideoCall ChannelId:" + uuiId);
        String callerName = Utils.decodeDisplayName(Originator_URI);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
        		UCCServiceIntent.Calls.getIncomingCallIndIntent(remoteUri, strCallId, true, toAddressInfo, uuiId, callerName));
    }

    @Override
    public void uccOnReceivedCallStatus(String strCallId, int nStatusCode, String status, String text) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallStatus strCallId:" + strCallId + " nStatusCode:" + nStatusCode + "status:" + status + " text: " + text);

        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallStatusCodeIndIntent(strCallId, nStatusCode, text, status));
    }

    @Override
    public void uccOnReceivedCallActive(String strCallId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallActive strCallId:" + strCallId);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallActiveIndIntent(strCallId));
    }

    @Override
    public void uccOnReceivedVideoCallActive(String strCallId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedVideoCallActive strCallId:" + strCallId);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getVideoCallActiveIndIntent(strCallId));
    }

    @Override
    public void uccOnReceivedCallEnd(final String strCallId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallEnd strCallId:" + strCallId);

        // The call-ended broadcast goes out at least 100 ms after this callback. Anything posted
        // earlier to the same Looper runs before it.
        Handler deleyhandler = new Handler();
        deleyhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                        UCCServiceIntent.Calls.getCallEndedIndIntent(strCallId));
            }
        },100);
    }

    @Override
    public void uccOnReportStatisticsOfCalling(String strCallId, String strCallStatsJson) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReportStatisticsOfCalling strCallId:" + strCallId + " , strCallStatsJson:" + strCallStatsJson);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallStatsIndIntent(strCallId, strCallStatsJson));
    }

    @Override
    public void uccOnReportAPIErrorDetails(String strAPIErrorJson) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReportAPIErrorDetails strAPIErrorJson:" + strAPIErrorJson);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getAPIFailureIndIntent(strAPIErrorJson));
    }

    @Override
    public void uccOnReceivedCallRejected(String strCallId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallRejected strCallId:" + strCallId);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallRejectedIndIntent(strCallId));
    }

    @Override
    public void uccOnReceivedCallHold(String strCallId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallHold strCallId:" + strCallId);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallHeldIndIntent(strCallId));
    }

    @Override
    public void uccOnCallHoldStatus(String strCallId, String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnCallHoldStatus strCallId:" + strCallId + " status:" + status);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallHoldStatusIntent(strCallId, status));
    }

    @Override
    public void uccOnCallUnholdStatus(String strCallId, String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnCallUnholdStatus strCallId:" + strCallId + " status:" + status);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallUnHoldStatusIntent(strCallId, status));
    }

    @Override
    public void uccOnReceivedCallUnhold(String strCallId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallUnhold strCallId:" + strCallId);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallUnHeldIndIntent(strCallId));
    }

    @Override
    public void uccOnReceivedCallVideoAdded(String strCallId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallVideoAdded strCallId:" + strCallId);

        // contentEquals is an exact, case-sensitive match on the application name. Only for that
        // one name is the video-added broadcast suppressed; every other name gets it.
        if (!Utils.getApplicationName(mContext).contentEquals("BusinessHub Connect")){

            LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this)
                    .sendBroadcast(UCCServiceIntent.Calls.getCallVideoAddedIndIntent(strCallId));
        }
    }

    /**
     * Registers this service as the P2P video listener for the call. A failure is only logged and
     * is not returned to the caller.
     */
    private void setVideoListener(String strCallId){
        WEBRTC_STATUS_CODE reply = WebRTC.uccInstance().uccSetP2PVideoListener(strCallId, this);
        if (reply == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallVideoAdded() uccSetVideoListener: set SUCCESS!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallVideoAdded() uccSetVideoListener: set FAILURE! Error code :"+reply);
        }
    }

    private void uccCallShowVideo(final String strCallId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccCallShowVideo() ");
        // The result of showing the video view is only logged. The caller gets no status back.
        WEBRTC_STATUS_CODE reply = WebRTC.uccInstance().uccShowVideoView(strCallId);
        if (reply == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallRemoveVideo(): send SUCCESS!");
        } else {
            FileLogUtils.i("UCCSDKManagerImpl", "uccCallRemoveVideo(): send FAILURE! Error code :" + reply);
        }
    }
    @Override
    public void uccOnReceivedCallVideoDropped(String strCallId, String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedCallVideoDropped strCallId:" + strCallId + status );
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallVideoDroppedIndIntent(strCallId, status));
    }

    @Override
    public void uccOnCallTransferStatus(String strCallId, String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnCallTransferStatus : callId: " + strCallId + " status : " + status);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getCallTransferStatusIntent(strCallId, status));
    }

    @Override
    public void uccOnRemoteCallInfoUpdated(String strCallId, String remoteUpdatedUri, String remoteUpdatedUriName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRemoteCallInfoUpdated : callId: " + strCallId + " remoteUpdatedUri : " + remoteUpdatedUri + " remoteUpdatedName : " + remoteUpdatedUriName);
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(
                UCCServiceIntent.Calls.getRemoteCallInfoUpdatedIntent(strCallId, remoteUpdatedUri, remoteUpdatedUriName));
    }

    @Override
    public void uccOnExtendToOGC(String sessionId, String newSessionId, String status, String invitationBody) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnExtendToOGC : sessionId: " + sessionId + " newSessionId : " + newSessionId + " status : " + status + " body : " + invitationBody);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgExtendToOGCIndIntent(sessionId,newSessionId,status,invitationBody));
    }

    @Override
    public void uccOnLeaveFromChatSession(String sessionId, String status, int responseCode) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnLeaveFromChatSession : sessionId: " + sessionId + " status : " + status + " responseCode : " + responseCode);
        boolean ls_status;
        // "ok".equals treats a null status as failure instead of throwing.
        if("ok".equals(status)){
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnLeaveFromChatSession => Success!");
            ls_status = true;
        }else{
            ls_status = false;
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnLeaveFromChatSession => Failure! error code: "+responseCode);
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgLeaveChatIndicationIntent(sessionId, ls_status, responseCode));
    }

    @Override
    public void uccOnRejoinGroupChatStatus(String sessionId, String status, String groupChatSessionInfo) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRejoinGroupChatStatus() : sessionId: " + sessionId + " status : " + status);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRejoinGroupChatStatus(): groupChatSessionInfo: " + groupChatSessionInfo);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgRejoinOGCIndIntent(sessionId, status, groupChatSessionInfo));

    }

    @Override
    public void uccOnGetCapabilities(String status, String capabilities) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnGetCapabilities : status : " + status + " capabilities : " + capabilities);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesIndIntent(status, capabilities));
    }

    @Override
    public void uccOnChangeSessionId(String strOldSessionId, String strNewSessionId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnChangeSessionId => strOldSessionId: " + strOldSessionId +" strNewSessionId:" + strNewSessionId);
        // A session id change goes to both consumers: first as a local broadcast, then as a queued
        // messaging intent.
        LocalBroadcastManager.getInstance(UCCSDKManagerImpl.this).sendBroadcast(UCCWBServiceIntent.getWBOnChangeSessionIdIntent(strOldSessionId, strNewSessionId));
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgOnChangeSessionIdIndIntent(strOldSessionId, strNewSessionId));
    }

    @Override
    public void uccOnSetupChatStatus(String sessionId, String status, String resourceUrl) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnSetupChatStatus => sessionId: " + sessionId +" Status: "+status);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnSetupChatStatus => resourceUrl: " + resourceUrl);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgSetupChatIndIntent(sessionId, status, resourceUrl));
    }

    @Override
    public void uccOnGroupChatStatus(String sessionId, String status, String resourceUrl) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnGroupChatStatus => sessionId : " + sessionId +" Status : "+status);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnGroupChatStatus => resourceUrl:" + resourceUrl);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgStartGroupChatIndIntent(sessionId,status,resourceUrl));
    }

    @Override
    public void uccOnOpenGroupChatStatus(String sessionId, String newSessionId, String status, String resourceUrl) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnOpenGroupChatStatus => sessionId : " + sessionId +" newSessionId : "+newSessionId+" Status : "+status);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnOpenGroupChatStatus => resourceUrl : " + resourceUrl);

        // The open-group-chat indication is discarded during logout, after the user has logged
        // out, or after a password change. Nothing is queued in those cases.
        if(UCCMainApp.getInstance().isLogoutInProgress() || PersistenceManager.getInstance().getUserLogoutStatus() || PersistenceManager.getInstance().getIsPasswordChanged()){
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnOpenGroupChatStatus: UCCMainApp.getInstance().isLogoutInProgress() : "+UCCMainApp.getInstance().isLogoutInProgress()
                    + "PersistenceManager.getInstance().getUserLogoutStatus() is "+PersistenceManager.getInstance().getUserLogoutStatus()
            );

            FileLogUtils.d("UCCSDKManagerImpl","uccOnOpenGroupChatStatus : Skipping to process the received logs notification");
            return;
        }
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getMsgStartOpenGroupChatIndIntent(sessionId,newSessionId,status,resourceUrl));
    }

    @Override
    public void uccOnSendChatNotification(String sessionId, String messageId, String receiversList, String status, String dispositionNotification, String lineInfo, String resourceUrl, int ResponseCode) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnSendChatNotification => sessionid: " + sessionId +" messageId:" + messageId +" Uri: " + receiversList+" status: "+status +" imdnId: " + dispositionNotification +" lineInfo: "+lineInfo);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnSendChatNotification => resourceurl: " +resourceUrl);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getInAppMsgSendChatNotificationIndIntent(sessionId,messageId,receiversList,status,dispositionNotification,lineInfo,resourceUrl,ResponseCode));
    }

    @Override
    public void uccOnRecvChatNotification(String sessionId, String remoteUri, String lineInfo, String originatorName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRecvChatNotification => sessionId: " + sessionId +" Uri: " + remoteUri +" lineInfo: "+lineInfo +" originatorName:"+originatorName);
        // The remote URI and line info are rewritten by Utils before queuing, so consumers never
        // see the raw SDK values.
        remoteUri = Utils.getRemoteUriReplaced(remoteUri);
        lineInfo = Utils.getParseRemoteUri(lineInfo);
        UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent.getIncomingAppIMNotificationIndIntent(sessionId,remoteUri,lineInfo,originatorName));

    }

}

package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.RegisteredDevices;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingHandler;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.UCCWBServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges SDK callbacks to the app: results are stored, sent as local broadcasts, or posted to the
 * messaging handler's queue.
 */
public class PelvinoSDKManger implements INetworkCallback {

    /**
     * Used to reach the LocalBroadcastManager and to look up the login device id.
     */
    private final Context mContext;
    private boolean mUnRegisterHasBeenRequested;




    /**
     * Hands the local and remote meeting views to an implementer; the local view is a LinearLayout
     * and the remote view an ImageView.
     */
    interface UCCMeetingVideoInterface {

        void uccSetMeetingLocalView(LinearLayout viewLocalView);


        void uccSetMeetingRemoteView(ImageView viewRemoteScreen);
    }


    /**
     * Implement all call back interfaces here
     **/
    private class WebRtcCallBackImpl implements WebRTCListener, WebRTCVideoListener, UCCMeetingVideoInterface {


        /**
         * The status from showing the video view is only logged. A failure goes no further than
         * the log.
         */
        private void uccCallShowVideo(String callId) {

            FileLogUtils.i("PelvinoSDKManger", "uccCallShowVideo() ");
            WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccShowVideoView(callId);

            if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                FileLogUtils.i("PelvinoSDKManger", "uccCallRemoveVideo(): send SUCCESS!");
            } else {
                FileLogUtils.i("PelvinoSDKManger", "uccCallRemoveVideo(): send FAILURE! Error code :" + status);
            }

        }



        @Override
        public void uccOnReceivedCallVideoDropped(String strCallId, String reason) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedCallVideoDropped strCallId:" + strCallId + reason);

            // Local broadcasts stay inside this process; receivers registered with the same
            // LocalBroadcastManager pick up the video-dropped indication.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.Calls.getCallVideoDroppedIndIntent(strCallId, reason));
        }



        @Override
        public void uccOnCallTransferStatus(String strCallId, String resp) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnCallTransferStatus : callId: " + strCallId + " status : " + resp);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.Calls.getCallTransferStatusIntent(strCallId, resp));
        }


        @Override
        public void uccOnReceivedIMRN(final String messageSnippet, final String originatorName) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedIMRN => Imrn: " + messageSnippet + " Status: " + originatorName);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.IMRN.getIMRNReceivedRespInd(messageSnippet, originatorName));
        }



        @Override
        public void uccOnRegisteredDevices(List<RegisteredDevices> devices) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnRegisteredDevices => " + devices.toString());
            // While a logout is in progress the update is dropped whole: the stored device list
            // keeps its old value and no change broadcast goes out.
            if (UCCMainApp.getInstance().isLogoutInProgress()) {
                FileLogUtils.d("PelvinoSDKManger", "Logout in progress, ignoring");
                return;
            }
            // Looked up once per callback, then used to recognise this device's own entry among
            // the reported devices.
            String deviceIdLogin = LoginUtils.getInstance().getDeviceId(mContext);
            /** Skip if the WebRtcLib sent and current instance ID are same **/
            List<RegisteredDevices> registeredDevices = new ArrayList<>();
            for (RegisteredDevices regDev : devices) {

                FileLogUtils.i("PelvinoSDKManger", "uccOnRegisteredDevices => regDev.name -> " + regDev.name + "regDev.InstanceId -> " + regDev.InstanceId);


                // Drops every device whose InstanceId contains this login's device id as a
                // substring, not only exact matches, so this device never lists itself among the
                // other devices.
                if (regDev.InstanceId.contains(deviceIdLogin)) {
                    continue;
                }

                // List.contains relies on RegisteredDevices.equals, so duplicates are dropped only
                // as far as that equality goes; the first occurrence is kept and input order is
                // preserved.
                if (!registeredDevices.contains(regDev)) {
                    registeredDevices.add(regDev);
                }
            }

            // The stored list is replaced before the broadcast is sent, so a receiver of the
            // change action reads the new list. An empty input still stores an empty list and
            // still broadcasts.
            UCCMainApp.getInstance().setRegisteredDevices(registeredDevices);
            LocalBroadcastManager.getInstance(mContext).
                    sendBroadcast(new Intent("com.valsaro.uccapp.android.ActionUccRegisteredDevicesChange"));
        }

        @Override
        public void uccOnReceivedSessionInfo(String strMessage) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedSessionInfo sessionInfo:" + strMessage);

            PersistenceManager.getInstance().storeUCCSessionInfo(strMessage);

            // new Handler() binds to the calling thread's Looper, so the FQDN check runs later on
            // this same thread, after the session info above has been stored. The calling thread
            // must have a Looper, or the constructor throws.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    String strRegisteredFQDN = Utils.getRegisteredFQDN();
                    FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedSessionInfo storeRegisteredFQDN :" + strRegisteredFQDN);

                    String strWRGFqdnURL = LoginUtils.getInstance().getWRGFqdnURL();
                    // The FQDN is persisted only when both values are non-empty and the registered
                    // one does not already contain the WRG URL; in every other case the stored
                    // FQDN is left as it was.
                    if (!TextUtils.isEmpty(strWRGFqdnURL) && !TextUtils.isEmpty(strRegisteredFQDN) && !strRegisteredFQDN.contains(strWRGFqdnURL)) {
                        PersistenceManager.getInstance().storeRegisteredFQDN(strRegisteredFQDN);
                    }
                }
            });
        }

        @Override
        public void uccOnReceivedNewCall(String callerNumber, String callId, String receiverAddress, String receiverName, String channelId, String originatorName) {

            // The gates run in a fixed order: receiver address, then DND, then the unregister or
            // password-changed state. A call stopped at any gate is only logged and returned from
            // here, and no incoming-call screen is started.
            if (!isReceiverAddressValid(receiverAddress)) {
                FileLogUtils.d("PelvinoSDKManger", "uccOnReceivedNewCall : invalid receiverAddress!");
                return;
            }

            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedNewCall remoteUri:" + callerNumber + " strCallId:" + callId +
                    " receiverAddress: " + receiverAddress + " receivername:" + receiverName + " Originatorname:" + originatorName);

            FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedNewAudioCall ChannelId:" + channelId);

            // DND is checked before any number is normalised, so a call that arrives while DND is
            // on does no further work.
            boolean isDndOn = PersistenceManager.getInstance().getDNDStatus();

            if (isDndOn) {
                FileLogUtils.d("PelvinoSDKManger", "DND is ON, ignoring the call.");
                return;
            }

            // Set once an unregister has been requested; from then on incoming calls are only
            // logged, and the same holds after a password change.
            if (!mUnRegisterHasBeenRequested && !PersistenceManager.getInstance().getIsPasswordChanged()) {

                String displayName = Utils.decodeDisplayName(originatorName);

                // Both caller and receiver go through the same number-or-URI conversion, so the
                // incoming-call screen gets them in one form.
                String fromNumber = NumberUtils.getInstance().getNumberOrUri(callerNumber, false);
                String toNumber = NumberUtils.getInstance().getNumberOrUri(receiverAddress, false);

                startIncomingCallActivity(fromNumber, callId, false, toNumber, channelId, displayName);

            } else {
                FileLogUtils.d("PelvinoSDKManger", "Logging out/ changed password, we wont process any requests " + mUnRegisterHasBeenRequested);
            }

        }

        @Override
        public void uccOnGuestModeResponse(String sessionId, String clientId, String meetingId, String email, String blob, String status) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnGuestModeResponse => sessionId: " + sessionId +
                    " clientId: " + clientId +
                    " meetingId: " + meetingId +
                    " email : " + email +
                    " blob : " + blob +
                    " Status: " + status);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.Meeting.getScheduleMeetingGuestModeStatusInd(sessionId, clientId, meetingId, email, blob, status));
        }

        @Override
        public void uccOnFetchLogsResponse(String data, String mediaType, String expiry, String status, String cursor)
        {
            // The name is the media type plus the current time in milliseconds, e.g. "call" at
            // 12345 ms gives call_12345.tmp. Two responses with the same media type in the same
            // millisecond produce the same name.
            String fileName = mediaType + "_" + System.currentTimeMillis() + ".tmp";
            FileLogUtils.i("PelvinoSDKManger", "uccOnFetchLogsResponse: FileName: " + fileName
                    + ", folder: " + mediaType
                    + ", status: " + status
                    + ", cursor: " + cursor
                    + ", data: " + data);

            FileUtils.createRawDataFile(mContext, fileName, data);
        }

        @Override
        public void uccOnUploadVMGreetingStatus(String status, String objectUrl) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnUploadVMGreetingStatus => status: " + status
                    + " objectUrl: " + Uri.decode(objectUrl));

            // Only the exact lowercase "ok" counts as success, so "OK" reports failure. A null
            // status throws here before anything is broadcast.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.Logs.getLogsVMGreetingUploadedIndIntent(status
                    .equals("ok"), Uri.decode(objectUrl)));
        }

        @Override
        public void uccOnGetCapabilities(String status, String capabilities)
        {
            FileLogUtils.i("PelvinoSDKManger", "uccOnGetCapabilities : "
                    + "status : "
                    + status
                    + " capabilities : "
                    + capabilities);

            // Capabilities go to the messaging handler's queue rather than through a local
            // broadcast, like the other chat results.
            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getMsgGetCapabilitiesIndIntent(status, capabilities));
        }

        @Override
        public void uccOnChangeSessionId(String strOldSessionId, String strNewSessionId) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnChangeSessionId => strOldSessionId: " + strOldSessionId
                    + " strNewSessionId:" + strNewSessionId);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCWBServiceIntent.getWBOnChangeSessionIdIntent(strOldSessionId, strNewSessionId));

            // A session id change fans out to two consumers, the whiteboard through a local
            // broadcast and messaging through its queue, in that order.
            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getMsgOnChangeSessionIdIndIntent(strOldSessionId, strNewSessionId));
        }

        @Override
        public void uccOnSetupChatStatus(String sessionId, String status, String url) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnSetupChatStatus => sessionId: " + sessionId
                    + " Status: " + status);
            FileLogUtils.i("PelvinoSDKManger", "uccOnSetupChatStatus => resourceUrl: " + url);

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getMsgSetupChatIndIntent(sessionId, status, url));
        }

        @Override
        public void uccOnSendIsTyping(String sessionId, String status, int respCode)
        {
            FileLogUtils.i("PelvinoSDKManger", "uccOnSendIsTyping => respCode: " + respCode);

            // Only a 404 response is passed on to the messaging queue; every other code is logged
            // and then ignored.
            if (respCode == 404) {
                UCCSDKMessagingHandler.getInstance().postQueue(
                        UCCIMServiceIntent.IMIntent.getInAppMsgOnIsSendTypingIndIntent(sessionId, respCode));
            }
        }

        @Override
        public void uccOnSendChatNotification(String sessionId, String messageSnippet,
                                              String contentType, String status, String receivedErrorMsg,
                                              String errorResponseCode, String resourceUrl, int responseCode) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnSendChatNotification => sessionid: " + sessionId +
                    " messageId:" + messageSnippet +
                    " Uri: " + contentType +
                    " status: " + status +
                    " imdnId: " + receivedErrorMsg +
                    " lineInfo: " + errorResponseCode);

            FileLogUtils.i("PelvinoSDKManger", "uccOnSendChatNotification => resourceurl: " + resourceUrl);
            FileLogUtils.i("PelvinoSDKManger", "uccOnSendChatNotification => respCode: " + responseCode);

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getInAppMsgSendChatNotificationIndIntent(sessionId,
                    messageSnippet, contentType, status, receivedErrorMsg,
                    errorResponseCode, resourceUrl, responseCode));
        }

        @Override
        public void uccOnRecvChatNotification(String sessionId, String uri, String lineinfo, String originatorName)
        {
            FileLogUtils.i("PelvinoSDKManger", "uccOnRecvChatNotification => sessionId: " + sessionId
                    + " Uri: " + uri
                    + " lineInfo: " + lineinfo
                    + " originatorName:" + originatorName);

            // The remote URI is rewritten before it is queued, while lineinfo is parsed separately
            // as the intent is built.
            uri = Utils.getRemoteUriReplaced(uri);

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getIncomingAppIMNotificationIndIntent(sessionId, uri,
                    Utils.getParseRemoteUri(lineinfo), originatorName));

        }

        @Override
        public void uccOnRecvChatDataNotification(String sessionid, String messageId, String message, String remoteUri, String lineinfo, String resourceUrl, String originatorname) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnRecvChatDataNotification => sessionid: " + sessionid
                    + " messageId: " + messageId
                    + " message: " + message
                    + " Uri: " + remoteUri
                    + " lineinfo: " + lineinfo
                    + " originatorCName: " + originatorname);
            FileLogUtils.i("PelvinoSDKManger", "uccOnRecvChatDataNotification => resourceurl: " + resourceUrl);

            // Same URI rewrite as in the chat notification handler, applied before the text intent
            // is queued.
            remoteUri = Utils.getRemoteUriReplaced(remoteUri);

            // Called before the intent is posted, so whatever it sets up is done before the queued
            // intent is added.
            initalizeMessagingInteractor();

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getIncomingAppIMTxtIndIntent(remoteUri, sessionid, messageId, message,
                    Utils.getParseRemoteUri(lineinfo), resourceUrl, originatorname));
        }

        @Override
        public void uccOnGroupChatReceived(String sessionId, List<String> participants, String lineinfo) {


            FileLogUtils.i("PelvinoSDKManger", "uccOnGroupChatReceived => sessionId : "
                    + sessionId + " participants : " + participants.toString());


            FileLogUtils.i("PelvinoSDKManger", "uccOnGroupChatReceived => participants : "
                    + participants.toString() + " lineInfo : " + lineinfo);

            // The SDK's list is copied into a new ArrayList before the URI conversion, so the
            // conversion never works on the list the SDK handed in.
            ArrayList<String> participantList = Utils.getParticipantList(Utils.getRemoteUriFromList(new ArrayList<>(participants), false));

            initalizeMessagingInteractor();

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getInAppGroupChatReceivedIndIntent(sessionId, participantList,
                    Utils.getParseRemoteUri(lineinfo)));

        }

        @Override
        public void uccOnOpenGroupChatReceived(String sessionId, String jsonData)
        {

            FileLogUtils.i("PelvinoSDKManger", "uccOnOpenGroupChatReceived => sessionId : "
                    + sessionId + " jsonData : " + jsonData);

            initalizeMessagingInteractor();

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getInAppOpenGroupChatReceivedIndIntent(sessionId, jsonData));
        }

        @Override
        public void uccOnGroupChatNotification(String strSessionId, String strJsonData)
        {
            FileLogUtils.i("PelvinoSDKManger", "uccOnGroupChatNotification => sessionId : "
                    + strSessionId + " jsonData : " + strJsonData);

            initalizeMessagingInteractor();

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getInAppOpenGroupChatNotificationIndIntent(strSessionId, strJsonData));
        }

        @Override
        public void uccOnChatEndNotification(String sessionid)
        {
            FileLogUtils.i("PelvinoSDKManger", "uccOnChatEndNotification => sessionid" + sessionid);

            initalizeMessagingInteractor();

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getInAppMsgEndChatNotIndIntent(sessionid));
        }

        @Override
        public void uccOnChatIconStatus(String sessionId, String uri, String resourceurl, int respcode) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnChatIconStatus => sessionid" + sessionId + " status:" + uri + " resourceUrl:" + resourceurl + " respCode:" + respcode);

            initalizeMessagingInteractor();

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getSendModifyOgcChatIconInd(sessionId, uri, resourceurl, respcode));
        }

        @Override
        public void uccOnChatSubjectStatus(String sessionId, String uri, String resourceurl, int respcode) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnChatSubjectStatus => sessionid" + sessionId + " status:" + uri + " resourceUrl:" + resourceurl + " responseCode: " + respcode);

            initalizeMessagingInteractor();

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getSendOgcModifySubjectInd(sessionId, uri, resourceurl, respcode));
        }

        @Override
        public void uccOnRemoveParticipantFromChatStatus(String sessionId, String uri) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnRemoveParticipantFromChatStatus => sessionid" + sessionId + " status:" + uri);

            initalizeMessagingInteractor();

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getSendOgcRemoveParticipantInd(sessionId, uri));
        }

        @Override
        public void uccOnChatAdminStatus(String sessionId, String uri, String resourceurl) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnChatAdminStatus => sessionid" + sessionId + " status:" + uri + " resourceUrl:" + resourceurl);

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getSendOgcModifyAdminInd(sessionId, uri, resourceurl));
        }

        @Override
        public void uccOnVMProfileStatus(String wsVMProfileSupported, String body) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnVMProfileStatus => status:" + wsVMProfileSupported + " body:" + body);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.VMProfile.getVMProfileIntent(wsVMProfileSupported, body));
        }

        @Override
        public void uccOnUpdateVMEmailStatus(String status) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnUpdateVMEmailStatus => status:" + status);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.VMProfile.getVMEmailIntent(status));
        }

        @Override
        public void uccOnChangeVMPinStatus(String status) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnChangeVMPinStatus => status:" + status);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.VMProfile.getVMPinIntent(status));
        }

        @Override
        public void uccOnMsgNotification(String number, String mediaType) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnMsgNotification => number: " + number + " cgpn:" + mediaType);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.IMRN.getIMRNNatvieLineMsgNotInd(number, mediaType));
        }

        @Override
        public void uccOnLogsNotification(String data) {

            FileLogUtils.i("PelvinoSDKManger", "uccOnLogsNotification: " + data);

            // Any one of the three states suppresses the broadcast: a logout in progress, a logout
            // already stored, or a changed password.
            if (UCCMainApp.getInstance().isLogoutInProgress()
                    || PersistenceManager.getInstance().getUserLogoutStatus()
                    || PersistenceManager.getInstance().getIsPasswordChanged()) {
                FileLogUtils.i("PelvinoSDKManger", "uccOnLogsNotification: "
                        + "UCCMainApp.getInstance().isLogoutInProgress() : "
                        + UCCMainApp.getInstance().isLogoutInProgress()
                        + "PersistenceManager.getInstance().getUserLogoutStatus() is "
                        + PersistenceManager.getInstance().getUserLogoutStatus());
                FileLogUtils.d("PelvinoSDKManger", "uccOnLogsNotification : Skipping to process the received logs notification");
                return;
            }

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    UCCServiceIntent.Logs.getMstoreLogsPnsIndIntent(data));
        }

        @Override
        public void uccOnExtendToOGC(String sessionId, String newsessionId, String status, String extendtoUri)
        {
            FileLogUtils.i("PelvinoSDKManger", "uccOnExtendToOGC : "
                    + "sessionId: "
                    + sessionId
                    + " newSessionId : "
                    + newsessionId
                    + " status : "
                    + status
                    + " body : "
                    + extendtoUri);

            UCCSDKMessagingHandler.getInstance().postQueue(
                    UCCIMServiceIntent.IMIntent.getMsgExtendToOGCIndIntent(sessionId, newsessionId, status, extendtoUri));
        }
    }
}

package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.ParticipantList;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.ucc.domain.dataaccess.UCCSDKAdapter;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingHandler;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Android service that turns SDK callbacks into app events. Chat callbacks become intents posted
 * to the UCCSDKMessagingHandler queue, while voicemail, logs, meeting and recording callbacks go
 * out as LocalBroadcastManager broadcasts, which reach only receivers in this process.
 */
public class UCCSDKManagerImpl extends Service implements UCCSDKAdapter, WebRTCListener, WebRTCVideoListener, UCCMeetingRequest.UCCMeetingVideoInterface {

    /**
     * Static, so one remote view is shared by every instance of this service and stays set until
     * uccSetMeetingRemoteView replaces it.
     */
    private static ImageView mVideoRemoteView = null;
    private UCCScreenShareRequest mUCCScreenShareRequest = null;


    @Override
    public void uccOnRecvChatDataNotification(String strSessionid, String strMsgId, String strMsg, String strUri, String lineInfo, String resourceUrl, String extraInfo) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRecvChatDataNotification => sessionid: " + strSessionid + " messageId: " + strMsgId +
                " message: " + strMsg + " Uri: " + strUri + " lineinfo: " + lineInfo);
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRecvChatDataNotification => resourceurl: " + resourceUrl);
        // The sender URI is rewritten before it goes into the intent, while lineInfo is passed
        // through getParseRemoteUri instead. The two fields go through different conversions.
        String uri = Utils.getRemoteUriReplaced(strUri);

        // Every chat callback calls this before posting to the queue.
        InitalizeMessagingInteractor();
        Intent intent = UCCIMServiceIntent.IMIntent.getIncomingAppIMTxtIndIntent(uri, strSessionid, strMsgId, strMsg, Utils.getParseRemoteUri(lineInfo), resourceUrl, extraInfo);
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnGroupChatReceived(String strSessionid, List<String> participantInfo, String lineInfo) {

        // Participants are logged on both lines; the second line adds lineInfo.
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnGroupChatReceived => sessionId : " + strSessionid + " participants : " + participantInfo.toString());
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnGroupChatReceived => participants : " + participantInfo.toString() + " lineInfo : " + lineInfo);

        // The incoming list is copied into an ArrayList because getRemoteUriFromList takes that
        // type. The copy also leaves the caller's list untouched. A null participantInfo already
        // throws at the log line above.
        ArrayList<String> participantList = Utils.getParticipantList(Utils.getRemoteUriFromList(new ArrayList<>(participantInfo), false));
        InitalizeMessagingInteractor();
        Intent intent = UCCIMServiceIntent.IMIntent.getInAppGroupChatReceivedIndIntent(strSessionid, participantList, Utils.getParseRemoteUri(lineInfo));
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnOpenGroupChatReceived(String strSessionid, String strJsonData) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnOpenGroupChatReceived => sessionId : " + strSessionid + " jsonData : " + strJsonData);
        InitalizeMessagingInteractor();
        Intent intent = UCCIMServiceIntent.IMIntent.getInAppOpenGroupChatReceivedIndIntent(strSessionid, strJsonData);
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnGroupChatNotification(String strSessionid, String jsonData) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnGroupChatNotification => sessionId : " + strSessionid + " jsonData : " + jsonData);
        InitalizeMessagingInteractor();
        Intent intent = UCCIMServiceIntent.IMIntent.getInAppOpenGroupChatNotificationIndIntent(strSessionid, jsonData);
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnChatEndNotification(String strSessionid) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnChatEndNotification => sessionid" + strSessionid);
        InitalizeMessagingInteractor();
        Intent intent = UCCIMServiceIntent.IMIntent.getInAppMsgEndChatNotIndIntent(strSessionid);
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnChatIconStatus(String sessionId, String status, String resourceUrl, int openGroupChatResponseCode) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnChatIconStatus => sessionid" + sessionId+" status:"+status+" resourceUrl:"+resourceUrl);
        InitalizeMessagingInteractor();
        Intent intent=UCCIMServiceIntent.IMIntent.getSendModifyOgcChatIconInd(sessionId, status,resourceUrl,openGroupChatResponseCode);
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnChatSubjectStatus(String sessionId, String status, String resourceUrl, int openGroupChatResponseCode) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnChatSubjectStatus => sessionid" + sessionId+" status:"+status+" resourceUrl:"+resourceUrl);
        InitalizeMessagingInteractor();
        Intent intent=UCCIMServiceIntent.IMIntent.getSendOgcModifySubjectInd(sessionId, status,resourceUrl,openGroupChatResponseCode);
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnRemoveParticipantFromChatStatus(String sessionId, String status) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRemoveParticipantFromChatStatus => sessionid" + sessionId+" status:"+status);
        InitalizeMessagingInteractor();
        Intent intent=UCCIMServiceIntent.IMIntent.getSendOgcRemoveParticipantInd(sessionId, status);
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnChatAdminStatus(String sessionId, String status, String resourceUrl) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnChatAdminStatus => sessionid" + sessionId+" status:"+status+" resourceUrl:"+resourceUrl);
        // Unlike the other chat callbacks, this one posts to the messaging queue without calling
        // InitalizeMessagingInteractor first.
        Intent intent=UCCIMServiceIntent.IMIntent.getSendOgcModifyAdminInd(sessionId, status,resourceUrl);
        UCCSDKMessagingHandler.getInstance().postQueue(intent);
    }

    @Override
    public void uccOnVMProfileStatus(String strStatus, String strBody) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnVMProfileStatus => status:" + strStatus + " body:" + strBody);
        // Voicemail profile results are forwarded as-is. Status and body are passed through
        // unparsed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.VMProfile.getVMProfileIntent(strStatus, strBody));
    }

    @Override
    public void uccOnUpdateVMEmailStatus(String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnUpdateVMEmailStatus => status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.VMProfile.getVMEmailIntent(strStatus));
    }

    @Override
    public void uccOnChangeVMPinStatus(String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnChangeVMPinStatus => status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.VMProfile.getVMPinIntent(strStatus));
    }

    @Override
    public void uccOnMsgNotification(String fileName, String msgNumber) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMsgNotification => number: " + fileName + " cgpn:" + msgNumber);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.IMRN.getIMRNNatvieLineMsgNotInd(fileName, msgNumber));
    }

    @Override
    public void uccOnLogsNotification(String data) {

        FileLogUtils.i("UCCSDKManagerImpl", "uccOnLogsNotification: " + data);

        // Logs notifications are dropped while a logout is running, after the user has logged out,
        // or after a password change. Nothing is broadcast in those cases, so receivers never
        // learn a notification arrived. The log line below reports only the first two flags.
        if (UCCMainApp.getInstance().isLogoutInProgress() || PersistenceManager.getInstance().getUserLogoutStatus() || PersistenceManager.getInstance().getIsPasswordChanged()) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccOnLogsNotification: UCCMainApp.getInstance().isLogoutInProgress() : " + UCCMainApp.getInstance().isLogoutInProgress() + "PersistenceManager.getInstance().getUserLogoutStatus() is " + PersistenceManager.getInstance().getUserLogoutStatus());
            FileLogUtils.d("UCCSDKManagerImpl", "uccOnLogsNotification : Skipping to process the received logs notification");
            return;
        }
        Intent intent = UCCServiceIntent.Logs.getMstoreLogsPnsIndIntent(data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void uccOnFetchLogsResponse(String data, String folder, String log, String status, String range) {
        // The name is the folder plus the current time in milliseconds, e.g. folder "inbox" at
        // 1234567890123 gives "inbox_1234567890123.tmp". Two responses for the same folder within
        // one millisecond map to the same name. status and range are only logged here and do not
        // change what is written.
        String FileName = folder + "_" + System.currentTimeMillis() + ".tmp";
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnFetchLogsResponse: FileName: " + FileName + ", folder: " + folder + ", status: " + status + ", cursor: " + range + ", data: " + data);
        // The raw response body goes into a file in the app's storage under the name built above.
        // This method does not broadcast anything, so consumers must find the file themselves.
        FileUtils.createRawDataFile(this, FileName, data);

    }

    @Override
    public void uccOnUploadVMGreetingStatus(String strStatus, String strObjectUrl) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnUploadVMGreetingStatus => status: " + strStatus + " objectUrl: " + Uri.decode(strObjectUrl));
        // The status becomes a boolean that is true only for exactly "ok". The object URL is
        // percent-decoded both for the log and for the broadcast, so receivers get the decoded
        // form. A null status throws here.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Logs.getLogsVMGreetingUploadedIndIntent(strStatus.equals("ok"), Uri.decode(strObjectUrl)));
    }

    @Override
    public void uccOnStartMeetingStatus(String strMeetingid, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnStartMeetingStatus() meetingid:" + strMeetingid + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingStartStatusIndIntent(strMeetingid, strStatus));
    }

    @Override
    public void uccOnMeetingParticipantList(String meetingId, List<ParticipantList> participants) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingParticipantList() meetingId:" + meetingId + ", participants: " + (participants == null ? "" : participants.toString()));

        ArrayList<String> displayNames=new ArrayList<>();
        ArrayList<String> strParticipantUri=new ArrayList<>();

        // Participants are de-duplicated by Uri, and the first entry wins. Both lists grow
        // together, so index i of displayNames always belongs to index i of strParticipantUri.
        // Example: [(Ann, u1), (Bob, u2), (Ann2, u1)] gives names [Ann, Bob] and uris [u1, u2]. A
        // null list still sends the broadcast, with two empty lists. contains() is a linear scan,
        // so the loop is quadratic in the participant count.
        if (participants != null) {
            for (ParticipantList p : participants) {
                if (!strParticipantUri.contains(p.Uri)) {
                    FileLogUtils.i("UCCSDKManagerImpl","Add participant as it does not exists");
                    displayNames.add(p.DisplayName);
                    strParticipantUri.add(p.Uri);
                }
            }
        }

        // Sent even when participants is null or empty, so receivers always get a list update for
        // the meeting.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingParticipantListIndIntent(meetingId, displayNames, strParticipantUri));
    }

    @Override
    public void uccOnReceivedMeetingRequest(String strUriOfRequester, String strMeetingid) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedMeetingRequest() strUriOfRequester:" + strUriOfRequester + " meetingid:" + strMeetingid);
        // Only the requester URI and meeting id are known here, so the two other intent arguments
        // are passed as null.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingNewRequestIndForNotificationIntent(strUriOfRequester, null, strMeetingid, null));
    }

    @Override
    public void uccOnMeetingAcceptStatus(String strMeetingid, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingAcceptStatus() meetingid:" + strMeetingid + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOnAcceptIndIntent(strMeetingid, strStatus));
    }

    @Override
    public void uccOnAddAudioVideoMeetingStatus(String strMeetingid, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnAddAudioVideoMeetingStatus() meetingid:" + strMeetingid + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddAudioVideoStatusIndIntent(strMeetingid, strStatus));
    }

    @Override
    public void uccOnDropAudioVideoMeetingStatus(String strMeetingid, String strStatus) {
        // This status is only logged. No broadcast is sent, unlike the add counterpart.
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnDropAudioVideoMeetingStatus() meetingid:" + strMeetingid + " status:" + strStatus);
    }

    @Override
    public void uccOnAddVideoMeetingStatus(String meetingID, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnAddVideoMeetingStatus() meetingid:" + meetingID + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddVideoStatusIndIntent(meetingID, strStatus));
    }

    @Override
    public void uccOnDropVideoMeetingStatus(String meetingID, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnDropVideoMeetingStatus() meetingid:" + meetingID + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingDropVideoStatusIndIntent(meetingID, strStatus));
    }

    @Override
    public void uccOnHoldMeetingStatus(String strMeetingid, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnHoldMeetingStatus() meetingid:" + strMeetingid + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOnHoldStatusIndIntent(strMeetingid, strStatus));
    }

    @Override
    public void uccOnUnholdMeetingStatus(String strMeetingid, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnUnholdMeetingStatus() meetingid:" + strMeetingid + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOnUnHoldStatusIndIntent(strMeetingid, strStatus));
    }

    @Override
    public void uccOnChangeLayoutMeetingStatus(String strMeetingid, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnChangeLayoutMeetingStatus() meetingid:" + strMeetingid + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingChangeLayoutStatusIndIntent(strMeetingid, strStatus));
    }

    @Override
    public void uccOnLayoutTransitionMeetingStatus(String strMeetingid, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnLayoutTransitionMeetingStatus() meetingid:" + strMeetingid + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingLayoutTransitionStatusIndIntent(strMeetingid, strStatus));
    }

    @Override
    public void uccOnVideoLayoutMeetingStatus(String meetingId, String layout, List<String> participants, boolean nextScreen, boolean prevScreen) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnVideoLayoutMeetingStatus() meetingid : " + meetingId + " layout : " + layout + " participants :" + participants + " nextscreen : " + nextScreen + " prevscreen : " + prevScreen);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingVideoLayoutStatusIndIntent(meetingId, layout, participants, nextScreen, prevScreen));
    }

    @Override
    public void uccOnReceivedMeetingParticipantStatus(String strMeetingid, String strUri, String strName, String callId) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnReceivedMeetingParticipantStatus() meetingid:" + strMeetingid + " uri:" + strUri + " name:" + strName + " str:" + callId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOnChangeParticipantStatusIndIntent(strMeetingid, strUri, strName, callId));
    }

    @Override
    public void uccOnMeetingWaveStatus(String strMeetingid, String waveStatus, String strParticipantName) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingWaveStatus : meetingId: " + strMeetingid + " waveMode : " + waveStatus + " uri : " + strParticipantName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getSetMeetingWaveModeRespIntent(strMeetingid, waveStatus, strParticipantName));
    }

    @Override
    public void uccOnMeetingLectureModeStatus(String strMeetingid, String lectureStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingLectureModeStatus : meetingId: " + strMeetingid + " lectureMode : " + lectureStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getSetMeetingLectureModeRespIntent(strMeetingid, lectureStatus));
    }


    @Override
    public void uccOnMeetingScreenShareAvailable(String strMeetingid, String strUri) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingScreenShareAvailable => meetingid: " + strMeetingid + " strUri:" + strUri);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingScreenShareAvilableIndIntent(strMeetingid, strUri));
    }

    @Override
    public void uccOnMeetingScreenShareStatus(String strMeetingid, String strSStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingScreenShareStatus => meetingid: " + strMeetingid + " status:" + strSStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingScreenShareStatusIndIntent(strMeetingid, strSStatus));

        // Only an exact, case-sensitive "ok" registers the sharing listener for this meeting. The
        // status broadcast above is sent first for every status, so receivers hear about failures
        // too.
        if (strSStatus.equals("ok")) {
            mUCCScreenShareRequest.SetMeetingSharingListener(strMeetingid);
        }
    }

    @Override
    public void uccOnMeetingAddPartyStatus(String strMeetingid, String strUri, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingAddPartyStatus() meetingid:" + strMeetingid + " uri:" + strUri + " status:" + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddPartyStatusIndIntent(strMeetingid, strUri, strStatus));
    }

    @Override
    public void uccOnMeetingEnded(String strMeetingID) {
        FileLogUtils.d("UCCSDKManagerImpl", "In uccOnMeetingEnded(): meetingID is " + strMeetingID);
        // This goes out as the ad hoc meeting ended intent for every meeting id received here.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getAdhocMeetingEndedIndIntent(strMeetingID));
    }

    @Override
    public void uccOnRecordingStatus(String strMeetingid, String strUri, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRecordingStatus() meetingid : " + strMeetingid + " participantRecordingUri : " + strUri + " status : " + strStatus);
        // Recording callbacks use the RecordAndPlay intents rather than the Meeting ones, so
        // receivers must listen on that group.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.RecordAndPlay.getMeetingRecordingStatusIndIntent(strMeetingid, strUri, strStatus));
    }

    @Override
    public void uccOnRecordingInfo(String strMeetingid, String strRecordingID, String strStartTime, String strDuration, String strMediaType) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnRecordingInfo() meetingid : " + strMeetingid + " clipId : " + strRecordingID + " startTime : " + strStartTime + " duration : " + strDuration + " mediaType : " + strMediaType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.RecordAndPlay.getMeetingRecordingInfoIndIntent(strMeetingid, strRecordingID, strStartTime, strDuration, strMediaType));
    }

    @Override
    public void uccOnMeetingRecordingDeleteStatus(String strMeetingid, String strRecordingID, String strStatus) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccOnMeetingRecordingDeleteStatus() meetingid : " + strMeetingid + " clipId : " + strRecordingID + " status : " + strStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.RecordAndPlay.getMeetingRecordingDeleteIndIntent(strMeetingid, strRecordingID, strStatus));
    }

    @Override
    public void uccSetMeetingRemoteView(ImageView ivRemoteView) {
        FileLogUtils.i("UCCSDKManagerImpl", "uccSetMeetingRemoteView()");

        // A null view is only logged, not rejected. It is still stored below, which clears the
        // shared view, and the "available" broadcast is still sent.
        if (ivRemoteView == null) {
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetMeetingRemoteView() ivRemoteView is null");
        }

        mVideoRemoteView = ivRemoteView;
        // The broadcast carries no view. Receivers are only told that the remote view has changed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(UCCServiceIntent.Meeting.getMeetingVideoRemoteViewAvailableIndIntent());
    }
}

package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.ParticipantList;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingHandler;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PelvinoSDKManger implements INetworkCallback {
 /**
  * Set once and never replaced. It is used only when screen share status reports "ok".
  */
 private final UCCScreenShareRequest mUCCScreenShareRequest;
 /**
  * Both views stay null until the SDK hands them over through the view callbacks, and a callback
  * may set them back to null.
  */
 private LinearLayout mVideoLocalView = null;
 private ImageView mVideoRemoteView = null;
 private final Context mContext;

    /**
     * Meeting view setters that the callback class implements alongside the SDK listeners.
     * uccSetRemoteView comes from an SDK listener, not from this interface.
     */
    interface UCCMeetingVideoInterface {
  void uccSetMeetingLocalView(LinearLayout v);
  void uccSetMeetingRemoteView(ImageView v);
    }
    /**
     * Non-static, so it uses the outer manager's mContext and mUCCScreenShareRequest and writes
     * its view fields. Messaging events are posted to the UCCSDKMessagingHandler queue. Call,
     * meeting and recording events are sent through LocalBroadcastManager on mContext.
     */
    private class WebRtcCallBackImpl implements WebRTCListener, WebRTCVideoListener, UCCMeetingVideoInterface {

  /*
   * IN Message callbacks
   */

  @Override
  public void uccOnLeaveFromChatSession ( String strSessionID, String strStatus, int nStatusCode) {
   // Each callback logs its full arguments before acting, so a handler that returns early still
   // leaves a trace.
   FileLogUtils.i("PelvinoSDKManger", "uccOnLeaveFromChatSession "
    + ":"
    + " sessionId: "
    + strSessionID
    + " status : "
    + strStatus
    + " responseCode : "
    + nStatusCode);
   // Both branches below assign this, so the initial value is never the one posted.
   boolean bStatus = false;
   // "ok".equals gives false for a null status, so null, any other text or any other case counts
   // as failure. The status code is forwarded either way.
   if ("ok".equals(strStatus)) {
    FileLogUtils.i("PelvinoSDKManger", "uccOnLeaveFromChatSession => " + "Success!");
    bStatus = true;
   } else {
    FileLogUtils.i("PelvinoSDKManger", "uccOnLeaveFromChatSession => "
     + "Failure! error code: "
     + nStatusCode);
    bStatus = false;
   }
   // The leave result goes to the messaging queue, not to LocalBroadcastManager, unlike the call
   // and meeting callbacks.
   UCCSDKMessagingHandler.getInstance().postQueue(
    UCCIMServiceIntent.IMIntent.getMsgLeaveChatIndicationIntent(strSessionID, bStatus,
     nStatusCode));
  }

  @Override
  public void uccOnRejoinGroupChatStatus ( String strSessionId, String strStatusCode,
                                               String strSessionInfoDetails) {

   FileLogUtils.i("PelvinoSDKManger", "uccOnRejoinGroupChatStatus() : "
    + "sessionId: "
    + strSessionId
    + " status : "
    + strStatusCode);
   FileLogUtils.i("PelvinoSDKManger", "uccOnRejoinGroupChatStatus(): "
    + "groupChatSessionInfo: "
    + strSessionInfoDetails);
   // The status code and session details are forwarded as raw strings with no success check, so
   // receivers decide how to read them.
   UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.IMIntent
    .getMsgRejoinOGCIndIntent(strSessionId, strStatusCode, strSessionInfoDetails));
  }

  @Override
  public void uccOnSendFTNotification ( String strMessageFound, String strStatus,
                                            String strMsgFTResourceUrl, String strMsgIMDNMessageId,
                                            String strValidLineInfoValue, String strMsgCorrelationId,
                                            int nOnSendFTNotificationStatusCode) {
   FileLogUtils.i("PelvinoSDKManger", "uccOnSendFTNotification"
    + " => sessionid: "
    + strMessageFound
    + " status: "
    + strStatus
    + " uriOfResponder "
    + strMsgFTResourceUrl
    + " IMDN MsgId: "
    + strMsgIMDNMessageId
    + " lineinfo:"
    + strValidLineInfoValue
    + " messageid:"
    + strMsgCorrelationId
    + " responseCode:"
    + nOnSendFTNotificationStatusCode);
   UCCSDKMessagingHandler.getInstance().postQueue(
    UCCIMServiceIntent.FTIntent
     .getFTSendNotIndIntent(strMessageFound, strMsgCorrelationId, strStatus,
      strMsgIMDNMessageId, strValidLineInfoValue, nOnSendFTNotificationStatusCode));
  }

  @Override
  public void uccOnRecvFTNotification ( String strMessageFound,
                                            String strMsgFTContentType, String strMsgFTContentName,
                                            String invalidLineInfo, String messageBody,
                                            String strMsgImdnMessageId, String strMsgSipCallId,
                                            String strValidLineInfoValue, String str_resourceurl, String strSrcUri) {
   String strSrcUri2=strSrcUri;
   FileLogUtils.i("PelvinoSDKManger", "uccOnRecvFTNotification"
    + " => sessionid: "
    + strMessageFound
    + " uri: "
    + strMsgFTContentType
    + " filename:"
    + strMsgFTContentName
    + " thumb_url:"
    + invalidLineInfo
    + " file_url:"
    + messageBody
    + " ImdnId : "
    + strMsgImdnMessageId
    + " assosiatedSessionId  : "
    + strMsgSipCallId
    + " lineinfo:"
    + strValidLineInfoValue+" originatorName:"+strSrcUri2);
   FileLogUtils.i("PelvinoSDKManger", "uccOnRecvFTNotification => "
    + "resourceurl: "
    + str_resourceurl);
   // Events without lineinfo are ignored
   if (StringUtils.isEmpty(strValidLineInfoValue)) {
    // The log text says null, but an empty line info reaches this branch too.
    FileLogUtils.e("PelvinoSDKManger", "uccOnRecvFTNotification" + " => ignoring this event because lineinfo is null");
    return;
   }
   // messaging initialization in case of new FileTransfer IN message
   initalizeMessagingInteractor();
   // The remote uri comes from strMsgFTContentType through getRemoteUriReplaced. The line info is
   // passed through getParseRemoteUri rather than posted raw.
   UCCSDKMessagingHandler.getInstance().postQueue(UCCIMServiceIntent.FTIntent
    .getFTInAppRecvDataNotIndIntent(Utils.getRemoteUriReplaced(strMsgFTContentType), strMessageFound,
     strMessageFound, strMsgFTContentName, invalidLineInfo, messageBody, strMsgImdnMessageId,
     strMsgSipCallId, Utils.getParseRemoteUri(strValidLineInfoValue),
     str_resourceurl));
  }

  /*
    * CallBack functions for Calls..
    */
  @Override
  public void uccOnReceivedNewVideoCall (String remoteUri ,
                                         String strCallId ,
                                         String receiverAddress ,
                                         String receiverName ,
                                         String strChannelId ,
                                         String originatorName){
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedNewVideoCall remoteUri:"+remoteUri+" strCallId:"+strCallId+" receiverAddress: "+receiverAddress+" receivername: "+receiverName+" Originatorname:"+originatorName);
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedNewVideoCall ChannelId:"+strChannelId);

   // The display name is decoded, and both addresses are normalised through getNumberOrUri before
   // the incoming call screen starts. The channel id and call id are passed through unchanged.
   String mOriginatorDisplayName = Utils.decodeDisplayName(originatorName);
   String mOriginatorAddress =NumberUtils.getInstance().getNumberOrUri(remoteUri, false);
   String mReceiverAddress =  NumberUtils.getInstance().getNumberOrUri(receiverAddress, false);
   startIncomingCallActivity(mOriginatorAddress, strCallId, true, mReceiverAddress,strChannelId,mOriginatorDisplayName);
  }


  @Override
  public void uccOnReceivedCallStatus (String strCallId, int nStatusCode,String strCallMode, String strReason) {
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedCallStatus strCallId:"+strCallId+" nStatusCode:"+nStatusCode +"status:"+strCallMode +" text: "+strReason);
   // The intent factory takes reason before mode, which is the reverse of this callback's
   // parameter order. Keep that order if either signature changes.
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallStatusCodeIndIntent(strCallId, nStatusCode, strReason, strCallMode));
  }

  @Override
  public void uccOnReceivedCallActive (String strCallId) {
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedCallActive strCallId:"+strCallId);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallActiveIndIntent(strCallId));
  }

  @Override
  public void uccOnReceivedVideoCallActive (String strCallId) {
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedVideoCallActive strCallId:"+strCallId);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getVideoCallActiveIndIntent(strCallId));
  }

  @Override
  public void uccOnReceivedCallEnd (String strCallId) {
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedCallEnd strCallId:"+strCallId);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallEndIndIntent(strCallId));
  }

  @Override
  public void uccOnReportStatisticsOfCalling (String strCallId, String  strCallStatsJson) {
   FileLogUtils.i("PelvinoSDKManger", "uccOnReportStatisticsOfCalling strCallId:"+strCallId+" , strCallStatsJson:"+strCallStatsJson);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallStatsIndIntent(strCallId, strCallStatsJson));
  }

  @Override
  public void uccOnReportAPIErrorDetails (String  strAPIErrorJson) {
   FileLogUtils.i("PelvinoSDKManger", "uccOnReportAPIErrorDetails strAPIErrorJson:"+strAPIErrorJson);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getAPIFailureIndIntent(strAPIErrorJson));

  }

  @Override
  public void uccOnReceivedCallRejected (String strCallId) {
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedCallRejected strCallId:"+strCallId);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallRejectedIndIntent(strCallId));
  }

  /*
    * Call backs for meetings
    */
  @Override
  public void uccOnStartMeetingStatus (String strMeetingId, String strSuccess){
   FileLogUtils.i("PelvinoSDKManger", "uccOnStartMeetingStatus() meetingid:"+strMeetingId+" status:"+strSuccess);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingStartStatusIndIntent(strMeetingId, strSuccess));
  }

  @Override
  public void uccOnMeetingParticipantList (String strMeetingId, List<ParticipantList>  strList){
   // A null list is logged as an empty string, not as "null".
   FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingParticipantList() meetingId:"+strMeetingId + ", participants: "+(strList != null ? strList.toString() : ""));
   ArrayList<String> displayNames = new ArrayList<>();
   ArrayList<String> uris = new ArrayList<>();

   //Remove duplicate meeting participants
   if (strList != null){
    for (ParticipantList participant : strList){
     if (!uris.contains(participant.Uri)){
      FileLogUtils.i("PelvinoSDKManger","Add participant as it does not exists");
      displayNames.add(participant.DisplayName);
      uris.add(participant.Uri);
     }
    }
   }

   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingParticipantListIndIntent(strMeetingId, displayNames, uris));
  }

  @Override
  public void uccOnReceivedMeetingRequest (String strUriOfRequester, String strMeetingId){
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedMeetingRequest() strUriOfRequester:"+strUriOfRequester+" meetingid:"+strMeetingId);
   // Only the requester uri and meeting id are known at this point, so the other two intent fields
   // are null.
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingNewRequestIndForNotificationIntent(strUriOfRequester, null, strMeetingId, null));
  }

  @Override
  public void uccOnMeetingAcceptStatus (String strMeetingId, String strStatus){
   FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingAcceptStatus() meetingid:"+strMeetingId+" status:"+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOnAcceptIndIntent(strMeetingId, strStatus));
  }

  @Override
  public void uccOnAddAudioVideoMeetingStatus (String strMeetingId, String  strSuccess){
   FileLogUtils.i("PelvinoSDKManger", "uccOnAddAudioVideoMeetingStatus() meetingid:"+strMeetingId+" status:"+strSuccess);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddAudioVideoStatusIndIntent(strMeetingId, strSuccess));
  }

  @Override
  public void uccOnDropAudioVideoMeetingStatus(String strMeetingId, String  strSuccess){
   FileLogUtils.i("PelvinoSDKManger", "uccOnDropAudioVideoMeetingStatus() meetingid:"+strMeetingId+" status:"+strSuccess);

  }

  @Override
  public void uccOnAddVideoMeetingStatus (String strMeetingId, String  strSuccess){
   FileLogUtils.i("PelvinoSDKManger", "uccOnAddVideoMeetingStatus() meetingid:"+strMeetingId+" status:"+strSuccess);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddVideoStatusIndIntent(strMeetingId, strSuccess));
  }

  @Override
  public void uccOnDropVideoMeetingStatus(String strMeetingId, String  strSuccess){
   FileLogUtils.i("PelvinoSDKManger", "uccOnDropVideoMeetingStatus() meetingid:"+strMeetingId+" status:"+strSuccess);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingDropVideoStatusIndIntent(strMeetingId, strSuccess));
  }

  @Override
  public void uccOnHoldMeetingStatus (String strMeetingId,  String strStatus){
   FileLogUtils.i("PelvinoSDKManger", "uccOnHoldMeetingStatus() meetingid:"+strMeetingId+" status:"+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOnHoldStatusIndIntent(strMeetingId, strStatus));

  }

  @Override
  public void uccOnUnholdMeetingStatus (String strMeetingId, String strStatus){
   FileLogUtils.i("PelvinoSDKManger", "uccOnUnholdMeetingStatus() meetingid:"+strMeetingId+" status:"+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOnUnHoldStatusIndIntent(strMeetingId, strStatus));
  }

  @Override
  public void uccOnChangeLayoutMeetingStatus (String strMeetingId, String strStatus){
   FileLogUtils.i("PelvinoSDKManger", "uccOnChangeLayoutMeetingStatus() meetingid:"+strMeetingId+" status:"+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingChangeLayoutStatusIndIntent(strMeetingId, strStatus));
  }

  @Override
  public void uccOnLayoutTransitionMeetingStatus (String strMeetingId, String strStatus){
   FileLogUtils.i("PelvinoSDKManger", "uccOnLayoutTransitionMeetingStatus() meetingid:"+strMeetingId+" status:"+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingLayoutTransitionStatusIndIntent(strMeetingId, strStatus));
  }

  @Override
  public void uccOnVideoLayoutMeetingStatus (String strMeetingId, String strType, List <String> strList , boolean nextScreen, boolean prevScreen){
   FileLogUtils.i("PelvinoSDKManger", "uccOnVideoLayoutMeetingStatus()"+" meetingid : "+strMeetingId+" layout : "+strType+" participants :"+strList+ " nextscreen : "+nextScreen+" prevscreen : "+prevScreen);
   // The participant list is forwarded exactly as received, without the duplicate removal applied
   // in uccOnMeetingParticipantList.
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingVideoLayoutStatusIndIntent(strMeetingId, strType, strList, nextScreen, prevScreen));
  }

  @Override
  public void uccOnReceivedMeetingParticipantStatus (String strMeetingId, String strUri, String strStatus, String strReason){
   FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedMeetingParticipantStatus() meetingid:"+strMeetingId+" uri:"+strUri+" name:"+strStatus+" str:"+strReason);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingOnChangeParticipantStatusIndIntent(strMeetingId, strUri, strStatus, strReason));
  }

  @Override
  public void uccOnMeetingWaveStatus (String strMeetingId, String strStatus, String strUri){
   FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingWaveStatus : "+"meetingId: "+strMeetingId+" waveMode : "+strStatus+" uri : "+strUri);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getSetMeetingWaveModeRespIntent(strMeetingId, strStatus, strUri));
  }

  @Override
  public void uccOnMeetingLectureModeStatus (String strMeetingId, String strStatus){
   FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingLectureModeStatus : "+"meetingId: "+strMeetingId+" lectureMode : "+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getSetMeetingLectureModeRespIntent(strMeetingId, strStatus));
  }

  @Override
  public void uccOnMeetingScreenShareAvailable (String strMeetingId, String strStatus){
   FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingScreenShareAvailable => "+"meetingid: "+strMeetingId+" strUri:"+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingScreenShareAvilableIndIntent(strMeetingId, strStatus));
  }

  @Override
  public void uccOnMeetingScreenShareStatus (String strMeetingId, String strStatus){
   FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingScreenShareStatus => "+"meetingid: "+strMeetingId+" status:"+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingScreenShareStatusIndIntent(strMeetingId, strStatus));

   // The status broadcast above is sent for every status. Only the exact, case-sensitive "ok" also
   // registers the sharing listener for this meeting.
   if(strStatus.equals("ok")){
    mUCCScreenShareRequest.SetMeetingSharingListener(strMeetingId);
   }

  }

  @Override
  public void uccOnMeetingAddPartyStatus (String strMeetingId, String strUri, String strStatus) {
   FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingAddPartyStatus() meetingid:"+strMeetingId+" uri:"+strUri+" status:"+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingAddPartyStatusIndIntent(strMeetingId, strUri, strStatus));
  }

  @Override
  public void uccOnMeetingEnded (String strMeetingId) {
   FileLogUtils.d("PelvinoSDKManger", "In uccOnMeetingEnded(): meetingID is " + strMeetingId);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getAdhocMeetingEndedIndIntent(strMeetingId));
  }

  @Override
  public void uccOnRecordingStatus (String strMeetingId , String strUri , String strOperationStatus) {
   FileLogUtils.i("PelvinoSDKManger", "uccOnRecordingStatus() meetingid : "+strMeetingId + " participantRecordingUri : "+strUri+" status : "+strOperationStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.RecordAndPlay.getMeetingRecordingStatusIndIntent(strMeetingId,strUri,strOperationStatus));
  }

  @Override
  public void uccOnRecordingInfo (String strMeetingId , String clipId, String strStartTime, String strDuration, String strMediaType) {
   FileLogUtils.i("PelvinoSDKManger", "uccOnRecordingInfo() meetingid : "+strMeetingId + " clipId : "+clipId+" startTime : "+strStartTime+" duration : "+strDuration+" mediaType : "+strMediaType);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.RecordAndPlay.getMeetingRecordingInfoIndIntent(strMeetingId,clipId,strStartTime,strDuration,strMediaType));
  }

  @Override
  public void uccOnMeetingRecordingDeleteStatus (String strMeetingId , String strClipId, String strStatus) {
   FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingRecordingDeleteStatus() meetingid : "+strMeetingId + " clipId : "+strClipId+" status : "+strStatus);
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.RecordAndPlay.getMeetingRecordingDeleteIndIntent(strMeetingId,strClipId,strStatus));
  }

  @Override
  public void uccSetMeetingRemoteView(ImageView ivRemoteView) {
   FileLogUtils.i("PelvinoSDKManger", "uccSetMeetingRemoteView()");
   if (ivRemoteView == null){
    FileLogUtils.i("PelvinoSDKManger", "uccSetMeetingRemoteView() ivRemoteView is null");
   }
   // A null view is only logged. It is still stored, and listeners are still told the remote view
   // is available.
   mVideoRemoteView = ivRemoteView;
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingVideoRemoteViewAvailableIndIntent());
  }

  @Override
  public void uccSetMeetingLocalView(LinearLayout llLocalView) {
   FileLogUtils.i("PelvinoSDKManger", "uccSetMeetingLocalView()");
   if (llLocalView == null){
    FileLogUtils.i("PelvinoSDKManger", "uccSetMeetingLocalView() llLocalView is null");
   }
   // As with the remote view, a null layout is stored and announced. Receivers must allow for a
   // null local view.
   mVideoLocalView = llLocalView;
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getMeetingVideoLocalViewAvailableIndIntent());
  }

  @Override
  public void uccSetRemoteView(ImageView ivRemoteView) {
   FileLogUtils.i("PelvinoSDKManger", "uccSetRemoteView()");
   if (ivRemoteView == null){
    FileLogUtils.i("PelvinoSDKManger", "uccSetRemoteView() ivRemoteView is null");
   }
   // This writes the same field as uccSetMeetingRemoteView, so whichever of the two is called last
   // decides the remote view. A null view is only logged; it is still stored and the call
   // broadcast still goes out.
   mVideoRemoteView = ivRemoteView;
   LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.getCallVideoRemoteViewAvailableIndIntent());
  }
 }
}

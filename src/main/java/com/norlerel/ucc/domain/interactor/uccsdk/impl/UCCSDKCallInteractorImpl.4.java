package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.messages.util.EmergencyMessagingUtils;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.HeadSetStateChange;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.QoEBuilder;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.splunk.mint.Mint;
import java.util.HashMap;

/**
 * Call state lives in the SharedCallsDetailInfo singleton, keyed by call session id. This class
 * reads it, reports changes through mCallback and keeps the app-level session list in step.
 */
public class UCCSDKCallInteractorImpl extends AbstractInteractor implements UCCSDKCallInteractor, HeadSetStateChange.HeadSetStateChangeListener
{
   private final Context mContext;

   /** Mint transaction ID of the current call **/
   private static String mintTxID = "";

   /**
    * Entries are copied here just before removeCallData drops them from the shared map, so the
    * details stay reachable after the call ends. Nothing in this class removes entries from this
    * map.
    */
   private final HashMap<String, CallDetailInfo> mTempCallDetailInfoMap = new HashMap<>();

   private UCCSDKCallInteractor.Callback mCallback;

   /**
    * Native routing is checked first, so that path does not need a session DID. The SDK path runs
    * only when a DID is present.
    */
   private void handleEmergencyCall(String callNumber, boolean isVideo, String displayName, boolean isDirectDialEnabled)
   {
      // Emergency numbers routed to native: place the call through the native telephony stack.
      if (ConnectivityUtils.isEmergencyNumberRoutingToNative(mContext))
      {
         // This path casts mContext to Activity, so the interactor must have been created with an
         // Activity here.
         TelephonyUtils.startEmergencyCSCall(mContext, callNumber);
         ((Activity) mContext).finish();
      }

      // Without a session DID the emergency call can't be started.
      else if (TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionDID()))
      {
         mCallback.uccOnEmergencyCallStartError();
      }

      // Otherwise start the emergency call through the SDK.
      else
      {
         // Ensure location broadcasts get started before making the emergency call
         EmergencyMessagingUtils.startLocationUpdate(mContext);
         String pidfloString = EmergencyMessagingUtils.getPIDFLO(mContext);

         // The caller's full name is sent together with the PIDF-LO in the emergency start
         // request.
         String empCallerInfo = PersistenceManager.getInstance().getUserProfile().getFullName();

         SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getEmergencyCallStartReqBundle(callNumber, isVideo, displayName, isDirectDialEnabled, pidfloString, empCallerInfo), 9964);
      }
   }

   /**
    * To add new received call info
    *
    * @param callDetailInfo info of call
    */
   private void addNewReceivedCallInfo(CallDetailInfo callDetailInfo)
   {
      FileLogUtils.d("UCCSDKCallInteractorImpl", "addNewReceivedCallInfo() -> callDetailInfo:" + callDetailInfo);
      // The map and the app's session-ID list are updated together, and removeCallData undoes
      // both. A repeated session id replaces the earlier entry.
      SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().put(callDetailInfo.getSessionId(), callDetailInfo);
      UCCMainApp.getInstance().addCallSessionID(callDetailInfo.getSessionId());

      // Refresh the location for the new call
      QoEBuilder.getLocation(mContext);

      // Start a new Mint transaction for the call
      mintTxID = Mint.transactionStart(callDetailInfo.isVideo() ? "VideoCall" : "AudioCall");
   }


   /**
    * @return true when exactly two 1-1 calls exist
    */
   @Override
   public boolean isTwoCallsActive()
   {
      // Exactly two; three or more 1-1 calls return false.
      return SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) == 2 ;
   }

   /**
    * Return type of call for meeting
    *
    * @return type of call audio/video
    */
   private String getCallTypeForMeeting()
   {
      // Default to audio; use video when the active call is video
      String callType = "audio";
      // With no active call, the result stays "audio".
      CallDetailInfo activeCallDetail = SharedCallsDetailInfo.getInstance().getActiveCallObject();
      if (activeCallDetail != null)
      {
         if(isTwoCallsActive())
         {
            String remoteCallType = activeCallDetail.isVideo() ? "video" : "audio";
            String heldCallType = activeCallDetail.isVideo() ? "video" : "audio";
            if(heldCallType.equals("video") && remoteCallType.equals("video"))
               callType = "video";
         }
         else
            callType = activeCallDetail.isVideo() ? "video" : "audio";
      }
      return callType;
   }


   /**
    * @param callSessionId
    * @return boolean value
    */
   @Override
   public boolean getIsCallOnHold(String callSessionId)
   {
      // Returns false when the map is null, when there are no 1-1 calls, or when the id is
      // unknown.
      if(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap() != null)
      {
         if(SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) > 0)
         {
            CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);
            if(callDetailInfo != null)
               return callDetailInfo.isOnHold();
         }
      }
      return false;
   }

   /**
    * @param callSessionId
    * @return boolean value
    */
   @Override
   public boolean getIsCallOnHoldInProgress(String callSessionId)
   {
      if(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap() != null)
      {
         if(SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) > 0)
         {
            CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);
            if(callDetailInfo != null)
               return callDetailInfo.isHoldInProgress();
         }
      }
      return false;
   }

   @Override
   public boolean isOnHold()
   {
      // Prefers the active call and falls back to the inactive one. Returns false when neither
      // exists.
      CallDetailInfo activeCallInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
      FileLogUtils.d("UCCSDKCallInteractorImpl", "isOnHold(), callDetailInfo is " + activeCallInfo);
      if ( activeCallInfo != null )
         return activeCallInfo.isOnHold();
      activeCallInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
      FileLogUtils.d("UCCSDKCallInteractorImpl", "isOnHold(), inActiveCallInfo is " + activeCallInfo);
      if ( activeCallInfo != null )
         return activeCallInfo.isOnHold();
      return false;
   }

   @Override
   public boolean isHoldInProgress()
   {
      CallDetailInfo activeCallInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
      if ( activeCallInfo != null )
         return activeCallInfo.isHoldInProgress();
      activeCallInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();
      if ( activeCallInfo != null )
         return activeCallInfo.isHoldInProgress();
      return false;
   }


   @Override
   public boolean isOnHeld()
   {
      // Unlike isOnHold, only the active call is checked, with no fallback to the inactive call.
      CallDetailInfo activeCallInfo = SharedCallsDetailInfo.getInstance().getActiveCallObject();
      if ( activeCallInfo != null )
         return activeCallInfo.isOnHeld();
      return false;
   }

   /**
    * Notifies the callback about the ended call, writes the call log and removes the call data.
    *
    * @param callSessionId
    * @param isMissedCall
    * @param isSendCancelled
    */
   private void removeCallData(final String callSessionId, boolean isMissedCall, final boolean isSendCancelled)
   {
      // An empty id returns before anything is read or changed, so no callback is made and no log
      // is written.
      if(TextUtils.isEmpty(callSessionId))
      {
         FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() callSessionId is null return");
         return;
      }

      FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() call object callSessionId : " + callSessionId);

      CallDetailInfo activeCallDetail = SharedCallsDetailInfo.getInstance().getActiveCallObject();
      CallDetailInfo heldCallDetailInfo = SharedCallsDetailInfo.getInstance().getHoldOrHeldCallObject();
      CallDetailInfo nonActiveCallDetailInfo = SharedCallsDetailInfo.getInstance().getInActiveCallObject();

      // The branch order matters: the active call is checked first, then the held call, then the
      // inactive call, then any other entry in the map.
      if(isTwoCallsActive()) //two 1-1 calls exist
      {
         // With two 1-1 calls tracked, an id matching neither of them returns here before any
         // callback, call log or removal, so the shared state is left exactly as it was.
         if(SharedCallsDetailInfo.getInstance().getCallObject(callSessionId) == null) //3rd Incoming call end scenario
         {
            FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() isTwoCallsActive() callObject is NULL for callSessionId : " + callSessionId + " 3rd incoming call scenario.");
            return;
         }

         if(heldCallDetailInfo == null)
         {
            // consider unhold case also
            FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() isTwoCallsActive holdCallDetailInfo is NULL get Call Object OhHold OR Unhold in Progress");
            // When no call is held yet, a call whose hold or unhold is still in progress is taken
            // as the held call.
            heldCallDetailInfo = SharedCallsDetailInfo.getInstance().getInActiveHoldOrUnHoldInProgressCallObject();
         }

         FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() isTwoCallsActive callSessionId : " + callSessionId);

         if(activeCallDetail != null && callSessionId.equals(activeCallDetail.getSessionId()) && heldCallDetailInfo != null)
         {
            //Check for the Video Call in between two calls.
            boolean isAudioVideoCalls = activeCallDetail.isVideo() || (heldCallDetailInfo != null && heldCallDetailInfo.isVideo());

            // Only an audio held call is unheld when the active call ends. A held video call is
            // left as it is.
            if((heldCallDetailInfo.isOnHold() || heldCallDetailInfo.isOnHeld()) && !heldCallDetailInfo.isVideo())
               uccUnHoldPreviousCall(heldCallDetailInfo);

            // Duration is measured from the held call's start, in whole seconds. A start 10,500 ms
            // ago gives 10. A start time of 0 gives 0.
            long callStartTime = heldCallDetailInfo.getStartTime(), callDuration = 0L;
            if(callStartTime != 0L)
            {
               long callEndTime = System.currentTimeMillis();
               callDuration = (callEndTime - callStartTime) / 1000L;
            }

            FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() startTime " + callStartTime + ", duration is " + callDuration);

            if(isAudioVideoCalls)
            {
               FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() isAudioVideoCalls is " + isAudioVideoCalls + ", calling mCallback.uccOnEndAndUpdateActiveCall()");
               mCallback.uccOnEndAndUpdateActiveCall (activeCallDetail.getSessionId(), activeCallDetail.getLineId(), activeCallDetail.isVideo(), activeCallDetail.getRemotePartyNumber(), activeCallDetail.getRemotePartyName(),
                     callDuration, isSendCancelled, heldCallDetailInfo != null ? heldCallDetailInfo.getRemotePartyName() : "" );
               UCCMainApp.getInstance().updateProximitySensorMode(2, activeCallDetail.isVideo());
            }
            else
            {
               FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() isAudioVideoCalls is false");
               if(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId) != null &&
                     SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).isNotInCall())
               {
                  FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() isAudioVideoCalls is false, mCallback.uccOnRejectCallResult, count is 1");
                  mCallback.uccOnRejectCallResult(1, activeCallDetail.getRemotePartyNumber(), activeCallDetail.getRemotePartyName(), activeCallDetail.getSessionId(),
                        activeCallDetail.getLineId(), activeCallDetail.isVideo(), null);
               }
               else if(activeCallDetail != null)
               {
                  FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() isAudioVideoCalls is false, mCallback.uccOnEndActiveCall");
                  mCallback.uccOnEndActiveCall(activeCallDetail.getSessionId(), TextUtils.isEmpty(heldCallDetailInfo.getRemotePartyName()) ? heldCallDetailInfo.getRemotePartyNumber() : heldCallDetailInfo.getRemotePartyName(),
                        callDuration, isSendCancelled,  TextUtils.isEmpty(activeCallDetail.getRemotePartyName()) ? activeCallDetail.getRemotePartyNumber() : activeCallDetail.getRemotePartyName(),
                        SharedCallsDetailInfo.getInstance().isSpeakerOn(), activeCallDetail.isOnMute(), activeCallDetail.isVideo());
               }
               else
               {
                  FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() isAudioVideoCalls is false, mCallback.uccOnEndCall");
                  mCallback.uccOnEndCall(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).getRemotePartyName(), callSessionId);
               }
            }
         }
         else if(heldCallDetailInfo != null && callSessionId.equals(heldCallDetailInfo.getSessionId()))
         {
            FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() mCallback.uccOnEndHeldCall");
            mCallback.uccOnEndHeldCall(heldCallDetailInfo.getSessionId(), isSendCancelled, heldCallDetailInfo.getRemotePartyName());
         }
         else if (nonActiveCallDetailInfo != null && nonActiveCallDetailInfo.getSessionId().equals(callSessionId))
         {
            FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() nonActiveCallDetailInfo mCallback.uccOnEndHeldCall");
            mCallback.uccOnEndHeldCall(nonActiveCallDetailInfo.getSessionId(), isSendCancelled, nonActiveCallDetailInfo.getRemotePartyName());
         }
         else if(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().containsKey(callSessionId))
         {
            if(activeCallDetail != null)
               mCallback.uccOnRejectCallResult(1, activeCallDetail.getRemotePartyNumber(), activeCallDetail.getRemotePartyName(), activeCallDetail.getSessionId(), activeCallDetail.getLineId(), activeCallDetail.isVideo(), null);
            else
               mCallback.uccOnEndCall(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).getRemotePartyName(), callSessionId);
         }
         else
         {
            FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() none of the cases are matching for the callSessionId : " + callSessionId);

            if(activeCallDetail != null)
            {
               mCallback.uccOnRejectCallResult(2, activeCallDetail.getRemotePartyNumber(), activeCallDetail.getRemotePartyName(), activeCallDetail.getSessionId(),
                     activeCallDetail.getLineId(), activeCallDetail.isVideo(), heldCallDetailInfo != null ? heldCallDetailInfo.getRemotePartyName() : ""); //call count is 2
            }
         }
      }
      else
      {
         FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() callSessionId : " + callSessionId);
         String remotePartyMsisdn = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId) != null ? SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).getRemotePartyName() : null;
         // Only reached when the count is not exactly two, so this handles three or more 1-1
         // calls.
         if(SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) >= 2 && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().containsKey(callSessionId))
         {
            if(activeCallDetail != null)
            {
               mCallback.uccOnRejectCallResult(2, activeCallDetail.getRemotePartyNumber(), activeCallDetail.getRemotePartyName(), activeCallDetail.getSessionId(),
                     activeCallDetail.getLineId(), activeCallDetail.isVideo(), heldCallDetailInfo != null ? heldCallDetailInfo.getRemotePartyName() : ""); //call count is 2
            }
            else
               mCallback.uccOnEndCall(remotePartyMsisdn, callSessionId);
         }
         else if((SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId) != null && (activeCallDetail == null || SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId) == activeCallDetail)) || SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE) != 1)
         {
            FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() uccOnEndCall() is called");
            mCallback.uccOnEndCall(remotePartyMsisdn, callSessionId);
         }
         else // this case handles Incoming Second 1-1 Call End by MO
         {
            FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() Incoming Second 1-1 Call End by MO activeCallDetail: " + activeCallDetail);
            // Returning here also skips the call log and the removal below, so the entry stays in
            // the shared map and the session-ID list.
            if ( TelecomUtils.isNativeCallInProgress(mContext) )
            {
               FileLogUtils.i("UCCSDKCallInteractorImpl", "removeCallData() native call is in progress return");
               return;
            }
            mCallback.uccOnRejectCallResult(1, activeCallDetail.getRemotePartyNumber(), activeCallDetail.getRemotePartyName(), activeCallDetail.getSessionId(),
                  activeCallDetail.getLineId(), activeCallDetail.isVideo(), heldCallDetailInfo != null ? heldCallDetailInfo.getRemotePartyName() : "");
         }
      }

      // The call log is written after the callbacks but before the entry is removed, because it
      // reads the entry's fields.
      CallDetailInfo callDetailInfo = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);
      if (callDetailInfo != null)
      {
         long startTime = callDetailInfo.getStartTime(), duration = 0L;
         // A missed flag is kept only for call type 1 and cleared for any other type. For example,
         // isMissedCall true with type 2 logs as not missed, while a false flag always stays
         // false.
         isMissedCall = (!isMissedCall || callDetailInfo.getCallType() == 1) ? isMissedCall : false;

         if (startTime > 0)
         {
            long endTime = System.currentTimeMillis();
            duration = (endTime - startTime) / 1000L ;
         }
         writeCallLog(callDetailInfo.getRemotePartyName(), callDetailInfo.getRemotePartyNumber(), callDetailInfo.getCallType(), startTime, duration, isMissedCall, false);
      }

      if(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().containsKey(callSessionId))
         mTempCallDetailInfoMap.put(callSessionId, SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId));

      // Status flags are reset while the entry is still in the map, and only then is the entry
      // removed.
      SharedCallsDetailInfo.getInstance().resetActiveStatus(callSessionId, false);
      SharedCallsDetailInfo.getInstance().resetFirstCallStatus(callSessionId, false);
      SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().remove(callSessionId);

      // An empty map marks the app as having no call. Otherwise a call remains, so its hold button
      // is turned back on.
      if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().isEmpty())
         UCCMainApp.getInstance().setIsCallActive(false);
      else
         mCallback.enableHoldButton(true);
      UCCMainApp.getInstance().removeCallSessionID(callSessionId);
   }


   /**
    * Function returns call duration in seconds
    * @param callSessionId
    * @return call duration in seconds
    */
   @Override
   public long getCallDuration(String callSessionId)
   {
      // Returns -1 when the call has no start time yet and 0 when the id is unknown, so callers
      // can tell the two cases apart. Seconds are truncated, so 59,999 ms gives 59.
      long callDuration = 0;
      if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId) != null)
      {
         long startTime = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId).getStartTime();
         if (startTime == 0)
            return -1;
         long endTime = System.currentTimeMillis();
         callDuration = (endTime - startTime) / 1000;
      }
      else
         FileLogUtils.e("UCCSDKCallInteractorImpl", "getCallDuration() can't find callDetailInfo for callSessionId = " + callSessionId);
      return callDuration;
   }

   /**
    * Returns the start time (time when the call was established)
    *
    * @param callSessionId - Unique call session id allocated for each call.
    */
   private long getCallStartTime(@NonNull String callSessionId)
   {
      // An empty or unknown id returns 0, the same value as a call that has not started.
      if(TextUtils.isEmpty(callSessionId))
      {
         FileLogUtils.e("UCCSDKCallInteractorImpl", "getCallStartTime() " + "ERROR: callSessionId=" + callSessionId);
         return 0L;
      }
      CallDetailInfo info = SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().get(callSessionId);
      if (info != null)
         return info.getStartTime();
      else
      {
         FileLogUtils.d("UCCSDKCallInteractorImpl", "getCallStartTime() ERROR:  callSessionId=" + callSessionId + " not found in SharedCallsDetailInfo.getInstance().getCallDetailInfoMap()");
         return 0L;
      }
   }

   @Override
   public long getActiveCallStartTime()
   {
      // Returns 0 when no active object exists.
      CallDetailInfo activeObject = SharedCallsDetailInfo.getInstance().getActiveObject();
      if (activeObject == null)
         return 0;
      return getCallStartTime(activeObject.getSessionId());
   }
}

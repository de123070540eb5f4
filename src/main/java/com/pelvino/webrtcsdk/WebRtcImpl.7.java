package com.pelvino.webrtcsdk;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

/**
 * Class state is static, so every instance shares one status, one handler, one native wrapper and
 * one stored activity.
 */
public final class WebRtcImpl extends WebRTC {
   private static String TAG = "WebRtcImpl";
   
   /**
    * Every meeting call below checks this first, so WEBRTC_STATUS_NOTACTIVATED wins over any
    * argument error, even for an empty mid.
    */
   protected static WEBRTC_STATE mStatus = WEBRTC_STATE.WEBRTC_STATE_IDLING;

   /**
    * Created when the class is first loaded: new Handler() binds to that thread's Looper and
    * throws if it has none, so the class must first be touched on a Looper thread such as the main
    * thread.
    */
   protected static Handler mHandler = new Handler();
   protected static  Activity mWBActivity = null;
   /**
    * Every native call below dereferences this with no null check, so it must be assigned before
    * the status can become WEBRTC_STATE_ACTIVE.
    */
   protected static WebRtcSdkInterface mJniWrapper = null;

   /**
    * Adds the video to the meeting.
    *
    * This API works when the status is WEBRTC_STATE_ACTIVE and the camera is available.
    * @param mid		The meeting identifier.
    * @return Return a WEBRTC_STATUS_CODE value, which can come from WebRTCStatusCode type.
    * @see WEBRTC_STATUS_CODE
    */
   @Override
   public synchronized WEBRTC_STATUS_CODE uccMeetingAddVideo(String mid)
   {
      Dlog.log(TAG, "uccMeetingAddVideo mid:" + mid);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      // Checked before the meeting lookup, so a missing camera permission is reported even when
      // mid names no call.
      if (!WebRtcResourcePermission.has(WebRtcResourcePermission.ResourceType.CAMERA)) {
          return WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY;
      }
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      // A call that exists but is not active gets the same WEBRTC_STATUS_OPERATIONFAILED as an
      // unknown mid; only the log line tells them apart.
      if (callInfo != null && callInfo.isActive()) {
         if (callInfo.isVideoEnabled()) {
            Dlog.log(TAG, "uccMeetingAddVideo already in video callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
         }
         // The same native entry serves add and drop; true adds. OK means the native layer
         // accepted the request.
         if (mJniWrapper.MeetingAddDropVideo(mid, true)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
         } else {
            Dlog.logE(TAG, "uccMeetingAddVideo fail");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
         }
      } else {
         Dlog.log(TAG, "uccMeetingAddVideo callInfo:" + callInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      }
   }

   /**
    * Drops the video from the meeting.
    *
    * This API works when the status is WEBRTC_STATE_ACTIVE.
    * @param mid		The meeting identifier.
    * @return Return a WEBRTC_STATUS_CODE value, which can come from WebRTCStatusCode type.
    * @see WEBRTC_STATUS_CODE
    */
   @Override
   public synchronized WEBRTC_STATUS_CODE uccMeetingDropVideo(String mid)
   {
      Dlog.log(TAG, "uccMeetingDropVideo mid:" + mid);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         if (!callInfo.isVideoEnabled()) {
            Dlog.log(TAG, "uccMeetingDropVideo no video to drop callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
         }
         // The video bridge is stopped only after the native drop succeeds, so a refused drop
         // leaves local rendering untouched.
         if (mJniWrapper.MeetingAddDropVideo(mid, false)) {
            WebRtcVideoBridge bridge = WebRtcVideoBridge.getVideoBridge(mid);
            // A meeting may have no video bridge; the drop still counts as OK in that case.
            if (bridge != null) {
               // The drop passes true twice here while pause passes (true, false), so the two
               // paths stop the bridge differently.
               bridge.prepareToStop(true, true);
               bridge.videoDropped(true);
            }
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
         } else {
            Dlog.logE(TAG, "uccMeetingDropVideo fail");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
         }
      } else {
         Dlog.log(TAG, "uccMeetingDropVideo callInfo:" + callInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      }
   }

   /**
    * hold the video and audio.
    *
    * This API works when the status is WEBRTC_STATE_ACTIVE.
    * @param mid		The meeting identifier.
    * @param mediaChange   Whether the devices are released while on hold.
    * @return Return a WEBRTC_STATUS_CODE value, which can come from WebRTCStatusCode type.
    * @see WEBRTC_STATUS_CODE
    */
   @Override
   public synchronized WEBRTC_STATUS_CODE uccMeetingHoldAV(String mid, boolean mediaChange)
   {
      Dlog.log(TAG, "uccMeetingHoldAV mid:" + mid + ", releaseDevice:" + mediaChange);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      // Both hold and unhold require an active call; existence alone is not enough.
      if (callInfo != null && callInfo.isActive()) {
         // The permissions needed depend on the call's current media. A video call needs
         // microphone and camera, an audio-only call just the microphone. A missing one returns
         // WEBRTC_STATUS_MIC_BUSY.
         if (callInfo.isVideoEnabled()) {
            if (!WebRtcResourcePermission.has(WebRtcResourcePermission.ResourceType.RECORD_AUDIO, WebRtcResourcePermission.ResourceType.CAMERA)) {
               return WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY;
            }
         } else {
            if (!WebRtcResourcePermission.has(WebRtcResourcePermission.ResourceType.RECORD_AUDIO)) {
               return WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY;
            }
         }
         if (!callInfo.canHold()) {
            Dlog.logE(TAG, "uccMeetingHoldAV fail callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
         }
         // mediaChange goes to the native layer unchanged and is logged above as releaseDevice;
         // unhold always passes false.
         if (mJniWrapper.MeetingHoldUnholdAV(mid, true, mediaChange)) {
            // Set only after the native layer accepts the request; a refused request leaves the
            // flag as it was.
            callInfo.isHoldInProgress = true;
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
         } else {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
         }
      } else {
         Dlog.log(TAG, "uccMeetingHoldAV callInfo:" + callInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      }
   }

   /**
    * unhold the video and audio.
    *
    * This API works when the status is WEBRTC_STATE_ACTIVE.
    * @param mid		The meeting identifier.
    * @return Return a WEBRTC_STATUS_CODE value, which can come from WebRTCStatusCode type.
    * @see WEBRTC_STATUS_CODE
    */
   @Override
   public synchronized WEBRTC_STATUS_CODE uccMeetingUnholdAV(String mid)
   {
      Dlog.log(TAG, "uccMeetingUnholdAV mid:" + mid);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         if (!callInfo.canUnhold()) {
            Dlog.logE(TAG, "uccMeetingUnholdAV fail callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
         }
         if (mJniWrapper.MeetingHoldUnholdAV(mid, false, false)) {
            // Set to true after an accepted unhold as well as after an accepted hold, so the flag
            // marks any pending hold-state change.
            callInfo.isHoldInProgress = true;
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
         } else {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
         }
      } else {
         Dlog.logE(TAG, "uccMeetingUnholdAV fail callInfo:" + callInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      }
   }

   /**
    * Mute the sending audio and video
    *
    * This API works when the status is WEBRTC_STATE_ACTIVE.
    * @param mid		The meeting identifier.
    * @return Return a WEBRTC_STATUS_CODE value, which can come from WebRTCStatusCode type.
    * @see WEBRTC_STATUS_CODE
    */
   @Override
   public synchronized WEBRTC_STATUS_CODE uccMeetingSelfMute(String mid)
   {
      Dlog.log(TAG, "uccMeetingSelfMute mid:" + mid);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         // Either feature being active is enough, so a video-only call can still be muted; the
         // native call mutes both directions of sending media.
         if (callInfo.isFeatureActive("audio") || callInfo.isFeatureActive("video")) {
            if (mJniWrapper.MeetingSelfMute(mid, true)) {
               return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
            } else {
               return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
            }
         } else {
            Dlog.log(TAG, "uccMeetingSelfMute fail2 callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
         }
      } else {
         Dlog.log(TAG, "uccMeetingSelfMute fail1 callInfo:" + callInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      }
   }

   /**
    * Unmute the sending audio and video
    *
    * This API works when the status is WEBRTC_STATE_ACTIVE.
    * @param mid		The meeting identifier.
    * @return Return a WEBRTC_STATUS_CODE value, which can come from WebRTCStatusCode type.
    * @see WEBRTC_STATUS_CODE
    */
   @Override
   public synchronized WEBRTC_STATUS_CODE uccMeetingSelfUnmute(String mid)
   {
      Dlog.log(TAG, "uccMeetingSelfUnmute mid:" + mid);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      // Unlike the other meeting calls, mid is not tested for emptiness here, so an empty mid goes
      // straight to the call lookup.
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         if (callInfo.isFeatureActive("audio") || callInfo.isFeatureActive("video")) {
            if (mJniWrapper.MeetingSelfMute(mid, false)) {
               return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
            } else {
               return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
            }
         } else {
            Dlog.log(TAG, "uccMeetingSelfUnmute fail2 callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
         }
      } else {
         Dlog.log(TAG, "uccMeetingSelfUnmute fail1 callInfo:" + callInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      }
   }

   /**
    * add user to the meeting
    *
    * This API works when the status is WEBRTC_STATE_ACTIVE.
    * The request is queued on the handler and sent through the HTTP manager.
    * @param mid		The meeting identifier.
    * @param cred    The uri of the new user
    * @return Return a WEBRTC_STATUS_CODE value, which can come from WebRTCStatusCode type.
    * @see WEBRTC_STATUS_CODE
    */
   @Override
   public synchronized WEBRTC_STATUS_CODE uccMeetingAddParty(final String mid, final String cred)
   {
      Dlog.log(TAG, "uccMeetingAddParty mid:" + mid + ", uri:" + cred);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(cred))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      // Final because the runnable below reads callInfo.sessionId after this method has returned.
      final WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         // The request is built and queued on the handler's thread after this method returns and
         // releases the lock. OK therefore means only that the job was posted, and sessionId is
         // read at run time, not now.
         mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingAddParty, mid, callInfo.sessionId, cred);
               // Carries the meeting id with the queued request.
               urlInfo.extras = mid;
               WebRtcHttpManager.getInstance().add(urlInfo);
            }
         }, 1L);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
      } else {
         Dlog.log(TAG, "uccMeetingAddParty callInfo:" + callInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      }
   }

   /**
    * add user DID to the meeting
    *
    * This API works when the status is WEBRTC_STATE_ACTIVE.
    * @param mid		The meeting identifier.
    * @param did     The new user did
    * @return Return a WEBRTC_STATUS_CODE value, which can come from WebRTCStatusCode type.
    * @see WEBRTC_STATUS_CODE
    */
   @Override
   public synchronized WEBRTC_STATUS_CODE uccMeetingAddPartyDID(String mid, String did)
   {
      Dlog.log(TAG, "uccMeetingAddPartyDID mid:" + mid + ", did:" + did);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(did))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         // Unlike add-party, this request is built and queued at once on the caller's thread while
         // the lock is held.
         WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingAddDidParty, mid, callInfo.sessionId, did);
         urlInfo.extras = mid;
         WebRtcHttpManager.getInstance().add(urlInfo);
         // OK means the request was queued with the HTTP manager, not that the server accepted it.
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
      } else {
         Dlog.log(TAG, "uccMeetingAddPartyDID callInfo:" + callInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      }
   }

   /**
    * Pause the video.
    *
    * This API works when the status is WEBRTC_STATE_ACTIVE.
    * @param mid		The meeting identifier.
    * @return Return a WEBRTC_STATUS_CODE value, which can come from WebRTCStatusCode type.
    * @see WEBRTC_STATUS_CODE
    */
   @Override
   public synchronized WEBRTC_STATUS_CODE uccMeetingPauseVideo(String mid)
   {
      Dlog.log(TAG, "uccMeetingPauseVideo mid:" + mid);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         // Runs only for an active call and, unlike add video, checks neither camera permission
         // nor whether video is enabled.
         if (mJniWrapper.MeetingPauseResumeVideo(mid, true)) {
            WebRtcVideoBridge bridge = WebRtcVideoBridge.getVideoBridge(mid);
            // The bridge is prepared to stop only once the native pause succeeds; a missing bridge
            // still returns OK.
            if (bridge != null) {
               bridge.prepareToStop(true, false);
            }
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
         } else {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
         }
      } else {
         Dlog.log(TAG, "uccMeetingPauseVideo callInfo:" + callInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      }
   }

   /**
    * Resume the video.
    *
    * This API works when the status is WEBRTC_STATE_ACTIVE.
    * @param mid		The meeting identifier.
    * @return Return a WEBRTC_STATUS_CODE value, which can come from WebRTCStatusCode type.
    * @see WEBRTC_STATUS_CODE
    */
   @Override
   public synchronized WEBRTC_STATUS_CODE uccMeetingResumeVideo(String mid)
   {
      Dlog.log(TAG, "uccMeetingResumeVideo mid:" + mid);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         // Resume only makes the native call. It does not touch the video bridge, so whatever
         // pause stopped is not restarted from here.
         if (mJniWrapper.MeetingPauseResumeVideo(mid, false)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
         } else {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
         }
      } else {
         Dlog.log(TAG, "uccMeetingResumeVideo callInfo:" + callInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      }
   }

   /**
    * change video layout.
    *
    * This API works when current status is WEBRTC_STATE_ACTIVE.
    * @param mid		The meeting identifier.
    * @param type     The layout type; an empty type returns WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED
    * @return Return a WEBRTC_STATUS_CODE value, which can come from WebRTCStatusCode type.
    * @see WEBRTC_STATUS_CODE
    */
   @Override
   public synchronized WEBRTC_STATUS_CODE uccMeetingChangeVideoLayout(String mid, String type)
   {
      Dlog.log(TAG, "uccMeetingChangeVideoLayout mid:" + mid + ", type:" + type);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      // The layout type is passed to the HTTP builder unchecked; only emptiness is rejected here.
      if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(type))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingChangeVideoLayout, mid, callInfo.sessionId, type);
         urlInfo.extras = mid;
         WebRtcHttpManager.getInstance().add(urlInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
      } else {
         Dlog.log(TAG, "uccMeetingChangeVideoLayout callInfo:" + callInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      }
   }

   /**
    * video terminal to transition the specified video layout page.
    *
    * This API works when current status is WEBRTC_STATE_ACTIVE.
    * @param mid		The meeting identifier.
    * @param page     The page to go to; an empty page returns WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED
    * @return Return a WEBRTC_STATUS_CODE value, which can come from WebRTCStatusCode type.
    * @see WEBRTC_STATUS_CODE
    */
   @Override
   public synchronized WEBRTC_STATUS_CODE uccMeetingVideoLayoutTransition(String mid, String page)
   {
      Dlog.log(TAG, "uccMeetingVideoLayoutTransition mid:" + mid + ", page:" + page);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      // The page string is sent as given; any non-empty value is queued.
      if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(page))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingChangeVideoLayoutTransition, mid, callInfo.sessionId, page);
         urlInfo.extras = mid;
         WebRtcHttpManager.getInstance().add(urlInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
      } else {
         Dlog.log(TAG, "uccMeetingVideoLayoutTransition callInfo:" + callInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      }
   }

   /**
    * Accept a screen-sharing session.
    *
    * This API works when the status is WEBRTC_STATE_ACTIVE.
    * @param activity   The activity kept for screen sharing; ignored when null.
    * @param mid		The meeting identifier.
    * @return Return a WEBRTC_STATUS_CODE value, which can come from WebRTCStatusCode type.
    * @see WEBRTC_STATUS_CODE
    */
   @Override
   public synchronized WEBRTC_STATUS_CODE uccMeetingScreenShareAccept(Activity activity, String mid)
   {
      Dlog.log(TAG, "uccMeetingScreenShareAccept mid:" + mid);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         // A null activity keeps the activity stored by an earlier accept, so passing null never
         // clears it.
         if (activity != null) {
            // Stored before the native accept is tried, so it stays stored even when the accept
            // fails.
            mWBActivity = activity;
         }
          if (mJniWrapper.MeetingScreenShareAccept(mid)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
         } else {
            Dlog.logE(TAG, "uccMeetingScreenShareAccept fail");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
         }
      } else {
         Dlog.log(TAG, "uccMeetingScreenShareAccept callInfo:" + callInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      }
   }

   /**
    * Stop the screen-sharing session.
    *
    * This API works when the status is WEBRTC_STATE_ACTIVE; the call does not need to be active.
    * @param mid		The meeting identifier.
    * @return Return a WEBRTC_STATUS_CODE value, which can come from WebRTCStatusCode type.
    * @see WEBRTC_STATUS_CODE
    */
   @Override
   public synchronized WEBRTC_STATUS_CODE uccMeetingScreenShareEnd(String mid)
   {
      Dlog.log(TAG, "uccMeetingScreenShareEnd mid:" + mid);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      // Only the call's existence is required, not isActive(), so sharing can be ended for a call
      // that is no longer active.
      if (callInfo != null) {
          // The second argument is always true from this API.
          if (mJniWrapper.MeetingScreenShareEnd(mid, true)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
         } else {
            Dlog.logE(TAG, "uccMeetingScreenShareEnd fail");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
         }
      } else {
         Dlog.log(TAG, "uccMeetingScreenShareEnd callInfo:" + callInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      }
   }

   /**
    * Send a wave request to the meeting.
    *
    * This API works when current status is WEBRTC_STATE_ACTIVE.
    * @param mid		The meeting identifier.
    * @param wave   "on" or "off" (case-insensitive); any other value fails.
    * @return Return a WEBRTC_STATUS_CODE value, which can come from WebRTCStatusCode type.
    * @see WEBRTC_STATUS_CODE
    */
   @Override
   public synchronized WEBRTC_STATUS_CODE uccMeetingWave(String mid, String wave)
   {
      Dlog.log(TAG, "uccMeetingWave meetingId:" + mid + ", wave:" + wave);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(wave))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      // Lower-cased here, so "ON" and "Off" pass the check below, and the lower-case form is what
      // gets sent.
      wave = wave.toLowerCase();
      // Only "on" and "off" are accepted. The check runs before the call lookup, so a bad value
      // fails even for an unknown mid.
      if (!wave.equals("on") && !wave.equals("off"))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingWave, mid, callInfo.sessionId, wave);
         urlInfo.extras = mid;
         WebRtcHttpManager.getInstance().add(urlInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
      } else {
         Dlog.log(TAG, "uccMeetingWave callInfo:" + callInfo);
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      }
   }

}

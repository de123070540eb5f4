package com.pelvino.webrtcsdk;
import android.text.TextUtils;

import com.pelvino.webrtcsdk.WebRtcResourcePermission.ResourceType;

/**
 * Every call operation is synchronized on this instance. The state, the native wrapper and the
 * audio device type are static, so they are shared by every instance.
 */
public final class WebRtcImpl extends WebRTC {

	private static String TAG = "WebRtcImpl";
	/**
	 * Nearly every operation checks this first and returns NOTACTIVATED unless it is ACTIVE.
	 */
	protected static WEBRTC_STATE mStatus = WEBRTC_STATE.WEBRTC_STATE_IDLING;
	protected static WebRtcSdkInterface mJniWrapper = null;
        protected static WEBRTC_AUDIO_DEVICE_TYPE mAvDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;
	/**
	 * Time in epoch milliseconds of the last blind transfer failure; 0 means none was recorded,
	 * which makes the unhold re-invite window never match.
	 */
	protected long mLastBlindCallTransferFailureTimestamp = 0;
	
    @Override
	public synchronized WEBRTC_STATUS_CODE uccCallEnd(String removeSdpKey) {
		Dlog.log(TAG, "uccCallEnd "+mStatus+ " callId:" + removeSdpKey);
		if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
			return throughErrorRecordProxy("uccCallEnd",WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
		}

		if (TextUtils.isEmpty(removeSdpKey))
			return throughErrorRecordProxy("uccCallEnd",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

		// Any exception from the lookup, the bridge or the native call is logged and falls through
		// to the shared OPERATIONFAILED return below.
		try {
			WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(removeSdpKey);
			if (callInfo == null)
				return throughErrorRecordProxy("uccCallEnd",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

			// A call that was never set up or has already ended cannot be ended again.
			switch (callInfo.getState()) {
			case None:
			case End:
				return throughErrorRecordProxy("uccCallEnd",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
			default:
				break;
			}

			final WebRtcVideoBridge bridge = WebRtcVideoBridge.getVideoBridge(removeSdpKey);
			if (bridge != null) {
				bridge.stopCamera();
			}
            
			// The camera is already stopped at this point, even if the native end then fails. The
			// callback state and end handling run only when the native layer reports success.
			if (mJniWrapper.CallEnd(removeSdpKey)) {
        		
				callInfo.setCbState("end");
				
				prepareOnCallEnd(removeSdpKey, false, true, 0, "");
				return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	        }
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}
		Dlog.logE(TAG,"uccCallEnd fail");
		return throughErrorRecordProxy("uccCallEnd",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
	}

    @Override
	public synchronized WEBRTC_STATUS_CODE uccCallAccept(String addSdpKey,
			boolean hasVideo, WEBRTC_AUDIO_DEVICE_TYPE deviceType) {
		Dlog.log(TAG, "uccCallAccept "+mStatus+ " callId:" + addSdpKey + ", isVideo:" + hasVideo + ", deviceType:" + deviceType);
		// Accept also works while the SDK is still PROCEEDING; every other call operation here
		// requires ACTIVE.
		if (!(mStatus == WEBRTC_STATE.WEBRTC_STATE_ACTIVE || mStatus == WEBRTC_STATE.WEBRTC_STATE_PROCEEDING)) {
			return throughErrorRecordProxy("uccCallAccept",WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
		}

        if (TextUtils.isEmpty(addSdpKey) || deviceType == null)
        	return throughErrorRecordProxy("uccCallAccept",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        
		if(hasVideo){
		    // A missing permission is reported as MIC_BUSY, even when the camera permission is the
		    // one that is absent.
		    if(!WebRtcResourcePermission.has(ResourceType.RECORD_AUDIO, ResourceType.CAMERA)){
		    	return throughErrorRecordProxy("uccCallAccept",WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY);
		    }
		} else {
		    if(!WebRtcResourcePermission.has(ResourceType.RECORD_AUDIO)){
		    	return throughErrorRecordProxy("uccCallAccept",WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY);
		    }
		}

		WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(addSdpKey);
        if (callInfo == null)
        	return throughErrorRecordProxy("uccCallAccept",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        
		// A handoff call skips the state check. Any other call can only be accepted from Request
		// or EarlyRequest.
		if(!callInfo.isHandoff && callInfo.getState() != WebRtcCallState.Request && callInfo.getState() != WebRtcCallState.EarlyRequest) {
			Dlog.log(TAG, "uccCallAccept failed " + callInfo);
			return throughErrorRecordProxy("uccCallAccept",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
		}

		if (mJniWrapper.CallAccept(addSdpKey, hasVideo, callInfo.isHandoff)) {
        	// The audio device type is static, so it is shared by all calls. It changes only after
        	// the native accept succeeds.
        	mAvDeviceType = deviceType;
        	
			callInfo.setCbState("accept");
			
        	// Video is forced off only for an audio-only accept; a video accept leaves the flag as
        	// it was.
        	if(!hasVideo)
        		callInfo.setVideoEnabled(false);
        	
        	prepareOnCallStart(addSdpKey, hasVideo, false);

        	return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }
		return throughErrorRecordProxy("uccCallAccept",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
	}

    @Override
	public synchronized WEBRTC_STATUS_CODE uccCallReject(String addSdpKey,
			int responseCode, String reason) {
		Dlog.log(TAG,"uccCallReject "+mStatus+ " callId:" + addSdpKey + " responseCode:" + responseCode + " responseText:" + reason);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccCallReject",WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if (TextUtils.isEmpty(addSdpKey)) 
            return throughErrorRecordProxy("uccCallReject",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(addSdpKey);
        // Only a call still in Request or EarlyRequest can be rejected. A missing call or any
        // later state fails without reaching the native layer.
        if(callInfo != null && (callInfo.getState() == WebRtcCallState.Request || callInfo.getState() == WebRtcCallState.EarlyRequest)) {
        	if(mJniWrapper.CallReject(addSdpKey)){
        		
        		callInfo.setCbState("reject");
        		
        		// The caller's response code and reason are passed on, whereas a normal end passes
        		// 0 and an empty reason.
        		prepareOnCallEnd(addSdpKey, false, true, responseCode, reason);
        		
        		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        	}
        	else {return throughErrorRecordProxy("uccCallReject",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);}
        } else {   	
        	return throughErrorRecordProxy("uccCallReject",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }
    }

    @Override
	public synchronized WEBRTC_STATUS_CODE uccCallMute(String addSdpKey) {
		Dlog.log(TAG, "uccCallMute "+mStatus +" callId:" + addSdpKey);
        // Mute, unmute and the video and DTMF operations return their codes directly, without
        // going through throughErrorRecordProxy as end, accept, reject, hold and unhold do.
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(addSdpKey)) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
		
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(addSdpKey);

        if(callInfo != null && callInfo.isActive()) {
        	if (mJniWrapper.CallMute(addSdpKey, true)) {
        		// The local mute flag follows the native result, so a failed native mute leaves it
        		// unchanged.
        		callInfo.isMuteOn = true;
        		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        	}
        	else {
        		Dlog.log(TAG, "uccCallMute " + mStatus +" failed" );
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        	}
        } else {
    		Dlog.log(TAG, "uccCallMute "+mStatus+ " callInfo:" + callInfo);
        	return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }    	
    }

    @Override
	public synchronized WEBRTC_STATUS_CODE uccCallUnmute(String addSdpKey) {
		Dlog.log(TAG, "uccCallUnmute "+mStatus +" callId:" + addSdpKey);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(addSdpKey)) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
		
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(addSdpKey);

        if(callInfo != null && callInfo.isActive()) {
        	if (mJniWrapper.CallMute(addSdpKey, false)) {
        		callInfo.isMuteOn = false;
        		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        	}
        	else {
        		Dlog.log(TAG, "uccCallUnmute " + mStatus +" failed" );
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        	}
        } else {
    		Dlog.log(TAG, "uccCallUnmute "+mStatus+ " callInfo:" + callInfo);
        	return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
    }

    @Override
	public synchronized WEBRTC_STATUS_CODE uccCallHold(String addSdpKey, boolean releaseDevice, boolean isBeforeTransfer) {
		Dlog.log(TAG, "uccCallHold "+mStatus+ " callId:" + addSdpKey + ", releaseDevice:" + releaseDevice + ", isBeforeTransfer:" + isBeforeTransfer);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccCallHold",WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if (TextUtils.isEmpty(addSdpKey)) return throughErrorRecordProxy("uccCallHold",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
		
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(addSdpKey);
        if(callInfo != null && callInfo.isActive()) {
        	// canHold is checked only after the call is known to exist and be active.
        	if(!callInfo.canHold()) {
        		Dlog.logE(TAG, "uccCallHold fail callInfo:" + callInfo  );
        		return throughErrorRecordProxy("uccCallHold",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        	}
        	
        	if (mJniWrapper.CallHold(addSdpKey, releaseDevice, isBeforeTransfer))
        	{
        		
        		// The release choice is stored only after the native hold succeeds, so the call
        		// keeps a record of how it was held.
        		callInfo.releaseDeviceOnHold = releaseDevice;

        		callInfo.isHoldInProgress = true;

				final WebRtcVideoBridge bridge = WebRtcVideoBridge.getVideoBridge(addSdpKey);
				if (bridge != null) {
					bridge.setHold(true);
				}

				return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        	}
        	else {
        		return throughErrorRecordProxy("uccCallHold",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        	}
        } else {
    		Dlog.logE(TAG, "uccCallHold fail callInfo:" + callInfo);
        	return throughErrorRecordProxy("uccCallHold",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }    	
    }

    @Override
	public synchronized WEBRTC_STATUS_CODE uccCallUnhold(String addSdpKey) {
		Dlog.log(TAG, "uccCallUnhold callId:" + addSdpKey);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccCallUnhold",WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if (TextUtils.isEmpty(addSdpKey)) 
        	return throughErrorRecordProxy("uccCallUnhold",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(addSdpKey);
        
        if(callInfo != null && callInfo.isActive()) {

        	// The permissions needed depend on whether the call currently has video. They are
        	// checked before canUnhold, so a missing permission is reported as MIC_BUSY even if
        	// unhold would not be allowed.
        	if(callInfo.isVideoEnabled()){
        	    if(!WebRtcResourcePermission.has(ResourceType.RECORD_AUDIO, ResourceType.CAMERA)){
        	    	return throughErrorRecordProxy("uccCallUnhold", WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY);
        	    }
        	} else {
        	    if(!WebRtcResourcePermission.has(ResourceType.RECORD_AUDIO)){
        	    	return throughErrorRecordProxy("uccCallUnhold",WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY);
        	    }
        	}
        	
        	if(!callInfo.canUnhold()) {
        		Dlog.logE(TAG, "uccCallUnhold fail callInfo:" + callInfo );
        		return throughErrorRecordProxy("uccCallUnhold",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        	}
        	
        	// True only when a blind transfer failure was recorded less than 200 ms ago. With a
        	// failure stamped at 10,000 ms, an unhold at 10,150 ms gives 150 and asks for a
        	// re-invite, while one at 10,250 ms does not. With the initial stamp of 0 the
        	// difference is the whole epoch time, so it stays false.
        	boolean reInviteNeeded = (System.currentTimeMillis() - mLastBlindCallTransferFailureTimestamp < 200);

        	if(mJniWrapper.CallUnhold(addSdpKey, reInviteNeeded, false)) {

        			// Set after a successful native unhold as well as after a hold.
        			callInfo.isHoldInProgress = true;

					final WebRtcVideoBridge bridge = WebRtcVideoBridge.getVideoBridge(addSdpKey);
					if (bridge != null) {
						bridge.setHold(false);
					}
    				
        			return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        	}
        	else {
        		return throughErrorRecordProxy("uccCallUnhold",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        	}
        } else {
    		Dlog.logE(TAG, "uccCallUnhold callInfo:" + callInfo);
        	return throughErrorRecordProxy("uccCallUnhold",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }        	
    }

    @Override
	public synchronized WEBRTC_STATUS_CODE uccCallVideoResume(String callId) {
		Dlog.log(TAG, "uccCallVideoResume callId:" + callId);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(callId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
		
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callId);

        if(callInfo != null && callInfo.isActive()) {
        	// Resume uses the same native pause call with false. Unlike pause, it does not touch
        	// the video bridge.
        	if (mJniWrapper.CallVideoPause(callId, false)) {
        		callInfo.isPauseVideo = false;
        		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        	}
        	else {
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        	}
        } else {
    		Dlog.log(TAG, "uccCallVideoResume callInfo:" + callInfo);
        	return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }    	
    }

    @Override
	public synchronized WEBRTC_STATUS_CODE uccCallVideoPause(String callId) {
		Dlog.log(TAG, "uccCallVideoPause callId:" + callId);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(callId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
		
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callId);

        if(callInfo != null && callInfo.isActive()) {
        	if(mJniWrapper.CallVideoPause(callId, true)) {
        		callInfo.isPauseVideo = true;

				final WebRtcVideoBridge bridge = WebRtcVideoBridge.getVideoBridge(callId);
				if (bridge != null) {
					// Only the pause path stops the bridge with these arguments; video removal
					// also passes true for the second argument and marks video as dropped.
					bridge.prepareToStop(true, false);
				}

				return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        	}
        	else {
        		Dlog.logE(TAG, "uccCallVideoPause fail callInfo:" + callInfo);
            	return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        	}
        } else {
    		Dlog.log(TAG, "uccCallVideoPause callInfo:" + callInfo);
        	return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }    	
    }

    @Override
	public synchronized WEBRTC_STATUS_CODE uccCallAddVideo(String callId) {
		Dlog.log(TAG, "uccCallAddVideo callId:" + callId);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(callId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        // Adding video checks only the camera permission, and a missing permission is reported as
        // MIC_BUSY.
        if(!WebRtcResourcePermission.has(ResourceType.CAMERA)){
        	return WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY;
        }
		
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callId);

        if(callInfo != null && callInfo.isActive()) {
	        if(mJniWrapper.CallAddVideo(callId)) {
	    		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	        } else {
	    		Dlog.logE(TAG, "uccCallAddVideo fail");
	    		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
	        }
        } else {
    		Dlog.log(TAG, "uccCallAddVideo callInfo:" + callInfo);
        	return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }    	
    }

    @Override
	public synchronized WEBRTC_STATUS_CODE uccCallRemoveVideo(String callId) {
		Dlog.log(TAG, "uccCallRemoveVideo callId:" + callId);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(callId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
		
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callId);

        if(callInfo != null && callInfo.isActive()) {
			if(mJniWrapper.CallRemoveVideo(callId, false, true)) {

				final WebRtcVideoBridge bridge = WebRtcVideoBridge.getVideoBridge(callId);
				if (bridge != null) {
					bridge.prepareToStop(true, true);
					bridge.videoDropped(true);
				}

				return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
			}
        	else {
	    		Dlog.logE(TAG, "uccCallRemoveVideo fail");
	    		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        	}
		} else {
    		Dlog.log(TAG, "uccCallRemoveVideo callInfo:" + callInfo);
        	return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }    	
    }
    
    @Override
    public synchronized WEBRTC_STATUS_CODE uccCallDTMFs(String call, final String digits) {
		Dlog.log(TAG, "uccCallDTMF callId:" + call + ", digits:" + digits);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
        	return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(call)) {
        	return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
		
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(call);
        
        if(callInfo != null && callInfo.isActive()) {
        	// DTMF goes through the HTTP request queue rather than the native layer. OK means the
        	// request was queued, not that the digits were sent, and the digits themselves are not
        	// checked.
        	WebRtcUrlInfo httpInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionDTMF, callInfo.session_resourceURL, digits);
        	// The request is tagged with the call id.
        	httpInfo.removeKey = call;
    		WebRtcHttpManager.getInstance().add(httpInfo);

    		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        } else {
    		Dlog.log(TAG, "uccCallDTMF callInfo:" + callInfo);
        	return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }    	
    }
}

package com.pelvino.webrtcsdk;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import java.util.List;

public final class WebRtcImpl extends WebRTC {
	private static String TAG = "WebRtcImpl";
	
	/** Hold context */
	protected static Context mContext;

	/** Global variable to hold sdk state */
	protected static WEBRTC_STATE mStatus = WEBRTC_STATE.WEBRTC_STATE_IDLING;
	
	/** Global variables with information about current session */
	public static WebRtcLoginInfo mLoginInfo = new WebRtcLoginInfo();
    /**
     * The no-argument Handler binds to the looper of the thread that first initialises this class.
     */
    protected static Handler mHandler = new Handler();
    
    /** QoE reporting payload upload flags **/
    private static boolean mUploadRequestPayload = false;
	private static boolean mUploadResponsePayload = false;
	
	/** Proxy to the SDK core */
	protected static WebRtcSdkInterface mJniWrapper = null;

	/** Current Audio Video Device Type  */
	protected static WEBRTC_AUDIO_DEVICE_TYPE mAvDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;

	
	/** SDK Configuration */
	private WebRTCConfig mConfig;
	
	/** To know traces is enabled or not */
	protected boolean mTracesEnabled = false;
    
	/** Folder where traces are written */
	protected String mTracesFolder = "";

	/** Handle a notification */
	protected UiNotifier mUiNotifier = null;
	
	
	/**
	 * Queues a RefreshRegister request; setRefreshRegister schedules it, and it is removed on
	 * deactivation or a failed login.
	 */
	private Runnable mRefreshRegister = new Runnable() {
		public void run() {
			WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.RefreshRegister);
			WebRtcHttpManager.getInstance().add(urlInfo);
		}
	};

	@Override
	public synchronized WEBRTC_STATUS_CODE uccReRegister(String sessionId, String clientId, String nativeLine, String fqdn, String friendlyName, boolean relaunch, String pnsJsonData, String pnsContextOID, boolean dndEnabledInRequest, String didWhichMatchesSIM, boolean userProfileChange) {
		
		Dlog.log(
				TAG,
				"uccReRegister " + mStatus + ", sessionId:" + sessionId + ", client id " + clientId + ", NL:" + nativeLine + ", fqdn:" + fqdn + ", pnsContextOid:" + pnsContextOID + ", dndEnable:" + dndEnabledInRequest+ ", didWhichMatchesSIM:" + didWhichMatchesSIM+ " userProfileChange: " + userProfileChange);

		if (TextUtils.isEmpty(fqdn) && TextUtils.isEmpty(mLoginInfo.fqdn)) {
			return throughErrorRecordProxy("uccReRegister", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
		}

		//skip a forced FQDN that arrives right after a reg expired and terminated PNS was handled
		if (!TextUtils.isEmpty(fqdn)
				&& System.currentTimeMillis() - mLoginInfo.lastRegExpiredAndTerminatedPNSTimestamp < 500L) {
			// The timestamp is set below when a different FQDN replaces the stored one, so a
			// second forced FQDN within 500 ms reports OK without touching state.
			Dlog.log(TAG, "uccReRegister SKIP REPEATED Reg Expired and Terminated - PNS processing");
			return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
		}

		//skip a call PNS whose server correlator was already handled shortly before
		if (relaunch && !TextUtils.isEmpty(pnsJsonData)
				&& System.currentTimeMillis() - mLoginInfo.lastServerCorrelatorForMTCallReRegTimestamp < 7000L) {
			String currentServerCorrelator = WebRtcHttpResponseUtil.parseSessionInvitationNotification(pnsJsonData);
			Dlog.log(TAG, "uccReRegister check repeated currentServerCorrelatorForMTCallReReg:" + currentServerCorrelator);
			// A call PNS is dropped only when both correlators are non-empty and equal, and only
			// within 7 s of the correlator stored by the relaunch path of reRegister.
			if (!TextUtils.isEmpty(mLoginInfo.lastKnownServerCorrelatorForMTCallReReg)
					&& (!TextUtils.isEmpty(currentServerCorrelator) && currentServerCorrelator.equals(mLoginInfo.lastKnownServerCorrelatorForMTCallReReg))) {
				Dlog.log(TAG, "uccReRegister SKIP REPEATED callPNSJsonData:" + pnsJsonData);
				return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
			}
		}

		//store used fields in mLoginInfo to use them later
		mLoginInfo.pnsContextOID = pnsContextOID;
		mLoginInfo.dndEnabledInRequest = 	dndEnabledInRequest;
		mLoginInfo.userProfileChange = 		userProfileChange;

		mLoginInfo.registrationApiCalledName = "uccReRegister";
		
		// Reset on every call, so the flag only reflects this request.
		mLoginInfo.newFqdnWasForced = false;
		if (!TextUtils.isEmpty(fqdn)) {
			mLoginInfo.newFqdnWasForced = true;
			// Switching to a different FQDN deactivates the old registration first and marks the
			// time, which makes the 500 ms skip above apply to an immediate repeat.
			if (!TextUtils.isEmpty(mLoginInfo.fqdn) && !fqdn.equals(mLoginInfo.fqdn)) {
				Dlog.log(TAG, "uccReRegister new FQDN forced via PNS, deactivate first old one: " + mLoginInfo.fqdn);
				mLoginInfo.lastRegExpiredAndTerminatedPNSTimestamp = System.currentTimeMillis();
				setActivate(false);
			}
			if (mJniWrapper == null) {
				return throughErrorRecordProxy("uccReRegister", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
			}
			mJniWrapper.SetRegisterInfo(fqdn);
			mLoginInfo.fqdn = fqdn;
		}
		
		return reRegister(true, sessionId, clientId, nativeLine, friendlyName, didWhichMatchesSIM, relaunch, pnsJsonData);
	}
	
	public synchronized WEBRTC_STATUS_CODE reRegister(boolean fromUi, String sessionId, String clientId, String nativeLine, String friendlyName, String didWhichMatchesSIM, boolean relaunch, String pnsJsonData) {
		
		Dlog.log(TAG, "reRegister " + mStatus + ", fromUi:" + fromUi+ ", sessionId:" + sessionId+ ", NL:" + nativeLine);
		
		if (mStatus == WEBRTC_STATE.WEBRTC_STATE_IDLING) {
			return throughErrorRecordProxy("uccReRegister", WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE);
		}
		
		if (TextUtils.isEmpty(sessionId)) {
			return throughErrorRecordProxy("uccReRegister", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
		}
		mLoginInfo.friendlyName = friendlyName;

		//keep the current session when the given session id has already been replaced
		if (!TextUtils.isEmpty(mLoginInfo.replacedSessionId) && !TextUtils.isEmpty(mLoginInfo.sessionId)
				&& mLoginInfo.replacedSessionId.equals(sessionId)) {
			// A session id that was already replaced by a newer one must not overwrite the current
			// sessionId and clientId.
			Dlog.log(TAG, "reRegister sessionId:" + sessionId + ", replacedSessionId:" + mLoginInfo.replacedSessionId
					+ ", mLoginInfo.sessionId:" + mLoginInfo.sessionId);
		} else {
			mLoginInfo.sessionId = sessionId;
			mLoginInfo.clientId = clientId;
		}
		
		// An empty DID never counts as a change, but it still overwrites the stored value below.
		boolean didChanged = false;
		if (!TextUtils.isEmpty(didWhichMatchesSIM) && (!didWhichMatchesSIM.equals(mLoginInfo.didWhichMatchesSIM))) {
			didChanged = true;
		}
		mLoginInfo.didWhichMatchesSIM = didWhichMatchesSIM;
		// The NL is flagged as updated when it changes, when it goes from set to empty, when the
		// DID changed, or on a user profile change.
		if ((!TextUtils.isEmpty(nativeLine) && (!nativeLine.equals(mLoginInfo.nativeLine)))
				|| TextUtils.isEmpty(nativeLine) && (!TextUtils.isEmpty(mLoginInfo.nativeLine)) 
				|| didChanged || mLoginInfo.userProfileChange) {
			mLoginInfo.setNLUpdatedInReRegister(true);
		} else {
			mLoginInfo.setNLUpdatedInReRegister(false);
		}
		mLoginInfo.nativeLine = nativeLine;
		
		if (relaunch) {
			WebRtcUrlInfo urlInfo;
			mLoginInfo.isRelaunch = true;
			boolean wsSetUp = true;
			try {
				// A null data URL throws at startsWith, and the catch turns that into
				// OPERATIONFAILED.
				String dataURL = mLoginInfo.notifyChannel_dataURL;
				boolean isSsl = dataURL.startsWith("wss://");
				String wsDomain = WebRtcHttpUtil.getDomain(dataURL, "ws://", "wss://");
				int wsPort = WebRtcHttpUtil.getDomainPort(dataURL, 80, "ws://", "wss://");
				String wsFolder = WebRtcHttpUtil.getDomainFolder(dataURL, "ws://", "wss://");
				Dlog.log(TAG, "reRegister wsDomain:" + wsDomain + ", wsPort:" + wsPort + ", wsFolder:" + wsFolder);
                // Without a domain or folder no WebSocket is set up, and a new notification
                // channel is requested instead of ReRegisterWithNL.
                if (TextUtils.isEmpty(wsDomain) || TextUtils.isEmpty(wsFolder)) {
                	wsSetUp = false;
                } else {
                	mJniWrapper.SetWebSocketInfo(isSsl, wsDomain, wsPort, wsFolder, mLoginInfo.sessionId, mLoginInfo.clientId);

                	setActivate(true);
                }

                String callPNSJsonData = pnsJsonData;
                if (!TextUtils.isEmpty(callPNSJsonData)) {
                	// Stored so that uccReRegister can drop the same call PNS if it arrives again
                	// within 7 s.
                	mLoginInfo.lastKnownServerCorrelatorForMTCallReReg = WebRtcHttpResponseUtil.parseSessionInvitationNotification(callPNSJsonData);
                	mLoginInfo.lastServerCorrelatorForMTCallReRegTimestamp  = System.currentTimeMillis();

                	Dlog.log(TAG, "reRegister callPNSJsonData:" + callPNSJsonData);
                    // The PNS payload is wrapped in an nsMsg envelope with msgId 0 before the core
                    // parses it.
                    String nsMsg = "{\"nsMsg\":{\"msgId\":0,\"content\":" + callPNSJsonData + "}}";
                    mJniWrapper.ParseServerResponse(1, nsMsg);
                }
			} catch (Exception e) {
				Dlog.error(TAG, e);
				return throughErrorRecordProxy("uccReRegister", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
			}
			
			if (!wsSetUp) {
				urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.NotificationChannel);
				WebRtcHttpManager.getInstance().add(urlInfo);
			} else {
				urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ReRegisterWithNL);
				WebRtcHttpManager.getInstance().add(urlInfo);
			}
            
		} else {
			// Without relaunch only session availability is checked.
			WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.IsSessionAvailable);
			if (WebRtcHttpManager.getInstance() != null) {
				WebRtcHttpManager.getInstance().add(urlInfo);
			}
		}

		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}

	@Override
	public synchronized WEBRTC_STATUS_CODE uccUnRegister(String did, boolean deactivate) {
		Dlog.log(TAG, "uccUnRegister " + mStatus+ ", deactivate:" + deactivate);
		
		mLoginInfo.lastRegistrationLostEventTimestamp  = System.currentTimeMillis();
		if (TextUtils.isEmpty(mLoginInfo.reg_resourceUrl)) {
			mLoginInfo.parse(did);
		}
		clearAll(true);
		// Set before any request is queued, so uccFinalize is accepted afterwards even if the HTTP
		// manager is missing.
		mStatus = WEBRTC_STATE.WEBRTC_STATE_RECEDING;
		mLoginInfo.isUnregisterFailed = false;
		
		//do deauthorize only in non-guest mode
		if (!mLoginInfo.isGuestMode) {
			mLoginInfo.signoutStage.add(WebRtcHttpRequestType.UnRegister);
		}
		// The notification channel is only scheduled for deletion when not deactivating.
		if (!deactivate) {
			mLoginInfo.signoutStage.add(WebRtcHttpRequestType.DeleteNotificationChannel);
		}
		WebRtcUrlInfo urlInfo;
		mLoginInfo.wasDeactivation = deactivate;
		if (WebRtcHttpManager.getInstance() != null) {
			if (mLoginInfo.isGuestMode) {
				urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.DeleteNotificationChannel);
				WebRtcHttpManager.getInstance().add(urlInfo);
				
			} else {
				urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.UnRegister, "" + deactivate);
				WebRtcHttpManager.getInstance().add(urlInfo);
			}
		} else {
			Dlog.log(TAG, "uccUnRegister " + mStatus + ", WebRtcHttpManager.getInstance() == null !!!");
			return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
		}
		
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}
	@Override
	public synchronized WEBRTC_STATUS_CODE uccFinalize() {
		Dlog.log(TAG, "uccFinalize " + mStatus + ", isSessionExpired:" + mLoginInfo.isSessionExpired  + ", registerFailed:" + mLoginInfo.registerFailed);
		// An expired session counts as receding, so finalize can proceed without an unregister.
		if (mLoginInfo.isSessionExpired) {
			mStatus = WEBRTC_STATE.WEBRTC_STATE_RECEDING;
		}
		// After a failed registration the RECEDING check is skipped, but IDLING is still rejected
		// below.
		if (mLoginInfo.registerFailed) { //allow continue if call this before unregister
			setActivate(false);
		} else {
			if (mStatus != WEBRTC_STATE.WEBRTC_STATE_RECEDING) {
				return throughErrorRecordProxy("uccFinalize", WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE);
			}
		}
		
		if (mStatus == WEBRTC_STATE.WEBRTC_STATE_IDLING) {
			return throughErrorRecordProxy("uccFinalize", WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE);
		}
		
		unregisterIntentReceiver();
		
	    // The state goes to IDLING before the HTTP thread stops and the core is destroyed.
	    mStatus = WEBRTC_STATE.WEBRTC_STATE_IDLING;
        WebRtcHttpManager.stopThread();
	    mJniWrapper.Finalize();
		mJniWrapper.Destructor();
		mLoginInfo.reset();
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}

	@Override
	public synchronized WEBRTC_STATUS_CODE uccNetworkPreference(boolean forceIfNativeFails) {
		Dlog.log(TAG, "uccNetworkPreference " + mStatus + ", wifi:" + forceIfNativeFails);
		mConfig.ReconnectWifiMode = forceIfNativeFails;
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}
	
	@Override
	public synchronized WEBRTC_STATUS_CODE uccControlTracing(boolean enable, String tracesFolder, int maxFileCount, int maxSingleFileSizeMB) {
		Dlog.log(TAG, "uccControlTracing " + " enableTraces:" + enable + " tracesFolder: " + tracesFolder+ " maxTraceFileCount:" + maxFileCount+ " maxTraceFileSizeMB:" + maxSingleFileSizeMB);
		Log.i(TAG, "uccControlTracing " + " enableTraces:" + enable + " tracesFolder: " + tracesFolder+ " maxTraceFileCount:" + maxFileCount+ " maxTraceFileSizeMB:" + maxSingleFileSizeMB);
		
		if (!TextUtils.isEmpty(tracesFolder)) {
			// The stored folder always ends with a slash, and an empty argument keeps the previous
			// folder.
			if (!tracesFolder.endsWith("/")) {
				tracesFolder += "/";
			}
			mTracesFolder = tracesFolder;
		}
		mTracesEnabled = enable;

        Dlog.controlTracing(enable, enable, mTracesFolder, maxFileCount, maxSingleFileSizeMB);

		// For example, 10 MB gives 10485760 bytes; the product fits an int only up to 2047 MB.
		int maxSizeBytes = maxSingleFileSizeMB * 1024 * 1024;
		String activeFileName = Dlog.getSortedListOfTraceFiles("pelvino_");
		// When no trace file is found, the active file name is used instead.
		if (TextUtils.isEmpty(activeFileName)) {
			activeFileName = Dlog.getActiveTraceFileName("pelvino_");
		}
		Log.i(TAG, "uccControlTracing  sortedListOfTraceFiles:" + activeFileName);
		
		mJniWrapper.SetupTracing(enable, mTracesFolder, activeFileName, maxSizeBytes, maxFileCount);
		
		// Trace files are removed 2 s later on mHandler's thread, after the core has been told to
		// stop tracing.
		if (!enable) {
        	mHandler.postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				Dlog.removeAllTraces("pelvino_");
    			}
    		}, 2000);
        }
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}
	
	@Override
	public synchronized WEBRTC_STATUS_CODE uccConfigureQoEReporting(boolean uploadRequestPayload, boolean uploadResponsePayload) {
		Dlog.log(TAG, "uccConfigureQoEReporting " + " uploadRequestPayload: " + uploadRequestPayload
				  + " uploadResponsePayload: " + uploadResponsePayload);
		
		mUploadRequestPayload = uploadRequestPayload;
		mUploadResponsePayload = uploadResponsePayload;
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}
	
	@Override
	public synchronized WEBRTC_STATUS_CODE uccUpdateDisplayName(String displayName) {
		Dlog.log(TAG, "uccUpdateDisplayName " + " displayName:" + displayName);
		if (TextUtils.isEmpty(displayName)) {
			return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
		}
		mLoginInfo.displayName = displayName; 
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}

    protected boolean isIdle() {
        return mStatus == WEBRTC_STATE.WEBRTC_STATE_IDLING;
    }
	@Override
	public synchronized WEBRTC_STATE uccState() {
		return mStatus;
	}
	
	protected void setActivate(boolean activate) {
		Dlog.log(TAG, "setActivate " + activate + " login info isActivated  "+ mLoginInfo.isActivated);
		if (!activate) {
	        // Deactivation always cancels a pending refresh, even if the state does not change.
	        mHandler.removeCallbacks(mRefreshRegister);
		}
		
		// The core is told only on a change, except that an already deactivated core gets
		// SetActivate(false) again while calls exist.
		if (mLoginInfo.isActivated != activate) {
			mLoginInfo.isActivated = activate;
			mJniWrapper.SetActivate(activate);
			
	    } else if (!mLoginInfo.isActivated) { //still deactivate the core while calls exist
	    	List<String> currCallIds = WebRtcSessionController.getCallIds();
	        if ((currCallIds != null) && (currCallIds.size() > 0)) {
	        	mJniWrapper.SetActivate(false);
	        }
	    }
	}
	
	protected void setRefreshRegister(long durationSec) {
		Dlog.log(TAG, "setRefreshRegister durationSec:" + durationSec);
		
        // Any pending refresh is cancelled first, so at most one is queued; a duration of zero or
        // less leaves no refresh scheduled.
        mHandler.removeCallbacks(mRefreshRegister); // we re-arrange refresh timer every time
        if (durationSec > 0) {
        	
        	// The refresh is scheduled ahead of expiry: above 1000 s it fires at 90% (3600 s gives
        	// 3240 s), from 101 s to 1000 s it fires 100 s early (600 s gives 500 s, 1000 s gives
        	// 900 s), and 100 s or less is used as is.
        	if (durationSec > 1000) { //expiration is big period 1000 sec
            	durationSec = ((durationSec * 9)/10);
            } else if (durationSec > 100) { //expiration is less than 1000 sec
            	durationSec = ((durationSec - 100));
            }
            Dlog.log(TAG, "setRefreshRegister mRefreshRegister scheduled after durationSec: " + durationSec);
            mHandler.postDelayed(mRefreshRegister, durationSec * 1000);
        }
	}
	
	protected void setLoggedIn(boolean reLogin, boolean loggedIn, String callPNSJsonData) {
		Dlog.log(TAG, "setLoggedIn reLogin:" + reLogin  + ", loggedIn:" + loggedIn);
		// Every login result clears the failure flags and the PNS context OID.
		mLoginInfo.registerFailed = false;
        mLoginInfo.pnsContextOID = "";
		
    	mLoginInfo.isLastRegFailureDueToTimeout = false;//reset field for success reg case after failed reg with timeout error 
		if (loggedIn) {
			mStatus = WEBRTC_STATE.WEBRTC_STATE_ACTIVE;
			mLoginInfo.lastRegistrationSuccessTimestamp = System.currentTimeMillis();
			mLoginInfo.isSessionExpired = false;
		} else {
			mHandler.removeCallbacks(mRefreshRegister);
		}
		
		if (mLoginInfo.isGuestMode) {
			mLoginInfo.isGuestInit = false;
			mUiNotifier.uccOnGuestModeResponse(mLoginInfo.sessionId, mLoginInfo.clientId, mLoginInfo.guestMeetingId, "", mLoginInfo.encBlob, "ok");
			
		} else {
			mLoginInfo.replacedSessionId = "";
			if (reLogin) {
				mUiNotifier.uccOnReceivedReRegisterSuccess(mLoginInfo.sessionId, mLoginInfo.clientId, mLoginInfo.fid, mLoginInfo.did, callPNSJsonData);
				
			} else {//this is full login
				mUiNotifier.uccOnReceivedRegisterSuccess(mLoginInfo.did, mLoginInfo.fid, mLoginInfo.sessionId, mLoginInfo.clientId, callPNSJsonData);
			}
			if (mLoginInfo.isHandOffEnabled()) {
				// Hand-off is disabled and the retry count reset before the sessions are
				// re-established.
				mLoginInfo.retryCount = -1;
				mLoginInfo.enableHandOff(false);
				mUiNotifier.uccOnHandoffStatus("complete");
				reestablishSessions();
			}
		}
	}
	public void reestablishSessions() {
		Dlog.log(TAG, "reestablishSessions");
		List<String> currCallIds = WebRtcSessionController.getCallIds();
		for (int i = 0; i < currCallIds.size(); i++) {
			String cId = currCallIds.get(i);
			WebRtcCallInfo info = WebRtcSessionController.getCallInfo(cId) ;
			if (info != null) {
				// Each call is marked for hand-off before its feature is accepted again.
				info.setHandoffFeature(true);
				reestablishSession(info);
				WebRtcVideoBridge vb = WebRtcVideoBridge.getVideoBridge(cId);
				info.recordBearerInfo(mContext);
				if (vb != null) {
					vb.setRecoverAfterHandoff(true);
				}
			}
		}
	}
	
	protected void reestablishSession(WebRtcCallInfo info) {
		Dlog.log(TAG, "reestablishSession callInfo:" + info);
		switch (info.getFeatureType()) {
			case AudioVideo:
				// Audio and video calls are re-accepted with the current device type and their own
				// video setting.
				uccCallAccept(info.getId(),  info.isVideoEnabled(), mAvDeviceType);
				break;
			case AppShare:
				uccScreenShareAccept(info.getId());
				break;
			case Meeting:
				reestablishMeetingFeature(info, false);
				break;

		default:
			break;
		}
	}
	
}

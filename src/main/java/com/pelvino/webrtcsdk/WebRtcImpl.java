package com.pelvino.webrtcsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import java.util.Iterator;
import java.util.List;

/**
 * Holds SDK state in static fields shared by all instances. The expected order is uccInitContext,
 * then uccInitialize, then uccRegister or uccRegisterAgain, with mStatus starting at IDLING and
 * moved to PROCEEDING by uccInitialize.
 */
public final class WebRtcImpl extends WebRTC {

	protected static final String APP_NAME = "PelvinoWebRTC";
	private static String TAG = "WebRtcImpl";
	protected static Context mContext;
	/** sdk current status */
	protected static WEBRTC_STATE mStatus = WEBRTC_STATE.WEBRTC_STATE_IDLING;
	public static WebRtcLoginInfo mLoginInfo = new WebRtcLoginInfo();
	/** to maintain transferring sessions */
	protected static CallTransferInfo mCallTransferSessions = new CallTransferInfo();
	protected static Handler mHandler = new Handler();
	protected static Activity mWBActivity = null;
	private static String mPublicKey = "";
	private static String mInterimPublicKey = "";

	private static boolean mUploadRequestPayload = false;
	private static boolean mUploadResponsePayload = false;

	// How long after the last bearer recovery a handoff counts as missed
	private static long MISSED_HANDOFF_WINDOW = 3 * 1000;

	public static String getPublicKey() {
		return mPublicKey;
	}

	public static String getInterimPublicKey() {
		return mInterimPublicKey;
	}

	public static boolean isUploadRequestPayloadEnabled() {
		return mUploadRequestPayload;
	}

	public static boolean isUploadResponsePayloadEnabled() {
		return mUploadResponsePayload;
	}

	protected static boolean
	 isDllLibLoaded = false;
	private static boolean isLibLoaded = false;
	protected static WebRtcSdkInterface mJniWrapper = null;

	/** configurations */
	private WebRTCConfig mConfig;
	/** interface to construct Object */
	private WebRtcAudioRecorderImpl mAudioRecorder;
	private WebRtcAudioPlayerImpl mAudioPlayer;
	private WebRtcVideoCB mVideoCb;
	private WebRtcAppShareImpl mAppShareCb;
	/** audio device */
	protected WebRtcAudioDeviceControl mAudioDeviceControl;
	protected static WEBRTC_AUDIO_DEVICE_TYPE mAvDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;

	protected boolean mTracesEnabled = false;
	protected String mTracesFolder = "";
	protected UiNotifier mUiNotifier = null;
	protected GroupCallICEBrokenReceiver mGroupCallICEBrokenReceiver = null;
	protected ActiveMediaPlayoutAfterUnHoldReceiver mActiveMediaPlayoutAfterUnHoldReceiver = null;
	protected SDKConnectionStatusChangeReceiver mSDKConnectionStatusChangeReceiver = null;
	protected int mCurrentConnectionBearer = -1;
	protected long mLastBearerChangeTimestamp = 0;
	protected long mLastHandoffStartedTimestamp = 0;
	protected boolean mWebSocketClosingTriageIsPending = false;
	protected long mWebSocketMissedPongsTimestamp = 0;
	protected long mWebSocketMissedPongsWebSocketCheck = 0;
	protected long mWebSocketNotificationTimestamp = 0;
	protected long mLastBlindCallTransferFailureTimestamp = 0;
	protected long mLastAppBackgroundStatusTimestamp = 0;  // Keep track of previous Application Background status

	protected WebRtcImplCB mWrapperJavaCB = null;

	//
	// http session management
	//
	private Runnable mRefreshRegister = new Runnable() {
		// Each run queues one RefreshRegister request and does nothing else.
		public void run() {

			WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.RefreshRegister);
			WebRtcHttpManager.getInstance().add(info);
		}

	};

	private Runnable mWebSocketClosingTriage = new Runnable() {
		public void run() {
			// The flag is cleared before the null check, so it is reset even when no wrapper
			// exists yet.
			mWebSocketClosingTriageIsPending = false;

			// mJniWrapper is null until uccInitialize creates it, and it is reset to null at the
			// start of uccInitialize.
			if ( mJniWrapper != null ) {
				mJniWrapper.WebSocketCheck(false);
			}
		}
	};

	// Keep track of missed handoff events and refresh the registration in case if the media
	// is not tied to the current Data network
	private Runnable mHandleMissedHandoff = new Runnable() {
		public void run() {

			long timeSinceLastHandoff =
					System.currentTimeMillis() - mLoginInfo.lastBearerRecoveryStartedTimestamp;

			List<String> callIds = WebRtcSessionController.getCallIds();

			Dlog.log(TAG, "mHandleMissedHandoff timeSinceLastHandoff: " + timeSinceLastHandoff
					+ " numActiveCalls: " + callIds.size());

			// A handoff counts as missed only when more than MISSED_HANDOFF_WINDOW (3000 ms) has
			// passed since the last bearer recovery started and at least one call is active. For
			// example, a recovery at t=10000 and a run at t=14000 gives 4000 > 3000, so the
			// session is expired; a run at t=12500 gives 1500 and does nothing.
			if ( (timeSinceLastHandoff > MISSED_HANDOFF_WINDOW) && (callIds.size() > 0) ) {

				onReceivedSessionExpired(true, false);
			}
		}
	};

	// turn on to enable drop and then add of the session during handoff meeting
	private final boolean ENABLE_HANDOFF_MEETING_FEATURE_DROP_AND_THEN_ADD = true;

	// Internal receiver class for the Group Call ICE Broken event
	private class GroupCallICEBrokenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Dlog
					.log(TAG, " GroupCallICEBrokenReceiver onReceive()"
							+ " intent=" + intent.getAction());
			// Only this action triggers a socket check, and only once the SDK is activated.
			if (intent != null && intent.getAction() != null
					&& intent.getAction().equals("MAV_MEETING_RTP_DISCONNECTED")) {
				if (mLoginInfo.isActivated) {
					mJniWrapper.WebSocketCheck(true);
				}
			}
		}
	}

	private DelayStartNwAdaptor mDelayStartNwAdaptor = new DelayStartNwAdaptor();

	//
	// methods come from the WebRTC
	//
	protected WebRtcImpl() {
	}

	private void loadLib()
	{
		 String thelibpath = mContext.getFilesDir().getAbsolutePath();

		 // Tries the library from the app's files directory first. If that fails,
		 // System.loadLibrary loads the bundled copy and throws UnsatisfiedLinkError if none
		 // exists.
		 isDllLibLoaded =  WebRtcDynamicLoadLib.loadLib(mContext, thelibpath, "PelvinoWebrtc");

		 if (! isDllLibLoaded) {
		 	System.loadLibrary("PelvinoWebrtc");
		 }
	}

	@Override
	/**
	 * Initialize the SDK's context.
	 * 
	 * @param context
	 * @param publicKey
	 * @return result
	 */
	public synchronized WEBRTC_STATUS_CODE uccInitContext(Context context,
			String publicKey, String interimPublicKey) {
		Dlog.log(TAG, "uccInitContext " + mStatus + ", context:" + context);
		// Allowed only while IDLING. Because uccInitialize moves the status to PROCEEDING, the
		// context must be set before uccInitialize, which fails when mContext is null.
		if (mStatus != WEBRTC_STATE.WEBRTC_STATE_IDLING) {
			// must be one time only
			return WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE;
		}

		// sets the context
		mContext = context;
		mPublicKey = publicKey;
		mInterimPublicKey = interimPublicKey;
		// The flag is set before loading, so a load that throws is not attempted again by a later
		// uccInitContext.
		if (!WebRtcImpl.isLibLoaded) {
			WebRtcImpl.isLibLoaded = true;
			loadLib();
		}
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}

	@Override
	public synchronized WEBRTC_STATUS_CODE uccUpdateContext(Context context) {
		Dlog.log(TAG, "uccUpdateContext " + mStatus + ", context:" + context);
		// Rejected until uccInitialize has moved the status out of IDLING.
		if (mStatus == WEBRTC_STATE.WEBRTC_STATE_IDLING) {
			// library is not loaded
			return WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE;
		}

		// sets the context
		mContext = context;
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}

	public static Context getContext() {
	    return mContext;
    }
	@Override
	/**
	 * Initialize the SDK's configurations.
	 * 
	 * @param config
	 * @param listener
	 * @return result
	 */
	public synchronized WEBRTC_STATUS_CODE uccInitialize(WebRTCConfig config,
		 WebRTCListener listener, String uuid) {
		Dlog.log(TAG, "uccInitialize version:1.9.00.12211701+, mStatus:"
				+ mStatus + ", config:" + config);

		if (mStatus != WEBRTC_STATE.WEBRTC_STATE_IDLING) {
			// must be one time only
			return throughErrorRecordProxy("uccInitialize",
					WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE);
		}

		// The status is set before any check, so every later uccInitialize call returns
		// INVALIDSTATE, even one after the null-context return below.
		mStatus = WEBRTC_STATE.WEBRTC_STATE_PROCEEDING;
		mAudioDeviceControl = null;
		mJniWrapper = null;
		mWrapperJavaCB = null;

		// The notifier is created before the context check so that throughErrorRecordProxy can
		// report that failure to the listener.
		mUiNotifier = new UiNotifier(listener);
		registerIntentReceiver();

		if (mContext == null) {
			Dlog.log(TAG, "uccInitialize mContext is null!!!");
			return  throughErrorRecordProxy("uccInitialize",
                    WEBRTC_STATUS_CODE.WEBRTC_STATUS_FAILED);
        }

		mAudioDeviceControl = new WebRtcAudioDeviceControl(mContext);
		mJniWrapper = new WebRtcSdkInterface();
		mWrapperJavaCB = new WebRtcImplCB(this, mJniWrapper, mUiNotifier);
		mJniWrapper.Init(mWrapperJavaCB);

		// resets the login information
		mLoginInfo.reset();
		mLoginInfo.deviceUUID = uuid;

		// With a null or invalid config, mConfig keeps its previous value and no TURN server is
		// sent to the native layer.
		if (config != null && config.isValid()) {
			// Save the configurations
			mConfig = new WebRTCConfig(config);
			mJniWrapper.SetTurnServerInfo(mConfig.TurnServerIP,
					mConfig.TurnServerPort);
		}

		// Starts the for HTTP Communication and sets the response parser
		WebRtcHttpManager.startThread();
		WebRtcHttpManager.getInstance().setListener(
				new WebRtcHttpResponseParser(this, mJniWrapper, mUiNotifier));
		

			// Must follow the creation of mJniWrapper above, which it dereferences.
			setInterfaceObjects();
			WebRtcUtils.setContext(mContext);
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}

	/**
	 * Only four codes get a description, and any other code reports an empty one. The code is
	 * always returned unchanged, and reporting is skipped while mUiNotifier is null.
	 */
	private WEBRTC_STATUS_CODE throughErrorRecordProxy(String apiName,
			WEBRTC_STATUS_CODE wec) {
		String errorDescription = "";
		if (wec == WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE) {
			errorDescription = "Invalid state";
		} else if (wec == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED) {
			errorDescription = "Operation failed";
		} else if (wec == WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED) {
			errorDescription = "Not activated";
		} else if (wec == WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY) {
            errorDescription = "MIC Busy";
        }
		if (mUiNotifier != null) {
			mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils
					.generateAPIErrorJson(apiName, mLoginInfo.fid, 0,
							errorDescription));
		}
		return wec;
	}

	/**
	 * set the interface objects to the SDK's wrapper
	 */
	private void setInterfaceObjects() {

		Dlog.log(TAG, "setInterfaceObjects " + mStatus);

		mAudioRecorder = new WebRtcAudioRecorderImpl();
		mAudioPlayer = new WebRtcAudioPlayerImpl();
		mVideoCb = WebRtcVideoBridge.updateVideoCB();
		mAppShareCb = new WebRtcAppShareImpl();
		mJniWrapper.SetInterfaceObjects(mAudioRecorder, mAudioPlayer, mVideoCb,
				mAppShareCb);

		WebRtcVideoBridge.setContext(mContext);
		WebRtcVideoBridge.setHandler(mHandler);
	}

	/**
	 * Starts the registration
	 * 
	 * @param fqdn
	 * @param code
	 * @param displayName
	 * @return result
	 */
	@Override
	public synchronized WEBRTC_STATUS_CODE uccRegister(String fqdn,
			String code, String displayName, String friendlyName,
			String nativeLine, List<String> commonWorkLines, String faxLine, String didWhichMatchesSIM) {
		Dlog.log(TAG, "uccRegister " + mStatus + ", fqdn:" + fqdn + ", code:"
				+ code + ", displayName:" + displayName + ", friendlyName:" + friendlyName +
				", nativeLine:" + nativeLine + ", commonWorkLines:" + commonWorkLines + ", faxLine:" + faxLine +
				", didWhichMatchesSIM:" + didWhichMatchesSIM);

		// This is true only when both the new and the saved fqdn are non-empty and they differ, so
		// a first register or an empty argument never counts as a change.
		boolean fqdnChanged = false;
		if (!TextUtils.isEmpty(fqdn) && !TextUtils.isEmpty(mLoginInfo.fqdn)
				&& !mLoginInfo.fqdn.equals(fqdn)) {
			// fqdn is different
			fqdnChanged = true;
		}

		// Registration is allowed only while PROCEEDING, when the fqdn changed, or when a previous
		// register failed and no session id is held. For example, a state past PROCEEDING with the
		// same fqdn and registerFailed == false returns INVALIDSTATE.
		if (mStatus != WEBRTC_STATE.WEBRTC_STATE_PROCEEDING && fqdnChanged == false && (mLoginInfo.registerFailed == false || (!TextUtils.isEmpty(mLoginInfo.sessionId))) ) {
			return throughErrorRecordProxy("uccRegister", WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE);
		}

		if (TextUtils.isEmpty(fqdn) || TextUtils.isEmpty(code)) {
			return throughErrorRecordProxy("uccRegister",
					WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
		}
		// A null display name is stored and used as "".
		if (displayName == null)
			displayName = "";

        mLoginInfo.registrationApiCalledName = "uccRegister";
		mLoginInfo.didWhichMatchesSIM = didWhichMatchesSIM;

		// Sets the register information to jni
		mJniWrapper.SetRegisterInfo(fqdn);

		// sets the user agent info
        int versionCode = WebRtcUtils.getAppVersion();
		String userAgent = "ExampleCarrier UCC v"
                + ((versionCode != -1) ? Integer.toString(versionCode) : "1.9.00")
                + " " + WebRtcUtils.getDate() + " Android " + WebRtcUtils.getBuildString()
                + " -ussd";

        // The user agent is built on every call but only stored when none is saved yet, so the
        // first value is kept for the lifetime of mLoginInfo. A version code of -1 falls back to
        // "1.9.00".
        if (TextUtils.isEmpty(mLoginInfo.userAgent)) {
            mLoginInfo.userAgent = userAgent;
        }

		mJniWrapper.SetUserAgentInfo(mLoginInfo.userAgent);

		// Save the information
		mLoginInfo.fqdn = fqdn;
		mLoginInfo.code = code;
		mLoginInfo.displayName = displayName;
		mLoginInfo.friendlyName = friendlyName;
		mLoginInfo.nativeLine = nativeLine;
		// Entries are appended to whatever regApiCwlInfos already holds. This method never clears
		// it.
		if (commonWorkLines != null && commonWorkLines.size() != 0) {
			Iterator<String> it = commonWorkLines.iterator();
			while (it.hasNext()) {
				String cwl = it.next();
				mLoginInfo.regApiCwlInfos.add(cwl);
			}
		}
		mLoginInfo.faxLine = faxLine;
		// Normalizes the login information
		mLoginInfo.normalize();

		// Creates the ConnectionInformation request
		WebRtcUrlInfo info = WebRtcHttpBuilder
				.get(WebRtcHttpRequestType.ConnectionInformation);
		WebRtcHttpManager.getInstance().add(info);
		
		WebRtcResourcePermission.hasAll(WebRtcResourcePermission.ResourceType.WRITE_EXTERNAL_STORAGE, WebRtcResourcePermission.ResourceType.RECORD_AUDIO, WebRtcResourcePermission.ResourceType.CAMERA);
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}

	@Override
	public synchronized WEBRTC_STATUS_CODE uccRegisterAgain(String xml,
			String fqdn, String friendlyName, boolean isMTCallFromPns,
                                                            String callPnsJsonData, String pnsContextOid, boolean dndEnabled,
                                                            String didWhichMatchesSIM, boolean userProfileChange) {
		Dlog.log(TAG, "uccRegisterAgain " + mStatus + ", xml:" + xml
				+ ", fqdn:" + fqdn);
		Dlog.log(TAG, "uccRegisterAgain isMTCallPNS:" + isMTCallFromPns + ", dndEnable:" + dndEnabled +
                ", didWhichMatchesSIM:" + didWhichMatchesSIM + ", pnsContextOid:" + pnsContextOid + " userProfileChange: " + userProfileChange);

		// The push token is captured before parse() runs, and the captured value wins below if it
		// differs from the parsed one.
		String inputPushToken = mLoginInfo.pushToken;

		if (mStatus == WEBRTC_STATE.WEBRTC_STATE_IDLING) {
			// must be already loaded the library
			return throughErrorRecordProxy("uccRegisterAgain", WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE);
		}

		// parses the register again information
		boolean parser = mLoginInfo.parse(xml);

		if (!TextUtils.isEmpty(inputPushToken)
				&& !mLoginInfo.pushToken.equals(inputPushToken)) {
			Dlog.log(TAG, "uccRegisterAgain sdkPushToken: " + inputPushToken);
			mLoginInfo.pushToken = inputPushToken;
		}

		Dlog.log(TAG, "uccRegisterAgain parser:" + parser + ", " + mLoginInfo);

		// checks if the provided fqdn is not empty
		if (!TextUtils.isEmpty(fqdn)) {
			// An empty fqdn keeps the saved one, and the check below fails only if neither exists.
			mLoginInfo.fqdn = fqdn;
		}

		if (TextUtils.isEmpty(mLoginInfo.fqdn)) {
			Dlog.logE(TAG, "uccRegisterAgain fail - fqdn is missing");
			return throughErrorRecordProxy("uccRegisterAgain", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
		}

		// A tuid is required unless the login is in guest mode.
		if (!mLoginInfo.isGuestMode && TextUtils.isEmpty(mLoginInfo.tuid)) {
			Dlog.logE(TAG, "uccRegisterAgain fail - did is missing");
			return throughErrorRecordProxy("uccRegisterAgain",
					WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
		}

		if (TextUtils.isEmpty(mLoginInfo.notifyChannel_dataURL)) {
			Dlog.logE(TAG, "uccRegisterAgain fail - dataUrl is missing");
			return throughErrorRecordProxy("uccRegisterAgain",
					WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
		}

		mLoginInfo.registrationApiCalledName = "uccRegisterAgain";
		// Set dndEnabled
		mLoginInfo.dndEnabledInRequest = dndEnabled;
		mLoginInfo.didWhichMatchesSIM = didWhichMatchesSIM;
		// Set the pnsContextOid
		mLoginInfo.pnsContextOID = pnsContextOid;
		// sets the userProfile updates
		mLoginInfo.userProfileChange = userProfileChange;

		// updates the friendly name
		mLoginInfo.friendlyName = friendlyName;

		// Sets the register information to jni
		mJniWrapper.SetRegisterInfo(mLoginInfo.fqdn);

        if (TextUtils.isEmpty(mLoginInfo.userAgent)) {
            int versionCode = WebRtcUtils.getAppVersion();
            String userAgent = "ExampleCarrier UCC v"
                    + ((versionCode != -1) ? Integer.toString(versionCode) : "1.9.00")
                    + " " + WebRtcUtils.getDate() + " Android " + WebRtcUtils.getBuildString()
                    + " -ussd";
            mLoginInfo.userAgent = userAgent;
        }

        // sets the user agent info
		mJniWrapper.SetUserAgentInfo(mLoginInfo.userAgent);
		mJniWrapper.SetUserAgentInfo(mLoginInfo.userAgent);

		mJniWrapper.SetSelfInfo(mLoginInfo.tuid, mLoginInfo.displayName);
		WebRtcResourcePermission.hasAll(WebRtcResourcePermission.ResourceType.WRITE_EXTERNAL_STORAGE, WebRtcResourcePermission.ResourceType.RECORD_AUDIO, WebRtcResourcePermission.ResourceType.CAMERA);
		
		if (isMTCallFromPns) {
			// starts to connect to web socket information
			mLoginInfo.isRelaunch = true;
			String datapush = mLoginInfo.notifyChannel_dataURL;
			boolean webSocketInfoSet;
			try {
				boolean isWSConnected = false;
				if (datapush.startsWith("wss://") == true) {
					isWSConnected = true;
				}
				String websocketdomain = WebRtcHttpUtil.getDomain(datapush,
						"ws://",
						"wss://");
				int websocketport = WebRtcHttpUtil.getDomainPort(datapush, 80,
						"ws://",
						"wss://");
				String websocketfolder = WebRtcHttpUtil.getDomainFolder(datapush,
						"ws://",
						"wss://");
				Dlog.log(TAG, "uccRegisterAgain wsDomain:" + websocketdomain
						+ ", wsPort:" + websocketport + ", wsFolder:"
						+ websocketfolder);
				// Both domain and folder must be non-empty to push socket info and activate.
				// Otherwise a NotificationChannel request is sent instead of ReRegisterWithNL.
				if (!TextUtils.isEmpty(websocketdomain)
						&& !TextUtils.isEmpty(websocketfolder)) {
					// Updates to the device
					mJniWrapper.SetWebSocketInfo(isWSConnected, websocketdomain,
							websocketport, websocketfolder, mLoginInfo.sessionId,
							mLoginInfo.clientId);
					// activates the SDK
					setActivate(true);
					webSocketInfoSet = true;
				} else {
					webSocketInfoSet = false;
				}
				if (!TextUtils.isEmpty(callPnsJsonData)) {
					mLoginInfo.lastKnownServerCorrelatorForMTCallReReg = WebRtcHttpResponseUtil
							.parseSessionInvitationNotification(callPnsJsonData);
					mLoginInfo.lastServerCorrelatorForMTCallReRegTimestamp = System
							.currentTimeMillis();

					Dlog.log(TAG, "uccRegisterAgain callPNSJsonData:" + callPnsJsonData);
					// Wraps the push payload as {"nsMsg":{"msgId":0,"content":<payload>}} before
					// handing it to the native parser. The payload is inserted verbatim, so it
					// must already be valid JSON.
					String pnsEncapsulation = "{\"nsMsg\":"
							+ "{\"msgId\":0," + "\"content\":" + callPnsJsonData
							+ "}" + "}";
					mJniWrapper.ParseServerResponse(
							1,
							pnsEncapsulation);
				}
			} catch (Exception e) {
				// Any exception in this block returns OPERATIONFAILED, even if setActivate(true)
				// has already run.
				Dlog.error(TAG, e);
				return throughErrorRecordProxy("uccRegisterAgain",
						WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
			}
			if (webSocketInfoSet) {
				// requests the re-registration
				WebRtcUrlInfo info = WebRtcHttpBuilder
						.get(WebRtcHttpRequestType.ReRegisterWithNL);
				WebRtcHttpManager.getInstance().add(info);
			} else {
				// Web Socket information is missing
				WebRtcUrlInfo info = WebRtcHttpBuilder
						.get(WebRtcHttpRequestType.NotificationChannel);
				WebRtcHttpManager.getInstance().add(info);
			}
		} else {
			// checks whether the session is still available
			WebRtcUrlInfo info = WebRtcHttpBuilder
					.get(WebRtcHttpRequestType.IsSessionAvailable);
			// A request the manager refuses to queue is reported as OPERATIONFAILED.
			if (WebRtcHttpManager.getInstance().add(info) == false) {
				return throughErrorRecordProxy("uccRegisterAgain",
						WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
			}
		}
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}
}

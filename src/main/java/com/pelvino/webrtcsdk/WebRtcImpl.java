/*
 * Implements the SDK's public API as one stateful facade over a native core, reached through
 * mJniWrapper, and an HTTP request queue, reached through WebRtcHttpManager. The expected order is
 * uccInitContext, then uccInitialize, then a register call, and finally uccUnRegister and
 * uccFinalize. mStatus moves from idling through proceeding and active to receding and back, and
 * most API methods check it before doing anything else. Call, meeting, chat and file methods
 * validate their input, look up per-session state in WebRtcSessionController, drive the native
 * core and queue HTTP requests whose extras field carries the keys needed to match each response.
 * The static fields, mLoginInfo above all, hold registration state shared with the response parser
 * and callback classes, while handler runnables and broadcast receivers drive register refresh,
 * handoff recovery and websocket checks.
 */
package com.pelvino.webrtcsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import java.util.Iterator;
import java.util.List;
import android.util.Log;
import com.pelvino.webrtcsdk.WebRtcResourcePermission.ResourceType;
import java.util.ArrayList;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.screenshare.ScreenSharingActivity;

/**
 * Final, so this one class holds all SDK behaviour. Instance fields hold the objects built by each
 * initialise, while the static fields hold state that the parser, callback and video classes of
 * the package also read.
 */
public final class WebRtcImpl extends WebRTC {

	protected static final String APP_NAME = "PelvinoWebRTC";
	private static String TAG = "WebRtcImpl";
    /**
     * Set by uccInitContext and replaced by uccUpdateContext. It is needed to load the native
     * library, register the broadcast receivers and start the screen-share activity, so it must be
     * non-null before uccInitialize, which returns FAILED otherwise.
     */
    protected static Context mContext = null;
	/** sdk current status */
	protected static WEBRTC_STATE mStatus = WEBRTC_STATE.WEBRTC_STATE_IDLING;
	/**
	 * Holds the registration state: fqdn, session and client ids, tokens, push data, timestamps,
	 * handoff counters and sign-out stages. The request builder and parser read the same object.
	 * uccInitialize and a completed uccFinalize both call reset() on it, so values are not carried
	 * from one initialise to the next.
	 */
	public static WebRtcLoginInfo mLoginInfo = new WebRtcLoginInfo();
	/** to maintain transferring sessions */
	protected static CallTransferInfo mCallTransferSessions = new CallTransferInfo();
	/**
	 * Created without a looper argument, so it binds to the looper of the thread that first loads
	 * this class; every delayed runnable here (register refresh, websocket triage, missed-handoff
	 * check, meeting re-add steps, trace cleanup) runs on that thread.
	 */
	protected static Handler mHandler = new Handler();
	/**
	 * The last activity passed to a whiteboard or screen-share call. Each such call overwrites it,
	 * and nothing in this class clears it.
	 */
	protected static Activity mWBActivity = null;
	/**
	 * Both keys are stored by uccInitContext and are only read back through the static getters
	 * below.
	 */
	private static String mPublicKey = "";
	private static String mInterimPublicKey = "";

	/**
	 * Set together by uccConfigureQoEReporting and read through the static getters; both start
	 * false until that call is made.
	 */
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

	/**
	 * True only when WebRtcDynamicLoadLib loaded the library from the app's files directory; false
	 * after loadLib means the packaged library was loaded with System.loadLibrary instead.
	 */
	protected static boolean
	 isDllLibLoaded = false;
	/**
	 * Guards loadLib so the native library is loaded at most once per process, even across
	 * finalize and a new initialise. It is set before loading starts, so a load that throws is not
	 * attempted again by a later uccInitContext.
	 */
	private static boolean isLibLoaded = false;
	/**
	 * The native-core wrapper. uccInitialize sets it to null and then builds a new one, so an
	 * initialise that stops on a null context leaves it null.
	 */
	protected static WebRtcSdkInterface mJniWrapper = null;

	/** configurations */
	private WebRTCConfig mConfig;
	/** interface to construct Object */
	private WebRtcAudioRecorderImpl mAudioRecorder;
	/**
	 * Kept as fields so the objects handed to the core through SetInterfaceObjects stay referenced
	 * from Java for the life of this instance.
	 */
	private WebRtcAudioPlayerImpl mAudioPlayer;
	private WebRtcVideoCB mVideoCb;
	private WebRtcAppShareImpl mAppShareCb;
	/** audio device */
	protected WebRtcAudioDeviceControl mAudioDeviceControl;
	/**
	 * The audio device last chosen by a successful call start, call accept, meeting add-AV or
	 * output-device switch. reestablishSession reuses it when calls are re-accepted after a
	 * handoff, so it must always hold a usable device type.
	 */
	protected static WEBRTC_AUDIO_DEVICE_TYPE mAvDeviceType = WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_EAR_PIECE;

	/**
	 * Updated by uccControlTracing; once set, the folder always ends with a slash because the
	 * method appends one when missing.
	 */
	protected boolean mTracesEnabled = false;
	protected String mTracesFolder = "";
	/**
	 * Built in uccInitialize from the caller's listener. It is null before that, which is why
	 * throughErrorRecordProxy checks it before reporting.
	 */
	protected UiNotifier mUiNotifier = null;
	/**
	 * Each receiver field is non-null exactly while that receiver is registered;
	 * registerIntentReceiver and unregisterIntentReceiver test for null, so calling either twice
	 * in a row does nothing the second time.
	 */
	protected GroupCallICEBrokenReceiver mGroupCallICEBrokenReceiver = null;
	protected ActiveMediaPlayoutAfterUnHoldReceiver mActiveMediaPlayoutAfterUnHoldReceiver = null;
	protected SDKConnectionStatusChangeReceiver mSDKConnectionStatusChangeReceiver = null;
	/**
	 * ConnectivityManager network type taken from the last connectivity broadcast; -1 means
	 * unknown or disconnected, and getConnectionType prints it as TYPE_HIDDEN(-1).
	 */
	protected int mCurrentConnectionBearer = -1;
	/**
	 * Wall-clock milliseconds of the last CONNECTIVITY_CHANGE broadcast. The receiver records it
	 * before checking mStatus, so it is updated even while the SDK is not active.
	 */
	protected long mLastBearerChangeTimestamp = 0;
	protected long mLastHandoffStartedTimestamp = 0;
	/**
	 * True from the moment mWebSocketClosingTriage is posted, or a call-free websocket check is
	 * made after an unexpected termination, until the runnable runs or the connectivity receiver
	 * settles it. The receiver uses it to decide whether a network change must finish that pending
	 * triage itself.
	 */
	protected boolean mWebSocketClosingTriageIsPending = false;
	protected long mWebSocketMissedPongsTimestamp = 0;
	/**
	 * A positive value makes the connectivity receiver force a websocket check when the same
	 * mobile bearer is reported again with no calls; the receiver then resets it to 0 so the
	 * forced check happens only once per positive value.
	 */
	protected long mWebSocketMissedPongsWebSocketCheck = 0;
	protected long mWebSocketNotificationTimestamp = 0;
	/**
	 * uccCallUnhold asks the core for a re-invite when an unhold arrives within 200 ms of this
	 * timestamp.
	 */
	protected long mLastBlindCallTransferFailureTimestamp = 0;
	protected long mLastAppBackgroundStatusTimestamp = 0;  // Keep track of previous Application Background status

	/**
	 * Callback object handed to the native core by Init in uccInitialize; it shares the wrapper
	 * and notifier with the HTTP response parser.
	 */
	protected WebRtcImplCB mWrapperJavaCB = null;

	//
	// http session management
	//
	private Runnable mRefreshRegister = new Runnable() {
		// Queues a RefreshRegister request. setRefreshRegister schedules it and always removes any
		// earlier copy first, and every deactivation or failed login removes it, so at most one
		// refresh is waiting on the handler at a time.
		public void run() {

			WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.RefreshRegister);
			WebRtcHttpManager.getInstance().add(info);
		}

	};

	/**
	 * Runs 2 s after an unexpected websocket termination while calls exist. Clearing the pending
	 * flag first tells the connectivity receiver that the triage has already run; then a
	 * non-forced websocket check (argument false) is requested if the wrapper exists.
	 */
	private Runnable mWebSocketClosingTriage = new Runnable() {
		public void run() {
			mWebSocketClosingTriageIsPending = false;

			if ( mJniWrapper != null ) {
				mJniWrapper.WebSocketCheck(false);
			}
		}
	};

	// Keep track of missed handoff events and refresh the registration in case if the media
	// is not tied to the current Data network
	private Runnable mHandleMissedHandoff = new Runnable() {
		// Runs MISSED_HANDOFF_WINDOW (3000 ms) after the connectivity receiver sees Wi-Fi on one
		// device model. If no bearer recovery started within that window and calls still exist,
		// the session is treated as expired with a transport failure, which starts handoff through
		// onReceivedSessionExpired. Example: recovery started 10 s ago with one call gives 10000 >
		// 3000 and one call, so expiry is forced; recovery started 1 s ago leaves everything
		// unchanged.
		public void run() {

			long timeSinceLastHandoff =
					System.currentTimeMillis() - mLoginInfo.lastBearerRecoveryStartedTimestamp;

			List<String> callIds = WebRtcSessionController.getCallIds();

			Dlog.log(TAG, "mHandleMissedHandoff timeSinceLastHandoff: " + timeSinceLastHandoff
					+ " numActiveCalls: " + callIds.size());

			if ( (timeSinceLastHandoff > MISSED_HANDOFF_WINDOW) && (callIds.size() > 0) ) {

				onReceivedSessionExpired(true, false);
			}
		}
	};

	// turn on to enable drop and then add of the session during handoff meeting
	private final boolean ENABLE_HANDOFF_MEETING_FEATURE_DROP_AND_THEN_ADD = true;

    /**
     * Local broadcast receiver for MAV_MEETING_RTP_DISCONNECTED, registered in
     * registerIntentReceiver. While the SDK is activated it asks the core for a forced websocket
     * check (argument true); any other action, or a deactivated SDK, is ignored.
     */
    private class GroupCallICEBrokenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Dlog
					.log(TAG, " GroupCallICEBrokenReceiver onReceive()"
							+ " intent=" + intent.getAction());
			if (intent != null && intent.getAction() != null
					&& intent.getAction().equals("MAV_MEETING_RTP_DISCONNECTED")) {
				if (mLoginInfo.isActivated) {
					mJniWrapper.WebSocketCheck(true);
				}
			}
		}
    }

	/**
	 * One reusable runnable. startNetworkAdaptor removes it from the handler before posting it
	 * again, so at most one delayed adaptor start is queued and a newer request replaces an older
	 * one.
	 */
	private DelayStartNwAdaptor mDelayStartNwAdaptor = new DelayStartNwAdaptor();

	//
	// methods come from the WebRTC
	//
	protected WebRtcImpl() {
	}

	/**
	 * Tries the dynamic loader on the app files directory first and falls back to the packaged
	 * library through System.loadLibrary. It needs mContext, which uccInitContext sets just before
	 * calling it; a failure of the fallback throws out to the caller.
	 */
	private void loadLib()
	{
		 String thelibpath = mContext.getFilesDir().getAbsolutePath();

		 isDllLibLoaded =  WebRtcDynamicLoadLib.loadLib(mContext, thelibpath, "PelvinoWebrtc");

		 if (! isDllLibLoaded) {
		 	System.loadLibrary("PelvinoWebrtc");
		 }
	}

	/**
	 * One-time context setup, allowed only while idling: it records the context and the two keys
	 * and loads the native library once per process. A call after uccInitialize returns
	 * INVALIDSTATE, and unlike most methods this one does not report the error through
	 * throughErrorRecordProxy.
	 */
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
		if (mStatus != WEBRTC_STATE.WEBRTC_STATE_IDLING) {
			// must be one time only
			return WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE;
		}

		// sets the context
		mContext = context;
		mPublicKey = publicKey;
		mInterimPublicKey = interimPublicKey;
		// The static flag makes a second initialise cycle skip loading, since the library stays
		// loaded in the process.
		if (!WebRtcImpl.isLibLoaded) {
			WebRtcImpl.isLibLoaded = true;
			loadLib();
		}
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}

	/**
	 * Swaps in a new context once uccInitialize has moved mStatus off idling; before that it
	 * returns INVALIDSTATE. Nothing else is re-created, so objects built from the earlier context
	 * keep it.
	 */
	@Override
	public synchronized WEBRTC_STATUS_CODE uccUpdateContext(Context context) {
		Dlog.log(TAG, "uccUpdateContext " + mStatus + ", context:" + context);
		if (mStatus == WEBRTC_STATE.WEBRTC_STATE_IDLING) {
			// library is not loaded
			return WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE;
		}

		// sets the context
		mContext = context;
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}

	/**
	 * Static accessor for the context set by uccInitContext or uccUpdateContext; startScreenShare
	 * uses it to launch its activity.
	 */
	public static Context getContext() {
	    return mContext;
    }
	/**
	 * One-time SDK setup. It builds the UI notifier and receivers, the audio control, the native
	 * wrapper and its callback object, clears login state, stores a valid configuration and passes
	 * its TURN server to the core, starts the HTTP thread with a response parser, and hands the
	 * media callback objects to the core. It must follow uccInitContext, which supplies mContext.
	 */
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

		// Any state but idling is rejected, so uccInitialize cannot run twice without a
		// uccFinalize in between.
		if (mStatus != WEBRTC_STATE.WEBRTC_STATE_IDLING) {
			// must be one time only
			return throughErrorRecordProxy("uccInitialize",
					WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE);
		}

		// Set before any fallible step, so a return on a null context below leaves mStatus at
		// PROCEEDING rather than idling, and a retry then fails the check above.
		mStatus = WEBRTC_STATE.WEBRTC_STATE_PROCEEDING;
		mAudioDeviceControl = null;
		mJniWrapper = null;
		mWrapperJavaCB = null;

		// The notifier and receivers are set up before the null-context check; with a null
		// context, the receiver registration throws inside registerIntentReceiver and is caught
		// and logged there.
		mUiNotifier = new UiNotifier(listener);
		registerIntentReceiver();

		if (mContext == null) {
			Dlog.log(TAG, "uccInitialize mContext is null!!!");
			return  throughErrorRecordProxy("uccInitialize",
                    WEBRTC_STATUS_CODE.WEBRTC_STATUS_FAILED);
        }

		// Order matters: the wrapper must exist before the callback object that wraps it, and Init
		// must receive that callback before any other wrapper call below.
		mAudioDeviceControl = new WebRtcAudioDeviceControl(mContext);
		mJniWrapper = new WebRtcSdkInterface();
		mWrapperJavaCB = new WebRtcImplCB(this, mJniWrapper, mUiNotifier);
		mJniWrapper.Init(mWrapperJavaCB);

		// resets the login information
		mLoginInfo.reset();
		// The device UUID is written after reset(), otherwise reset would clear it again.
		mLoginInfo.deviceUUID = uuid;

		// A null or invalid config leaves mConfig as it was, null on a first initialise.
		// uccNetworkPreference, onReceivedSessionExpired, clearAll and DelayStartNwAdaptor read
		// mConfig fields directly, so those paths need a valid config passed here.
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
		

			// Runs last because it passes the audio, video and app-share objects to the wrapper
			// created above.
			setInterfaceObjects();
			WebRtcUtils.setContext(mContext);
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}

	/**
	 * Maps INVALIDSTATE, OPERATIONFAILED, NOTACTIVATED and MIC_BUSY to short texts, leaving an
	 * empty description for any other code. It reports an API error JSON built from the API name,
	 * the current fid, result code 0 and that text when a notifier exists, and returns the code
	 * unchanged so callers can write return throughErrorRecordProxy(...). Example: ("uccCallEnd",
	 * NOTACTIVATED) reports "Not activated" and returns NOTACTIVATED.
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

		// Fresh recorder, player and app-share objects are created on each initialise, while the
		// video callback comes from WebRtcVideoBridge.updateVideoCB. The bridge also receives the
		// context and handler it needs for view work.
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
		// Starts a full registration. It checks whether a register is allowed, requires fqdn and
		// code, sends the fqdn and user agent to the core, stores the line data in mLoginInfo,
		// normalises it and queues ConnectionInformation. OK only means the request was queued;
		// the outcome comes later through setLoggedIn or setRegisterFailed.
		Dlog.log(TAG, "uccRegister " + mStatus + ", fqdn:" + fqdn + ", code:"
				+ code + ", displayName:" + displayName + ", friendlyName:" + friendlyName +
				", nativeLine:" + nativeLine + ", commonWorkLines:" + commonWorkLines + ", faxLine:" + faxLine +
				", didWhichMatchesSIM:" + didWhichMatchesSIM);

		boolean fqdnChanged = false;
		// fqdnChanged is true only when both the new and the stored fqdn are non-empty and differ;
		// an empty stored fqdn counts as unchanged.
		if (!TextUtils.isEmpty(fqdn) && !TextUtils.isEmpty(mLoginInfo.fqdn)
				&& !mLoginInfo.fqdn.equals(fqdn)) {
			// fqdn is different
			fqdnChanged = true;
		}

		// Registration is allowed while PROCEEDING (first register after initialise), when the
		// fqdn changed, or after a failed register that left no session id. Example: ACTIVE with
		// the same fqdn and registerFailed false returns INVALIDSTATE; ACTIVE with registerFailed
		// true and an empty sessionId goes ahead.
		if (mStatus != WEBRTC_STATE.WEBRTC_STATE_PROCEEDING && fqdnChanged == false && (mLoginInfo.registerFailed == false || (!TextUtils.isEmpty(mLoginInfo.sessionId))) ) {
			return throughErrorRecordProxy("uccRegister", WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE);
		}

		// The fqdn and code are the only mandatory inputs; a null display name is turned into an
		// empty string below.
		if (TextUtils.isEmpty(fqdn) || TextUtils.isEmpty(code)) {
			return throughErrorRecordProxy("uccRegister",
					WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
		}
		if (displayName == null)
			displayName = "";

        // Recorded so setRegisterFailed can report errors under the name of the API that started
        // this registration.
        mLoginInfo.registrationApiCalledName = "uccRegister";
		mLoginInfo.didWhichMatchesSIM = didWhichMatchesSIM;

		// Sets the register information to jni
		mJniWrapper.SetRegisterInfo(fqdn);

		// sets the user agent info
        int versionCode = WebRtcUtils.getAppVersion();
		// Built from a fixed product prefix, the app version code or a fallback literal when
		// getAppVersion returns -1, the date, the build string and a fixed suffix. It is stored
		// only when mLoginInfo has none, so the first agent string built stays in use until login
		// state is reset.
		String userAgent = "ExampleCarrier UCC v"
                + ((versionCode != -1) ? Integer.toString(versionCode) : "1.9.00")
                + " " + WebRtcUtils.getDate() + " Android " + WebRtcUtils.getBuildString()
                + " -ussd";

        if (TextUtils.isEmpty(mLoginInfo.userAgent)) {
            mLoginInfo.userAgent = userAgent;
        }

		mJniWrapper.SetUserAgentInfo(mLoginInfo.userAgent);

		// Save the information
		mLoginInfo.fqdn = fqdn;
		// The inputs are saved before normalize(), which then works on the stored values.
		mLoginInfo.code = code;
		mLoginInfo.displayName = displayName;
		mLoginInfo.friendlyName = friendlyName;
		mLoginInfo.nativeLine = nativeLine;
		// Each common work line is appended to regApiCwlInfos without clearing it first, so
		// repeated uccRegister calls add to the list until login state is reset; a null or empty
		// list adds nothing.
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
		// Registration continues asynchronously from here; OK means only that
		// ConnectionInformation was queued.
		WebRtcHttpManager.getInstance().add(info);
		
		WebRtcResourcePermission.hasAll(WebRtcResourcePermission.ResourceType.WRITE_EXTERNAL_STORAGE, WebRtcResourcePermission.ResourceType.RECORD_AUDIO, WebRtcResourcePermission.ResourceType.CAMERA);
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}

	/**
	 * Re-registers from a saved registration XML. It parses the XML into mLoginInfo, checks that
	 * fqdn, tuid (outside guest mode) and data URL are present, pushes register, user-agent and
	 * self info to the core, then takes one of two paths: for a call push (isMTCallFromPns) it
	 * configures the websocket from the data URL, activates and replays the push to the core;
	 * otherwise it asks the server whether the session still exists.
	 */
	@Override
	public synchronized WEBRTC_STATUS_CODE uccRegisterAgain(String xml,
			String fqdn, String friendlyName, boolean isMTCallFromPns,
                                                            String callPnsJsonData, String pnsContextOid, boolean dndEnabled,
                                                            String didWhichMatchesSIM, boolean userProfileChange) {
		Dlog.log(TAG, "uccRegisterAgain " + mStatus + ", xml:" + xml
				+ ", fqdn:" + fqdn);
		Dlog.log(TAG, "uccRegisterAgain isMTCallPNS:" + isMTCallFromPns + ", dndEnable:" + dndEnabled +
                ", didWhichMatchesSIM:" + didWhichMatchesSIM + ", pnsContextOid:" + pnsContextOid + " userProfileChange: " + userProfileChange);

		// The push token from before parse() is kept: when it was non-empty and parse() changed
		// it, the earlier token is written back after parsing.
		String inputPushToken = mLoginInfo.pushToken;

		// Needs a completed uccInitialize; any state other than idling is accepted.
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
			mLoginInfo.fqdn = fqdn;
		}

		// A non-empty fqdn argument replaces the parsed one just above; otherwise the parsed value
		// must be present, or the call fails.
		if (TextUtils.isEmpty(mLoginInfo.fqdn)) {
			Dlog.logE(TAG, "uccRegisterAgain fail - fqdn is missing");
			return throughErrorRecordProxy("uccRegisterAgain", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
		}

		// Guest mode has no tuid, so the tuid requirement applies only to normal accounts.
		if (!mLoginInfo.isGuestMode && TextUtils.isEmpty(mLoginInfo.tuid)) {
			Dlog.logE(TAG, "uccRegisterAgain fail - did is missing");
			return throughErrorRecordProxy("uccRegisterAgain",
					WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
		}

		// The notification channel data URL is needed for both paths below: the push path parses
		// it for the websocket and the other path relies on an existing channel.
		if (TextUtils.isEmpty(mLoginInfo.notifyChannel_dataURL)) {
			Dlog.logE(TAG, "uccRegisterAgain fail - dataUrl is missing");
			return throughErrorRecordProxy("uccRegisterAgain",
					WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
		}

		// These request options are stored for the request builder; the API name is recorded for
		// setRegisterFailed's error report.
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

        // A saved user agent is reused; a new one is built only when none exists, with the same
        // rule as uccRegister.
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

		// The self identity sent to the core is the tuid and display name now held in mLoginInfo,
		// including a name changed by uccUpdateDisplayName.
		mJniWrapper.SetSelfInfo(mLoginInfo.tuid, mLoginInfo.displayName);
		WebRtcResourcePermission.hasAll(WebRtcResourcePermission.ResourceType.WRITE_EXTERNAL_STORAGE, WebRtcResourcePermission.ResourceType.RECORD_AUDIO, WebRtcResourcePermission.ResourceType.CAMERA);
		
		// The call-push path marks the session as a relaunch and derives the websocket settings
		// from the notification data URL.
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
				// 80 is passed to getDomainPort as the fallback port.
				int websocketport = WebRtcHttpUtil.getDomainPort(datapush, 80,
						"ws://",
						"wss://");
				String websocketfolder = WebRtcHttpUtil.getDomainFolder(datapush,
						"ws://",
						"wss://");
				Dlog.log(TAG, "uccRegisterAgain wsDomain:" + websocketdomain
						+ ", wsPort:" + websocketport + ", wsFolder:"
						+ websocketfolder);
				// Only with both a domain and a folder is the websocket configured and the SDK
				// activated; otherwise webSocketInfoSet is false and NotificationChannel is queued
				// below instead of ReRegisterWithNL.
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
				// The call push's server correlator and the time are saved so uccReRegister can
				// skip the same push within 7 s. The JSON is then wrapped as
				// {"nsMsg":{"msgId":0,"content":...}} and passed to the core's ParseServerResponse
				// with type 1.
				if (!TextUtils.isEmpty(callPnsJsonData)) {
					mLoginInfo.lastKnownServerCorrelatorForMTCallReReg = WebRtcHttpResponseUtil
							.parseSessionInvitationNotification(callPnsJsonData);
					mLoginInfo.lastServerCorrelatorForMTCallReRegTimestamp = System
							.currentTimeMillis();

					Dlog.log(TAG, "uccRegisterAgain callPNSJsonData:" + callPnsJsonData);
					String pnsEncapsulation = "{\"nsMsg\":"
							+ "{\"msgId\":0," + "\"content\":" + callPnsJsonData
							+ "}" + "}";
					mJniWrapper.ParseServerResponse(
							1,
							pnsEncapsulation);
				}
			} catch (Exception e) {
				// Any exception from the URL helpers or the push parsing fails the call;
				// setActivate may already have run by then.
				Dlog.error(TAG, e);
				return throughErrorRecordProxy("uccRegisterAgain",
						WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
			}
			// With websocket info the session is re-registered with ReRegisterWithNL; without it a
			// new notification channel is requested first.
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
			// A false return from add() means the request was not queued, so the call fails; the
			// HTTP manager instance is not null-checked here.
			if (WebRtcHttpManager.getInstance().add(info) == false) {
				return throughErrorRecordProxy("uccRegisterAgain",
						WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
			}
		}
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}

	/**
	 * Re-registration entry point for the app and for pushes. It requires some fqdn, drops
	 * duplicate forced-fqdn requests and duplicate call pushes, records the request options,
	 * switches the core to a newly forced fqdn, and delegates to reRegister with fromUi true.
	 */
	@Override
	public synchronized WEBRTC_STATUS_CODE uccReRegister(String sessionId, String clientId, String nativeLine, String fqdn, String friendlyName, boolean relaunch, String pnsJsonData, String pnsContextOID, boolean dndEnabledInRequest, String didWhichMatchesSIM, boolean userProfileChange) {
		
		Dlog.log(
				TAG,
				"uccReRegister " + mStatus + ", sessionId:" + sessionId + ", client id " + clientId + ", NL:" + nativeLine + ", fqdn:" + fqdn + ", pnsContextOid:" + pnsContextOID + ", dndEnable:" + dndEnabledInRequest+ ", didWhichMatchesSIM:" + didWhichMatchesSIM+ " userProfileChange: " + userProfileChange);

		// Fails only when neither the argument nor the stored state has an fqdn.
		if (TextUtils.isEmpty(fqdn) && TextUtils.isEmpty(mLoginInfo.fqdn)) {
			return throughErrorRecordProxy("uccReRegister", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
		}

		//skip a forced FQDN that arrives right after a reg expired and terminated PNS was handled
		if (!TextUtils.isEmpty(fqdn)
				&& System.currentTimeMillis() - mLoginInfo.lastRegExpiredAndTerminatedPNSTimestamp < 500L) {
			// A forced fqdn arriving within 500 ms of lastRegExpiredAndTerminatedPNSTimestamp
			// returns OK without doing anything. This method stamps that time itself when it
			// deactivates for a new fqdn, so a second copy of the same forced-fqdn request is
			// ignored.
			Dlog.log(TAG, "uccReRegister SKIP REPEATED Reg Expired and Terminated - PNS processing");
			return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
		}

		//skip a call PNS whose server correlator was already handled shortly before
		if (relaunch && !TextUtils.isEmpty(pnsJsonData)
				&& System.currentTimeMillis() - mLoginInfo.lastServerCorrelatorForMTCallReRegTimestamp < 7000L) {
			// Example: a relaunch push carrying correlator X that arrives 3 s after
			// uccRegisterAgain or reRegister stored X returns OK at once; after 7 s, or with a
			// different or empty correlator, it is processed normally.
			String currentServerCorrelator = WebRtcHttpResponseUtil.parseSessionInvitationNotification(pnsJsonData);
			Dlog.log(TAG, "uccReRegister check repeated currentServerCorrelatorForMTCallReReg:" + currentServerCorrelator);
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

		// The API name is recorded for setRegisterFailed before any path below can fail.
		mLoginInfo.registrationApiCalledName = "uccReRegister";
		
		// newFqdnWasForced is reset on every call and set only when an fqdn argument is given,
		// even if it equals the stored one.
		mLoginInfo.newFqdnWasForced = false;
		if (!TextUtils.isEmpty(fqdn)) {
			mLoginInfo.newFqdnWasForced = true;
			// Moving to a different fqdn deactivates the old one first and stamps the time that
			// the 500 ms duplicate check above compares against.
			if (!TextUtils.isEmpty(mLoginInfo.fqdn) && !fqdn.equals(mLoginInfo.fqdn)) {
				Dlog.log(TAG, "uccReRegister new FQDN forced via PNS, deactivate first old one: " + mLoginInfo.fqdn);
				mLoginInfo.lastRegExpiredAndTerminatedPNSTimestamp = System.currentTimeMillis();
				setActivate(false);
			}
			// Returns FAILED when uccInitialize never created the wrapper, before the new fqdn
			// reaches the core or mLoginInfo.
			if (mJniWrapper == null) {
				return throughErrorRecordProxy("uccReRegister", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
			}
			mJniWrapper.SetRegisterInfo(fqdn);
			mLoginInfo.fqdn = fqdn;
		}
		
		return reRegister(true, sessionId, clientId, nativeLine, friendlyName, didWhichMatchesSIM, relaunch, pnsJsonData);
	}
	
	/**
	 * Shared by uccReRegister (fromUi true) and setRegisterFailed's handoff retry (fromUi false,
	 * relaunch false, empty push). It updates the session ids, decides whether the native line
	 * changed, and then either sets up the websocket and queues ReRegisterWithNL, or
	 * NotificationChannel when the data URL lacks a domain or folder, or, without relaunch, queues
	 * IsSessionAvailable. fromUi is only logged.
	 */
	public synchronized WEBRTC_STATUS_CODE reRegister(boolean fromUi, String sessionId, String clientId, String nativeLine, String friendlyName, String didWhichMatchesSIM, boolean relaunch, String pnsJsonData) {
		
		Dlog.log(TAG, "reRegister " + mStatus + ", fromUi:" + fromUi+ ", sessionId:" + sessionId+ ", NL:" + nativeLine);
		
		// Errors are reported under the public name uccReRegister, whichever caller reached this
		// method.
		if (mStatus == WEBRTC_STATE.WEBRTC_STATE_IDLING) {
			return throughErrorRecordProxy("uccReRegister", WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE);
		}
		
		// A session id is required because the stored ids are replaced below.
		if (TextUtils.isEmpty(sessionId)) {
			return throughErrorRecordProxy("uccReRegister", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
		}
		mLoginInfo.friendlyName = friendlyName;

		//keep the current session when the given session id has already been replaced
		if (!TextUtils.isEmpty(mLoginInfo.replacedSessionId) && !TextUtils.isEmpty(mLoginInfo.sessionId)
				&& mLoginInfo.replacedSessionId.equals(sessionId)) {
			// Example: after the server replaced session A with B, replacedSessionId is A and
			// sessionId is B; a late request still carrying A keeps B and its client id instead of
			// going back.
			Dlog.log(TAG, "reRegister sessionId:" + sessionId + ", replacedSessionId:" + mLoginInfo.replacedSessionId
					+ ", mLoginInfo.sessionId:" + mLoginInfo.sessionId);
		} else {
			mLoginInfo.sessionId = sessionId;
			mLoginInfo.clientId = clientId;
		}
		
		// didChanged is true only for a non-empty SIM-matching DID that differs from the stored
		// one; the new value is then stored even when empty.
		boolean didChanged = false;
		if (!TextUtils.isEmpty(didWhichMatchesSIM) && (!didWhichMatchesSIM.equals(mLoginInfo.didWhichMatchesSIM))) {
			didChanged = true;
		}
		mLoginInfo.didWhichMatchesSIM = didWhichMatchesSIM;
		// The NL-updated flag is raised when the native line changed, including being cleared or
		// newly set, when the SIM-matching DID changed, or when a profile change was requested.
		// Example: stored "111" and a null argument hit the second clause; stored "" and a null
		// argument raise nothing.
		if ((!TextUtils.isEmpty(nativeLine) && (!nativeLine.equals(mLoginInfo.nativeLine)))
				|| TextUtils.isEmpty(nativeLine) && (!TextUtils.isEmpty(mLoginInfo.nativeLine)) 
				|| didChanged || mLoginInfo.userProfileChange) {
			mLoginInfo.setNLUpdatedInReRegister(true);
		} else {
			mLoginInfo.setNLUpdatedInReRegister(false);
		}
		mLoginInfo.nativeLine = nativeLine;
		
		// The relaunch path repeats uccRegisterAgain's push handling with the session and client
		// ids just stored.
		if (relaunch) {
			WebRtcUrlInfo urlInfo;
			mLoginInfo.isRelaunch = true;
			// wsSetUp starts true and drops to false only when the domain or folder is missing; a
			// null data URL throws inside the try and ends as OPERATIONFAILED.
			boolean wsSetUp = true;
			try {
				String dataURL = mLoginInfo.notifyChannel_dataURL;
				boolean isSsl = dataURL.startsWith("wss://");
				String wsDomain = WebRtcHttpUtil.getDomain(dataURL, "ws://", "wss://");
				int wsPort = WebRtcHttpUtil.getDomainPort(dataURL, 80, "ws://", "wss://");
				String wsFolder = WebRtcHttpUtil.getDomainFolder(dataURL, "ws://", "wss://");
				Dlog.log(TAG, "reRegister wsDomain:" + wsDomain + ", wsPort:" + wsPort + ", wsFolder:" + wsFolder);
                if (TextUtils.isEmpty(wsDomain) || TextUtils.isEmpty(wsFolder)) {
                	wsSetUp = false;
                } else {
                	mJniWrapper.SetWebSocketInfo(isSsl, wsDomain, wsPort, wsFolder, mLoginInfo.sessionId, mLoginInfo.clientId);

                	setActivate(true);
                }

                // The push's correlator and time are stored for uccReRegister's 7 s duplicate
                // check before the push is passed to the core as type 1.
                String callPNSJsonData = pnsJsonData;
                if (!TextUtils.isEmpty(callPNSJsonData)) {
                	mLoginInfo.lastKnownServerCorrelatorForMTCallReReg = WebRtcHttpResponseUtil.parseSessionInvitationNotification(callPNSJsonData);
                	mLoginInfo.lastServerCorrelatorForMTCallReRegTimestamp  = System.currentTimeMillis();

                	Dlog.log(TAG, "reRegister callPNSJsonData:" + callPNSJsonData);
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
			// Without relaunch the existing session is only probed; this path null-checks the HTTP
			// manager and returns OK even when nothing was queued.
			WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.IsSessionAvailable);
			if (WebRtcHttpManager.getInstance() != null) {
				WebRtcHttpManager.getInstance().add(urlInfo);
			}
		}

		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}

	/**
	 * Starts sign-out. It stamps a registration-lost time, restores login data from did when no
	 * registration resource URL is known, ends every session through clearAll(true), moves to
	 * RECEDING and queues the first sign-out request. signoutStage collects the steps: UnRegister
	 * for non-guests, and DeleteNotificationChannel unless deactivating. Example: non-guest with
	 * deactivate false gives stages [UnRegister, DeleteNotificationChannel] and queues UnRegister
	 * with "false".
	 */
	@Override
	public synchronized WEBRTC_STATUS_CODE uccUnRegister(String did, boolean deactivate) {
		Dlog.log(TAG, "uccUnRegister " + mStatus+ ", deactivate:" + deactivate);
		
		mLoginInfo.lastRegistrationLostEventTimestamp  = System.currentTimeMillis();
		if (TextUtils.isEmpty(mLoginInfo.reg_resourceUrl)) {
			mLoginInfo.parse(did);
		}
		// Runs before the state change: it cancels the network adaptor, ends every call, meeting
		// and screen share in the core and drops all chats and file transfers.
		clearAll(true);
		mStatus = WEBRTC_STATE.WEBRTC_STATE_RECEDING;
		mLoginInfo.isUnregisterFailed = false;
		
		//do deauthorize only in non-guest mode
		if (!mLoginInfo.isGuestMode) {
			mLoginInfo.signoutStage.add(WebRtcHttpRequestType.UnRegister);
		}
		// A deactivation keeps the notification channel, so it is deleted only on a full
		// unregister.
		if (!deactivate) {
			mLoginInfo.signoutStage.add(WebRtcHttpRequestType.DeleteNotificationChannel);
		}
		WebRtcUrlInfo urlInfo;
		mLoginInfo.wasDeactivation = deactivate;
		// Guests have no registration to remove and go straight to deleting the channel, while
		// other accounts send UnRegister with the deactivate flag as text. Without an HTTP manager
		// the method returns NOTACTIVATED with mStatus already RECEDING.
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
	/**
	 * Tears down after sign-out. It is allowed in RECEDING or after a failed registration, and an
	 * expired session counts as RECEDING. It then unregisters the receivers, returns to idling,
	 * stops the HTTP thread, finalises and destroys the native core and resets login state, after
	 * which uccInitialize may run again.
	 */
	@Override
	public synchronized WEBRTC_STATUS_CODE uccFinalize() {
		Dlog.log(TAG, "uccFinalize " + mStatus + ", isSessionExpired:" + mLoginInfo.isSessionExpired  + ", registerFailed:" + mLoginInfo.registerFailed);
		// An expired session is treated as already signed out, so the app need not call
		// uccUnRegister first.
		if (mLoginInfo.isSessionExpired) {
			mStatus = WEBRTC_STATE.WEBRTC_STATE_RECEDING;
		}
		// After a failed registration finalize may run in any state; the SDK is deactivated first
		// so the core stops before it is destroyed.
		if (mLoginInfo.registerFailed) { //allow continue if call this before unregister
			setActivate(false);
		} else {
			if (mStatus != WEBRTC_STATE.WEBRTC_STATE_RECEDING) {
				return throughErrorRecordProxy("uccFinalize", WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE);
			}
		}
		
		// Even after a failed registration, an SDK that is already idle gets INVALIDSTATE here.
		if (mStatus == WEBRTC_STATE.WEBRTC_STATE_IDLING) {
			return throughErrorRecordProxy("uccFinalize", WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE);
		}
		
		unregisterIntentReceiver();
		
	    mStatus = WEBRTC_STATE.WEBRTC_STATE_IDLING;
        WebRtcHttpManager.stopThread();
	    mJniWrapper.Finalize();
		mJniWrapper.Destructor();
		mLoginInfo.reset();
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}

	/**
	 * Only stores the flag in mConfig.ReconnectWifiMode, which DelayStartNwAdaptor passes to
	 * StartNetworkAdaptor on the next handoff; it checks no state and needs mConfig from a valid
	 * config.
	 */
	@Override
	public synchronized WEBRTC_STATUS_CODE uccNetworkPreference(boolean forceIfNativeFails) {
		Dlog.log(TAG, "uccNetworkPreference " + mStatus + ", wifi:" + forceIfNativeFails);
		mConfig.ReconnectWifiMode = forceIfNativeFails;
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}
	
	/**
	 * Sets Java and native tracing together. An empty folder keeps the previous one, and a
	 * non-empty one gains a trailing slash. Native tracing gets the newest trace file name, or a
	 * new active name, and the per-file limit in bytes; disabling also deletes the trace files 2 s
	 * later on the handler. Example: maxSingleFileSizeMB 5 gives 5 * 1024 * 1024 = 5,242,880
	 * bytes.
	 */
	@Override
	public synchronized WEBRTC_STATUS_CODE uccControlTracing(boolean enable, String tracesFolder, int maxFileCount, int maxSingleFileSizeMB) {
		Dlog.log(TAG, "uccControlTracing " + " enableTraces:" + enable + " tracesFolder: " + tracesFolder+ " maxTraceFileCount:" + maxFileCount+ " maxTraceFileSizeMB:" + maxSingleFileSizeMB);
		Log.i(TAG, "uccControlTracing " + " enableTraces:" + enable + " tracesFolder: " + tracesFolder+ " maxTraceFileCount:" + maxFileCount+ " maxTraceFileSizeMB:" + maxSingleFileSizeMB);
		
		if (!TextUtils.isEmpty(tracesFolder)) {
			if (!tracesFolder.endsWith("/")) {
				tracesFolder += "/";
			}
			mTracesFolder = tracesFolder;
		}
		mTracesEnabled = enable;

        Dlog.controlTracing(enable, enable, mTracesFolder, maxFileCount, maxSingleFileSizeMB);

		int maxSizeBytes = maxSingleFileSizeMB * 1024 * 1024;
		// The returned string is used as the active trace file name; when it is empty, a new
		// active name is requested with the same prefix.
		String activeFileName = Dlog.getSortedListOfTraceFiles("pelvino_");
		if (TextUtils.isEmpty(activeFileName)) {
			activeFileName = Dlog.getActiveTraceFileName("pelvino_");
		}
		Log.i(TAG, "uccControlTracing  sortedListOfTraceFiles:" + activeFileName);
		
		mJniWrapper.SetupTracing(enable, mTracesFolder, activeFileName, maxSizeBytes, maxFileCount);
		
		// The deletion runs on the handler 2 s after SetupTracing has already been told to stop.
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
	
	/**
	 * Only stores the two upload flags; it checks no state and always returns OK.
	 */
	@Override
	public synchronized WEBRTC_STATUS_CODE uccConfigureQoEReporting(boolean uploadRequestPayload, boolean uploadResponsePayload) {
		Dlog.log(TAG, "uccConfigureQoEReporting " + " uploadRequestPayload: " + uploadRequestPayload
				  + " uploadResponsePayload: " + uploadResponsePayload);
		
		mUploadRequestPayload = uploadRequestPayload;
		mUploadResponsePayload = uploadResponsePayload;
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}
	
	/**
	 * Only updates mLoginInfo; the core receives the new name the next time SetSelfInfo runs,
	 * which uccRegisterAgain does. An empty name returns OPERATIONFAILED without an error report.
	 */
	@Override
	public synchronized WEBRTC_STATUS_CODE uccUpdateDisplayName(String displayName) {
		Dlog.log(TAG, "uccUpdateDisplayName " + " displayName:" + displayName);
		if (TextUtils.isEmpty(displayName)) {
			return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
		}
		mLoginInfo.displayName = displayName; 
		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
	}

    /**
     * Unsynchronized read of mStatus for package code.
     */
    protected boolean isIdle() {
        return mStatus == WEBRTC_STATE.WEBRTC_STATE_IDLING;
    }
	/**
	 * Synchronized, so it never returns a state in the middle of a synchronized API call on this
	 * instance.
	 */
	@Override
	public synchronized WEBRTC_STATE uccState() {
		return mStatus;
	}
	
	/**
	 * Deactivation always cancels the pending register refresh. The core is told only when the
	 * activated flag actually changes, except that a repeated deactivation is still sent while
	 * calls exist; a repeated activation does nothing. Example: isActivated false, activate false
	 * and two calls tracked sends SetActivate(false) again.
	 */
	protected void setActivate(boolean activate) {
		Dlog.log(TAG, "setActivate " + activate + " login info isActivated  "+ mLoginInfo.isActivated);
		if (!activate) {
	        mHandler.removeCallbacks(mRefreshRegister);
		}
		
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
	
	/**
	 * Reschedules the refresh from the server expiry in seconds. Above 1000 s it fires at 90
	 * percent, from 101 to 1000 s it fires 100 s early, and at 100 s or less it fires at the
	 * expiry; zero or negative only cancels. Examples: 3600 gives 3240 s, 1001 gives 900 s by
	 * integer division, 600 gives 500 s and 60 stays 60 s.
	 */
	protected void setRefreshRegister(long durationSec) {
		Dlog.log(TAG, "setRefreshRegister durationSec:" + durationSec);
		
        // The earlier refresh is removed even when the new duration is zero, so a zero expiry
        // stops refreshing.
        mHandler.removeCallbacks(mRefreshRegister); // we re-arrange refresh timer every time
        if (durationSec > 0) {
        	
        	if (durationSec > 1000) { //expiration is big period 1000 sec
            	durationSec = ((durationSec * 9)/10);
            } else if (durationSec > 100) { //expiration is less than 1000 sec
            	durationSec = ((durationSec - 100));
            }
            Dlog.log(TAG, "setRefreshRegister mRefreshRegister scheduled after durationSec: " + durationSec);
            mHandler.postDelayed(mRefreshRegister, durationSec * 1000);
        }
	}
	
	/**
	 * Completes a registration attempt. It clears the failure flags and pnsContextOID; with
	 * loggedIn it becomes ACTIVE, stamps the success time and clears session expiry, otherwise it
	 * cancels the refresh. Guests get a guest-mode "ok" callback; other accounts get register or
	 * re-register success, and when a handoff was running it is marked complete and every call is
	 * re-established.
	 */
	protected void setLoggedIn(boolean reLogin, boolean loggedIn, String callPNSJsonData) {
		Dlog.log(TAG, "setLoggedIn reLogin:" + reLogin  + ", loggedIn:" + loggedIn);
		mLoginInfo.registerFailed = false;
        mLoginInfo.pnsContextOID = "";
		
    	mLoginInfo.isLastRegFailureDueToTimeout = false;//reset field for success reg case after failed reg with timeout error 
		if (loggedIn) {
			mStatus = WEBRTC_STATE.WEBRTC_STATE_ACTIVE;
			// setRegisterFailed ignores a 999 result that arrives within 35 s of this timestamp.
			mLoginInfo.lastRegistrationSuccessTimestamp = System.currentTimeMillis();
			mLoginInfo.isSessionExpired = false;
		} else {
			mHandler.removeCallbacks(mRefreshRegister);
		}
		
		// Guest login only ends guest initialisation; the handoff completion below is reached only
		// by non-guest accounts.
		if (mLoginInfo.isGuestMode) {
			mLoginInfo.isGuestInit = false;
			mUiNotifier.uccOnGuestModeResponse(mLoginInfo.sessionId, mLoginInfo.clientId, mLoginInfo.guestMeetingId, "", mLoginInfo.encBlob, "ok");
			
		} else {
			// Cleared after a success, so reRegister's replaced-session check applies only until
			// the next successful registration.
			mLoginInfo.replacedSessionId = "";
			if (reLogin) {
				mUiNotifier.uccOnReceivedReRegisterSuccess(mLoginInfo.sessionId, mLoginInfo.clientId, mLoginInfo.fid, mLoginInfo.did, callPNSJsonData);
				
			} else {//this is full login
				mUiNotifier.uccOnReceivedRegisterSuccess(mLoginInfo.did, mLoginInfo.fid, mLoginInfo.sessionId, mLoginInfo.clientId, callPNSJsonData);
			}
			// retryCount is set to -1 and handoff disabled before "complete" is reported and the
			// calls are re-established.
			if (mLoginInfo.isHandOffEnabled()) {
				mLoginInfo.retryCount = -1;
				mLoginInfo.enableHandOff(false);
				mUiNotifier.uccOnHandoffStatus("complete");
				reestablishSessions();
			}
		}
	}
	/**
	 * For each tracked call: marks it as a handoff, re-establishes its media by feature type,
	 * records the current bearer and tells its video bridge to recover after handoff. Within this
	 * class it runs from setLoggedIn when a handoff registration succeeds.
	 */
	public void reestablishSessions() {
		Dlog.log(TAG, "reestablishSessions");
		List<String> currCallIds = WebRtcSessionController.getCallIds();
		for (int i = 0; i < currCallIds.size(); i++) {
			String cId = currCallIds.get(i);
			WebRtcCallInfo info = WebRtcSessionController.getCallInfo(cId) ;
			if (info != null) {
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
	
	/**
	 * Audio/video calls are re-accepted with their video flag and mAvDeviceType; uccCallAccept
	 * skips its Request/EarlyRequest check for calls whose isHandoff is set. App shares are
	 * re-accepted, meetings go through reestablishMeetingFeature's drop and add steps, and other
	 * types are ignored.
	 */
	protected void reestablishSession(WebRtcCallInfo info) {
		Dlog.log(TAG, "reestablishSession callInfo:" + info);
		switch (info.getFeatureType()) {
			case AudioVideo:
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

    /**
     * Re-establishes meeting features in steps run 2 s apart on the handler. A run first takes the
     * next feature to drop; when one exists it is dropped and a drop-phase run is scheduled. A
     * drop-phase run with nothing left to drop ends there, so adds happen only in runs started
     * with isDropPhase false, which take the next feature to add, add it and schedule another
     * normal run. The loop stops when the feature getters return empty, the call is not a meeting
     * or the SDK is not ACTIVE.
     */
    protected void reestablishMeetingFeature(final WebRtcCallInfo callInfo, final boolean isDropPhase) {
        if (!callInfo.isMeeting()) {
            return;
        }

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return;
        }

        // The result selects the drop step: audio and video are both dropped through
        // uccMeetingDropAV, screenshare through uccMeetingScreenShareEnd, and whiteboard needs no
        // drop step.
        final String dropFeature = callInfo.getHandoffMeetingDropFeature(true);
        if(!TextUtils.isEmpty(dropFeature)){
            Dlog.log(TAG, "reestablishMeetingFeature dropFeature:" + dropFeature);
            switch (dropFeature){
                case "audio":
                case "video":
                    uccMeetingDropAV(callInfo.getId());
                    break;
                case "screenshare":
                    uccMeetingScreenShareEnd(callInfo.getId());
                    break;
                case "whiteboard":
                    break;
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reestablishMeetingFeature(callInfo, true);
                }
            }, 2000);
            return;
        }

        if(isDropPhase){
            return;
        }


        // An empty add feature ends the normal-phase loop.
        final String addFeature = callInfo.getHandoffFeature(true);
        if(TextUtils.isEmpty(addFeature)){
            return;
        }

        Dlog.log(TAG, "reestablishMeetingFeature " + addFeature);
        switch (addFeature){
            case "audio":
                // When getHandoffFeature(false) returns "video", getHandoffFeature(true) is called
                // once more and a single add with video is made; otherwise audio is added alone.
                // All adds pass isHandoff true so the core knows they restore an existing meeting.
                if(callInfo.getHandoffFeature(false).equals("video")){
                    callInfo.getHandoffFeature(true);
                    meetingAddAV(callInfo.getId(), true, mAvDeviceType, true);
                } else {
                    meetingAddAV(callInfo.getId(), false, mAvDeviceType, true);
                }
                break;
            case "video":
                meetingAddAV(callInfo.getId(), true, mAvDeviceType, true);
                break;
            case "screenshare":
                uccMeetingScreenShareAccept(null, callInfo.getId());
                break;
            case "whiteboard":
                break;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reestablishMeetingFeature(callInfo, false);
            }
        }, 2000);

    }

    /**
     * Handles a failed registration request. A 999 result within 35 s of the last success is
     * dropped. Otherwise it marks the failure, reports the API error under the registering API's
     * name and then: ends guest initialisation with a "fail" callback, or during handoff retries
     * until retryCount runs out, or maps the error to uccOnReceivedRegisterError, clearing fqdn
     * for some codes.
     */
    protected void setRegisterFailed(WebRtcHttpRequestType httpType, int resCode, WebRtcHttpCommon.HttpServiceException msg, String detailedMessage) {
        Dlog.log(TAG, "setRegisterFailed " + httpType + " org.resCode:" + resCode + ", msg:" + msg);

        // Ignore a timeout (999) that arrives shortly after a successful registration.
        if (System.currentTimeMillis() - mLoginInfo.lastRegistrationSuccessTimestamp < 35000 && resCode == 999){
            Dlog.log(TAG, "setRegisterFailed - to be skipped. Successfully registered in the meantime!");
            return;
        }

        // The success time is zeroed so a later 999 is not treated as arriving right after a
        // success.
        mLoginInfo.registerFailed = true;
        mLoginInfo.pnsContextOID = "";
        mLoginInfo.lastRegistrationSuccessTimestamp = 0;

        mUiNotifier.uccOnReportAPIErrorDetails(WebRtcUtils.generateAPIErrorJson(
                mLoginInfo.registrationApiCalledName,
                mLoginInfo.fid, resCode, detailedMessage));

        // A failure during guest initialisation ends with the guest callback and skips both
        // handoff retries and register error reports.
        if(mLoginInfo.isGuestInit){
            mLoginInfo.isGuestInit = false;
            mUiNotifier.uccOnGuestModeResponse("", "", "", "", "", "fail");
            return;
        }

        // Handoff retries apply only to non-999 codes. Example: ReconnectAttempts 3 sets
        // retryCount 3; failures then leave 2 and retry, 1 and retry, and 0, which ends handoff
        // with "failed" and falls through to the error report below.
        if(mLoginInfo.isHandOffEnabled() && resCode != 999){
            mLoginInfo.retryCount--;
            if(mLoginInfo.retryCount > 0){
                mUiNotifier.uccOnHandoffStatus("trying");
                reRegister(false, mLoginInfo.sessionId, mLoginInfo.clientId,
                        mLoginInfo.nativeLine, mLoginInfo.friendlyName, mLoginInfo.didWhichMatchesSIM, false, "");
                return;

            } else{
                mLoginInfo.retryCount = -1;
                mLoginInfo.enableHandOff(false);
                mUiNotifier.uccOnHandoffStatus("failed");

            }
        }

        // With a server exception: a 999 result reports (0,0) and sets the timeout flag; 503 with
        // error 1406 clears fqdn and reports the exception's codes; 400 with error 0 clears fqdn
        // and reports (0,0) with the exception's message id, variables and action; anything else
        // reports the exception's codes.
        if (msg != null) {
            if(resCode == 999){
                mLoginInfo.fqdn = "";
                mLoginInfo.isLastRegFailureDueToTimeout = true;
                mUiNotifier.uccOnReceivedRegisterError(0,0,"","","");
            } else {
                if (msg.resCode == 503 && msg.errCode == 1406) {
                    mLoginInfo.fqdn = "";
                } else if (msg.resCode == 400 && (msg.errCode == 0)) {
                    mLoginInfo.fqdn = "";
                    mUiNotifier.uccOnReceivedRegisterError(0, 0, msg.messageId, msg.variables, msg.suggestedAction);
                    return;
                }

                mUiNotifier.uccOnReceivedRegisterError(msg.resCode, msg.errCode, msg.messageId, msg.variables, msg.suggestedAction);
            }

        } else {
            // Without an exception: -1 clears fqdn and reports (0,0), 999 behaves as above, and
            // any other code is reported as (resCode, 0).
            if (resCode != -1) {
                if (resCode == 999){
                    mLoginInfo.fqdn = "";
                    mLoginInfo.isLastRegFailureDueToTimeout = true;
                    mUiNotifier.uccOnReceivedRegisterError(0, 0,"","","");
                }else {
                    mUiNotifier.uccOnReceivedRegisterError(resCode, 0, "", "", "");
                }
            } else {
                mLoginInfo.fqdn = "";
                mUiNotifier.uccOnReceivedRegisterError(0, 0, "", "", "");
            }

        }
    }


    /**
     * Handles loss of the registration session. It marks it expired and runs clearAll(false),
     * which ends sessions only when ReconnectAttempts is -1. An out-of-memory reset reports
     * 503/1406 at once. Below 5 consecutive websocket failures it may start handoff; at 5 it gives
     * up, deactivates, resets the counter, clears fqdn and reports a register error. Example: 4
     * failures, recovery started 8 s ago, ReconnectAttempts 3 and one outgoing call raise the
     * count to 5 and start the adaptor in 1000 ms; the next expiry takes the final branch.
     */
    protected void onReceivedSessionExpired(boolean isTransportFailed, boolean resetViaOutOfMemError) {
        Dlog.log(TAG, "onReceivedSessionExpired isTransportFailed:" + isTransportFailed);
        mLoginInfo.isSessionExpired = true;
        clearAll(false);
        long timeSinceLastBearerRecovery = System.currentTimeMillis() - mLoginInfo.lastBearerRecoveryStartedTimestamp;
        Dlog.log(TAG, "onReceivedSessionExpired time since last NW Adaptor start: " +
                timeSinceLastBearerRecovery + ", mLoginInfo.numConsecutiveWebsocketCreationFailures: " +
                mLoginInfo.numConsecutiveWebsocketCreationFailures);

        if (resetViaOutOfMemError) {
            mLoginInfo.fqdn = "";
            mUiNotifier.uccOnReceivedRegisterError(503, 1406, "", "", "");
            return;
        }else if (mLoginInfo.numConsecutiveWebsocketCreationFailures < 5) {

            List<String> callIds = WebRtcSessionController.getCallIds();
            // A repeat expiry within 5 s of the last bearer recovery start returns without
            // counting a failure or starting a new recovery.
            if(timeSinceLastBearerRecovery <= 5000){
                return;
            }

            mLoginInfo.webSocketCreatedSuccessfully = false;
            mLoginInfo.numConsecutiveWebsocketCreationFailures++;
            mLoginInfo.lastWebSocketCreationFailureTimestamp = System.currentTimeMillis();

            if (mConfig.ReconnectAttempts > 0) {
                // Handoff is enabled only when at least one call exists; with none, the method
                // returns after counting the failure, leaving the SDK activated.
                mLoginInfo.enableHandOff(callIds.size() != 0);
                if (mLoginInfo.isHandOffEnabled()) {
                    setActivate(false);
                    // The newest tracked call decides the next step: an incoming call whose 200 OK
                    // is not sent yet is only flagged handoffInitiatedWhileAccepting and the
                    // adaptor is not started here; otherwise the retry budget and recovery time
                    // are set before the adaptor starts.
                    WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callIds.get(callIds.size() - 1));
                    if (callInfo.isIncoming() && !callInfo.userAccepted200OKSent) {
                        callInfo.handoffInitiatedWhileAccepting = true;
                    } else {
                        mLoginInfo.retryCount = mConfig.ReconnectAttempts;
                        mLoginInfo.lastBearerRecoveryStartedTimestamp = System.currentTimeMillis();
                        startNetworkAdaptor(1000, mLoginInfo.retryCount);
                    }
                    return;
                }
            }
            return;
        }

        setActivate(false);
        mLoginInfo.webSocketCreatedSuccessfully = false;
        mLoginInfo.numConsecutiveWebsocketCreationFailures = 0;
        mLoginInfo.fqdn = "";
        mUiNotifier.uccOnReceivedRegisterError(0, 0, "", "", "");
    }

    /**
     * Tells the UI the websocket is down, then skips recovery when the app has been in background
     * for more than 5 minutes (300,000 ms) with no calls. Otherwise it marks a triage pending:
     * with calls it waits 2 s in mWebSocketClosingTriage so a connectivity broadcast in between
     * can handle it through onReceivedSessionExpired; without calls it requests a websocket check
     * at once and leaves the pending flag for the next broadcast.
     */
    protected void onReceivedWebsocketUnexpectedTermination(boolean isTransportFailed, boolean resetViaOutOfMemError) {
        Dlog.log(TAG, "onReceivedWebsocketUnexpectedTermination isTransportFailed:" + isTransportFailed);

        mUiNotifier.uccOnWebSocketStatus(false);

        List<String> callIds = WebRtcSessionController.getCallIds();
        boolean hasActiveCalls = callIds != null && callIds.size() >0;

        // mLastAppBackgroundStatusTimestamp is 0 while in foreground, so this skip never applies
        // to a foreground app.
        if (mLastAppBackgroundStatusTimestamp > 0 &&
                (System.currentTimeMillis() - mLastAppBackgroundStatusTimestamp) > 5 * 60 * 1000 &&
                !hasActiveCalls) {
            Dlog.log(TAG, "onReceivedWebsocketUnexpectedTermination: No active calls, long time in Background, will not recover WebSocket now!");
            return;
        }

        mWebSocketClosingTriageIsPending = true;
        if(hasActiveCalls){
            mHandler.postDelayed(mWebSocketClosingTriage, 2000);
        } else{
            if (mJniWrapper != null) mJniWrapper.WebSocketCheck(false);
        }
    }


    /**
     * Always cancels a queued start. A new one is scheduled only for a positive delay while not
     * idling, with maxTries stored on the runnable; clearAll(true) calls it with -1, -1 just to
     * cancel.
     */
    protected void startNetworkAdaptor(long delayMilli, int maxTries) {
        Dlog.log(TAG, "startNetworkAdaptor " + mStatus + ", delay:" + delayMilli + ", tryCount:" + maxTries);
        mHandler.removeCallbacks(mDelayStartNwAdaptor);

        if (delayMilli > 0 && mStatus != WEBRTC_STATE.WEBRTC_STATE_IDLING) {
            mDelayStartNwAdaptor.tryCount = maxTries;
            mHandler.postDelayed(mDelayStartNwAdaptor, delayMilli);
        }
    }

    /**
     * Returns a new WebRTCConfig built from mConfig, or null before a valid config was given to
     * uccInitialize.
     */
    @Override
    public WebRTCConfig uccConfig() {
        return mConfig != null ? new WebRTCConfig(mConfig) : null;
    }

    /**
     * Queues the token fetch without checking mStatus; the HTTP manager must already exist from
     * uccInitialize.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccFetchAccessToken() {
        Dlog.log(TAG, "uccFetchAccessToken " + mStatus);
        WebRtcUrlInfo httpUrl = WebRtcHttpBuilder.get(WebRtcHttpRequestType.FetchAccessToken);
        WebRtcHttpManager.getInstance().add(httpUrl);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Only stores the three values for later requests; the tokens are logged as hidden text when
     * non-empty.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccSetAccessToken(String accessToken, String RefreshToken, String TokenLifetime){
        Dlog.log(TAG, "uccSetAccessToken " + mStatus + ", accessToken:" + (TextUtils.isEmpty(accessToken) ? "" : "<hidden>")
                        + ", refreshToken:" + (TextUtils.isEmpty(RefreshToken) ? "" : "<hidden>") + ", ttl:" + TokenLifetime);

        mLoginInfo.accessToken = accessToken;
        mLoginInfo.refreshToken = RefreshToken;
        mLoginInfo.tokenLifetime = TokenLifetime;
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Uses the session and client ids passed in, not the ones stored in mLoginInfo.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccGetWRGToken(String mSessionId, String mClientId) {
        Dlog.log(TAG, "uccGetWRGToken " + mStatus + ", sessionId:" + mSessionId + ", clientId:" + mClientId);

        WebRtcUrlInfo httpUrl = WebRtcHttpBuilder.get(WebRtcHttpRequestType.WrgToken, mSessionId, mClientId);
        WebRtcHttpManager.getInstance().add(httpUrl);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Needs ACTIVE, a calling number or native line, and a called number; the location fields are
     * passed to the request builder unchecked.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccGetIMRN(String callingPartyNumber, String calledPartyNumber, String nativeLine, String queryUserLatitude,  String queryUserLongitude, String queryUserRadialUncertainty, String queryUserCivicAddress){
        Dlog.log(TAG, "uccGetIMRN " + mStatus + ", callingPartyNumber:" + callingPartyNumber + ", calledPartyNumber:"
                + calledPartyNumber + ", nativeLine:" + nativeLine+ ", lat:" + queryUserLatitude + ", long:" + queryUserLongitude +
                ", r:" +queryUserRadialUncertainty + ", civicAddress:" + queryUserCivicAddress);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        if(TextUtils.isEmpty(callingPartyNumber) && TextUtils.isEmpty(nativeLine))
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        if (TextUtils.isEmpty(calledPartyNumber))
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        WebRtcUrlInfo httpUrl = WebRtcHttpBuilder.get(WebRtcHttpRequestType.GetIMRN,
                callingPartyNumber, calledPartyNumber, nativeLine, queryUserLatitude,
                queryUserLongitude, queryUserRadialUncertainty, queryUserCivicAddress);
        WebRtcHttpManager.getInstance().add(httpUrl);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Returns OK in every case, including when no call is tracked.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccBearerChanged(boolean hasWifiConnection){
        Dlog.log(TAG, "uccBearerChanged " + mStatus + " toWiFi:" + hasWifiConnection);
        WebRtcCallInfo currentCall = WebRtcSessionController.getLastCallInfo();
        if (currentCall == null) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        // The bearer state is evaluated but no switch is performed.
        boolean cameOnWifi = hasWifiConnection && !currentCall.lastKnownConnectedLTE;
        boolean cameOnLTE = !hasWifiConnection && currentCall.lastKnownConnectedWiFi;
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Wraps a push JSON in the same nsMsg envelope as the register paths and passes it to the core
     * as type 1. It checks no state, and an empty push does nothing but still returns OK.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccHandlePNSStatus(final String callPnsJsonData) {
        Dlog.log(TAG, "uccHandlePNSStatus callPNSJsonData: " + callPnsJsonData);

        if(!TextUtils.isEmpty(callPnsJsonData)){
            String msgJson = "{\"nsMsg\":{\"msgId\":0,\"content\":" + callPnsJsonData + "}}";
            mJniWrapper.ParseServerResponse(1, msgJson);
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    /**
     * Only while ACTIVE. Going to background stamps the time. Coming back: during handoff it only
     * clears the stamp; if activated, more than 5 minutes in background (300,000 ms) asks the
     * server whether the session still exists, otherwise a websocket check is made; if
     * deactivated, the SDK is re-activated. Example: background at t and foreground at t + 120 s
     * gives a websocket check.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccAppGUIStatusChanged(boolean isForeground) {
        Dlog.log(TAG, "uccAppGUIStatusChanged " + mStatus + " isInForeground:" + isForeground);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (isForeground) {

            // No reconnection checks while a handoff is in progress
            if (mLoginInfo.isHandOffEnabled()) {
                mLastAppBackgroundStatusTimestamp = 0; // reset this for the next time
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
            }

            if (mLoginInfo.isActivated) {
                // A foreground event with no earlier background event has a stamp of 0, so the
                // elapsed time is the whole clock value and the server probe is chosen.
                if(System.currentTimeMillis() - mLastAppBackgroundStatusTimestamp > 5 * 60 * 1000){
                    WebRtcUrlInfo httpUrl = WebRtcHttpBuilder.get(WebRtcHttpRequestType.IsSessionAvailableOnDemand);
                    WebRtcHttpManager.getInstance().add(httpUrl);

                } else if (mJniWrapper != null){
                    mJniWrapper.WebSocketCheck(false);
                }
            } else {
                setActivate(true);
            }
            mLastAppBackgroundStatusTimestamp = 0; // reset this for the next time
        } else {
            mLastAppBackgroundStatusTimestamp = System.currentTimeMillis();

        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Passes the line and flag to mLoginInfo.updateCWLStatus; it checks no state and always
     * returns OK.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccUpdateCWLStatus(String did, boolean enableCWL){
        Dlog.log(TAG, "uccUpdateCWLStatus cwlNumber:" + did + " isEnabled:" + enableCWL);
        mLoginInfo.updateCWLStatus(did, enableCWL);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Requires ACTIVE and an activated SDK; the folder must be one of the isSupportedLogFolder
     * names, and lineInfo and orderOfEntries must be non-empty. An empty cursor becomes the
     * literal "EMPTY" and 0 entries becomes 100; negative counts pass through unchanged.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccFetchLogs(String folder, String lineInfo, String cursor, int entries, String orderOfEntries) {
        Dlog.log(TAG,
                 "uccFetchLogs " + mStatus + " folder:"+folder+ ", lineInfo:" + lineInfo + ", cursor:"+cursor + ", entries:"+entries + " ,orderOfEntries:"+ orderOfEntries);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if(!mLoginInfo.isActivated)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        if(TextUtils.isEmpty(folder))
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;


         if(!isSupportedLogFolder(folder)){
            Dlog.logE(TAG, "uccFetchLogs fail due to folder is not supported");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if(TextUtils.isEmpty(lineInfo)){
            Dlog.logE(TAG, "uccFetchLogs fail due to lineInfo is empty");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if(TextUtils.isEmpty(orderOfEntries)){
            Dlog.logE(TAG, "uccFetchLogsDelta fail due to orderOfEntries is empty");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }


        if(TextUtils.isEmpty(cursor))
            cursor = "EMPTY";
        if(entries == 0)
            entries = 100;

        WebRtcUrlInfo httpUrl = WebRtcHttpBuilder.get(WebRtcHttpRequestType.FetchLogs, lineInfo ,folder, cursor, ""+entries, orderOfEntries);
        WebRtcHttpManager.getInstance().add(httpUrl);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Exact, case-sensitive match against seven folder names; any other name, "callhistory" for
     * example, is rejected.
     */
    private boolean isSupportedLogFolder(String folder){
        switch (folder){
            case "CallHistory":
            case "Messages":
            case "VoiceMail":
            case "VMGreeting":
            case "MeetingRecording":
            case "MeetingLogs":
            case "Fax":
                return true;
            default:
                return false;
        }
    }


    /**
     * Same rules as uccFetchLogs except that the sessionId argument is checked as the folder name
     * and beginDate is passed unchecked; the argument order of the request differs.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccFetchLogsDelta(String sessionId, String beginDate, String lineInfo, String cursor, int maxRecords, String order) {
        Dlog.log(TAG, "uccFetchLogsDelta " + mStatus + " folder:" + sessionId + ", date:" + beginDate + ", lineInfo:" + lineInfo + ", cursor:" + cursor + ", entries:" + maxRecords + ",orderOfEntries:" + order);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (!mLoginInfo.isActivated) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(sessionId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (!isSupportedLogFolder(sessionId)) {
            Dlog.logE(TAG, "uccFetchLogsDelta fail due to folder is not supported");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(lineInfo)) {
            Dlog.logE(TAG, "uccFetchLogsDelta fail due to lineInfo is empty");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(order)) {
            Dlog.logE(TAG, "uccFetchLogsDelta fail due to orderOfEntries is empty");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(cursor)) {
            cursor = "EMPTY";
        }

        if (maxRecords == 0) {
            maxRecords = 100;
        }

        // Argument order for the builder: line, folder, cursor, count as text, begin date, order.
        final WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.FetchLogsDelta,
                lineInfo,
                sessionId,
                cursor,
                "" + maxRecords,
                beginDate,
                order);

        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }




    /**
     * A different non-empty token replacing a stored non-empty one raises the push-token-updated
     * flag; a first token, or one cleared to empty, does not. All four values are stored as given,
     * even null, push notifications are enabled and validatePushToken runs. It checks no state.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccSetPushToken(String pushToken, String deviceId, String service_name, String os_type) {

        Dlog.log(TAG, "uccSetPushToken " + mStatus + ", pushToken:" + pushToken + ", deviceUUID:" + deviceId + ", serviceName:" + service_name + ", osType:" + os_type);

        if (!TextUtils.isEmpty(mLoginInfo.pushToken)) {
            if (!TextUtils.isEmpty(pushToken)) {
                if (!pushToken.equals(mLoginInfo.pushToken)) {
                    Dlog.log(TAG, "uccSetPushToken - token changed!");
                    mLoginInfo.setPushTokenUpdatedInReRegister(true);
                }
            }
        }

        mLoginInfo.pushToken   = pushToken;
        mLoginInfo.deviceUUID  = deviceId;
        mLoginInfo.serviceName = service_name;
        mLoginInfo.osType      = os_type;
        mLoginInfo.pnsEnabled  = true;

        mLoginInfo.validatePushToken();

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Checks no state; targetUri may be empty. lineInfo goes in extras so the response can be tied
     * to its line, and a build error fails the call.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccManageSubscription(String lineInfo, String targetUri, String operation) {
        Dlog.log(TAG, "uccManageSubscription " + mStatus + ", lineInfo:" + lineInfo + ", subscriptionId:" + targetUri + ", action:" + operation);

        if (TextUtils.isEmpty(lineInfo)) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        if (TextUtils.isEmpty(operation)) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        final WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ManageSubscription,
                lineInfo,
                targetUri,
                operation);

        if (urlInfo.isBuildError) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        urlInfo.extras = lineInfo;
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Creates a new local chat id, returns it by appending to the caller's buffer, registers a
     * chat setup under it and queues ChatSetupInit with the id in extras so the response can find
     * the setup. An empty lineInfo falls back to the user's tuid for the request, but only an
     * explicitly given lineInfo is stored on the setup.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccSetupChat(final String senderAddress, final StringBuffer sessionId, String lineInfo, String correlationId) {
        Dlog.log(TAG, "uccSetupChat " + mStatus + ", uri:" + senderAddress + ", sessionId:" + sessionId + ", lineInfo:" + lineInfo + ", cwlName:" + correlationId);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccSetupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if (TextUtils.isEmpty(senderAddress))
            return throughErrorRecordProxy("uccSetupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        if (sessionId == null)
            return throughErrorRecordProxy("uccSetupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

        final boolean hasOverrodeWithCustomLineInfo = !TextUtils.isEmpty(lineInfo);

        if (TextUtils.isEmpty(lineInfo))
            lineInfo = mLoginInfo.tuid;

        final String newCuid = WebRtcUtils.GUID();
        // The id is appended, so a buffer that already holds text returns that text followed by
        // the id.
        sessionId.append(newCuid);

        final WebRtcChatSetup chatSetup = WebRtcSessionController.addChatSetup(newCuid, null, lineInfo, senderAddress, true);

        if (hasOverrodeWithCustomLineInfo)
            chatSetup.setLineInfo(lineInfo);

        final WebRtcUrlInfo setupChatUrlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ChatSetupInit,
                lineInfo,
                senderAddress,
                correlationId);

        setupChatUrlInfo.extras = newCuid;

        WebRtcHttpManager.getInstance().add(setupChatUrlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Sends a chat message in session cuid. A missing setup is created with cuid as both ids. The
     * setup's line info and originator become localUri, senderAddress becomes its terminator and
     * forceGroup marks it a conference. The message is stored on the setup under tempMsgId before
     * the request is queued, and extras carry cuid##tempMsgId for the response. Exceptions become
     * OPERATIONFAILED, and the final return runs only if addChatSetup gave null.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccSendChat(final String cuid, final String tempMsgId, final String text, final String localUri, final boolean forceGroup, final String senderAddress) {

        Dlog.log(TAG, "uccSendChat " + mStatus + ", sessionId:" + cuid + ", msgId:" + tempMsgId + ", lineInfo:" + localUri + ", isGroup:" + forceGroup + ", receiverAddress:" + senderAddress);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            Dlog.logE(TAG, "mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE");
            return throughErrorRecordProxy("uccSendChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if (TextUtils.isEmpty(cuid) || TextUtils.isEmpty(tempMsgId) || TextUtils.isEmpty(text) || TextUtils.isEmpty(localUri)) {
            Dlog.logE(TAG, "uccSendChat check input all args. message:" + text);
            return throughErrorRecordProxy("uccSendChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        try {
            WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(cuid, null);

            if (chatSetup == null) {
                Dlog.logE(TAG, "uccSendChat fail chatSetup.status -> create now:" + (chatSetup != null ? chatSetup.status : null));
                chatSetup = WebRtcSessionController.addChatSetup(cuid, cuid, localUri, "", true);
            }

            if (chatSetup != null) {

                chatSetup.setLineInfo(localUri);
                chatSetup.originator = localUri;

                // forceGroup only ever turns the conference flag on; false leaves an existing
                // conference setup as it is.
                if (forceGroup)
                    chatSetup.setConference();

                chatSetup.terminator = senderAddress;

                final WebRtcChatInfo chatInfo = new WebRtcChatInfo(tempMsgId, null, text, true);
                chatInfo.setSetupInfo(chatSetup);

                chatSetup.addChatMsg(chatInfo);

                final WebRtcUrlInfo sendMsgUrlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ChatMsgSend,
                        cuid,
                        senderAddress,
                        text,
                        "" + forceGroup,
                        localUri);

                sendMsgUrlInfo.extras = cuid + "##" + tempMsgId;

                WebRtcHttpManager.getInstance().add(sendMsgUrlInfo);

                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
            } else {
                Dlog.logE(TAG, "uccSendChat addChatSetup failed!!!");
            }
        } catch (Exception e) {
            Dlog.error(TAG, e);
            return throughErrorRecordProxy("uccSendChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        return throughErrorRecordProxy("uccSendChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
    }

    /**
     * All four arguments are required and the setup must exist. The request uses the setup's
     * internal id, terminator and conference flag, and extras carry externalId##imdnMsgId for the
     * response.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccSendChatReadStatus(String sessionId, String imdnMsgId, String lineInfo, String cwlName) {

        Dlog.log(TAG, "uccSendChatReadStatus " + mStatus + ", sessionId:" + sessionId + ", imdnMsgId:" + imdnMsgId);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(sessionId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(imdnMsgId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(lineInfo)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(cwlName)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(sessionId, null);

        if (chatSetup == null) {
            Dlog.log(TAG, "uccSendChatReadStatus chatSetup == null!");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        final WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ChatMsgReadNotify,
                chatSetup.getInternalId(),
                chatSetup.terminator,
                imdnMsgId,
                "" + chatSetup.isConference(),
                lineInfo,
                cwlName);

        urlInfo.extras = (chatSetup.getExternalId() + "##" + imdnMsgId);
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }



    /**
     * A setup already marked deleted is only removed from the local tables; otherwise
     * ChatSetupDelete is queued with internalId##externalId in extras and the setup is not removed
     * here.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccEndChat(String cuid) {

        Dlog.log(TAG, "uccEndChat " + mStatus + ", sessionId:" + cuid);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        final WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(cuid, null);

        if (chatSetup == null) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        if (chatSetup.isDeleted()) {
            WebRtcSessionController.removeChatSetup(chatSetup.getInternalId(), chatSetup.getExternalId());
        } else {
            final WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ChatSetupDelete,
                    chatSetup.getExternalId(),
                    chatSetup.terminator,
                    "" + chatSetup.isConference(),
                    chatSetup.resourceURL
            );

            urlInfo.extras = chatSetup.getInternalId() + "##" + chatSetup.getExternalId();
            WebRtcHttpManager.getInstance().add(urlInfo);
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Registers an upload WebRtcFileInfo under tuid (used as the transfer id) and queues its send.
     * A null tuid, empty receiver or null file fail, while an empty tuid is accepted. An empty
     * lineInfo falls back to the user's tuid, and a missing thumbnail becomes an empty FILEINFO so
     * both go through normalize().
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccSendFT(String tuid, String receiverAddress, FILEINFO fileInfo, FILEINFO thumbInfo, String lineInfo, String correlationId, String cwlName, boolean is_session_fr) {
        Dlog.log(TAG, "uccSendFT " + mStatus + ", uri:" + receiverAddress + ", sessionId:" + tuid + ", file:" + fileInfo + ", thumb:" + thumbInfo + ", lineInfo:" + lineInfo + ", msgId:" + correlationId + ", cwlName:" + cwlName + ", isInSession:" + is_session_fr);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccSendFT", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if (tuid == null) return throughErrorRecordProxy("uccSendFT", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        if (TextUtils.isEmpty(receiverAddress)) return throughErrorRecordProxy("uccSendFT", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        if (fileInfo == null) return throughErrorRecordProxy("uccSendFT", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

        if (TextUtils.isEmpty(lineInfo)) {
            lineInfo = mLoginInfo.tuid;
        }

        fileInfo.normalize();

        if (thumbInfo == null) {
            thumbInfo = new FILEINFO();
        }

        thumbInfo.normalize();

        WebRtcFileInfo f = new WebRtcFileInfo("upload", fileInfo.Name);
        f.setId(tuid);
        f.setContactInfo(receiverAddress);
        f.lineInfo = lineInfo;
        f.tempMessageId = correlationId;
        f.setFile(fileInfo, thumbInfo);
        // The transfer info is stored before the request is queued, so the response handler can
        // look it up by id.
        WebRtcSessionController.updateFtInfo(f);

        WebRtcUrlInfo fileSendUrlInfo = null;

        // In-session sends use FileSendInSession with extras tuid##correlationId; other sends use
        // FileSend with tuid alone.
        if (is_session_fr) {
            fileSendUrlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.FileSendInSession,
                    lineInfo,
                    receiverAddress,
                    f.getId(),
                    cwlName);

            fileSendUrlInfo.extras = tuid + "##" + correlationId;
        } else {
            fileSendUrlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.FileSend,
                    lineInfo,
                    receiverAddress,
                    f.getId(),
                    cwlName);

            fileSendUrlInfo.extras = tuid;
        }


        WebRtcHttpManager.getInstance().add(fileSendUrlInfo);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }




    /**
     * All five arguments are required. The compound id keeps the first two colon-separated parts
     * of requestURI and appends cwlName. Example: "a:b:c" with cwlName "m1" gives "a:b:m1"; a URI
     * without a colon fails.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccSendFTReadStatus(String requestURI, String cwlName, String M_ServerURL, String XCP_ChannelID, String XCP_Token) {

        Dlog.log(TAG, "uccSendFTReadStatus " + mStatus + " sessionId:" + requestURI + ", imdnMsgId:" + cwlName + ", resUrl:" + M_ServerURL);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(requestURI)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(cwlName)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(M_ServerURL)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(XCP_ChannelID)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(XCP_Token)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        String[] parts = requestURI.split(":");

        if (parts == null || parts.length <= 1)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        final String compoundSessionID_IMDN = parts[0] + ":" + parts[1] + ":" + cwlName;
        Dlog.log(TAG, "uccSendFTReadStatus compoundSessionID_IMDN: " + compoundSessionID_IMDN);

        final WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.FileReadNotify,
                compoundSessionID_IMDN,
                M_ServerURL,
                XCP_ChannelID,
                XCP_Token);

        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }





    /**
     * Starts an outgoing call while ACTIVE or PROCEEDING. Missing permissions return MIC_BUSY
     * (microphone, plus camera for video). A non-empty callId buffer supplies the session id and
     * an empty one receives a new GUID. On native success the call info is created or reused,
     * filled in and given a video bridge; on failure the buffer is emptied, even when the caller
     * supplied the id.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccCallStart(String destination, StringBuffer callId, boolean isVideo, WEBRTC_AUDIO_DEVICE_TYPE webrtc_audio_device_type, String lineInfo, String relatedSessionId, String cwlName) {
        Dlog.log(TAG, "uccCallStart " + mStatus + " uri:" + destination + ", isVideo:" + isVideo + ", deviceType:" + webrtc_audio_device_type + ", lineInfo:" + lineInfo + ", relatedSessionId:" + relatedSessionId + ", cwlName:" + cwlName);

        if ((mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
                && (mStatus != WEBRTC_STATE.WEBRTC_STATE_PROCEEDING)
                ) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(destination) || callId == null) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        if (isVideo) {
            if (WebRtcResourcePermission.has(WebRtcResourcePermission.ResourceType.RECORD_AUDIO, WebRtcResourcePermission.ResourceType.CAMERA) == false) {
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY;
            }
        } else {
            if (WebRtcResourcePermission.has(WebRtcResourcePermission.ResourceType.RECORD_AUDIO) == false) {
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY;
            }
        }

        // An empty lineInfo falls back to the user's tuid, and a null cwlName becomes "" before
        // reaching the core.
        if (TextUtils.isEmpty(lineInfo)) {
            lineInfo = mLoginInfo.tuid;
        }

        if (TextUtils.isEmpty(cwlName))
            cwlName = "";

        String dialerInfo = null;

        // Text from the first comma on, comma included, is kept as dialer info. Example:
        // "tel:123,456" becomes destination "tel:123" with dialerInfo ",456".
        if (destination.contains(",")) {
            final String uri = destination.split(",")[0];
            dialerInfo = destination.substring(uri.length());
            destination = uri;
            Dlog.log(TAG, "uccCallStart uri:" + destination + ", dialerInfo:" + dialerInfo);
        }

        String sessionId = WebRtcUtils.GUID();

        if (callId.length() != 0) {
            sessionId = callId.toString();
        } else {
            callId.append(sessionId);
        }

        if (mJniWrapper.CallStart(destination, sessionId, isVideo, lineInfo, cwlName)) {
            // The device type is recorded only after the core accepted the call.
            mAvDeviceType = webrtc_audio_device_type; //CallStart(sessionId) success
            WebRtcCallInfo call = WebRtcSessionController.getCallInfo(sessionId);

            // A call info may already exist for this id, so it is reused rather than created
            // twice.
            if (call == null) {
                call = WebRtcSessionController.createCallInfo(sessionId, destination, WebRTCCommon.FeatureType.AudioVideo);
            }

            call.setCbState("init");
            call.setVideoEnabled(isVideo);
            call.isInitiatedAsVideoCall = isVideo;
            call.setDialerInfo(dialerInfo);
            call.setUriInfo(lineInfo, destination);
            call.relatedSessionId = relatedSessionId;
            call.cwlName = cwlName;
            // Records the bearer in use when the call started, which the handoff paths compare
            // with later.
            call.recordBearerInfo(mContext);

            prepareOnCallStart(sessionId, isVideo, true);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        } else {
            callId.delete(0, callId.length());
            Dlog.log(TAG, "uccCallStart failed");
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }




    /**
     * Creates the call's video bridge for audio calls too, and for video shows the view with
     * preview mode off; isPreviewMode is not used.
     */
    protected void prepareOnCallStart(String sessionId, boolean isVideo, boolean isPreviewMode) {
        WebRtcVideoBridge bridge = WebRtcVideoBridge.createVideoBridge(isVideo, sessionId);

        if (isVideo) {
            bridge.setPreviewMode(false);
            bridge.showVideoView();
        }
    }


    /**
     * Releases local state for an ended call. With exactly one call id left, handoff is turned
     * off. With postReq, a non-meeting call that has a server resource has its pending requests
     * removed and a VvoipSessionEnd queued; one without a resource whose SDP offer was sent is
     * marked isFastCancel and its info kept; otherwise the info is removed. The video bridge is
     * detached and removed in every case, and exceptions are only logged.
     */
    protected void prepareOnCallEnd(final String sessionId, boolean isMoving, boolean postReq, int resultCode, String reason) {

        Dlog.log(TAG, "prepareOnCallEnd callId:" + sessionId + ", postReq:" + postReq);

        try {
            final List<String> ids = WebRtcSessionController.getCallIds();

            boolean isEmptyCalls = false;

            if (ids != null && ids.size() == 1) {
                mLoginInfo.enableHandOff(false);
            }

            if (postReq == true) {
                final WebRtcCallInfo call = WebRtcSessionController.getCallInfo(sessionId);

                if (call != null && call.isMeeting() != true && !TextUtils.isEmpty(call.session_resourceURL)) {
                    // Pending requests keyed by this session are removed first so they are not
                    // sent after the end request.
                    WebRtcHttpManager.getInstance().remove(sessionId, false);

                    final WebRtcUrlInfo callEndInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionEnd,
                            call.session_resourceURL,
                            "" + resultCode,
                            reason);

                    WebRtcHttpManager.getInstance().add(callEndInfo);
                    isEmptyCalls = true;
                } else if (call != null && call.isMeeting() != true && TextUtils.isEmpty(call.session_resourceURL)) {
                    // A call with an offer out but no resource yet keeps its info, marked
                    // isFastCancel; a call that never sent an offer is dropped at once.
                    if (call.SDPOfferSent == true) {
                        call.isFastCancel = true;
                    } else {
                        Dlog.log(TAG, "prepareOnCallEnd callId:" + sessionId + ", SDP Offer was not sent!");
                        isEmptyCalls = true;
                    }
                } else {
                    isEmptyCalls = true;
                }
            } else {
                isEmptyCalls = true;
            }

            WebRtcVideoBridge videoBridge = WebRtcVideoBridge.getVideoBridge(sessionId);

            if (videoBridge != null) {
                // The listener is detached before the bridge is removed, so the app receives no
                // further video events for this call.
                videoBridge.setVideoListener(null);
            }

            WebRtcVideoBridge.removeVideoBridge(sessionId);

            if (isEmptyCalls == true) {
                WebRtcSessionController.removeCallInfo(sessionId);
            }
        } catch (Exception e) {
            Dlog.error(TAG, e);
        }
    }
	
    /**
     * Needs ACTIVE and a call not in None or End state. The camera is stopped before the core is
     * told, and on success the call is marked "end" and prepareOnCallEnd runs with postReq so the
     * server session is ended as well.
     */
    @Override
	public synchronized WEBRTC_STATUS_CODE uccCallEnd(String removeSdpKey) {
		Dlog.log(TAG, "uccCallEnd "+mStatus+ " callId:" + removeSdpKey);
		if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
			return throughErrorRecordProxy("uccCallEnd",WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
		}

		if (TextUtils.isEmpty(removeSdpKey))
			return throughErrorRecordProxy("uccCallEnd",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

		try {
			WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(removeSdpKey);
			if (callInfo == null)
				return throughErrorRecordProxy("uccCallEnd",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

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

    /**
     * Allowed while ACTIVE or PROCEEDING. It needs permissions, a call info, and either a Request
     * or EarlyRequest state or a call whose isHandoff is set, whose flag is passed to the core. An
     * audio-only accept clears the call's video flag, and the video bridge is created as for a
     * start.
     */
    @Override
	public synchronized WEBRTC_STATUS_CODE uccCallAccept(String addSdpKey,
			boolean hasVideo, WEBRTC_AUDIO_DEVICE_TYPE deviceType) {
		Dlog.log(TAG, "uccCallAccept "+mStatus+ " callId:" + addSdpKey + ", isVideo:" + hasVideo + ", deviceType:" + deviceType);
		if (!(mStatus == WEBRTC_STATE.WEBRTC_STATE_ACTIVE || mStatus == WEBRTC_STATE.WEBRTC_STATE_PROCEEDING)) {
			return throughErrorRecordProxy("uccCallAccept",WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
		}

        if (TextUtils.isEmpty(addSdpKey) || deviceType == null)
        	return throughErrorRecordProxy("uccCallAccept",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        
		if(hasVideo){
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
        
		if(!callInfo.isHandoff && callInfo.getState() != WebRtcCallState.Request && callInfo.getState() != WebRtcCallState.EarlyRequest) {
			Dlog.log(TAG, "uccCallAccept failed " + callInfo);
			return throughErrorRecordProxy("uccCallAccept",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
		}

		// The device type is recorded and the state changed only after the core accepts.
		if (mJniWrapper.CallAccept(addSdpKey, hasVideo, callInfo.isHandoff)) {
        	mAvDeviceType = deviceType;
        	
			callInfo.setCbState("accept");
			
        	if(!hasVideo)
        		callInfo.setVideoEnabled(false);
        	
        	prepareOnCallStart(addSdpKey, hasVideo, false);

        	return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }
		return throughErrorRecordProxy("uccCallAccept",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
	}

    /**
     * Only calls in Request or EarlyRequest state can be rejected. responseCode and reason go into
     * the VvoipSessionEnd request built by prepareOnCallEnd.
     */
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
        if(callInfo != null && (callInfo.getState() == WebRtcCallState.Request || callInfo.getState() == WebRtcCallState.EarlyRequest)) {
        	if(mJniWrapper.CallReject(addSdpKey)){
        		
        		callInfo.setCbState("reject");
        		
        		prepareOnCallEnd(addSdpKey, false, true, responseCode, reason);
        		
        		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        	}
        	else {return throughErrorRecordProxy("uccCallReject",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);}
        } else {   	
        	return throughErrorRecordProxy("uccCallReject",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }
    }

    /**
     * isMuteOn changes only after the core accepts; unknown or inactive calls fail without an
     * error report.
     */
    @Override
	public synchronized WEBRTC_STATUS_CODE uccCallMute(String addSdpKey) {
		Dlog.log(TAG, "uccCallMute "+mStatus +" callId:" + addSdpKey);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(addSdpKey)) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
		
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(addSdpKey);

        if(callInfo != null && callInfo.isActive()) {
        	if (mJniWrapper.CallMute(addSdpKey, true)) {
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

    /**
     * Mirror of uccCallMute: the same checks, with false passed to CallMute and isMuteOn cleared
     * on success.
     */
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

    /**
     * Needs an active call that canHold(). After the core accepts it records releaseDeviceOnHold,
     * marks the hold in progress and freezes the video bridge. isBeforeTransfer is passed to the
     * core, as uccCallTransferConsult does when it holds a call itself.
     */
    @Override
	public synchronized WEBRTC_STATUS_CODE uccCallHold(String addSdpKey, boolean releaseDevice, boolean isBeforeTransfer) {
		Dlog.log(TAG, "uccCallHold "+mStatus+ " callId:" + addSdpKey + ", releaseDevice:" + releaseDevice + ", isBeforeTransfer:" + isBeforeTransfer);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccCallHold",WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if (TextUtils.isEmpty(addSdpKey)) return throughErrorRecordProxy("uccCallHold",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
		
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(addSdpKey);
        if(callInfo != null && callInfo.isActive()) {
        	if(!callInfo.canHold()) {
        		Dlog.logE(TAG, "uccCallHold fail callInfo:" + callInfo  );
        		return throughErrorRecordProxy("uccCallHold",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        	}
        	
        	if (mJniWrapper.CallHold(addSdpKey, releaseDevice, isBeforeTransfer))
        	{
        		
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

    /**
     * Needs an active call that canUnhold(). Permissions are checked for the call's media, camera
     * included when video is on. On success the same isHoldInProgress flag as for hold is set and
     * the video bridge is unfrozen.
     */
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
        	
        	// Example: a blind-transfer failure at time t and an unhold at t + 150 ms give true;
        	// at t + 250 ms, false.
        	boolean reInviteNeeded = (System.currentTimeMillis() - mLastBlindCallTransferFailureTimestamp < 200);

        	if(mJniWrapper.CallUnhold(addSdpKey, reInviteNeeded, false)) {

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

    /**
     * Clears isPauseVideo after the core resumes video; unlike pausing, the video bridge is not
     * touched.
     */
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

    /**
     * After the core pauses video the bridge is told to prepare to stop with (true, false), and
     * isPauseVideo is set.
     */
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

    /**
     * Checks only the camera permission; no local video state changes here, so any change of the
     * call's video state comes from elsewhere.
     */
    @Override
	public synchronized WEBRTC_STATUS_CODE uccCallAddVideo(String callId) {
		Dlog.log(TAG, "uccCallAddVideo callId:" + callId);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(callId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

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

    /**
     * On success the bridge is told to prepare to stop with (true, true) and is marked as having
     * dropped video.
     */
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
    
    /**
     * DTMF goes over HTTP against the call's session resource URL rather than through the core.
     * removeKey is the call id, so prepareOnCallEnd's removal by session id also drops digits
     * still queued. The digits are not checked.
     */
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
        	WebRtcUrlInfo httpInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionDTMF, callInfo.session_resourceURL, digits);
        	httpInfo.removeKey = call;
    		WebRtcHttpManager.getInstance().add(httpInfo);

    		return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        } else {
    		Dlog.log(TAG, "uccCallDTMF callInfo:" + callInfo);
        	return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }    	
    }

    /**
     * Blind transfer. It fills the shared static WebRtcCallInfo.callTransferInfo, after a reset,
     * so only one transfer's data is held at a time. Incoming calls use the call's getTerminatorSD
     * as the originator; outgoing calls use their originator, falling back to getTerminatorSD when
     * it is empty. VvoipSessionTransferBlind is queued with the call id in extras.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccCallTransfer(String callId, String uri) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccCallTransfer").append(" callId:").append(callId)
                .append(", uri:").append(uri).toString());
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccCallTransfer", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(uri)) {
            return throughErrorRecordProxy("uccCallTransfer",WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccCallTransfer callInfo:" + callInfo);
            return throughErrorRecordProxy("uccCallTransfer", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        WebRtcCallInfo.callTransferInfo.reset();
        WebRtcCallInfo.callTransferInfo.CallId = callId;
        WebRtcCallInfo.callTransferInfo.IsCallTransfer = true;
        if (callInfo.isIncoming()) {
            WebRtcCallInfo.callTransferInfo.Originator = callInfo.getTerminatorSD();
            Dlog.log(TAG, "uccCallTransfer route 1 callInfo.getTerminatorSD():" + callInfo.getTerminatorSD() + ", callInfo.originator:" + callInfo.originator);
        } else {
            WebRtcCallInfo.callTransferInfo.Originator = callInfo.originator;
            if (TextUtils.isEmpty(WebRtcCallInfo.callTransferInfo.Originator)) {
                WebRtcCallInfo.callTransferInfo.Originator = callInfo.getTerminatorSD();
            }
            Dlog.log(TAG, "uccCallTransfer route 2 callInfo.getTerminatorSD():" + callInfo.getTerminatorSD() + ", callInfo.originator:" + callInfo.originator);
        }
        WebRtcCallInfo.callTransferInfo.Terminator = uri;
        WebRtcCallInfo.callTransferInfo.TransferType = "Unattended";

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionTransferBlind,
                callInfo.sessionId, WebRtcCallInfo.callTransferInfo.Originator,
                uri, callInfo.cwlName);
        urlInfo.extras = callId;
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    /*
     * uccCallTransferConsult
     * @param callId1 - first call of the pair, must be active
     * @param callId2 - second call of the pair
     * @return WEBRTC_STATUS_CODE: success means on process, otherwise, means failure
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccCallTransferConsult(String callId1, String callId2) {
        // Attended transfer of a call pair. The pair is ordered so callInfo is the older call by
        // callCreatedTimestamp, and both ids and session ids go into mCallTransferSessions. When
        // the second argument's call is already on hold, or no swap happened, the transfer request
        // is sent for the newer call at once; otherwise the second argument's call, now the older
        // one, is first put on hold with the before-transfer flag and IsHold set. Example: callId1
        // created at 200 and callId2 at 100 swap, so an unheld callId2 is held first.
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccCallTransferConsult").append(" callId1:").append(callId1)
                .append(", callId2:").append(callId2).toString());
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccCallTransferConsult", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if (TextUtils.isEmpty(callId1) || TextUtils.isEmpty(callId2)) {
            return throughErrorRecordProxy("uccCallTransferConsult", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callId1);
        if(callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccCallTransferConsult callInfo:" + callInfo);
            return throughErrorRecordProxy("uccCallTransferConsult", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        // The second call must exist but need not be active, since it may be the call already on
        // hold.
        WebRtcCallInfo callInfo2 = WebRtcSessionController.getCallInfo(callId2);
        if (callInfo2 == null) {
            Dlog.log(TAG, "uccCallTransferConsult callInfo2:" + callInfo2);
            return throughErrorRecordProxy("uccCallTransferConsult", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        // the second argument's call as given, before ordering the pair by creation time
        String origCallId2 = callId2;
        // The caller's second id and call are kept before the swap, because hold state and the
        // hold target refer to the call the caller named second.
        WebRtcCallInfo origCallInfo2 = callInfo2;
        boolean swapped = false;

        if (callInfo.callCreatedTimestamp > callInfo2.callCreatedTimestamp) {
            WebRtcCallInfo temp = callInfo;
            callInfo = callInfo2;
            callInfo2 = temp;

            String tempStr = callId1;
            callId1 = callId2;
            callId2 = tempStr;
            swapped = true;
        }

        mCallTransferSessions.reset();
        mCallTransferSessions.CallId = callId1;
        mCallTransferSessions.CallId2 = callId2;
        mCallTransferSessions.SessionId = callInfo.sessionId;
        mCallTransferSessions.SessionId2 = callInfo2.sessionId;
        mCallTransferSessions.TransferType = "Attended";

        if (origCallInfo2.isHoldOn || !swapped) {
            // no hold needed, request the attended transfer right away
            mCallTransferSessions.IsHold = false;

            // The request names the newer call's session, originator and resource URL;
            // callTransferInfo is not reset here, so its Terminator is whatever it already holds.
            String callresource_url = callInfo2.session_resourceURL;
            WebRtcCallInfo.callTransferInfo.IsCallTransfer = true;
            WebRtcCallInfo.callTransferInfo.TransferType = "Attended";
            WebRtcCallInfo.callTransferInfo.CallId = callId2;

            WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionTransferAttended,
                    callInfo2.sessionId, callInfo2.originator, WebRtcCallInfo.callTransferInfo.Terminator,
                    callresource_url);
            urlInfo.extras = callId2;
            WebRtcHttpManager.getInstance().add(urlInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        } else {
            /*
             * the pair was reordered and the second argument's call is not on hold yet,
             * so that call is put on hold first
             */
            mCallTransferSessions.IsHold = true;
            WebRtcCallInfo.callTransferInfo.IsCallTransfer = true;
            WebRtcCallInfo.callTransferInfo.TransferType = "Attended";
            WebRtcCallInfo.callTransferInfo.CallId = callId2;

            if (mJniWrapper.CallHold(origCallId2, false, true)) {
                // The else branch runs only after a swap, when callId1 holds the second argument's
                // id, so in that case the hold-in-progress flag is set on callInfo.
                if (origCallId2 == callId1) {
                    callInfo.isHoldInProgress = true;
                } else {
                    callInfo2.isHoldInProgress = true;
                }

                WebRtcVideoBridge videoBridge = WebRtcVideoBridge.getVideoBridge(origCallId2);
                if(videoBridge!=null){
                    videoBridge.setHold(true);
                }
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
            } else {
                Dlog.log(TAG, "uccCallTransferConsult failed in Native callInfo:" + callInfo + " callInfo2:" + callInfo2);
                return throughErrorRecordProxy("uccCallTransferConsult", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
            }

        }
    }

    /**
     * Push transfer of a call to another device. It fills callTransferInfo with type Push, an
     * empty terminator and the target instance id. Incoming calls name the terminator on both
     * sides, replaced by getTerminatorSD when it equals the user's tuid; outgoing calls name the
     * originator. Unlike the other transfers, the call does not need to be active.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccSwitchDevice(String callId, String deviceId) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccSwitchDevice").append(" callId:").append(callId).append(", device:").append(deviceId).toString());

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(deviceId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callId);
        if(callInfo == null) {
            Dlog.log(TAG, "uccSwitchDevice callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo.callTransferInfo.reset();
        WebRtcCallInfo.callTransferInfo.CallId = callId;
        WebRtcCallInfo.callTransferInfo.IsCallTransfer = true;
        WebRtcCallInfo.callTransferInfo.Originator = callInfo.originator;
        WebRtcCallInfo.callTransferInfo.Terminator = "";
        WebRtcCallInfo.callTransferInfo.InstanceId = deviceId;
        WebRtcCallInfo.callTransferInfo.TransferType = "Push";

        String properTerminatorForSD = callInfo.terminator;
        if (properTerminatorForSD.equals(mLoginInfo.tuid) && !TextUtils.isEmpty(callInfo.getTerminatorSD())) {
            properTerminatorForSD = callInfo.getTerminatorSD();
            Dlog.log(TAG, "uccSwitchDevice properTerminatorForSD:" + properTerminatorForSD);
        }

        WebRtcUrlInfo urlInfo = null;
        if (callInfo.isIncoming()) {
            // switch on terminator
            urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionSwitchDevice, callInfo.sessionId, properTerminatorForSD, properTerminatorForSD, deviceId, callInfo.cwlName);
        } else {
            // switch on originator
            urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.VvoipSessionSwitchDevice, callInfo.sessionId, callInfo.originator, callInfo.originator, deviceId, callInfo.cwlName);
        }
        urlInfo.extras = callId;
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Tells the core first. On success it marks a known meeting as accepted or creates conference
     * info marked init, sets the Meeting feature and joins with participant id lineInfo, or the
     * user's tuid, and a display name that defaults to "". A video bridge is prepared for the
     * meeting.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingStart(String meetingId, String displayName, String lineInfo) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccMeetingStart").append(" mid:").append(meetingId)
                .append(", displayName:").append(displayName).append(", lineInfo:").append(lineInfo).toString());

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (mJniWrapper.MeetingStart(meetingId, false)) {
            WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
            if (callInfo == null) {
                callInfo = WebRtcSessionController.createConferenceInfo(meetingId);
                callInfo.setCbState("init");
            } else {
                callInfo.setCbState("accept");
            }
            callInfo.setFeatureType(WebRTCCommon.FeatureType.Meeting);

            String nDisplayName = displayName == null? "" : displayName;
            String participantId = TextUtils.isEmpty(lineInfo) ? mLoginInfo.tuid : lineInfo;
            WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingStart, participantId, meetingId, nDisplayName);
            urlInfo.extras = meetingId;
            WebRtcHttpManager.getInstance().add(urlInfo);

            prepareOnCallStart(meetingId, true, true);

            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        } else {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

    }

    /**
     * Ends an ad-hoc meeting through processMeetingEnd with no exit option and isLocal false.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingEnd(String meetingId) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccMeetingEnd").append(" mid:").append(meetingId).toString());

        return processMeetingEnd(meetingId, "", false);
    }

    /**
     * Ends a meeting with what is still active. With audio or video active it drops AV, unless a
     * MeetingDropAV is already queued, and the exit option goes on that request; else with
     * screenshare active it ends sharing in the core unless that end is already queued; else it
     * leaves with ScheduledMeetingExit or MeetingEnd. isMeetingEnding and the option are stored on
     * the call first.
     */
    protected WEBRTC_STATUS_CODE processMeetingEnd(String meetingId, String sMeetingExitOption, boolean isLocal) {
        Dlog.log(TAG, "processMeetingEnd mStatus:" + mStatus + ", mid:" + meetingId + ", opt:" + sMeetingExitOption + ", isLocal:" + isLocal);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        Dlog.log(TAG, "processMeetingEnd callInfo:" + callInfo);
        if (callInfo == null) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        callInfo.isMeetingEnding = true;
        callInfo.sMeetingExitOption = sMeetingExitOption;

        // Only a non-local end stops the video bridge here; processMeetingDropAV stops it again
        // when AV is dropped.
        if (!isLocal) {
            WebRtcVideoBridge videoBridge = WebRtcVideoBridge.getVideoBridge(meetingId);
            if(videoBridge!=null){
                videoBridge.prepareToStop(true, true);
            }
        }

        if (callInfo.isFeatureActive("audio") || callInfo.isFeatureActive("video")) {
            //End Meeting(Conference) with AV(audio & video both) drop
            if (!callInfo.hasInUrlQueue(WebRtcHttpRequestType.MeetingDropAV)) {
                processMeetingDropAV(meetingId, true, sMeetingExitOption);
            }
        } else if (callInfo.isFeatureActive("screenshare")) {
            //End Screen Share if it is still ongoing
            if (!callInfo.hasInUrlQueue(WebRtcHttpRequestType.MeetingScreenShareEnd)) {
                mJniWrapper.MeetingScreenShareEnd(meetingId, true);
            }
        } else {
            //End Meeting(Conference) with no AV(audio & video both) drop
            WebRtcUrlInfo urlInfo = null;
            // Scheduled meetings use their own exit request; both exit requests carry the session
            // id, participant id and option, with the meeting id in extras.
            if (callInfo.isScheduledMeeting()) {
                urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingExit, callInfo.sessionId, callInfo.participantId, sMeetingExitOption);
            } else {
                urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingEnd, callInfo.sessionId, callInfo.participantId, sMeetingExitOption);
            }
            urlInfo.extras = meetingId;
            WebRtcHttpManager.getInstance().add(urlInfo);
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Accepts an invited meeting over HTTP alone, without a core call, then prepares a video
     * bridge as for a start.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingAccept(String meetingId) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccMeetingAccept").append(" mid:").append(meetingId).toString());

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingAccept, callInfo.sessionId, callInfo.participantId);
        urlInfo.extras = meetingId;
        WebRtcHttpManager.getInstance().add(urlInfo);

        prepareOnCallStart(meetingId, true, true);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Rejects by sending MeetingEnd with an empty option; prepareOnCallEnd without postReq then
     * removes the call info and video bridge at once.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingReject(String meetingId) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccMeetingReject").append(" mid:").append(meetingId).toString());

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingEnd, callInfo.sessionId, callInfo.participantId, "");
        urlInfo.extras = meetingId;
        WebRtcHttpManager.getInstance().add(urlInfo);

        prepareOnCallEnd(meetingId, false, false, 0, "");

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * The public path, which never sets the handoff flag; reestablishMeetingFeature calls
     * meetingAddAV directly with true.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingAddAV(String meetingId, boolean isVideo, WEBRTC_AUDIO_DEVICE_TYPE deviceType) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccMeetingAddAV").append(" mid:").append(meetingId).append(", isVideo:").append(isVideo)
                .append(", deviceType:").append(deviceType).toString());
        return meetingAddAV(meetingId, isVideo, deviceType, false);
    }

    /**
     * Shared by the public API and handoff re-add. It checks permissions (MIC_BUSY when missing)
     * and an active meeting, then asks the core, recording the device type only on success.
     */
    public synchronized WEBRTC_STATUS_CODE meetingAddAV(String mid, boolean isVideo, WEBRTC_AUDIO_DEVICE_TYPE deviceType, boolean isHandoff) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("meetingAddAV").append(" mid:").append(mid).append(", isVideo:").append(isVideo)
                .append(", deviceType:").append(deviceType).append(", isHandoff:").append(isHandoff).toString());

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(mid) || deviceType == null) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (isVideo) {
            if (!WebRtcResourcePermission.has(WebRtcResourcePermission.ResourceType.RECORD_AUDIO,
                    WebRtcResourcePermission.ResourceType.CAMERA)) {
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY;
            }
        } else {
            if (!WebRtcResourcePermission.has(WebRtcResourcePermission.ResourceType.RECORD_AUDIO)) {
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY;
            }
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.logE(TAG, "meetingAddAV ignore callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (mJniWrapper.MeetingAddAV(mid, isVideo, isHandoff)) {
            mAvDeviceType = deviceType;
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        } else {
            Dlog.log(TAG, "meetingAddAV mid:" + mid + " failed");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
    }

    /**
     * Public drop, with no exit option and isLocal false.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingDropAV(String meetingId) {
        StringBuilder strBuilder = new StringBuilder();
        Dlog.log(TAG, strBuilder.append("uccMeetingDropAV").append(" mid:").append(meetingId).toString());

        return processMeetingDropAV(meetingId, false, "");
    }

    /**
     * Requires audio or video to be active and stops the video bridge before the core call. After
     * the core accepts, MeetingDropAV is queued at most once: the url-queue mark on the call keeps
     * a second drop, such as one from processMeetingEnd, from queueing again. option carries the
     * exit option when the meeting is ending; isLocal is only logged.
     */
    private synchronized WEBRTC_STATUS_CODE processMeetingDropAV(String meetingId, boolean isLocal, String option) {
        Dlog.log(TAG, "processMeetingDropAV mid:" + meetingId + ", isLocal:" + isLocal + ", option:" + option);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "processMeetingDropAV callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        boolean noneOwnVideoOnAV = (callInfo.isFeatureActive("audio") || callInfo.isFeatureActive("video"));
        if(!noneOwnVideoOnAV){
            Dlog.log(TAG, "processMeetingDropAV no AV to drop callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcVideoBridge videoBridge = WebRtcVideoBridge.getVideoBridge(meetingId);
        if(videoBridge!=null){
            videoBridge.prepareToStop(true, true);
        }

        if (mJniWrapper.MeetingDropAV(meetingId)) {

            if (!callInfo.hasInUrlQueue(WebRtcHttpRequestType.MeetingDropAV)) {
                callInfo.addToUrlQueue(WebRtcHttpRequestType.MeetingDropAV);

                WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingDropAV, meetingId, callInfo.session_resourceURL, option);
                urlInfo.extras = meetingId;
                WebRtcHttpManager.getInstance().add(urlInfo);
            }
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;

        } else {
            Dlog.log(TAG, "processMeetingDropAV failed");
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
    }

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
      // Fails when video is already enabled; MeetingAddDropVideo with true adds video, and no
      // local video state changes here.
      Dlog.log(TAG, "uccMeetingAddVideo mid:" + mid);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      if (!WebRtcResourcePermission.has(WebRtcResourcePermission.ResourceType.CAMERA)) {
          return WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY;
      }
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         if (callInfo.isVideoEnabled()) {
            Dlog.log(TAG, "uccMeetingAddVideo already in video callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
         }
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
      // Fails when video is not enabled; after the core drops video the bridge is stopped and
      // marked as dropped, as in uccCallRemoveVideo.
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
         if (mJniWrapper.MeetingAddDropVideo(mid, false)) {
            WebRtcVideoBridge bridge = WebRtcVideoBridge.getVideoBridge(mid);
            if (bridge != null) {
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
      // Permissions are checked for the media in use even though this holds; isHoldInProgress is
      // set only after the core accepts.
      Dlog.log(TAG, "uccMeetingHoldAV mid:" + mid + ", releaseDevice:" + mediaChange);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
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
         if (mJniWrapper.MeetingHoldUnholdAV(mid, true, mediaChange)) {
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
      // Unlike hold, no permission check runs here; success sets the same isHoldInProgress flag.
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
      // Muting is refused when neither audio nor video is active in the meeting, even if the
      // meeting is active.
      Dlog.log(TAG, "uccMeetingSelfMute mid:" + mid);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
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
      // Mirror of uccMeetingSelfMute with false passed to the core; the meeting id goes straight
      // to the lookup without an empty check.
      Dlog.log(TAG, "uccMeetingSelfUnmute mid:" + mid);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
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
      // The meeting must be active now, but callInfo.sessionId is read when the runnable runs 1 ms
      // later, so the request uses the session id held at that moment.
      Dlog.log(TAG, "uccMeetingAddParty mid:" + mid + ", uri:" + cred);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(cred))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      final WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingAddParty, mid, callInfo.sessionId, cred);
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
      // Unlike uccMeetingAddParty the request is queued at once, with the DID as the new party.
      Dlog.log(TAG, "uccMeetingAddPartyDID mid:" + mid + ", did:" + did);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(did))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingAddDidParty, mid, callInfo.sessionId, did);
         urlInfo.extras = mid;
         WebRtcHttpManager.getInstance().add(urlInfo);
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
      // After the core pauses video the bridge prepares to stop with (true, false), as for a call
      // pause.
      Dlog.log(TAG, "uccMeetingPauseVideo mid:" + mid);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         if (mJniWrapper.MeetingPauseResumeVideo(mid, true)) {
            WebRtcVideoBridge bridge = WebRtcVideoBridge.getVideoBridge(mid);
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
      // Resume only asks the core; the video bridge is not touched.
      Dlog.log(TAG, "uccMeetingResumeVideo mid:" + mid);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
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
      // The layout type is passed to the server as given; only emptiness is checked.
      Dlog.log(TAG, "uccMeetingChangeVideoLayout mid:" + mid + ", type:" + type);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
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
      // The page value is passed as given, with the meeting id in extras for the response.
      Dlog.log(TAG, "uccMeetingVideoLayoutTransition mid:" + mid + ", page:" + page);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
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
      // The activity is stored only when non-null, so a null keeps the earlier one; handoff re-add
      // passes null.
      Dlog.log(TAG, "uccMeetingScreenShareAccept mid:" + mid);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null && callInfo.isActive()) {
         if (activity != null) {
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
      // Only requires the meeting to be known, not active, so sharing can still be ended while a
      // meeting is closing.
      Dlog.log(TAG, "uccMeetingScreenShareEnd mid:" + mid);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mid);
      if (callInfo != null) {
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
      // The value is lower-cased before the check and sent lower-case, so "ON" is sent as "on".
      Dlog.log(TAG, "uccMeetingWave meetingId:" + mid + ", wave:" + wave);
      if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
      }
      if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(wave))
         return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
      wave = wave.toLowerCase();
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

    /**
     * Same rule as uccMeetingWave: "on" or "off" in any case, sent lower-case.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingLectureMode(String meetingId, String mode)
    {
        Dlog.log(TAG, "uccMeetingLectureMode meetingId:" + meetingId + ", mode:" + mode);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if(TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(mode)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        String clone = mode.toLowerCase();
        if(!clone.equals("on") && !clone.equals("off")){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if(callInfo == null || !callInfo.isActive()){
            Dlog.log(TAG, "uccMeetingLectureMode callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo uri = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingLectureMode, meetingId, callInfo.sessionId, clone);
        uri.extras = meetingId;
        WebRtcHttpManager.getInstance().add(uri);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Needs a completed initialise but no registration. It sets the guest flags that make
     * setLoggedIn and setRegisterFailed answer through uccOnGuestModeResponse, then queues
     * GuestMode with the CIF URL.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccGuestMode(String cifUrl){

        Dlog.log(TAG, "uccGuestMode " + mStatus + " cifUrl:" + cifUrl);

        if(mStatus == WEBRTC_STATE.WEBRTC_STATE_IDLING){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE;
        }
        if(TextUtils.isEmpty(cifUrl)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        mLoginInfo.isGuestMode = true;
        mLoginInfo.isGuestInit = true;

        WebRtcUrlInfo uri = WebRtcHttpBuilder.get(WebRtcHttpRequestType.GuestMode, cifUrl);
        WebRtcHttpManager.getInstance().add(uri);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    /**
     * Returns OK even when setAudioMode fails; mAvDeviceType follows only a successful switch.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccSetAudioOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE deviceType){

        Dlog.log(TAG, "uccSetAudioOutputDevice " + mStatus + " deviceType:" + deviceType);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if(deviceType == null){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if(mAudioDeviceControl.setAudioMode(deviceType)){
            mAvDeviceType = deviceType;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Returns OPERATIONFAILED when the bridge is missing or the flip fails.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccFlipCamera(String sessionId){
        Dlog.log(TAG, "uccFlipCamera " + mStatus + " callId:" + sessionId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcVideoBridge vbridge = WebRtcVideoBridge.getVideoBridge(sessionId);
        if(vbridge != null && vbridge.flipCamera()){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }


    /**
     * Same flip as uccFlipCamera, but a missing bridge or failed flip returns INVALIDSTATE.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccFlipCameraInMeeting(String sessionId){
        Dlog.log(TAG, "uccFlipCameraInMeeting " + mStatus + " meetingId:" + sessionId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcVideoBridge vbridge = WebRtcVideoBridge.getVideoBridge(sessionId);
        if(vbridge != null){
            if(vbridge.flipCamera()){
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
            }
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_INVALIDSTATE;
    }

    /**
     * Attaches the listener to the call's video bridge; a null listener is passed through, and a
     * call with no bridge fails.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccSetP2PVideoListener(String callId, WebRTCVideoListener listener){
        Dlog.log(TAG, "uccSetP2pVideoListener callId:" + callId + ", listener:" + (listener != null));

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcVideoBridge vbridge = WebRtcVideoBridge.getVideoBridge(callId);
        if(vbridge != null){
            vbridge.setVideoListener(listener);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }

    /**
     * Looks up the app-share object rather than a video bridge; the meeting variant below does the
     * same lookup.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccSetSharingListener(String callId, WebRTCSharingListener listener){
        Dlog.log(TAG, "uccSetSharingListener callId:" + callId + ", listener:" + (listener != null));

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcAppShare vbridge = WebRtcAppShare.getAppShare(callId);
        if(vbridge != null){
            vbridge.setUiListener(listener);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }

    /**
     * Resumes the view before showing it, while the meeting variant only shows it.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccShowVideoView(String callId){

        Dlog.log(TAG, "uccShowVideoView callId:" + callId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcVideoBridge vbridge = WebRtcVideoBridge.getVideoBridge(callId);
        if(vbridge != null){
            vbridge.resumeVideoView();
            vbridge.showVideoView();
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }


    @Override
    public synchronized WEBRTC_STATUS_CODE uccSetMeetingVideoListener(String meetingId, WebRTCVideoListener listener){
        Dlog.log(TAG, "uccSetMeetingVideoListener meetingId:" + meetingId + ", listener:" + (listener != null));

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcVideoBridge vbridge = WebRtcVideoBridge.getVideoBridge(meetingId);
        if(vbridge != null){
            vbridge.setMeetingVideoListener(listener);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccSetMeetingSharingListener(String meetingId, WebRTCSharingListener listener){
        Dlog.log(TAG, "uccSetMeetingSharingListener meetingId:" + meetingId + ", listener:" + (listener != null));

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcAppShare vbridge = WebRtcAppShare.getAppShare(meetingId);
        if(vbridge != null){
            vbridge.setUiListener(listener);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccShowMeetingVideoView(String meetingId){

        Dlog.log(TAG, "uccShowMeetingVideoView meetingId:" + meetingId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcVideoBridge vbridge = WebRtcVideoBridge.getVideoBridge(meetingId);
        if(vbridge != null){
            vbridge.showVideoView();
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }

    /**
     * On core success the share is marked "end" and prepareOnScreenShareEnd runs as a local end
     * with the core informed, which queues ScreenShareEnd and removes the session.
     */
    @Override
    public WEBRTC_STATUS_CODE uccScreenShareEnd(String callId){
        Dlog.log(TAG, "uccScreenShareEnd callId:" + callId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if(TextUtils.isEmpty(callId)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo call = WebRtcSessionController.getCallInfo(callId);
        if(call == null){
            Dlog.log(TAG, "uccScreenShareEnd callInfo:" + call);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if(mJniWrapper.ScreenShareEnd(callId)){

            call.setCbState("end");

            prepareOnScreenShareEnd(callId, true, true);

            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }


    /**
     * Only tells the core and sets the "accept" state; no bridge or HTTP request is involved.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccScreenShareAccept(String callId){
        Dlog.log(TAG, "uccScreenShareAccept callId:" + callId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if(TextUtils.isEmpty(callId)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo call = WebRtcSessionController.getCallInfo(callId);
        if(call == null){
            Dlog.log(TAG, "uccScreenShareAccept callInfo:" + call);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        if(mJniWrapper.ScreenShareAccept(callId)){

            call.setCbState("accept");

            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }


    /**
     * A reject ends the share like a local end: the server is told when a resource exists and the
     * session is removed.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccScreenShareReject(String callId){
        Dlog.log(TAG, "uccScreenShareReject callId:" + callId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if(TextUtils.isEmpty(callId)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo call = WebRtcSessionController.getCallInfo(callId);
        if(call == null){
            Dlog.log(TAG, "uccScreenShareReject callInfo:" + call);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        if(mJniWrapper.ScreenShareReject(callId)){

            call.setCbState("reject");

            prepareOnScreenShareEnd(callId, true, true);

            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }


    /**
     * jniInformed decides whether the server is told, which happens only when a resource URL
     * exists. The app-share object learns who ended it, "me" or "remote", and is removed, then the
     * call info is removed. clearAll passes jniInformed false after calling ScreenShareEnd itself.
     */
    public void prepareOnScreenShareEnd(String sessionId, boolean isLocalEnd, boolean jniInformed){

        WebRtcCallInfo call = WebRtcSessionController.getCallInfo(sessionId);

        if(jniInformed && call != null){
            if(!TextUtils.isEmpty(call.session_resourceURL)){
                WebRtcUrlInfo uri = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScreenShareEnd, call.session_resourceURL);
                WebRtcHttpManager.getInstance().add(uri);
            }
        }

        WebRtcAppShare appShare = WebRtcAppShare.getAppShare(sessionId);
        if(appShare != null){
            appShare.setUiEnd(isLocalEnd ? "me" : "remote");
            WebRtcAppShare.removeAppShare(sessionId);
        }

        if(call != null){
            WebRtcSessionController.removeCallInfo(sessionId);
        }
    }

    /**
     * Joins a scheduled meeting. The core is told first; on success the meeting is marked Meeting
     * and scheduled, its line and the display name and password are stored, and
     * ScheduledMeetingJoin is queued with nulls turned into "". Only the password length is
     * logged.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccScheduledMeetingJoin(String meetingId, String displayName, String password, String cifOrUri){
        Dlog.log(TAG, "uccScheduledMeetingJoin meetingId:" + meetingId + ", displayName:" + displayName + ", password:" + (password != null ? password.length() : 0) + ", lineInfo:" + cifOrUri);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if(TextUtils.isEmpty(meetingId)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        // true marks the core's meeting as scheduled, unlike uccMeetingStart which passes false.
        if(mJniWrapper.MeetingStart(meetingId, true)){

            WebRtcCallInfo call = WebRtcSessionController.getCallInfo(meetingId);
            if(call == null){
                call = WebRtcSessionController.createConferenceInfo(meetingId);
                call.setCbState("init");
            }
            else{
                call.setCbState("accept");
            }
            call.setFeatureType(WebRTCCommon.FeatureType.Meeting);
            call.setScheduledMeeting(true);

            call.setUriInfo(cifOrUri, "");

            call.setMeetingExtraInfo(displayName, password);

            String tdisplayName = (displayName != null) ? displayName : "";
            String tpassword = (password != null) ? password : "";

            // without line info the logged-in user's tuid is used
            String tuid = TextUtils.isEmpty(cifOrUri) ? mLoginInfo.tuid : cifOrUri;

            WebRtcUrlInfo uri = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingJoin, tuid, meetingId, tdisplayName, tpassword);
            uri.extras = meetingId;
            WebRtcHttpManager.getInstance().add(uri);


            prepareOnCallStart(meetingId, true, true);


            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        }
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
    }


    /**
     * processMeetingEnd picks ScheduledMeetingExit for this meeting because join marked it
     * scheduled; option travels with the exit or the AV drop.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccScheduledMeetingExit(String meetingId, String option){
        Dlog.log(TAG, "uccScheduledMeetingExit meetingId:" + meetingId + ", option:" + option);

        return processMeetingEnd(meetingId, option, false);
    }


    /**
     * The number is passed as given, with the meeting's session id.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccScheduledMeetingCallMe(String meetingId, String number){
        Dlog.log(TAG, "uccScheduledMeetingCallMe meetingId:" + meetingId + ", number:" + number);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if(TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(number)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if(callInfo == null || !callInfo.isActive()){
            Dlog.log(TAG, "uccScheduledMeetingCallMe callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo uri = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingCallMe, meetingId, callInfo.sessionId, number);
        uri.extras = meetingId;
        WebRtcHttpManager.getInstance().add(uri);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * The password is sent as "" when null, and only its length is logged.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccScheduledMeetingAddParty(String meetingId, String uri, String pwd){
        Dlog.log(TAG, "uccScheduledMeetingAddParty meetingId:" + meetingId + ", uri:" + uri + ", pwd:" + (pwd != null ? Integer.valueOf(pwd.length()) : null));

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if(TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(uri)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if(callInfo == null || !callInfo.isActive()){
            Dlog.log(TAG, "uccScheduledMeetingAddParty callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        String tpwd = (pwd != null) ? pwd : "";
        WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingAddParty, meetingId, callInfo.sessionId, uri, tpwd);
        info.extras = meetingId;
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    /**
     * The lock flag is sent as "true" or "false" with the fixed "conflock" operation.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccScheduledMeetingLock(String meetingId, boolean lock){

        Dlog.log(TAG, "uccScheduledMeetingLock meetingId:" + meetingId + ", lock:" + lock);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if(TextUtils.isEmpty(meetingId)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if(callInfo == null || !callInfo.isActive()){
            Dlog.log(TAG, "uccScheduledMeetingLock callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingLock, "conflock", meetingId, callInfo.sessionId, ""+lock);
        info.extras = meetingId;
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * The participant goes in extras as meetingId##participant so the response can find both.
     */
    @Override
    synchronized public WEBRTC_STATUS_CODE uccScheduledMeetingMuteParticipant(String meetingId, String participant){
        Dlog.log(TAG, "uccScheduledMeetingMuteParticipant meetingId:" + meetingId + ", participant:" + participant);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(participant)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccScheduledMeetingMuteParticipant callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingMuteParticipant, "confmute", meetingId, callInfo.sessionId, "", participant);
        urlInfo.extras = meetingId + "##" + participant;
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    /**
     * Same shape as the mute request, with the "confunmute" operation.
     */
    @Override
    synchronized public WEBRTC_STATUS_CODE uccScheduledMeetingUnmuteParticipant(String meetingId, String participant){
        Dlog.log(TAG, "uccScheduledMeetingUnmuteParticipant meetingId:" + meetingId + ", participant:" + participant);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(participant)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccScheduledMeetingUnmuteParticipant callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingUnmuteParticipant, "confunmute", meetingId, callInfo.sessionId, "", participant);
        urlInfo.extras = meetingId + "##" + participant;
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    /**
     * Same shape again, with the "confremove" operation.
     */
    @Override
    synchronized public WEBRTC_STATUS_CODE uccScheduledMeetingRemoveParticipant(String meetingId, String participant){
        Dlog.log(TAG, "uccScheduledMeetingRemoveParticipant meetingId:" + meetingId + ", participant:" + participant);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(participant)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccScheduledMeetingRemoveParticipant callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingRemoveParticipant, "confremove", meetingId, callInfo.sessionId, "", participant);
        urlInfo.extras = meetingId + "##" + participant;
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    /**
     * No participant is named, so extras carry only the meeting id.
     */
    @Override
    synchronized public WEBRTC_STATUS_CODE uccScheduledMeetingMuteAll(String meetingId){
        Dlog.log(TAG, "uccScheduledMeetingMuteAll meetingId:" + meetingId);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccScheduledMeetingMuteAll callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingMuteAll, "confmuteall", meetingId, callInfo.sessionId);
        urlInfo.extras = meetingId;
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    /**
     * Mirror of mute-all with the "confunmuteall" operation.
     */
    @Override
    synchronized public WEBRTC_STATUS_CODE uccScheduledMeetingUnMuteAll(String meetingId){
        Dlog.log(TAG, "uccScheduledMeetingUnMuteAll meetingId:" + meetingId);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccScheduledMeetingUnMuteAll callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingUnmuteAll, "confunmuteall", meetingId, callInfo.sessionId);
        urlInfo.extras = meetingId;
        WebRtcHttpManager.getInstance().add(urlInfo);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    /**
     * The HTTP request is queued before the core call, so it is sent even when the core then
     * refuses and the method returns OPERATIONFAILED. Extras carry the meeting id and the user's
     * own participant id.
     */
    @Override
    synchronized public WEBRTC_STATUS_CODE uccScheduledMeetingSelfMute(String meetingId){
        Dlog.log(TAG, "uccScheduledMeetingSelfMute meetingId:" + meetingId);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccScheduledMeetingSelfMute callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingSelfMute, "confselfmute", meetingId, callInfo.sessionId, "", "");
        urlInfo.extras = meetingId + "##" + callInfo.participantId;
        WebRtcHttpManager.getInstance().add(urlInfo);

        if (!mJniWrapper.MeetingSelfMute(meetingId, true)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    /**
     * Mirror of scheduled self-mute with the core told to unmute.
     */
    @Override
    synchronized public WEBRTC_STATUS_CODE uccScheduledMeetingSelfUnMute(String meetingId){
        Dlog.log(TAG, "uccScheduledMeetingSelfUnMute meetingId:" + meetingId);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if (TextUtils.isEmpty(meetingId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);
        if (callInfo == null || !callInfo.isActive()) {
            Dlog.log(TAG, "uccScheduledMeetingSelfUnMute callInfo:" + callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ScheduledMeetingSelfUnMute, "confselfunmute", meetingId, callInfo.sessionId, "", "");
        urlInfo.extras = meetingId + "##" + callInfo.participantId;
        WebRtcHttpManager.getInstance().add(urlInfo);

        if (!mJniWrapper.MeetingSelfMute(meetingId, false)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    /**
     * Delegates to the audio control created in uccInitialize.
     */
    public void setMuteMicrophone(boolean mute) {
        mAudioDeviceControl.setMuteMicrophone(mute);
    }

    /**
     * Needs ACTIVE, a call id, a location object (pidflo), the user's DID and the microphone. The
     * core dials the emergency service URN from the DID formatted by formatAsTelIfDID; call info
     * is created with terminator name "sos" and pidflo stored, and an audio-only bridge prepared.
     * Unlike uccCallStart the caller supplies the id and an existing call info is not reused.
     */
    @Override
    synchronized public WEBRTC_STATUS_CODE uccEmergencyCallStart(String callId, String pidflo) {
        Dlog.log(TAG, "uccEmergencyCallStart callId:" + callId + ", pidflo:" + pidflo);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccEmergencyCallStart", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(pidflo)) {
            return throughErrorRecordProxy("uccEmergencyCallStart", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        if (TextUtils.isEmpty(mLoginInfo.did)) {
            Dlog.logE(TAG, "uccEmergencyCallStart did is empty");
            return throughErrorRecordProxy("uccEmergencyCallStart", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        if (!WebRtcResourcePermission.has(WebRtcResourcePermission.ResourceType.RECORD_AUDIO)) {
            return throughErrorRecordProxy("uccEmergencyCallStart", WEBRTC_STATUS_CODE.WEBRTC_STATUS_MIC_BUSY);
        }

        String metUriLive = WebRtcUtils.formatAsTelIfDID(mLoginInfo.did);
        String safetyServicesLive = "urn:service:sos";
        String value = "urn:service:sos";

        if (mJniWrapper.EmergencyCallStart(safetyServicesLive, callId, false, metUriLive)) {
            WebRtcCallInfo callInfo = WebRtcSessionController.createCallInfo(callId, value, WebRTCCommon.FeatureType.AudioVideo);
            callInfo.setCbState("init");
            callInfo.setUriInfo(metUriLive, value);
            callInfo.terminatorName = "sos";
            callInfo.pidflo = pidflo;
            prepareOnCallStart(callId, false, true);
        } else {
            Dlog.log(TAG, "uccEmergencyCallStart failed");
            return throughErrorRecordProxy("uccEmergencyCallStart", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Needs ACTIVE, the user's DID and a session id; pidflo and name pass unchecked. The chat
     * setup is created under sessionId with the DID as originator and the messaging URN as remote,
     * then EmergencyChat is queued with the session id in extras.
     */
    @Override
    synchronized public WEBRTC_STATUS_CODE uccSetupEmergencyChat(String sessionId, String pidflo, String name) {
        Dlog.log(TAG, "uccSetupEmergencyChat sessionId:" + sessionId + ", pidflo:" + pidflo + ", name:" + name);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccSetupEmergencyChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if (TextUtils.isEmpty(mLoginInfo.did)) {
            Dlog.logE(TAG, "uccSetupEmergencyChat did is empty");
            return throughErrorRecordProxy("uccSetupEmergencyChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        if (TextUtils.isEmpty(sessionId)) {
            return throughErrorRecordProxy("uccSetupEmergencyChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        String metUriLive = WebRtcUtils.formatAsTelIfDID(mLoginInfo.did);
        String safetyServicesLive = "urn:service:sos.messaging";
        String value = "sos";
        WebRtcChatSetup chatSetup = WebRtcSessionController.addChatSetup(sessionId, null, metUriLive, safetyServicesLive, true);
        chatSetup.terminatorName = value;

        WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.EmergencyChat, sessionId, safetyServicesLive, chatSetup.terminatorName, pidflo, name);
        urlInfo.extras = sessionId;
        WebRtcHttpManager.getInstance().add(urlInfo);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Walks all tracked calls. On unregister, or when reconnects are disabled (ReconnectAttempts
     * -1), every screen share, meeting and call is ended in the core and the UI is told, meetings
     * through processMeetingEnd. Otherwise sessions are kept for handoff and only video capture of
     * video calls is stopped. Unregister also cancels the network adaptor and drops every chat
     * setup and file transfer.
     */
    protected void clearAll(boolean isUnRegister) {
        String callId;
        WebRtcCallInfo callInfo;
        List<String> avCallIds = WebRtcSessionController.getCallIds();
        Dlog.log(TAG, "clearAll isUnregister:" + isUnRegister + ", avCallIds.count:" + avCallIds.size());
        if (isUnRegister) {
            startNetworkAdaptor(-1, -1);
        }
        for (int i = 0; i < avCallIds.size(); i++) {
            callId = avCallIds.get(i);
            callInfo = WebRtcSessionController.getCallInfo(callId);
            // Ids without call info are skipped.
            if (callInfo == null) {
            } else if (isUnRegister || mConfig.ReconnectAttempts == -1) {
                if (callInfo.isScreenShare()) {
                    mJniWrapper.ScreenShareEnd(callId);
                    prepareOnScreenShareEnd(callId, true, false);
                    mUiNotifier.uccOnReceivedScreenShareEnd(callId);
                } else if (callInfo.isMeeting()) {
                    processMeetingEnd(callId, "", false);
                } else {
                    mJniWrapper.CallEnd(callId);
                    prepareOnCallEnd(callId, true, false, 0, "");
                    mUiNotifier.uccOnReceivedCallEnd(callId);
                }
            } else {
                WebRtcVideoBridge videoBridge = WebRtcVideoBridge.getVideoBridge(callId);
                if (videoBridge != null && callInfo.isVideoEnabled()) {
                    videoBridge.prepareToStop(true, true);
                }
            }
        }
        if (isUnRegister) {
            WebRtcSessionController.removeAllFtInfos();
            WebRtcSessionController.removeAllChatSetup();
        }
    }

    /**
     * Like uccSetupChat, but it keeps the activity, marks the setup as a whiteboard and queues
     * WbSetupInit. An empty uri returns OPERATIONFAILED without creating anything, and an empty
     * originating line falls back to the user's tuid.
     */
    @Override
    public WEBRTC_STATUS_CODE uccSetupWBSession(Activity wbActivity, String uri, StringBuffer cid, String originating) {
        Dlog.log(TAG, "uccSetupWBSession " + mStatus + ", uri:" + uri + ", lineInfo:" + originating);
        WEBRTC_STATUS_CODE ret_status = WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if (TextUtils.isEmpty(uri)) {
            ret_status = WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        } else {
            if (TextUtils.isEmpty(originating))
                originating = WebRtcImpl.mLoginInfo.tuid;

            mWBActivity = wbActivity;
            String strCid = WebRtcUtils.GUID();
            cid.append(strCid);
            WebRtcChatSetup intWBSession = WebRtcSessionController.addChatSetup(strCid, null, originating, uri, true);
            // whiteboard flag
            intWBSession.setWhiteboard();
            WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.WbSetupInit, originating, uri);
            urlInfo.extras = strCid;
            WebRtcHttpManager.getInstance().add(urlInfo);

        }
        return ret_status;
    }

    /**
     * Both accept and reject go through processWbRespond; reject ignores the uri argument.
     */
    @Override
    public WEBRTC_STATUS_CODE uccAcceptWBSession(String uri, String cid) {
        Dlog.log(TAG, "uccAcceptWBSession " + mStatus + ", uri:" + uri + ", callId:" + cid);
        return processWbRespond(cid, uri, "accept");
    }

    @Override
    public WEBRTC_STATUS_CODE uccRejectWBSession(String uri, String cid) {
        Dlog.log(TAG, "uccRejectWBSession " + mStatus + ", uri:" + uri + ", callId:" + cid);
        return processWbRespond(cid, uri, "reject");
    }

    @Override
    public WEBRTC_STATUS_CODE uccEndWBSession(String cid) {
        Dlog.log(TAG, "uccEndWBSession " + mStatus + ", callId:" + cid);
        return processWbRespond(cid, null, "end");
    }

    /**
     * accept sends WbSetupAccept with the remote uri; reject and end both send WbSetupDelete to
     * the setup's terminator, and end first sends a keep-alive of -1 to a live whiteboard. The cid
     * goes in extras for the response.
     */
    private WEBRTC_STATUS_CODE processWbRespond(String cid, String uri, String action) {
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(cid, null);
        if (chatSetup == null) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcHttpRequestType requestType = WebRtcHttpRequestType.WbSetupDelete;
        WebRtcUrlInfo urlInfo = null;
        if (action.equalsIgnoreCase("accept")) {
            requestType = WebRtcHttpRequestType.WbSetupAccept;
            urlInfo = WebRtcHttpBuilder.get(requestType, chatSetup.getExternalId(), uri);

        } else {
            if (action.equals("end")) {
                Whiteboard wb = Whiteboard.getWhiteboard(chatSetup.getExternalId(), "");
                if(wb != null)
                    wb.sendKeepAlive(-1);
            }

            urlInfo = WebRtcHttpBuilder.get(requestType, chatSetup.getExternalId(), chatSetup.terminator);

        }
        urlInfo.extras = cid;
        WebRtcHttpManager.getInstance().add(urlInfo);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Binds a UI listener to a whiteboard chat setup and creates its WhiteboardSession on first
     * use, keeping the activity. A cid containing "wbtest" with no setup forces the state to
     * ACTIVE and creates a test setup; the state check runs after that, so the test path passes
     * it.
     */
    @Override
    public WEBRTC_STATUS_CODE uccSetWBInterface(Activity wbActivity, String responseCid, WebRTCWBListener listener) {
        Dlog.log(TAG, "uccSetWBInterface " + mStatus + " cid:" + responseCid
                + ", listener:" + (listener != null));
        if (TextUtils.isEmpty(responseCid))
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        WebRtcChatSetup wbSetup = WebRtcSessionController.getChatSetup(responseCid, null);
        if (wbSetup == null) {
            if (responseCid.contains("wbtest")) {
                // it is for test, create whiteboard object
                mStatus = WEBRTC_STATE.WEBRTC_STATE_ACTIVE;
                wbSetup = WebRtcSessionController.addChatSetup(responseCid, responseCid + "assessionid", "", "Test", true);
                wbSetup.setWhiteboard();
            }
        }

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if (wbSetup == null) {
            Dlog.log(TAG, "uccSetWBInterface wbSetup not found cid:" + responseCid);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        } else {
            if (wbSetup.mWbSession == null) {
                wbSetup.mWbSession = new WhiteboardSession(wbActivity,
                        wbSetup.getExternalId(), wbSetup.getRemoteUri());
            } else {
                Dlog.log(TAG, "uccSetWBInterface Already created wbSession");
            }
            if (wbSetup.mWbSession != null) {
                mWBActivity = wbActivity;
                wbSetup.mWbSession.setListener(listener);
                wbSetup.mWbSession.setVisible(true);
            } else {
                Dlog.log(TAG, "uccSetWBInterface wbSession not found cid:" + responseCid);
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
            }
        }
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    // -------------------------------------------------------------------------

    @Override
    public WEBRTC_STATUS_CODE uccMeetingRecordStart(String meetingId)
    {
        // The fixed action "start" goes to the server with the meeting's session id; stop and
        // cancel below use the same shape with their own action word.
        Dlog.log(TAG, "uccMeetingRecordStart "+mStatus+" mid:"+meetingId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingRecordStart, meetingId, callInfo.sessionId, "start");
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingRecordStart callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccMeetingRecordStop(String meetingId)
    {
        Dlog.log(TAG, "uccMeetingRecordStop "+mStatus+" mid:"+meetingId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingRecordStop, meetingId, callInfo.sessionId, "stop");
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingRecordStop callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccMeetingRecordCancel(String meetingId)
    {
        Dlog.log(TAG, "uccMeetingRecordCancel "+mStatus+" mid:"+meetingId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingRecordCancel, meetingId, callInfo.sessionId, "cancel");
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingRecordCancel callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccMeetingRecordingDelete(String meetingId, String clipId)
    {
        Dlog.log(TAG, "uccMeetingRecordingDelete "+mStatus+" mid:"+meetingId+", clipId:"+clipId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingRecordingDelete, meetingId, callInfo.sessionId, clipId);
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingRecordingDelete callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * The activity is stored before the join request so it is at hand when the whiteboard is set
     * up later; "EMPTY" is sent as the request's third value.
     */
    @Override
    public WEBRTC_STATUS_CODE uccMeetingJoinWB(Activity activity, String meetingId)
    {
        Dlog.log(TAG, "uccMeetingJoinWB "+mStatus+" mid:"+meetingId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {

            mWBActivity = activity;

            // Join WB
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingWbJoin, meetingId, callInfo.sessionId, "EMPTY");
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingJoinWB callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccMeetingLeaveWB(String meetingId)
    {
        Dlog.log(TAG, "uccMeetingLeaveWB "+mStatus+" mid:"+meetingId);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {

            // Leave WB
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingWbLeave, meetingId, callInfo.sessionId, "EMPTY");
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingLeaveWB callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Needs an active meeting with the whiteboard feature active. The session is created once from
     * the meeting's session id and "conf"; a null activity only fails when that creation is
     * needed.
     */
    @Override
    public WEBRTC_STATUS_CODE uccSetMeetingWBInterface(Activity activity, String meetingId, WebRTCWBListener wbListener)
    {
        Dlog.log(TAG, "uccSetMeetingWBInterface "+mStatus+" mid:"+meetingId+", listener:"+(wbListener != null));

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {

            if(callInfo.isFeatureActive("whiteboard")) {
                if(callInfo.mWbSession == null){
                    if(activity == null) {
                        Dlog.log(TAG, "uccSetMeetingWBInterface fail - activity is null!:");
                        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
                    }

                    callInfo.mWbSession = new WhiteboardSession(activity, callInfo.sessionId, "conf");
                }
                else
                {
                    Dlog.log(TAG, "uccSetMeetingWBInterface Already created wbSession");
                }

                if (callInfo.mWbSession != null) {
                    mWBActivity = activity;

                    callInfo.mWbSession.setListener(wbListener);
                    callInfo.mWbSession.setVisible(true);
                }
                else {
                    Dlog.log(TAG, "uccSetMeetingWBInterface wbSession not found mid:" + meetingId);
                    return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
                }
            }
            else{
                Dlog.log(TAG, "uccSetMeetingWBInterface fail - wb is not active, meetingInfo:"+callInfo);
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
            }
        }
        else{
            Dlog.log(TAG, "uccSetMeetingWBInterface fail - meetingInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * The URL is passed as given; as with the recording calls, meetingId is not checked for
     * emptiness before the lookup.
     */
    @Override
    public WEBRTC_STATUS_CODE uccMeetingAddSFB(String meetingId, String url)
    {
        Dlog.log(TAG, "uccMeetingAddSFB "+mStatus+" mid:"+meetingId+", sfbUrl:"+url);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingAddSFB, meetingId, callInfo.sessionId, url);
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingAddSFB callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingOneWayVideo(String meetingId, String status)
    {
        Dlog.log(TAG, "uccMeetingOneWayVideo "+mStatus+" meetingId:"+meetingId+", status:"+status);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingOneWayVideo, meetingId, callInfo.sessionId, status);
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingOneWayVideo callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * participantId and allow are passed as given, with the meeting id in extras.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingAdmitParticipant(String meetingId, String participantId, String allow)
    {
        Dlog.log(TAG, "uccMeetingAdmitParticipant "+mStatus+" meetingId:"+meetingId+", participantId:"+participantId+", allow:"+allow);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingAdmitParticipant, meetingId, callInfo.sessionId, participantId, allow);
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingAdmitParticipant callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public synchronized WEBRTC_STATUS_CODE uccMeetingChangeHost(String meetingId, String uri)
    {
        Dlog.log(TAG, "uccMeetingChangeHost "+mStatus+" meetingId:"+meetingId+", uri:"+uri);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(meetingId);

        if(callInfo != null && callInfo.isActive()) {
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingChangeHost, meetingId, callInfo.sessionId, uri);
            info.extras = meetingId;

            WebRtcHttpManager.getInstance().add(info);
        }
        else{
            Dlog.log(TAG, "uccMeetingChangeHost callInfo:"+callInfo);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    // ---------------------------------------------------------------------------------------------
    // [voicemail greeting

    @Override
    public synchronized WEBRTC_STATUS_CODE uccUploadVMGreeting(String filename, String type, int duration, String lineInfo)
    {
        // The file must exist and the type must be "normal-greeting" or "voice-signature". A null
        // lineInfo becomes "" rather than the user's tuid, and duration is sent as text.
        Dlog.log(TAG, "uccUploadVMGreeting "+mStatus+" fn:"+filename+", type:"+type+", duration:"+duration+", lineInfo:"+lineInfo);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if(!WebRtcUtils.isFileExist(filename)){
            Dlog.logE(TAG, "uccUploadVMGreeting fail - file not exist fn:"+filename);
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if(TextUtils.isEmpty(type)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if(lineInfo == null) lineInfo = "";

        switch (type){
            case "normal-greeting":
            case "voice-signature":

                WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.UploadGreeting, lineInfo, filename, type, ""+duration);
                WebRtcHttpManager.getInstance().add(info);

                break;
            default:

                Dlog.logE(TAG, "uccUploadVMGreeting fail - not supported type:"+type);
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    // ---------------------------------------------------------------------------------------------
    // [Group chat

    @Override
    public synchronized WEBRTC_STATUS_CODE uccStartGroupChat(final StringBuffer sid, final List<String> contacts, String lineInfo, String cwlName)
    {
        // The caller's buffer content is the room id, rather than a new id appended as in
        // uccSetupChat. The setup is marked a conference, each contact becomes a participant with
        // itself as both values, and StartGroupChat is queued with the room id in extras. An empty
        // lineInfo falls back to the tuid without being stored on the setup.
        Dlog.log(TAG, "uccStartGroupChat "+mStatus+" sid:"+sid+", parties:"+contacts+", lineInfo:"+lineInfo+", cwlName:"+cwlName);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return throughErrorRecordProxy("uccStartGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);

        if(sid == null) return throughErrorRecordProxy("uccStartGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

        boolean isLineInfoValid = true;

        if(TextUtils.isEmpty(lineInfo)){
            lineInfo = mLoginInfo.tuid;
            isLineInfoValid = false;
        }

        String chatRoomId = sid.toString();

        WebRtcChatSetup chatSetup = WebRtcSessionController.addChatSetup(chatRoomId, null, lineInfo, "", true);
        chatSetup.setConference();
        if(isLineInfoValid) chatSetup.setLineInfo(lineInfo);

        List<ParticipantList> participantList = new ArrayList<>();

        for(String p : contacts){
            participantList.add(new ParticipantList(p, p));
        }

        String content = WebRtcHttpCommon.getStartGroupChat(chatRoomId, lineInfo, participantList, "", true, cwlName);

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.StartGroupChat, content);
        info.extras = chatRoomId;

        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * An existing non-conference setup is refused. A missing setup is created with the room id as
     * both ids, without the conference mark. A new GUID is the transfer id, the transfer is stored
     * as a conference upload and SendGroupChatFt is queued with room##ftId in extras.
     */
    @Override
    public synchronized WEBRTC_STATUS_CODE uccSendFileInGroupChat(String chatRoomId, FILEINFO file, FILEINFO thumb, String msgId, String lineInfo, final String resourceURL, String cwlName)
    {
        Dlog.log(TAG, "uccSendFileInGroupChat "+mStatus+" sid:"+chatRoomId+", file:"+file+", thumb:"+thumb+", msgId:"+msgId+", lineInfo:"+lineInfo+", resourceURL:"+resourceURL+", cwlName:"+cwlName);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return throughErrorRecordProxy("uccSendFileInGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);

        if(file == null) return throughErrorRecordProxy("uccSendFileInGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

        WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(chatRoomId, null);

        if(chatSetup != null && !chatSetup.isConference()){

            Dlog.log(TAG, "uccSendFileInGroupChat - this is not not Group chat! chatSetup:"+chatSetup);
            return throughErrorRecordProxy("uccSendFileInGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        if(chatSetup == null) WebRtcSessionController.addChatSetup(chatRoomId, chatRoomId, lineInfo, "", true);

        file.normalize();

        if(thumb == null) thumb = new FILEINFO();
        thumb.normalize();

        String ftId = WebRtcUtils.GUID();
        WebRtcFileInfo ftInfo = new WebRtcFileInfo("upload", file.Name);
        ftInfo.setId(ftId);
        ftInfo.setChatSetupId(chatRoomId);
        ftInfo.lineInfo = lineInfo;
        ftInfo.tempMessageId = msgId;
        ftInfo.setFile(file, thumb);
        ftInfo.setConference();
        ftInfo.associatedSessionId = chatRoomId;
        WebRtcSessionController.updateFtInfo(ftInfo);

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.SendGroupChatFt, lineInfo, chatRoomId, ftId, resourceURL, cwlName);
        info.extras = chatRoomId+"##"+ftId;

        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    // ---------------------------------------------------------------------------------------------
    // [Get Capabilities

    @Override
    public WEBRTC_STATUS_CODE uccGetCapabilities(List<String> contacts)
    {
        // One contact is sent by URI in extras with every "+" removed, for example "+123" becomes
        // "123". Several contacts are merged into a JSON body, for example ["a","b"] gives
        // {"adhocContactList":{"contactId":["a","b"]}}; contacts are not escaped.
        Dlog.log(TAG, "uccGetCapabilities "+mStatus+" contacts:"+contacts);

        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) return throughErrorRecordProxy("uccGetCapabilities", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);

        if(contacts == null || contacts.size() == 0) return throughErrorRecordProxy("uccGetCapabilities", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

        String content = null;
        String extras = null;

        if(contacts.size() == 1){

            String uri = contacts.get(0);

            if(uri == null) return throughErrorRecordProxy("uccGetCapabilities", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);

            uri = uri.replace("+", "");
            extras = uri;
        }
        else{
            // merge URI

            content = "{\"adhocContactList\":{\"contactId\":[\"";

            for(int i=0;i< contacts.size();i++){
                content += contacts.get(i) + "\"";
                if(i != contacts.size()-1) content += ",\"";
            }

            content += "]}}";
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.GetCapabilities, content, extras);
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * A build error fails the call; the session id goes in extras for the response.
     */
    @Override
    public WEBRTC_STATUS_CODE uccExtendToOGC(String sessionId) {
        Dlog.log(TAG, "uccExtendToOGC " + mStatus + " sessionId:" + sessionId);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccExtendToOGC", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }
        if(TextUtils.isEmpty(sessionId)){
            return throughErrorRecordProxy("uccExtendToOGC", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.ExtendOGC, sessionId);
        if(info.isBuildError) {
            return throughErrorRecordProxy("uccExtendToOGC", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }
        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * The chat setup must already exist; the participant JSON is passed to the builder as given.
     */
    @Override
    public WEBRTC_STATUS_CODE uccAddParticipantsToChat(String sessionId, String jsonFormatParticipants) {
        Dlog.log(TAG, "uccAddParticipantsToChat " + mStatus + " sessionId:" + sessionId + ", contacts:" + jsonFormatParticipants);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccAddParticipantsToChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if( TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(jsonFormatParticipants)) {
            return throughErrorRecordProxy("uccAddParticipantsToChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(sessionId, null);

        if( chatSetup == null ) {
            Dlog.log(TAG, "uccAddParticipantsToChat chatSetup:"+chatSetup);
            return throughErrorRecordProxy("uccAddParticipantsToChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.AddParticipantsToGroupChat,
                sessionId, jsonFormatParticipants);
        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * A missing setup is only logged. The request carries only the participant URI, with the
     * session id in extras.
     */
    @Override
    public WEBRTC_STATUS_CODE uccLeaveFromChatSession(String sessionId, String participantUri) {
        Dlog.log(TAG, "uccLeaveFromChatSession " + mStatus + " sessionId:" + sessionId + " participantUri:" + participantUri);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccLeaveFromChatSession", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }
        if( TextUtils.isEmpty(sessionId)) {
            return throughErrorRecordProxy("uccLeaveFromChatSession", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(sessionId, null);

        if( chatSetup == null ) {
            Dlog.log(TAG, "uccLeaveFromChatSession chatSetup:"+chatSetup);
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.LeaveFromChat, participantUri);
        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * The caller's session id is used as given; the sender line or the user's tuid opens the chat,
     * the setup is marked conference and open, and the participant list is parsed from JSON for
     * the request.
     */
    @Override
    public WEBRTC_STATUS_CODE uccStartOpenGroupChat(String sessionId, String participantList, String subject, String senderUri, String cwlName) {
        Dlog.log(TAG, "uccStartOpenGroupChat " + mStatus + " sessionId:" + sessionId + ", participantList:" + participantList + ", subject:" + subject + ", lineInfo:" + senderUri + ", cwlName:" + cwlName);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccStartOpenGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }
        if(TextUtils.isEmpty(sessionId)){
            return throughErrorRecordProxy("uccStartOpenGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        boolean mIsUsedOtherLine = false;

        if (TextUtils.isEmpty(senderUri)) {
            senderUri = mLoginInfo.tuid;
        } else {
            mIsUsedOtherLine = true;
        }

        WebRtcChatSetup chatSetup = WebRtcSessionController.addChatSetup(sessionId, null , senderUri,"",true);
        chatSetup.setConference();
        chatSetup.isOpenChat = true;

        if( mIsUsedOtherLine){
            chatSetup.setLineInfo(senderUri);
        }

        String content = WebRtcHttpCommon.getStartGroupChat(sessionId, senderUri, JsonUtils.getParticipantList(participantList),
                                                   subject,
                                                   false, cwlName);
        WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.StartOpenGroupChat, content);
        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Rebuilds local state for a group chat and, when it is not active, asks to rejoin. The
     * external id is the text before the first colon, for example "abc:def" gives "abc". A missing
     * setup is created, and every setup is marked conference, given openness from isClosed and
     * given lineInfo. An inactive chat needs a non-empty parsed participant list.
     */
    @Override
    public WEBRTC_STATUS_CODE uccRejoinGroupChat(String sessionId, String lineInfo, String participantListInJsonFormat, boolean chatIsActive, String cwlName, boolean isClosed) {
        Dlog.log(TAG, "uccRejoinGroupChat " + mStatus + " sessionId:" + sessionId + ", lineInfo:" + lineInfo + ", participantListInJsonFormat:" + participantListInJsonFormat + ", chatIsActive:" + chatIsActive + ", cwlName:" + cwlName + ", isClosed:" + isClosed);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccRejoinGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }
        if(TextUtils.isEmpty(sessionId)){
            return throughErrorRecordProxy("uccRejoinGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        if(TextUtils.isEmpty(participantListInJsonFormat)){
            return throughErrorRecordProxy("uccRejoinGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        String externalSessionId = null;
        WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(sessionId, null);

        // the part before the first ':' is the external session id
        String[] conversationIdSet = sessionId.split(":");
        if(conversationIdSet != null && conversationIdSet.length > 0){
            externalSessionId = conversationIdSet[0];
            Dlog.log(TAG, "uccRejoinGroupChat externalSessionID:" + externalSessionId);
        }

        if( chatSetup == null ) {
            chatSetup  = WebRtcSessionController.addChatSetup(sessionId, externalSessionId, lineInfo,"",true);
        }

        chatSetup.setConference();
        chatSetup.isOpenChat = !isClosed;
        chatSetup.setLineInfo(lineInfo);

        if(!chatIsActive){
            List<ParticipantList> participants = JsonUtils.getParticipantList(participantListInJsonFormat);
            if (participants == null || participants.size() <= 0) {
                return throughErrorRecordProxy("uccRejoinGroupChat", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
            }
            String content = WebRtcHttpCommon.getRejoinGroupChat(lineInfo, participants, cwlName);
            WebRtcUrlInfo info = WebRtcHttpBuilder.get(WebRtcHttpRequestType.RejoinGroupChat, sessionId, content, "" + isClosed);
            info.extras = sessionId;
            WebRtcHttpManager.getInstance().add(info);
        }

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * The HTTP manager is null-checked after the request is built; key goes in extras so the app
     * can match the response.
     */
    @Override
    public WEBRTC_STATUS_CODE uccNmsRequest(String mStoreUrl, String key, String command, String action, String body, String contentType) {
        Dlog.log(TAG, "uccNmsRequest " + mStatus + " mStoreUrl:" + mStoreUrl + ", key:" + key + ", command:" + command + ", action:" + action + ", body:" + body + ", contentType:" + contentType);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.NMSRequest, mStoreUrl, command, action, body, contentType);
        if(info.isBuildError) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        info.extras = key;

        if(WebRtcHttpManager.getInstance() == null) {
            Dlog.log(TAG, "uccNmsRequest " + mStatus + ", WebRtcHttpManager.getInstance() == null !!!");

            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * A missing setup is created with the session id as both ids, so the response can find it;
     * extras carry sessionId##msgId.
     */
    @Override
    public WEBRTC_STATUS_CODE uccSendLocation(String sessionId, String latitude
            , String longitude, String msgId, String label, String senderUri, boolean isGroup, String receiverAddress) {
        Dlog.log(TAG, "uccSendLocation " + mStatus + " sessionId:" + sessionId + ", latitude:" + latitude + ", longitude:" + longitude + ", msgId:" + msgId + ", label:" + label + ", isGroup:" + isGroup + ", receiverAddress:" + receiverAddress);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccSendLocation", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        WebRtcChatSetup call = WebRtcSessionController.getChatSetup(sessionId, null);
        if(call == null) {
            WebRtcSessionController.addChatSetup(sessionId, sessionId, senderUri,receiverAddress, true);
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.SendLocation, sessionId, latitude, longitude, label, senderUri, ""+isGroup, receiverAddress);
        if(info.isBuildError) {
            return throughErrorRecordProxy("uccSendLocation", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }
        info.extras = sessionId + "##" + msgId;
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * A missing setup is created from the resource URL: the terminator comes from
     * WebRtcHttpUtil.getTerminator, the session id becomes the external id, and groupResourceURL
     * is filled only when still empty.
     */
    @Override
    public WEBRTC_STATUS_CODE uccGetChatSessionInfo(String sessionId, String resourceURL) {
        Dlog.log(TAG, "uccGetChatSessionInfo " + mStatus + " sessionId:" + sessionId + ", resUrl:" + resourceURL);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return throughErrorRecordProxy("uccGetChatSessionInfo", WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED);
        }

        if(TextUtils.isEmpty(resourceURL) || TextUtils.isEmpty(sessionId)) {
            return throughErrorRecordProxy("uccGetChatSessionInfo", WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED);
        }

        WebRtcChatSetup chatSetup = WebRtcSessionController.getChatSetup(sessionId, null);
        if( chatSetup == null ) {
            Dlog.logE(TAG,"GetChatSessionInfo chatSetup is null, creating session in sdk");
            chatSetup = WebRtcSessionController.addChatSetup(sessionId, null, "",
                    WebRtcHttpUtil.getTerminator(resourceURL), true);
            if( chatSetup != null ) {
                chatSetup.setExternalId(sessionId);
                chatSetup.resourceURL = resourceURL;
                if( TextUtils.isEmpty(chatSetup.groupResourceURL)) {
                    chatSetup.groupResourceURL = resourceURL;
                }
            }
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.GetChatSessionInfo, resourceURL);

        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Unlike most chat calls it is also allowed while PROCEEDING; imdnMsgId itself is not checked.
     */
    @Override
    public WEBRTC_STATUS_CODE uccSendIMDN(String imdnMsgId, String resUrl, String status, String senderAddress, String receiverAddress) {
        Dlog.log(TAG, "uccSendIMDN " + mStatus + " imdnMsgId:" + imdnMsgId + ", resUrl:" + resUrl + ", status:" + status);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE && mStatus != WEBRTC_STATE.WEBRTC_STATE_PROCEEDING) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if(TextUtils.isEmpty(resUrl) || TextUtils.isEmpty(status)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if(TextUtils.isEmpty(senderAddress) || TextUtils.isEmpty(receiverAddress)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.SendIMDN, imdnMsgId, resUrl, status, senderAddress, receiverAddress);
        info.extras = imdnMsgId;
        WebRtcHttpManager.getInstance().add(info);

        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccSendIsTyping(String sessionId) {
        Dlog.log(TAG, "uccSendIsTyping "+mStatus + " sessionId:"+sessionId);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }

        if(TextUtils.isEmpty(sessionId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.SendIsTyping, sessionId);
        if(info.isBuildError) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * The action must be "set" or "delete"; iconUrl may be empty.
     */
    @Override
    public WEBRTC_STATUS_CODE uccChatIcon(String sessionId, String iconUrl, String action) {
        Dlog.log(TAG, "uccChatIcon " + mStatus + " sessionId:" + sessionId + " ,iconUrl:" + iconUrl + " ,action:" + action);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(action)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        if (!action.equals("set") && !action.equals("delete")) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.ChatIcon, sessionId, iconUrl, action);
        if (info.isBuildError) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Same action rule as uccChatIcon, with the subject passed as given.
     */
    @Override
    public WEBRTC_STATUS_CODE uccChatSubject(String sessionId, String subject, String action) {
        Dlog.log(TAG, "uccChatSubject " + mStatus + " sessionId:" + sessionId + " ,subject:" + subject + " ,action:" + action);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(action)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        if(!action.equals("set") && !action.equals("delete") ){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.ChatSubject, sessionId, subject, action);
        if (info.isBuildError) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccRemoveParticipantFromChat(String sessionId, String participantUri) {
        Dlog.log(TAG, "uccRemoveParticipantFromChat " + mStatus + " sessionId:" + sessionId + " ,participantUri:" + participantUri);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(participantUri)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.RemoveParticipantFromGroupChat, sessionId, participantUri);
        if (info.isBuildError) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Only "set" is accepted, and it needs a non-empty admin URI.
     */
    @Override
    public WEBRTC_STATUS_CODE uccChatAdmin(String sessionId, String adminUri,String action) {
        Dlog.log(TAG, "uccChatAdmin " + mStatus + " sessionId:" + sessionId + " ,admin uri:" + adminUri + " ,action:" + action);
        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }

        if (TextUtils.isEmpty(action)) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        if(!action.equals("set")){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        if(action.equals("set") && TextUtils.isEmpty(adminUri)){
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.ChatAdmin, sessionId, adminUri,action);
        if (info.isBuildError) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        info.extras = sessionId;
        WebRtcHttpManager.getInstance().add(info);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * An empty attribute passes unchecked; a non-empty one must be one of six exact names. An
     * empty lineInfo falls back to the user's tuid.
     */
    @Override
    public WEBRTC_STATUS_CODE uccGetVMProfile(String lineInfo, String attribute) {
        Dlog.log(TAG, "uccGetVMProfile "+mStatus + " lineInfo:"+lineInfo+ " ,attribute:"+attribute);
        if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;
        }
        if(TextUtils.isEmpty(lineInfo)) {
            lineInfo = mLoginInfo.tuid;
        }
        if(!TextUtils.isEmpty(attribute)){
            if(   !attribute.equals("EmailAddress")
               && !attribute.equals("VVMOn")
               && !attribute.equals("IsBlocked")
               && !attribute.equals("COSName")
               && !attribute.equals("Language")
               && !attribute.equals("NUT")
                ) {
                return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
            }
        }
        WebRtcUrlInfo info = WebRtcHttpBuilder.get(
                WebRtcHttpRequestType.GetVMProfile, lineInfo , attribute);
        if(info.isBuildError) {
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;
        }
        WebRtcHttpManager.getInstance().add(info);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * The email list is turned into the request body by WebRtcHttpCommon; an empty reqID falls
     * back to the tuid.
     */
    @Override
    public WEBRTC_STATUS_CODE uccUpdateVMEmail(String reqID, List<String> userEmail)
    {
        Dlog.log(TAG, "uccUpdateVMEmail " + mStatus + " lineInfo:" + reqID + " ,emails:" + userEmail);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if (TextUtils.isEmpty(reqID))
            reqID = mLoginInfo.tuid;

        String param = WebRtcHttpCommon.getUpdateVMEmail(userEmail);
        WebRtcUrlInfo content = WebRtcHttpBuilder.get(WebRtcHttpRequestType.UpdateVMEmail, reqID, param);
        if (content.isBuildError)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        WebRtcHttpManager.getInstance().add(content);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Negative pins are refused; pins are sent as decimal text, for example 1234 becomes "1234".
     */
    @Override
    public WEBRTC_STATUS_CODE uccChangeVMPin(String reqID, int oldPin, int newPin)
    {
        Dlog.log(TAG, "uccChangeVMPin " + mStatus + " lineInfo:" + reqID + " ,oldPin:" + oldPin + " ,newPin:" + newPin);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if (TextUtils.isEmpty(reqID))
            reqID = mLoginInfo.tuid;

        if (oldPin < 0 || newPin < 0)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        String param = WebRtcHttpCommon.getChangeVMPin("" + oldPin, "" + newPin);
        WebRtcUrlInfo content = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ChangeVMPin, reqID, param);
        if (content.isBuildError)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        WebRtcHttpManager.getInstance().add(content);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * reqID goes in extras so the response can be tied to the line.
     */
    @Override
    public WEBRTC_STATUS_CODE uccAddToPNBList(String reqID, String phoneNumber, int commEventType, int preferenceDisposition)
    {
        Dlog.log(TAG, "uccAddToPNBList " + mStatus + " msisdn:" + reqID + " ,callerNumber:" + phoneNumber +
                " ,commEventType:" + commEventType + " ,preferenceDisposition:" + preferenceDisposition);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if (TextUtils.isEmpty(reqID) || TextUtils.isEmpty(phoneNumber))
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        String param = WebRtcHttpCommon.getAddToPNBList(phoneNumber, commEventType, preferenceDisposition);
        WebRtcUrlInfo content = WebRtcHttpBuilder.get(WebRtcHttpRequestType.AddToPNBList, reqID, param);
        if (content.isBuildError)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        content.extras = reqID;
        WebRtcHttpManager.getInstance().add(content);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    @Override
    public WEBRTC_STATUS_CODE uccDeletePNBNumber(String reqID, int pNBID)
    {
        Dlog.log(TAG, "uccDeletePNBNumber " + mStatus + " msisdn:" + reqID + " ,userPrefId:" + pNBID);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if (TextUtils.isEmpty(reqID))
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        WebRtcUrlInfo content = WebRtcHttpBuilder.get(WebRtcHttpRequestType.DeletePNBNumber, reqID, "" + pNBID);
        if (content.isBuildError)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        content.extras = reqID;
        WebRtcHttpManager.getInstance().add(content);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccGetPNBList(String reqID)
    {
        Dlog.log(TAG, "uccGetPNBList " + mStatus + " msisdn:" + reqID);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if (TextUtils.isEmpty(reqID))
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        WebRtcUrlInfo content = WebRtcHttpBuilder.get(WebRtcHttpRequestType.GetPNBList, reqID);
        if (content.isBuildError)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        content.extras = reqID;
        WebRtcHttpManager.getInstance().add(content);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Extras carry reqID##tId; tId may be empty.
     */
    @Override
    public WEBRTC_STATUS_CODE uccGetPNBFromTransaction(String reqID, String tId)
    {
        Dlog.log(TAG, "uccGetPNBFromTransaction " + mStatus + " msisdn:" + reqID + " transactionId:" + tId);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if (TextUtils.isEmpty(reqID))
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        WebRtcUrlInfo content = WebRtcHttpBuilder.get(WebRtcHttpRequestType.GetPNBFromTransaction, reqID, tId);
        if (content.isBuildError)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        content.extras = reqID + "##" + tId;
        WebRtcHttpManager.getInstance().add(content);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    /**
     * Launches ScreenSharingActivity in a new task with a fixed title and this class's TAG as
     * meeting name; it checks no state and always returns OK.
     */
    @Override
    public WEBRTC_STATUS_CODE startScreenShare(String meetingId) {
        Log.d(TAG, "START Screen share");
        Intent intent = new Intent(getContext(), ScreenSharingActivity.class);

        intent.putExtra("meetingId", meetingId);
        intent.putExtra("meetingTitle", "The meeting title");
        intent.putExtra("meetingName", TAG);
        intent.putExtra("isOriginator", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }
    @Override
    public WEBRTC_STATUS_CODE endScreenShare(String meetingId, String meetingTitle) {
        Log.d("Mav", "END Screen share");
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    public boolean afterScreenShareActivityResaultOK(final int requestCode, final int resultCode, final Intent data)
    {
        return false;
    }

    /**
     * The two local broadcasts go through LocalBroadcastManager while the connectivity broadcast
     * goes to the context. Each receiver is registered only when its field is null, and exceptions
     * are logged so initialisation continues.
     */
    protected void registerIntentReceiver()
    {
        try
        {
            if (mGroupCallICEBrokenReceiver == null)
            {
                mGroupCallICEBrokenReceiver = new GroupCallICEBrokenReceiver();
                IntentFilter newIntentFilter = new IntentFilter("MAV_MEETING_RTP_DISCONNECTED");
                LocalBroadcastManager.getInstance(mContext).registerReceiver(mGroupCallICEBrokenReceiver, newIntentFilter);
            }

            if (mActiveMediaPlayoutAfterUnHoldReceiver == null)
            {
                mActiveMediaPlayoutAfterUnHoldReceiver = new ActiveMediaPlayoutAfterUnHoldReceiver();
                IntentFilter newIntentFilter = new IntentFilter("PLAYING_AFTER_UNHOLD");
                LocalBroadcastManager.getInstance(mContext).registerReceiver(mActiveMediaPlayoutAfterUnHoldReceiver, newIntentFilter);
            }

            if (mSDKConnectionStatusChangeReceiver == null)
            {
                mSDKConnectionStatusChangeReceiver = new SDKConnectionStatusChangeReceiver();
                IntentFilter newIntentFilter = new IntentFilter();
                newIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                mContext.registerReceiver(mSDKConnectionStatusChangeReceiver, newIntentFilter);
            }
        }

        catch (Exception e)
        {
            Dlog.log(TAG, "registerIntentReceiver exception: " + e);
        }
    }

    /**
     * Mirror of registration. Fields are nulled after unregistering so the next initialise
     * registers again; exceptions are logged, and a receiver whose unregister throws keeps its
     * field.
     */
    protected void unregisterIntentReceiver()
    {
        try
        {
            if (mGroupCallICEBrokenReceiver != null)
            {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mGroupCallICEBrokenReceiver);
                mGroupCallICEBrokenReceiver = null;
            }

            if (mActiveMediaPlayoutAfterUnHoldReceiver != null)
            {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mActiveMediaPlayoutAfterUnHoldReceiver);
                mActiveMediaPlayoutAfterUnHoldReceiver = null;
            }

            if (mSDKConnectionStatusChangeReceiver != null)
            {
                mContext.unregisterReceiver(mSDKConnectionStatusChangeReceiver);
                mSDKConnectionStatusChangeReceiver = null;
            }
        }

        catch (Exception e)
        {
            Dlog.log(TAG, "unregisterIntentReceiver exception: " + e);
        }
    }

    /**
     * Posted by startNetworkAdaptor. It reports "trying" except when retryCount is
     * ReconnectAttempts - 1, then starts the native network adaptor on a new thread so the
     * handler's thread does not wait for it. Example: ReconnectAttempts 3 reports "trying" when
     * retryCount is 3 and stays silent when it is 2.
     */
    protected class DelayStartNwAdaptor implements Runnable
    {
        /**
         * Set by startNetworkAdaptor from maxTries; run() does not read it.
         */
        public int tryCount = -1;

        @Override
        public void run()
        {
            if (mLoginInfo.retryCount != mConfig.ReconnectAttempts - 1)
                mUiNotifier.uccOnHandoffStatus("trying");

            final Thread startNwAdaptorThread = new Thread()
            {
                public void run()
                {
                    try
                    {
                        Dlog.log(TAG, "DelayStartNwAdaptor StartNetworkAdaptor wifi:" + mConfig.ReconnectWifiMode);
                        boolean ret = mJniWrapper.StartNetworkAdaptor(mConfig.ReconnectWifiMode);
                        Dlog.log(TAG, "DelayStartNwAdaptor StartNetworkAdaptor wifi:" + mConfig.ReconnectWifiMode + ", isIpFound:" + ret);
                    }

                    catch (Exception e)
                    {
                        Dlog.error(TAG, e);
                    }
                }
            };

            startNwAdaptorThread.start();
        }
    }

    /**
     * On PLAYING_AFTER_UNHOLD, each call flagged unHoldIndicationDelayedInTransfer gets its
     * delayed unhold callback and the flag is cleared, so each delayed callback is sent once.
     */
    private class ActiveMediaPlayoutAfterUnHoldReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Dlog.log(TAG, " ActiveMediaPlayoutAfterUnHoldReceiver onReceive()"+ " intent="+intent.getAction());
            if(intent != null && intent.getAction() != null && intent.getAction().equals("PLAYING_AFTER_UNHOLD"))
            {
                List<String> callIds = WebRtcSessionController.getCallIds();
                if (callIds != null && callIds.size() > 0)
                {
                    for (int i = 0; i < callIds.size(); i++)
                    {
                        String callId = callIds.get(i);

                        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callId);

                        if (callInfo != null && callInfo.unHoldIndicationDelayedInTransfer == true)
                        {
                            mUiNotifier.uccOnReceivedCallUnhold(callId);
                            callInfo.unHoldIndicationDelayedInTransfer = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Tracks the network type from system connectivity broadcasts and, while ACTIVE, decides
     * whether to force a websocket check, settle a pending websocket triage or schedule a
     * missed-handoff check.
     */
    private class SDKConnectionStatusChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            Dlog.log(TAG, "SDKConnectionStatusChangeReceiver(): onReceive(): action is " + action);

            if(!action.equals("android.net.conn.CONNECTIVITY_CHANGE"))
            {
                return;
            }

            // Stamped before the state check, so every broadcast counts.
            mLastBearerChangeTimestamp = System.currentTimeMillis();

            if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            {
                Dlog.log(TAG, "SDKConnectionStatusChangeReceiver(): Registration state != WEBRTC_STATE_ACTIVE => not to process connection state!");
                return;
            }

            int prevConnectionBearer = mCurrentConnectionBearer;
            boolean newConnectionBearerStatus = true;
            boolean originatingNetworkChanged = false;

            // No connectivity means disconnected, and the bearer is reset to -1 further down.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            if(noConnectivity)
            {
                newConnectionBearerStatus = false;
            }

            // A broadcast without network info keeps the previous type.
            if(networkInfo != null)
            {
                mCurrentConnectionBearer = networkInfo.getType();
            }

            List<String> callIds = WebRtcSessionController.getCallIds();

            /**
             * ConnectionBearer Changed
             */
            if(newConnectionBearerStatus)
            {
                Dlog.log(TAG, "SDKConnectionStatusChangeReceiver(): Received connectivity action indication. CONNECTED! mCurrentConnectionBearer "+ WebRtcImpl.this.getConnectionType(prevConnectionBearer)+" changes to " + WebRtcImpl.this.getConnectionType(mCurrentConnectionBearer));

                // A type change forces a websocket check only while activated; for example mobile
                // to Wi-Fi with isActivated true.
                if(prevConnectionBearer != mCurrentConnectionBearer)
                {
                    originatingNetworkChanged = mLoginInfo.isActivated;
                }

                // Same mobile bearer after missed websocket pongs and no calls: re-check the websocket.
                else
                {
                    // The same mobile bearer forces a check only after missed pongs and with no
                    // calls, and resets the missed-pong value so this happens once.
                    if(mCurrentConnectionBearer == ConnectivityManager.TYPE_MOBILE)
                    {
                        if(mWebSocketMissedPongsWebSocketCheck > 0 && callIds.size() == 0)
                        {
                            originatingNetworkChanged = true;
                            mWebSocketMissedPongsWebSocketCheck = 0;
                        }
                    }
                }
            }

            /**
             * ConnectionBearer Disconnected
             */
            else
            {
                Dlog.log(TAG,"SDKConnectionStatusChangeReceiver():"+ "Received connectivity action indication. DISCONNECTED! ");

                mCurrentConnectionBearer = -1;
            }

            // A pending triage is settled here instead of by its timer. With calls the session is
            // treated as expired, which starts handoff; without calls a non-forced check runs when
            // a bearer is up or the last websocket creation failure is at least 500 ms old, and
            // then the forced check below is suppressed.
            if(mWebSocketClosingTriageIsPending == true)
            {
                mHandler.removeCallbacks(mWebSocketClosingTriage);
                mWebSocketClosingTriageIsPending = false;

                boolean hasCallIds = false;

                if(callIds != null && callIds.size() > 0)
                {
                    hasCallIds = true;
                }

                if(hasCallIds)
                {
                    onReceivedSessionExpired(true, false);
                }

                else
                {
                    if(mJniWrapper != null)
                    {
                        if(mCurrentConnectionBearer != -1 || ((System.currentTimeMillis() - mLoginInfo.lastWebSocketCreationFailureTimestamp) >= 500))
                        {
                            originatingNetworkChanged = false;
                            mJniWrapper.WebSocketCheck(false);
                        }
                    }
                }
            }

            else if(mCurrentConnectionBearer == ConnectivityManager.TYPE_WIFI){
                // Wi-Fi with no pending triage: on one device model, with calls and no recovery in
                // the last 5 s, the missed-handoff check is scheduled for 3000 ms later, replacing
                // any earlier one.
                long timeSinceLastHandoff =  System.currentTimeMillis() - mLoginInfo.lastBearerRecoveryStartedTimestamp;

                Dlog.log(TAG, "SDKConnectionStatusChangeReceiver(): Device and Android version info: " + WebRtcUtils.getBuildString() + " timeSinceLastHandoff: " + timeSinceLastHandoff + " numActiveCalls: " + callIds.size());

                /** Schedule a missed-handoff check on this device model while calls are active. */
                if (WebRtcUtils.getBuildString().contains("Google Pixel 3") && callIds.size() > 0 && timeSinceLastHandoff > 5000)
                {
                    mHandler.removeCallbacks(mHandleMissedHandoff);
                    mHandler.postDelayed(mHandleMissedHandoff, MISSED_HANDOFF_WINDOW);
                }
            }

            /**
             * Re-check the websocket after a network change.
             */
            {
                // When the websocket was created less than 300 ms ago the forced check waits 500
                // ms; otherwise it runs at once.
                if (originatingNetworkChanged)
                {
                    if (System.currentTimeMillis() - mLoginInfo.lastWebSocketCreationSuccessTimestamp < 300)
                    {
                        mHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mJniWrapper.WebSocketCheck(true);
                            }

                        }, 500);
                    }

                    else
                    {
                        mJniWrapper.WebSocketCheck(true);
                    }
                }
            }
        }
    }

    /**
     * Turns a ConnectivityManager type into a name for the log; unknown values are printed with
     * their number, for example -1 gives "TYPE_HIDDEN(-1)".
     */
    private String getConnectionType(int type)
    {
        if(type == ConnectivityManager.TYPE_MOBILE)
        {
            return "TYPE_MOBILE";
        }
        else if(type == ConnectivityManager.TYPE_WIFI)
        {
            return "TYPE_WIFI";
        }
        else if(type == ConnectivityManager.TYPE_VPN){
            return "TYPE_VPN";
        }
        else if(type == ConnectivityManager.TYPE_MOBILE_MMS)
        {
            return "TYPE_MOBILE_MMS";
        }
        else if(type == ConnectivityManager.TYPE_MOBILE_SUPL)
        {
            return "TYPE_MOBILE_SUPL";
        }
        else if(type == ConnectivityManager.TYPE_MOBILE_DUN)
        {
            return "TYPE_MOBILE_DUN";
        }
        else if(type == ConnectivityManager.TYPE_MOBILE_HIPRI)
        {
            return "TYPE_MOBILE_HIPRI";
        }
        else if(type == ConnectivityManager.TYPE_WIMAX)
        {
            return "TYPE_WIMAX";
        }
        else if(type == ConnectivityManager.TYPE_BLUETOOTH)
        {
            return "TYPE_BLUETOOTH";
        }
        else if(type == ConnectivityManager.TYPE_DUMMY)
        {
            return "TYPE_DUMMY";
        }
        else if(type == ConnectivityManager.TYPE_ETHERNET)
        {
            return "TYPE_ETHERNET";
        }
        else {
            return "TYPE_HIDDEN(" + type + ")";
        }
    }
}

package com.norlerel.ucc.domain.dataaccess.uccsdk;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.ucc.backgroundtasks.util.UCCSDKRegistrationHelper;
import com.norlerel.ucc.domain.interactor.login.RegistrationToMWPostHandler;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingInteractorImpl;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.syncmanager.SyncManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

/**
 * Manager class which interacts with Pelvino SDK Library
 */
public class PelvinoSDKManger implements INetworkCallback {

	/** Class Name - For logging */
	private static final String CLASS_NAME = "PelvinoSDKManger";

	public enum SDKRegState {
		REG_STATE_INITIAL,
		REG_STATE_INPROGRESS,
		REG_STATE_REGISTERED,
		REG_STATE_NEEDREREGISTER,
		REG_STATE_FINALIZED
	}

	/** Context of calling application */
	private final Context mContext;

	/** This is to make an local copy of sessionId */
	private String mSessionId;

	private RegistrationToMWPostHandler mwPostHandler;

	private UCCSDKMessagingInteractorImpl mUccMessagingInteractor;

	private SDKRegState mSDKRegState;

	/**
	 * Cleared on every unregister, session expiry and register error.
	 */
	private boolean mIsSubscriptionReq;

	/**
	 * When true, unregister callbacks skip uccFinalize and send the de-unregister intent instead;
	 * uccOnReceivedUnRegisterSuccess resets it.
	 */
	private boolean mDeActivationReq;

	/**
	 * A one-shot override consumed by the next manage-subscription status.
	 */
	private String mCWLLineStatusUpdatePending;

	/**
	 * While set, a failed handoff does not trigger a re-register.
	 */
	private boolean mUnRegisterHasBeenRequested;

	/**
	 * Set true when a reconnect re-register is deferred for lack of connectivity, and false when
	 * one is sent.
	 */
	private boolean isGenericFQDNReq;

	private boolean isHandOffSet;
	private final Runnable handleStartUccRegister;
	interface UCCMeetingVideoInterface {
		void uccSetMeetingLocalView(LinearLayout localView);
		void uccSetMeetingRemoteView(ImageView remoteView);
	}
	/** Listener Class for Pelvino SDK */
	private class WebRtcCallBackImpl implements WebRTCListener, WebRTCVideoListener , UCCMeetingVideoInterface {

		/**
		 * Call back notifications to all the UE registered clients for
		 * un-register success respond, Whenever a successful response is
		 * received from the SDK (either triggered by the app or because of
		 * session expiration) this function is called into the application
		 */
		@Override
		public void uccOnReceivedUnRegisterSuccess() {
			FileLogUtils.d(CLASS_NAME, "uccOnReceivedUnRegisterSuccess mDeActivationReq: " +
					mDeActivationReq);

			// During deactivation the SDK is not finalized. The state still returns to INITIAL
			// either way.
			if (!mDeActivationReq) {
				uccFinalize();
			}

			mSDKRegState = SDKRegState.REG_STATE_INITIAL;
			if (!mDeActivationReq) {
				/**
				 * Perform safe LOGOUT post system configuration completion
				 */
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						UCCServiceIntent.Registration.getUnRegisterSuccessStatusIntent(true));
				Bundle data = new Bundle();
				data.putBoolean("extra_was_request_successful", true);
				UCCMainApp.getInstance().getLoginLogoutHandler().postToMainQueue(data, 999);

			} else {
				// Safeguard for Finalization /Permanent De-activation
				mDeActivationReq = false;
				Bundle data = new Bundle();
				data.putBoolean("extra_was_request_successful", true);
				UCCMainApp.getInstance().getLoginLogoutHandler().postToMainQueue(data, 999);
			}

			// Notify messaging that the registration session has ended
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true));

			//clearing the line subscription ( Managed Subscription) state.
			mIsSubscriptionReq = false;
		}

		/**
		 * When the client receives a failure response to a register request
		 */
		@Override
		public void uccOnReceivedRegisterError(int responseCode,
											   int errorCode, String serviceErrorCode, String errorDescription,
											   String suggestedAction) {
			// The checks below are separate ifs, not else-ifs, so one error can run more than one
			// block. Only the reconnect block returns; a code matched by an earlier block and also
			// by the retry block triggers both.
			FileLogUtils.i(CLASS_NAME, "uccOnReceivedRegisterError: responseCode: " + responseCode +
					" errorCode: " + errorCode + " serviceErrorCode: " + serviceErrorCode +
					" errorDescription: " + errorDescription + " suggestedAction: " +
					suggestedAction);
			String strSuggestedAction = suggestedAction;

			mIsSubscriptionReq = false;

			/**
			 * Failure responses for register request that require a logout
			 */
			if (responseCode == 409
					|| Utils.isValidLogoutErrorCode(responseCode, errorCode)
					|| Utils.isValidLogoutSuggestedAction(strSuggestedAction) ||
					responseCode  == 998) {
				/*
				 * No Re-REGISTER attempts
				 */
				FileLogUtils.i(CLASS_NAME,
						"uccOnReceivedRegisterError: isValidLogoutErrorCode : true");
				// Safeguard for Finalization
				uccFinalize();

				// FINALIZED with a null session id means no later re-register can reuse the old
				// session.
				mSDKRegState = SDKRegState.REG_STATE_FINALIZED;
				mSessionId = null;

				/** Broadcast the registration failure */
				LocalBroadcastManager
						.getInstance(mContext)
						.sendBroadcast(
								UCCServiceIntent.Registration
										.getRegisterErrorIndIntent(responseCode,
												errorCode));

				// Notify messaging that the registration session has ended
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true));
			}

			// 420 or 500 finalizes only when errorCode is 0. The middleware is always sent "fail"
			// with "403" here, whatever the actual response code.
			if( (responseCode  == 420 || responseCode  == 500 ) && errorCode == 0){
				/*
				 * No Re-REGISTER attempts
				 */
				FileLogUtils.i(CLASS_NAME,
						"uccOnReceivedRegisterError: isValidLogoutErrorCode : true");
				// Safeguard for Finalization
				uccFinalize();

				mSDKRegState = SDKRegState.REG_STATE_FINALIZED;
				mSessionId = null;

				UCCSDKRegistrationHelper.getInstance();

				/** Broadcast the registration failure */
				LocalBroadcastManager
						.getInstance(mContext)
						.sendBroadcast(
								UCCServiceIntent.Registration
										.getRegisterErrorIndIntent(responseCode,
												errorCode));

				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true));

				// inform Captive portal about Deregister
				postToMWThread(mContext, "fail", "403");
			}

			/**
			 * When there is internet connectivity loss and the client indicates
			 * response not received for register request, the application
			 * Re-Attempts the registration.
			 */
			if ((responseCode == 0 && errorCode == 0)
					|| (responseCode == 503 && errorCode == 1406) || Utils.isValidNodeSelectSuggestedAction(strSuggestedAction)

			) {

				/** Check if the logout is not triggered by the user */
				if (!PersistenceManager.getInstance().getUserLogoutStatus()) {
					mSDKRegState = SDKRegState.REG_STATE_NEEDREREGISTER;

					if(!ConnectivityUtils.isAirplaneModeOn(mContext) && ConnectivityUtils.isInternetConnectivityAvailable(mContext)){
						// rec re-register to node select is valid
						isGenericFQDNReq = false ;
						/** CM Mode Single Line Mode RE-REGISTER */
						if (PersistenceManager.getInstance().getUccCMModeStatus()) {
							FileLogUtils
									.i(CLASS_NAME,
											"uccOnReceivedRegisterError: re-register => CM Mode is active");
							// CM mode re-registers with the stored MSISDN; DM mode passes null for
							// the line.
							uccReRegister(mSessionId, PersistenceManager
									.getInstance().getMSISDNValue(),
									LoginUtils.getInstance().getWRGFqdnURL(), false, "", "");
						}

						/** DM Mode Multi Line Mode RE-REGISTER */
						else {
							FileLogUtils
									.i(CLASS_NAME,
											"uccOnReceivedRegisterError: re-register => DM Mode is active");
							uccReRegister(mSessionId, null,
									LoginUtils.getInstance().getWRGFqdnURL(), false, "","");
						}
					} else {
						// No re-register is sent while offline or in airplane mode; the state
						// stays NEEDREREGISTER and only this flag records it.
						isGenericFQDNReq = true ;
					}


					// Notify messaging that the registration session has ended
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true));

				} else {

					FileLogUtils
							.i(CLASS_NAME,
									"uccOnReceivedRegisterError: initiate registration process !");
					// When the user logout status is set, registration is started from scratch
					// after 1000 ms instead of re-registering. new Handler() binds to the Looper
					// of the thread delivering this callback.
					new Handler().postDelayed(handleStartUccRegister, 1000);
				}
				// Returning here keeps the timed retry block below from also scheduling a
				// re-register for the same error.
				return;
			}

			/**
			 * When there is internet connectivity loss and the client indicates
			 * response not received for register request, the application
			 * Re-Attempts the registration after a define timer.
			 */

			if (Utils.isValidRetryErrorCode(responseCode, errorCode) || Utils.isValidRetrySuggestedAction(strSuggestedAction)
					) {
				FileLogUtils.i(CLASS_NAME,
						"uccOnReceivedRegisterError: isValidRetryErrorCode : true");
				mSDKRegState = SDKRegState.REG_STATE_NEEDREREGISTER;
				if (!UCCMainApp.getInstance().isAppInBackground()) {
					FileLogUtils.i(CLASS_NAME,
							"uccOnReceivedRegisterError: calling handleStartUccReRegisterAfterExpired ");
					// The 10000 ms retry is scheduled only in the foreground. In the background
					// the state stays NEEDREREGISTER with no timer, but the middleware and
					// messaging are still told of the failure.
					new Handler().postDelayed(handleStartUccReRegisterAfterExpired, 10000);
				}
				postToMWThread(mContext, "fail", "403");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true));
			}



		}

		@Override
		public void OnUccUnRegisterStatus(boolean status) {
			FileLogUtils.d(CLASS_NAME, "OnUccUnRegisterStatus status = " +
					status);

			if(!mDeActivationReq){
				// Safeguard for Finalization
				uccFinalize();
			}

			mSDKRegState = SDKRegState.REG_STATE_INITIAL;
			/** Network connection lost */
			if(!ConnectivityUtils.isInternetConnectivityAvailable(mContext)) {
				mIsSubscriptionReq = false;
				if(!mDeActivationReq){
					mSessionId = null;
				}

				return;
			}

			if(!mDeActivationReq){
				mSessionId = null;
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						UCCServiceIntent.Registration.getUnRegisterSuccessIndIntent(status));
			}else{
				LocalBroadcastManager
						.getInstance(mContext)
						.sendBroadcast(
								UCCServiceIntent.Registration.getDeUnRegisterSuccessIndIntent(true));
			}

			// mwPostHandler is used without a null check, so it must be set before an unregister
			// can complete.
			mwPostHandler.resetQueue();
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true));

			mIsSubscriptionReq = false;
		}


		@Override
		public void uccOnReceivedSessionExpired() {

			FileLogUtils.i(CLASS_NAME, "uccOnReceivedSessionExpired: Session expired " +
					"isAppInBackground() = " + UCCMainApp.getInstance().isAppInBackground());

			// Session expiry during logout is ignored, so no re-register races the logout.
			if (UCCMainApp.getInstance().isLogoutInProgress()) {
				FileLogUtils.d(CLASS_NAME, "uccOnReceivedSessionExpired(): Logout in progress, ignoring");
				return; // ignore onSessionExpired if it is triggered during Logout.
			}

			// Both ids empty means login never completed, so there is no session to renew.
			if (TextUtils.isEmpty(PersistenceManager.getInstance().getUCCClientId()) &&
			TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionId())) {
				FileLogUtils.d(CLASS_NAME, "uccOnReceivedSessionExpired(): login failed, ignoring !");
				return;
			}

			/** Session has expired... Send another register */

			if(!mDeActivationReq){
				mSDKRegState = SDKRegState.REG_STATE_NEEDREREGISTER;
				// re-register when the app is in the foreground or a call/conference is active
				if (!UCCMainApp.getInstance().isAppInBackground() || UCCMainApp.getInstance().isConferenceActive() || UCCMainApp.getInstance().isCallActive() ) {
					// Re-register after 1500 ms only in the foreground or during an active call or
					// conference. Otherwise the state is left at NEEDREREGISTER without a timer.
					new Handler().postDelayed(handleStartUccReRegisterAfterExpired, 1500);
				}
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						UCCServiceIntent.Registration.getSessionExpiredIndIntent());
			} else {
				LocalBroadcastManager
						.getInstance(mContext)
						.sendBroadcast(
								UCCServiceIntent.Registration.getDeUnRegisterSuccessIndIntent(true));
			}

			// Notify messaging that the registration session has ended
			if(mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER) {
				// Reached whenever deactivation was not requested. In the deactivation branch it
				// is reached only if the state already held NEEDREREGISTER.
				FileLogUtils.i(CLASS_NAME,
						"uccOnReceivedSessionExpired : mSDKRegState is SDKRegState.REG_STATE_NEEDREREGISTER");
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						UCCIMServiceIntent.IMIntent.getMsgRegSessionExpIndIntent(true));
			}

			//clearing the line subscription ( Managed Subscription) state.
			mIsSubscriptionReq = false;
		}

		@Override
		public void uccOnWebSocketStatus(boolean isActive){

			FileLogUtils.i(CLASS_NAME, "uccOnWebSocketStatus: isActive = " + isActive);
			// The interactor may be null, so conversation info is cleared only when one exists.
			if(!isActive && mUccMessagingInteractor != null) {
				FileLogUtils.d(CLASS_NAME, "uccOnWebSocketStatus(): cleared conversation !");
				mUccMessagingInteractor.clearConversationSessionInfo();
			}
		}


		@Override
		public void uccOnHandoffStatus(String status) {
			FileLogUtils.i(CLASS_NAME, "uccOnHandoffStatus => [" +status + "]"  );
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					UCCServiceIntent.getFSVRCCStatusIntentInd(status));
			// The handoff flag is true only for "trying" (any case); every other status clears it.
			// The "failed" check below is case-sensitive.
			isHandOffSet  = status.equalsIgnoreCase("trying") ? true : false ;
			if (status.equals("failed")
					&& !ConnectivityUtils.isAirplaneModeOn(mContext)
					&& ConnectivityUtils.isInternetConnectivityAvailable(mContext)
					)  {

				// Falls back to the persisted session id. Re-register is skipped if there is still
				// none or an unregister was requested. An empty URL is passed here, unlike the
				// register-error path.
				if(TextUtils.isEmpty(mSessionId)) {
					mSessionId = PersistenceManager.getInstance()
							.getUCCSessionId();
				}

				if(mSessionId!=null && !mUnRegisterHasBeenRequested) {

					/** CM Mode Single Line Mode RE-REGISTER */
					if (PersistenceManager.getInstance().getUccCMModeStatus()) {
						FileLogUtils
								.i(CLASS_NAME,
										"uccOnHandoffStatus: re-register => CM Mode is active");
						uccReRegister(mSessionId, PersistenceManager
								.getInstance().getMSISDNValue(),
								"", false, "", "");
					}

					/** DM Mode Multi Line Mode RE-REGISTER */
					else {
						FileLogUtils
								.i(CLASS_NAME,
										"uccOnHandoffStatus: re-register => DM Mode is active");
						uccReRegister(mSessionId, null,
								"", false,"", "");
					}
				}
			}
		}


		@Override
		public void uccOnReceivedAccessToken(String accessToken, String refreshToken, String ttl, String status) {
			// token values are masked in the log
			FileLogUtils.i(CLASS_NAME,
					"uccOnReceivedAccessToken => accessToken: " + (TextUtils.isEmpty(accessToken) ? "" : "***") +
							" refresh_token: " + (TextUtils.isEmpty(refreshToken) ? "" : "***") + " ttl: " + ttl + " status: " + status);

			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					UCCServiceIntent.Registration.getUccFetchTokenStatusIndIntent(accessToken, refreshToken, ttl, status));

		}

		@Override
		public void uccOnReceivedWRGToken(String accessToken) {
			FileLogUtils.i(CLASS_NAME, "uccOnReceivedWRGToken: token : " + (TextUtils.isEmpty(accessToken) ? "" : "***"));
			// An empty token counts as failed WRG verification. The user is logged out with data
			// retained, and nothing is stored.
			if(TextUtils.isEmpty(accessToken)) {
				// means WRG token verification is failed.
				// log out while retaining the user data.
				UCCMainApp.getInstance().
						startActivity(LoginActivity.getLogoutAndRetainDataIntent());
				return;
			}

			PersistenceManager.getInstance().setWrgJwtToken(accessToken);

			if(!SyncManager.getInstance().isInitialized()) {
				FileLogUtils.i(CLASS_NAME, "uccOnReceivedWRGToken() createUserLineInfo-> calling getUserLineInfo() ");
				SyncManager.getInstance().init(UCCMainApp.getInstance(), UCCMainApp.getInstance().getUserLineInfo(),
						PersistenceManager
								.getInstance().getUserProfile().mUID,
						PersistenceManager
								.getInstance().getUserProfile().mTenantRealm
				);

			} else {
				// Resetting sync library.
				SyncManager.getInstance().reInitializeSyncLib();
			}

			SyncManager.getInstance().reqDynamicFolderDiscovery(UCCMainApp.getInstance(),
					"/uccClient/nms/v1/Sync",
					PersistenceManager.getInstance().getUCCClientId(),
					PersistenceManager.getInstance().getUCCSessionId(),
					"uid:" + PersistenceManager.getInstance().getUserProfile().mUID + "@" +
							PersistenceManager.getInstance().getUserProfile().mTenantRealm );


		}

		@Override
		public void uccOnManageSubscriptionStatus(String lineInfo, String sessionId, String status) {
			FileLogUtils.i(CLASS_NAME,
					"uccOnManageSubscriptionStatus => lineInfo: " + lineInfo +
					" sessionId: " + sessionId + " status: " + status);

			// The subscription id is stored, keyed by the min-match form of the line number, only
			// on "ok" with a non-empty session id.
			if (status.equals("ok") && !TextUtils.isEmpty(sessionId)) {
				String minMatchNumber = NumberUtils.getInstance().getMinMatch(
						NumberUtils.getInstance().getNumberOrUri(lineInfo, false));
				PersistenceManager.getInstance().storeLineSubscriptionId(minMatchNumber,
						sessionId);
			}

			LocalBroadcastManager
					.getInstance(mContext)
					.sendBroadcast(
							UCCServiceIntent.Registration
									.getUCCCWLPushTokenIndIntent(
											(mCWLLineStatusUpdatePending != null) ?
													mCWLLineStatusUpdatePending : lineInfo,
											status.equals("ok")));
			mCWLLineStatusUpdatePending = null;
		}

		@Override
		public void uccOnReceivedCallHold(String strCallId)
		{
			FileLogUtils.i(CLASS_NAME,"uccOnReceivedCallHold strCallId:"+strCallId);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					UCCServiceIntent.Calls.getCallHeldIndIntent(strCallId));
		}

		@Override
		public void uccOnCallHoldStatus(String strCallId, String strStatus)
		{
			FileLogUtils.i(CLASS_NAME,"uccOnCallHoldStatus strCallId:"+strCallId+" status:"+strStatus);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					UCCServiceIntent.Calls.getCallHoldStatusIntent(strCallId,strStatus));
		}

		@Override
		public void uccOnCallUnholdStatus(String strCallId, String strStatus)
		{
			FileLogUtils.i(CLASS_NAME,"uccOnCallUnholdStatus strCallId:"+strCallId+" status:"+strStatus);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					UCCServiceIntent.Calls.getCallUnHoldStatusIntent(strCallId,strStatus));
		}

		@Override
		public void uccOnReceivedCallUnhold(String strCallId)
		{
			FileLogUtils.i(CLASS_NAME,"uccOnReceivedCallUnhold strCallId:"+strCallId);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					UCCServiceIntent.Calls.getCallUnHeldIndIntent(strCallId));
		}

		@Override
		public void uccOnReceivedCallVideoAdded(String strCallId) {
			FileLogUtils.i(CLASS_NAME, "uccOnReceivedCallVideoAdded strCallId:" + strCallId);

			String name = Utils.getApplicationName(mContext);
			// The video-added broadcast is suppressed when the application name matches this exact
			// string.
			if (!name.contentEquals("BusinessHub Connect"))
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						UCCServiceIntent.Calls.getCallVideoAddedIndIntent(strCallId));
		}

		private void setVideoListener(String strSipCallId){
			// Registers this object as the P2P video listener for the SIP call. A failure is only
			// logged.
			WEBRTC_STATUS_CODE status = WebRTC.uccInstance()
					.uccSetP2PVideoListener(strSipCallId, this);
			if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
				FileLogUtils.i(CLASS_NAME, "uccOnReceivedCallVideoAdded() " +
						"uccSetVideoListener: set SUCCESS!");

			} else {
				FileLogUtils.i(CLASS_NAME, "uccOnReceivedCallVideoAdded() " +
						"uccSetVideoListener: set FAILURE! Error code :" + status);
			}
		}

	}
}

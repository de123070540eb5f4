package com.norlerel.ucc.domain.dataaccess.uccsdk;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.filelogger.FileLogger;
import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.backgroundtasks.util.UCCSDKRegistrationHelper;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingInteractorImpl;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.QoEBuilder;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.List;

public class  PelvinoSDKManger implements INetworkCallback {
	private SDKRegState mSDKRegState;
	private final Context mContext;
	private boolean mIsSubscriptionReq;
	private final SDKHandler mHandler;
	private String mSessionId;
	private UCCSDKMessagingInteractorImpl mUccMessagingInteractor;
	private boolean mUnRegisterAfterRegistrationComplete;
	private boolean mDeActivationReq;
	private boolean isHandOffSet;
	private String mBaseUrl;
	private String mClientIp;

	public enum SDKRegState {
		REG_STATE_INITIAL,
		REG_STATE_INPROGRESS,
		REG_STATE_REGISTERED,
		REG_STATE_NEEDREREGISTER,
		REG_STATE_FINALIZED
	}

	/**
	 * A full registration runs when there is no stored session id or the user is logged out.
	 * Otherwise the stored session id and MSISDN are re-registered through message 9990. Either
	 * way the need-to-re-register flag is cleared, so one request triggers this only once.
	 */
	private void registerSDKAfterFetchMSISDN() {
		if (TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionId()) ||
				PersistenceManager.getInstance().getUserLogoutStatus()) {
			FileLogUtils.d("PelvinoSDKManger", "EUISDK -> In registerSDKAfterFetchMSISDN(), calling EXTRA_REGISTER_UCCAPP");
			UCCSDKRegistrationHelper.getInstance().onHandleWork(UCCSDKRegistrationHelper.getIntent(mContext, "checkStateAndRegister", true));
		} else {
			FileLogUtils.d("PelvinoSDKManger", "EUISDK -> In registerSDKAfterFetchMSISDN(), calling ReRegister()");
			mHandler.postToMainQueue(UCCServiceIntent.Registration.getReRegisterReqBundle(
					PersistenceManager.getInstance().getUCCSessionId(),
					PersistenceManager.getInstance().getMSISDNValue()), 9990);
		}
		UCCMainApp.getInstance().setNeedToReRegisterSDK(false);
	}

	/**
	 * Returns false for a null or empty address. Each own line is compared to the address by
	 * min-match. If none matches, the raw address must equal the profile TUID exactly, with no
	 * normalization.
	 */
	private boolean isReceiverAddressValid(String recipientAddress) {
		FileLogUtils.d("PelvinoSDKManger", "isReceiverAddressValid() receiverAddress : " + recipientAddress);

		boolean isFound = false;
		if (!TextUtils.isEmpty(recipientAddress)) {
			String remoteUri = NumberUtils.getInstance().getNumberOrUri(recipientAddress, false);
			FileLogUtils.d("PelvinoSDKManger", "isReceiverAddressValid() strRemoteUri : " + remoteUri);
			final List<String> lines = Utils.ownLinesList(mContext);
			for (String line : lines) {
				if (NumberUtils.getInstance().getMinMatch(line).equals(NumberUtils.getInstance().getMinMatch(remoteUri))) {
					isFound = true;
					break;
				}
			}
			if (!isFound) {
				UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
				if (null != userProfile) {
					FileLogUtils.d("PelvinoSDKManger", "isReceiverAddressValid() TUID : " + userProfile.getTuid());
					if (userProfile.getTuid().equals(recipientAddress)) {
						isFound = true;
					}
				} else {
					FileLogUtils.d("PelvinoSDKManger", "isReceiverAddressValid() userProfile is NULL");
				}
			}
		}
		return isFound;
	}

	/**
	 * An incoming call while a native call is active is rejected with 409 "Conflict". When two or
	 * more calls are already tracked, the call is dropped without a reject.
	 */
	private void startIncomingCallActivity(final String remoteUri, final String callId,
			final boolean isVideo, final String mediateUri, final String deviceID, final String p_AssertedId) {
		FileLogUtils.i("PelvinoSDKManger", "startIncomingCallActivity(): incoming call : " + callId);
		String callerName = null;
		if (TelecomUtils.isNativeCallInProgress(mContext)) {
			FileLogUtils.i("PelvinoSDKManger", "startIncomingCallActivity(): Native call in progress. Rejecting call incoming call!");
			uccCallReject(UCCServiceIntent.Calls.getCallRejectReqBundle(callId, 409, "Conflict"));
		} else {
			if (SharedCallsDetailInfo.getInstance().getCallDetailInfoMap() != null && SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size()>=2){
				FileLogUtils.d("PelvinoSDKManger", "startIncomingCallActivity() SharedCallsDetailInfo size is >=2, hence returning");
				return;
			}
			// The caller name comes from the first of these that applies: the anonymous label,
			// then P-Asserted-Identity, then a lookup of the remote URI. The URI is lower-cased
			// only for the anonymous test.
			if (Utils.isAnonymousUri(remoteUri.toLowerCase())) {
				FileLogUtils.d("PelvinoSDKManger", "startIncomingCallActivity() strRemoteUri is Unknown");
				callerName = mContext.getString(R.string.call_log_anonymous_name);
			}
			else if (!TextUtils.isEmpty(p_AssertedId)) {
				callerName = p_AssertedId;
			} else {
				callerName = Utils.getName(mContext,remoteUri);
			}
			TelecomUtils.initiateIncomingCall(mContext, remoteUri, callId, isVideo,mediateUri,deviceID, callerName);
		}
	}

	/**
	 * Tracing is on when the engineering menu or the debug config flag is set. The SDK takes
	 * maxFiles before fileSize. A status other than OK broadcasts a false confirmation. An
	 * exception is only logged, so no confirmation is broadcast at all.
	 */
	private void ucc_traceControl(int fileSize, int maxFiles) {
		try {
			FileLogger.d("userlog", "PelvinoSDKManger", "ucc_traceControl File size:" + fileSize + " No of max files " + maxFiles);
			WEBRTC_STATUS_CODE status = WebRTC.uccInstance().uccControlTracing(
					PersistenceManager.getInstance().getEngineeringMenu() || DeviceConfigParams.getInstance().getDebugValue(),
					FileUtils.getLogsFolder().getPath(), maxFiles, fileSize);
			if (status == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
				FileLogUtils.i("PelvinoSDKManger", "uccSetTracing(): WebRTC parameters success!");
				LocalBroadcastManager.getInstance(UCCMainApp.getInstance().getApplicationContext())
						.sendBroadcast(UCCServiceIntent.Registration.getControlTracesCnfIntent(true));
			} else {
				FileLogUtils.i("PelvinoSDKManger", "uccSetTracing(): WebRTC parameters failure! Error code :" + status);
				LocalBroadcastManager.getInstance(UCCMainApp.getInstance().getApplicationContext())
						.sendBroadcast(UCCServiceIntent.Registration.getControlTracesCnfIntent(false));
			}
		} catch (Exception e) {
			FileLogger.d("userlog", "PelvinoSDKManger", "ucc_traceControl ex:" + e.toString());
		}
	}

	interface UCCMeetingVideoInterface {
		void uccSetMeetingLocalView(LinearLayout llSurfaceView);

		void uccSetMeetingRemoteView(ImageView ivUserImage);
	}

	/**
	 * This class receives the SDK registration and video callbacks and updates the outer manager's
	 * state and stored session data.
	 */
	private class WebRtcCallBackImpl implements WebRTCListener, WebRTCVideoListener, UCCMeetingVideoInterface {
		/**
		 * Re-registers once a registration marked for renewal is pending and the network is available.
		 */
		private final Runnable handleStartUccReRegisterAfterExpired = new Runnable() {
			@Override
			public void run() {
				final boolean bHasConn = ConnectivityUtils.isInternetConnectivityAvailable(mContext);
				FileLogUtils.i("PelvinoSDKManger", "handleStartUccReRegisterAfterExpired mSDKRegState = " + mSDKRegState + " hasConnectivity = " + bHasConn);
				// If the in-memory session id is empty, the persisted one is used for the
				// re-register.
				if (TextUtils.isEmpty(mSessionId)) {
					mSessionId = PersistenceManager.getInstance().getUCCSessionId();
				}

				// The state moves to INPROGRESS before the call, so another run of this Runnable
				// does nothing until a callback sets the state again.
				if (mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER && bHasConn) {
					mSDKRegState = PelvinoSDKManger.SDKRegState.REG_STATE_INPROGRESS;
					FileLogUtils.i("PelvinoSDKManger", "handleStartUccReRegisterAfterExpired re-register");

					// CM mode re-registers with the stored MSISDN. DM mode passes null instead.
					if (PersistenceManager.getInstance().getUccCMModeStatus()) {
						FileLogUtils.i("PelvinoSDKManger", "handleStartUccReRegisterAfterExpired re-register => CM Mode is active");
						uccReRegister(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), "", false,"","");
					} else {
						FileLogUtils.i("PelvinoSDKManger", "handleStartUccReRegisterAfterExpired re-register => DM Mode is active");
						uccReRegister(mSessionId, null, "", false,"","");
					}
				}
			}
		};

		@Override
		public void uccOnReceivedRegisterSuccess(final String strDid, final String strFid, String strSessionId,
												  final String strClientId, final String jsonInfo) {
			FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedRegisterSuccess strDid:" + strDid + " strFid:" + strFid +
					" strSessionId:" + strSessionId + " strClientId:" + strClientId + " jsonInfo" + jsonInfo);
			// During logout, callbacks are dropped unless an unregister is waiting for this
			// registration to finish. In that case the flow continues so that the unregister near
			// the end can run.
			if (UCCMainApp.getInstance().isLogoutInProgress() && !mUnRegisterAfterRegistrationComplete) {
				FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedRegisterSuccess(), skipping because isLogoutInProgress is "
						+ UCCMainApp.getInstance().isLogoutInProgress());
				FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedRegisterSuccess(), skipping because mUnRegisterAfterRegistrationComplete is "
						+ mUnRegisterAfterRegistrationComplete);
				return;
			}

			// The password-changed flag is reset only when the stored logout status is also set.
			if (PersistenceManager.getInstance().getIsPasswordChanged() && PersistenceManager.getInstance().getUserLogoutStatus()) {
				PersistenceManager.getInstance().storeIfPasswordChanged(false);
			}

			// The session id is stored in the field before the DND check, because
			// uccReRegisterToUpdateDND below is sent with mSessionId.
			mSessionId = strSessionId;
			mSDKRegState = SDKRegState.REG_STATE_REGISTERED;

			PersistenceManager.getInstance().storeUCCSessionId(strSessionId);
			PersistenceManager.getInstance().storeUCCClientId(strClientId);
			PersistenceManager.getInstance().storeUCCSessionDID(strDid);
			PersistenceManager.getInstance().storeUCCSessionFID(strFid);

			// The local DND setting wins: push it to the server when the two differ
			boolean isDndStatus = Boolean.valueOf(getDndStatus(jsonInfo));
			boolean dndStatus = PersistenceManager.getInstance().getDNDStatus();
			if (isDndStatus != dndStatus) {
				uccReRegisterToUpdateDND(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), "", "", dndStatus);
			} else {
				PersistenceManager.getInstance().storeDNDStatus(isDndStatus);
			}

			PersistenceManager.getInstance().setUserProfileChange(false);
			mBaseUrl = getBaseUrl(jsonInfo);
			FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedRegisterSuccess, storeRegisteredFQDN(): " + mBaseUrl);
			PersistenceManager.getInstance().storeRegisteredFQDN(mBaseUrl);
			mClientIp = getClientIp(jsonInfo);
			Bundle initData = new Bundle();
			// Both posts below reuse one Bundle. Initialization (9999) is queued before the
			// profile update (9998), so the update always follows the init request on the main
			// queue.
			if (!mHandler.isMavSDKInitalized()) {
				FileLogUtils.d("PelvinoSDKManger", "uccOnReceivedRegisterSuccess(): initialize meeting Sdk !");
				initData.putString("mClientIp", mClientIp);
				mHandler.postToMainQueue(initData, 9999);
				initData.putString("mBaseUrl",mBaseUrl);
				mHandler.postToMainQueue(initData, 9998);
			} else {
				FileLogUtils.d("PelvinoSDKManger", "uccOnReceivedRegisterSuccess(): update user profile in meeting Sdk !");
				initData.putString("mClientIp", mClientIp);
				initData.putString("mBaseUrl",mBaseUrl);
				mHandler.postToMainQueue(initData, 9998);
			}

			/**
			 * If SDK de-register is requested
			 */
			if (mUnRegisterAfterRegistrationComplete) {
				FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedRegisterSuccess, calling uccUnRegister()");
				uccUnRegister(PersistenceManager.getInstance().getUccIsActDeactivation());
				return;
			} else if (mDeActivationReq || isHandOffSet) {
				mDeActivationReq = false;
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration
						.getDeRegisterSuccessIndIntent(strDid, strFid, strSessionId, strClientId));
			} else {
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration
						.getRegisterSuccessIndIntent(strDid, strFid, strSessionId, strClientId));
			}

			QoEBuilder.setClientIpAddr(mClientIp);

			/**
			 * Sending Intent to UCCAppHandler
			 */

			FileLogUtils.d("PelvinoSDKManger", "uccOnReceivedRegisterSuccess(): , send intent to UCCAppHandler");
			final Intent uccAppHandlerIntent = UCCAppServiceIntents.Interface.getInitialBulkDeleteLogsReqIntent(null, Priority.DEFAULT, false);
			UCCAppHandler.getInstance().postQueue(uccAppHandlerIntent);
			initalizeMessagingInteractor();
			if (mUccMessagingInteractor != null) {
				FileLogUtils.d("PelvinoSDKManger", "uccOnReceivedRegisterSuccess(): cleared conversation !");
				mUccMessagingInteractor.clearConversationSessionInfo();
			}
			UCCMainApp.getInstance().getImdnStatusHandler().fireAllPendingRequests();
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgReRegStatusIndIntent(true));
			postToMWThread(mContext,"success","200");
			// The line subscription is one-shot. It runs on the first successful registration
			// after being requested, then the flag is cleared.
			if (mIsSubscriptionReq) {
				manageLineSubscription();
				mIsSubscriptionReq = false;
			}
			// registerSDKAfterFetchMSISDN clears this flag, so a later success does not repeat it.
			if (UCCMainApp.getInstance().getNeedToReRegisterSDK()) {
				FileLogUtils.d("PelvinoSDKManger", "EUISDK -> In uccOnReceivedRegisterSuccess(), UCCMainApp.getInstance().getNeedToReRegisterSDK() is true, " +
						"calling registerSDKAfterFetchMSISDN()");
				registerSDKAfterFetchMSISDN();
			}
			fetchPNBBlockedNumberList();
			uccGetWRGToken(strSessionId, strClientId);
		}

		@Override
		public void uccOnReceivedReRegisterSuccess(String strSessionId, String strClientId,
											String strFid, String strDid, String regInfo) {
			FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedReRegisterSuccess, strSessionId: " + strSessionId);
			FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedReRegisterSuccess, clientId: " + strClientId + " fid: " + strFid + " did:" + strDid + " regInfo: " + regInfo);

			if (UCCMainApp.getInstance().isLogoutInProgress() && !mUnRegisterAfterRegistrationComplete) {
				FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedReRegisterSuccess(), skipping because isLogoutInProgress is "
						+ UCCMainApp.getInstance().isLogoutInProgress());
				FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedReRegisterSuccess(), skipping because mUnRegisterAfterRegistrationComplete is "
						+ mUnRegisterAfterRegistrationComplete);
				return;
			}

			mSessionId = strSessionId;
			PersistenceManager.getInstance().storeUCCSessionId(strSessionId);
			PersistenceManager.getInstance().storeUCCClientId(strClientId);
			boolean isDndStatus = Boolean.valueOf(getDndStatus(regInfo));
			boolean dndStatus = PersistenceManager.getInstance().getDNDStatus();
			if (isDndStatus != dndStatus) {
				uccReRegisterToUpdateDND(mSessionId, PersistenceManager.getInstance().getMSISDNValue(), "", "", dndStatus);
			} else {
				PersistenceManager.getInstance().storeDNDStatus(isDndStatus);
			}

			PersistenceManager.getInstance().setUserProfileChange(false);
			// The state becomes REGISTERED only after the DND check. Unlike the register path, DID
			// and FID are not persisted here.
			mSDKRegState = SDKRegState.REG_STATE_REGISTERED;
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration
					.getReRegisterSuccessIndIntent(strSessionId, strClientId, strDid, strFid));
			mBaseUrl = getBaseUrl(regInfo);
			FileLogUtils.i("PelvinoSDKManger", "uccOnReceivedReRegisterSuccess, storeRegisteredFQDN(): " + mBaseUrl);
			PersistenceManager.getInstance().storeRegisteredFQDN(mBaseUrl);
			mClientIp = getClientIp(regInfo);
			Bundle initData = new Bundle();
			// On re-register with an uninitialized meeting SDK, only the init request carrying the
			// client IP is queued; no 9998 update is posted.
			if (!mHandler.isMavSDKInitalized()) {
				FileLogUtils.d("PelvinoSDKManger", "uccOnReceivedRegisterSuccess(): initialize meeting Sdk !");
				initData.putString("mClientIp", mClientIp);
				mHandler.postToMainQueue(initData, 9999);
			} else {
				FileLogUtils.d("PelvinoSDKManger", "uccOnReceivedRegisterSuccess(): update user profile in meeting Sdk !");
				initData.putString("mClientIp", mClientIp);
				initData.putString("mBaseUrl",mBaseUrl);
				mHandler.postToMainQueue(initData, 9998);
			}
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgReRegStatusIndIntent(true));
			postToMWThread(mContext,"success","200");
			// The blocked-number list is fetched only when no further SDK registration is pending.
			// The register path fetches it every time.
			if (UCCMainApp.getInstance().getNeedToReRegisterSDK()) {
				FileLogUtils.d("PelvinoSDKManger", "EUISDK -> In uccOnReceivedReRegisterSuccess(), UCCMainApp.getInstance().getNeedToReRegisterSDK() is true, calling registerSDKAfterFetchMSISDN()");
				registerSDKAfterFetchMSISDN();
			}
			else{
				fetchPNBBlockedNumberList();
			}
		}
	}

}

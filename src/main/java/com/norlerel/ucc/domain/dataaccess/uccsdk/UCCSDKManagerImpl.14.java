package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.text.TextUtils;
import com.pelvino.webrtcsdk.WEBRTC_STATE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.ucc.domain.dataaccess.UCCSDKAdapter;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.ConnectivityUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;

public class UCCSDKManagerImpl extends Service implements UCCSDKAdapter, WebRTCListener,
		WebRTCVideoListener,
		UCCMeetingRequest.UCCMeetingVideoInterface {

	// UCC Registration State
	private static SDKRegState mSDKRegState = SDKRegState.REG_STATE_INITIAL;
	
	// Registration session ID
	private static String mSessionId = null;

	// Context
	private static Context mContext = null;

	// Current connection bearer type, -1 when disconnected
	private int mCurrentConnectionBearer = -1;

	// Unregister requested or not.
	private boolean mUnRegisterHasBeenRequested = false;
	
	// Generic FQDN request
	private boolean isGenericFQDNReq = false;


	//Unique Id to identify the foreground notification
	public interface NOTIFICATION_ID {
		int FOREGROUND_SERVICE = 2;
	}


	/***************************************************************************
	 * Local binder.
	 ***************************************************************************/
	public class LocalBinder extends Binder {
		/**
		 * Gives clients bound in the same process direct access to this service instance.
		 */
		UCCSDKManagerImpl getService() {
			return UCCSDKManagerImpl.this;
		}
	}

	/***************************************************************************
	 * UCC SDK registration states.
	 ***************************************************************************/
	public enum SDKRegState {
		REG_STATE_INITIAL,
		REG_STATE_INPROGRESS,
		REG_STATE_REGISTERED,
		REG_STATE_NEEDREREGISTER,
		REG_STATE_FINALIZED
	}

	/***************************************************************************
	 * UCC SDK connectivity status change receiver.
	 ***************************************************************************/
	private class ConnectionStatusChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			FileLogUtils.d("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver(): " + "onReceive(): action is " + action);
			
			// Once unregister is requested, every connectivity broadcast is dropped, so the bearer
			// is no longer tracked and no re-registration is scheduled.
			if (mUnRegisterHasBeenRequested) {
				FileLogUtils.d("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver(): " +
						"unRegister requested & not to process connection state!");
				return;
			}
			
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				
				boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
						false);

				// A missing EXTRA_NO_CONNECTIVITY defaults to false, so the broadcast is treated
				// as connected.
				boolean isConnected = (noConnectivity ? false : true);

				NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				
				// The old bearer is kept for the log line. A null NetworkInfo leaves the current
				// bearer unchanged.
				int oldConnectionBearer = mCurrentConnectionBearer;
				if (netInfo != null) {
					mCurrentConnectionBearer = netInfo.getType();
				}
				
				if(mContext != null) {
					ConnectivityUtils.isWifiConnected(mContext);
					ConnectivityUtils.isMobileDataConnected(mContext);
				}
				
				if (isConnected) {

					FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver(): "
							+ "Received connectivity action indication. "
							+ "CONNECTED! mCurrentConnectionBearer "
							+ getConnectionType(oldConnectionBearer)
                            + " changes to "
							+ getConnectionType(mCurrentConnectionBearer));

					// On a bearer change, ensure that WebRTC/SDK is initialized and do Re-Register.

					// Get userlogout status
					boolean isLoggedOut = PersistenceManager.getInstance().getUserLogoutStatus();
					FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver    WebRTC.uccInstance().uccState() = "+WebRTC.uccInstance().uccState());
					// No re-registration is attempted while media is active. The logged-out
					// registration further down does not check this.
					if (! UCCMainApp.getInstance().isMediaActive() ) {


						FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver(): " + "imSDKRegState is " + mSDKRegState);
						// After finalization the cached session ID is cleared and the SDK
						// restarts, but only if session info is stored.
						if (mSDKRegState == SDKRegState.REG_STATE_FINALIZED) {
							// Start SDK here
							FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver(): "
									+ "initialize SDK here and uccRegisterAgain !");

							// Clean up - Session Id
							mSessionId = null;

							if (!TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionInfo())) {
								// The state moves to in-progress before the posts, so a second
								// connectivity broadcast within the next second matches neither
								// this branch nor the registration at the end, and nothing is
								// scheduled twice.
								mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
								// Initialization runs at 50 ms and re-registration at 1000 ms, so
								// the SDK is initialized before registering again. The handler
								// uses the receiver thread's looper.
								new Handler().postDelayed(handleStartUccInitialize, 50);
								new Handler().postDelayed(handleStartUccRegisterAgain, 1000);
							} else {
								FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver(): "
										+ "uccRegisterAgain empty session info !");
							}

						} else if (mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER) {
							// Get stored session id
							if(TextUtils.isEmpty(mSessionId)) {
								// The stored session ID is used only when none is cached in
								// memory.
								mSessionId = PersistenceManager.getInstance().getUCCSessionId();
							}
							// send if the user not logged out
							if (! isLoggedOut) {
								FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver():"
										+ "re-register");
								// Get stored WRG FQDN
								String storedWRGFQDN = "";
								// The FQDN stays empty unless this is a generic FQDN request.
								if(isGenericFQDNReq) {
									storedWRGFQDN = LoginUtils.getInstance().getWRGFqdnURL();
								}
								FileLogUtils.i("UCCSDKManagerImpl",
										"ConnectionStatusChangeReceiver():"
												+ "re-register with FQDN : " + storedWRGFQDN);
								// CM mode re-registers with the stored MSISDN. DM mode passes null
								// instead.
								if (PersistenceManager.getInstance().getUccCMModeStatus()) {
									
									FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver():" 
									+ "re-register => CM Mode is active");
									
									UCCReRegister(mSessionId,
											PersistenceManager.getInstance()
													.getMSISDNValue(), storedWRGFQDN, false, "", "");
								} else {
									
									FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver():" 
											+ "re-register => DM Mode is active");
									
									UCCReRegister(mSessionId, null, storedWRGFQDN, false, "", "");
								}
							}

						} else if((!UCCMainApp.getInstance().isAppInBackground())
								&& (mSDKRegState == SDKRegState.REG_STATE_INITIAL)
								&& (WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_IDLING ) ) {

							// Get stored session id
							if(TextUtils.isEmpty(mSessionId)) {
								mSessionId = PersistenceManager.getInstance().getUCCSessionId();
							}
							//send only if the user not logged out & session id is available for use
							if (! (isLoggedOut || TextUtils.isEmpty(mSessionId)) ) {
								if (!TextUtils.isEmpty(PersistenceManager.getInstance().getUCCSessionInfo())) {
									// Set before posting for the same reason as the finalized
									// branch: repeated broadcasts must not queue a second
									// initialize and register.
									mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
									new Handler().postDelayed(handleStartUccInitialize, 50);
									new Handler().postDelayed(handleStartUccRegisterAgain, 1000);
								} else {
									FileLogUtils.i("UCCSDKManagerImpl", "ConnectionStatusChangeReceiver():"
											+ "uccRegisterAgain() empty session info !");
								}
								
							}

						}
					}

					// This runs whatever the media state and the branch above. A fresh
					// registration is scheduled 1 s later unless one is already in progress.
					if (isLoggedOut) {
						if (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS) {
							// Start registering the user 1 sec later
							new Handler().postDelayed(handleStartUccRegister, 1000);
						}
					}
				} else {
					FileLogUtils.i(
							"UCCSDKManagerImpl",
							"ConnectionStatusChangeReceiver():Received connectivity action indication. "
									+ "DISCONNECTED! ");

					// Reset current connection bearer
					mCurrentConnectionBearer = -1;
				}
			}
		}
	}

	/***************************************************************************
	 * Android system services status change receiver.
	 ***************************************************************************/
	private class AndroidSystemServicesStatusChangeReceiver extends BroadcastReceiver {
		@Override
			public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			FileLogUtils.d("UCCSDKManagerImpl", "AndroidSystemServicesStatusChangeReceiver(): " + "onReceive, action is " + action);
			
			// Handle Bluetooth adapter state changes
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				
				handleBluetoothStateChanged(intent);

			}
		}
	}
}

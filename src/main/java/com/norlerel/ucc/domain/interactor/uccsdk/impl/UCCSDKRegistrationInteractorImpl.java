/*
 * Turns registration requests into messages for the SDK layer and turns the SDK layer's broadcast
 * replies into Callback calls. Most requests are bundles posted to SDKManager's main queue under a
 * numeric code, while initializeSDK and uccFinalize go out as local broadcasts instead. The
 * constructor registers a receiver for seven actions, and its onReceive maps each action to one
 * Callback method. That receiver is the only mutable state, and it stays registered until
 * releaseInteractor is called, so callbacks keep arriving until then.
 */
package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKRegistrationInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

public class UCCSDKRegistrationInteractorImpl extends AbstractInteractor implements UCCSDKRegistrationInteractor
{
    private static final String TAG = "RegInteractorImpl";
    /**
     * The receiver calls this directly, so it runs on the thread LocalBroadcastManager delivers
     * on, which is the main thread.
     */
    private final UCCSDKRegistrationInteractor.Callback mCallback;
    private final Context mContext;
    /**
     * This is non-null from construction until releaseInteractor. The null checks in both methods
     * keep it from being registered or unregistered twice.
     */
    private UCCSDKRegistrationInteractorBroadcastReceiver mRegistrationIntentsReceiver;

    public UCCSDKRegistrationInteractorImpl(Executor threadExecutor, 
    										MainThread mainThread,
    										Callback callback,
    										Context appContext)
    {
        super(threadExecutor, mainThread);
        FileLogUtils.d(TAG, "In UCCSDKRegistrationInteractorImpl() constructor");
        this.mCallback = callback;
        this.mContext = appContext;
        /*
         * Register for broadcasts
         */
        registerBroadcastReceiver();
    }

    @Override
    public void initializeSDK(String strTurnServerIP, int port) {
        FileLogUtils.i("RegistrationInterImpl", "initializeSDK: strTurnServerIP:" + strTurnServerIP + " port: " + port);
        // Unlike the other requests, this goes out as a local broadcast rather than through
        // SDKManager's queue.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Registration.getInitializeSDKReqIntent(strTurnServerIP, port));
    }

    @Override
    public void initializeMeetingSDK(String displayName, String number) {
        FileLogUtils.i("RegistrationInterImpl", "initializeMeetingSDK: sessionID:" + displayName + " clientID: " + number);
    	
		// The only extra the bundle carries is the traces flag, set to false, posted under code
		// 9994.
		Bundle bundle = new Bundle();
		bundle.putBoolean("extra_user_deleted_traces", false);

        SDKManager.getInstance().postToMainQueue(bundle, 9994);

    }

    @Override
    public void Register(String strContactFID, String strURL, String strDisplayName, String strUserName, String nickName, String nativeLineName)
    {
		// The argument names do not match the keys they fill. strContactFID goes under the server
		// FQDN key, strURL under the auth code key, strUserName under the friendly name key, and
		// nickName under the CWL name key.
		Bundle bundle = new Bundle();
		bundle.putString("extra_wrg_server_fqdn", strContactFID);
		bundle.putString("extra_wrg_auth_code", strURL);
		bundle.putString("extra_display_name", strDisplayName);
		bundle.putString("extra_friendly_name", strUserName);
        bundle.putString("extra_cwl_name", nickName);
        bundle.putString("extra_native_line_name", nativeLineName);

        // A failed request comes back as ActionUCCRegisterCnf with the success extra false, which
        // the receiver reports as a register error.
        SDKManager.getInstance().postToMainQueue(bundle, 9993);
    }

    @Override
    public void Register(String strContactFID, String strURL, String strDisplayName, String strUserName, String nickName)
    {
        Bundle bundle = new Bundle();
        SDKManager.getInstance().postToMainQueue(bundle, 9992);
    }

    /**
     * All work is handed off by posting to the queue or broadcasting, so executing this interactor
     * does nothing.
     */
    @Override
    public void run()
    {
        // no op!
    }

    @Override
    public void reRegisterToUpdateDNDStatus(boolean dndStatus) {
        // UCCServiceIntent builds the bundle. A failure reply arrives as ActionRegisterAgainDNDCnf
        // and is reported as a register error.
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Registration.getReRegisterAndDNDReqBundle(dndStatus), 9991);
    }

    @Override
    public void ReRegister(String strSessionId, String id)
    {
        // A success reply arrives as CallbackReceivedReRegisterSuccessInd and carries only the
        // session id back to the callback.
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Registration.getReRegisterReqBundle(strSessionId, id), 9990);
    }

    @Override
    public void uccFinalize()
    {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                sendBroadcast(UCCServiceIntent.Registration.getFinalizeReqIntent());
    }


    @Override
    public void uccUnRegister()
    {
        FileLogUtils.i("RegistrationInterImpl", "uccUnRegister()");
        // The deactivation flag is read from persistence at call time, so the value stored most
        // recently is what gets sent.
        boolean bActDeactivation = PersistenceManager.getInstance().getUccIsActDeactivation();
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Registration.getUnRegisterReqBundle(bActDeactivation), 9989);
    }

    @Override
    public void InvalidateWRGCode(){
        // Like the other queued requests, this posts its own distinct code (9984), and the queue's
        // consumer tells requests apart by that code.
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Registration.getInvalidateWRGCodeReqBundle(), 9984);
    }

    @Override
    public void releaseInteractor()
    {
        FileLogUtils.d(TAG, "In releaseInteractor(), unregisteringReceiver");
        // Unregister from broadcasts
        if (null != mRegistrationIntentsReceiver)
        {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mRegistrationIntentsReceiver);
            // Clearing the field lets registerBroadcastReceiver's null check pass again if it is
            // ever called after release.
            mRegistrationIntentsReceiver = null;
        }
    }
    private void registerBroadcastReceiver()
    {
        FileLogUtils.d(TAG, "In registerBroadcastReceiver(), mRegistrationIntentsReceiver is " + mRegistrationIntentsReceiver);
        if (null == mRegistrationIntentsReceiver)
        {
            // Create a new receiver
            mRegistrationIntentsReceiver = new UCCSDKRegistrationInteractorBroadcastReceiver();

            // Initialize intent filter with required intents
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedUnRegisterSuccessInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedRegisterErrorInd");
            intentFilter.addAction("com.valsaro.uccapp.android.CallbackReceivedSessionExpiredInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionUCCRegisterCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionRegisterAgainDNDCnf");

            // Register over LocalBroadcastManager
            FileLogUtils.d(TAG, "In registerBroadcastReceiver(), registering mRegistrationIntentsReceiver : " + mRegistrationIntentsReceiver);
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mRegistrationIntentsReceiver, intentFilter);
        }
    }

	private void notifyError()
	{
		mMainThread.post(new Runnable()
		{
				@Override
				public void run()
				{
					mCallback.OnUCCRegisterSuccess("", "", "", "");
				}
		});
	}

    /**
     * This is a BroadcastReceiver sub-class that receive all the relevant broadcasts as intents
     */
    public class UCCSDKRegistrationInteractorBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only intents matching the filter reach this method, so getAction returns one of the
            // seven actions registered above.
            if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedRegisterSuccessInd"))
            {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_REGISTER_SUCCESS_IND");
                // getStringExtra returns null for a missing extra, and these values are passed on
                // to the callback unchecked.
                String strUserDID = intent.getStringExtra("extra_user_did");
                String strUserFID = intent.getStringExtra("extra_user_fid");
                String strSessionId = intent.getStringExtra("extra_session_id");
                String registerClientId = intent.getStringExtra("extra_register_client_id");
                mCallback.OnUCCRegisterSuccess(strUserDID, strUserFID, strSessionId, registerClientId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedReRegisterSuccessInd"))
            {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_RE_REGISTER_SUCCESS_IND");
                String strSessionId = intent.getStringExtra("extra_session_id");
                // The reply is read only for the session id, so userFid, userDid and the client id
                // always reach the callback as null.
                mCallback.OnUCCReceivedReRegisterSuccess(strSessionId, null, null, null);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedUnRegisterSuccessInd"))
            {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_UN_REGISTER_SUCCESS_IND");
				// A missing extra is read as false, so the callback then sees the request as
				// unsuccessful.
				boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                mCallback.OnUCCReceivedUnRegisterSuccess(wasRequestSuccessful);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedRegisterErrorInd"))
            {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_REGISTER_ERROR_IND");
                // When missing, both codes default to 0 and are still passed to
                // isValidLogoutErrorCode and on to the callback.
                int regResponseCode = intent.getIntExtra("extra_reg_response_code", 0);
                int errorCode = intent.getIntExtra("extra_reg_error_code", 0);

                int loggedInError;

                if (Utils.isValidLogoutErrorCode(regResponseCode, errorCode)) {
                    FileLogUtils.d(TAG, "In UCCSDKRegistrationInteractorBroadcastReceiver->onReceive(): action is UCC_RECEIVED_REGISTER_ERROR_IND: storing UserLogoutStatus as true");
                    loggedInError = 1; // registration response is mapped to a valid logout code
                } else {
                    loggedInError = 2; // registration response is not mapped.  its an unexpected error.
                }
                // The status is 1 or 2 here, which keeps these errors distinct from the 0 sent for
                // failed confirmations below.
                mCallback.OnUCCReceivedRegisterError(regResponseCode, errorCode, loggedInError);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.CallbackReceivedSessionExpiredInd"))
            {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_SESSION_EXPIRED_IND");
                mCallback.OnUCCReceivedSessionExpired();
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionUCCRegisterCnf"))
            {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_REGISTER_CNF");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
                // A successful confirmation triggers no callback. A failure, or a missing extra
                // read as false, reports an error with both codes -1 and status 0.
                if(!success){
                    // treating it like REGISTER_ERROR_IND
                    mCallback.OnUCCReceivedRegisterError(-1, -1, 0);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionRegisterAgainDNDCnf"))
            {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RE_REGISTER_DND_CNF");
                // This follows the same rule as the register confirmation. Success is ignored, and
                // failure becomes a register error with codes -1, -1 and status 0.
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
                if(!success){
                    // treating it like REGISTER_ERROR_IND
                    mCallback.OnUCCReceivedRegisterError(-1, -1, 0);
                }
            }
        }
    }
}

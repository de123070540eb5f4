/*
 * Connects callers to the screen share side through LocalBroadcastManager on the application
 * instance. The request methods send intents built by UCCScreenShareServiceIntent. An inner
 * receiver turns eight confirmation and indication actions into calls on one stored callback. The
 * receiver is registered on construction, and again by addCallback if it was removed;
 * removeCallback drops the callback and unregisters the receiver. Local broadcasts are delivered
 * later on the main thread, so the result of a request reaches the callback asynchronously, and
 * only while a callback is set.
 */
package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCScreenShareRequest;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKScreenShareInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCScreenShareServiceIntent;

/**
 * Screen share interactor that sends the screen share requests (end, accept,
 * reject, start/stop edit, show/hide keyboard) as local broadcasts and passes
 * the confirmations and indications it receives back to the registered
 * callback.
 */

public class UCCSDKScreenShareInteractorImpl extends AbstractInteractor implements UCCSDKScreenShareInteractor {

    private static final String TAG = "UCCSDKSSInteractorImpl";
    /**
     * The only listener for all results. It is null after removeCallback, which is why every
     * dispatch checks it first; addCallback replaces it rather than adding a second one.
     */
    private UCCSDKScreenShareInteractor.Callback mScreenShareInteractor;
    private final Context mContext;
    /**
     * Non-null exactly while the receiver is registered, so registerBroadcastReceiver and
     * removeCallback use it as the registration flag.
     */
    private ScreenShareImplBroadcastReceiver mScreenShareImplBroadcastReceiver;

    public UCCSDKScreenShareInteractorImpl(Executor threadExecutor, MainThread mainThread, Callback screenShareInteractor, Context context) {
        super(threadExecutor, mainThread);
        mScreenShareInteractor = null;
        mScreenShareImplBroadcastReceiver = null;
        this.mScreenShareInteractor = screenShareInteractor;
        mContext = context;
        // Registering here means confirmations are delivered as soon as the object exists, without
        // a separate addCallback call.
        registerBroadcastReceiver();
    }

    /**
     * Left empty: no work goes through the executor, and each request is broadcast directly on the
     * caller's thread.
     */
    @Override
    public void run() {

    }

    @Override
    public void addCallback(UCCSDKScreenShareInteractor.Callback screenShareInteractor) {
        FileLogUtils.i(TAG, "addCallback...=> set ");
        this.mScreenShareInteractor = screenShareInteractor;
        // Re-registers the receiver if removeCallback had unregistered it; if it is still
        // registered, the null guard makes this call do nothing.
        registerBroadcastReceiver();
    }

    @Override
    public void removeCallback(UCCSDKScreenShareInteractor.Callback screenShareInteractor) {
        // The argument is not compared with the stored callback, so this clears whichever callback
        // is current.
        mScreenShareInteractor = null;
        if (mScreenShareImplBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(
                    mScreenShareImplBroadcastReceiver);
            // Clearing the field lets a later addCallback register a fresh receiver.
            mScreenShareImplBroadcastReceiver = null;
        }
    }

    /**
     * A non-static inner class, so it reads the outer mScreenShareInteractor at delivery time and
     * sees callback changes made after registration.
     */
    public class ScreenShareImplBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Dispatches by action string. Each branch needs a matching addAction in
            // registerBroadcastReceiver or it never fires. Confirmations carry a session id and a
            // success flag; indications carry only the session id.
            if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareAcceptCnf")) {
                FileLogUtils.i(TAG, "ScreenShareImplBroadcastReceiver :: UCC_SCREENSHARE_ACCEPT_CNF");
                String sessionId = intent.getStringExtra("extra_screenshare_session_id");
                // A confirmation without the success extra is reported as failed, because the
                // default is false.
                boolean wasSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);

                if (mScreenShareInteractor != null) {
                    mScreenShareInteractor.uccScreenShareAcceptCnf(sessionId, wasSuccessful);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareRejectCnf")) {
                FileLogUtils.i(TAG, "ScreenShareImplBroadcastReceiver :: UCC_SCREENSHARE_REJECT_CNF");
                String sessionId = intent.getStringExtra("extra_screenshare_session_id");
                boolean wasSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);

                if (mScreenShareInteractor != null) {
                    mScreenShareInteractor.uccScreenShareRejectCnf(sessionId, wasSuccessful);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareEndCnf")) {
                FileLogUtils.i(TAG, "ScreenShareImplBroadcastReceiver :: UCC_SCREENSHARE_END_CNF");
                String sessionId = intent.getStringExtra("extra_screenshare_session_id");
                boolean wasSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);

                if (mScreenShareInteractor != null) {
                    mScreenShareInteractor.uccScreenShareEndCnf(sessionId, wasSuccessful);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingStartEditCnf")) {
                FileLogUtils.i(TAG, "ScreenShareImplBroadcastReceiver :: UCC_SCREENSHARE_SHARING_START_EDIT_CNF");
                String sessionId = intent.getStringExtra("extra_screenshare_session_id");
                boolean wasSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);

                if (mScreenShareInteractor != null) {
                    mScreenShareInteractor.uccStartEditShareSessionCnf(sessionId, wasSuccessful);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareReceivedActiveInd")) {
                FileLogUtils.i(TAG, "ScreenShareImplBroadcastReceiver :: UCC_SCREENSHARE_RECEIEVED_ACTIVE_IND");
                String sessionId = intent.getStringExtra("extra_screenshare_session_id");

                if (mScreenShareInteractor != null) {
                    mScreenShareInteractor.uccOnReceivedScreenShareActive(sessionId);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareReceivedEndInd")) {
                FileLogUtils.i(TAG, "ScreenShareImplBroadcastReceiver :: UCC_SCREENSHARE_RECEIEVED_END_IND");
                String sessionId = intent.getStringExtra("extra_screenshare_session_id");

                if (mScreenShareInteractor != null) {
                    mScreenShareInteractor.uccOnReceivedScreenShareEnd(sessionId);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingLayoutInd")) {
                FileLogUtils.i(TAG, "ScreenShareImplBroadcastReceiver :: UCC_SCREENSHARE_RECEIEVED_SHARING_LAYOUT_IND");
                String sessionId = intent.getStringExtra("extra_screenshare_session_id");

                if (mScreenShareInteractor != null) {
                    // The intent supplies only the session id; the view passed on comes from
                    // UCCScreenShareRequest's static getter, not from the broadcast.
                    mScreenShareInteractor.uccSetSharingLayout(sessionId, UCCScreenShareRequest.getScreenSharingRemoteView());
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingControlStatusInd")) {
                FileLogUtils.i(TAG, "ScreenShareImplBroadcastReceiver :: UCC_SCREENSHARE_RECEIEVED_SHARING_CONTROL_STATUS_IND");
                String sessionId = intent.getStringExtra("extra_screenshare_session_id");
                // A missing status extra is reported as false.
                boolean status = intent.getBooleanExtra("extra_ss_control_status", false);

                if (mScreenShareInteractor != null) {
                    mScreenShareInteractor.OnUccSharingControlStatus(sessionId, status);
                }
            }
        }
    }


    // Registers the receiver for the screen share confirmations and indications
    private void registerBroadcastReceiver() {
        // The guard stops a repeat call from addCallback registering a second receiver, which
        // would deliver every intent twice.
        if (mScreenShareImplBroadcastReceiver == null) {
            mScreenShareImplBroadcastReceiver = new ScreenShareImplBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valsaro.uccapp.android.ActionScreenShareAcceptCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionScreenShareRejectCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionScreenShareEndCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingStartEditCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionScreenShareReceivedActiveInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionScreenShareReceivedEndInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingLayoutInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingControlStatusInd");
            // Uses the application instance, the same one removeCallback unregisters from.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mScreenShareImplBroadcastReceiver, intentFilter);
        }
    }

    // Requests the end of the screen share session with the given id
    @Override
    public void uccScreenShareEnd(String sessionid) {
        FileLogUtils.i(TAG, "uccScreenShareEnd() sessionid :" + sessionid);
        // sendBroadcast returns at once; the result comes back later through the receiver as an
        // end confirmation for this session id.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareEndIntent(sessionid));
    }

    // Accepts the screen share session
    @Override
    public void uccScreenShareAccept(String sessionid) {
        FileLogUtils.i(TAG, "uccScreenShareAccept() sessionid :" + sessionid);
        // The reply arrives as an accept confirmation carrying this session id and a success flag.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareAcceptIntent(sessionid));
    }

    // Rejects the screen share session
    @Override
    public void uccScreenShareReject(String sessionid) {
        FileLogUtils.i(TAG, "uccScreenShareReject() sessionid :" + sessionid);
        // The reply arrives as a reject confirmation, which defaults to failed if the success
        // extra is missing.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareRejectIntent(sessionid));
    }

    // Requests edit mode for the screen share session
    @Override
    public void uccStartEditShareSession(String sessionid) {
        FileLogUtils.i(TAG, "uccStartEditShareSession() sessionid :" + sessionid);
        // The reply arrives as a start edit confirmation through uccStartEditShareSessionCnf.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareStartEditReqIntent(sessionid));
    }

    /**
     * The filter has no confirmation action for stopping edit, so no callback follows from this
     * request here.
     */
    @Override
    public void uccStopEditShareSession(String sessionID) {
        FileLogUtils.i(TAG, "uccLocalStopEditShareSession() sessionid :" + sessionID);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareStopEditReqIntent(sessionID));

    }

    /**
     * Like uccHideKeyboard, this request gets no reply: the filter has no confirmation action for
     * keyboard requests.
     */
    @Override
    public void uccShowKeyboard(String sessionID) {
        FileLogUtils.i(TAG, "uccLocalShowKeyboard() sessionid :" + sessionID);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareShowKeyboardReqIntent(sessionID));
    }

    @Override
    public void uccHideKeyboard(String sessionID) {
        FileLogUtils.i(TAG, "uccLocalHideKeyboard() sessionid :" + sessionID);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareHideKeyboardReqIntent(sessionID));
    }
}

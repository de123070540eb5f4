/*
 * Toggles caller ID blocking for a calling-status view. changeCallerIDStatus records the requested
 * state, sends an HTTP update tagged with a random request id and shows a wait dialog. The result
 * comes back as a local broadcast, which reaches the receiver only between resume and pause. The
 * receiver closes the dialog and, on response code 200, shows and stores the server's state;
 * otherwise it toasts a failure message chosen by the requested state.
 */
package com.norlerel.ucc.settings.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.settings.contract.CallingStatusContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.HTTPFMFMRequest;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.UUID;

public class CallsPreferencePresenterImpl implements CallsPreferencePresenter {

    private final String TAG = "CallsPreferencePresenterImpl";

    /**
     * HTTP 200 is the only code treated as success; a missing code reads as 0 and takes the
     * failure path.
     */
    private final int RESPONSE_CODE = 200;
    private CallingStatusContract.View mView;
    /**
     * State the user asked for, read only to pick the failure toast and reset to false after each
     * handled broadcast.
     */
    private boolean mCallerIDStatus = false;
    private BroadcastIntentReceiver mBroadcastIntentReceiver;

    public CallsPreferencePresenterImpl(CallingStatusContract.View view) {
        mView = view;
    }

    public void pause() {
        if (null != mBroadcastIntentReceiver) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    unregisterReceiver(mBroadcastIntentReceiver);
            mBroadcastIntentReceiver = null;
        }
    }

    /**
     * Registers a single receiver for the caller ID update indication; a repeated call without
     * pause does nothing.
     */
    public void resume() {
        if (null == mBroadcastIntentReceiver) {
            mBroadcastIntentReceiver = new BroadcastIntentReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.valsaro.uccapp.android.ActionCalledIDBlockUpdateUserInfoInd");
            LocalBroadcastManager
                    .getInstance(UCCMainApp.getInstance())
                    .registerReceiver(mBroadcastIntentReceiver, filter);
        }
    }

    public void changeCallerIDStatus(boolean isCheck) {
        // Without a context no request is sent and the requested state is not recorded.
        if (mView.getContext() != null) {
            mCallerIDStatus = isCheck;
            UUID requestId = UUID.randomUUID();
            new HTTPFMFMRequest(mView.getContext(), PersistenceManager.getInstance().getIAMAccessToken()).updateCallerIdBlockUserInfo(requestId.toString(), isCheck);
            mView.showDialogWait(mView.getContext().getString(R.string.changing_caller_id_status));
        }
    }

    private class BroadcastIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = null;
            FileLogUtils.d(TAG, "onReceive(), Intent:" + intent);
            if (intent.getAction() != null) {
                action = intent.getAction();
            }
            switch (action) {
                case "com.valsaro.uccapp.android.ActionCalledIDBlockUpdateUserInfoInd":
                    mView.dismissDialogWait();
                    boolean isStatusOn;
                    int response_code = intent.getIntExtra("extra_fmfm_transaction_response_code", 0);
                    if (response_code == RESPONSE_CODE) {
                        // On success the view follows the boolean from the broadcast, not
                        // mCallerIDStatus, and the same value is written to the profile table row
                        // keyed by the logged-in user's email.
                        isStatusOn = intent.getBooleanExtra("extra_fmfm_boolean", false);
                        mView.setCallerIdStatus(isStatusOn);
                        if (mView.getContext() != null) {
                            CDBUserProfileDataInteractor.getInstance(mView.getContext()).setCallerIdBlockFromCDBUserProfileDataTable(PersistenceManager.getInstance().getUserProfile().getmEmail(), isStatusOn);
                        }
                    } else {
                        // The failure toast names the direction that was attempted.
                        if (mCallerIDStatus) {
                            Toast.makeText(arg0, arg0.getResources().getString(R.string.caller_id_block_toggle_failure_on), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(arg0, arg0.getResources().getString(R.string.caller_id_block_toggle_failuer_off), Toast.LENGTH_LONG).show();
                        }

                    }

                    break;
            }
            // Reset after each broadcast, so a recorded request state applies only to the response
            // that follows it.
            mCallerIDStatus = false;

        }
    }
}

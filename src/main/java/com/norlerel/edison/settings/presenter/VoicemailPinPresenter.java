/*
 * Checks old, new and confirm PIN entries, sends the change through VoicemailApiService, and shows
 * the response through the view. bind registers a local broadcast receiver for the change-password
 * response and unbind removes it, so a response that arrives while unbound is not shown.
 * Validation failures become toasts and the pending request shows a progress dialog.
 */
package com.norlerel.edison.settings.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.voicemail.utils.VoicemailApiService;

public class VoicemailPinPresenter implements VoicemailPinContract.Presenter{

    private Reciever reciever;
    private final VoicemailPinContract.View mView;
    private VoicemailApiService apiService;
    private final String line;
    private static final String TAG = "VoicemailPinPresenter";

    public VoicemailPinPresenter(VoicemailPinContract.View view) {
        mView = view;

        // Read once, using the view's context, so the view must be attached to a context when the
        // presenter is built.
        line = LineUtils.getInstance().getDID(mView.getContext());

    }

    @Override
    public void bind() {

        // The null check keeps repeated bind calls from registering a second receiver.
        if(reciever == null) {
            reciever = new Reciever();

            IntentFilter filter = new IntentFilter("action_vvm_change_password_response");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(reciever, filter);
        }
    }

    @Override
    public void unbind() {
        if(reciever != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(reciever);
            // Cleared so a later bind registers again and a second unbind does nothing.
            reciever = null;
        }
    }

    @Override
    public boolean isNewPinValid(String oldPin, String newPin) {
        // Valid only when both are non-empty and differ. For example, old "1234" with new "1234"
        // gives false, and old "1234" with new "5678" gives true.
        return !TextUtils.isEmpty(oldPin) && !TextUtils.isEmpty(newPin) && !newPin.equals(oldPin);
    }

    @Override
    public boolean isConfirmPinValid(String oldPin, String newPin, String confirmPin) {
        // Also needs the new PIN to be valid, so an empty old PIN keeps the confirm check false
        // even when confirm matches.
        return (isNewPinValid(oldPin, newPin) && !TextUtils.isEmpty(confirmPin) && confirmPin.equals(newPin));
    }

    @Override
    public boolean validateAndUpdate(String oldPin, String newPin, String confirmPin) {

        // Checks run in order and only the first failure is shown. For example, old "1111", new
        // "2222" and confirm "2223" pass the first four checks and show the not-matching toast.
        if(TextUtils.isEmpty(oldPin)) {
            mView.showToast(R.string.settings_voicemail_pin_settings_update_error_oldpin_empty);
        } else if (TextUtils.isEmpty(newPin)) {
            mView.showToast(R.string.settings_voicemail_pin_settings_update_error_newpin_empty);
        } else if (TextUtils.isEmpty(confirmPin)) {
            mView.showToast(R.string.settings_voicemail_pin_settings_update_error_confirm_pin_empty);
        } else if (oldPin.equals(newPin)) {
            mView.showToast(R.string.settings_voicemail_pin_settings_update_error_old_and_new_are_same);
        }  else if(!newPin.equals(confirmPin)) {
            mView.showToast(R.string.settings_voicemail_pin_settings_update_error_confirm_not_matching);
        }else {
            // Valid input: send the update and show progress
            updatePin(oldPin, newPin);
            mView.showProgressDialog(R.string.settings_voicemail_pin_settings_updating);

            // True means the request was sent, not that the PIN changed; the outcome arrives later
            // through the broadcast.
            return true;
        }

        return false;
    }

    @Override
    public void updatePin(String oldPin, String newPin) {
        // Created on the first update and reused for later ones.
        if(apiService == null) {
            apiService = new VoicemailApiService(mView.getContext());
        }
        apiService.updatePin(oldPin, newPin);

        mView.showProgressDialog(R.string.settings_voicemail_pin_settings_updating);
    }


    private class Reciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if( action.equals("action_vvm_change_password_response")) {
                // A missing extra reads as 0, and the code is shown raw, for example "response:0".
                int code = intent.getIntExtra("response_code", 0);

                FileLogUtils.i(TAG, " action:" + action + "responseCode" + code);
                // Closes the progress dialog opened for the update before the result toast
                // appears.
                mView.dismissProgressDialog();

                mView.showToast("response:"+code);
            }

        }
    }
}

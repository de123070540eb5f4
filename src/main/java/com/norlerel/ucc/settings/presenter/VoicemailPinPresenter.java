/*
 * Handles a voicemail PIN change screen. It checks the three entered PINs, sends the change
 * through a VoicemailApiService, and shows a progress dialog until a local broadcast brings the
 * response code. bind() must run before a request so that the receiver is registered to close the
 * dialog and show the result, and unbind() removes that receiver.
 */
package com.norlerel.ucc.settings.presenter;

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

public class VoicemailPinPresenter implements VoicemailPinContract.Presenter {

    private static final String TAG = "VoicemailPinPresenter";
    private final VoicemailPinContract.View mView;
    private VoicemailApiService apiService;
    private Reciever reciever;
    private final String line;

    public VoicemailPinPresenter(VoicemailPinContract.View view) {
        this.mView = view;
        // the receiver is created and registered in bind()
        line = LineUtils.getInstance().getDID(mView.getContext());
    }

    @Override
    public void bind() {
        // The null check means repeated bind() calls register only one receiver, and because
        // unbind() clears the field, a later bind() can register again.
        if (reciever == null) {
            this.reciever = new Reciever();
            IntentFilter intentFilter = new IntentFilter("action_vvm_change_password_response");
            // The receiver is registered with the application context's LocalBroadcastManager, and
            // unbind() unregisters it from that same instance.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(reciever, intentFilter);
        }
    }

    @Override
    public void unbind() {
        if (this.reciever != null) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(reciever);
            this.reciever = null;
        }
    }

    @Override
    public void validateAndUpdate(String oldPin, String newPin, String confirmPin) {
        // The checks run in order and only the first failure is shown. For example, old "1234",
        // new "1234" and confirm "1234" pass all three empty checks but stop at the same-PIN
        // check. The request is sent only when every check passes.
        if (TextUtils.isEmpty(oldPin)) {
            mView.showToast(R.string.settings_voicemail_pin_settings_update_error_oldpin_empty);
        } else if (TextUtils.isEmpty(newPin)) {
            mView.showToast(R.string.settings_voicemail_pin_settings_update_error_newpin_empty);
        } else if (TextUtils.isEmpty(confirmPin)) {
            mView.showToast(R.string.settings_voicemail_pin_settings_update_error_confirm_pin_empty);
        } else if (oldPin.equals(newPin)) {
            mView.showToast(R.string.settings_voicemail_pin_settings_update_error_old_and_new_are_same);
        } else if (!newPin.equals(confirmPin)) {
            mView.showToast(R.string.settings_voicemail_pin_settings_update_error_confirm_not_matching);
        } else {
            updatePin(oldPin, newPin);
            mView.showProgressDialog(R.string.settings_voicemail_pin_settings_updating);
        }
    }

    @Override
    public void updatePin(String oldPin, String newPin) {
        // The service is created on the first update and reused for later ones.
        if (apiService == null) {
            apiService = new VoicemailApiService(mView.getContext());
        }
        apiService.updatePin(oldPin, newPin);
        mView.showProgressDialog(R.string.settings_voicemail_pin_settings_updating);
    }

    private class Reciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_vvm_change_password_response")) {
                // A broadcast without this extra reports 0, and the code is shown to the user as
                // it is.
                int responseCode = intent.getIntExtra("response_code", 0);
                FileLogUtils.i(TAG, " action:" + action + "responseCode" + responseCode);
                mView.dismissProgressDialog();
                mView.showToast("response:" + responseCode);
            }
        }
    }
}

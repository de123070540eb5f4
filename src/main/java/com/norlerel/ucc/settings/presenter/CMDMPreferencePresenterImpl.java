/*
 * Drives a multi-step MSISDN authorization and call-mode switch for a preferences fragment.
 * startMsisdnRequest asks DeviceMSISDNAuthRetrieval for the device number; a usable number is
 * stored and passed to changeCallMode, while other response codes open fragment dialogs or an
 * error toast. loginMsisdn and verifyToken run MsisdnLoginApi: a successful login keeps the
 * returned MSISDN in mMisdn, and an OTP SMS caught by the local receiver feeds that MSISDN and the
 * extracted PIN into verifyToken, whose success calls changeCallMode again. changeCallMode posts a
 * re-register request to the SDK queue, and the re-register confirmation then dismisses the wait
 * dialog and switches the fragment to cell or data mode. resume must run for either broadcast to
 * be seen, and pause removes the receiver.
 */
package com.norlerel.ucc.settings.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.DeviceMSISDNAuthRetrieval;
import com.norlerel.ucc.domain.interactor.login.MsisdnLoginApi;
import com.norlerel.ucc.settings.ui.fragment.CMDMPreferenceFragment;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.UCCServiceIntent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CMDMPreferencePresenterImpl implements CMDMPreferencePresenter, DeviceMSISDNAuthRetrieval.DeviceMSISDNRetrievalListener, MsisdnLoginApi.imrnMSISDNAuthorizationListener {

    private static final String TAG = "CMDMPreferencePresenterImpl";
    /**
     * Target of every dialog, toast and mode update, and its activity supplies the context for the
     * API objects.
     */
    private final CMDMPreferenceFragment fragment;
    /**
     * Non-null exactly while a receiver is registered, so resume and pause use it as the flag that
     * keeps registration to a single receiver.
     */
    private BroadcastIntentReceiver mBroadcastIntentReceiver = null;
    /**
     * MSISDN from a successful login in step 2, read later by the SMS branch of the receiver when
     * it calls verifyToken.
     */
    private String mMisdn;

    public CMDMPreferencePresenterImpl(CMDMPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Unregisters and clears the receiver so a later resume registers a fresh one; a second call
     * without resume does nothing.
     */
    public void pause() {
        if (null != mBroadcastIntentReceiver) {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).
                    unregisterReceiver(mBroadcastIntentReceiver);
            mBroadcastIntentReceiver = null;
        }
    }

    /**
     * Registers for the re-register confirmation and the SMS action on the app's
     * LocalBroadcastManager, so only broadcasts sent through that manager arrive; a repeated call
     * without pause does nothing.
     */
    public void resume() {
        if (null == mBroadcastIntentReceiver) {
            mBroadcastIntentReceiver = new BroadcastIntentReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.valsaro.uccapp.android.ActionUCCReRegisterCnf");
            intentFilter.addAction(".android.Action_SMS_RECEIVED");
            LocalBroadcastManager
                    .getInstance(UCCMainApp.getInstance())
                    .registerReceiver(mBroadcastIntentReceiver,
                            intentFilter);
        }
    }

    @Override
    public void changeCallMode(String msisdn) {
        // Builds a re-register request from the stored session id and the given MSISDN and posts
        // it to the SDK main queue; the outcome arrives later as the re-register confirmation
        // handled in BroadcastIntentReceiver, which is what closes the wait dialog.
        SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Registration
                .getReRegisterReqBundle(PersistenceManager.getInstance().getUCCSessionId(), msisdn), 9990);
    }

    @Override
    public void startMsisdnRequest(){
        // Step 1: the IAM access token authorizes the request, and the result comes back to
        // onGetMsisdnRetrievalCompleted or onGetMsisdnRetrievalFailed on this presenter.
        new DeviceMSISDNAuthRetrieval(fragment.getActivity().getApplicationContext(), PersistenceManager.getInstance().getIAMAccessToken(), this).getMSISDNReq();
        fragment.showDialogWait("Wait: Step 1 start Msisdn Request");
    }

    @Override
    public void loginMsisdn(String msisdn) {
        // Step 2: built with no token and run as the authorize request; the answer arrives in
        // onImrnMSISDNAuthorizationSuccess or onImrnMSISDNAuthorizationFailed.
        new MsisdnLoginApi(fragment.getActivity().getApplicationContext(), PersistenceManager.getInstance().getIAMAccessToken(), msisdn, "Ph2Pre", null, this).processAuthorizeDeviceReq();
        fragment.showDialogWait("Wait: Step 2 login Msisdn");
    }

    @Override
    public void verifyToken(String msisdn, String token) {
        // Step 3: the same constructor with the OTP token, run as the verify request; the answer
        // arrives in onImrnMSISDNVerifyTokenSuccess or onImrnMSISDNVerifyTokenFaiiled.
        new MsisdnLoginApi(fragment.getActivity().getApplicationContext(), PersistenceManager.getInstance().getIAMAccessToken(), msisdn, "Ph2Pre", token, this).processImrnVerifyTokenReq();
        fragment.showDialogWait("Wait: Step 3 verify token");
    }

    @Override
    public void onGetMsisdnRetrievalCompleted(JSONObject jsonObject) {
        // A null result changes nothing, so the wait dialog stays shown.
        if (jsonObject != null) {
            try {
                // When response-code is absent getString throws, and the catch below only prints
                // the trace.
                String responseCode = jsonObject.getString("response-code");
                FileLogUtils.d(TAG, "responseCode => " + responseCode);
                switch (responseCode) {
                    case "1000":
                        if (jsonObject.has("msisdn")) {
                            String msisdn = jsonObject.getString("msisdn");
                            // A non-empty MSISDN is both persisted and used for the re-register,
                            // which keeps the wait dialog open until the confirmation broadcast.
                            if (msisdn != null && !msisdn.isEmpty()) {
                                FileLogUtils.d(TAG, "In onGetMsisdnRetrievalCompleted(), storing MSISDN => " + msisdn);
                                PersistenceManager.getInstance().storeMSISDN(msisdn);
                                changeCallMode(msisdn);
                            }
                        }

                        // The fingerprint is stored whether or not an MSISDN came back.
                        if (jsonObject.has("service-fingerprint")) {
                            String svcFPrint = jsonObject.getString("service-fingerprint");
                            PersistenceManager.getInstance().storeMSISDNFingerPrint(svcFPrint);
                        }
                        // optString gives an empty string for a missing key, so a missing or empty
                        // msisdn ends the wait here, while a present one leaves the dismissal to
                        // the re-register confirmation.
                        if (TextUtils.isEmpty(jsonObject.optString("msisdn"))) {
                            fragment.dismissDialogWait();
                        }
                        break;
                    case "1005":
                        // This branch and the next open fragment dialogs and do not dismiss the
                        // wait dialog themselves.
                        fragment.showToggleDm1Dialog();
                        break;
                    case "1024":
                        FileLogUtils.d(TAG, "onGetMsisdnRetrievalCompleted(): respcode: " + responseCode);
                        fragment.showlogoutDialog();
                        break;
                    // Any other code shows the verification-error string and ends the wait.
                    default:
                        FileLogUtils.d(TAG, "onGetMsisdnRetrievalCompleted(): respcode: " + responseCode);
                        Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.app_pref_cmdm_msisdn_verification_error) , Toast.LENGTH_SHORT).show();
                        fragment.dismissDialogWait();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGetMsisdnRetrievalFailed() {
        fragment.dismissDialogWait();
        Toast.makeText(fragment.getActivity(),"msisdn recieve failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onImrnMSISDNAuthorizationSuccess(JSONObject jsonObject) {
        fragment.dismissDialogWait();
        try {
            // The dialog is already closed before parsing; String.valueOf turns whatever JSON type
            // msisdn holds into text, and this value is what the later SMS-driven verifyToken
            // reuses.
            mMisdn = String.valueOf(jsonObject.get("msisdn"));
            fragment.showToggleDm2Dialog(mMisdn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImrnMSISDNAuthorizationFailed() {
        fragment.dismissDialogWait();
        Toast.makeText(fragment.getActivity(),"msisdn auth failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onImrnMSISDNVerifyTokenSuccess(JSONObject jsonObject) {
        // Success keeps a wait dialog open by switching it to the step 4 message, relying on the
        // re-register confirmation to dismiss it.
        Toast.makeText(fragment.getActivity(),"msisdn token verified", Toast.LENGTH_SHORT).show();
        try {
            fragment.showDialogWait("Wait: Step 4 registering");
            changeCallMode(String.valueOf(jsonObject.get("msisdn")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImrnMSISDNVerifyTokenFaiiled() {
        fragment.dismissDialogWait();
        Toast.makeText(fragment.getActivity(),"msisdn token verify failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns the SMS PDUs in the intent extras into one body per sender, joining parts in PDU
     * order, so two PDUs from one number with bodies "Code: 12" and "34" become "Code: 1234".
     * Returns null when there are no extras or no pdus entry.
     */
    private static Map<String, String> retrieveMessages(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null || !bundle.containsKey("pdus"))
            return null;

        Object[] pdusObj = (Object[]) bundle.get("pdus");

        if (pdusObj == null)
            return null;

        int length = pdusObj.length;
        Map<String, String> msgs = new HashMap<>(length);
        SmsMessage[] message = new SmsMessage[length];
        for (int i = 0; i < length; i++) {
            // From API 23 (M) decoding uses the format extra that travels with the pdus.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String format = bundle.getString("format");
                message[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i], format);
            } else {
                message[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
            }
            String senderNum = message[i].getOriginatingAddress();
            // The first PDU from a sender starts its entry and later ones append to it.
            if (!msgs.containsKey(senderNum)) {
                msgs.put(message[i].getOriginatingAddress(), message[i].getMessageBody());
            } else {
                String prevoiusMessage = msgs.get(senderNum);
                String currentMessage = prevoiusMessage + message[i].getMessageBody();
                msgs.put(senderNum, currentMessage);
            }

        }
        return msgs;
    }

    /**
     * Handles the two actions registered in resume; any other action matches no case.
     */
    private class BroadcastIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "com.valsaro.uccapp.android.ActionUCCReRegisterCnf":
                    fragment.dismissDialogWait();
                    // A failed re-register only closes the dialog, leaving the mode and stored
                    // status as they were.
                    boolean mReReg = intent.getBooleanExtra("extra_was_request_successful", false);
                    String mMSISDN = intent.getStringExtra("extra_native_line_name");
                    if (mReReg) {
                        // An empty line name selects data mode and stores the mode status as
                        // false; a non-empty one selects cell mode, persists the name as the
                        // MSISDN and stores the status as true.
                        if (TextUtils.isEmpty(mMSISDN)) {
                            fragment.activateDataMode();
                            PersistenceManager.getInstance().storeUccCMModeStatus(false);
                        }else{
                            // store msisdn
                            fragment.activateCellMode();
                            FileLogUtils.d(TAG, "In onReceive(), storing MSISDN => " + mMSISDN);
                            PersistenceManager.getInstance().storeMSISDN(mMSISDN);
                            PersistenceManager.getInstance().storeUccCMModeStatus(true);
                        }
                    }
                    break;
                case ".android.Action_SMS_RECEIVED":
                    try {
                        // Null means the intent carried no PDUs; the whole branch sits in a catch
                        // that only logs.
                        Map<String, String> msgs = retrieveMessages(intent);
                        if (msgs == null)
                            return;
                        for (String senderNum : msgs.keySet()) {
                            // Only senders that TelephonyUtils accepts as OTP sources count, and
                            // each accepted sender triggers its own PIN dialog dismissal and
                            // verifyToken call with the MSISDN saved at login.
                            if (!TelephonyUtils.isOTPSource(senderNum))
                                continue;
                            String message = msgs.get(senderNum);
                            String otp = TelephonyUtils.retrievePINCode(message);
                            FileLogUtils.i("SmsReceiver", "senderNum: " + senderNum);

                            fragment.dismissPINVerifyDialog();
                            verifyToken(mMisdn, otp);
                        }
                    } catch (Exception ex) {
                        FileLogUtils.e("SmsReceiver", "Exception smsReceiver" + ex);
                    }
                    break;
            }
        }
    }
}

/*
 * Collects a four-digit PIN, or a fingerprint scan when disabling fingerprint unlock, and applies
 * the PasscodePreferenceFragment action named by the "type" extra to the shared app lock. onCreate
 * reads the extras and onResume may start a fingerprint scan. Each finished entry, whether typed
 * on the keyboard or matched by the fingerprint callback, ends in onPinLockInserted, which
 * switches on type. The type field and unverifiedPasscode carry state between entries. Because of
 * that, setting a passcode takes two matching entries, and changing one first verifies the old PIN
 * and then reuses the enable flow.
 */
package com.norlerel.ucc.security.fingerlock;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.Objects;

public class PasscodeManagePasswordActivity extends AbstractPasscodeKeyboardActivity {

    private static final String TAG = "PasscodeManagePasswordActivity";
    /**
     * Intent extra key under which the fragment passes one of its ENABLE_, DISABLE_ or CHANGE_
     * action codes.
     */
    public static final String KEY_TYPE = "type";

    private TextView pinCodeDigit1;
    private TextView pinCodeDigit2;
    private TextView pinCodeDigit3;
    private TextView pinCodeDigit4;
    private TextView passcodeLockPrompt;
    /**
     * Holds -1 when the extra is absent, which matches no case in onPinLockInserted, so entries do
     * nothing after the length check. It is rewritten to ENABLE_PASSLOCK once CHANGE_PASSWORD has
     * verified the old PIN.
     */
    private int type = -1;
    /**
     * Holds the first of two entries while a new passcode is being set; null means the next entry
     * counts as the first. It is reset to null on a mismatch.
     */
    private String unverifiedPasscode = null;
    /**
     * Set whenever the intent has a "fingerprint" key, whatever its value. It makes
     * DISABLE_PASSLOCK remove only fingerprint unlock, and makes ENABLE_PASSLOCK also turn
     * fingerprint unlock on.
     */
    private boolean isFingerPrint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogUtils.d(TAG, "onCreate()");
        pinCodeDigit1 = (TextView) findViewById(R.id.set_pincode_bottom_line_1);
        pinCodeDigit2 = (TextView) findViewById(R.id.set_pincode_bottom_line_2);
        pinCodeDigit3 = (TextView) findViewById(R.id.set_pincode_bottom_line_3);
        pinCodeDigit4 = (TextView) findViewById(R.id.set_pincode_bottom_line_4);

        passcodeLockPrompt = (TextView) findViewById(R.id.set_biopin_message_tv);
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            type = extras.getInt(KEY_TYPE, -1);
            if(extras.containsKey("fingerprint")) isFingerPrint = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FileLogUtils.d(TAG, "onResume()");
        if (mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints()) {
            // Disabling the fingerprint lock may be confirmed with a fingerprint scan
            if(type == PasscodePreferenceFragment.DISABLE_FINGER_SCAN) {
                // A scan is started here only for DISABLE_FINGER_SCAN, and only on a device that
                // has a sensor and at least one enrolled fingerprint. Its result arrives through
                // getFingerprintCallback.
                mCancel = new CancellationSignal();
                mFingerprintManager.authenticate(null, 0, mCancel, getFingerprintCallback(), null);
            }
        }
    }

    @Override
    protected void onPinLockInserted(boolean isVerified, boolean isFingerprintScan) {
        FileLogUtils.d(TAG, "onPinLockInserted() isVerified =" +isVerified);
        String code = mPinCodeKeyboard.getPinCode();
        // Typed entries must be exactly four digits. A fingerprint scan skips this check because
        // no PIN was typed.
        if ((code == null || code.length()!= 4) && !isFingerprintScan) {
            Toast.makeText(this, "Enter 4 digits pin", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clears the digit views only for unverified entries, so a matched fingerprint leaves them
        // as they are.
        if(!isVerified)
            clearPINDisplay();

        FileLogUtils.d(TAG, "onPinLockInserted() type =" +type);

        switch (type) {

            case PasscodePreferenceFragment.ENABLE_PASSLOCK: {
                // Two-step set, for example: entering 1234 stores it and prompts again. Entering
                // 1234 a second time saves it as the password. Entering 5678 instead clears the
                // stored value and reports failure, so both entries start over.
                if (unverifiedPasscode == null) {

                    passcodeLockPrompt.setText(R.string.passcode_re_enter_passcode);
                    clearPINDisplay();
                    unverifiedPasscode = code;
                    return;

                } else if (Objects.equals(code, unverifiedPasscode)) {

                     if (isFingerPrint)
                         AppLockManager.getInstance().getAppLock().enableFingerprint();


                    AppLockManager.getInstance().getAppLock().setPassword(code);
                    authenticationSucceeded();

                }
                else {
                    unverifiedPasscode = null;
                    authenticationFailed();
                }
                break;
            }
            case PasscodePreferenceFragment.DISABLE_PASSLOCK : {
                // With the fingerprint extra, only fingerprint unlock is removed and the PIN
                // stays. Otherwise the password is cleared and fingerprint unlock is turned off
                // with it.
                if(AppLockManager.getInstance().getAppLock().verifyPassword(code)) {

                    if(isFingerPrint )
                        AppLockManager.getInstance().getAppLock().disableFingerprint();
                    else {
                        AppLockManager.getInstance().getAppLock().setPassword(null);
                        AppLockManager.getInstance().getAppLock().disableFingerprint();
                    }
                    authenticationSucceeded();
                } else {
                    authenticationFailed();
                }
                break;
            }
            case PasscodePreferenceFragment.CHANGE_PASSWORD: {
                FileLogUtils.d(TAG, "onPinLockInserted() PasscodePreferenceFragment.CHANGE_PASSWORD =");
                if (AppLockManager.getInstance().getAppLock().verifyPassword(code)) {
                    passcodeLockPrompt.setText(R.string.passcodelock_new_pin);
                    FileLogUtils.d(TAG, "onPinLockInserted() PasscodePreferenceFragment.CHANGE_PASSWORD verifyPassword succeed");
                    // Later entries go through the ENABLE_PASSLOCK two-step set. This branch never
                    // sets unverifiedPasscode, so the next entry counts as the first.
                    type = PasscodePreferenceFragment.ENABLE_PASSLOCK;
                }
                else
                {
                    FileLogUtils.d(TAG, "onPinLockInserted() PasscodePreferenceFragment.CHANGE_PASSWORD verifyPassword fail");
                    authenticationFailed();
                    clearPINDisplay();

                    onPinLockInserted(false,false);
                }

                break;
            }
            case PasscodePreferenceFragment.ENABLE_FINGER_SCAN:{
                // When a passcode already exists, one correct entry of it is enough to turn
                // fingerprint unlock on.
                if (AppLockManager.getInstance().getAppLock().isPasswordLocked()){
                    // Ask for password and authenticate
                    if(getAppLock().verifyPassword(code)) {
                        AppLockManager.getInstance().getAppLock().enableFingerprint();
                        authenticationSucceeded();
                    }
                    else {
                        authenticationFailed();
                    }

                    }
                else { // This is when passcode is not active
                    // Without a passcode, the user sets one with two matching entries, and
                    // fingerprint unlock is enabled together with it.
                    if(unverifiedPasscode == null) {
                        unverifiedPasscode = code;
                        return;
                    }
                    else if(Objects.equals(code, unverifiedPasscode)) {
                        if(!isVerified){
                            AppLockManager.getInstance().getAppLock().enableFingerprint();
                            AppLockManager.getInstance().getAppLock().setPassword(code);
                            authenticationSucceeded();
                        }
                    }
                    else {
                        unverifiedPasscode = null;
                        authenticationFailed();
                    }
                }

            break;
            }
            case PasscodePreferenceFragment.DISABLE_FINGER_SCAN:{

               // Either a correct PIN or a fingerprint scan is accepted for disabling fingerprint
               // unlock.
               if(!AppLockManager.getInstance().getAppLock().verifyPassword(code) && !isFingerprintScan) {
                   authenticationFailed();
                   break;
                   }

                AppLockManager.getInstance().getAppLock().disableFingerprint();
                authenticationSucceeded();

                break;
            }
        }
    }

    private void clearPINDisplay() {
        FileLogUtils.d(TAG, "clearPINDisplay() ");
        pinCodeDigit1.setText("");
        pinCodeDigit2.setText("");
        pinCodeDigit3.setText("");
        pinCodeDigit4.setText("");
    }

    @Override
    protected FingerprintManagerCompat.AuthenticationCallback getFingerprintCallback() {
        FileLogUtils.d(TAG, "FingerprintManagerCompat.AuthenticationCallback getFingerprintCallback() ");
        // Routes fingerprint events into the keyboard paths. A match acts as a verified entry and
        // a non-matching finger counts as a failed attempt. Errors and help messages are only
        // logged.
        return new FingerprintManagerCompat.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                super.onAuthenticationError(errMsgId, errString);
                FileLogUtils.d(TAG, "FingerprintManagerCompat.AuthenticationCallback getFingerprintCallback() onAuthenticationError");
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                super.onAuthenticationHelp(helpMsgId, helpString);
                FileLogUtils.d(TAG, "FingerprintManagerCompat.AuthenticationCallback getFingerprintCallback() onAuthenticationHelp");
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                FileLogUtils.d(TAG, "FingerprintManagerCompat.AuthenticationCallback getFingerprintCallback() onAuthenticationSucceeded");
                // For DISABLE_FINGER_SCAN, onPinLockInserted has already called
                // authenticationSucceeded, so it is skipped here to avoid reporting success twice.
                onPinLockInserted(true,true);
                if (type != PasscodePreferenceFragment.DISABLE_FINGER_SCAN)
                    authenticationSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                FileLogUtils.d(TAG, "FingerprintManagerCompat.AuthenticationCallback getFingerprintCallback() onAuthenticationFailed");
                authenticationFailed();
            }
        };
    }
}

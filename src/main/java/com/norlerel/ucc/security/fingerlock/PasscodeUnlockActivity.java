/*
 * Shows a four-digit PIN unlock screen for the app lock and reports success to its caller with
 * RESULT_OK. PinCodeKeyboard reports each key press, backspace and verify back through the
 * listener methods here, which mirror the entered digits into four TextViews. Verify sends the
 * code to the shared app lock from AppLockManager, then either finishes or shakes the layout and
 * clears input. A fingerprint callback leads to the same success path. Pressing back re-forces the
 * lock and sends the user to the home screen instead of returning.
 */
package com.norlerel.ucc.security.fingerlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.norlerel.ucc.R;
import com.norlerel.ucc.security.utils.Credentials;
import com.norlerel.ucc.security.utils.PinCodeKeyboard;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ThemeUtils;

public class PasscodeUnlockActivity extends AppCompatActivity implements PinCodeKeyboard.PinCodeKeyboardListener {
    private static final String TAG = "PasscodeUnlockActivity";

    private LinearLayout fingerprint_layout;
    private RelativeLayout setBioPin_RL;
    private ImageView fingerscan;
    private ImageView pin;
    private ImageView image_fingerprint;
    private TextView mBIOPINMessage;
    private FingerprintManagerCompat mFingerprintManager;

    private InputFilter[] filters = null;
    private TextView pinCodeDigit1;
    private TextView pinCodeDigit2;
    private TextView pinCodeDigit3;
    private TextView pinCodeDigit4;
    private PinCodeKeyboard mPinCodeKeyboard;
    private SharedPreferences mSharedPreferences;
    private CancellationSignal mCancel;

    /**
     * Accepts only a single decimal digit. Input longer than one character is rejected as "", and
     * empty input (a deletion) is allowed through by returning null. Anything that fails to parse
     * also becomes "". For example, "7" parses to 7 and is returned as "7", while "a" throws
     * NumberFormatException and yields "".
     */
    private final InputFilter onlyNumber =  (source, start, end, dest, dstart, dend) -> {
        if (source.length() > 1) {
            return "";
        }

        if (source.length() == 0) {
            return null;
        }

        try {
            FileLogUtils.d(TAG,"onlyNumber  ---  source.toString() "+ source.toString());
            int input = Integer.parseInt(source.toString());
            // Integer.parseInt on a one-character string can only give 0–9 here, so this range
            // check holds the digit rule even if the length guard above changes.
            if (input < 0 || input > 9) {
                return "";
            }
            return String.valueOf(input);
        } catch (NumberFormatException nfe) { }
        return "";
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the layout inflates
        // with the user's chosen theme.
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        super.onCreate(savedInstanceState);

        FileLogUtils.d(TAG, "onCreate()");
        setContentView(R.layout.unlock_digits);

        LinearLayout mContainer = findViewById( R.id.bottom_actions);
        mContainer.setVisibility(View.GONE);

        fingerprint_layout  = findViewById(R.id.fingerprint_layout);
        image_fingerprint  = findViewById(R.id.image_fingerprint);
        fingerscan = findViewById(R.id.fingerscan);
        setBioPin_RL = findViewById(R.id.set_biopin_relative_ly);
        mBIOPINMessage =  findViewById(R.id.set_biopin_message_tv);
        mBIOPINMessage.setText(R.string.passcode_unlock_screen_message);
        pin = findViewById(R.id.pin);

        filters = new InputFilter[2];
        filters[0] =  new InputFilter.LengthFilter(1);
        filters[1] = onlyNumber;

        mFingerprintManager = FingerprintManagerCompat.from(this);

        // Starting state: the PIN panel is visible and every fingerprint view, including both
        // toggle icons, is hidden.
        fingerscan.setVisibility(View.GONE);
        fingerprint_layout.setVisibility(View.GONE);
        setBioPin_RL.setVisibility(View.VISIBLE);
        pin.setVisibility(View.GONE);
        image_fingerprint.setVisibility(View.GONE);

        // Switches from the PIN panel to the fingerprint panel; the pin icon below switches back
        // by showing the PIN panel and hiding the fingerprint image.
        fingerscan.setOnClickListener(v->{
                setBioPin_RL.setVisibility(View.GONE);
                image_fingerprint.setVisibility(View.VISIBLE);
                fingerprint_layout.setVisibility(View.VISIBLE);
        });

        pin.setOnClickListener(v->{
                FileLogUtils.d(TAG, "onCreate() is  pin.setOnClickListener() ");
                setBioPin_RL.setVisibility(View.VISIBLE);
                image_fingerprint.setVisibility(View.GONE);
        });

        pinCodeDigit1 = findViewById(R.id.set_pincode_bottom_line_1);
        pinCodeDigit2 = findViewById(R.id.set_pincode_bottom_line_2);
        pinCodeDigit3 = findViewById(R.id.set_pincode_bottom_line_3);
        pinCodeDigit4 = findViewById(R.id.set_pincode_bottom_line_4);

        // The keyboard holds the typed code and calls back into this activity, so it must exist
        // before any key press reaches clearPinCode or onBackspacePressed.
        mPinCodeKeyboard = new PinCodeKeyboard(findViewById(R.id.keyboard), this, false);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FileLogUtils.d(TAG, "onPause() ");
        // Cancels any fingerprint scan held in mCancel when the screen leaves the foreground; it
        // is null until a scan has been started with it.
        if (mCancel != null) {
            mCancel.cancel();
        }
    }

    private AbstractAppLock getAppLock() {
        FileLogUtils.d(TAG, "getAppLock() ");
        return AppLockManager.getInstance().getAppLock();
    }

    /**
     * This is the common success path for both PIN and fingerprint. It records the
     * fingerprint-enabled preference, returns RESULT_OK to the caller and closes the screen.
     */
    private void authenticationSucceeded() {
        FileLogUtils.d(TAG," Passcode authentication Succeed");
        mSharedPreferences.edit().putBoolean("passcode_lock_prefs_fingerprint_enabled_key", true).apply();
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void authenticationFailed() {
        FileLogUtils.d(TAG," Passcode authentication failed");
        // runOnUiThread only takes a Runnable, so this Thread object's run body executes on the UI
        // thread and no new thread is started. The shake, the clearing of digits and the Toast
        // need that thread.
        runOnUiThread(new Thread() {
            @Override
            public void run() {
                Animation shake = AnimationUtils.loadAnimation(PasscodeUnlockActivity.this, R.anim.shake);
                findViewById(R.id.AppUnlockLinearLayout1).startAnimation(shake);
                clearPinCode();
                showPasswordError();
            }
        });
    }
    private void showPasswordError() {
        FileLogUtils.d(TAG, "showPasswordError() ");
        Toast.makeText(this, getString(R.string.passcode_wrong_passcode),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        FileLogUtils.d(TAG, "onResume()  ---   ");


    }

    @Override
    public void onBackPressed() {
        FileLogUtils.d(TAG, "onBackPressed()  ---   ");
        // Re-locks before leaving, so backing out of this screen goes to the launcher rather than
        // to the content behind it.
        getAppLock().forcePasswordLock();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        finish();
    }

    /**
     * The callback is built here so it can be passed to a fingerprint authenticate call. Errors
     * and help messages are only logged, so the UI stays as it is.
     */
    private FingerprintManagerCompat.AuthenticationCallback getFingerprintCallback() {
        return new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                FileLogUtils.d(TAG,"getFingerprintCallback() - onAuthenticationError() errMsgId =" + errMsgId + " errString=" + errString);
                super.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                FileLogUtils.d(TAG,"getFingerprintCallback() - onAuthenticationHelp() helpMsgId =" + helpMsgId + " helpString=" + helpString);
                super.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                FileLogUtils.d(TAG,"getFingerprintCallback() - onAuthenticationSucceeded() ");

                // On a matched fingerprint, the stored credential saved under
                // "fingerprint_verification_bypass" is sent to the app lock in place of a typed
                // PIN. The boolean it returns is ignored and success follows either way.
                getAppLock().verifyPassword(Credentials.getInstance(PasscodeUnlockActivity.this).get("fingerprint_verification_bypass"));
                authenticationSucceeded();

            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                FileLogUtils.d(TAG,"getFingerprintCallback() - onAuthenticationFailed() ");
                // A failed fingerprint only shakes the layout and shows a Toast. Unlike a wrong
                // PIN, it does not clear the entered digits.
                Thread shakeThread = new Thread(){
                    @Override
                    public void run() {
                        Animation shake = AnimationUtils.loadAnimation(PasscodeUnlockActivity.this, R.anim.shake);
                        findViewById(R.id.AppUnlockLinearLayout1).startAnimation(shake);
                        Toast.makeText(PasscodeUnlockActivity.this,"Fingerprint not detected", Toast.LENGTH_SHORT).show();
                    }
                };

                runOnUiThread(shakeThread);
            }
        };
    }

    @Override
    public void onKeyPressed(String password) {
        FileLogUtils.d(TAG, "onKeyPressed()");
        if (password.length() == 1) {
            pinCodeDigit1.setText(String.valueOf(password.charAt(0)));
            pinCodeDigit2.setText("");
            pinCodeDigit3.setText("");
            pinCodeDigit4.setText("");
        } else if (password.length() == 2) {
            pinCodeDigit1.setText(String.valueOf(password.charAt(0)));
            pinCodeDigit2.setText(String.valueOf(password.charAt(1)));
            pinCodeDigit3.setText("");
            pinCodeDigit4.setText("");
        } else if (password.length() == 3) {
            pinCodeDigit1.setText(String.valueOf(password.charAt(0)));
            pinCodeDigit2.setText(String.valueOf(password.charAt(1)));
            pinCodeDigit3.setText(String.valueOf(password.charAt(2)));
            pinCodeDigit4.setText("");
        } else {
            pinCodeDigit1.setText(String.valueOf(password.charAt(0)));
            pinCodeDigit2.setText(String.valueOf(password.charAt(1)));
            pinCodeDigit3.setText(String.valueOf(password.charAt(2)));
            pinCodeDigit4.setText(String.valueOf(password.charAt(3)));
        }
    }

    @Override
    public void onVerifyClicked(String pinCode) {
        FileLogUtils.d(TAG, "onVerifyClicked()");
        onPinLockInserted(pinCode);
    }
    /**
     * The app lock's verifyPassword decides the outcome. A true result goes to
     * authenticationSucceeded and a false one to authenticationFailed, which also clears the
     * input.
     */
    private void onPinLockInserted(String passLock) {
        FileLogUtils.d(TAG, "onPinLockInserted()");
        if (getAppLock().verifyPassword(passLock)) {
            FileLogUtils.d(TAG, "onPinLockInserted() - verifyPassword success ");
            authenticationSucceeded();
        } else {
            FileLogUtils.d(TAG, "onPinLockInserted() - verifyPassword Fail ");
            authenticationFailed();
        }
    }

    @Override
    public void onBackspacePressed(String pinCode) {
        FileLogUtils.d(TAG, "onBackspacePressed()");
        if (pinCode.length() == 0) {
            clearPinCode();
        } else if (pinCode.length() == 1) {
            pinCodeDigit1.setText(String.valueOf(pinCode.charAt(0)));
            pinCodeDigit2.setText("");
            pinCodeDigit3.setText("");
            pinCodeDigit4.setText("");
            // With fewer than four digits, the keyboard's verify button is reset. The four-digit
            // branch below leaves it unchanged.
            mPinCodeKeyboard.resetVerifyButton();
        } else if (pinCode.length() == 2) {
            pinCodeDigit1.setText(String.valueOf(pinCode.charAt(0)));
            pinCodeDigit2.setText(String.valueOf(pinCode.charAt(1)));
            pinCodeDigit3.setText("");
            pinCodeDigit4.setText("");
            mPinCodeKeyboard.resetVerifyButton();
        } else if (pinCode.length() == 3) {
            pinCodeDigit1.setText(String.valueOf(pinCode.charAt(0)));
            pinCodeDigit2.setText(String.valueOf(pinCode.charAt(1)));
            pinCodeDigit3.setText(String.valueOf(pinCode.charAt(2)));
            pinCodeDigit4.setText("");
            mPinCodeKeyboard.resetVerifyButton();
        } else {
            pinCodeDigit1.setText(String.valueOf(pinCode.charAt(0)));
            pinCodeDigit2.setText(String.valueOf(pinCode.charAt(1)));
            pinCodeDigit3.setText(String.valueOf(pinCode.charAt(2)));
            pinCodeDigit4.setText(String.valueOf(pinCode.charAt(3)));
        }
    }
    /**
     * Blanks all four slots and resets the keyboard so its internal buffer matches the empty
     * display. Without the reset, the next key press would redraw the old digits.
     */
    private void clearPinCode() {
        FileLogUtils.d(TAG, "clearPinCode() -");
        pinCodeDigit1.setText("");
        pinCodeDigit2.setText("");
        pinCodeDigit3.setText("");
        pinCodeDigit4.setText("");
        mPinCodeKeyboard.reset();
    }
}

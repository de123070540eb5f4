/*
 * Runs a four-digit PIN pad screen: the keyboard reports each key, backspace and verify, and the
 * four cells mirror the current PIN. On verify the subclass's onPinLockInserted decides the
 * outcome, then the pad is cleared if the screen is still open and four digits were typed.
 * Subclasses finish through authenticationSucceeded, which returns RESULT_OK and closes, or
 * authenticationFailed, which shakes the layout, shows a toast and clears the pad.
 */
package com.norlerel.ucc.security.fingerlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.norlerel.ucc.R;
import com.norlerel.ucc.security.utils.PinCodeKeyboard;
import com.norlerel.ucc.util.ThemeUtils;

/**
 * The PIN pad screen (unlock_digits): typed digits show in the four cells, the verify button
 * hands the PIN to onPinLockInserted, and the pad is cleared for the next entry.
 */
public abstract class AbstractPasscodeKeyboardActivity extends AppCompatActivity
        implements PinCodeKeyboard.PinCodeKeyboardListener {

    protected FingerprintManagerCompat mFingerprintManager;
    /**
     * Null unless a fingerprint scan was given this signal; onPause cancels it so no scan
     * continues once the screen is paused.
     */
    protected CancellationSignal mCancel;
    protected PinCodeKeyboard mPinCodeKeyboard;
    private TextView[] digits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the layout inflates
        // with the default theme.
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unlock_digits);
        digits = new TextView[]{findViewById(R.id.set_pincode_bottom_line_1), findViewById(R.id.set_pincode_bottom_line_2),
                findViewById(R.id.set_pincode_bottom_line_3), findViewById(R.id.set_pincode_bottom_line_4)};
        mFingerprintManager = FingerprintManagerCompat.from(this);
        mPinCodeKeyboard = new PinCodeKeyboard(findViewById(R.id.keyboard), this, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCancel != null) {
            mCancel.cancel();
        }
    }

    protected AbstractAppLock getAppLock() {
        return AppLockManager.getInstance().getAppLock();
    }

    protected abstract void onPinLockInserted(boolean isVerified, boolean isFingerprintScan);

    protected abstract FingerprintManagerCompat.AuthenticationCallback getFingerprintCallback();

    private void showDigits(String pinCode) {
        for (int i = 0; i < digits.length; i++) {
            // Example: "12" fills the first two cells with 1 and 2 and blanks the other two;
            // characters past the fourth are not shown.
            digits[i].setText(i < pinCode.length() ? String.valueOf(pinCode.charAt(i)) : "");
        }
    }

    @Override
    public void onKeyPressed(String pinCode) {
        showDigits(pinCode);
    }

    @Override
    public void onBackspacePressed(String pinCode) {
        showDigits(pinCode);
    }

    @Override
    public void onVerifyClicked(String pinCode) {
        onPinLockInserted(false, false);
        // Skipped once the subclass has finished the activity, and when fewer than four digits
        // were typed, so a short PIN stays on the pad.
        if (!isFinishing() && mPinCodeKeyboard.getPinCode().length() == 4) {
            mPinCodeKeyboard.reset();
            showDigits("");
        }
    }

    protected void authenticationSucceeded() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    protected void authenticationFailed() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        findViewById(R.id.AppUnlockLinearLayout1).startAnimation(shake);
        Toast.makeText(this, getString(R.string.passcode_wrong_passcode), Toast.LENGTH_SHORT).show();
        mPinCodeKeyboard.reset();
        showDigits("");
    }
}

/*
 * Shows the app security settings screen and turns switch changes into requests to
 * PasscodeManagePasswordActivity or SecondFactorActivity. Each toggle reads the current
 * AppLockManager state to pick an action code, which is sent both as the "type" extra and as the
 * request code. Preference changes are rejected, so the switches never flip on their own. Instead,
 * onResume rereads the lock state and the second-factor flag after the child activity returns, and
 * onActivityResult updates the second-factor switch on RESULT_OK.
 */
package com.norlerel.ucc.security.fingerlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.presenter.ProfilePresenter;
import com.norlerel.ucc.second_factor_auth.ui.SecondFactorActivity;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

public class PasscodePreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {

    private static final String TAG = "PasscodePreferenceFragment";
    private SwitchPreference mKeySwitchPassCode, mKeySwitchSecondFactor;
    private Preference mKeyManagePassCode;
    private Preference mKeyManageFingerPrints;
    private FingerprintManagerCompat fingerprintManager;
    private ProfilePresenter commonPresenter;
    private PersistenceManager persistenceManager;
    private PreferenceScreen mKeySecurityPreferenceScreen;
    /**
     * Request code for SecondFactorActivity, kept apart from the action codes 0 to 4, which also
     * serve as request codes.
     */
    private static final int SECOND_FACTOR = 5;

    private static final String EXTRA_WAS_REQUEST_SUCCESSFUL = "status";
    private static final String EXTRA_TRANSACTION_RESPONSE_CODE = "responsecode";
    private static final String EXTRA_HTTP_RESP_BODY = "strResp";// Service response body content
    private static final String EXTRA_TRANSACTION_ID = "strTransactionId";// Transaction Id key


    /**
     * Action codes shared with PasscodeManagePasswordActivity, which reads them from the "type"
     * extra and switches on them in onPinLockInserted.
     */
    public static final int ENABLE_PASSLOCK = 0;
    public static final int DISABLE_PASSLOCK = 1;
    public static final int CHANGE_PASSWORD = 2;
    public static final int ENABLE_FINGER_SCAN = 3;
    public static final int DISABLE_FINGER_SCAN= 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogUtils.d(TAG, "onCreate() -");
        getArguments();


        if (getActivity() instanceof AppCompatPreferenceActivity) {
            ActionBar supportActionBar = ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar();
            if (null != supportActionBar) {
                supportActionBar.setDisplayShowTitleEnabled(true);
                setHasOptionsMenu(true);
            }
        }

        if (getActivity() != null)
            getActivity().setTitle(getActivity().getString(R.string.app_pref_app_security));
        fingerprintManager = FingerprintManagerCompat.from(this.getActivity());
        // Inflate preferences from the XML resource.
        addPreferencesFromResource(R.xml.preference_security);

        // Must follow addPreferencesFromResource, because findPreference only finds preferences
        // once the XML is inflated. The listener setup and the UI refresh that follow rely on
        // these fields.
        setupPreference();
        refreshPreferenceState();
        FileLogUtils.d(TAG, "onCreate() - about to refreshUI");
        refreshUI();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        FileLogUtils.d(TAG, "onPrepareOptionsMenu() ");
        ((ApplicationSettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
    }

    /**
     * Copies the stored state onto the switches. Calling setChecked from code does not invoke the
     * change listener, so this launches no activity.
     */
    private void refreshUI() {
        FileLogUtils.d(TAG, "refreshUI() ");

        if (mKeySwitchPassCode != null) {
            boolean isPasscodeActive = AppLockManager.getInstance().getAppLock().isPasswordLocked();
            boolean isFingerPrintActive= AppLockManager.getInstance().getAppLock().isFingerprintEnabled();
            FileLogUtils.d(TAG, "refreshUI() isPasscodeActive="+isPasscodeActive +" isFingerprintActive= " +isFingerPrintActive);

            persistenceManager = PersistenceManager.getInstance();
            boolean isSecondFactorOn = persistenceManager.getSecondFactorStatus();
            mKeySwitchPassCode.setChecked(isPasscodeActive);
            if(mKeySwitchSecondFactor != null) {
                mKeySwitchSecondFactor.setChecked(isSecondFactorOn);
            }
      }

        FileLogUtils.d(TAG, "refreshUI : android version : " + Build.VERSION.SDK_INT);
    }

    @Override
    public void onResume() {
        super.onResume();
        FileLogUtils.d(TAG, "onResume() ");
        // The passcode switch picks up the outcome of PasscodeManagePasswordActivity here, because
        // onActivityResult handles only the second-factor request.
        refreshPreferenceState();
        refreshUI();
    }


    private void setupPreference() {
        FileLogUtils.d(TAG, "setupPreference() ");
        mKeySwitchPassCode = (SwitchPreference) findPreference("key_enable_passcode");
        mKeySwitchSecondFactor = (SwitchPreference) findPreference("key_enable_second_factor");

        mKeySecurityPreferenceScreen = (PreferenceScreen) findPreference("key_sreen_preference");
    }

    /**
     * Each listener is registered only when its preference field is non-null. Repeating this on
     * every resume replaces the same listener.
     */
    private void refreshPreferenceState() {
        FileLogUtils.d(TAG, "refreshPreferenceState() ");
        if (mKeySwitchPassCode != null)
            mKeySwitchPassCode.setOnPreferenceChangeListener(this);
        if (mKeyManagePassCode != null)
            mKeyManagePassCode.setOnPreferenceClickListener(this);
        if (mKeyManageFingerPrints != null)
            mKeyManageFingerPrints.setOnPreferenceClickListener(this);
        if (mKeySwitchSecondFactor != null)
            mKeySwitchSecondFactor.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // A preference with no key is treated as the empty key. Clicks are only logged, and
        // returning false leaves the default click handling in place.
        String preferenceKey = (preference.getKey() != null) ? preference.getKey() : "";
        com.norlerel.ucc.util.FileLogUtils.d(TAG, "onPreferenceClick : preferenceKey : " + preferenceKey);

        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String preferenceKey = (preference.getKey() != null) ? preference.getKey() : "";
        com.norlerel.ucc.util.FileLogUtils.d(TAG, "onPreferenceChange : preferenceKey : " + preferenceKey);

        // Returning false from this method rejects the change, so a switch keeps its old state
        // until refreshUI sets it from the real lock state. The passcode case returns true without
        // launching anything when the new value already matches the switch.
        switch (preferenceKey) {
            case "key_enable_passcode":
                Boolean passcodeToggleValue = (Boolean) newValue;
                boolean isPasscodeActive = mKeySwitchPassCode.isChecked();
                if(passcodeToggleValue == isPasscodeActive)
                    return true;
                handlePasscodeToggleClick();
                break;
            case "key_enable_fingerprint_access":
                handleFingerPrintToggleClick();
                break;
            case "key_enable_second_factor":
                handleSecondFactorToggleClick();
                break;
        }
        return false;
    }

    private void handleFingerPrintToggleClick() {

        // Picks the opposite of the current state: if fingerprint unlock is enabled, the action is
        // DISABLE_FINGER_SCAN (4); otherwise it is ENABLE_FINGER_SCAN (3).
        int type = AppLockManager.getInstance().getAppLock().isFingerprintEnabled() ? DISABLE_FINGER_SCAN:ENABLE_FINGER_SCAN;

        FileLogUtils.d(TAG, "handleFingerPrintToggleClick  : type=" +type);

        // Enabling needs at least one enrolled fingerprint. Without one, the user is offered the
        // system security settings instead.
        if (type == ENABLE_FINGER_SCAN && !fingerprintManager.hasEnrolledFingerprints())
            ShowDialogue();
        else {
            Intent intent = new Intent(getActivity(), PasscodeManagePasswordActivity.class);
            intent.putExtra("type", type);
            // The activity checks only that the "fingerprint" key exists, which switches it to
            // fingerprint-only behaviour.
            intent.putExtra("fingerprint", "fingerprint");
            startActivityForResult(intent, type);
        }
    }
    private void handleSecondFactorToggleClick() {
        FileLogUtils.d(TAG, "handleSecondFactorToggleClick  : ");
        Intent intent = new Intent(getActivity(), SecondFactorActivity.class);
        startActivityForResult(intent, SECOND_FACTOR);
    }

    private void handlePasscodeToggleClick() {
        // For example, with a passcode set, type is DISABLE_PASSLOCK (1) and the activity asks for
        // the current PIN. Otherwise type is ENABLE_PASSLOCK (0) and it asks for a new PIN twice.
        int type = AppLockManager.getInstance().getAppLock().isPasswordLocked() ? DISABLE_PASSLOCK : ENABLE_PASSLOCK;

        FileLogUtils.d(TAG, "handlePasscodeToggleClick  : type " +type);

        Intent intent = new Intent(getActivity(), PasscodeManagePasswordActivity.class);
        intent.putExtra(PasscodeManagePasswordActivity.KEY_TYPE, type);
        startActivityForResult(intent, type);
    }

    /**
     * Starts the change flow only when a passcode exists, passing the old-passcode prompt under
     * "message". It returns true either way.
     */
    private boolean handleChangePasscodeClick() {
        boolean isPasscodeActive = AppLockManager.getInstance().getAppLock().isPasswordLocked();
        FileLogUtils.d(TAG, "handleChangePasscodeClick  : isPasscodeActive " +isPasscodeActive);

        if(isPasscodeActive) {
            Intent intent = new Intent(getActivity(), PasscodeManagePasswordActivity.class);
            intent.putExtra(PasscodeManagePasswordActivity.KEY_TYPE, CHANGE_PASSWORD);
            intent.putExtra("message",getString(R.string.passcode_enter_old_passcode));
            startActivityForResult(intent, CHANGE_PASSWORD);
        }else {
            Toast.makeText(getActivity(), "Passcode is not active", Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    private boolean handleChangeFingerPrintClick() {
        FileLogUtils.d(TAG, "handleChangeFingerPrintClick ");
        return true;
    }


    /**
     * The dialog cannot be cancelled, so it closes only through its Cancel or Settings button.
     * Settings opens the system security settings screen.
     */
    private void ShowDialogue()
    {
        FileLogUtils.d(TAG, "ShowDialogue " );
        final Dialog dialog = new Dialog(this.getActivity());
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle(getString(R.string.custom_dlg_tittle));
        dialog.setCancelable(false);

        final Button cancel = (Button) dialog.findViewById(R.id.cancel);
        final Button settings = (Button) dialog.findViewById(R.id.settings);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileLogUtils.d(TAG, "ShowDialogue -> dialogButtonCancel onclick()");
                dialog.dismiss();
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileLogUtils.d(TAG, "ShowDialogue -> dialogButtonOk() onClick()");
                Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FileLogUtils.d(TAG, "onActivityResult() -> requestCode " + requestCode + "resultCode " + resultCode + " data " + data);
         // The switch is set from the stored second-factor flag rather than from the returned
         // intent data.
         if(requestCode == SECOND_FACTOR && resultCode == Activity.RESULT_OK){
            boolean isSecondFactorOn = PersistenceManager.getInstance().getSecondFactorStatus();
            mKeySwitchSecondFactor.setChecked(isSecondFactorOn);
        }
    }
}

/*
 * Settings screen with two switches, cell mode and data mode, kept mutually exclusive and backed
 * by a CMDMPreferencePresenterImpl that carries out the mode change. onCreate loads the preference
 * XML, sets the switches from the stored mode, enables each one only when line data supports it,
 * creates the presenter with this fragment and asks for the RECEIVE_SMS permission. Turning a
 * switch on goes through onPreferenceChange to the presenter. The public show, dismiss and
 * activate methods are the ways to drive the wait dialog, the number and token dialogs, the
 * switches and the logout prompt from outside. Presenter pause and resume follow the fragment's
 * own.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.presenter.CMDMPreferencePresenterImpl;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.settings.ui.dialog.ToggleDm1Dialog;
import com.norlerel.ucc.settings.ui.dialog.ToggleDm2Dialog;
import com.norlerel.ucc.settings.ui.view.CustomSwitchPreference;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.TelephonyUtils;

import java.util.List;

public class CMDMPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    private final String TAG = "CMDMPreferenceFragment";

    /**
     * One progress dialog is created lazily and reused for every wait message. It is not
     * cancelable, so it stays until dismissDialogWait runs.
     */
    private ProgressDialog dialogWait;

    private CustomSwitchPreference switchCellMode;
    private CustomSwitchPreference switchDataMode;

    private ToggleDm1Dialog toggleDm1Dialog;
    private ToggleDm2Dialog toggleDm2Dialog;

    private CMDMPreferencePresenterImpl presenter;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * the two must agree.
     */
    private final int MY_PERMISSIONS_REQUEST_SMS_RECEIVE = 10;

    /**
     * presenter is created in onCreate, which runs before onResume, so it is non-null here and in
     * onPause.
     */
    public void onResume() {
        super.onResume();

        presenter.resume();
    }

    public void onPause() {
        super.onPause();

        presenter.pause();
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view is torn down, so the wait dialog does not outlive the screen.
        dismissDialogWait();
        super.onDestroyView();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys that setData looks up must exist in preference_cmdm, or findPreference returns
        // null and the later calls fail.
        addPreferencesFromResource(R.xml.preference_cmdm);

        if (getActivity() instanceof AppCompatPreferenceActivity) {
            AppCompatPreferenceActivity activity = (AppCompatPreferenceActivity) getActivity();
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.app_pref_cmdm_title);

                this.setHasOptionsMenu(true);
            }
        }

        // setData runs before the presenter exists and touches only the switches and
        // PersistenceManager.
        setData();

        presenter = new CMDMPreferencePresenterImpl(this);

        // Runs on every onCreate, so the permission prompt can appear again each time the screen
        // is created.
        mayRequestSMSPermission(getActivity());


    }

    /**
     * Casts without a type check, so this screen requires an ApplicationSettingsActivity host,
     * unlike onCreate, which checks its host type.
     */
    @Override
    public void onPrepareOptionsMenu(android.view.Menu menu) {
        ((ApplicationSettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
    }

    private void setData() {

        //cell mode switch
        switchCellMode = (CustomSwitchPreference) findPreference(getString(R.string.pref_key_cmdm_cell_mode));
        // Both switches report to onPreferenceChange, which tells them apart by key.
        switchCellMode.setOnPreferenceChangeListener(this);

        switchDataMode = (CustomSwitchPreference) findPreference(getString(R.string.pref_key_cmdm_data_mode));
        switchDataMode.setOnPreferenceChangeListener(this);

        // A stored true selects cell mode and false selects data mode. Each activate method also
        // clears the other switch, so exactly one starts checked.
        boolean status = PersistenceManager.getInstance().getUccCMModeStatus();
        if (status) {
            activateCellMode();
        } else {
            activateDataMode();
        }

        //Setting enable
        enableCellAndDataMode();

    }

    /**
     * Only controls whether each switch can be tapped. The checked state is left as setData set
     * it.
     */
    private void enableCellAndDataMode() {
        String did = LineUtils.getInstance().getDID(getActivity().getApplicationContext());
        List<String> cwlsList = LineUtils.getInstance().getCwls(getActivity(), true);
        String uid = LineUtils.getInstance().getUID();
        // && binds tighter than ||, so cell mode is enabled when the cwls list has entries or a
        // DID exists. For example, a null list with a non-empty DID enables it, and an empty list
        // with an empty DID disables it.
        switchCellMode.setEnabled(cwlsList != null && !cwlsList.isEmpty() || !TextUtils.isEmpty(did));
        // Data mode needs a non-empty UID.
        switchDataMode.setEnabled(!TextUtils.isEmpty(uid));
    }

    /**
     * Calling again while the dialog is shown only replaces the message, so it never stacks a
     * second dialog.
     */
    public void showDialogWait(String message) {

        if (dialogWait == null) {
            dialogWait = new ProgressDialog(getActivity());
            dialogWait.setCancelable(false);
            dialogWait.setCanceledOnTouchOutside(false);
        }

        dialogWait.setMessage(message);

        if (!dialogWait.isShowing()) {
            dialogWait.show();
        }
    }

    public void dismissDialogWait() {
        // dismiss the dialog wait.
        if (dialogWait != null && dialogWait.isShowing()) {
            dialogWait.dismiss();
        }
    }

    public void dismissPINVerifyDialog() {
        // dismiss the PIN verify dialog.
        if (toggleDm2Dialog != null && toggleDm2Dialog.isShowing()) {
            toggleDm2Dialog.dismiss();
        }
    }

    /**
     * Returns false on every path, so the framework never flips or saves the switch itself. The
     * visible state changes only through activateCellMode or activateDataMode.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String value = "";
        // Switch identity comes from comparing the preference key with the string resources, not
        // from object references.
        if (getString(R.string.pref_key_cmdm_cell_mode).equals(preference.getKey())) {
            if (Boolean.valueOf(newValue.toString())) {

                // The stored number is compared with the SIM's active number by suffix. A SIM
                // number that carries extra leading digits, such as a prefix, still matches a
                // stored number without them. If either number is empty or they do not match, the
                // presenter starts the number request instead of changing mode.
                value = PersistenceManager.getInstance().getMSISDNValue();
                String simNumber = TelephonyUtils.getActiveMsisdn(getActivity());

                // check if sim verification is required.
                if (TextUtils.isEmpty(value) || TextUtils.isEmpty(simNumber)) {
                    presenter.startMsisdnRequest();
                } else if (simNumber.endsWith(value)) {
                    showDialogWait("Wait: changing to Cell mode");
                    presenter.changeCallMode(value);
                } else {
                    presenter.startMsisdnRequest();

                }
            } else {
                // Turning cell mode off directly is refused. Leaving a mode is done by turning the
                // other switch on.
                return false;
            }

        } else if (getString(R.string.pref_key_cmdm_data_mode).equals(preference.getKey())) {

            if (Boolean.valueOf(newValue.toString())) {

                showDialogWait("Wait: changing to data mode");
                // Data mode passes null to changeCallMode in place of a number.
                value = null;
                presenter.changeCallMode(value);
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * The dialog is built once and reused, and its listener is bound to this fragment's presenter.
     * A positive answer hands the entered number to loginMsisdn.
     */
    public void showToggleDm1Dialog() {

        if (toggleDm1Dialog == null) {
            toggleDm1Dialog = new ToggleDm1Dialog(getActivity(), new ToggleDm1Dialog.ClickListener() {
                @Override
                public void onPositive(String msisdn) {
                    presenter.loginMsisdn(msisdn);
                }

                @Override
                public void onCancel() {

                    dismissDialogWait();
                }
            });
        }

        // Hides the non-cancelable wait dialog first so it does not sit over the input dialog.
        dismissDialogWait();
        toggleDm1Dialog.show();
    }


    /**
     * The token dialog is reused, so the number is set on every call. Its positive answer passes
     * that number and the entered token to verifyToken.
     */
    public void showToggleDm2Dialog(String msisdn) {

        if (toggleDm2Dialog == null) {
            toggleDm2Dialog = new ToggleDm2Dialog(getActivity(), new ToggleDm2Dialog.ClickListener() {
                @Override
                public void onPositive(String msisdn, String token) {
                    presenter.verifyToken(msisdn, token);
                }

                @Override
                public void onCancel() {
                    dismissDialogWait();
                }
            });
        }

        toggleDm2Dialog.setMsisdn(msisdn);

        dismissDialogWait();

        toggleDm2Dialog.show();
    }

    /**
     * Sets cell on before clearing data, keeping the two switches exclusive. activateDataMode
     * mirrors this.
     */
    public void activateCellMode() {
        switchCellMode.setChecked(true);
        if (switchDataMode.isChecked())
            switchDataMode.setChecked(false);
    }

    public void activateDataMode() {
        switchDataMode.setChecked(true);
        if (switchCellMode.isChecked())
            switchCellMode.setChecked(false);
    }


    /**
     * An empty grantResults array, as from an interrupted request, is treated like a denial and
     * shows the explanation dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // When the SMS permission is granted only a log line is written. Otherwise the
        // explanation dialog appears.
        if (requestCode == MY_PERMISSIONS_REQUEST_SMS_RECEIVE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            FileLogUtils.d(TAG, "MY_PERMISSIONS_REQUEST_SMS_RECEIVE --> YES");
        } else {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setTitle(getString(R.string.permission_alert_title));
            dialog.setMessage(getString(R.string.receive_sms_permission_message));

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.continue_to_permission), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Continuing asks again, so the prompt and this dialog can repeat until the
                    // user grants the permission or cancels.
                    dialog.dismiss();
                    // Request the permission again.
                    mayRequestSMSPermission(getActivity());
                }
            });
            dialog.show();
        }
    }

    /**
     * Does nothing when the fragment has no activity.
     */
    private void mayRequestSMSPermission(Activity activity) {
        if (activity != null) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECEIVE_SMS}, MY_PERMISSIONS_REQUEST_SMS_RECEIVE);
        }
    }


    /**
     * Cancel closes only the prompt and the wait dialog, and the user stays on this screen.
     */
    public void showlogoutDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle(getString(R.string.app_pref_cmdm_title));
        dialog.setMessage(getString(R.string.app_pref_cmdm_simverificaton_error));

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dismissDialogWait();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent startupIntent = new Intent(getActivity(), LoginActivity.class);
                startupIntent.setAction("log_out_action");
                startupIntent.putExtra("extra_retain_data", true);
                startupIntent.putExtra("KEEP_CACHE", false);
                // NEW_TASK with CLEAR_TASK empties the back stack, so back from the login screen
                // cannot return to settings.
                startupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(startupIntent);

                // The badge reset and finish run after the login activity has been started.
                UCCMainApp.getInstance().resetAppIconBadge();
                getActivity().finish();
            }
        });
        dialog.show();

    }
}

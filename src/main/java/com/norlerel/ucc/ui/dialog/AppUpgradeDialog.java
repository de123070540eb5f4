/*
 * Shows a non-cancelable dialog saying the installed version is too old, with an upgrade button
 * and either a later or a sign-out button. onCreate reads the version problem, its message and the
 * store URL once. onCreateDialog builds the buttons without handlers, and onStart attaches the
 * real handlers so the dialog closes only when those call dismiss. Outcomes reach the host through
 * AppUpgradeListener, which must be set with setAppUpgradeListener and is dropped in
 * onDestroyView.
 */
package com.norlerel.ucc.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norlerel.ucc.R;
import com.norlerel.ucc.common.PreferencesManager;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.VersionChecker;

public class AppUpgradeDialog extends DialogFragment {
    public static final String TAG = "AppUpgradeDialog";
    private AppUpgradeListener appUpgradeListener;
    private VersionChecker.VersionProblem versionProblem;
    private String message;
    private String url;
    private boolean logoutOnUpgrade;
    private CheckBox chkBoxRetainData;

    public static AppUpgradeDialog newInstance() {
        return new AppUpgradeDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG ,"onCreate()");
        super.onCreate(savedInstanceState);

        setCancelable(false);

        // Runs before onCreateDialog, which reads versionProblem and message; url stays null when
        // device config is absent, and a null url sends the upgrade button down the toast path.
        versionProblem = VersionChecker.getVersionProblem(getActivity());
        message = VersionChecker.getMessage(getActivity(), versionProblem);
        if (DeviceConfigParams.getInstance() != null && DeviceConfigParams.getInstance().getDeviceConfigObject() != null) {
            url = DeviceConfigParams.getInstance().getDeviceConfigObject().getAndroidAppStore();
        }
        // versionProblem is dereferenced here, so getVersionProblem must not return null.
        logoutOnUpgrade = versionProblem.logoutOnUpgrade();

        FileLogUtils.d(TAG, "onCreate - " + versionProblem + "; Msg: " + message + "; Logout: " + logoutOnUpgrade +
                ", uri=" + url);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onCreateDialog()");

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Resets the stored logout flag to false each time the dialog is built.
        PreferencesManager.setPreferenceBoolean(getActivity(), "logout",false);
        // Set properties of message.
        // Add action buttons
        builder.setMessage(message)
                .setPositiveButton(R.string.upgrade, null);
        // Only the below-recommended case offers Later; every other problem replaces it with sign
        // out, so the user cannot skip the upgrade.
        if (versionProblem == VersionChecker.VersionProblem.BELOW_RECOMMENDED_VERSION) {
            FileLogUtils.d(TAG, "onCreateDialog() versionProblem == VersionChecker.VersionProblem.BELOW_RECOMMENDED_VERSION");
            builder.setNegativeButton(R.string.later, null);
        } else {
            builder.setNegativeButton(R.string.setts_sign_out, null);
        }

        builder.setCancelable(false);
        // Consumes the back key's down and up events so the dialog stays open; other keys pass
        // through.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                //prevent dismissing the dialog on back press
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return builder.create();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        FileLogUtils.d(TAG, "onStart()");
        super.onStart();

        // The buttons exist only after the dialog is shown, so the handlers are attached here;
        // replacing the click listener this way stops AlertDialog from dismissing on its own after
        // a click.
        getDialog().setCanceledOnTouchOutside(false);

        ((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileLogUtils.d(TAG, "onClick() btnUpgrade clicked.  url=" + url);

                if (url != null && !TextUtils.isEmpty(url)) {
                    boolean logoutStatus = false;
                    if (PersistenceManager.getInstance() != null) {
                        logoutStatus = PersistenceManager.getInstance().getUserLogoutStatus();
                    }
                    FileLogUtils.d(TAG, "onClick() logoutStatus=" + logoutStatus + ", logoutOnUpgrade=" + logoutOnUpgrade);

                    // Logout required and not yet logged out means sign out only. Already logged
                    // out means the upgrade is recorded as invoked, with onLogout(false) only if
                    // logout is required. Otherwise nothing is reported, and in all cases the
                    // store URL opens next.
                    if (logoutOnUpgrade && !logoutStatus) {
                            onLogout(true);
                    } else if (logoutStatus) {
                            FileLogUtils.d(TAG, "In OnStart(), storeAppUpgradeInvoked -> true");
                            // Reached only when logoutStatus is true, which requires a non-null
                            // PersistenceManager instance, so getInstance is non-null here.
                            PersistenceManager.getInstance().storeAppUpgradeInvoked(true);
                            if (logoutOnUpgrade) onLogout(false);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The result comes back to the host activity with REQUEST_CODE_UPGRADE;
                    // getActivity must be non-null here.
                    AppUpgradeDialog.this.getActivity().startActivityForResult(intent, VersionChecker.REQUEST_CODE_UPGRADE);
                } else {
                    Toast.makeText(AppUpgradeDialog.this.getActivity(), "Upgrade URL not found", Toast.LENGTH_SHORT).show();
                    // Without a URL the click acts like Later and stamps the shown time.
                    onLater();
                }
                dismiss();
            }
        });


        ((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileLogUtils.d(TAG, "onClick() btnDismissOrLogout clicked");
                dismiss();
                // Below recommended means Later; any other problem signs out with logoutOnly true.
                if (versionProblem == VersionChecker.VersionProblem.BELOW_RECOMMENDED_VERSION) {
                    onLater();
                } else {
                    onLogout(true);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        FileLogUtils.d(TAG, "onDestroyView()");
        // Clearing the listener here drops callbacks from clicks after the view is gone; a
        // recreated dialog needs setAppUpgradeListener again.
        appUpgradeListener = null;
        super.onDestroyView();
    }

    private void onLater() {
        FileLogUtils.d(TAG, "onLater");
        // Stores the time Later was chosen under dialogShownTimeStamp, one of the keys clearValues
        // removes.
        PreferencesManager.setPreferenceLong(getActivity(),"dialogShownTimeStamp",System.currentTimeMillis());
        if (appUpgradeListener != null) appUpgradeListener.onLater();
    }

    private void onLogout(final boolean logoutOnly) {
        FileLogUtils.d(TAG, "onLogout");
        // logoutOnly is false only when the user was already logged out and the upgrade forces
        // logout.
        if (appUpgradeListener != null) appUpgradeListener.onSignOutClick(logoutOnly);
    }

    public void setAppUpgradeListener(final AppUpgradeListener appUpgradeListener) {
        this.appUpgradeListener = appUpgradeListener;
    }

    public void show(final FragmentManager manager) {
        FileLogUtils.d(TAG, "show()");
        // Uses TAG as the fragment tag, so the host can find the dialog by AppUpgradeDialog.TAG.
        show(manager, TAG);
    }

    public void show(final FragmentTransaction transaction) {
        FileLogUtils.d(TAG, "show()");
        show(transaction, TAG);
    }

    /**
     * Deletes the five stored version and timer preferences, including the Later timestamp,
     * through the application context, so no activity is needed.
     */
    public static void clearValues(){
        PreferencesManager.deletePreference(UCCMainApp.getInstance().getApplicationContext(), "minVersion");
        PreferencesManager.deletePreference(UCCMainApp.getInstance().getApplicationContext(), "minOSVersion");
        PreferencesManager.deletePreference(UCCMainApp.getInstance().getApplicationContext(), "recVersion");
        PreferencesManager.deletePreference(UCCMainApp.getInstance().getApplicationContext(), "dialogTimerSeconds");
        PreferencesManager.deletePreference(UCCMainApp.getInstance().getApplicationContext(), "dialogShownTimeStamp");
    }

    public interface AppUpgradeListener {
        void onLater();

        void onSignOutClick(final boolean logoutOnly);
    }
}

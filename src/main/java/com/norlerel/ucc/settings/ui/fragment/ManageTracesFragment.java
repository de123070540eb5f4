/*
 * Settings screen for diagnostics. From it the user shares or deletes combined logs, deletes app
 * and SDK traces, and copies the local database or config; the environment and device group appear
 * as read-only rows. onCreate loads the XML, adds a copy-database row when the engineering menu is
 * on, fills the read-only rows and registers change listeners, then creates a
 * ManageTracesPresenterImpl. onPreferenceTreeClick routes taps by key to the presenter, its static
 * copy helpers, or a multi-choice dialog that chooses which logs to share or delete. The presenter
 * reports results through the Callback methods, which show a toast or write a log line.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.presenter.ManageTracesPresenter;
import com.norlerel.ucc.settings.presenter.ManageTracesPresenterImpl;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.ui.customviews.IntListPreference;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.Arrays;

public class ManageTracesFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener, ManageTracesPresenter.Callback {
    private String TAG = ManageTracesFragment.class.getSimpleName();

    private ProgressDialog mDialogWait;
    private ManageTracesPresenterImpl mPresenter;

    private IntListPreference mAppThemePreference;
    private SwitchPreference mKeySwitchEnableMetrics;

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_manage_traces);

        if (getActivity() instanceof AppCompatPreferenceActivity) {
            ActionBar actionbar = ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar();
            if (actionbar != null) {
                actionbar.setDisplayShowTitleEnabled(true);
                actionbar.setTitle(R.string.app_pref_app_manage_traces);
                // show overflow menu icons
                setHasOptionsMenu(true);
            }
        }

        //If Engineering is on, show a option in Menu to copy Local DB
        if (PersistenceManager.getInstance().getEngineeringMenu()){
            // The copy-database row uses this fragment as its click listener, whose
            // onPreferenceClick returns false, so the tap reaches onPreferenceTreeClick and its
            // copy_db branch.
            Preference copyDBPreference = new Preference(getActivity());
            copyDBPreference.setKey(getString(R.string.pref_key_copy_db));
            copyDBPreference.setTitle(R.string.copy_db);
            copyDBPreference.setOnPreferenceClickListener(this);
            // The row is appended to the root screen after every row loaded from XML.
            Preference preference = (Preference)getPreferenceScreen();
            ((PreferenceScreen) preference).addPreference(copyDBPreference);
        }

        //update title for Environment
        String envDetails = PersistenceManager.getInstance().getEnvironmentType();

        // The env, config and divider rows must exist in preference_manage_traces; each is
        // disabled so it shows information without responding to taps.
        Preference envPreference = getPreferenceScreen().findPreference(getString(R.string.pref_key_env));
        envPreference.setTitle(getEnvName(envDetails));
        envPreference.setEnabled(false);

        Preference configPreference = getPreferenceScreen().findPreference(getString(R.string.pref_key_config));
        // The config row's title is the device group type reported by LoginUtils.
        configPreference.setTitle(LoginUtils.getInstance().getDeviceGroupType());
        configPreference.setEnabled(false);

        Preference dividerPreference = getPreferenceScreen().findPreference(getString(R.string.pref_key_divider));
        dividerPreference.setEnabled(false);

        // The cast requires this key to be a SwitchPreference; the null check lets the screen load
        // without it.
        mKeySwitchEnableMetrics =  (SwitchPreference) findPreference(getString(R.string.pref_key_control_ucc_metrics));
        if(mKeySwitchEnableMetrics != null) {
            // onPreferenceChange accepts a toggle of this switch, so the new value is stored.
            mKeySwitchEnableMetrics.setOnPreferenceChangeListener(this);
        }

        mAppThemePreference = (IntListPreference) findPreference(getString(R.string.pref_key_userSelectedThemeIndex));
        if(mAppThemePreference != null){
            mAppThemePreference.setOnPreferenceChangeListener(this);
        }

        // The presenter is created only after every row is set up; the tree-click branches and the
        // dialog buttons use it.
        mPresenter = new ManageTracesPresenterImpl(this, this);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ((ApplicationSettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Lazily creates one non-cancellable progress dialog and reuses it, updating only the message
     * if it is already showing.
     */
    public void showDialogWait(String msg) {
        if (mDialogWait == null) {
            mDialogWait = new ProgressDialog(getActivity());
            mDialogWait.setCancelable(false);
            mDialogWait.setCanceledOnTouchOutside(false);
        }
        mDialogWait.setMessage(msg);
        if (!mDialogWait.isShowing()) {
            mDialogWait.show();
        }
    }

    public void dismissDialogWait() {
        if (mDialogWait != null && mDialogWait.isShowing()) {
            mDialogWait.dismiss();
        }
    }


    @Override
    public void fileNotFound() {
        FileLogUtils.d(TAG, " fileNotFound() ");
        // The toast and the resource lookup both need an activity, so they are skipped once the
        // fragment is detached; the first log line is written regardless.
        if (getActivity() != null) {
            FileLogUtils.d(TAG, " fileNotFound() " + getActivity().getResources()
                    .getString(R.string.app_pref_toast_trace_not_found));

            android.widget.Toast.makeText(getActivity(), getActivity().getResources()
                    .getString(R.string.app_pref_toast_trace_not_found), android.widget.Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void unableToAccessStorage() {
        FileLogUtils.d(TAG, " unableToAccessStorage() ");
        if (getActivity() != null) {
            FileLogUtils.d(TAG, " unableToAccessStorage() " + getActivity().getResources()
                    .getString(R.string.app_pref_toast_cannot_access_storage));

            android.widget.Toast.makeText(getActivity(), getActivity().getResources()
                    .getString(R.string.app_pref_toast_cannot_access_storage), android.widget.Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void shareUCCResult(boolean val) {
        FileLogUtils.d(TAG, " shareUCCResult() ");
        if (getActivity() != null) {
            // val selects the success or the failure message; both are long toasts.
            if (val) {
                FileLogUtils.d(TAG, " shareUCCResult() Trace Share success");
                android.widget.Toast.makeText(getActivity(), getActivity().getResources()
                        .getString(R.string.app_pref_toast_trace_share_success), android.widget.Toast.LENGTH_LONG).show();
            } else {
                FileLogUtils.d(TAG, " shareUCCResult() Trace Share Failure");
                android.widget.Toast.makeText(getActivity(), getActivity().getResources()
                        .getString(R.string.app_pref_toast_trace_share_failure), android.widget.Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void traceFoundAndDeleted() {
        FileLogUtils.d(TAG, " traceFoundAndDeleted()");

        // Only log lines are written here; no toast is shown to the user.
        if (getActivity() != null) {
            FileLogUtils.d(TAG, " traceFoundAndDeleted() Trace deleted. In order " +
                    "to enable traces recording again, please restart the App.");
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A preference without a key keeps the empty default, matches no branch and has its change
        // refused.
        String preferenceKey = "";
        if(preference.getKey() != null)
            preferenceKey = preference.getKey();

        FileLogUtils.d("ManageTracesFragment", "onPreferenceChange : preferenceKey : " + preferenceKey);
        if(preferenceKey.equals(getString(R.string.pref_key_userSelectedThemeIndex))) {
            FileLogUtils.d("ManageTracesFragment", "onPreferenceChange() new theme value = " + newValue);
            // Returning true lets the new theme index be stored; every other key except the
            // metrics switch returns false and keeps its old value.
            return true;
        }else if(preferenceKey.equals(getString(R.string.pref_key_control_ucc_metrics))) {
            return true;
        }else{
            return false;
        }
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returns false for every preference so the tap continues to onPreferenceTreeClick, where
        // the work is done.
        return false;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Dispatches on the key; every branch returns false, so the tap is never reported as
        // consumed.
        String preferenceKey = preference.getKey();
        FileLogUtils.d(TAG, "onPreferenceTreeClick()  preference.getKey() ="+ preferenceKey);
        if(getString(R.string.pref_key_share_combine_traces).equals(preferenceKey)) {
            // The log mode is read at tap time and decides which list the dialog shows.
            shareCombineTraceS(PersistenceManager.getInstance().getLogMode());
            return false;
        } else if(getString(R.string.pref_key_delete_ucc_traces).equals(preferenceKey)) {
            mPresenter.deleteUCCTrace();
            return false;
        } else if(getString(R.string.pref_key_delete_sdk_traces).equals(preferenceKey)) {
            mPresenter.deleteSDKTraces();
            return false;
        } else if(getString(R.string.pref_key_copy_db).equals(preferenceKey)){
            FileLogUtils.d(TAG," onPreferenceClick() :- copy db");
            // The copy helpers are static and receive the activity as their context.
            ManageTracesPresenterImpl.copyDatabase(getActivity());
            return false;
        } else if(getString(R.string.pref_key_copy_config).equals(preferenceKey)){
            FileLogUtils.d(TAG," onPreferenceClick() :- copy config");
            ManageTracesPresenterImpl.copyConfig(getActivity());
            return false;
        } else if(getString(R.string.pref_key_delete_logs).equals(preferenceKey)) {
            deleteCombineTraceS(PersistenceManager.getInstance().getLogMode());
            return false;
        } else {
            return false;
        }
    }

    private void shareCombineTraceS(boolean logMode) {
        // In log mode the dialog lists entries from combine_traces_log_mode with six flags,
        // otherwise from combine_traces with seven, and every entry starts checked; each length
        // must match its array's item count.
        final boolean[] checkedItems = logMode ? new boolean[] {true, true, true, true, true, true} :
                new boolean[] {true, true, true, true, true, true, true};
        // The copy records the user's toggles. Example: in log mode, unchecking the second entry
        // leaves dummy as true, false, true, true, true, true, and that array is what Send passes
        // on.
        final boolean[] dummy = Arrays.copyOf(checkedItems, checkedItems.length);
        DialogInterface.OnMultiChoiceClickListener dialogMultiListener =
                (dialogInterface, i, b) -> dummy[i] = b;
        int resId = logMode ? R.array.combine_traces_log_mode : R.array.combine_traces;
        new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.send,
                        (dialog, which) -> {
                            // Send passes the current selection and log mode to the presenter;
                            // Cancel has no listener and only closes the dialog.
                            mPresenter.shareCombineTraceS(dummy, logMode);
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .setTitle(R.string.app_pref_share_combine_traces_title)
                .setMultiChoiceItems(resId, checkedItems, dialogMultiListener)
                .show();
    }

    private void deleteCombineTraceS(boolean logMode) {
        // Same flag layout as shareCombineTraceS, with six flags in log mode and seven otherwise,
        // all starting checked.
        final boolean[] checkedItems = logMode ? new boolean[] {true, true, true, true, true, true} :
                new boolean[] {true, true, true, true, true, true, true};
        final boolean[] dummy = Arrays.copyOf(checkedItems, checkedItems.length);
        DialogInterface.OnMultiChoiceClickListener dialogMultiListener =
                (dialogInterface, i, b) -> dummy[i] = b;

        int resId = logMode ? R.array.combine_traces_log_mode : R.array.combine_traces;
        new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.menu_delete,
                        (dialog, which) -> {
                            // The Delete button passes the selection to deleteCombinedLogs, so any
                            // unchecked logs are left in place.
                            mPresenter.deleteCombinedLogs(dummy, logMode);
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .setTitle(R.string.app_pref_delete_combine_traces_title)
                .setMultiChoiceItems(resId, checkedItems, dialogMultiListener)
                .show();
    }


    /**
     * Returns the environment name stored in PersistenceManager, which becomes the title of the
     * read-only env row.
     */
    public String getEnvName(@NonNull String environmentType) {
        return PersistenceManager.getInstance().getEnvironmentName();
    }
}

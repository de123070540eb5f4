/*
 * Calls settings screen with one caller-ID switch. onCreate loads preference_calls, titles the
 * action bar, and checks the switch from the caller-ID block flag stored in the CDB user profile
 * table for the current profile email. onPreferenceChange refuses every toggle, so the switch
 * shows the loaded value. The wait dialog helpers work as in the other settings fragments.
 * Presenter pause and resume run only when a presenter is present.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;

import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.settings.presenter.CallsPreferencePresenterImpl;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.settings.ui.view.CustomSwitchPreference;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

public class CallsPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    private ProgressDialog dialogWait;

    private CustomSwitchPreference switchCallerId;

    private CallsPreferencePresenterImpl presenter;

    public void onPause() {
        super.onPause();

        // Null-checked because onCreate does not assign the presenter.
        if (presenter != null) {
            presenter.pause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preference_calls);

        if(getActivity() instanceof AppCompatPreferenceActivity) {
            AppCompatPreferenceActivity activity = (AppCompatPreferenceActivity) getActivity();
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                // The title is a literal string here, not a string resource.
                actionBar.setTitle("Calls");

                this.setHasOptionsMenu(true);
            }
        }

        setData();
    }

    @Override
    public void onPrepareOptionsMenu(android.view.Menu menu) {
        ((ApplicationSettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
    }

    private void setData() {
        //caller id switch
        switchCallerId = (CustomSwitchPreference) findPreference(getString(R.string.pref_key_calls_caller_id));

        CDBUserProfileDataInteractor pData = CDBUserProfileDataInteractor.getInstance(getActivity());
        // The lookup is keyed by the email of the persisted user profile. That profile must be
        // present, or getmEmail is called on null.
        boolean callerIDStatus = pData.getCallerIdBlockFromCDBUserProfileDataTable(PersistenceManager.getInstance().getUserProfile().getmEmail());
        FileLogUtils.i("CallsPreferenceFragment"," callerIDStatus:"+callerIDStatus);
            switchCallerId.setChecked(callerIDStatus);
                   // The listener is attached after the initial setChecked.
                   switchCallerId.setOnPreferenceChangeListener(this);
    }

    /**
     * Reuses one non-cancelable dialog and only swaps its message when it is already showing.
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

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Always false, so user toggles never change or persist the switch.
        return false;
    }

}

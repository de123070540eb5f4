/*
 * Settings screen with a caller ID switch whose first state comes from the stored CDB user profile
 * of the signed-in email. Changes go through CallsPreferencePresenterImpl: onPreferenceChange
 * forwards the requested value and refuses the switch's own update. The presenter later calls back
 * through the CallingStatusContract.View methods to show or hide a wait dialog and to set the
 * switch. The presenter is resumed and paused along with the fragment.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;

import androidx.appcompat.app.ActionBar;

import com.norlerel.edison.settings.contract.CallingStatusContract;
import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.settings.presenter.CallsPreferencePresenterImpl;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.util.PersistenceManager;

/**
 * Calling settings: the caller ID switch. A tap asks the server through the presenter; the switch
 * follows only the server's answer.
 */
public class CallingFragment extends PreferenceFragment implements CallingStatusContract.View,
        Preference.OnPreferenceChangeListener {

    private CallsPreferencePresenterImpl mPresenter;
    private TwoStatePreference mCallerIdSwitch;
    private ProgressDialog mDialogWait;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference XML must be inflated before findPreference below, or the caller ID lookup
        // returns null and the setChecked call throws.
        addPreferencesFromResource(R.xml.preference_calls);
        if (getActivity() instanceof AppCompatPreferenceActivity) {
            ActionBar actionBar = ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.announcement_calling);
            }
        }
        mPresenter = new CallsPreferencePresenterImpl(this);
        mCallerIdSwitch = (TwoStatePreference) findPreference(getString(R.string.pref_key_calls_caller_id));
        // The initial state is read from the local table keyed by the user's email;
        // getUserProfile() must be non-null here or this line throws.
        mCallerIdSwitch.setChecked(CDBUserProfileDataInteractor.getInstance(getActivity())
                .getCallerIdBlockFromCDBUserProfileDataTable(PersistenceManager.getInstance().getUserProfile().getmEmail()));
        mCallerIdSwitch.setOnPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        mPresenter.changeCallerIDStatus((Boolean) newValue);
        // Returning false leaves the switch as it was, so it only moves when the presenter calls
        // setCallerIdStatus with the result.
        return false;
    }

    @Override
    public void showDialogWait(String message) {
        // One dialog is created lazily and reused, so repeated calls only change its message; it
        // cannot be cancelled by the user and stays up until dismissDialogWait.
        if (mDialogWait == null) {
            mDialogWait = new ProgressDialog(getActivity());
            mDialogWait.setCancelable(false);
        }
        mDialogWait.setMessage(message);
        if (!mDialogWait.isShowing()) {
            mDialogWait.show();
        }
    }

    @Override
    public void dismissDialogWait() {
        // Does nothing when no dialog was ever created or when it is already hidden.
        if (mDialogWait != null && mDialogWait.isShowing()) {
            mDialogWait.dismiss();
        }
    }

    @Override
    public void setCallerIdStatus(boolean isOn) {
        mCallerIdSwitch.setChecked(isOn);
    }
}

/*
 * Shows switches for call forwarding and call forking, each paired with a policy preference that
 * is enabled only while its switch is on. The screen shares the app-wide FMFM presenter: onCreate
 * finds the preferences and takes the presenter, onCreateView binds this view and loads the data
 * or reuses it, and onDestroyView unbinds. The enable and disable methods keep forwarding and
 * forking exclusive. onPreferenceChange either applies a toggle locally or asks the presenter to
 * delete the conflicting data first.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.presenter.FMFMPresenter;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.system.UCCMainApp;

/**
 * This fragment shows call forwarding/forking preferences.
 */
public class CallDirectingPreferenceFragment extends PreferenceFragment implements CallDirectingView, Preference.OnPreferenceChangeListener {

    private SwitchPreference switchForwardCalls;
    private Preference preferenceForwardCalls;

    private SwitchPreference switchForkCalls;
    private Preference preferenceForkCalls;

    /**
     * Taken from the application singleton rather than created here, so its loaded state outlives
     * this fragment.
     */
    private FMFMPresenter fmfmPresenter;

    private static final String TAG = "CallDirectingPreference";

    /**
     * Declared but not used in the shown methods.
     */
    ProgressDialog dialogWait;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        addPreferencesFromResource(R.xml.preference_call_directing);

        if (getActivity() instanceof AppCompatPreferenceActivity) {
            AppCompatPreferenceActivity activity = (AppCompatPreferenceActivity) getActivity();
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.app_pref_call_directing_title);

                this.setHasOptionsMenu(true);
            }
        }

        // Must run before the presenter is bound, since the enable and disable methods use the
        // fields it fills.
        setupUI();

        fmfmPresenter = UCCMainApp.getInstance().getFMFMPresenter();

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ((ApplicationSettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Binding happens before loading, so the presenter has a view to update when the data
        // arrives. onDestroyView pairs this with unbind.
        fmfmPresenter.bind(this);

        // On the first visit the data is fetched asynchronously. Later visits reuse the cached
        // object and refresh the switches right away.
        if (!fmfmPresenter.isFMFMLoaded()) {
            fmfmPresenter.getFMFMAsync();
        } else {
            fmfmPresenter.refreshCallDirectingView(fmfmPresenter.getFMFMObject());
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        fmfmPresenter.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The lifecycle overrides below only log and add no behaviour.
        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: " + isVisibleToUser);

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void setupUI() {
        switchForwardCalls = (SwitchPreference) findPreference(getString(R.string.pref_key_call_directing_forward_calls));
        switchForwardCalls.setOnPreferenceChangeListener(this);

        preferenceForwardCalls = findPreference(getString(R.string.pref_key_call_directing_forwarding_policies));

        switchForkCalls = (SwitchPreference) findPreference(getString(R.string.pref_key_call_directing_redirect_calls));
        switchForkCalls.setOnPreferenceChangeListener(this);

        preferenceForkCalls = findPreference(getString(R.string.pref_key_call_directing_redirect_policies));
    }

    /**
     * Forwarding on also forces forking and its policy entry off, so at most one mode is active.
     * Each check skips redundant setter calls.
     */
    @Override
    public void enableForwading() {
        if (!switchForwardCalls.isChecked()) {
            switchForwardCalls.setChecked(true);
        }
        if (!preferenceForwardCalls.isEnabled()) {
            preferenceForwardCalls.setEnabled(true);
        }


        if (switchForkCalls.isChecked()) {
            switchForkCalls.setChecked(false);
        }

        if (preferenceForkCalls.isEnabled()) {
            preferenceForkCalls.setEnabled(false);
        }
    }

    /**
     * Turns off only forwarding and leaves the forking controls as they are.
     */
    @Override
    public void disableForwarding() {
        if (switchForwardCalls.isChecked()) {
            switchForwardCalls.setChecked(false);
        }

        if (preferenceForwardCalls.isEnabled()) {
            preferenceForwardCalls.setEnabled(false);
        }
    }


    /**
     * Mirror of enableForwading: forking on forces forwarding off.
     */
    @Override
    public void enableForking() {

        if (!switchForkCalls.isChecked()) {
            switchForkCalls.setChecked(true);
        }
        if (!preferenceForkCalls.isEnabled()) {
            preferenceForkCalls.setEnabled(true);
        }

        if (switchForwardCalls.isChecked()) {
            switchForwardCalls.setChecked(false);
        }
        if (preferenceForwardCalls.isEnabled()) {
            preferenceForwardCalls.setEnabled(false);
        }

    }

    @Override
    public void disableForking() {

        if (switchForkCalls.isChecked()) {
            switchForkCalls.setChecked(false);
        }

        if (preferenceForkCalls.isEnabled()) {
            preferenceForkCalls.setEnabled(false);
        }
    }


    /**
     * A failed load leaves the screen through back navigation.
     */
    @Override
    public void onFMFMGetFailed() {
        getActivity().onBackPressed();
    }

    /**
     * Returns true only when the change is applied locally. When conflicting data exists, it calls
     * deleteFMFM with a Request naming the intended change and returns false, so the switch keeps
     * its state for now. For example, turning forwarding on while forking data exists sends
     * ENABLE_CALL_FORWARD and leaves the switch off. Without that data, enableForwading runs at
     * once.
     */
    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {

        if (getString(R.string.pref_key_call_directing_forward_calls).equals(preference.getKey())) {
            if (Boolean.valueOf(newValue.toString())) {
                //check for forking existence?

                if (fmfmPresenter.hasForkingData()) {
                    fmfmPresenter.deleteFMFM(FMFMPresenter.Request.ENABLE_CALL_FORWARD);
                } else {
                    enableForwading();
                    return true;
                }

            } else {
                // Turning forwarding off deletes stored forwarding data when there is some.
                // Otherwise only the switches change.
                if (fmfmPresenter.hasForwardingData()) {
                    fmfmPresenter.deleteFMFM(FMFMPresenter.Request.DISABLE_CALL_FORWARD);
                } else {
                    disableForwarding();
                    return true;
                }
            }
        } else if (getString(R.string.pref_key_call_directing_redirect_calls).equals(preference.getKey())) {
            if (Boolean.valueOf(newValue.toString())) {
                //check for forwarding existence?
                if (fmfmPresenter.hasForwardingData()) {
                    fmfmPresenter.deleteFMFM(FMFMPresenter.Request.ENABLE_CALL_FORK);
                } else {
                    enableForking();
                    return true;
                }
            } else {
                // Same rule for forking off: delete stored forking data if present, otherwise just
                // update the view.
                if (fmfmPresenter.hasForkingData()) {
                    fmfmPresenter.deleteFMFM(FMFMPresenter.Request.DISABLE_CALL_FORK);
                } else {
                    disableForking();
                    return true;
                }
            }
        }


        // Reached after any deleteFMFM request or for an unknown key, and the toggle is refused.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
}

/*
 * Shows device and SIM details as read-only preference summaries. onCreate loads the preference
 * XML, sets the title when an action bar exists, and then calls setData. setData fills the
 * summaries: the device name, an empty SIM card entry, and the primary number, whose text depends
 * on SIM availability and the stored MSISDN.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;

/**
 * This fragment shows the device / sim card settings preference.
 */
public class SimCardsPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preference_sim_card);
        if(getActivity() instanceof AppCompatPreferenceActivity) {
            AppCompatPreferenceActivity appCompatPreferenceActivity = (AppCompatPreferenceActivity) getActivity();
            ActionBar actionBar = appCompatPreferenceActivity.getSupportActionBar();

            if(actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.app_pref_simcard_device_settings_sim_card);
                setHasOptionsMenu(true);
            }
        }
        setData();
    }

    /**
     * Runs only after setHasOptionsMenu(true), so the host is already an
     * AppCompatPreferenceActivity; the cast further requires it to be an
     * ApplicationSettingsActivity.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ((ApplicationSettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
    }


    /**
     * Each key must exist in preference_sim_card, since findPreference returns null for an unknown
     * key and the summary call would then fail.
     */
    private void setData() {
        findPreference(getString(R.string.pref_key_simcard_device_name)).setSummary(Utils.getDeviceName());
        findPreference(getString(R.string.pref_key_simcard_sim_card)).setSummary("");
        Preference pref = findPreference(getString(R.string.pref_key_simcard_primary_number));
        String number = PersistenceManager.getInstance().getMSISDNValue();

        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        // When no TelephonyManager is returned the toast shows 0.
        Toast.makeText(getActivity(), (tm != null ? tm.getSimState() : 0) +"",Toast.LENGTH_SHORT).show();

        // Order matters: a missing SIM wins over a stored number, and a null or empty number shows
        // the MSISDN-unavailable text. For example, a present SIM with an empty MSISDN gives
        // app_pref_simcard_msisdn_unavailable.
        if(TelephonyUtils.isSimCardAvailable(getActivity()) == false){
            pref.setSummary(R.string.app_pref_simcard_sim_unavailable);
        }else if(!TextUtils.isEmpty(number)){
            pref.setSummary(number);
        }else{
            pref.setSummary(R.string.app_pref_simcard_msisdn_unavailable);
        }
    }
}

/*
 * Shows the voicemail preference screen and sets the action bar title when the host offers one. It
 * registers itself as click listener on the preference with key "m". onPreferenceClick compares
 * pref.toString() against a label and reports every click as handled.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;

import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;

public class VoicemailPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_voicemail);
        if(getActivity() instanceof AppCompatPreferenceActivity) {
            AppCompatPreferenceActivity appCompatPreferenceActivity = (AppCompatPreferenceActivity) getActivity();
            ActionBar actionBar = appCompatPreferenceActivity.getSupportActionBar();

            if(actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.app_pref_voicemail_title);
                setHasOptionsMenu(true);
            }
        }
        // findPreference returns null when preference_voicemail defines no key "m", so this line
        // depends on that key being present.
        getPreferenceManager().findPreference("m").setOnPreferenceClickListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ((ApplicationSettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        String prefKey = pref.toString();
        switch (prefKey) {
            case "Greetings":
                break;
        }
        // Returning true marks the click as consumed for any preference, whichever case matched.
        return true;
    }
}

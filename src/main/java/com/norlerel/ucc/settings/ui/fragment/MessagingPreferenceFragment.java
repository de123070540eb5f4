/*
 * Loads the messaging settings from preference_messaging and, when the host is an
 * AppCompatPreferenceActivity with an action bar, shows the messaging title.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.ActionBar;

import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;

public class MessagingPreferenceFragment extends PreferenceFragment {
    /* (non-Javadoc)
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_messaging);

        // Any other host, or a missing action bar, leaves the title unchanged; this fragment
        // enables no options menu.
        if (getActivity() instanceof AppCompatPreferenceActivity) {
            ActionBar actionbar = ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar();
            if (actionbar != null) {
                actionbar.setDisplayShowTitleEnabled(true);
                actionbar.setTitle(R.string.app_pref_messaging_title);
            }
        }
    }
}

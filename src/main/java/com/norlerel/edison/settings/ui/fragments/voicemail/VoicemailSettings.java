/*
 * Shows the voicemail settings menu for one line and routes its two entries. Tapping greetings
 * opens the greetings screen with the line id, unformatted number and line type from the
 * arguments. Tapping PIN opens the PIN screen with the unformatted number. Navigation goes through
 * a LineSettingsNavigator built in onViewCreated from the host activity's fragment container id,
 * so clicks only work once the view exists.
 */
package com.norlerel.edison.settings.ui.fragments.voicemail;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.norlerel.edison.settings.contract.LineSettingsContract;
import com.norlerel.edison.settings.contract.SettingsContract;
import com.norlerel.edison.settings.navigator.LineSettingsNavigator;
import com.norlerel.ucc.R;

public class VoicemailSettings extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    private static final String ARG_LINE_ID = "line_id";
    private static final String ARG_UNFORMATTED_NUMBER = "unformatted_number";
    private static final String ARG_LINE_TYPE = "line_type";

    /**
     * Created in onViewCreated; onPreferenceClick relies on it being set.
     */
    private LineSettingsContract.Navigator mNavigator;

    public static VoicemailSettings newInstance(String lineID, String unformattedNumber, String lineType) {
        VoicemailSettings fragment = new VoicemailSettings();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_LINE_ID, lineID);
        bundle.putString(ARG_UNFORMATTED_NUMBER, unformattedNumber);
        bundle.putString(ARG_LINE_TYPE, lineType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_voicemail_settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both entries share this fragment as their listener, and onPreferenceClick tells them
        // apart by key.
        findPreference(getString(R.string.pref_key_voicemail_settings_greetings))
                .setOnPreferenceClickListener(this);
        findPreference(getString(R.string.pref_key_voicemail_settings_pin))
                .setOnPreferenceClickListener(this);

        // The host has to implement SettingsContract.View to supply the container id that the
        // navigator places fragments into.
        try {
            int id = ((SettingsContract.View) getActivity()).getFragmentContainerViewId();
            mNavigator = new LineSettingsNavigator(getActivity(), getFragmentManager(), id);
        } catch (ClassCastException e) {
            throw new ClassCastException(" must implement SettingsContract.View");
        }
        setFragmentTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on each resume because other fragments in this activity, such as
        // VoicemailGreetings, write their own titles to the same toolbar.
        setFragmentTitle();
    }

    public void setFragmentTitle() {
        ((SettingsContract.View) getActivity()).getToolBar().setTitle(getString(R.string.app_pref_voicemail_title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button acts like the back key; super is still called and its result
        // returned.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        if (preference.getKey().equals(getString(R.string.pref_key_voicemail_settings_greetings))) {
            String mLineID, mUnformattedNumber, mLineType;

            // With no arguments, a tap on greetings does nothing.
            if (getArguments() != null) {
                mLineID = getArguments().getString(ARG_LINE_ID);
                mUnformattedNumber = getArguments().getString(ARG_UNFORMATTED_NUMBER);
                mLineType = getArguments().getString(ARG_LINE_TYPE);
                mNavigator.navigateToVoicemailGreetings(mLineID, mUnformattedNumber, mLineType);
            }
        } else if (preference.getKey().equals(getString(R.string.pref_key_voicemail_settings_pin))) {
            // The PIN screen needs only the unformatted number, which comes from the arguments set
            // in newInstance.
            String mUnformattedNumber = getArguments().getString(ARG_UNFORMATTED_NUMBER);
            mNavigator.navigateToVoiceMailPin(getContext(), mUnformattedNumber);
        }

        // Returning false reports the click as not handled, so the framework's default preference
        // click handling still runs.
        return false;
    }
}

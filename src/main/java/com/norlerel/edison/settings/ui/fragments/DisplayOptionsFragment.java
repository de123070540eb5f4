package com.norlerel.edison.settings.ui.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.ThemeUtils;

/**
 * Display options: the app theme, one entry per style in R.array.dynamicThemesArray. The choice is
 * saved through ThemeUtils, and the settings screen recreates itself when it changes.
 */
public class DisplayOptionsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());

        TypedArray themes = getResources().obtainTypedArray(R.array.dynamicThemesArray);
        CharSequence[] names = new CharSequence[themes.length()];
        CharSequence[] indexes = new CharSequence[themes.length()];
        for (int i = 0; i < themes.length(); i++) {
            names[i] = getResources().getResourceEntryName(themes.getResourceId(i, 0));
            indexes[i] = String.valueOf(i);
        }
        themes.recycle();

        // Not persisted: the index is stored as an int by ThemeUtils, not as this list's string.
        ListPreference theme = new ListPreference(getActivity());
        theme.setPersistent(false);
        theme.setTitle("Theme");
        theme.setDialogTitle("Theme");
        theme.setEntries(names);
        theme.setEntryValues(indexes);
        theme.setValueIndex(ThemeUtils.getUserSelectedThemeIndex(getActivity()));
        theme.setSummary(theme.getEntry());
        theme.setOnPreferenceChangeListener(this);
        screen.addPreference(theme);
        setPreferenceScreen(screen);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ThemeUtils.setSelectedThemeIndex(getActivity(), Integer.parseInt((String) newValue));
        return true;
    }
}

/*
 * Builds the notification settings screen from a preference XML resource and keeps each row's
 * displayed text in step with its stored value. In onCreate the three tone rows get a summary
 * listener that turns a stored tone URI into that tone's title, and the sound switch gets a
 * listener that recolors those three rows. The vibration switch gets a listener that passes its
 * value to NotificationMngr. Both bind helpers attach a listener and then call it once with the
 * value read from the default shared preferences, so the rows show the stored state before the
 * user changes anything.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ThemeUtils;

public class NotificationSettingsFragment extends PreferenceFragment {

    /**
     * Log tag passed to FileLogUtils.
     */
    private final String TAG = "NotificationSettingsFragment";
    /**
     * Stored tone URIs that contain this prefix point at a tone bundled with the app. The summary
     * listener swaps them for the device's current default tone before it looks up a title.
     */
    private final String DEFAULT_APP_TONE_PATH = "android.resource://com.valsaro.uccapp";



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The XML must define a preference for every key looked up below, because findPreference
        // returns null for an unknown key and each result is used without a check.
        addPreferencesFromResource(R.xml.preference_notification_settings);
        // The title changes only when the host is an AppCompatPreferenceActivity that has a
        // support action bar.
        setFragmentTitle();

        bindPreferenceSummaryToValue(
                findPreference(getString(R.string.edison_ringtone_key)));
        bindPreferenceSummaryToValue(
                findPreference(getString(R.string.edison_text_tone_key)));
        bindPreferenceSummaryToValue(
                findPreference(getString(R.string.edison_voice_mail_tone_key)));

        // Bound after the three tone rows, so its immediate run recolors titles and summaries
        // those rows already carry.
        bindPreferenceStatusToValue(
                findPreference(getString(R.string.edison_sound_key)));

        // Vibration only gets a change listener with no immediate call, so NotificationMngr hears
        // nothing at creation and is told only on later toggles.
        Preference vibrateNotificationPreference = findPreference(getString(R.string.edison_vibration_key));
        vibrateNotificationPreference.setOnPreferenceChangeListener(sVibratePreferenceChangeListener);
    }

    /**
     * Sets the notifications title in the host's support action bar and requests options-menu
     * callbacks. If the host is another activity type or has no action bar, this does nothing and
     * requests no menu callbacks.
     */
    public void setFragmentTitle()
    {
        if (getActivity() instanceof AppCompatPreferenceActivity)
        {
            ActionBar actionBar = ((AppCompatPreferenceActivity)getActivity()).getSupportActionBar();

            if (actionBar != null)
            {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.pref_notifications));
                setHasOptionsMenu(true);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The host is cast to ApplicationSettingsActivity so its toolbar menu items can be hidden
        // while this screen is shown.
        ApplicationSettingsActivity settingsActivity = ((ApplicationSettingsActivity) getActivity());
        settingsActivity.setVisibilityToolbarMenuItems(false);
    }


    /**
     * Sets a tone row's summary from its value. An empty value shows the silent label. A value
     * holding the app tone prefix is first replaced by the device default tone, and the URI is
     * then resolved to a title, falling back to the choose-ringtone label when no Ringtone is
     * returned. Rows that are not RingtonePreference show the raw string. Returning true lets the
     * new value be stored.
     */
    private Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = (preference, value) -> {
        String stringValue = value.toString();
        if (preference instanceof RingtonePreference) {
            if (TextUtils.isEmpty(stringValue)) {
                preference.setSummary(R.string.pref_ringtone_silent);
            } else {
                if (stringValue.contains(DEFAULT_APP_TONE_PATH)) {
                    // Only the ringtone key maps to TYPE_RINGTONE. The text tone and voicemail
                    // tone keys take the else branch and use TYPE_NOTIFICATION.
                    if (preference.getKey().equals(getString(R.string.edison_ringtone_key))) {
                        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(preference.getContext(), RingtoneManager.TYPE_RINGTONE);
                        // When no device default exists the call returns null, and the bundled app
                        // URI is kept and looked up as it is.
                        if (uri != null)
                            stringValue = uri.toString();
                    } else {
                        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(preference.getContext(), RingtoneManager.TYPE_NOTIFICATION);
                        if (uri != null)
                            stringValue = uri.toString();
                    }
                }
                // For example, a stored value of a content URI resolves to that tone's title. A
                // URI that RingtoneManager cannot turn into a Ringtone yields null and gets the
                // choose-ringtone summary.
                Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));
                if (ringtone == null) {
                    preference.setSummary(R.string.summary_choose_ringtone);
                } else {
                    String name = ringtone.getTitle(preference.getContext());
                    preference.setSummary(name);
                }
            }
        } else {
            preference.setSummary(value.toString());
        }
        return true;
    };


    /**
     * Handles changes to the sound switch by recoloring, not disabling, the three tone rows. When
     * sound is on, their titles and summaries are rewrapped in the theme's primary text color, and
     * when it is off, in light gray. It acts only for a SwitchPreference carrying the sound key.
     * newValue must be a Boolean, and returning true lets the toggle be stored.
     */
    private Preference.OnPreferenceChangeListener sBindPreferenceStatusToValueListener = (preference, newValue) -> {
        boolean isSoundChecked = (Boolean) newValue;
        if (preference instanceof SwitchPreference) {
            if (preference.getKey().equals(getResources().getString(R.string.edison_sound_key))) {
                FileLogUtils.d(TAG, "Sound status: " + isSoundChecked);
                RingtonePreference ringtonePreference = (RingtonePreference) findPreference(getString(R.string.edison_ringtone_key));
                RingtonePreference messageTonePreference = (RingtonePreference) findPreference(getString(R.string.edison_text_tone_key));
                RingtonePreference voiceMailTonePreference = (RingtonePreference) findPreference(getString(R.string.edison_voice_mail_tone_key));

                if (isSoundChecked) {
                    // Resolved from the theme attribute on each toggle so the color follows the
                    // active theme.
                    int primaryTextColor = ThemeUtils.getColorFromTheme(getActivity(), R.attr.textColorPrimary);
                    ringtonePreference.setTitle(generateSpannablePrefString(ringtonePreference.getTitle().toString(), primaryTextColor));
                    ringtonePreference.setSummary(generateSpannablePrefString(ringtonePreference.getSummary().toString(), primaryTextColor));

                    messageTonePreference.setTitle(generateSpannablePrefString(messageTonePreference.getTitle().toString(), primaryTextColor));
                    messageTonePreference.setSummary(generateSpannablePrefString(messageTonePreference.getSummary().toString(), primaryTextColor));

                    voiceMailTonePreference.setTitle(generateSpannablePrefString(voiceMailTonePreference.getTitle().toString(), primaryTextColor));
                    voiceMailTonePreference.setSummary(generateSpannablePrefString(voiceMailTonePreference.getSummary().toString(), primaryTextColor));

                } else {
                    int lightGrayColor = getResources().getColor(R.color.light_gray);
                    ringtonePreference.setTitle(generateSpannablePrefString(ringtonePreference.getTitle().toString(), lightGrayColor));
                    ringtonePreference.setSummary(generateSpannablePrefString(ringtonePreference.getSummary().toString(), lightGrayColor));

                    messageTonePreference.setTitle(generateSpannablePrefString(messageTonePreference.getTitle().toString(), lightGrayColor));
                    messageTonePreference.setSummary(generateSpannablePrefString(messageTonePreference.getSummary().toString(), lightGrayColor));

                    voiceMailTonePreference.setTitle(generateSpannablePrefString(voiceMailTonePreference.getTitle().toString(), lightGrayColor));
                    voiceMailTonePreference.setSummary(generateSpannablePrefString(voiceMailTonePreference.getSummary().toString(), lightGrayColor));
                }
            }
        }
        return true;
    };

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #sBindPreferenceSummaryToValueListener
     */
    private void bindPreferenceSummaryToValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    /**
     * Same attach-then-run pattern as the summary binding, but it reads a boolean defaulting to
     * false. A sound switch with no stored value therefore first renders the tone rows in light
     * gray.
     */
    private void bindPreferenceStatusToValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceStatusToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.
        sBindPreferenceStatusToValueListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getBoolean(preference.getKey(), false));
    }

    /**
     * Logs each change and, for the vibration key only, forwards the new boolean to the
     * NotificationMngr singleton. It returns true so the switch state is stored.
     */
    private Preference.OnPreferenceChangeListener sVibratePreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            FileLogUtils.d(TAG, "onPreferenceChange() preference=" + preference.getKey() + ", newValue=" + newValue);
            if (preference.getKey().equals(getResources().getString(R.string.edison_vibration_key))) {
                NotificationMngr.getInstance().setVibrate((Boolean) newValue);
            }
            return true;
        }
    };


    /**
     * Wraps the whole string in one foreground color span with flags 0. Callers pass
     * getTitle().toString() or getSummary().toString(), which are plain text, so each toggle
     * replaces the earlier color rather than stacking spans. An empty string gets a zero-length
     * span covering nothing.
     */
    private Spannable generateSpannablePrefString(String prefString, int color) {

        Spannable spannablePrefString = new SpannableString(prefString);
        spannablePrefString.setSpan(new ForegroundColorSpan(color), 0, spannablePrefString.length(), 0);

        return spannablePrefString;
    }

}

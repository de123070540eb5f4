/*
 * Stores the meeting's media preferences in one app-private SharedPreferences file: audio on or
 * off, video on or off, and whether PSTN dial-in is the default along with its number. Callers
 * reach it through one lazily created shared instance. Each setter writes through apply(), so
 * readers of the same preferences object see the new value at once while the disk write happens in
 * the background.
 */
package com.norlerel.meetingsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    private static final String prefsName = "MSDK_PREFS";

    private static final String AUDIO_DEFAULT_SETTINGS = "AUDIO_DEFAULT_SETTINGS";
    private static final String AUDIO_CURRENT_SETTINGS = "AUDIO_CURRENT_SETTINGS";

    private static final String VIDEO_DEFAULT_SETTINGS = "VIDEO_DEFAULT_SETTINGS";
    private static final String VIDEO_CURRENT_SETTINGS = "VIDEO_CURRENT_SETTINGS";

    private static final String PSTN_NUMBER = "PSTN_NUMBER";
    private static final String PSTN_STATE = "PSTN_STATE";

    private SharedPreferences preferences;
    private static PrefsUtils ourInstance;

    /**
     * Only the context from the first call is used; contexts passed on later calls are ignored.
     */
    public static PrefsUtils getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new PrefsUtils(context);
        }
        return ourInstance;
    }

    private PrefsUtils(Context context) {

        this.preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    // Audio Settings
    public boolean isAudioOn() {
        // Audio counts as on until a value has been stored.
        return preferences.getBoolean(AUDIO_CURRENT_SETTINGS, true);
    }

    public boolean getAudioDefault() {
        return preferences.getBoolean(AUDIO_DEFAULT_SETTINGS, true);
    }

    public void setAudioSettings(boolean isOn) {
        preferences.edit().putBoolean(AUDIO_CURRENT_SETTINGS, isOn).apply();
    }

    // Video Settings
    public boolean isVideoOn() {
        // Video counts as off until a value has been stored.
        return preferences.getBoolean(VIDEO_CURRENT_SETTINGS, false);
    }

    public boolean getVideoDefault() {
        return preferences.getBoolean(VIDEO_DEFAULT_SETTINGS, false);
    }

    public void setVideoSettings(boolean isOn) {
        preferences.edit().putBoolean(VIDEO_CURRENT_SETTINGS, isOn).apply();
    }

    // PSTN Settings
    public void setPSTNOnAsDefault(String number) {
        // The number is written before the state flag turns true, in two separate edits.
        preferences.edit().putString(PSTN_NUMBER, number).apply();
        preferences.edit().putBoolean(PSTN_STATE, true).apply();
    }

    /**
     * Only the flag is cleared; the stored number is kept, so getPSTNNumber still returns it.
     */
    public void setPSTNOffAsDefault() {
        preferences.edit().putBoolean(PSTN_STATE, false).apply();
    }

    public boolean getPSTNDefault() {
        return preferences.getBoolean(PSTN_STATE, false);
    }

    public String getPSTNNumber() {
        return preferences.getString(PSTN_NUMBER, "");
    }
}

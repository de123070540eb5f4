/*
 * Keeps boolean flags under caller-supplied string keys in a private shared-preferences file named
 * ConversationDialogSettings, behind one lazily created instance. Each read and write looks the
 * file up again by name through the stored context. Writes use apply, so they take effect in
 * memory at once and reach disk in the background with no result reported.
 */
package com.norlerel.edison.messages.ui.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlerel.ucc.util.FileLogUtils;

/**
 * Provides the means to store and fetch the conversation dialog related shared preference values.
 */
public class ConversationDialogSettingsPreference
{
    private static ConversationDialogSettingsPreference mInstance;
    private final String TAG = "ConversationDialogSettingsPreference";
    private final SharedPreferences mSharedPreference;
    private final Context mContext;

    private final String PREFERENCE_NAME = "ConversationDialogSettings";

    private ConversationDialogSettingsPreference(Context context)
    {
        mSharedPreference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        mContext = context;
    }

    /**
     * Only the context passed on the first call is kept, and later calls return that same instance
     * whatever context they pass.
     */
    public static ConversationDialogSettingsPreference getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ConversationDialogSettingsPreference(context);
        return mInstance;
    }

    /**
     * Sets the conversation Blocked Dialog status
     */
    public void setConversationBlockedDialogStatus(String key, boolean status) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, status);
        // The new value is visible to the next read at once, though the disk write finishes later.
        editor.apply();
    }

    public boolean getBlockedDialogStatus(String key) {
        SharedPreferences sharedPreferences
                = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        // A key that was never set reads as false, so an unrecorded dialog status counts as not
        // blocked.
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Deletes/Clears all the stored shared preferences values
     */
    public void clearPreferences()
    {
        FileLogUtils.d(TAG, "clearPreferences()");
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        // Removes every key in this one file, so all stored dialog statuses read as false
        // afterwards.
        editor.clear();
        editor.apply();
    }
}

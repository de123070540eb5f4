/*
 * A ListPreference whose chosen value is saved as an int in SharedPreferences and read back as its
 * decimal string, so the list keeps working on strings.
 */
package com.norlerel.ucc.ui.customviews;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class IntListPreference extends ListPreference {

    public IntListPreference(Context context) {
        this(context, null);
    }

    public IntListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntListPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public IntListPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected boolean persistString(String value) {
        // A null value is not saved and reports failure. A value that is not a decimal integer
        // makes Integer.valueOf throw NumberFormatException. For example, "15" is stored as the
        // int 15.
        return (value != null) && persistInt(Integer.valueOf(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // The value is stored as an int and handed back as its string form
        return getSharedPreferences().contains(getKey()) ? String.valueOf(getPersistedInt(0)) : defaultReturnValue;
    }
}

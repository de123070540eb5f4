package com.norlerel.ucc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.norlerel.ucc.R;

/**
 * Collection of utility methods supporting use of dynamic themes
 */

public class ThemeUtils {
    private static final String TAG = "ThemeUtils";

    /**
     * Saved theme indexes live in this file. Renaming it makes readers fall back to the default
     * index.
     */
    public static final String sDefaultSharedPreferenceFile = "com.valsaro.uccapp_preferences";

    protected ThemeUtils() {
        // hide constructor
    }

    /**
     * Get user-selected theme index.
     * Returned value is used as index of R.array.dynamicThemesArray
     * @param context
     * @return user-selected theme index if found, otherwise default them index
     */
    public static int getUserSelectedThemeIndex(Context context) {

        SharedPreferences defPrefsFile = context.getSharedPreferences(sDefaultSharedPreferenceFile,
                Context.MODE_PRIVATE);

        // When the key is absent, the default comes from the integer resource, not from a
        // hard-coded value.
        return defPrefsFile.getInt(
                context.getString(R.string.pref_key_userSelectedThemeIndex),
                context.getResources().getInteger(R.integer.userSelectedThemeIndex_default));
    }

    /**
     * Save selected theme
     * @param context
     * @param themeIndex value to be saved
     */
    public static void setSelectedThemeIndex(Context context, int themeIndex) {
        SharedPreferences defPrefsFile = context.getSharedPreferences(sDefaultSharedPreferenceFile,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = defPrefsFile.edit();
        editor.putInt(context.getString(R.string.pref_key_userSelectedThemeIndex), themeIndex);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // reads in this process see the new index immediately.
        editor.apply();

        defPrefsFile.getInt(context.getString(R.string.pref_key_userSelectedThemeIndex),
                context.getResources().getInteger(R.integer.userSelectedThemeIndex_default));
    }

    /**
     * Get user-selected theme style ID
     * @param context
     * @return Theme resource Id of the theme selected by user
     */
    @StyleRes
    public static int getUserSelectedThemeResourceId(@NonNull Context context) {
        int dynamicThemeArrayIndex = getUserSelectedThemeIndex(context);
        // The array is recycled right after reading, so ta must not be used past that point.
        TypedArray ta = context.getResources().obtainTypedArray(R.array.dynamicThemesArray);
        int themeId = ta.getResourceId(dynamicThemeArrayIndex, 0);
        ta.recycle();

        if (themeId == 0) {
            throw new IllegalStateException("Illegal theme array index value: " + dynamicThemeArrayIndex);
        }
        if (!"style".equals(context.getResources().getResourceTypeName(themeId))) {
            throw new IllegalStateException("dynamicThemeArrayIndex " + dynamicThemeArrayIndex +
                    " does not point to a style resource ID");
        }

        return themeId;
    }

    /**
     * Get color from theme by theme attribute
     * @param context
     * @param themeAttribute resource Id of the attribute in theme styles to be retrieved
     * @return resolved color
     */
    public static @ColorInt int getColorFromTheme(@NonNull Context context, @AttrRes int themeAttribute) {
        // Checked explicitly because @NonNull is not enforced at runtime.
        if (context == null) {
            throw new IllegalArgumentException("argument context is null");
        } else if (!"attr".equals(context.getResources().getResourceTypeName(themeAttribute))) {
            throw new IllegalArgumentException("argument themeAttribute it not an attribute resource ID");
        }

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Retrieve color from current theme
        if (!theme.resolveAttribute(themeAttribute, typedValue, true)) {
            throw new IllegalArgumentException("Attribute " + themeAttribute + " not found in current theme");
        }
        return typedValue.data;
    }

    /**
     * Get drawable from theme by theme attribute
     * Sample usage:
     *  Drawable drawable = ThemeUtils.getDrawableFromTheme(this, android.R.attr.listDivider));
     * @param context
     * @param themeAttribute resource Id of the attribute in theme styles to be retrieved
     * @return resolved Drawable
     */
    public static Drawable getDrawableFromTheme(@NonNull Context context, @AttrRes int themeAttribute) {
        if (!"attr".equals(context.getResources().getResourceTypeName(themeAttribute))) {
            throw new IllegalArgumentException("argument themeAttribute it not an attribute resource ID");
        }

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Resolve the attribute without following references
        if (!theme.resolveAttribute(themeAttribute, typedValue, false)) {
            throw new IllegalArgumentException("Attribute " + themeAttribute + " not found in current theme");
        }

        int drawableResId = typedValue.data;
        // If the attribute points to another attribute or a non-drawable, this check rejects it.
        if (!"drawable".equals(context.getResources().getResourceTypeName(drawableResId))){
            throw new IllegalArgumentException("argument themeAttribute does not reference a drawable " +
                    "resource in the current theme");
        }

        return ContextCompat.getDrawable(context, drawableResId);
    }

    /**
     * Get resource Id of the drawable selectableItemBackground attribute, which is used on clickable views
     * to provide proper ripple effect feedback.
     * Usage example: myTextView.setBackgroundResource(ThemeUtils.getSelectableBackgroundResource(this));
     * @param context
     *
     * @return resource ID of the selectableItemBackground
     */
    public static @DrawableRes int getSelectableBackgroundResource(@NonNull Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Retrieve selectableItemBackground from current theme
        theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Get resource color of the primary text in current theme.
     * @param context
     * @return resource ID for color of the primary text
     */
    public static @ColorRes int getColorThemeResource(@NonNull Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();

        theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);

        return typedValue.data; //selector_color_value
    }

}

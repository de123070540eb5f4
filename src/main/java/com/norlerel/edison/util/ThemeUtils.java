package com.norlerel.edison.util;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

/**
 * Inherits the static helpers of the base ThemeUtils under the same name.
 */
public class ThemeUtils extends com.norlerel.ucc.util.ThemeUtils {
    private ThemeUtils() {
    }

    /**
     * Will look through the passed in Context's resolved Theme to extract a style resource ID
     * that is defined on the Theme attribute being passed in.
     * @param themeContext The Theme context.
     * @param themeAttribute The theme attribute.
     * @return The style resource ID
     */
    @StyleRes
    public static int getStyleFromTheme(@NonNull Context themeContext,
                                        @AttrRes int themeAttribute) {
        // Fails fast unless the ID is of resource type "attr".
        boolean isAttr = "attr".equals(themeContext.getResources().
                getResourceTypeName(themeAttribute));
        if (!isAttr) {
            throw new IllegalArgumentException("argument themeAttribute it not an attribute " +
                    "resource ID");
        }

        TypedValue typedValue = new TypedValue();

        // resolveRefs is false, so data keeps the referenced resource ID instead of following it.
        if (!themeContext.getTheme().resolveAttribute(themeAttribute, typedValue, false)) {
            throw new IllegalArgumentException("Attribute " + themeAttribute +
                    " not found in current theme");
        }
        @StyleRes int styleRes = typedValue.data;

        // Rejects attributes that resolve to something other than a style, for example a colour.
        boolean isStyle = "style".equals(themeContext.getResources().
                getResourceTypeName(styleRes));
        if (!isStyle) {
            throw new IllegalArgumentException("argument themeAttribute does not reference a " +
                    "style resource in the current theme");
        }
        return styleRes;
    }
}

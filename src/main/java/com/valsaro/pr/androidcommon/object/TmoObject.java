/*
 * Treats null and empty strings alike as missing values, giving callers one null-or-empty test for
 * any object.
 */
package com.valsaro.pr.androidcommon.object;

import androidx.annotation.Nullable;

import com.valsaro.pr.androidcommon.string.Strings;

public class TmoObject {
    public static boolean isNull(@Nullable Object object) {
        // Only String values are judged by content, through Strings.isNullOrEmpty; any other
        // non-null object counts as present.
        if (object != null && object instanceof String) {
            String s = (String) object;
            return Strings.isNullOrEmpty(s);
        }
        return object == null;
    }

    public static boolean notNull(@Nullable Object object) {
        return !isNull(object);
    }
}

/*
 * Wraps one not-me header text, using an empty SpannableStringBuilder in place of null so the
 * field starts non-null.
 */
package com.valsaro.nalactivitysdk.models;

import android.text.SpannableStringBuilder;

public class UserNotMeCustomNal {
    public SpannableStringBuilder headerTextNotMe;

    public UserNotMeCustomNal(SpannableStringBuilder headerTextNotMe) {

        this.headerTextNotMe = new SpannableStringBuilder("");

        if (headerTextNotMe != null) {
            this.headerTextNotMe = headerTextNotMe;
        }
    }
}

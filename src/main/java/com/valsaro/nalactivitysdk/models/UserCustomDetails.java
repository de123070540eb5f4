/*
 * Bundles optional custom texts, a custom name and a custom not-me section, putting empty defaults
 * in place of most null arguments so readers can use these fields without null checks.
 */
package com.valsaro.nalactivitysdk.models;

import android.text.SpannableStringBuilder;

public class UserCustomDetails {
    public SpannableStringBuilder headerText;
    public SpannableStringBuilder defaultReturnHeaderText;
    public SpannableStringBuilder returnHeaderText;
    public String customName;
    public boolean isCustomNotMe;
    public UserNotMeCustomNal userNotMeCustomNal;
    public SpannableStringBuilder ctaPaymentText ;

    public UserCustomDetails(SpannableStringBuilder headerText, SpannableStringBuilder defaultReturnHeaderText, SpannableStringBuilder returnHeaderText,String customName, Boolean customNotMe, UserNotMeCustomNal userNotMeCustomNal,SpannableStringBuilder ctaPaymentText) {
        // One empty builder instance is shared by the three text fields and the default not-me
        // object whenever their arguments are null.
        SpannableStringBuilder defaultText = new SpannableStringBuilder("");
        this.headerText = defaultText;
        this.defaultReturnHeaderText = defaultText;
        this.returnHeaderText = defaultText;
        this.customName = customName;
        this.isCustomNotMe = false;
        this.userNotMeCustomNal = new UserNotMeCustomNal(defaultText);

        if (headerText != null) {
            this.headerText = headerText;
        }
        if (defaultReturnHeaderText != null) {
            this.defaultReturnHeaderText = defaultReturnHeaderText;
        }
        if (returnHeaderText != null) {
            this.returnHeaderText = returnHeaderText;
        }
        // The flag becomes true only when true is passed; any other value leaves it false.
        if (customNotMe) {
            this.isCustomNotMe = customNotMe;
        }
        if (customName != null) {
            this.customName = customName;
        }
        if (userNotMeCustomNal != null) {
            this.userNotMeCustomNal = userNotMeCustomNal;
        }
        // Unlike the other texts, ctaPaymentText has no default and stays null when null is
        // passed.
        if (ctaPaymentText != null) {
            this.ctaPaymentText = ctaPaymentText;
        }
    }
}

/*
 * Applies a style resource to an existing TextView from code, and fills an EllipsizeTextView with
 * participant names. styleTextView sets margins, then reads the style's appearance reference and
 * then the style's own TextView attributes into one TextAppearanceAttributes holder through
 * readTextAppearance, so later values overwrite earlier ones. applyTextAppearance then pushes
 * every field that differs from its unset default onto the view, and setTypefaceFromAttrs resolves
 * the font. The formatGroupSubject methods join non-empty names with "; " or ", " depending on the
 * last-name-first preference, and performLastNameFirst swaps each comma-separated piece of a
 * single name.
 */
package com.norlerel.edison.core.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.norlerel.edison.core.widget.EllipsizeTextView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.core.view.ViewUtils;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Convenience class for TextView related usage.
 */
public class TextViewUtils {
    private TextViewUtils() {
        // Not intended to be instantiated
    }

    /* Index Values in XML */
    private static final int SANS = 1;
    private static final int SERIF = 2;
    private static final int MONOSPACE = 3;
    /**
     * -1 is also the unset value of mTypefaceIndex, so a missing typeface attribute falls to the
     * default branch of setTypefaceFromAttrs.
     */
    private static final int DEFAULT_TYPEFACE = -1;

    /**
     * Matches a parenthesised number only at the very end, for example the "(3)" in "Doe, John
     * (3)".
     */
    private static final String NUM_CALLS_REGEX = "\\(\\d+\\)$";
    private static final String TAG = "TextViewUtils";

    /**
     * Mutable holder filled by readTextAppearance and read by applyTextAppearance. Each field
     * starts at a value that applyTextAppearance treats as unset: 0, null, -1 or false.
     */
    public static class TextAppearanceAttributes {
        int mTextColorHighlight = 0;
        ColorStateList mTextColor = null;
        ColorStateList mTextColorHint = null;
        ColorStateList mTextColorLink = null;
        int mTextSize = 0;
        String mFontFamily = null;
        Typeface mFontTypeface = null;
        /**
         * While false, a typeface index other than -1 clears mFontFamily, so the index decides the
         * font.
         */
        boolean mFontFamilyExplicit = false;
        int mTypefaceIndex = -1;
        int mStyleIndex = -1;
        int mFontWeight = -1;
        boolean mAllCaps = false;
        int mShadowColor = 0;
        /**
         * The shadow values are applied together, and only when mShadowColor is nonzero.
         */
        float mShadowDx = 0, mShadowDy = 0, mShadowRadius = 0;
        /**
         * The mHas flags record that an attribute was present, so an explicit false or 0 value is
         * still applied.
         */
        boolean mHasElegant = false;
        boolean mElegant = false;
        boolean mHasFallbackLineSpacing = false;
        boolean mFallbackLineSpacing = false;
        boolean mHasLetterSpacing = false;
        float mLetterSpacing = 0;
        String mFontFeatureSettings = null;

        @NonNull
        @Override
        public String toString() {
            return "TextAppearanceAttributes {" +
                    "\n    mTextColorHighlight:" + mTextColorHighlight +
                    "\n    mTextColor:" + mTextColor +
                    "\n    mTextColorHint:" + mTextColorHint +
                    "\n    mTextColorLink:" + mTextColorLink +
                    "\n    mTextSize:" + mTextSize +
                    "\n    mFontFamily:" + mFontFamily +
                    "\n    mFontTypeface:" + mFontTypeface +
                    "\n    mFontFamilyExplicit:" + mFontFamilyExplicit +
                    "\n    mTypefaceIndex:" + mTypefaceIndex +
                    "\n    mStyleIndex:" + mStyleIndex +
                    "\n    mFontWeight:" + mFontWeight +
                    "\n    mAllCaps:" + mAllCaps +
                    "\n    mShadowColor:" + mShadowColor +
                    "\n    mShadowDx:" + mShadowDx +
                    "\n    mShadowDy:" + mShadowDy +
                    "\n    mShadowRadius:" + mShadowRadius +
                    "\n    mHasElegant:" + mHasElegant +
                    "\n    mElegant:" + mElegant +
                    "\n    mHasFallbackLineSpacing:" + mHasFallbackLineSpacing +
                    "\n    mFallbackLineSpacing:" + mFallbackLineSpacing +
                    "\n    mHasLetterSpacing:" + mHasLetterSpacing +
                    "\n    mLetterSpacing:" + mLetterSpacing +
                    "\n    mFontFeatureSettings:" + mFontFeatureSettings +
                    "\n" + '}';
        }
    }

    // Maps TextView style attribute indexes to TextAppearance attribute indexes
    private static final SparseIntArray sAppearanceValues = new SparseIntArray();

    static {
        // Lookups use -1 as the default, so when readTextAppearance reads a style array it skips
        // any TextView attribute index that has no entry here.
        sAppearanceValues.put(5, 4);   // textColorHighlight
        sAppearanceValues.put(4, 3);   // textColor
        sAppearanceValues.put(6, 5);   // textColorHint
        sAppearanceValues.put(7, 6);   // textColorLink
        sAppearanceValues.put(1, 0);   // textSize
        sAppearanceValues.put(2, 1);   // typeface
        sAppearanceValues.put(3, 2);   // textStyle
        sAppearanceValues.put(8, 7);   // shadowColor
        sAppearanceValues.put(9, 8);   // shadowDx
        sAppearanceValues.put(10, 9);  // shadowDy
        sAppearanceValues.put(11, 10); // shadowRadius
        sAppearanceValues.put(12, 12); // elegantTextHeight
        sAppearanceValues.put(13, 13); // letterSpacing
        sAppearanceValues.put(14, 14); // fontFeatureSettings
    }

    public static void styleTextView(@NonNull TextView textView, @NonNull Resources.Theme theme,
                                     @StyleRes int styleResId) {
        // Precondition: the view's layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        ViewUtils.setMarginLayoutAttributes(textView.getContext(), marginLayoutParams, styleResId);

        // Index 0 holds a resource reference that is then read as a TextAppearance style; -1 means
        // the style has none.
        TypedArray typedArray = theme.obtainStyledAttributes(styleResId, R.styleable.TextViewAppearance);
        int resourceId = typedArray.getResourceId(0, -1);
        typedArray.recycle();

        TypedArray appearance = null;
        if (resourceId != -1) {
            appearance = theme.obtainStyledAttributes(resourceId,
                    R.styleable.TextAppearance);
        }
        TextAppearanceAttributes attributes = new TextAppearanceAttributes();
        // The appearance is read first and the style's own attributes second, so values set
        // directly in the style override those from its appearance.
        if (appearance != null) {
            readTextAppearance(textView.getContext(), appearance, attributes, false /* styleArray */);

            // Reset after the appearance pass, so the second read starts with the flag cleared.
            attributes.mFontFamilyExplicit = false;
            appearance.recycle();
        }

        TypedArray a = theme.obtainStyledAttributes(styleResId, R.styleable.TextView);
        // With styleArray true, each TextView index goes through sAppearanceValues before the
        // switch.
        readTextAppearance(textView.getContext(), a, attributes, true /* styleArray */);
        applyTextAppearance(textView, attributes);
        a.recycle();
    }

    public static void readTextAppearance(Context context, TypedArray appearance,
                                   TextAppearanceAttributes attributes, boolean styleArray) {
        // getIndexCount and getIndex visit only the attributes actually defined, so absent ones
        // leave the holder's fields unchanged.
        int n = appearance.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = appearance.getIndex(i);
            // For example, TextView index 4 maps to case 3 and fills mTextColor; with styleArray
            // false the index is already a TextAppearance index and is used directly.
            int index = styleArray ? sAppearanceValues.get(attr, -1) : attr;
            if (index == -1) {
                continue;
            }

            switch (index) {
                case 4: // textColorHighlight
                    // Each getter takes the field's current value as its default, so an attribute
                    // without a usable value leaves the field as it was.
                    attributes.mTextColorHighlight = appearance.getColor(attr,
                            attributes.mTextColorHighlight);
                    break;

                case 3: // textColor
                    attributes.mTextColor = appearance.getColorStateList(attr);
                    break;

                case 5: // textColorHint
                    attributes.mTextColorHint = appearance.getColorStateList(attr);
                    break;

                case 6: // textColorLink
                    attributes.mTextColorLink = appearance.getColorStateList(attr);
                    break;

                case 0: // textSize
                    // Converted to whole pixels, which is why applyTextAppearance sets the size in
                    // COMPLEX_UNIT_PX.
                    attributes.mTextSize = appearance.getDimensionPixelSize(attr,
                            attributes.mTextSize);
                    break;

                case 1: // typeface
                    attributes.mTypefaceIndex = appearance.getInt(attr, attributes.mTypefaceIndex);
                    // A typeface given without an explicit family drops any family read earlier,
                    // so the typeface index then chooses the font.
                    if (attributes.mTypefaceIndex != DEFAULT_TYPEFACE && !attributes.mFontFamilyExplicit) {
                        attributes.mFontFamily = null;
                    }
                    break;

                case 2: // textStyle
                    attributes.mStyleIndex = appearance.getInt(attr, attributes.mStyleIndex);
                    break;

                case 7: // shadowColor
                    // Read as a raw int; a shadow color of 0 later counts as no shadow at all.
                    attributes.mShadowColor = appearance.getInt(attr, attributes.mShadowColor);
                    break;
                case 8: // shadowDx
                    attributes.mShadowDx = appearance.getFloat(attr, attributes.mShadowDx);
                    break;
                case 9: // shadowDy
                    attributes.mShadowDy = appearance.getFloat(attr, attributes.mShadowDy);
                    break;
                case 10: // shadowRadius
                    attributes.mShadowRadius = appearance.getFloat(attr, attributes.mShadowRadius);
                    break;

                case 12: // elegantTextHeight
                    // The attribute's presence alone sets the flag, so a value of false is still
                    // applied to the view.
                    attributes.mHasElegant = true;
                    attributes.mElegant = appearance.getBoolean(attr, attributes.mElegant);
                    break;
                case 13: // letterSpacing
                    attributes.mHasLetterSpacing = true;
                    attributes.mLetterSpacing = appearance.getFloat(attr, attributes.mLetterSpacing);
                    break;
                case 14: // fontFeatureSettings
                    attributes.mFontFeatureSettings = appearance.getString(attr);
                    break;
            }
        }
    }

    /**
     * Zero colors, a zero size, a zero shadow color and null values all count as unset, so an
     * explicit 0, such as a transparent highlight, is not applied.
     */
    public static void applyTextAppearance(TextView textView, TextAppearanceAttributes attributes) {
        if (attributes.mTextColor != null) {
            textView.setTextColor(attributes.mTextColor);
        }
        if (attributes.mTextColorHint != null) {
            textView.setHintTextColor(attributes.mTextColorHint);
        }
        if (attributes.mTextColorLink != null) {
            textView.setLinkTextColor(attributes.mTextColorLink);
        }
        if (attributes.mTextColorHighlight != 0) {
            textView.setHighlightColor(attributes.mTextColorHighlight);
        }

        if (attributes.mTextSize != 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.mTextSize);
        }

        // Applies the same family rule as readTextAppearance, for holders that were filled some
        // other way.
        if (attributes.mTypefaceIndex != DEFAULT_TYPEFACE && !attributes.mFontFamilyExplicit) {
            attributes.mFontFamily = null;
        }

        setTypefaceFromAttrs(textView, attributes.mFontTypeface, attributes.mFontFamily,
                attributes.mTypefaceIndex, attributes.mStyleIndex, attributes.mFontWeight);

        if (attributes.mShadowColor != 0) {
            // The argument order is radius, dx, dy, color, which differs from the field order.
            textView.setShadowLayer(
                    attributes.mShadowRadius,
                    attributes.mShadowDx,
                    attributes.mShadowDy,
                    attributes.mShadowColor);
        }

        if (attributes.mHasElegant) {
            textView.setElegantTextHeight(attributes.mElegant);
        }
        if (attributes.mHasLetterSpacing) {
            textView.setLetterSpacing(attributes.mLetterSpacing);
        }
        if (attributes.mFontFeatureSettings != null) {
            textView.setFontFeatureSettings(attributes.mFontFeatureSettings);
        }
    }

    /**
     * Picks the font in priority order: an explicit Typeface; else the family name created with
     * Typeface.NORMAL; else the SANS, SERIF or MONOSPACE constant for typefaceIndex; else null for
     * the view's default. styleIndex is passed on in every case.
     */
    private static void setTypefaceFromAttrs(TextView textView, @Nullable Typeface typeface,
                                             @Nullable String familyName, int typefaceIndex,
                                             int styleIndex, int weight) {
        if (typeface == null && familyName != null) {
            // Lookup normal Typeface from system font map.
            final Typeface normalTypeface = Typeface.create(familyName, Typeface.NORMAL);
            resolveStyleAndSetTypeface(textView, normalTypeface, styleIndex, weight);
        } else if (typeface != null) {
            resolveStyleAndSetTypeface(textView, typeface, styleIndex, weight);
        } else {
            // Set up defaults and apply attributes
            switch (typefaceIndex) {
                case SANS:
                    resolveStyleAndSetTypeface(textView, Typeface.SANS_SERIF, styleIndex, weight);
                    break;
                case SERIF:
                    resolveStyleAndSetTypeface(textView, Typeface.SERIF, styleIndex, weight);
                    break;
                case MONOSPACE:
                    resolveStyleAndSetTypeface(textView, Typeface.MONOSPACE, styleIndex, weight);
                    break;
                case DEFAULT_TYPEFACE:
                default:
                    // Unknown indexes fall through here together with -1, so any value outside 1
                    // to 3 gets the default font.
                    resolveStyleAndSetTypeface(textView, null, styleIndex, weight);
                    break;
            }
        }
    }

    private static void resolveStyleAndSetTypeface(TextView textView, Typeface typeface,
                                                   int styleIndex, int weight) {
        // Only the typeface and styleIndex reach the view.
        textView.setTypeface(typeface, styleIndex);
    }

    /**
     * Conference variant: takes each participant's display name as it is, skips empty ones, uses a
     * group count of 1 and clears any highlight text.
     */
    public static void formatGroupSubject(EllipsizeTextView ellipsisTextView, List<ConferenceParticipant> conferenceParticipants) {
        List<String> nameList = new ArrayList<>();

        for (ConferenceParticipant conferenceParticipant : conferenceParticipants) {
            String name = conferenceParticipant.getDisplayName();

            if (TextUtils.isEmpty(name)) {
                continue;
            }

            nameList.add(name);
        }

        // Names in last-name-first form contain commas, as in "Doe, John", so "; " separates whole
        // names in that mode.
        String delimiter = PersistenceManager.getInstance().getLastNameFirstValue() ? "; " : ", ";
        int groupCount = 1;

        ellipsisTextView.setDelimiter(delimiter);
        ellipsisTextView.setMoreResId(R.plurals.list_more);
        ellipsisTextView.setEmptyResId(R.string.messages_no_participants);
        ellipsisTextView.setHighlightText(null);
        ellipsisTextView.setGroupCount(groupCount);
        ellipsisTextView.setStringList(nameList);
    }

    /**
     * Formats list of participants from message subject.
     *
     * @param ellipsisTextView The text view to update with the formatted names
     * @param participants     participants to list
     * @param excludeOwnName   exclude self line from participant list
     */
    public static void formatGroupSubject(EllipsizeTextView ellipsisTextView, List<Participant> participants,
                                          boolean excludeOwnName) {
        // Uses a group count of 1 and no highlight text.
        formatGroupSubject(ellipsisTextView, participants, excludeOwnName, 1 /*groupCount*/, null /* highlightText */);
    }

    /**
     * Formats list of participants from message subject.
     *
     * @param ellipsisTextView The text view to update with the formatted names
     * @param participants     participants to list
     * @param excludeOwnName   exclude self line from participant list
     * @param groupCount       number of participants in the group
     * @param highlightText    text to highlight in the names
     */
    public static void formatGroupSubject(EllipsizeTextView ellipsisTextView, List<Participant> participants,
                                          boolean excludeOwnName, int groupCount, String highlightText) {
        List<String> nameList = new ArrayList<>();

        for (Participant participant : participants) {
            // The user's own line is dropped only when excludeOwnName is set.
            if (excludeOwnName && participant.isOwnLine()) {
                continue;
            }

            String name = Utils.getSwappedNameIfRequired(participant.getNameOrUri(true));

            // Participants whose resolved name is empty are skipped, so the list can be shorter
            // than participants.
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            nameList.add(name);
        }

        String delimiter = PersistenceManager.getInstance().getLastNameFirstValue() ? "; " : ", ";

        ellipsisTextView.setDelimiter(delimiter);
        ellipsisTextView.setMoreResId(R.plurals.list_more);
        ellipsisTextView.setEmptyResId(R.string.messages_no_participants);
        ellipsisTextView.setHighlightText(highlightText);
        ellipsisTextView.setGroupCount(groupCount);
        ellipsisTextView.setStringList(nameList);
    }


    /**
     * Swaps each comma-separated piece of one name while keeping a trailing call count. Null,
     * empty, blank or multi-part ';' input is returned unchanged. Otherwise the "(n)" suffix is
     * removed, the rest is split on commas, each piece goes through Utils.getSwappedName, and the
     * pieces are joined with "; " before the count is appended after a space. For example, "Doe,
     * John (3)" becomes swapped("Doe") + "; " + swapped(" John") + " (3)".
     */
    public static String performLastNameFirst(String secondaryName) {
        // The secondary name can be either one ("lastName"), two ("Doe, John") or multiple
        // ("Doe, John; Person, Test")

        if (secondaryName == null || secondaryName.length() == 0 || secondaryName.trim().length() == 0) {
            return secondaryName;
        }

        // split drops trailing empty strings, so "Doe, John;" gives one part and is still
        // processed; only input that splits into two or more parts returns here.
        if (secondaryName.split(";").length > 1) {
            return secondaryName;
        }

        Pattern pattern = Pattern.compile(NUM_CALLS_REGEX);
        Matcher matcher = pattern.matcher(secondaryName);
        String numCalls = null;
        if (matcher.find()) {
            numCalls = matcher.group();
            // Removing the match and trimming strips both the count and the space before it, so
            // the count is not passed to getSwappedName with the names.
            secondaryName = secondaryName.replaceFirst(NUM_CALLS_REGEX, "").trim();
        }

        String[] names = secondaryName.split(",");
        String formatedName = "";
        // Pieces keep their surrounding spaces, such as " John", when they are passed to
        // getSwappedName.
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            // Only the last piece gets no "; " after it.
            if (i == names.length - 1) {
                formatedName = formatedName.concat(Utils.getSwappedName(name));
            } else {
                formatedName = formatedName.concat(Utils.getSwappedName(name)).concat("; ");
            }
        }

        if (numCalls != null) {
            formatedName = formatedName + " " + numCalls;
        }

        return formatedName;
    }
}

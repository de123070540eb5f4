/*
 * Formats packed ARGB color ints as hex strings and colors each regex match of a search key inside
 * text with the theme's colorControlHighlight color. highlightText and the String overload of
 * formatHighlightText wrap the content in a SpannableStringBuilder and pass it to the builder
 * overload. That overload compiles the pattern from buildPattern, case-sensitive or not, and adds
 * one ForegroundColorSpan per match. buildPattern escapes the key so it matches literally, and for
 * keys made only of digits, '+' and parentheses it also allows separators between characters.
 */
package com.norlerel.edison.core.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.mahdi.mzip.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Convenience class for color object.
 */
public class ColorUtils {
    private ColorUtils() {
        // Not intended to be instantiated
    }

    @NonNull
    public static String toRgb(@ColorInt int color) {
        // An alpha byte of 0xFF means fully opaque, so it is dropped: 0xFF336699 gives "#336699",
        // while 0x80336699 keeps all eight digits as "#80336699", because %x prints a negative int
        // as unsigned hex.
        if ((color & 0xFF000000) == 0xFF000000) {
            return String.format(Locale.US, "#%06x", (color & 0x00FFFFFF));
        }
        return String.format(Locale.US, "#%08x", color);
    }

    /**
     * Highlight by changing the color of occurrences of searchText in text
     *
     * @param textView     target text view object
     * @param content      text for finding occurrences
     * @param searchTokens string used to find occurrences of searchText in text
     */
    public static void highlightText(@NonNull TextView textView,
                                     @Nullable String content,
                                     @Nullable String searchTokens, boolean enableCaseSensitivity) {
        // Empty content or key returns before setText, so the view keeps whatever text it already
        // had.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(searchTokens)) {
            return;
        }

        SpannableStringBuilder formatted = formatHighlightText(textView, content,
                searchTokens, enableCaseSensitivity);
        textView.setText(formatted);
    }

    public static SpannableStringBuilder formatHighlightText(@NonNull TextView textView,
                                                             @Nullable String content,
                                                             @Nullable String searchTokens, boolean enableCaseSensitivity) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        return formatHighlightText(textView, builder, searchTokens, enableCaseSensitivity);
    }

    public static SpannableStringBuilder formatHighlightText(@NonNull TextView textView,
                                                             SpannableStringBuilder content,
                                                             String searchTokens, boolean enableCaseSensitivity) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(searchTokens)) {
            return content;
        }

        // Inclusive on both ends, so text later inserted at a match's edges takes the highlight
        // too.
        int flags = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
        final TypedValue accentColorTypedValue = new TypedValue();
        // Resolving with resolveRefs true follows attribute references, so data holds the final
        // color value rather than a reference.
        textView.getContext().getTheme()
                .resolveAttribute(R.attr.colorControlHighlight, accentColorTypedValue, true);
        int highlightColor = accentColorTypedValue.data;

        // Find the matched regex
        String regex = buildPattern(searchTokens);

        // Create a pattern
        Pattern pattern;
        // Compare case sensitively or not
        if (enableCaseSensitivity) {
            pattern = Pattern.compile(regex);
        } else {
            pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        }
        Matcher matcher = pattern.matcher(content);

        // Highlight all the occurrences of searchText
        while (matcher.find()) {
            // A zero-length match, with end equal to start, still passes this check and gets an
            // empty span.
            if (matcher.start() >= 0 && matcher.end() >= matcher.start()) {
                content.setSpan(new ForegroundColorSpan(highlightColor), matcher.start(), matcher.end(), flags);
            }
        }

        return content;
    }

    /**
     * Returns 0 plus the index just after each space, which is where each word starts: for "ab
     * cd", j goes from 0 to 2+1=3, giving [0, 3]. A trailing space yields an index equal to the
     * length, and empty or null input gives an empty list.
     */
    private static List<Integer> findAllSpaceIndexes(String s) {
        List<Integer> spaceIndexList = new ArrayList<>();
        if (TextUtils.isEmpty(s)) {
            return spaceIndexList;
        }
        int j = 0;
        spaceIndexList.add(j);

        while (s.substring(j).contains(" ")) {
            j += s.substring(j).indexOf(" ") + 1;
            spaceIndexList.add(j);
        }
        return spaceIndexList;
    }

    /**
     * An empty or null key gives "". For digit keys only '+', '(', ')' and '*' are escaped;
     * otherwise every regex metacharacter is escaped.
     */
    public static String buildPattern(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        StringBuilder patternBuilder = new StringBuilder();
        // If the key consists only of digits, '+' and parentheses, allow separators between its characters
        if (key.matches("[+()0-9]+")) {
            for (int i = 0; i < key.length(); i++) {
                // Only the listed characters get a backslash here; digits are copied as they are.
                if ("+()*".indexOf(key.charAt(i)) >= 0) {
                    patternBuilder.append("\\").append(key.charAt(i));
                } else {
                    patternBuilder.append(key.charAt(i));
                }
                if (i < key.length() - 1) {
                    // Between characters, any run of parentheses, whitespace, '#' or '-' is
                    // allowed: "123" becomes 1(?:[()\s#-]*)2(?:[()\s#-]*)3, which matches "1-2 3"
                    // and "1 (2) 3".
                    patternBuilder.append("(?:[()\\s#-]*)");
                }
            }
        } else {
            for (int i = 0; i < key.length(); i++) {
                // Each metacharacter is escaped so the key matches literally: "a.b" becomes a\.b
                // and no longer matches "axb".
                if ("\\^$.|?*+()[]{}".indexOf(key.charAt(i)) >= 0) {
                    patternBuilder.append("\\").append(key.charAt(i));
                } else {
                    patternBuilder.append(key.charAt(i));
                }
            }
        }
        return patternBuilder.toString();
    }
}

/*
 * Builds SpannableStrings in which each non-overlapping occurrence of a key gets a
 * ForegroundColorSpan. The static get scans with an indexOf loop and applies a minimum key length
 * and a case flag. The three-argument gets use the recursive searchKeyMatches and ignore
 * minLength. Case-insensitive matching lowercases copies of the text and key, while the spans go
 * on the original text.
 */
package com.norlerel.ucc.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class TextHighlighter {
    private static final String TAG = "TextHighlighter";
    /**
     * Read only by the two-argument get; a key shorter than this gets no highlighting.
     */
    private int minLength = 1;
    boolean ignoreCase = true;
    int color = Color.BLUE;

    public TextHighlighter(int color) {
        this.color = color;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public SpannableString get(String text, String key) {
        return TextHighlighter.get(text, key, color, minLength, ignoreCase);
    }

    /**
     * With minLength 3, key "ab" returns the text without spans; an empty text gives an empty
     * SpannableString.
     */
    public static SpannableString get(String text, String key, int color, int minLength, boolean ignoreCase) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        if (TextUtils.isEmpty(key) || key.length() < minLength) {
            return new SpannableString(text);
        } else {
            SpannableString ss = new SpannableString(text);

            // Positions found in the lowercased copy are applied to ss, which keeps the original
            // letters.
            text = ignoreCase ? text.toLowerCase() : text;
            key = ignoreCase ? key.toLowerCase() : key;

            int pos = 0;
            int len = 0;
            while (pos != -1) {
                pos = text.indexOf(key, pos);

                if (pos != -1) {
                    len = key.length();
                    ss.setSpan(new ForegroundColorSpan(color), pos, pos + len, 0);
                    // Advancing by the key length keeps matches from overlapping: in "aaaa", key
                    // "aa" is marked at 0 and 2.
                    pos = pos + len;
                }
            }
            return ss;
        }
    }

    public SpannableString get(String text, String key, boolean colorIgnoreCase) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        if (TextUtils.isEmpty(key)) {
            return new SpannableString(text);
        } else {
            SpannableString ss = new SpannableString(text);

            text = colorIgnoreCase ? text.toLowerCase() : text;
            key = colorIgnoreCase ? key.toLowerCase() : key;

            return searchKeyMatches(ss, text, key, 0);
        }
    }

    /**
     * Spans are added to the caller's object itself, keeping its existing spans; a null or empty
     * text, or an empty key, returns the argument unchanged.
     */
    public SpannableString get(SpannableString text, String key, boolean colorIgnoreCase) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return text;
        } else {

            String strText = text.toString();
            strText = colorIgnoreCase ? strText.toLowerCase() : strText;
            key = colorIgnoreCase ? key.toLowerCase() : key;

            return searchKeyMatches(text, strText, key, 0);
        }
    }

    /**
     * Each call resumes after the previous match, so the recursion goes one level deeper for each
     * match found.
     */
    private SpannableString searchKeyMatches(SpannableString text, String strText, String key, int startPos) {
        int pos = strText.indexOf(key, startPos);
        if (pos == -1) {
            FileLogUtils.d(TAG, "searchKeyMatches: no matches found for key: " + key);
        } else {
            text.setSpan(new ForegroundColorSpan(color), pos, pos + key.length(), 0);
            // Recursively calling the method to search input key in the whole conversation
            return searchKeyMatches(text, strText, key, pos + key.length());
        }

        return text;
    }
}

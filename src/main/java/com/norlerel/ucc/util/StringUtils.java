package com.norlerel.ucc.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StringUtils {

    private static final String TAG = "StringUtils";
    public static final String EMPTY_STR = "";
    public static final String SPACE_STR = " ";

    public enum CapitalizeRule {
        ALL,
        FIRST_OF_WORDS,
        FIRST_OF_ALL
    }

    public static String get(Object value) {
        return value == null ? EMPTY_STR : String.valueOf(value);
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value) || value.equalsIgnoreCase("null");
    }

    public static boolean equalsNull(String lValue, String rValue) {
        return (TextUtils.isEmpty(lValue) && TextUtils.isEmpty(rValue)) ||
                lValue != null && lValue.equals(rValue);
    }

    public static boolean equalsNotNull(String lValue, String rValue) {
        return !TextUtils.isEmpty(lValue) && !TextUtils.isEmpty(rValue) &&
                lValue.equals(rValue);
    }

    // Compares two URIs ignoring the scheme prefix before the first ':'
    public static boolean equalsUri (String lValue, String rValue){
        if (!TextUtils.isEmpty(lValue) && !TextUtils.isEmpty(rValue)){
            return getUri(lValue).equals(getUri(rValue));
        }
        return false;
    }
    private static String getUri (String uri){
        if (!TextUtils.isEmpty(uri)){
            int start = uri.indexOf(":");
            if (start==-1)
                return uri;
            uri = uri.substring(start+1);
        }
        return uri;
    }

    /**
     * Removes all the white spaces in a sentence.
     *
     * @param data whose spaces to be removed.
     * @return data without spaces
     */
    public static String removeAllSpaces(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        return data.trim().replaceAll("\\s+", EMPTY_STR);
    }

    /**
     * Removes all the extra white spaces in a sentence.
     *
     * @param data whose spaces to be removed.
     * @return data without extra spaces
     */
    public static String removeWhiteSpaces(String data) {
        return data.trim().replaceAll("\\s+", SPACE_STR);
    }

    /**
     * Get first letters of each name and surname.
     * <p>
     * Example:
     * <p>
     * John Carpenter   will return    JC
     *
     * @param name person's name
     * @return first letters of name and last name when exists
     */
    @Nullable
    public static String getFirstLetters(String name) {
        return ImageUtils.generateInitialsFromName(name);
    }

    public static boolean isLetter(char value) {
        return Character.isLetter(value) && (value != '+');
    }

    public static String repeat(String tok, int count) {
        StringBuilder result = new StringBuilder();
        for (int i = 0 ; i < count ; i++) {
            result.append(tok);
        }
        return result.toString();
    }

    /**
     * Capitalize string according to the passed rule
     * <p>
     * FIRST_OF_WORDS converts first character of each word found in a string to uppercase
     * <p>
     * e.g.
     * "some text" ==> "Some Text"
     *
     * @param text for capitalization
     * @return capitalized string
     */
    public static String capitalise(@NonNull CapitalizeRule rule, @NonNull String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        switch (rule) {
            case FIRST_OF_WORDS:
                return toTitleCase(text);

            case FIRST_OF_ALL:
                return text.substring(0, 1).toUpperCase() + text.substring(1);

            default:
                return text.toUpperCase();
        }
    }

    @Nullable
    private static String toTitleCase(String text) {
        if (text == null) {
            return null;
        }

        String trimmed = text.trim();
        if (TextUtils.isEmpty(trimmed)) {
            return text;
        }

        String[] arr = trimmed.split("\\s");
        StringBuilder sb = new StringBuilder(text.length());

        for (int i = 0; i < arr.length; ++i) {
            if (arr[i].length() > 1) {
                sb.append(Character.toUpperCase(arr[i].charAt(0)))
                        .append(arr[i].substring(1));
            } else if (arr[i].length() == 1) {
                sb.append(Character.toUpperCase(arr[i].charAt(0)));
            } else {
                continue;
            }

            if ((i < arr.length - 1)) {
                sb.append(SPACE_STR);
            }
        }
        return sb.toString();
    }

    public static String getTruncatedText(String message, int maxBuddyNameLength) {

        if (!TextUtils.isEmpty(message) && maxBuddyNameLength > 3) {
            int textLength = message.length();
            if (textLength > maxBuddyNameLength) {
                message = message.substring(0, maxBuddyNameLength - 3) + "...";
            }
        }
        return message;
    }

    public static String unescapeSpecialCharacters(@NonNull String text) {
        return text;
    }
}

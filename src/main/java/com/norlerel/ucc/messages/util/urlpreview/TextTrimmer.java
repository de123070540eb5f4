package com.norlerel.ucc.messages.util.urlpreview;

/** Trims text scraped from pages: every run of white space, line breaks and no-break spaces becomes one space. */
public final class TextTrimmer {
    private TextTrimmer() {
    }

    public static String extendedTrim(String text) {
        return text == null ? "" : text.replaceAll("[\\s\\u00A0]+", " ").trim();
    }
}

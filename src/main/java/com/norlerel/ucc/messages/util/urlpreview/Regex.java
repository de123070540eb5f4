package com.norlerel.ucc.messages.util.urlpreview;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** PHP-style regex helpers for scraping link previews; matching is case-insensitive and spans lines. */
public final class Regex {
    private static final Pattern IMAGE = Pattern.compile("\\.(jpe?g|png|gif|bmp|webp)(\\?.*)?$", Pattern.CASE_INSENSITIVE);

    private Regex() {
    }

    /** First match's group, or "" when nothing matches. */
    public static String pregMatch(String content, String pattern, int group) {
        Matcher m = compile(pattern).matcher(content == null ? "" : content);
        return m.find() && m.group(group) != null ? m.group(group) : "";
    }

    /** The group of every match, in order. */
    public static List<String> pregMatchAll(String content, String pattern, int group) {
        List<String> matches = new ArrayList<>();
        Matcher m = compile(pattern).matcher(content == null ? "" : content);
        while (m.find()) {
            matches.add(m.group(group) != null ? m.group(group) : "");
        }
        return matches;
    }

    /** Whether the url names an image file by its extension. */
    public static boolean isImage(String url) {
        return url != null && IMAGE.matcher(url).find();
    }

    private static Pattern compile(String pattern) {
        return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }
}

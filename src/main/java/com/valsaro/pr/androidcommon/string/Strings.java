/*
 * Static string helpers for blank checks, fixed-size splitting, HTML to Spanned conversion across
 * SDK levels, a reflective toString, and reading a raw resource into a String.
 */
package com.valsaro.pr.androidcommon.string;

import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.valsaro.pr.androidcommon.log.TmoLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Static String utility methods.
 */

public final class Strings
{
    public static final String DOT = ".";
    public static final String COMMA = ",";
    public static final String NULL = "null";
    public static final String EMPTY = "";
    public static final String SPACE = " ";
    public static final String SLASH = "/";

    private Strings()
    {
    }

    public static boolean isNullOrEmpty(@Nullable String string)
    {
        // Trims first, so whitespace-only strings such as "  " count as empty, as do null and "".
        return string == null || string.trim().isEmpty();
    }

    public static boolean notNullOrEmpty(@Nullable String string)
    {
        return !isNullOrEmpty(string);
    }

    /**
     * Split a String into a List of Strings of equal size
     *
     * @return - list
     */
    public static List<String> splitEqually(@NonNull final String text, final int size)
    {
        // Capacity is the ceiling of length / size: 10 characters with size 4 gives 3 pieces,
        // "abcd", "efgh", "ij", and only the last can be shorter. A size of 0 throws
        // ArithmeticException here.
        final List<String> strings = new ArrayList<>((text.length() + size - 1) / size);

        for (int i = 0; i < text.length(); i += size)
        {
            // The end index is clamped to the text length, so the final piece does not run past
            // the end.
            final int capacity = Math.min(text.length(), i + size);
            strings.add(text.substring(i, capacity));
        }

        return strings;
    }

    @SuppressWarnings("deprecation")
    public static Spanned toSpanned(final String htmlString)
    {
        if (!isNullOrEmpty(htmlString))
        {
            // From API 24 the flags overload is used with legacy mode; older releases only have
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
            }
            else
            {
                return Html.fromHtml(htmlString);
            }
        }
        else
        {
            // Null or blank input yields null rather than an empty Spanned.
            return null;
        }
    }

    public static String toString(final Object object)
    {
        return ToStringBuilder.reflectionToString(object);
    }

    @Nullable
    public static String getFromRaw(@NonNull final Resources resources, @RawRes final int resId)
    {
        // Reads the resource as UTF-8 in 1024-character chunks; a missing resource or a read
        // failure is logged and gives null.
        try (InputStream inputStream = resources.openRawResource(resId))
        {
            final Writer writer = new StringWriter();
            final char[] buffer = new char[1024];

            final Reader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            int numberOfCharactersRead;
            while ((numberOfCharactersRead = reader.read(buffer)) != -1)
            {
                writer.write(buffer, 0, numberOfCharactersRead);
            }

            return writer.toString();
        }
        catch (IOException | Resources.NotFoundException e)
        {
            TmoLog.e(e);
        }

        return null;
    }
}

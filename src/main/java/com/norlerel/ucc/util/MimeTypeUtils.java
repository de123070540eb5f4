/*
 * Classifies files by MIME type. Each isFileX method takes the given type, or derives one from the
 * path through FileUtils when it is empty. It normalises that type with getNormalizedMimeType and
 * tests it against fixed filter arrays through MimeTypeFilter. The document check accepts any of
 * several filter groups, while the other checks use one group each.
 */
package com.norlerel.ucc.util;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.core.content.MimeTypeFilter;

public class MimeTypeUtils {

    public static final String MIMETYPE_VCARD = "vcard";

    private static final String MIMETYPE_DIRECTORY = "directory";

    public static final String MIMETYPE_IMAGE = "image";
    private static final String MIMETYPE_GEOLOCATION = "geolocation";
    /**
     * Mixed case; since normalisation lowercases input, a type given as "Message/CPIM" still
     * matches the lowercase MIMETYPE_FILTER_CPIM.
     */
    public static final String MIMETYPE_MESSAGE_CPIM = "Message/CPIM";

    private static final String[] MIMETYPE_FILTER_CPIM = {"message/cpim"};

    /**
     * A wildcard subtype, so "image/png" and "image/jpeg" both match.
     */
    private static final String[] MIMETYPE_FILTER_IMAGE = {"image/*"}; // IMAGE
    private static final String[] MIMETYPE_FILTER_VIDEO = {"video/*"}; // VIDEO
    private static final String[] MIMETYPE_FILTER_AUDIO = {"audio/*"}; // Audio
    private static final String[] MIMETYPE_FILTER_CALENDAR = {"text/calendar", "text/x-vcalendar"}; // CALENDAR
    private static final String[] MIMETYPE_FILTER_CONTACT = {"text/x-vcard"}; // CONTACT
    private static final String[] MIMETYPE_FILTER_TEXT = {"text/*"}; // TXT, LOG, .csv, .conf
    /**
     * A wildcard top-level type, so "application/zip" matches, as does any other type whose
     * subtype is zip.
     */
    private static final String[] MIMETYPE_FILTER_ZIP = {"*/zip"}; // ZIP
    private static final String[] MIMETYPE_FILTER_RAR = {"*/rar"}; // RAR
    private static final String[] MIMETYPE_FILTER_PDF = {"*/pdf"}; // PDF
    private static final String[] MIMETYPE_FILTER_EXCEL = {
            "application/vnd.ms-excel", // xls
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // xlsx
            "application/vnd.openxmlformats-officedocument.spreadsheetml.template"}; // xltx
    private static final String[] MIMETYPE_FILTER_WORD = {
            "application/msword", // doc
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // docx
            "application/vnd.openxmlformats-officedocument.wordprocessingml.template"}; // dotx
    private static final String[] MIMETYPE_FILTER_POWERPOINT = {
            "application/vnd.ms-powerpoint", // ppt, pps
            "application/vnd.openxmlformats-officedocument.presentationml.presentation", // pptx
            "application/vnd.openxmlformats-officedocument.presentationml.template", // potx
            "application/vnd.openxmlformats-officedocument.presentationml.slideshow"}; // ppsx

    /**
     * Intent.normalizeMimeType trims and lowercases, keeping null as null. A result with neither
     * '/' nor '.' is treated as a file extension and mapped with MimeTypeMap. "PNG" becomes "png"
     * and then "image/png". An unknown extension stays as the lowercase word. "image/JPEG" simply
     * becomes "image/jpeg".
     */
    public static String getNormalizedMimeType(String mimeType) {
        String normalizedMimeType = Intent.normalizeMimeType(mimeType);

        if ((normalizedMimeType != null)
                && !normalizedMimeType.contains("/")
                && !normalizedMimeType.contains(".")) {
            // This is likely an extension, try to convert it to mime type
            String mt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(normalizedMimeType);
            if (mt != null) {
                normalizedMimeType = mt;
            }
        }
        return normalizedMimeType;
    }

    public static boolean matches(String mimeType, String[] mimeTypeArray) {
        // MimeTypeFilter returns the first filter that matches or null, so a null or unmatched
        // type gives false.
        return MimeTypeFilter.matches(mimeType, mimeTypeArray) != null;
    }

    public static boolean isFileImage(@NonNull String path, String mimeType) {

        // An empty or null type falls back to a guess from the path's file name.
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = FileUtils.getMimeTypeFromName(path);
        }
        return matches(
                getNormalizedMimeType(mimeType),
                MIMETYPE_FILTER_IMAGE);
    }

    public static boolean isFileVideo(@NonNull String path, String mimeType) {

        if (TextUtils.isEmpty(mimeType)) {
            mimeType = FileUtils.getMimeTypeFromName(path);
        }
        return matches(
                getNormalizedMimeType(mimeType),
                MIMETYPE_FILTER_VIDEO);
    }
    public static boolean isFileAudio(@NonNull String path, String mimeType) {

        if (TextUtils.isEmpty(mimeType)) {
            mimeType = FileUtils.getMimeTypeFromName(path);
        }
        return matches(
                getNormalizedMimeType(mimeType),
                MIMETYPE_FILTER_AUDIO);
    }

    public static boolean isFileDocument(@NonNull String path, String mimeType) {

        if (TextUtils.isEmpty(mimeType)) {
            mimeType = FileUtils.getMimeTypeFromName(path);
        }

        // Groups are tried in order and stop at the first match; each test normalises the type
        // again. Text comes first, so any text type counts as a document, including "text/x-vcard"
        // and "text/calendar".
        return matches(
                getNormalizedMimeType(mimeType),
                MIMETYPE_FILTER_TEXT)
                || matches(
                getNormalizedMimeType(mimeType),
                MIMETYPE_FILTER_ZIP)
                || matches(
                getNormalizedMimeType(mimeType),
                MIMETYPE_FILTER_PDF)
                || matches(
                getNormalizedMimeType(mimeType),
                MIMETYPE_FILTER_EXCEL)
                || matches(
                getNormalizedMimeType(mimeType),
                MIMETYPE_FILTER_WORD)
                || matches(
                getNormalizedMimeType(mimeType),
                MIMETYPE_FILTER_RAR)
                || matches(
                getNormalizedMimeType(mimeType),
                MIMETYPE_FILTER_POWERPOINT);
    }

    public static boolean isCPIMContent(@NonNull String path, String mimeType) {

        if (TextUtils.isEmpty(mimeType)) {
            mimeType = FileUtils.getMimeTypeFromName(path);
        }

        return matches(
                getNormalizedMimeType(mimeType),
                MIMETYPE_FILTER_CPIM);
    }

    public static boolean isFileVCard(@NonNull String path, String mimeType) {

        if (TextUtils.isEmpty(mimeType)) {
            mimeType = FileUtils.getMimeTypeFromName(path);
        }
        // Only "text/x-vcard" is accepted; another vCard type string such as "text/vcard" returns
        // false.
        return matches(
                getNormalizedMimeType(mimeType),
                MIMETYPE_FILTER_CONTACT);
    }

    public static boolean isFileCalendar(@NonNull String path, String mimeType) {

        if (TextUtils.isEmpty(mimeType)) {
            mimeType = FileUtils.getMimeTypeFromName(path);
        }

        // Either of the two calendar types listed in MIMETYPE_FILTER_CALENDAR is accepted.
        return matches(
                getNormalizedMimeType(mimeType),
                MIMETYPE_FILTER_CALENDAR);
    }
}

package com.norlerel.ucc.messages.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

import java.io.File;
import java.net.URLConnection;

/**
 * Path util class
 */
public class PathUtil {
    private static final String TAG = "PathUtil";

    /**
     * Get a file path from a Uri. This will get the the path for Storage Access
     * Framework Documents, as well as the _data field for the MediaStore and
     * other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri The Uri to query.
     */
    @SuppressLint("NewApi")
    public static String getPath(final Context context, final Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        Uri mUri = uri;

        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), mUri)) {
            if (isExternalStorageDocument(mUri)) {
                final String docId = DocumentsContract.getDocumentId(mUri);
                // The id has the form "<volume>:<relative path>", e.g. "primary:DCIM/a.jpg". A
                // primary volume path is built on the primary external storage directory, giving
                // "<storage>/DCIM/a.jpg"; other volumes are built under "/storage/<volume>".
                final String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return "/storage/" + split[0] + "/" + split[1];
            } else if (isDownloadsDocument(mUri)) {
                String id = DocumentsContract.getDocumentId(mUri);
                // A "raw:" id already holds an absolute file path. It is returned only when that
                // file exists, otherwise null.
                if (id.startsWith("raw:")) {
                    try {
                        id = id.replaceFirst("raw:", "");
                        if (!new File(id).exists()) {
                            return null;
                        }
                        return id;
                    } catch (Exception e) {
                        FileLogUtils.e(TAG,"exception "+e.toString());
                    }
                }
                // Any other Downloads id is parsed as a numeric row id. A non-numeric id is logged
                // and yields null.
                try {
                    mUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(id));
                } catch (NumberFormatException e) {
                    FileLogUtils.e(TAG, "getPath(): " + e);
                    return null;
                }
            } else if (isMediaDocument(mUri)) {
                // An id such as "image:42" picks the media table by its prefix and queries it by
                // _id 42. An unknown prefix keeps the document URI but still applies the _id
                // selection.
                final String docId = DocumentsContract.getDocumentId(mUri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("image".equals(type)) {
                    mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    mUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    mUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                selectionArgs = new String[] {
                        split[1]
                };
            }
        }

        // Only content and file URIs resolve to a path. Every other scheme, and a query with no
        // row, returns null.
        if ("content".equalsIgnoreCase(mUri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA
            };
            // The cursor is closed by try-with-resources. Query errors are logged and yield null.
            try (Cursor cursor = context.getContentResolver().query(mUri, projection, selection,
                    selectionArgs, null)) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        return cursor.getString(column_index);
                    }
                }
            } catch (Exception e) {
                FileLogUtils.e(TAG, "getPath(): " + e);
            }
        } else if ("file".equalsIgnoreCase(mUri.getScheme())) {
            return mUri.getPath();
        }

        return null;
    }

    /**
     * Returns file path associated with intent
     *
     * @param context The context.
     * @param intent The intent.
     */
    public static String getPathFromIntent(Context context, Intent intent) {
        // Returns an empty string, not null, when the intent has no data or no row has the column.
        // A row with a null _data value yields null.
        String path = "";
        String[] filePathColumn = {MediaStore.Files.FileColumns.DATA
        };

        if (intent.getData() == null) {
            return path;
        }

        try (Cursor cursor = context.getContentResolver().query(intent.getData(),
                filePathColumn, null, null, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex != -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getPath(): " + e);
        }
        return path;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Guess from the file extension whether the mimetype
     * relevant to the file is of image
     *
     * @param filePath file path.
     */
    public static boolean isImageFile(String filePath) {
        // Decided by the file name extension alone; the content is never read. An unknown
        // extension gives null and so false.
        String guessMimetype = URLConnection.guessContentTypeFromName(filePath);
        return guessMimetype != null && guessMimetype.startsWith("image");
    }

    /**
     * Guess from the file extension whether the mimetype
     * relevant to the file is of video
     *
     * @param filePath file path.
     */
    public static boolean isVideoFile(String filePath) {
        String guessMimetype = URLConnection.guessContentTypeFromName(filePath);
        return guessMimetype != null && guessMimetype.startsWith("video");
    }

    public static String buildGoogleMapStaticUrl(Context context, String lat, String lng, String rad, int width, int height, int zoom) {
        // lat and lng are inserted unencoded. "%20" is an encoded space after the comma, and "%7C"
        // an encoded "|" between marker options.
        return "https://maps.googleapis.com/maps/api/staticmap?center=" + lat + ",%20" + lng + "&zoom=" + zoom + "&size=" + width + "x" + height + "&maptype=roadmap&markers=size:small%7Ccolor:red%7C" + lat + ",%20" + lng + "&key=" + context.getResources().getString(R.string.google_maps_api_key);
    }

    public static String buildGoogleMapStaticUrl(Context context, String lat, String lng) {
        return "https://maps.googleapis.com/maps/api/staticmap?center=" + lat + ",%20" + lng + "&zoom=14&size=340x300&markers=color:red%7C" + lat + ",%20" + lng + "&label:S%7C&key=" + context.getResources().getString(R.string.google_maps_api_key);
    }

    public static String buildGoogleMapStaticUrl(Context context, String latlng) {
        return "https://maps.googleapis.com/maps/api/staticmap?center="+latlng+"&zoom=17&size=600x400&markers=color:green%7Clabel:S%7C"+latlng+"&key="+context.getResources().getString(R.string.google_maps_api_key);
    }

    /**
     * This link opens a map rather than fetching an image, so no API key is appended.
     */
    public static String buildGoogleMapExternalShareUrl(String lat, String lng) {
        return "https://www.google.com/maps/@?api=1&map_action=map&center="+lat+","+lng+"&zoom=12&basemap=terrain";
    }

}

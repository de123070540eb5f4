/*
 * Reads and writes blocked-dialog-status rows through the ContentResolver at
 * BlockedDialogStatusEntity.CONTENT_URI, as a single lazily created instance. insert stores
 * parallel key and value arrays as one row, hasDismissedDialog turns the same kind of arrays into
 * an AND of equality matches and reports whether any row matches, and deleteAll clears every row.
 * Each operation catches and logs exceptions, so a failure is visible only in the log, or as false
 * from hasDismissedDialog.
 */
package com.norlerel.ucc.data.source.local;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.norlerel.ucc.data.source.BlockedDialogStatusDataSource;
import com.norlerel.ucc.data.source.local.model.BlockedDialogStatusEntity;
import com.norlerel.ucc.util.FileLogUtils;

public class BlockedDialogStatusLocalDataSource implements BlockedDialogStatusDataSource {

    private static final String TAG = "BlockedDialogStatusLocalDataSource";
    private static BlockedDialogStatusLocalDataSource sInstance;

    private BlockedDialogStatusLocalDataSource() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static BlockedDialogStatusLocalDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new BlockedDialogStatusLocalDataSource();
        }

        return sInstance;
    }

    /**
     * The loop runs keys.length times, so values must be at least as long; every value is stored
     * as a string.
     */
    private ContentValues buildContentValues(String[] keys, String[] values) {

        ContentValues contentValues = new ContentValues();
        // Put all data
        for (int i = 0; i < keys.length; i++) {
            contentValues.put(keys[i], values[i]);
        }

        return contentValues;
    }

    @Override
    public void insert(Context context, String[] key, String[] value) {
        ContentResolver contentResolver = context.getContentResolver();
        // Get blocked dialog status Uri
        Uri dataUri = BlockedDialogStatusEntity.CONTENT_URI;

        try {

            // Build insert values
            ContentValues contentValues = buildContentValues(key, value);

            // The returned row Uri, which may be null, is only logged and never given back to the
            // caller.
            Uri uri = contentResolver.insert(dataUri, contentValues);

            FileLogUtils.d(TAG,"insert(): uri :"+uri);

        } catch (Exception e) {
            FileLogUtils.e(TAG,"insert(): " + e);
        }
    }

    @Override
    public boolean hasDismissedDialog(@NonNull Context context, @NonNull String[] keys, @NonNull String[] values) {
        ContentResolver contentResolver = context.getContentResolver();
        // Get blocked dialog status Uri
        Uri dataUri = BlockedDialogStatusEntity.CONTENT_URI;

        // The predicate pairs keys and values by position, so mismatched lengths give false before
        // any query.
        if(keys.length != values.length){
            FileLogUtils.e(TAG,"hasDismissedDialog(): Mismatch in parameter vs values");
            return false;
        }

        int count = 0;
        try {
            // For keys {"k1","k2"} and values {"1","2"}, the selection becomes "k1 =?  AND k2 =? "
            // with arguments {"1","2"}.
            StringBuilder predicateBuilder = new StringBuilder();
            String[] predicateValues = new String[values.length];
            // With no keys, the query gets an empty selection and an empty argument array.
            if (keys.length > 0) {
                for (int i = 0; i < keys.length; i++) {
                    if (i > 0) {
                        predicateBuilder.append(" AND ");
                    }
                    predicateBuilder.append(keys[i]);
                    predicateBuilder.append(" =? ");
                    predicateValues[i] = values[i];
                }
            }

            // try-with-resources closes the cursor; a null cursor leaves count at 0.
            try (Cursor cursor = contentResolver.query(dataUri, null, predicateBuilder.toString(), predicateValues, null)) {

                if (cursor != null) {
                    count = cursor.getCount();
                }
                FileLogUtils.d(TAG,"hasDismissedDialog():  count: " + count);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG,"hasDismissedDialog(): " + e);
        }
        // An exception anywhere above leaves count at 0, so errors read as "not dismissed".
        return count > 0;
    }

    @Override
    public void deleteAll(@NonNull Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // Get blocked dialog status Uri
        Uri dataUri = BlockedDialogStatusEntity.CONTENT_URI;

        // Get total deleted count
        int count = 0;
        try {

            // A null where clause with no arguments targets every row; the deleted count is only
            // logged.
            count = contentResolver.delete(dataUri, null, null);

            FileLogUtils.d(TAG,"deleteAll():  count: " + count);

        } catch (Exception e) {
            FileLogUtils.e(TAG,"deleteAll(): " + e);
        }
    }
}

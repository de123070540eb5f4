/*
 * Exposes two SQLite tables, calendar conference details and recorded meetings, through Android's
 * content URI interface. A static UriMatcher maps each incoming URI to one of three codes. query,
 * insert, update, delete and getType switch on that code to pick the table and, for a
 * single-recording URI, the row id. The nested SQLiteOpenHelper creates both tables from the
 * schema strings in ConferencesRepository and migrates older databases one version at a time up to
 * version 4. Each successful insert, and any update or delete that changes rows, notifies
 * observers of the affected URI, and query registers its cursor on the queried URI so those
 * notifications reach it.
 */
package com.norlerel.ucc.conference.data.source.local.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;

/**
 * ContentProvider class to handle conferences (calendar and record meeting)
 */

public class ConferencesProvider extends ContentProvider {

    private static final String TAG = "ConferencesProvider";

    private static final String DATABASE_NAME = "conferences_repository.db";

    /**
     * onUpgrade walks every version from the stored one up to this value, so a schema change
     * shipped under a new number needs its own case in that switch.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Match codes returned by the UriMatcher: the conferences table, the whole recordings table,
     * and one recording selected by numeric id.
     */
    private static final int CONFERENCES = 1;
    private static final int RECORDING = 2;
    private static final int RECORDING_ID = 3;

    private static final UriMatcher conferencesRepositoryUriMatcher;

    private ConferencesRepositoryDatabaseHelper mOpenHelper;

    static{
        // NO_MATCH is returned for any unregistered URI, and each provider method turns that into
        // IllegalArgumentException. The '#' wildcard in the third pattern matches only a numeric
        // segment, e.g. .../record_meeting/12 gives RECORDING_ID while .../record_meeting/abc
        // gives no match.
        conferencesRepositoryUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        conferencesRepositoryUriMatcher.addURI(ConferencesRepository.AUTHORITY, ConferencesRepository.CalendarConferences.TABLE_NAME, CONFERENCES);
        conferencesRepositoryUriMatcher.addURI(ConferencesRepository.AUTHORITY, ConferencesRepository.MeetingRecorded.TABLE_NAME, RECORDING);
        conferencesRepositoryUriMatcher.addURI(ConferencesRepository.AUTHORITY, ConferencesRepository.MeetingRecorded.TABLE_NAME + "/#", RECORDING_ID);
    }

    private static class ConferencesRepositoryDatabaseHelper extends SQLiteOpenHelper{

        ConferencesRepositoryDatabaseHelper(Context context){
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when no database file exists yet and creates both tables at the current
         * schema, so a fresh install never passes through onUpgrade.
         */
        @Override
        public void onCreate(SQLiteDatabase db){
            db.execSQL(ConferencesRepository.CalendarConferences.SQL_CREATE_TABLE);
            db.execSQL(ConferencesRepository.MeetingRecorded.SQL_CREATE_TABLE);
        }

        /**
         * Applies one migration step per version in turn. Example: oldVersion 2, newVersion 4 runs
         * case 2, which rebuilds record_meeting with a schema that already has is_deleted, then
         * case 3, which finds is_deleted present and returns without altering. Versions with no
         * case, such as 1, change nothing. SQLiteOpenHelper runs this inside a transaction, so an
         * exception thrown by a step rolls back the whole upgrade.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            int version = oldVersion;

            while(version < newVersion) {

                switch (version) {
                    case 2:
                        // modify meeting record table
                        modifyMeetingTable(db);
                        break;

                    case 3:
                        // add is_deleted column
                        alterTableAddColumn(db, ConferencesRepository.MeetingRecorded.TABLE_NAME,
                                ConferencesRepository.MeetingRecorded.IS_DELETED, "INTEGER", "0");
                        break;

                    default:
                        break;

                }

                version ++;
            }
        }

        /**
         * Helper function to recreate the meeting table with the current schema,
         * carrying over the existing rows.
         *
         * @param db database
         */
        private void modifyMeetingTable(SQLiteDatabase db) {
            Cursor cursor = null;
            String sql;
            ArrayList<ContentValues> valuesList = null;
            ContentValues values;
            int copy = 0;

            // Rows are read into memory first because the drop below destroys them, so the copy
            // must finish before SQL_DROP_TABLE runs.
            try {
                sql = "SELECT * FROM " + ConferencesRepository.MeetingRecorded.TABLE_NAME;
                cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    valuesList = new ArrayList<>();
                    // keep copy of data
                    while (cursor.moveToNext()) {
                        values = new ContentValues();
                        // _ID is copied explicitly so recordings keep their ids, and a URI built
                        // on an old id still points at the same row.
                        values.put(BaseColumns._ID, cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
                        // parent_folder, message_context, message_id and flag are read as long
                        // values, and the new schema declares these columns TEXT, so SQLite stores
                        // them under TEXT affinity.
                        values.put(ConferencesRepository.MeetingRecorded.PARENT_FOLDER,
                                cursor.getLong(cursor.getColumnIndex(ConferencesRepository.MeetingRecorded.PARENT_FOLDER)));
                        // The old table held the date as a string. It is converted with
                        // DateUtils.Date.getDateInMilliSecond so it fits the INTEGER date column
                        // and sorts numerically under DEFAULT_SORT_ORDER.
                        values.put(ConferencesRepository.MeetingRecorded.DATE,
                                DateUtils.Date.getDateInMilliSecond
                                        (cursor.getString(cursor.getColumnIndex(ConferencesRepository.MeetingRecorded.DATE))));
                        values.put(ConferencesRepository.MeetingRecorded.MESSAGE_CONTEXT,
                                cursor.getLong(cursor.getColumnIndex(ConferencesRepository.MeetingRecorded.MESSAGE_CONTEXT)));
                        values.put(ConferencesRepository.MeetingRecorded.MESSAGE_ID,
                                cursor.getLong(cursor.getColumnIndex(ConferencesRepository.MeetingRecorded.MESSAGE_ID)));
                        values.put(ConferencesRepository.MeetingRecorded.FLAG,
                                cursor.getLong(cursor.getColumnIndex(ConferencesRepository.MeetingRecorded.FLAG)));
                        values.put(ConferencesRepository.MeetingRecorded.RESOURCE_URL,
                                cursor.getString(cursor.getColumnIndex(ConferencesRepository.MeetingRecorded.RESOURCE_URL)));
                        values.put(ConferencesRepository.MeetingRecorded.FILE_PATH,
                                cursor.getString(cursor.getColumnIndex(ConferencesRepository.MeetingRecorded.FILE_PATH)));
                        // tp_data is read but not carried over
                        cursor.getString(cursor.getColumnIndex(ConferencesRepository.MeetingRecorded.TP_DATA));
                        valuesList.add(values);
                    }
                }

                // drop original table
                db.execSQL(ConferencesRepository.MeetingRecorded.SQL_DROP_TABLE);
                // recreate table with new schema
                db.execSQL(ConferencesRepository.MeetingRecorded.SQL_CREATE_TABLE);

                // insert the saved rows
                if (valuesList != null) {
                    for (ContentValues contentValues : valuesList) {
                        // PARENT_FOLDER is passed as the null-column hack. A failed insert returns
                        // -1 and is not counted, so the logged count can be lower than the number
                        // of rows read.
                        if (db.insert(ConferencesRepository.MeetingRecorded.TABLE_NAME,
                                ConferencesRepository.MeetingRecorded.PARENT_FOLDER, contentValues) != -1) {
                            copy++;
                        }
                    }
                }
                String message = "modifyMeetingTable(): Table recreated, inserted " + copy + " rows";
                FileLogUtils.d(TAG, message);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "modifyMeetingTable(): " + e);
                throw new SQLException("modifyMeetingTable(): " + e, e);
            } finally {
                // The cursor is closed on every path, including after the table has been dropped
                // or an exception was thrown.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        private void alterTableAddColumn(SQLiteDatabase db, String tableName, String columnName,
                                         String columnDatatype, String defaultValue) {
            String sql;
            Cursor cursor = null;
            String message;

            try {
                sql = "PRAGMA table_info(" + tableName + ")";
                cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // table_info returns one row per column with its name in the 'name' field;
                        // the comparison is case sensitive.
                        if (cursor.getString(cursor.getColumnIndex("name")).equals(columnName)) {
                            message = "alterTableAddColumn(): column exist: " + columnName;
                            FileLogUtils.d(TAG, message);
                            return;
                        }
                    }
                }

                message = "alterTableAddColumn(): adding column: " + columnName;
                FileLogUtils.d(TAG, message);
            } catch (Exception e) {
                // If the existence check throws, the error is only logged and execution continues
                // to the ALTER below.
                FileLogUtils.e(TAG, "alterTableAddColumn(): " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // text defaults are quoted, other defaults are used as given
            sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName
                    + " " + columnDatatype
                    + " NOT NULL DEFAULT "
                    + (columnDatatype.toLowerCase().equals("text") ? "'" + defaultValue + "'" : defaultValue)
                    + ";";
            db.execSQL(sql);
        }
    }

    /**
     * Only builds the helper. The database file is opened, created or upgraded on the first
     * getReadableDatabase or getWritableDatabase call from the methods below.
     */
    @Override
    public boolean onCreate(){
        mOpenHelper = new ConferencesRepositoryDatabaseHelper(getContext());

        return true;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        int uriType = conferencesRepositoryUriMatcher.match(uri);
        switch(uriType){
            case CONFERENCES:
                qb.setTables(ConferencesRepository.CalendarConferences.TABLE_NAME);
                break;
            case RECORDING:
                qb.setTables(ConferencesRepository.MeetingRecorded.TABLE_NAME);
                break;
            case RECORDING_ID:
                qb.setTables(ConferencesRepository.MeetingRecorded.TABLE_NAME);
                // The '#' pattern ensures the last segment is digits, e.g. record_meeting/7 adds
                // _id=7, which is ANDed with any selection the caller passes.
                qb.appendWhere(BaseColumns._ID + "=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // No GROUP BY or HAVING is used, and sortOrder is passed as given, so DEFAULT_SORT_ORDER
        // applies only if the caller supplies it.
        Cursor c = qb.query(db,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder);

        // Registering the notification URI lets this cursor observe the notifyChange calls made by
        // insert, update and delete.
        if(getContext() != null){
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues initialValues) {
        long regId;
        Uri insertInForumsUri;

        // Make a copy of initialValues or create a new ContentValue
        ContentValues values;
        // Working on a copy leaves the caller's ContentValues untouched.
        if(initialValues != null){
            values = new ContentValues(initialValues);
        }else{
            values = new ContentValues();
        }

        String tableName;
        int uriType = conferencesRepositoryUriMatcher.match(uri);

        // Only the two whole-table URIs are accepted; a RECORDING_ID URI already names a row and
        // is rejected here.
        switch(uriType){
            case CONFERENCES:
                tableName = ConferencesRepository.CalendarConferences.TABLE_NAME;
                break;
            case RECORDING:
                tableName = ConferencesRepository.MeetingRecorded.TABLE_NAME;
                break;
            default:
                throw new IllegalArgumentException("Unknown or unsupported INSERT URI "
                        + uri);
        }

        // Insert the new row, will return the row number if successful.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        regId = db.insert(tableName, null, values);

        if (regId > -1) {
            // Construct and return the URI of the newly inserted row.
            insertInForumsUri = ContentUris.withAppendedId(uri, regId);

            // Notify any observers of the change in the data set.
            if(getContext() != null){
                getContext().getContentResolver().notifyChange(insertInForumsUri, null);
            }
            return insertInForumsUri;
        } else {
            // If the insert didn't succeed, then the rowID is less than 0.
            throw new SQLException("Failed to insertOrUpdate row into " + uri);
        }
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String where, @Nullable String[] whereArgs) {
        int count;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int uriType = conferencesRepositoryUriMatcher.match(uri);
        switch(uriType){
            case CONFERENCES:
                count = db.update(ConferencesRepository.CalendarConferences.TABLE_NAME, values,
                        where, whereArgs);
                break;
            case RECORDING:
                count = db.update(ConferencesRepository.MeetingRecorded.TABLE_NAME, values,
                        where, whereArgs);
                break;

            // The id is parsed from the URI and bound as an argument, so the caller's where and
            // whereArgs are ignored for this code.
            case RECORDING_ID:
                long rowID = ContentUris.parseId(uri);
                count = db.update(ConferencesRepository.MeetingRecorded.TABLE_NAME, values,
                        BaseColumns._ID + "=?", new String[]{String.valueOf(rowID)});
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified only when at least one row changed, and only on the URI that was
        // passed in.
        if (count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String where, @Nullable String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int uriType = conferencesRepositoryUriMatcher.match(uri);
        int count;
        // Only recording URIs are handled, so a delete through the conferences URI throws
        // IllegalArgumentException.
        switch (uriType) {
            case RECORDING:
                count = db.delete(ConferencesRepository.MeetingRecorded.TABLE_NAME, where, whereArgs);
                break;
            case RECORDING_ID:
                long rowID = ContentUris.parseId(uri);
                count = db.delete(ConferencesRepository.MeetingRecorded.TABLE_NAME,
                        BaseColumns._ID + "=?", new String[]{String.valueOf(rowID)});
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);

        }

        if (count > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }


    @Override
    @Nullable
    /**
     * Return the MIME type based on the incoming URI pattern
     */
    public String getType(@NonNull Uri uri){
        // Returns directory types for the two table URIs and the item type for a single recording,
        // covering the same three codes that query accepts.
        switch (conferencesRepositoryUriMatcher.match(uri)){
            case CONFERENCES:
                return ConferencesRepository.CalendarConferences.CONTENT_DIR_TYPE;
            case RECORDING:
                return ConferencesRepository.MeetingRecorded.CONTENT_DIR_TYPE;
            case RECORDING_ID:
                return ConferencesRepository.MeetingRecorded.CONTENT_ITEM_TYPE;

            default:

                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}

/*
 * Serves one SQLite database of profile data to other components through the Android
 * ContentProvider API, with one URI path per table. A static UriMatcher turns each incoming URI
 * into an integer code, and every public method switches on that code to choose a table. The
 * private helper builds the full current schema on a fresh install, and on an older stored version
 * it runs a chain of version steps to reach that schema. query opens the database readable;
 * insert, delete and update open it writable. Changes are announced through the ContentResolver so
 * that cursors returned by query can refresh.
 */
package com.norlerel.ucc.findmefollowme.data.source;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.util.FileLogUtils;

import java.util.HashMap;

public class ProfileRepositoryProvider extends ContentProvider {

    /**
     * Log tag passed to FileLogUtils in the upgrade steps.
     */
    private final static String TAG = ProfileRepositoryProvider.class.getSimpleName();

    /**
     * File name handed to SQLiteOpenHelper, so all instances of this provider share the same
     * database file in the app's data directory.
     */
    public static final String DATABASE_NAME = "profile_repository.db";

    /***********************************************
     *Profile-Common Work Line
     **********************************************/
    public static final String COMMON_WORK_LINE_TABLE_NAME = "common_work_line";


    /***********************************************
     *Profile-Permissions
     **********************************************/
    public static final String PERMISSIONS_TABLE_NAME = "permissions";

    /***********************************************
     * Profile - Personal Room
     **********************************************/
    public static final String PERSONAL_ROOM_TABLE_NAME = "personal_room";

    /***********************************************
     *Profile-PHONE
     **********************************************/
    public static final String PHONE_TABLE_NAME = "phone";

    /***********************************************
     * CDB User Profile Data
     **********************************************/
    public static final String CDB_USER_PROFILE_DATA_TABLE_NAME = "cdb_user_profile_data";

    /***********************************************
     * CDB User Profile Data - entryUris
     **********************************************/
    public static final String ENTRY_URIS_TABLE_NAME = "entry_uris";

    /***********************************************
     * Forking Profile
     **********************************************/
    public static final String FORKING_PROFILE_TABLE_NAME = "forking_profile";

    /***********************************************
     * Forking Profile  - Routine
     **********************************************/
    public static final String ROUTINE_TABLE_NAME = "routine";

    /***********************************************
     * Forking Profile - Line
     **********************************************/
    public static final String LINE_TABLE_NAME = "line";

    /*****************************************
     * Federation
     **************************************/
    public static final String FEDERATION_TABLE_NAME = "federation";

    /*****************************************
     * Addresses
     **************************************/
    public static final String ADDRESSES_TABLE_NAME = "addresses";

    /*****************************************
     * Organizations
     **************************************/
    public static final String ORGANIZATIONS_TABLE_NAME = "organizations";

    /*****************************************
     * Out of Office
     **************************************/
    public static final String OUT_OF_OFFICE_TABLE_NAME = "out_of_office";

    /*****************************************
     * Linked Accounts
     **************************************/
    public static final String LINKED_ACCOUNTS_TABLE_NAME = "linked_accounts";

    /*****************************************
     * Line Info
     **************************************/
    public static final String LINE_INFO_TABLE_NAME = "line_info";

    /**
     * SQLiteOpenHelper compares this with the version stored in the database file. If the stored
     * version is lower, it calls onUpgrade. If no file exists, it calls onCreate only. Raising it
     * therefore needs a new onUpgrade step, and onCreate must always build the schema of this
     * version directly.
     */
    private static final int DATABASE_VERSION = 7;

    /**
     * Each map is handed to SQLiteQueryBuilder.setProjectionMap by query when the URI selects the
     * matching table.
     */
    private static HashMap<String, String> COMMON_WORK_LINE_PROJECTION_MAP;
    private static HashMap<String, String> PERMISSIONS_PROJECTION_MAP;
    private static HashMap<String, String> PERSONAL_ROOM_PROJECTION_MAP;
    private static HashMap<String, String> PHONE_PROJECTION_MAP;
    private static HashMap<String, String> CDB_USER_PROFILE_DATA_PROJECTION_MAP;
    private static HashMap<String, String> ENTRY_URIS_PROJECTION_MAP;
    private static HashMap<String, String> FORKING_PROFILE_PROJECTION_MAP;
    private static HashMap<String, String> ROUTINE_PROJECTION_MAP;
    private static HashMap<String, String> LINE_PROJECTION_MAP;
    private static HashMap<String, String> FEDERATION_PROJECTION_MAP;
    private static HashMap<String, String> ADDRESSES_PROJECTION_MAP;
    private static HashMap<String, String> ORGANIZATIONS_PROJECTION_MAP;
    private static HashMap<String, String> OUT_OF_OFFICE_PROJECTION_MAP;
    private static HashMap<String, String> LINKED_ACCOUNTS_PROJECTION_MAP;
    private static HashMap<String, String> LINE_INFO_PROJECTION_MAP;

    /**
     * Codes returned by the UriMatcher and switched on in every provider method. They must stay
     * distinct, but their order has no meaning; PERSONAL_ROOM is 2 and PERMISSIONS is 3.
     */
    private static final int COMMON_WORK_LINE = 1;
    private static final int PERSONAL_ROOM = 2;
    private static final int PERMISSIONS = 3;
    private static final int PHONE = 4;
    private static final int CDB_USER_PROFILE_DATA = 5;
    private static final int ENTRY_URIS = 6;
    private static final int FORKING_PROFILE = 7;
    private static final int ROUTINE = 8;
    private static final int LINE = 9;
    private static final int FEDERATION = 10;
    private static final int ADDRESSES = 11;
    private static final int ORGANIZATIONS = 12;
    private static final int OUT_OF_OFFICE = 13;
    private static final int LINKED_ACCOUNTS = 14;
    private static final int LINE_INFO = 15;

    /**
     * The root is NO_MATCH (-1), so any path not registered below falls to the default or else
     * branch of each method.
     */
    private static final UriMatcher profileRepositoryUriMatcher =
            new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each path is the bare table name with no "#" or "*" wildcard. Only the exact one-segment
        // path matches; a URI with an extra segment, such as an appended row id, yields NO_MATCH.
        profileRepositoryUriMatcher.addURI("com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider",
                COMMON_WORK_LINE_TABLE_NAME, COMMON_WORK_LINE);
        profileRepositoryUriMatcher.addURI("com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider",
                PERSONAL_ROOM_TABLE_NAME, PERSONAL_ROOM);
        profileRepositoryUriMatcher.addURI("com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider",
                PERMISSIONS_TABLE_NAME, PERMISSIONS);
        profileRepositoryUriMatcher.addURI("com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider",
                PHONE_TABLE_NAME, PHONE);
        profileRepositoryUriMatcher.addURI("com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider",
                CDB_USER_PROFILE_DATA_TABLE_NAME, CDB_USER_PROFILE_DATA);
        profileRepositoryUriMatcher.addURI("com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider",
                ENTRY_URIS_TABLE_NAME, ENTRY_URIS);
        profileRepositoryUriMatcher.addURI("com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider",
                FORKING_PROFILE_TABLE_NAME, FORKING_PROFILE);
        profileRepositoryUriMatcher.addURI("com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider",
                ROUTINE_TABLE_NAME, ROUTINE);
        profileRepositoryUriMatcher.addURI("com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider",
                LINE_TABLE_NAME, LINE);
        profileRepositoryUriMatcher.addURI("com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider",
                FEDERATION_TABLE_NAME, FEDERATION);
        profileRepositoryUriMatcher.addURI("com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider",
                ADDRESSES_TABLE_NAME, ADDRESSES);
        profileRepositoryUriMatcher.addURI("com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider",
                ORGANIZATIONS_TABLE_NAME, ORGANIZATIONS);
        profileRepositoryUriMatcher.addURI("com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider",
                OUT_OF_OFFICE_TABLE_NAME, OUT_OF_OFFICE);
        profileRepositoryUriMatcher.addURI("com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider",
                LINKED_ACCOUNTS_TABLE_NAME, LINKED_ACCOUNTS);
        profileRepositoryUriMatcher.addURI("com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider",
                LINE_INFO_TABLE_NAME, LINE_INFO);
    }

    /**
     * Created in onCreate. The database itself opens lazily on the first getReadableDatabase or
     * getWritableDatabase call, and that is also when onCreate or onUpgrade of the helper runs.
     */
    private ProfileRepositoryDatabaseHelper mOpenHelper;

    /**
     * Owns the schema. onCreate here and the chain of steps in onUpgrade must produce the same
     * tables and columns for DATABASE_VERSION.
     */
    private static class ProfileRepositoryDatabaseHelper extends SQLiteOpenHelper {

        private final Context mContext;

        public ProfileRepositoryDatabaseHelper(Context context) {
            // The null CursorFactory makes the database use the default cursor type.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.mContext = context;
        }

        /**
         * Runs once, only when no database file exists, and builds every table at the latest
         * schema; none of the onUpgrade steps run for a fresh install.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // The UNIQUE ON CONFLICT REPLACE on line also applies to the plain db.insert in
            // insert. Inserting a second row with the same line deletes the first row and stores
            // the new one under a new _id. A row with no line stores NULL, and SQLite treats NULLs
            // as distinct, so several such rows can coexist.
            sqLiteDatabase.execSQL("CREATE TABLE " + COMMON_WORK_LINE_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "line TEXT"
                    + " UNIQUE ON CONFLICT REPLACE,"
                    + "enabled INTEGER NOT NULL DEFAULT 1,"
                    + "name TEXT NOT NULL DEFAULT '',"
                    + "email TEXT NOT NULL DEFAULT '',"
                    + "permission_unique_id"
                    + " INTEGER NOT NULL DEFAULT 0" + ");");

            // permission_unique_id has the same name as the column in common_work_line. No FOREIGN
            // KEY is declared, so any link between the tables rests only on the values callers
            // write.
            sqLiteDatabase.execSQL("CREATE TABLE " + PERMISSIONS_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "permission_unique_id INTEGER NOT NULL DEFAULT 0,"
                    + "permissions TEXT NOT NULL DEFAULT ''" + ");");

            // The replace rule on email matches insert, which also uses CONFLICT_REPLACE for this
            // table. phone_table_unique_id shares its name with a column of the phone table.
            sqLiteDatabase.execSQL("CREATE TABLE " + PERSONAL_ROOM_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "name TEXT NOT NULL DEFAULT '',"
                    + "url TEXT NOT NULL DEFAULT '',"
                    + "access_code TEXT NOT NULL DEFAULT '',"
                    + "email_trail_text TEXT NOT NULL DEFAULT '',"
                    + "email_trail_html TEXT NOT NULL DEFAULT '',"
                    + "email TEXT"
                    + " UNIQUE ON CONFLICT REPLACE,"
                    + "phone_table_unique_id INTEGER NOT NULL DEFAULT 0"
                    + ");");

            // No uniqueness constraint, so repeated inserts of the same phone_number create
            // separate rows.
            sqLiteDatabase.execSQL("CREATE TABLE " + PHONE_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "phone_table_unique_id INTEGER NOT NULL DEFAULT 0,"
                    + "phone_number TEXT NOT NULL DEFAULT '');");


            // This definition must stay identical to the one recreated in the first onUpgrade
            // step. email_address is the only column without NOT NULL, together with
            // callerIDBlock. An explicit null in any NOT NULL column makes the insert fail, and
            // db.insert then returns -1.
            sqLiteDatabase.execSQL("CREATE TABLE " + CDB_USER_PROFILE_DATA_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "display_name TEXT NOT NULL DEFAULT '',"
                    + "given_name TEXT NOT NULL DEFAULT '',"
                    + "family_name TEXT NOT NULL DEFAULT '',"
                    + "name_prefix TEXT NOT NULL DEFAULT '',"
                    + "tuid TEXT NOT NULL DEFAULT '',"
                    + "did TEXT NOT NULL DEFAULT '',"
                    + "extension TEXT NOT NULL DEFAULT '',"
                    + "domain TEXT NOT NULL DEFAULT '',"
                    + "email_address TEXT"
                    + " UNIQUE ON CONFLICT REPLACE,"
                    + "vm_number TEXT NOT NULL DEFAULT '',"
                    + "role TEXT NOT NULL DEFAULT '',"
                    + "cdb_user_profile_data_unique_id"
                    + " INTEGER NOT NULL DEFAULT 0,"
                    + "callerIDBlock INTEGER DEFAULT 0"
                    + ");");

            // Rows share cdb_user_profile_data_unique_id with the profile table by value only. The
            // provider never deletes or updates this table.
            sqLiteDatabase.execSQL("CREATE TABLE " + ENTRY_URIS_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "cdb_user_profile_data_unique_id"
                    + " INTEGER NOT NULL DEFAULT 0,"
                    + "entry_uri TEXT NOT NULL DEFAULT ''" + ");");

            // routine_table_id and line_table_id share their names with columns in the routine and
            // line tables. The dates are stored as TEXT, so any ordering follows string
            // comparison, not time order.
            sqLiteDatabase.execSQL("CREATE TABLE " + FORKING_PROFILE_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "routine_table_id INTEGER NOT NULL DEFAULT 0,"
                    + "line_table_id INTEGER NOT NULL DEFAULT 0,"
                    + "email TEXT NOT NULL DEFAULT '',"
                    + "end_date TEXT NOT NULL DEFAULT '',"
                    + "start_date TEXT NOT NULL DEFAULT ''" + ");");

            // day and the two times are plain TEXT with empty-string defaults; no format is
            // enforced here.
            sqLiteDatabase.execSQL("CREATE TABLE " + ROUTINE_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "routine_table_id INTEGER NOT NULL DEFAULT 0,"
                    + "day TEXT NOT NULL DEFAULT '',"
                    + "end_time TEXT NOT NULL DEFAULT '',"
                    + "begin_time TEXT NOT NULL DEFAULT ''" + ");");

            // Unlike common_work_line, this line column has no uniqueness rule, so duplicates are
            // kept.
            sqLiteDatabase.execSQL("CREATE TABLE " + LINE_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "line_table_id INTEGER NOT NULL DEFAULT 0,"
                    + "line TEXT NOT NULL DEFAULT ''" + ");");

            // addresses_table_id and organizations_table_id share their names with the columns of
            // the addresses and organizations tables. phoneNumbers is a single TEXT column, so any
            // list must be packed into one string by the caller.
            sqLiteDatabase.execSQL("CREATE TABLE " + FEDERATION_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "userId TEXT NOT NULL DEFAULT '',"
                    + "partnerUserId TEXT NOT NULL DEFAULT '',"
                    + "tenantId TEXT NOT NULL DEFAULT '',"
                    + "tenantRealm TEXT NOT NULL DEFAULT '',"
                    + "uccUrl TEXT NOT NULL DEFAULT '',"
                    + "tenantName TEXT NOT NULL DEFAULT '',"
                    + "logoUrl TEXT NOT NULL DEFAULT '',"
                    + "fedType TEXT NOT NULL DEFAULT '',"
                    + "nickname TEXT NOT NULL DEFAULT '',"
                    + "loggedInAt TEXT NOT NULL DEFAULT '',"
                    + "firstname TEXT NOT NULL DEFAULT '',"
                    + "lastname TEXT NOT NULL DEFAULT '',"
                    + "email TEXT NOT NULL DEFAULT '',"
                    + "federatedUserId TEXT NOT NULL DEFAULT '',"
                    + "addresses_table_id INTEGER NOT NULL DEFAULT 0,"
                    + "organizations_table_id INTEGER NOT NULL DEFAULT 0,"
                    + "userImageUrl TEXT NOT NULL DEFAULT '',"
                    + "phoneNumbers TEXT NOT NULL DEFAULT ''"
                    + ");");

            // No constraint besides NOT NULL defaults. Several addresses can carry the same
            // addresses_table_id, which allows several addresses per federation row when callers
            // write them that way.
            sqLiteDatabase.execSQL("CREATE TABLE " + ADDRESSES_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "addresses_table_id INTEGER NOT NULL DEFAULT 0,"
                    + "type TEXT NOT NULL DEFAULT '',"
                    + "poBox TEXT NOT NULL DEFAULT '',"
                    + "streetAddress TEXT NOT NULL DEFAULT '',"
                    + "extendedAddress TEXT NOT NULL DEFAULT '',"
                    + "city TEXT NOT NULL DEFAULT '',"
                    + "region TEXT NOT NULL DEFAULT '',"
                    + "postalCode TEXT NOT NULL DEFAULT '',"
                    + "country TEXT NOT NULL DEFAULT '',"
                    + "countryCode TEXT NOT NULL DEFAULT ''"
                    + ");");

            // current is the only nullable column; when omitted it defaults to 0.
            sqLiteDatabase.execSQL("CREATE TABLE " + ORGANIZATIONS_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "organizations_table_id INTEGER NOT NULL DEFAULT 0,"
                    + "type TEXT NOT NULL DEFAULT '',"
                    + "current INTEGER DEFAULT 0,"
                    + "name TEXT NOT NULL DEFAULT '',"
                    + "department TEXT NOT NULL DEFAULT '',"
                    + "title TEXT NOT NULL DEFAULT '',"
                    + "domain TEXT NOT NULL DEFAULT '',"
                    + "location TEXT NOT NULL DEFAULT ''"
                    + ");");

            // Both *_enabled_status columns are integers defaulting to 0. start_time and end_time
            // are TEXT, so no time validation happens in the database.
            sqLiteDatabase.execSQL("CREATE TABLE " + OUT_OF_OFFICE_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "ooo_enabled_status INTEGER DEFAULT 0,"
                    + "start_time TEXT NOT NULL DEFAULT '',"
                    + "end_time TEXT NOT NULL DEFAULT '',"
                    + "ftn TEXT NOT NULL DEFAULT '',"
                    + "send_message_enabled_status INTEGER DEFAULT 0,"
                    + "internal_message TEXT NOT NULL DEFAULT '',"
                    + "external_message TEXT NOT NULL DEFAULT '',"
                    + "vm_greeting_url TEXT NOT NULL DEFAULT ''"
                    + ");");

            // Must match the definition created by the oldVersion <= 4 upgrade step, so fresh and
            // upgraded databases agree.
            sqLiteDatabase.execSQL("CREATE TABLE " + LINKED_ACCOUNTS_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "linked_accounts_table_id INTEGER NOT NULL DEFAULT 0,"
                    + "type TEXT NOT NULL DEFAULT '',"
                    + "name TEXT NOT NULL DEFAULT '',"
                    + "email TEXT NOT NULL DEFAULT ''"
                    + ");");

            // Must match the table rebuilt by the oldVersion < 7 step. The replace rule on
            // email_address also governs the plain db.insert used for this table in insert.
            sqLiteDatabase.execSQL("CREATE TABLE " + LINE_INFO_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "line_type TEXT NOT NULL DEFAULT '',"
                    + "line_info_unique_id INTEGER NOT NULL DEFAULT 0,"
                    + "email_address TEXT"
                    + " UNIQUE ON CONFLICT REPLACE,"
                    + "msisdn TEXT NOT NULL DEFAULT '',"
                    + "enabled INTEGER NOT NULL DEFAULT 1" + ");");
        }

        /**
         * Called when the stored version is below DATABASE_VERSION. For example, a database at
         * version 4 runs the blocks for <= 4, <= 5, <= 6 and < 7, in that order. A database at
         * version 1 or 2 runs every block, including both the < 3 and the <= 3 blocks.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            //Each step from the old database version onward is applied in order
            if (oldVersion < 3) {
                 // Dropping the table discards every stored profile row. The table is then rebuilt
                 // empty, not migrated.
                 sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + CDB_USER_PROFILE_DATA_TABLE_NAME);

                 // Must stay identical to the definition in onCreate, or upgraded and fresh
                 // databases would differ.
                 sqLiteDatabase.execSQL("CREATE TABLE " + CDB_USER_PROFILE_DATA_TABLE_NAME + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "display_name TEXT NOT NULL DEFAULT '',"
                        + "given_name TEXT NOT NULL DEFAULT '',"
                        + "family_name TEXT NOT NULL DEFAULT '',"
                        + "name_prefix TEXT NOT NULL DEFAULT '',"
                        + "tuid TEXT NOT NULL DEFAULT '',"
                        + "did TEXT NOT NULL DEFAULT '',"
                        + "extension TEXT NOT NULL DEFAULT '',"
                        + "domain TEXT NOT NULL DEFAULT '',"
                        + "email_address TEXT"
                        + " UNIQUE ON CONFLICT REPLACE,"
                        + "vm_number TEXT NOT NULL DEFAULT '',"
                        + "role TEXT NOT NULL DEFAULT '',"
                        + "cdb_user_profile_data_unique_id"
                        + " INTEGER NOT NULL DEFAULT 0,"
                        + "callerIDBlock INTEGER DEFAULT 0"
                        + ");");

                FileLogUtils.d(TAG,"=====On Upgrade method called=====");
            }
            // Uses <= so a database stored at version 3 also gets the column. ALTER TABLE ADD
            // COLUMN with NOT NULL is allowed here only because a non-null DEFAULT of 1 is given,
            // which existing rows receive.
            if (oldVersion <= 3) {
                FileLogUtils.i(TAG, "table upgraded, added ProfileRepository.ProfileCommonWorkLine.ENABLED");
                sqLiteDatabase.execSQL("ALTER TABLE " + COMMON_WORK_LINE_TABLE_NAME + " ADD COLUMN "
                        + "enabled INTEGER NOT NULL DEFAULT 1;");
            }
            // Runs for any stored version up to 4 and creates an empty linked_accounts table.
            if (oldVersion <= 4) {
                FileLogUtils.i(TAG, "Created table LINKED_ACCOUNTS_TABLE_NAME");
                sqLiteDatabase.execSQL("CREATE TABLE " + LINKED_ACCOUNTS_TABLE_NAME + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "linked_accounts_table_id INTEGER NOT NULL DEFAULT 0,"
                        + "type TEXT NOT NULL DEFAULT '',"
                        + "name TEXT NOT NULL DEFAULT '',"
                        + "email TEXT NOT NULL DEFAULT ''"
                        + ");");
            }
            // Drops any existing line_info rows and recreates the table with four columns. The <=
            // 6 step then adds enabled, and the < 7 step adds email_address, so a version 5
            // database reaches the same shape as onCreate.
            if (oldVersion <= 5) {
                 sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + LINE_INFO_TABLE_NAME);
                FileLogUtils.i(TAG, "Created table LINE_INFO_TABLE_NAME");
                // Deliberately narrower than the onCreate definition; the next two steps add the
                // missing columns.
                sqLiteDatabase.execSQL("CREATE TABLE " + LINE_INFO_TABLE_NAME + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "line_type TEXT NOT NULL DEFAULT '',"
                        + "line_info_unique_id INTEGER NOT NULL DEFAULT 0,"
                        + "msisdn TEXT NOT NULL DEFAULT ''" + ");");
            }
            // Existing rows get enabled = 1 from the DEFAULT.
            if (oldVersion <= 6) {
                FileLogUtils.i(TAG, "Added column to table LINE_INFO_TABLE_NAME");
                sqLiteDatabase.execSQL("ALTER TABLE " + LINE_INFO_TABLE_NAME + " ADD COLUMN "
                    + "enabled INTEGER NOT NULL DEFAULT 1;");
            }
            if (oldVersion < 7) {
                // SQLite cannot add a UNIQUE column, so the table is rebuilt with the current
                // columns and its rows are copied across.
                sqLiteDatabase.execSQL("ALTER TABLE " + LINE_INFO_TABLE_NAME + " RENAME TO "
                        + LINE_INFO_TABLE_NAME + "_old;");
                // The new table uses the final definition from onCreate. Its name is freed by the
                // rename above, which must run first.
                sqLiteDatabase.execSQL("CREATE TABLE " + LINE_INFO_TABLE_NAME + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "line_type TEXT NOT NULL DEFAULT '',"
                        + "line_info_unique_id INTEGER NOT NULL DEFAULT 0,"
                        + "email_address TEXT"
                        + " UNIQUE ON CONFLICT REPLACE,"
                        + "msisdn TEXT NOT NULL DEFAULT '',"
                        + "enabled INTEGER NOT NULL DEFAULT 1" + ");");
                // email_address is left out of the copy because the old table has no such column.
                // Copied rows hold NULL there, and several NULLs do not collide under UNIQUE. _id
                // is copied explicitly, so existing row ids survive the rebuild.
                sqLiteDatabase.execSQL("INSERT INTO " + LINE_INFO_TABLE_NAME
                        + " (_id, line_type, line_info_unique_id, msisdn, enabled)"
                        + " SELECT _id, line_type, line_info_unique_id, msisdn, enabled FROM "
                        + LINE_INFO_TABLE_NAME + "_old;");
                // Removes the renamed copy once its rows are in the new table; without this the
                // _old table would stay in the file.
                sqLiteDatabase.execSQL("DROP TABLE " + LINE_INFO_TABLE_NAME + "_old;");

            }
        }
    }

    /**
     * Only builds the helper and reports success. No disk work happens here, so schema errors
     * surface on the first query or write, not at provider start.
     */
    @Override
    public boolean onCreate() {
        // getContext is non-null once the system calls this onCreate for an attached provider.
        mOpenHelper = new ProfileRepositoryDatabaseHelper(getContext());
        return true;
    }

    /**
     * Returns a cursor over one whole table, filtered by the caller's selection and order.
     * Group-by and having are always null.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Each case sets the single table and its projection map. An unmatched URI, including one
        // with an appended id, throws IllegalArgumentException before the database is opened.
        switch (profileRepositoryUriMatcher.match(uri)) {
            case COMMON_WORK_LINE:
                qb.setTables(COMMON_WORK_LINE_TABLE_NAME);
                qb.setProjectionMap(ProfileRepositoryProvider.COMMON_WORK_LINE_PROJECTION_MAP);
                break;
            case PERMISSIONS:
                qb.setTables(PERMISSIONS_TABLE_NAME);
                qb.setProjectionMap(ProfileRepositoryProvider.PERMISSIONS_PROJECTION_MAP);
                break;
            case PERSONAL_ROOM:
                qb.setTables(PERSONAL_ROOM_TABLE_NAME);
                qb.setProjectionMap(ProfileRepositoryProvider.PERSONAL_ROOM_PROJECTION_MAP);
                break;
            case PHONE:
                qb.setTables(PHONE_TABLE_NAME);
                qb.setProjectionMap(ProfileRepositoryProvider.PHONE_PROJECTION_MAP);
                break;
            case CDB_USER_PROFILE_DATA:
                qb.setTables(CDB_USER_PROFILE_DATA_TABLE_NAME);
                qb.setProjectionMap(ProfileRepositoryProvider.CDB_USER_PROFILE_DATA_PROJECTION_MAP);
                break;
            case ENTRY_URIS:
                qb.setTables(ENTRY_URIS_TABLE_NAME);
                qb.setProjectionMap(ProfileRepositoryProvider.ENTRY_URIS_PROJECTION_MAP);
                break;
            case FORKING_PROFILE:
                qb.setTables(FORKING_PROFILE_TABLE_NAME);
                qb.setProjectionMap(ProfileRepositoryProvider.FORKING_PROFILE_PROJECTION_MAP);
                break;
            case ROUTINE:
                qb.setTables(ROUTINE_TABLE_NAME);
                qb.setProjectionMap(ProfileRepositoryProvider.ROUTINE_PROJECTION_MAP);
                break;
            case LINE:
                qb.setTables(LINE_TABLE_NAME);
                qb.setProjectionMap(ProfileRepositoryProvider.LINE_PROJECTION_MAP);
                break;
            case FEDERATION:
                qb.setTables(FEDERATION_TABLE_NAME);
                qb.setProjectionMap(ProfileRepositoryProvider.FEDERATION_PROJECTION_MAP);
                break;
            case ADDRESSES:
                qb.setTables(ADDRESSES_TABLE_NAME);
                qb.setProjectionMap(ProfileRepositoryProvider.ADDRESSES_PROJECTION_MAP);
                break;
            case ORGANIZATIONS:
                qb.setTables(ORGANIZATIONS_TABLE_NAME);
                qb.setProjectionMap(ProfileRepositoryProvider.ORGANIZATIONS_PROJECTION_MAP);
                break;
            case OUT_OF_OFFICE:
                qb.setTables(OUT_OF_OFFICE_TABLE_NAME);
                qb.setProjectionMap(ProfileRepositoryProvider.OUT_OF_OFFICE_PROJECTION_MAP);
                break;
            case LINKED_ACCOUNTS:
                qb.setTables(LINKED_ACCOUNTS_TABLE_NAME);
                qb.setProjectionMap(ProfileRepositoryProvider.LINKED_ACCOUNTS_PROJECTION_MAP);
                break;
            case LINE_INFO:
                qb.setTables(LINE_INFO_TABLE_NAME);
                qb.setProjectionMap(ProfileRepositoryProvider.LINE_INFO_PROJECTION_MAP);
                break;
            // The message has no space before the URI, unlike the other methods.
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        // The first call here may create or upgrade the database file through the helper.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // Selection arguments are bound by SQLite, not concatenated into the SQL, so values in
        // selectionArgs need no escaping.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // Registers the cursor for change notifications on the query URI, so a later notifyChange
        // on that URI or a descendant lets observers reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Every table reports a directory MIME type, because no single-row paths are registered. The
     * type is the same fixed prefix followed by the table name.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Unknown URIs throw, so getType never returns null even though it is marked @Nullable.
        switch (profileRepositoryUriMatcher.match(uri)) {
            case COMMON_WORK_LINE:
                return "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile."
                        + COMMON_WORK_LINE_TABLE_NAME;
            case PERSONAL_ROOM:
                return "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile."
                        + PERSONAL_ROOM_TABLE_NAME;
            case PERMISSIONS:
                return "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile."
                        + PERMISSIONS_TABLE_NAME;
            case PHONE:
                return "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile."
                        + PHONE_TABLE_NAME;
            case CDB_USER_PROFILE_DATA:
                return "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile."
                        + CDB_USER_PROFILE_DATA_TABLE_NAME;
            case ENTRY_URIS:
                return "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile."
                        + ENTRY_URIS_TABLE_NAME;
            case FORKING_PROFILE:
                return "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile."
                        + FORKING_PROFILE_TABLE_NAME;
            case ROUTINE:
                return "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile."
                        + ROUTINE_TABLE_NAME;
            case LINE:
                return "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile."
                        + LINE_TABLE_NAME;
            case FEDERATION:
                return "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile."
                        + FEDERATION_TABLE_NAME;
            case ADDRESSES:
                return "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile."
                        + ADDRESSES_TABLE_NAME;
            case ORGANIZATIONS:
                return "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile."
                        + ORGANIZATIONS_TABLE_NAME;
            case OUT_OF_OFFICE:
                return "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile."
                        + OUT_OF_OFFICE_TABLE_NAME;
            case LINKED_ACCOUNTS:
                return "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile."
                        + LINKED_ACCOUNTS_TABLE_NAME;
            case LINE_INFO:
                return "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile."
                        + LINE_INFO_TABLE_NAME;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Inserts one row into the table chosen by the URI. It returns that table's ProfileRepository
     * CONTENT_URI with the new row id appended, or null when the insert fails.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long rowId;
        ContentValues insertExtraValues;
        // Copies the caller's values so the method works on its own instance, and turns null into
        // an empty set. Nothing is added to the copy before inserting.
        if (values != null) {
            insertExtraValues = new ContentValues(values);
        } else {
            insertExtraValues = new ContentValues();
        }

        // The matcher is asked again in each else-if. It returns the same code each time, so only
        // the branch for that code runs.
        if (profileRepositoryUriMatcher.match(uri) == COMMON_WORK_LINE) {
            rowId = db.insert(COMMON_WORK_LINE_TABLE_NAME, null, insertExtraValues);

            // db.insert returns -1 when SQLite rejects the row, for example a NOT NULL column
            // given null. In that case nothing is notified and control falls through to return
            // null.
            if (rowId > 0) {
                Uri commonWorkLineUri =
                        ContentUris.withAppendedId(ProfileRepository.ProfileCommonWorkLine.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(commonWorkLineUri, null);
                return commonWorkLineUri;
            }
        } else if (profileRepositoryUriMatcher.match(uri) == PERMISSIONS) {
            rowId = db.insert(PERMISSIONS_TABLE_NAME, null, insertExtraValues);

            if (rowId > 0) {
                Uri permissionsUri =
                        ContentUris.withAppendedId(ProfileRepository.Permissions.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(permissionsUri, null);
                return permissionsUri;
            }
        } else if (profileRepositoryUriMatcher.match(uri) == PERSONAL_ROOM) {
            // Uses CONFLICT_REPLACE, so a row whose email already exists replaces the old one. For
            // example, inserting email a@x twice leaves one row carrying the second row's values
            // and the newer _id. The nullColumnHack "email" lets an empty ContentValues insert a
            // row with a NULL email.
            rowId = db.insertWithOnConflict(PERSONAL_ROOM_TABLE_NAME, "email", insertExtraValues,SQLiteDatabase.CONFLICT_REPLACE);

            if (rowId > 0) {
                Uri personalRoomUri =
                        ContentUris.withAppendedId(ProfileRepository.PersonalRoom.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(personalRoomUri, null);
                return personalRoomUri;
            }
        } else if (profileRepositoryUriMatcher.match(uri) == PHONE) {
            rowId = db.insert(PHONE_TABLE_NAME, null, insertExtraValues);

            if (rowId > 0) {
                Uri phoneUri =
                        ContentUris.withAppendedId(ProfileRepository.Phone.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(phoneUri, null);
                return phoneUri;
            }
        } else if (profileRepositoryUriMatcher.match(uri) == CDB_USER_PROFILE_DATA) {
            // Same replace-on-conflict behaviour keyed on email_address. The returned id is that
            // of the newly written row, not of the row it replaced.
            rowId = db.insertWithOnConflict(CDB_USER_PROFILE_DATA_TABLE_NAME, "email_address", insertExtraValues,SQLiteDatabase.CONFLICT_REPLACE);

            if (rowId > 0) {
                Uri cdbUri = ContentUris.withAppendedId(ProfileRepository.CDBUserProfileData.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(cdbUri, null);
                return cdbUri;
            }
        } else if (profileRepositoryUriMatcher.match(uri) == ENTRY_URIS) {
            rowId = db.insert(ENTRY_URIS_TABLE_NAME, null, insertExtraValues);

            if (rowId > 0) {
                Uri entryUrisUri =
                        ContentUris.withAppendedId(ProfileRepository.EntryUris.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(entryUrisUri, null);
                return entryUrisUri;
            }
        } else if (profileRepositoryUriMatcher.match(uri) == FORKING_PROFILE) {
            rowId = db.insert(FORKING_PROFILE_TABLE_NAME, null, insertExtraValues);

            if (rowId > 0) {
                Uri forkingProfileUri =
                        ContentUris.withAppendedId(ProfileRepository.ForkingProfile.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(forkingProfileUri, null);
                return forkingProfileUri;
            }
        } else if (profileRepositoryUriMatcher.match(uri) == ROUTINE) {
            rowId = db.insert(ROUTINE_TABLE_NAME, null, insertExtraValues);

            if (rowId > 0) {
                Uri routineUri =
                        ContentUris.withAppendedId(ProfileRepository.Routine.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(routineUri, null);
                return routineUri;
            }
        } else if (profileRepositoryUriMatcher.match(uri) == LINE) {
            rowId = db.insert(LINE_TABLE_NAME, null, insertExtraValues);

            if (rowId > 0) {
                Uri lineUri =
                        ContentUris.withAppendedId(ProfileRepository.Line.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(lineUri, null);
                return lineUri;
            }
        } else if (profileRepositoryUriMatcher.match(uri) == FEDERATION) {
            rowId = db.insert(FEDERATION_TABLE_NAME, null, insertExtraValues);

            if (rowId > 0) {
                Uri federationUri =
                        ContentUris.withAppendedId(ProfileRepository.Federation.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(federationUri, null);
                return federationUri;
            }
        } else if (profileRepositoryUriMatcher.match(uri) == ADDRESSES) {
            rowId = db.insert(ADDRESSES_TABLE_NAME, null, insertExtraValues);

            if (rowId > 0) {
                Uri addressUri =
                        ContentUris.withAppendedId(ProfileRepository.Addresses.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(addressUri, null);
                return addressUri;
            }
        } else if (profileRepositoryUriMatcher.match(uri) == ORGANIZATIONS) {
            rowId = db.insert(ORGANIZATIONS_TABLE_NAME, null, insertExtraValues);

            if (rowId > 0) {
                Uri organizationsUri =
                        ContentUris.withAppendedId(ProfileRepository.Organizations.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(organizationsUri, null);
                return organizationsUri;
            }
        } else if (profileRepositoryUriMatcher.match(uri) == OUT_OF_OFFICE) {
            rowId = db.insert(OUT_OF_OFFICE_TABLE_NAME, null, insertExtraValues);

            if (rowId > 0) {
                Uri outOfOfficeUri =
                        ContentUris.withAppendedId(ProfileRepository.OutOfOffice.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(outOfOfficeUri, null);
                return outOfOfficeUri;
            }
        } else if (profileRepositoryUriMatcher.match(uri) == LINKED_ACCOUNTS) {
            rowId = db.insert(LINKED_ACCOUNTS_TABLE_NAME, null, insertExtraValues);

            if (rowId > 0) {
                Uri linkedAccountsUri =
                        ContentUris.withAppendedId(ProfileRepository.LinkedAccounts.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(linkedAccountsUri, null);
                return linkedAccountsUri;
            }
        } else if (profileRepositoryUriMatcher.match(uri) == LINE_INFO) {
            // Plain insert, but the table's UNIQUE ON CONFLICT REPLACE on email_address still
            // replaces an existing row with the same address.
            rowId = db.insert(LINE_INFO_TABLE_NAME, null, insertExtraValues);

            if (rowId > 0) {
                Uri lineInfoUri =
                        ContentUris.withAppendedId(ProfileRepository.ProfileLineInfo.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(lineInfoUri, null);
                return lineInfoUri;
            }
        } else {
            // Only an unmatched URI throws. A matched URI whose insert fails returns null instead.
            throw new IllegalArgumentException("Unknown or unsupported INSERT URI " + uri);
        }
        // Reached only after a matched insert returned -1 or another non-positive id.
        return null;
    }

    /**
     * Deletes rows from one of four tables and returns the number removed. A null selection
     * deletes every row of the chosen table.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        // Only common_work_line, out_of_office, linked_accounts and line_info accept deletes.
        switch (profileRepositoryUriMatcher.match(uri)) {
            case COMMON_WORK_LINE:
                count = db.delete(COMMON_WORK_LINE_TABLE_NAME, selection, selectionArgs);
                break;
            case OUT_OF_OFFICE:
                count = db.delete(OUT_OF_OFFICE_TABLE_NAME, selection, selectionArgs);
                break;
            case LINKED_ACCOUNTS:
                count = db.delete(LINKED_ACCOUNTS_TABLE_NAME, selection, selectionArgs);
                break;
            case LINE_INFO:
                count = db.delete(LINE_INFO_TABLE_NAME, selection, selectionArgs);
                break;
            // Any other URI, matched or not, deletes nothing and returns 0 without throwing,
            // unlike query and insert.
            default:
                count = 0;
        }
        // Observers are told only when rows were actually removed, and on the URI as given, not a
        // per-row URI.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Updates rows in one of four tables and returns the number of rows changed. Other URIs return
     * 0.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Supported URIs are cdb_user_profile_data, common_work_line, out_of_office and line_info,
        // checked in that order.
        if (profileRepositoryUriMatcher.match(uri) == CDB_USER_PROFILE_DATA) {
            // CONFLICT_REPLACE means that when the change gives a row the same email_address as
            // another row, the other row is deleted so the update can proceed. The returned value
            // is the count of updated rows, not a row id. SQLiteDatabase rejects null or empty
            // values with IllegalArgumentException.
            int rowId = db.updateWithOnConflict(CDB_USER_PROFILE_DATA_TABLE_NAME, values, selection, selectionArgs,SQLiteDatabase.CONFLICT_REPLACE);
            // Notifies even when zero rows changed, unlike delete, which notifies only on a
            // positive count.
            getContext().getContentResolver().notifyChange(uri, null);
            return rowId;
        } else if (profileRepositoryUriMatcher.match(uri) == COMMON_WORK_LINE) {
            int rowId = db.updateWithOnConflict(COMMON_WORK_LINE_TABLE_NAME, values, selection,
                    selectionArgs,SQLiteDatabase.CONFLICT_REPLACE);
            getContext().getContentResolver().notifyChange(uri, null);
            return rowId;
        } else if (profileRepositoryUriMatcher.match(uri) == OUT_OF_OFFICE) {
            int rowId = db.updateWithOnConflict(OUT_OF_OFFICE_TABLE_NAME, values, selection,
                    selectionArgs,SQLiteDatabase.CONFLICT_REPLACE);
            getContext().getContentResolver().notifyChange(uri, null);
            return rowId;
        } else if (profileRepositoryUriMatcher.match(uri) == LINE_INFO) {
            // Replace-on-conflict here works on email_address, the unique column of line_info.
            int linkedAccountRowId = db.updateWithOnConflict(LINE_INFO_TABLE_NAME, values, selection,
                    selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
            getContext().getContentResolver().notifyChange(uri, null);
            return linkedAccountRowId;
        } else {
            // Unsupported or unknown URIs change nothing, send no notification and do not throw.
            return 0;
        }
    }
}

/*
 * Maps content URIs onto SQLite tables and views for a contacts store shaped like the platform's.
 * query turns the URI into a view and a where clause, then ANDs the caller's selection onto that
 * clause. insert, update and delete first resolve the row ids a URI names (idsOf) and then write
 * by those ids. Writes to data call changed, which raises the owning raw contact's version and
 * renames its contact, and every write notifies the whole authority. One SQLiteDatabase, opened in
 * onCreate, is shared by all methods.
 */
package com.norlerel.ucc.android.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's own contacts store (authority {@link ContactsContract#AUTHORITY}), laid out like the platform's contacts
 * provider, for the contacts the app keeps without the contacts permission (the support contact, the company directory).
 * Raw contacts, their data rows and groups are kept in SQLite; a raw contact inserted gets a contact of its own (no
 * aggregation), named by its structured name, and each phone row its normalized number and min-match, by which
 * phone_lookup finds its candidates, of which it keeps those whose number equals the one asked. Row ids start at the
 * contract's first id, so they never collide with the device's. A query's URI picks the table or view (contacts,
 * contacts/strequent, contacts/filter, lookup URIs, raw_contacts, a raw contact's entity (its data rows), data,
 * data/phones, data/emails, the email filter, phone_lookup/NUMBER, groups); its selection and arguments go to SQLite as
 * given.
 */
public class LocalContactsProvider extends ContentProvider {

    /**
     * The file name given to SQLiteOpenHelper; null gives an in-memory database that lasts only as
     * long as the provider.
     */
    private final String databaseName;
    /**
     * The starting point for all four AUTOINCREMENT sequences; createTables sets each one to
     * firstId - 1, so the first row of each table gets firstId.
     */
    private final long firstId;
    /**
     * Opened once in onCreate and shared by every call; no method opens it again.
     */
    private SQLiteDatabase db;

    public LocalContactsProvider() {
        this("localcontacts.db", ContactsContract.EDISON_CONTACT_ID_START);
    }

    /** A store in the database file {@code databaseName} (in memory if null) whose row ids start at {@code firstId}. */
    protected LocalContactsProvider(String databaseName, long firstId) {
        this.databaseName = databaseName;
        this.firstId = firstId;
    }

    @Override
    public boolean onCreate() {
        // getWritableDatabase opens the database at once, and createTables runs only when the file
        // is new; onUpgrade is empty and the version stays at 1.
        db = new SQLiteOpenHelper(getContext(), databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    private void createTables(SQLiteDatabase db) {
        // Column names are the platform contract's, since the write methods read keys such as
        // Contacts.STARRED and Phone.NUMBER from the callers' ContentValues.
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name_raw_contact_id INTEGER, lookup TEXT,"
                + " display_name TEXT, photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT, starred INTEGER NOT NULL DEFAULT 0,"
                + " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER, in_visible_group INTEGER NOT NULL DEFAULT 1,"
                + " contact_last_updated_timestamp INTEGER)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT,"
                + " account_type TEXT, data_set TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
                + " deleted INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0, aggregation_mode INTEGER NOT NULL DEFAULT 0,"
                + " display_name TEXT, custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0,"
                + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
        // min_match is an extra column that insert and update fill from Phone.NUMBER for phone
        // lookup; data15 is the only BLOB column.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL,"
                + " is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT,"
                + " data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB, data_sync1 TEXT, data_sync2 TEXT,"
                + " data_sync3 TEXT, data_sync4 TEXT, min_match TEXT)");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, data_set TEXT,"
                + " sourceid TEXT, version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0, title TEXT, notes TEXT, system_id TEXT,"
                + " deleted INTEGER NOT NULL DEFAULT 0, group_visible INTEGER NOT NULL DEFAULT 0, should_sync INTEGER NOT NULL DEFAULT 1,"
                + " auto_add INTEGER NOT NULL DEFAULT 0, favorites INTEGER NOT NULL DEFAULT 0, group_is_read_only INTEGER NOT NULL DEFAULT 0,"
                + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
        // a contact is shown while one of its raw contacts is not deleted
        db.execSQL("CREATE VIEW view_contacts AS SELECT c._id AS _id, c.name_raw_contact_id, c.lookup, c.display_name,"
                + " c.display_name AS display_name_alt, c.display_name AS sort_key, c.photo_id, c.photo_uri, c.photo_thumb_uri, c.starred,"
                + " c.times_contacted, c.last_time_contacted, c.in_visible_group, c.contact_last_updated_timestamp,"
                + " EXISTS (SELECT 1 FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id WHERE r.contact_id = c._id"
                + " AND r.deleted = 0 AND d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
                + " FROM contacts c WHERE EXISTS (SELECT 1 FROM raw_contacts r WHERE r.contact_id = c._id AND r.deleted = 0)");
        // The join goes through view_contacts, so data of a contact with no live raw contact drops
        // out; account_type_and_data_set is "TYPE/SET", or only TYPE when data_set is null,
        // because '/' || NULL is NULL.
        db.execSQL("CREATE VIEW view_data AS SELECT d._id AS _id, d._id AS data_id, d.raw_contact_id, r.contact_id, d.mimetype,"
                + " d.is_primary, d.is_super_primary, d.data_version, d.data1, d.data2, d.data3, d.data4, d.data5, d.data6, d.data7,"
                + " d.data8, d.data9, d.data10, d.data11, d.data12, d.data13, d.data14, d.data15, r.account_name, r.account_type,"
                + " r.data_set, ifnull(r.account_type, '') || ifnull('/' || r.data_set, '') AS account_type_and_data_set, r.sourceid,"
                + " r.version, r.dirty, r.sync1, r.sync2, r.sync3, r.sync4, c.name_raw_contact_id, c.lookup, c.display_name,"
                + " c.display_name_alt, c.sort_key, c.photo_id, c.photo_uri, c.photo_thumb_uri, c.starred, c.times_contacted,"
                + " c.last_time_contacted, c.in_visible_group, c.has_phone_number, d.min_match"
                + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id JOIN view_contacts c ON r.contact_id = c._id");
        // Holds phone rows only, with data1 to data4 renamed; _id is the contact id, so a contact
        // with two numbers gives two rows that share one _id.
        db.execSQL("CREATE VIEW view_phone_lookup AS SELECT contact_id AS _id, contact_id, data_id, name_raw_contact_id, lookup,"
                + " display_name, photo_id, photo_uri, photo_thumb_uri, starred, in_visible_group, has_phone_number, data1 AS number,"
                + " data2 AS type, data3 AS label, data4 AS normalized_number, min_match FROM view_data WHERE mimetype = '"
                + Phone.CONTENT_ITEM_TYPE + "'");
        // sqlite_sequence exists because the tables above use AUTOINCREMENT; presetting seq makes
        // the next id firstId, for example firstId 100 makes the first contact _id 100.
        for (String table : new String[]{"contacts", "raw_contacts", "data", "groups"}) {
            db.execSQL("INSERT INTO sqlite_sequence (name, seq) VALUES (?, ?)", new Object[]{table, firstId - 1});
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Segments come back decoded, for example .../contacts/lookup/0r7/7 gives [contacts,
        // lookup, 0r7, 7].
        List<String> path = uri.getPathSegments();
        String view;
        String where = null;
        // Empty rather than null, so concat can append the caller's arguments.
        String[] whereArgs = {};
        // An empty path becomes "" and falls to default, which throws.
        switch (path.isEmpty() ? "" : path.get(0)) {
            case "contacts":
                view = "view_contacts";
                // contacts/ID selects one contact by _id, for example contacts/100.
                if (path.size() == 2 && TextUtils.isDigitsOnly(path.get(1))) {
                    where = "_id = ?";
                    whereArgs = new String[]{path.get(1)};
                } else if (path.size() >= 3 && path.get(1).equals("lookup")) {
                    where = "lookup = ?";
                    // Only the key segment is used; the trailing id of lookup/KEY/ID is ignored,
                    // so a stale id still finds the contact by its key.
                    whereArgs = new String[]{path.get(2)};
                } else if (path.size() == 2 && path.get(1).equals("strequent")) {
                    where = "starred = 1 OR times_contacted > 0";
                } else if (path.size() == 3 && path.get(1).equals("filter")) {
                    where = "display_name LIKE ?";
                    // A substring match, for example filter "ann" becomes LIKE '%ann%' and also
                    // matches "Joanne".
                    whereArgs = new String[]{"%" + path.get(2) + "%"};
                } else if (path.size() != 1) {
                    // Bare contacts lists every visible contact; any other shape throws.
                    throw new IllegalArgumentException("Unknown URI " + uri);
                }
                break;
            case "raw_contacts":
            case "groups":
                // raw_contacts and groups read their tables directly, so rows flagged deleted
                // still appear unless the caller's selection excludes them.
                view = path.get(0);
                // raw_contacts/ID/entity reads the bare data table, which lacks the contact
                // columns of view_data.
                if (path.size() == 3 && path.get(2).equals("entity")) { // a raw contact's entity: its data rows
                    view = "data";
                    where = "raw_contact_id = ?";
                    whereArgs = new String[]{path.get(1)};
                } else if (path.size() == 2) {
                    where = "_id = ?";
                    whereArgs = new String[]{path.get(1)};
                }
                // Other path lengths add no clause of their own.
                break;
            case "data":
                view = "view_data";
                // data/phones and data/emails restrict rows by MIME type, then narrow them by id,
                // filter or lookup.
                if (path.size() >= 2 && (path.get(1).equals("phones") || path.get(1).equals("emails"))) {
                    boolean phones = path.get(1).equals("phones");
                    where = "mimetype = ?";
                    whereArgs = new String[]{phones ? Phone.CONTENT_ITEM_TYPE : Email.CONTENT_ITEM_TYPE};
                    // phones/ID or emails/ID selects one row of that type.
                    if (path.size() == 3 && TextUtils.isDigitsOnly(path.get(2))) {
                        where += " AND _id = ?";
                        whereArgs = new String[]{whereArgs[0], path.get(2)};
                    } else if (path.size() == 4 && !phones) { // emails/filter/TEXT, emails/lookup/ADDRESS
                        where += path.get(2).equals("lookup") ? " AND data1 = ?" : " AND (data1 LIKE ? OR display_name LIKE ?)";
                        // lookup matches the address exactly; filter is a prefix match on the
                        // address or the name, for example emails/filter/jo tests 'jo%' against
                        // data1 and display_name.
                        String q = path.get(2).equals("lookup") ? path.get(3) : path.get(3) + "%";
                        whereArgs = path.get(2).equals("lookup") ? new String[]{whereArgs[0], q} : new String[]{whereArgs[0], q, q};
                    } else if (path.size() == 4) { // phones/filter/TEXT
                        where += " AND (min_match = ? OR display_name LIKE ?)";
                        // Matches the text's min_match or a name prefix, for example
                        // phones/filter/5551234 tests min_match '4321555' or a name LIKE
                        // '5551234%'.
                        whereArgs = new String[]{whereArgs[0], minMatch(path.get(3)), path.get(3) + "%"};
                    }
                } else if (path.size() == 2) {
                    where = "_id = ?";
                    // data/ID selects one row of any type.
                    whereArgs = new String[]{path.get(1)};
                }
                break;
            case "phone_lookup":
                view = "view_phone_lookup";
                // as the device, the seven digits find the candidates and only those whose number equals the one asked are kept
                String number = path.size() > 1 ? path.get(1) : "";
                List<String> kept = new ArrayList<>();
                // Candidates share the reversed last seven digits, and PhoneNumberUtils.compare
                // keeps only full matches; for example "+1 555 123 4567" and "555-123-4567" both
                // have min_match '7654321'.
                try (Cursor c = db.rawQuery("SELECT data_id, number FROM view_phone_lookup WHERE min_match = ?", new String[]{minMatch(number)})) {
                    while (c.moveToNext()) if (PhoneNumberUtils.compare(number, c.getString(1))) kept.add(c.getString(0));
                }
                where = "data_id IN (" + marks(kept.size()) + ")";
                // With no match, marks(0) gives "data_id IN ()", which SQLite accepts and which
                // returns no rows.
                whereArgs = kept.toArray(new String[0]);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The caller's selection is ANDed with the URI's clause and never replaces it; its
        // arguments follow the URI's arguments in order.
        if (selection != null && !selection.isEmpty()) {
            where = where == null ? selection : "(" + where + ") AND (" + selection + ")";
            whereArgs = concat(whereArgs, args);
        }
        // The limit query parameter becomes SQLite's LIMIT, and null means no limit; projection
        // and sortOrder pass through unchanged.
        Cursor cursor = db.query(view, projection, where, whereArgs, null, null, sortOrder, uri.getQueryParameter("limit"));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> path = uri.getPathSegments();
        // Only bare raw_contacts, data and groups paths can be inserted into; a contact is created
        // only by inserting a raw contact.
        String table = path.size() == 1 ? path.get(0) : "";
        // Working on a copy keeps the min_match and normalized number added below out of the
        // caller's values.
        ContentValues row = new ContentValues(values);
        long id;
        switch (table) {
            case "raw_contacts":
                // insertOrThrow raises an SQLException on a constraint failure instead of
                // returning -1.
                id = db.insertOrThrow("raw_contacts", null, row);
                // the raw contact's own contact (the device would join it with others of the same name)
                ContentValues contact = new ContentValues();
                contact.put("name_raw_contact_id", id);
                // The lookup key is "0r" followed by the raw contact id, for example raw contact
                // 100 gives "0r100".
                contact.put("lookup", "0r" + id);
                // A missing starred value becomes 0, which the NOT NULL column requires.
                contact.put("starred", row.getAsInteger("starred") == null ? 0 : row.getAsInteger("starred"));
                contact.put("contact_last_updated_timestamp", System.currentTimeMillis());
                long contactId = db.insertOrThrow("contacts", null, contact);
                // contact_id is filled in once the contact exists, overwriting any contact_id the
                // caller passed.
                db.execSQL("UPDATE raw_contacts SET contact_id = ? WHERE _id = ?", new Object[]{contactId, id});
                break;
            case "data":
                // Only phone rows get a normalized number and min_match; rows of other types are
                // stored as given.
                if (Phone.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype"))) {
                    String number = row.getAsString(Phone.NUMBER);
                    // A normalized number the caller supplies is kept; formatNumberToE164 returns
                    // null for a number it cannot format, which leaves the column null.
                    if (row.get(Phone.NORMALIZED_NUMBER) == null && number != null) {
                        row.put(Phone.NORMALIZED_NUMBER, android.telephony.PhoneNumberUtils.formatNumberToE164(number,
                                java.util.Locale.getDefault().getCountry()));
                    }
                    // A null number still sets min_match, to the empty string.
                    row.put("min_match", minMatch(number));
                }
                id = db.insertOrThrow("data", null, row);
                // Runs after the row is stored, so a newly inserted structured name shows at once
                // as the display name.
                changed(row.getAsLong("raw_contact_id"));
                break;
            case "groups":
                id = db.insertOrThrow("groups", null, row);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        notifyChange(uri);
        // Returns the insert URI with the new id appended, for example .../data/101.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // table throws for URIs that writes do not accept, before any database work.
        String table = table(uri);
        // Ids are resolved first so the per-row steps below can run; no match means no write and
        // no notification.
        String[] ids = idsOf(table, uri, selection, args);
        if (ids.length == 0) return 0;
        ContentValues row = new ContentValues(values);
        // Phone.NUMBER is the data1 column, so any data update that sets data1 recomputes
        // min_match.
        if (table.equals("data") && row.containsKey(Phone.NUMBER)) {
            row.put("min_match", minMatch(row.getAsString(Phone.NUMBER)));
        }
        // The write uses the resolved ids; it does not run the caller's selection again.
        int n = db.update(table, row, "_id IN (" + marks(ids.length) + ")", ids);
        // The normalized number is recomputed only on phone rows among the ids, and only when the
        // caller gave none.
        if (table.equals("data") && row.containsKey(Phone.NUMBER) && row.get(Phone.NORMALIZED_NUMBER) == null) {
            String number = row.getAsString(Phone.NUMBER);
            String normalized = number == null ? null
                    : PhoneNumberUtils.formatNumberToE164(number, java.util.Locale.getDefault().getCountry());
            db.execSQL("UPDATE data SET " + Phone.NORMALIZED_NUMBER + " = ? WHERE mimetype = ? AND _id IN (" + marks(ids.length) + ")",
                    concat(new String[]{normalized, Phone.CONTENT_ITEM_TYPE}, ids));
        }
        // Each updated data row refreshes its raw contact, and each updated raw contact's version
        // rises by one.
        for (String id : ids) {
            if (table.equals("data")) {
                try (Cursor c = db.rawQuery("SELECT raw_contact_id FROM data WHERE _id = ?", new String[]{id})) {
                    // A raw contact with several updated rows is refreshed once per row, so its
                    // version rises once for each of them.
                    if (c.moveToFirst()) changed(c.getLong(0));
                }
            } else if (table.equals("raw_contacts")) {
                db.execSQL("UPDATE raw_contacts SET version = version + 1 WHERE _id = ?", new Object[]{id});
            }
        }
        // The ids here are contact ids, so raw contacts are matched on contact_id, and each raw
        // contact's version rises as well.
        if (table.equals("contacts") && row.containsKey(Contacts.STARRED)) { // as the device does, a contact's star is its raw contacts' too
            db.execSQL("UPDATE raw_contacts SET starred = ?, version = version + 1 WHERE contact_id IN (" + marks(ids.length) + ")",
                    concat(new String[]{row.getAsString(Contacts.STARRED)}, ids));
        }
        notifyChange(uri);
        return n;
    }

    /**
     * A contact is removed outright and its raw contacts continue down the raw contact path; data
     * rows are removed outright, while raw contacts and groups are only flagged deleted and dirty
     * unless a sync adapter asks.
     */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String table = table(uri);
        // For contacts/lookup/KEY the ids come from matching the lookup key, and an unknown key
        // deletes nothing.
        String[] ids = idsOf(table, uri, selection, args);
        if (ids.length == 0) return 0;
        String in = "_id IN (" + marks(ids.length) + ")";
        // For example, contact 100 with raw contacts 100 and 101 is deleted, and the code then
        // carries on with the ids [100, 101].
        if (table.equals("contacts")) { // as the device does, deleting a contact deletes it and its raw contacts
            db.delete("contacts", in, ids);
            List<String> raws = new ArrayList<>();
            try (Cursor c = db.rawQuery("SELECT _id FROM raw_contacts WHERE contact_id IN (" + marks(ids.length) + ")", ids)) {
                while (c.moveToNext()) raws.add(c.getString(0));
            }
            table = "raw_contacts";
            // A contact without raw contacts leaves ids empty, so the step below matches no rows.
            ids = raws.toArray(new String[0]);
            in = "_id IN (" + marks(ids.length) + ")";
        }
        // CALLER_IS_SYNCADAPTER=true in the URI's query switches from flagging rows to removing
        // them.
        boolean syncAdapter = uri.getBooleanQueryParameter(android.provider.ContactsContract.CALLER_IS_SYNCADAPTER, false);
        int n;
        if (table.equals("data")) {
            List<Long> raws = new ArrayList<>();
            // The owning raw contacts are read before the delete, since the rows are gone
            // afterwards.
            try (Cursor c = db.rawQuery("SELECT DISTINCT raw_contact_id FROM data WHERE " + in, ids)) {
                while (c.moveToNext()) raws.add(c.getLong(0));
            }
            n = db.delete("data", in, ids);
            // The refresh recomputes each owner's name, so deleting its structured name row sets
            // the display name to null.
            for (long raw : raws) changed(raw);
        } else if (syncAdapter) {
            n = db.delete(table, in, ids);
            // A sync adapter that removes raw contacts also removes their data rows.
            if (table.equals("raw_contacts")) db.delete("data", "raw_contact_id IN (" + marks(ids.length) + ")", ids);
        } else {
            // the device keeps a deleted raw contact or group for its sync adapter to remove
            ContentValues deleted = new ContentValues();
            deleted.put("deleted", 1);
            deleted.put("dirty", 1);
            // Flagged raw contacts hide their contact from view_contacts once none of its raw
            // contacts is left unflagged.
            n = db.update(table, deleted, in, ids);
        }
        notifyChange(uri);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.isEmpty()) return null;
        switch (path.get(0)) {
            case "contacts":
                // Any path longer than the table name counts as an item, contacts/lookup/KEY
                // included.
                return path.size() == 1 ? Contacts.CONTENT_TYPE : Contacts.CONTENT_ITEM_TYPE;
            case "raw_contacts":
                return path.size() == 1 ? RawContacts.CONTENT_TYPE : RawContacts.CONTENT_ITEM_TYPE;
            case "groups":
                return path.size() == 1 ? Groups.CONTENT_TYPE : Groups.CONTENT_ITEM_TYPE;
            case "phone_lookup":
                // phone_lookup always reports the phone directory type.
                return Phone.CONTENT_TYPE;
            case "data":
                // phones/ID is an item, while phones and the four-segment filter paths are
                // directories.
                if (path.size() >= 2 && path.get(1).equals("phones")) return path.size() == 3 ? Phone.CONTENT_ITEM_TYPE : Phone.CONTENT_TYPE;
                if (path.size() >= 2 && path.get(1).equals("emails")) return path.size() == 3 ? Email.CONTENT_ITEM_TYPE : Email.CONTENT_TYPE;
                if (path.size() == 2) {
                    // data/ID reports the stored row's MIME type, or null when no row has that id.
                    try (Cursor c = db.rawQuery("SELECT mimetype FROM data WHERE _id = ?", new String[]{path.get(1)})) {
                        return c.moveToFirst() ? c.getString(0) : null;
                    }
                }
                return Data.CONTENT_TYPE;
            default:
                return null;
        }
    }

    /** A change is told to the observers of the store's authority. */
    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(Uri.parse("content://" + uri.getAuthority()), null);
    }

    /** The table a write goes to: contacts, raw_contacts, data or groups (with or without a row id), or contacts/lookup/KEY[/ID]. */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        // A lookup URI may carry a trailing id, so both the KEY and KEY/ID forms are accepted.
        boolean lookup = path.size() >= 3 && path.size() <= 4 && path.get(0).equals("contacts") && path.get(1).equals("lookup");
        // The other accepted forms are TABLE and TABLE/ID; a longer path, or a table other than
        // these four, throws.
        if (lookup || !path.isEmpty() && path.size() <= 2 && Arrays.asList("contacts", "raw_contacts", "data", "groups").contains(path.get(0))) {
            return path.get(0);
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** The ids of the rows a write's URI and selection name. */
    private String[] idsOf(String table, Uri uri, String selection, String[] args) {
        List<String> path = uri.getPathSegments();
        // Path length picks the key: three or more segments use the lookup key at segment 2, two
        // use the id at segment 1, and one covers the whole table.
        String where = path.size() >= 3 ? "lookup = ?" : path.size() == 2 ? "_id = ?" : null; // by a lookup URI's key, as the device
        String[] whereArgs = path.size() >= 2 ? new String[]{path.get(path.size() >= 3 ? 2 : 1)} : new String[0];
        if (selection != null && !selection.isEmpty()) {
            where = where == null ? selection : "(" + where + ") AND (" + selection + ")";
            whereArgs = concat(whereArgs, args);
        }
        List<String> ids = new ArrayList<>();
        // Queries the raw table, so rows flagged deleted match too; the ids come back as strings,
        // ready to bind.
        try (Cursor c = db.query(table, new String[]{"_id"}, where, whereArgs, null, null, null)) {
            while (c.moveToNext()) ids.add(c.getString(0));
        }
        return ids.toArray(new String[0]);
    }

    /** A raw contact's data changed: its version goes up and its contact takes the name of its structured name. */
    private void changed(Long rawContactId) {
        if (rawContactId == null) return;
        String name = null;
        try (Cursor c = db.rawQuery("SELECT data1, data2, data3 FROM data WHERE raw_contact_id = ? AND mimetype = ?",
                new String[]{String.valueOf(rawContactId), StructuredName.CONTENT_ITEM_TYPE})) {
            // Only the first structured name row counts when there are several.
            if (c.moveToFirst()) {
                // data1 wins when it is not empty; otherwise data2 and data3 are joined with a
                // space and empty parts skipped, for example "Ann" and "Lee" give "Ann Lee"; with
                // no name row the name stays null.
                name = !TextUtils.isEmpty(c.getString(0)) ? c.getString(0)
                        : TextUtils.join(" ", Arrays.stream(new String[]{c.getString(1), c.getString(2)})
                        .filter(s -> !TextUtils.isEmpty(s)).toArray());
            }
        }
        // Every call raises the version, even when the name is unchanged.
        db.execSQL("UPDATE raw_contacts SET version = version + 1, display_name = ? WHERE _id = ?", new Object[]{name, rawContactId});
        // Only the contact that names this raw contact takes the new name.
        db.execSQL("UPDATE contacts SET display_name = ?, contact_last_updated_timestamp = ? WHERE name_raw_contact_id = ?",
                new Object[]{name, System.currentTimeMillis(), rawContactId});
    }

    /** The last seven digits of a number, reversed, as the device's phone lookup keys numbers. */
    static String minMatch(String number) {
        StringBuilder digits = new StringBuilder();
        // Walks from the end, skipping non-digits, until seven digits are taken; null gives "",
        // and "+1 (555) 123-4567" gives "7654321".
        for (int i = number == null ? -1 : number.length() - 1; i >= 0 && digits.length() < 7; i--) {
            if (Character.isDigit(number.charAt(i))) digits.append(number.charAt(i));
        }
        return digits.toString();
    }

    private static String[] concat(String[] a, String[] b) {
        // A null second array returns the first one unchanged.
        if (b == null) return a;
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static String marks(int n) {
        // Comma-separated placeholders, for example 3 gives "?,?,?" and 0 gives "".
        return TextUtils.join(",", java.util.Collections.nCopies(n, "?"));
    }
}

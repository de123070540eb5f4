package com.norlerel.edison.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The device contacts provider (com.android.contacts) over in-memory tables: Contacts, RawContacts and Data rows. */
public class DeviceContacts extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // the column types of a device's contacts provider: ids and flags INTEGER (raw_contacts.deleted), dataN TEXT
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, raw_contact_id INTEGER, name_raw_contact_id INTEGER,"
                + " lookup TEXT, display_name TEXT, account_type TEXT DEFAULT 'com.google', account_type_and_data_set TEXT DEFAULT 'com.google', photo_uri TEXT, photo_thumb_uri TEXT, starred INTEGER DEFAULT 0, mimetype TEXT,"
                + " is_super_primary INTEGER DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT,"
                + " data7 TEXT, data8 TEXT, data9 TEXT, data12 TEXT)");
        db.execSQL("CREATE VIEW contacts AS SELECT DISTINCT contact_id AS _id, name_raw_contact_id, lookup, display_name,"
                + " photo_uri, photo_thumb_uri, starred FROM data");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type TEXT DEFAULT 'com.google',"
                + " version INTEGER NOT NULL DEFAULT 1, deleted INTEGER NOT NULL DEFAULT 0)");
        return true;
    }

    /** Adds a contact with one mobile number, as the phone book app would. */
    public void add(String id, String name, String number) {
        ContentValues raw = new ContentValues();
        raw.put("_id", id);
        raw.put("contact_id", id);
        db.insert("raw_contacts", null, raw);
        for (String[] row : new String[][]{{"vnd.android.cursor.item/name", name, null}, {"vnd.android.cursor.item/phone_v2", number, "2"}}) {
            ContentValues v = new ContentValues();
            v.put("contact_id", id);
            v.put("raw_contact_id", id);
            v.put("name_raw_contact_id", id);
            v.put("lookup", "lk" + id);
            v.put("display_name", name);
            v.put("mimetype", row[0]);
            v.put("data1", row[1]);
            v.put("data2", row[2]);
            v.put("data4", row[2] == null ? null : "+1" + number);
            db.insert("data", null, v);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String path = uri.getPath();
        String table = path.substring(1);
        if (!table.matches("contacts|raw_contacts|data")) return null;
        return db.query(table, projection, selection, args, null, null, sortOrder);
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}

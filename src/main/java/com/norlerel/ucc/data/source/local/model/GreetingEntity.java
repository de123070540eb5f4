/*
 * Defines the greeting table: its create and drop SQL, content URIs, MIME strings and a projection
 * map from column names to the expressions a query should use. Shared column names come from
 * LogBaseColumns. Several others are string literals written both in the create statement and in
 * the map, so the two must be edited together.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * Table that contains info about greetings.
 */
public class GreetingEntity implements BaseColumns, LogBaseColumns, FileBaseColumns {
    private GreetingEntity() {}

    public static final String TABLE_NAME = "greeting";
    public static final String TYPE = "type";
    public static final String ASSIGNED_LINE = "assigned_line";
    public static final String IS_ACTIVE = "is_active";

    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir." + "norlerel" +
            "." + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item." + "norlerel" +
            "." + TABLE_NAME;

    /**
     * The flags is_new, is_active, is_downloaded and is_deleted are NOT NULL with default 0, so an
     * insert that omits them stores 0 rather than null. Three UNIQUE pairs apply: (uid,
     * resource_url), (uid, payload_url) and (local_file_path, resource_url). Because NULLs count
     * as distinct, rows whose payload_url is null never clash on the second pair. Here type is
     * TEXT, while date and duration are INTEGER.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            _ID + " INTEGER, " +
            LogBaseColumns.UID + " TEXT NOT NULL, " +
            "name" + " TEXT, " +
            TYPE + " TEXT, " +
            LogBaseColumns.DATE + " INTEGER, " +
            LogBaseColumns.DURATION + " INTEGER, " +
            ASSIGNED_LINE + " TEXT, " +
            LogBaseColumns.RESOURCE_URL + " TEXT, " +
            "payload_type" + " TEXT, " +
            "payload_encoding" + " TEXT, " +
            "payload_size" + " INTEGER, " +
            "payload_url" + " TEXT, " +
            "local_file_path" + " TEXT, " +
            LogBaseColumns.IS_NEW + " INTEGER NOT NULL DEFAULT 0," +
            IS_ACTIVE + " INTEGER NOT NULL DEFAULT 0, " +
            "is_downloaded" + " INTEGER NOT NULL DEFAULT 0," +
            LogBaseColumns.IS_DELETED + " INTEGER NOT NULL DEFAULT 0, " +
            "CONSTRAINT PK_" + TABLE_NAME + " PRIMARY KEY (" + _ID + " AUTOINCREMENT), " +
            "CONSTRAINT UNQ_" + TABLE_NAME + "_uid_res_url UNIQUE(uid, resource_url), " +
            "CONSTRAINT UNQ_" + TABLE_NAME + "_uid_pay_url UNIQUE(uid, payload_url), " +
            "CONSTRAINT UNQ_" + TABLE_NAME + "_uid_file_path UNIQUE(local_file_path, resource_url) " +
            ");";

    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);
    public static final Uri CONTENT_URI_DISTINCT = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME + "_distinct");

    private static final HashMap<String, String> sMap;

    static {
        // Only _id and uid are qualified with greeting.; every other entry maps a column to its
        // bare name. A bare name is only unambiguous while no other table in the query has a
        // column of that name.
        sMap = new HashMap<>();
        sMap.put(_ID, TABLE_NAME + "." + _ID);

        sMap.put("uid", TABLE_NAME + ".uid");
        sMap.put("name", "name");
        sMap.put(TYPE, TYPE);
        sMap.put("date", "date");
        sMap.put("duration", "duration");
        sMap.put(ASSIGNED_LINE, ASSIGNED_LINE);
        sMap.put("resource_url", "resource_url");
        sMap.put("payload_type", "payload_type");
        sMap.put("payload_encoding", "payload_encoding");
        sMap.put("payload_size", "payload_size");
        sMap.put("payload_url", "payload_url");
        sMap.put("local_file_path", "local_file_path");

        sMap.put("is_new", "is_new");
        sMap.put(IS_ACTIVE, IS_ACTIVE);
        sMap.put("is_downloaded", "is_downloaded");
        sMap.put("is_deleted", "is_deleted");
    }

    /**
     * Returns the internal map, typed as Map, without copying it, so callers share one instance.
     */
    public static Map<String, String> getMap() {
        return sMap;
    }

    /**
     * For example, uid gives greeting.uid and name gives name; keys not in the map give null.
     */
    public static String getMappedAttribute(String attribute) {
        return sMap.get(attribute);
    }
}

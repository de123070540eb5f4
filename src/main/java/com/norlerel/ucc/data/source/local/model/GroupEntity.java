/*
 * Describes the personal_group table and how it is read together with its members. Plain queries
 * use sMap, which qualifies each group column with the table name. Joined queries use
 * JOIN_TABLE_NAME with sMapJoin, which adds the member's participant_id and a set of participant
 * columns obtained from ParticipantEntity. The static block fills sMap first and then copies it
 * into sMapJoin, so the join map holds every group column as well.
 */
package com.norlerel.ucc.data.source.local.model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Table that contains info about personal group.
 */
public class GroupEntity implements BaseColumns {
    private GroupEntity() {}

    public static final String TABLE_NAME = "personal_group";
    /**
     * This is only the last path segment of CONTENT_URI_JOINED; no table of this name is created
     * here.
     */
    public static final String TABLE_NAME_JOINED = "personal_group_joined";

    /**
     * Two LEFT JOINs run from group to membership to participant. A group with three members gives
     * three rows, one per member. A group with no members still gives one row, whose member and
     * participant columns are null.
     */
    public static final String JOIN_TABLE_NAME = TABLE_NAME + " LEFT JOIN personal_group_member ON " +
            "(" + TABLE_NAME + "." + _ID + " = " + GroupMemberRelation.GROUP_ID + ") " +
            "LEFT JOIN participant ON (" + GroupMemberRelation.PARTICIPANT_ID + " = " +
            "participant." + _ID + ")";

    public static final String LOOKUP_KEY = "lookup_key";
    public static final String UID = "uid";
    public static final String GROUP_INDEX = "group_index";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_PHOTO_URL = "group_photo_url";

    public static final String NUMBER_COUNTRY_CODE = "country_code";
    public static final String NUMBER = "number";
    public static final String NUMBER_TYPE = "number_type";
    public static final String NUMBER_LABEL = "number_label";

    public static final String DESCRIPTION = "description";
    public static final String TAGS = "tags";
    public static final String IS_LOCKED = "is_locked";
    public static final String IS_DELETED = "is_deleted";

    public static final Uri CONTENT_URI = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME);
    public static final Uri CONTENT_URI_JOINED = Uri.parse("content://com.valsaro.uccapp.DatabaseProvider/" + TABLE_NAME_JOINED);

    public static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir." + "norlerel" + "." + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item." + "norlerel" + "." + TABLE_NAME;

    /**
     * lookup_key and group_index are each UNIQUE, while uid is neither unique nor NOT NULL.
     * is_locked and is_deleted default to 0 when an insert omits them. Because SQLite treats NULLs
     * as distinct, many groups may hold a null lookup_key or group_index.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            _ID + " INTEGER, " +
            LOOKUP_KEY + " TEXT UNIQUE, " +
            UID + " TEXT, " +
            GROUP_INDEX + " TEXT UNIQUE, " +
            GROUP_NAME + " TEXT," +
            GROUP_PHOTO_URL + " TEXT, " +
            NUMBER_COUNTRY_CODE + " INTEGER, " +
            NUMBER + " TEXT, " +
            NUMBER_TYPE + " INTEGER, " +
            NUMBER_LABEL + " TEXT, " +
            DESCRIPTION + " TEXT, " +
            TAGS + " TEXT, " +
            IS_LOCKED + " INTEGER NOT NULL DEFAULT 0, " +
            IS_DELETED + " INTEGER NOT NULL DEFAULT 0, " +
            "CONSTRAINT PK_" + TABLE_NAME + " PRIMARY KEY (" + _ID + " AUTOINCREMENT)" +
            ");";

    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private static final HashMap<String, String> sMap;
    private static final HashMap<String, String> sMapJoin;

    static {
        sMap = new HashMap<>();
        sMap.put(_ID, TABLE_NAME + "." + _ID);
        sMap.put(LOOKUP_KEY, TABLE_NAME + "." + LOOKUP_KEY);
        sMap.put(UID, TABLE_NAME + "." + UID);
        sMap.put(GROUP_INDEX, TABLE_NAME + "." + GROUP_INDEX);
        sMap.put(GROUP_NAME, TABLE_NAME + "." + GROUP_NAME);
        sMap.put(GROUP_PHOTO_URL, TABLE_NAME + "." + GROUP_PHOTO_URL);
        sMap.put(NUMBER_COUNTRY_CODE, TABLE_NAME + "." + NUMBER_COUNTRY_CODE);
        sMap.put(NUMBER, TABLE_NAME + "." + NUMBER);
        sMap.put(NUMBER_TYPE, TABLE_NAME + "." + NUMBER_TYPE);
        sMap.put(NUMBER_LABEL, TABLE_NAME + "." + NUMBER_LABEL);
        sMap.put(DESCRIPTION, TABLE_NAME + "." + DESCRIPTION);
        sMap.put(TAGS, TABLE_NAME + "." + TAGS);
        sMap.put(IS_LOCKED, TABLE_NAME + "." + IS_LOCKED);
        sMap.put(IS_DELETED, TABLE_NAME + "." + IS_DELETED);

        sMapJoin = new HashMap<>();
        // putAll copies the group entries across, so sMapJoin must be built after sMap is
        // complete; later changes to sMap do not reach sMapJoin.
        sMapJoin.putAll(sMap);
        sMapJoin.put(GroupMemberRelation.PARTICIPANT_ID, GroupMemberRelation.PARTICIPANT_ID);

        // Each participant entry uses the name ParticipantEntity maps to as both key and value, so
        // a caller of the join map must ask for that mapped name, not the bare column name. The
        // first call here runs ParticipantEntity's static initialisation before this block goes
        // on.
        sMapJoin.put(ParticipantEntity.getMappedAttribute("contact_id"), ParticipantEntity.getMappedAttribute("contact_id"));
        sMapJoin.put(ParticipantEntity.getMappedAttribute("contact_lookup_key"), ParticipantEntity.getMappedAttribute("contact_lookup_key"));
        sMapJoin.put(ParticipantEntity.getMappedAttribute("photo_uri"), ParticipantEntity.getMappedAttribute("photo_uri"));
        sMapJoin.put(ParticipantEntity.getMappedAttribute("display_name"), ParticipantEntity.getMappedAttribute("display_name"));

        sMapJoin.put(ParticipantEntity.getMappedAttribute("cname"), ParticipantEntity.getMappedAttribute("cname"));
        sMapJoin.put(ParticipantEntity.getMappedAttribute("uri"), ParticipantEntity.getMappedAttribute("uri"));
        sMapJoin.put(ParticipantEntity.getMappedAttribute("number_type"), ParticipantEntity.getMappedAttribute("number_type"));
        sMapJoin.put(ParticipantEntity.getMappedAttribute("number_label"), ParticipantEntity.getMappedAttribute("number_label"));
        sMapJoin.put(ParticipantEntity.getMappedAttribute("number_presentation"), ParticipantEntity.getMappedAttribute("number_presentation"));
        sMapJoin.put(ParticipantEntity.getMappedAttribute("is_own_line"), ParticipantEntity.getMappedAttribute("is_own_line"));
        sMapJoin.put(ParticipantEntity.getMappedAttribute("min_match"), ParticipantEntity.getMappedAttribute("min_match"));
        sMapJoin.put(ParticipantEntity.getMappedAttribute("capability_check_timestamp"), ParticipantEntity.getMappedAttribute("capability_check_timestamp"));
        sMapJoin.put(ParticipantEntity.getMappedAttribute("capability_status"), ParticipantEntity.getMappedAttribute("capability_status"));
    }

    /**
     * Both getters hand out the internal maps themselves, not copies, so any change a caller makes
     * is shared.
     */
    public static HashMap<String, String> getMap() {
        return sMap;
    }

    public static HashMap<String, String> getMapJoin() {
        return sMapJoin;
    }

    /**
     * Looks only in sMap, so the participant columns added for the join return null here.
     */
    public static String getMappedAttribute(String attribute) {
        return sMap.get(attribute);
    }
}

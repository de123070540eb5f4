/*
 * Robolectric tests for the app's SQLite schema, reached through DatabaseProvider and
 * ConferencesProvider via the content resolver, or directly through DatabaseHelper's database.
 * They cover the call log's join to its participant and update and delete by selection. They also
 * cover the conferences database's upgrade from version 3, a conversation's error count and its
 * removal along with its last message, and the upgrade from 84 to 88. The remaining tests cover
 * the call-log view's blocked flag and the exact-participants thread query. Each test inserts its
 * own rows and checks counts or column values through cursors.
 */
package com.norlerel.ucc.data.source.local.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.norlerel.ucc.conference.data.source.local.provider.ConferencesProvider;
import com.norlerel.ucc.conference.data.source.local.provider.ConferencesRepository;
import com.norlerel.ucc.data.source.local.model.CallLogEntity;
import com.norlerel.ucc.data.source.local.model.CallLogView;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.ConversationParticipantRelation;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseProviderTest {

    @Test
    public void callLogRowsJoinTheirParticipantAndCanBeMarkedReadAndDeleted() {
        Robolectric.setupContentProvider(DatabaseProvider.class, DatabaseHelper.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        ContentValues participant = new ContentValues();
        participant.put("uri", "tel:+15550100");
        participant.put("display_name", "Ann");
        // The participant's row id becomes the call's participant_id, the key the call-log query
        // joins on to supply display_name.
        long participantId = ContentUris.parseId(resolver.insert(ParticipantEntity.CONTENT_URI, participant));

        ContentValues call = new ContentValues();
        call.put("uid", "u1");
        call.put("participant_id", participantId);
        call.put("type", 3);
        call.put("date", 1000L);
        call.put("is_new", 1);
        call.put("resource_url", "https://ms/objects/c1");
        Uri callUri = resolver.insert(CallLogEntity.CONTENT_URI, call);
        // Insert URIs end in the new row id; a positive id means the row was written.
        assertTrue(ContentUris.parseId(callUri) > 0);

        // uid is qualified as call_log.uid because this query runs over call_log joined with the
        // participant table.
        try (Cursor cursor = resolver.query(CallLogEntity.CONTENT_URI, null, "call_log.uid=? AND is_new=1",
                new String[]{"u1"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // display_name comes from the participant row, so a single row reading "Ann" shows
            // that the join worked.
            assertEquals("Ann", cursor.getString(cursor.getColumnIndex("display_name")));
        }

        ContentValues read = new ContentValues();
        read.put("is_new", 0);
        // Update and delete each return the number of rows they changed: one row each, matched by
        // resource_url and then by uid.
        assertEquals(1, resolver.update(CallLogEntity.CONTENT_URI, read, "resource_url=?", new String[]{"https://ms/objects/c1"}));
        assertEquals(1, resolver.delete(CallLogEntity.CONTENT_URI, "uid=?", new String[]{"u1"}));
        try (Cursor cursor = resolver.query(CallLogEntity.CONTENT_URI, null, null, null, null)) {
            // After the delete, the unfiltered query finds no call rows at all.
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void recordedMeetingsSurviveTheUpgradeFromVersion3() {
        Application app = RuntimeEnvironment.getApplication();
        // The databases directory may not exist before any database is opened, so it is created
        // for openOrCreateDatabase.
        app.getDatabasePath("conferences_repository.db").getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("conferences_repository.db"), null);
        db.execSQL(ConferencesRepository.CalendarConferences.SQL_CREATE_TABLE);
        // The table comes from the current SQL with the is_deleted column definition cut out,
        // which gives the version 3 shape. The replace must match the SQL text exactly, or the
        // column stays in and nothing is upgraded.
        db.execSQL(ConferencesRepository.MeetingRecorded.SQL_CREATE_TABLE.replace(",is_deleted INTEGER NOT NULL DEFAULT 0", ""));
        db.execSQL("INSERT INTO record_meeting (date, resource_url) VALUES (1000, 'https://ms/recordings/r1')");
        // Stamped as version 3, so the provider finds an older database when it first opens it.
        db.setVersion(3);
        db.close();

        Robolectric.setupContentProvider(ConferencesProvider.class, ConferencesRepository.AUTHORITY);
        // Filtering on is_deleted=0 only works if the upgrade added that column and gave the
        // existing row its default of 0.
        try (Cursor cursor = app.getContentResolver().query(ConferencesRepository.MeetingRecorded.CONTENT_URI, null,
                "is_deleted=0", null, null)) {
            assertTrue(cursor.moveToFirst());
            // The row written before the upgrade is still there, with its resource URL unchanged.
            assertEquals("https://ms/recordings/r1", cursor.getString(cursor.getColumnIndex("resource_url")));
        }
    }

    @Test
    public void messageErrorsCountOnceAndTheLastDeleteRemovesTheConversation() {
        Robolectric.setupContentProvider(DatabaseProvider.class, DatabaseHelper.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        ContentValues conversation = new ContentValues();
        conversation.put("uid", "u1");
        // The new id is appended to the base URI so this single conversation can be queried
        // through it.
        Uri conversationUri = ContentUris.withAppendedId(ConversationEntity.CONTENT_URI,
                ContentUris.parseId(resolver.insert(ConversationEntity.CONTENT_URI, conversation)));

        ContentValues message = new ContentValues();
        message.put("uid", "u1");
        message.put("thread_id", ContentUris.parseId(conversationUri));
        message.put("type", 2);
        message.put("status", 1);
        message.put("body", "hi");
        message.put("date", 1000L);
        Uri messageUri = resolver.insert(MessageEntity.CONTENT_URI, message);
        // failed, then failed to send: still one message in error
        for (int status : new int[]{MessageEntity.MESSAGE_STATUS_ERROR, MessageEntity.MESSAGE_STATUS_SENDING_ERROR}) {
            ContentValues update = new ContentValues();
            update.put("status", status);
            update.put("type", 2);
            // Both updates go to the same message; error_count is read only after the second.
            resolver.update(messageUri, update, null, null);
        }
        try (Cursor cursor = resolver.query(conversationUri, null, null, null, null)) {
            cursor.moveToFirst();
            // Two error statuses in a row still give an error_count of 1: the count follows
            // messages in error, not each change into an error status.
            assertEquals(1, cursor.getInt(cursor.getColumnIndex("error_count")));
        }

        assertEquals(1, resolver.delete(messageUri, null, null));
        try (Cursor cursor = resolver.query(conversationUri, null, null, null, null)) {
            // With its only message deleted, the conversation row is gone too, so a query on its
            // URI returns no rows.
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void upgradeFromVersion84KeepsBlockedDialogRows() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // getWritableDatabase creates the schema at the helper's current version, so
        // blocked_dialog_status exists before onUpgrade is called by hand.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues status = new ContentValues();
        status.put("uid", "u1");
        status.put("conversation_thread_id", 7);
        status.put("type", 1);
        db.insert("blocked_dialog_status", null, status);

        // The upgrade from 84 to 88 runs on the same open database; the single inserted row must
        // still be counted afterwards.
        helper.onUpgrade(db, 84, 88);

        try (Cursor cursor = db.query("blocked_dialog_status", null, null, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void callLogViewShowsTheBlockedFlag() {
        Robolectric.setupContentProvider(DatabaseProvider.class, DatabaseHelper.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues call = new ContentValues();
        call.put("uid", "u1");
        call.put("type", 3);
        call.put("date", 1000L);
        // No participant_id is put, so this call has no participant row to join to; only
        // is_blocked marks it.
        call.put("is_blocked", 1);
        resolver.insert(CallLogEntity.CONTENT_URI, call);

        // The view must expose is_blocked both as a filter and as a column; getColumnIndexOrThrow
        // fails the test if the column is missing.
        try (Cursor cursor = resolver.query(CallLogView.CONTENT_URI, null, "is_blocked=?", new String[]{"1"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow("is_blocked")));
        }
    }

    @Test
    public void exactParticipantQueryMatchesOnlyTheThreadWithExactlyThoseParticipants() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        long[] participants = new long[3];
        for (int i = 0; i < 3; i++) {
            ContentValues participant = new ContentValues();
            participant.put("uri", "tel:+1555010" + i);
            // min_match holds the number's trailing seven digits, the values the query's arguments
            // are matched against: 5550100, 5550101 and 5550102 for i = 0, 1 and 2.
            participant.put("min_match", "555010" + i);
            participants[i] = db.insert("participant", null, participant);
        }
        long[] threads = new long[2];
        for (int t = 0; t < 2; t++) {
            ContentValues conversation = new ContentValues();
            conversation.put("uid", "u1");
            threads[t] = db.insert("conversation", null, conversation);
            // Thread t links to the first 2 + t participants: thread 0 has participants 0 and 1,
            // and thread 1 has participants 0, 1 and 2.
            for (int i = 0; i < 2 + t; i++) {
                ContentValues relation = new ContentValues();
                relation.put("thread_id", threads[t]);
                relation.put("participant_id", participants[i]);
                db.insert("conversation_participant", null, relation);
            }
        }

        // The stored SQL is filled in by text replacement: each "!" becomes the participant count
        // 2, and each "(?)" becomes "(?,?)" for the two bound numbers.
        String sql = ConversationParticipantRelation.SQL_QUERY_SELECT_TID_FROM_PARTICIPANTS_EXACT
                .replace("!", "2").replace("(?)", "(?,?)");
        try (Cursor cursor = db.rawQuery(sql, new String[]{"5550100", "5550101"})) {
            // Only thread 0 matches. Thread 1 also holds both numbers but has a third participant,
            // so an exact match leaves it out.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(threads[0], cursor.getLong(0));
        }
    }
}

/*
 * Robolectric tests for the meeting-recording local data source, run against a DatabaseProvider
 * registered under its authority. Rows are inserted through the content resolver, and the row ids
 * taken from the insert URIs, not the resource URLs, are handed to the bulk operations. The
 * callbacks collect what they receive. The tests check that each report equals the id list passed
 * in, that bulk delete empties the table, and that mark-unread then mark-read report once each.
 * The assertions follow the calls with no waiting, so the callbacks must have run before the calls
 * return.
 */
package com.norlerel.ucc.data.source.local;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.local.model.MeetingRecordingEntity;
import com.norlerel.ucc.data.source.local.provider.DatabaseHelper;
import com.norlerel.ucc.data.source.local.provider.DatabaseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeetingRecordingLocalDataSourceTest {

    @Test
    public void bulkDeleteRemovesTheRowsAndReportsOnlyTheirIds() {
        // Registering the provider under DatabaseHelper.AUTHORITY makes
        // MeetingRecordingEntity.CONTENT_URI resolve to it through the application's resolver.
        Robolectric.setupContentProvider(DatabaseProvider.class, DatabaseHelper.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<String> ids = new ArrayList<>();
        for (String url : new String[]{"https://ms/recordings/r1", "https://ms/recordings/r2"}) {
            ContentValues recording = new ContentValues();
            recording.put("uid", "u1");
            recording.put("resource_url", url);
            // An insert URI ends in the new row id; parseId reads it and it is kept as text. On an
            // empty table this gives "1" and "2" for the two rows, not the two URLs.
            ids.add(String.valueOf(ContentUris.parseId(resolver.insert(MeetingRecordingEntity.CONTENT_URI, recording))));
        }

        List<List<String>> reported = new ArrayList<>();
        // List.copyOf gives an unmodifiable list, so bulkDelete must not add to or remove from the
        // list it is handed, or it throws.
        MeetingRecordingLocalDataSource.getInstance().bulkDelete(RuntimeEnvironment.getApplication(),
                DataType.MEETING_RECORDING, List.copyOf(ids), new LogDataSource.BulkDeleteCallback() {
                    @Override
                    public void onDeleteSuccess(DataType dataType, List<String> resourceUrlList) {
                        reported.add(resourceUrlList);
                    }

                    @Override
                    public void onDeleteFailed(DataType dataType, List<String> resourceUrlList) {
                    }
                }, false);

        // A single success report equal to the ids: the parameter named resourceUrlList receives
        // row ids here.
        assertEquals(List.of(ids), reported);
        try (Cursor cursor = resolver.query(MeetingRecordingEntity.CONTENT_URI, null, null, null, null)) {
            // The rows are gone from the table, not only reported as deleted.
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void bulkMarkAsReadAndUnreadTakeAFixedIdListAndReportOnlyTheIds() {
        Robolectric.setupContentProvider(DatabaseProvider.class, DatabaseHelper.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues recording = new ContentValues();
        recording.put("uid", "u1");
        recording.put("resource_url", "https://ms/recordings/r1");
        // List.of gives a fixed, unmodifiable list, so neither bulk mark call may resize what it
        // receives.
        List<String> ids = List.of(String.valueOf(ContentUris.parseId(
                resolver.insert(MeetingRecordingEntity.CONTENT_URI, recording))));

        List<List<String>> reported = new ArrayList<>();
        LogDataSource.BulkUpdateCallback callback = new LogDataSource.BulkUpdateCallback() {
            @Override
            public void onUpdateSuccess(DataType dataType, List<String> resourceUrlList) {
                reported.add(resourceUrlList);
            }

            @Override
            public void onUpdateFailed(DataType dataType, List<String> resourceUrlList) {
            }
        };
        MeetingRecordingLocalDataSource source = MeetingRecordingLocalDataSource.getInstance();
        // Unread first, then read, with the same callback: each call is expected to add one report
        // to the list.
        source.bulkMarkAsUnread(RuntimeEnvironment.getApplication(), DataType.MEETING_RECORDING, ids,
                BaseDataSource.DataSource.LOCAL, callback, false);
        source.bulkMarkAsRead(RuntimeEnvironment.getApplication(), DataType.MEETING_RECORDING, ids,
                BaseDataSource.DataSource.LOCAL, callback, false);

        // Two reports in call order, each equal to the one-id list; a failure callback or a
        // changed list would not match.
        assertEquals(List.of(ids, ids), reported);
    }
}

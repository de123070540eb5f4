package com.norlerel.ucc.backgroundtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.receivers.AlarmReceiver;
import com.norlerel.ucc.backgroundtasks.task.ParseBulkResponseJsonTask;
import com.norlerel.ucc.backgroundtasks.task.TaskSubType;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.local.model.CallLogEntity;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

/**
 * The message store's answer to a bulk delete of call logs (as ProcessDocumentShareResponseTask hands it on): the
 * deleted entry goes locally, the one the store failed on is retried by an alarm (the configured back-off) that
 * AlarmReceiver reads back into a delete request: when the alarm fires, the store object and its row go. A call
 * deleted from the list by its id goes at the store and then locally.
 */
@RunWith(RobolectricTestRunner.class)
public class BulkDeleteRetryTest extends StartedApp {

    @Test
    public void deletedEntryGoesAndTheFailedOneIsRetried() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) { // the device config (back-off), the SDK for the retry
            // the sign-in sync stores the store's own call history (the store's newest call, the one the store fails on)
            String failed = app.newestInStore("callhistory");
            assertTrue(RegisteredApp.await(() -> RegisteredApp.synced() && count(failed) == 1));
            long peer = storeRow(ParticipantEntity.CONTENT_URI, "uri", "tel:+15550100");
            String done = log(peer, "https://ms/objects/c1");

            ParseBulkResponseJsonTask task = new ParseBulkResponseJsonTask(RuntimeEnvironment.getApplication(), "t1", Priority.DEFAULT);
            task.setTaskSubType(TaskSubType.DOC_SHARE_BULK_DELETE);
            task.setDataType(DataType.CALL_LOG);
            task.setJson("{\"bulkResponseList\":{\"response\":[{\"code\":200,\"success\":{\"resourceURL\":\"" + done + "\"}},"
                    + "{\"code\":503,\"failure\":{\"serviceException\":{\"variables\":[\"" + failed + "\"]}}}]}}");
            task.call();
            assertEquals(0, count(done));
            assertEquals(1, count(failed));

            ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            Intent retry = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmReceiver.Action.ACTION_TRIGGER_EXPONENTIAL_BACK_OFF, retry.getAction());
            assertEquals(DataType.CALL_LOG.ordinal(), retry.getIntExtra(AlarmReceiver.Extra.EXTRA_DATA_TYPE, -1));
            assertEquals(Collections.singletonList(failed), retry.getStringArrayListExtra(AlarmReceiver.Extra.EXTRA_RESOURCE_URL_LIST));
            assertEquals(1, retry.getIntExtra(AlarmReceiver.Extra.EXTRA_RETRY_NUMBER, 0));

            alarm.operation.send();
            RegisteredApp.await(() -> count(failed) == 0);
            assertEquals(0, count(failed));
            assertNotEquals(failed, app.newestInStore("callhistory"));

            // a call deleted from the list (the ids it selected): the store's object goes, then its row
            String selected = app.newestInStore("callhistory");
            assertTrue(RegisteredApp.await(() -> count(selected) == 1)); // the sync stored it
            long id;
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CallLogEntity.CONTENT_URI, null,
                    "call_log.resource_url=?", new String[]{selected}, null)) {
                c.moveToFirst();
                id = c.getLong(c.getColumnIndexOrThrow("_id"));
            }
            DataManager.getInstance().bulkDelete(RuntimeEnvironment.getApplication(), DataType.CALL_LOG,
                    Collections.singletonList(String.valueOf(id)), null, false);
            assertTrue(RegisteredApp.await(() -> count(selected) == 0));
            assertNotEquals(selected, app.newestInStore("callhistory"));

            // a response where every deletion failed is retried too
            ParseBulkResponseJsonTask allFailed = new ParseBulkResponseJsonTask(RuntimeEnvironment.getApplication(), "t2", Priority.DEFAULT);
            allFailed.setTaskSubType(TaskSubType.DOC_SHARE_BULK_DELETE);
            allFailed.setDataType(DataType.CALL_LOG);
            allFailed.setJson("{\"bulkResponseList\":{\"response\":[{\"code\":503,\"failure\":{\"serviceException\":{\"variables\":[\"https://ms/objects/c2\"]}}}]}}");
            allFailed.call();
            assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> Collections.singletonList("https://ms/objects/c2")
                    .equals(shadowOf(a.operation).getSavedIntent().getStringArrayListExtra(AlarmReceiver.Extra.EXTRA_RESOURCE_URL_LIST))));
        }
    }

    private static String log(long peer, String url) {
        storeRow(CallLogEntity.CONTENT_URI, "uid", "7000001", "participant_id", peer, "type", 3, "date", 1000L, "resource_url", url);
        return url;
    }

    private static int count(String url) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CallLogEntity.CONTENT_URI, null,
                "call_log.resource_url=?", new String[]{url}, null)) {
            return c.getCount();
        }
    }
}

package com.norlerel.edison.calls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.CallLogEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Delete history on a call's details: the calls are marked locally, the message store deletes them in one bulk
 * request (background task queue → SDK store request), and then the local rows go.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogDeleteTest extends StartedApp {

    @Test
    public void deletedHistoryLeavesTheStoreAndTheDatabase() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            String url = app.newestInStore("callhistory");
            // the store's call, once the sign-in sync has stored it (it stores a folder's page after marking the folder synced)
            assertTrue(RegisteredApp.await(() -> RegisteredApp.synced() && rows(url) == 1));
            FragmentActivity details = RegisteredApp.callDetails(url);
            shadowOf(details).clickMenuItem(R.id.menu_delete_history);
            assertTrue(RegisteredApp.await(() -> rows(url) == 0));
            assertFalse(app.newestInStore("callhistory").equals(url));
        }
    }

    static int rows(String url) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CallLogEntity.CONTENT_URI, null, "call_log.resource_url=?", new String[]{url}, null)) {
            return c.getCount();
        }
    }
}

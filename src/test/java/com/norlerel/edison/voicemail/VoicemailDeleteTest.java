package com.norlerel.edison.voicemail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.widget.TextView;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.voicemail.ui.activity.VoicemailActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.AttachmentEntity;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.data.source.local.model.VoicemailEntity;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Delete in VoicemailActivity: the voicemail is marked locally, the message store deletes it (background
 * task queue → SDK store request), and then the local row goes and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicemailDeleteTest extends StartedApp {

    @Test
    public void deletedVoicemailLeavesTheStoreAndTheDatabase() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            String url = app.newestInStore("vvm-inbox");
            ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
            long id = storeRow(VoicemailEntity.CONTENT_URI, "uid", PersistenceManager.getInstance().getUserProfile().mUID, "participant_id",
                    storeRow(ParticipantEntity.CONTENT_URI, "uri", "tel:+14255550123"), "date", System.currentTimeMillis() - 60000, "resource_url", url);

            VoicemailActivity activity = Robolectric.buildActivity(VoicemailActivity.class,
                    VoicemailActivity.getIntent(RuntimeEnvironment.getApplication(), id, true, false)).setup().get();
            TextView caller = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.title);
            assertTrue(RegisteredApp.await(() -> caller.getText().length() > 0)); // the voicemail is loaded
            // and its recording downloaded, once the sign-in sync has been through every store folder (its
            // later inbox pages would put the row back, and its threads must not outlive the test's app)
            assertTrue(RegisteredApp.await(() -> {
                try (Cursor c = resolver.query(AttachmentEntity.CONTENT_URI, null, "is_downloaded=1", null, null)) {
                    return RegisteredApp.synced() && c.getCount() > 0;
                }
            }));
            shadowOf(activity).clickMenuItem(R.id.delete);
            assertTrue(RegisteredApp.await(() -> {
                try (Cursor c = resolver.query(VoicemailEntity.CONTENT_URI, null, "resource_url=?", new String[]{url}, null)) {
                    return c.getCount() == 0;
                }
            }));
            assertFalse(app.newestInStore("vvm-inbox").equals(url));
            assertTrue(RegisteredApp.await(activity::isFinishing));
        }
    }
}

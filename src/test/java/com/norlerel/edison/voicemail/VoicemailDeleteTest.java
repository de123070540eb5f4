package com.norlerel.edison.voicemail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.TextView;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.voicemail.ui.activity.VoicemailActivity;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.AttachmentEntity;
import com.norlerel.ucc.data.source.local.model.FolderInfoEntity;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.data.source.local.model.VoicemailEntity;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.PersistenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Delete in VoicemailActivity: the voicemail is marked locally, the message store deletes it (background
 * task queue → SDK store request), and then the local row goes and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicemailDeleteTest extends StartedApp {

    @Test
    public void deletedVoicemailLeavesTheStoreAndTheDatabase() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            String url = inbox(app.server);
            ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
            ContentValues participant = new ContentValues();
            participant.put("uri", "tel:+14255550123");
            ContentValues vm = new ContentValues();
            UserProfile profile = PersistenceManager.getInstance().getUserProfile();
            vm.put("uid", profile.mUID);
            vm.put("participant_id", ContentUris.parseId(resolver.insert(ParticipantEntity.CONTENT_URI, participant)));
            vm.put("date", System.currentTimeMillis() - 60000);
            vm.put("resource_url", url);
            long id = ContentUris.parseId(resolver.insert(VoicemailEntity.CONTENT_URI, vm));

            VoicemailActivity activity = Robolectric.buildActivity(VoicemailActivity.class,
                    VoicemailActivity.getIntent(RuntimeEnvironment.getApplication(), id, true, false)).setup().get();
            TextView caller = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.title);
            assertTrue(RegisteredApp.await(() -> caller.getText().length() > 0)); // the voicemail is loaded
            // and its recording downloaded, once the sign-in sync has been through every store folder (its
            // later inbox pages would put the row back, and its threads must not outlive the test's app)
            assertTrue(RegisteredApp.await(() -> {
                try (Cursor f = resolver.query(FolderInfoEntity.CONTENT_URI, null, "ifnull(last_sync_timestamp, ?) = ?", new String[]{"", ""}, null);
                     Cursor c = resolver.query(AttachmentEntity.CONTENT_URI, null, "is_downloaded=1", null, null)) {
                    return f.getCount() == 0 && c.getCount() > 0;
                }
            }));
            shadowOf(activity).clickMenuItem(R.id.delete);
            assertTrue(RegisteredApp.await(() -> {
                try (Cursor c = resolver.query(VoicemailEntity.CONTENT_URI, null, "resource_url=?", new String[]{url}, null)) {
                    return c.getCount() == 0;
                }
            }));
            assertFalse(inbox(app.server).equals(url));
            assertTrue(activity.isFinishing());
        }
    }

    /** The newest voicemail in the store's inbox (its resource URL), or "" when there is none. */
    private static String inbox(StandInServer server) throws Exception {
        String folder = server.base() + StandInServer.UMS_PATH + "/tel:" + server.state().lines[0] + "/folders/vvm-inbox";
        String json = new OkHttpClient().newCall(new Request.Builder().url(server.base() + StandInServer.SYNC_PATH
                + "/objects/operations/search").header("Authorization", "Bearer " + PersistenceManager.getInstance().getIAMAccessToken()).post(RequestBody.create("{\"selectionCriteria\":{\"searchScope\":{\"resourceURL\":\""
                + folder + "\"}}}", MediaType.get("application/json"))).build()).execute().body().string();
        if (!json.contains("objectList")) throw new AssertionError(json);
        org.json.JSONArray objects = new JSONObject(json).getJSONObject("objectList").getJSONArray("object");
        return objects.length() == 0 ? "" : objects.getJSONObject(0).getString("resourceURL");
    }
}

package com.norlerel.edison.messages;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.stubs.natives.ShadowWebRtcSdkInterface;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.PersistenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A message that arrives (through the engine) while its thread is open is reported read to the gateway, which keeps
 * the status on its stored message.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadReportTest extends StartedApp {

    @Test
    public void messageArrivingInTheOpenThreadIsReportedRead() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            String line = "tel:" + app.server.state().lines[0], peer = "tel:+14255550184";
            // Both messages reuse this session URL, built from the server's tuid and the pair
            // conv-43:contrib-44, so they belong to one session.
            String session = app.server.base() + "/chat/v1/" + app.server.state().tuid + "/sessions/conv-43:contrib-44";
            ShadowWebRtcSdkInterface.deliverChat(peer, line, session, app.server.inboundChat(peer, line, session, "free at 5?"), "free at 5?");
            // The thread id exists only once the first message is stored, so the test waits for it
            // before opening the conversation.
            assertTrue(RegisteredApp.await(() -> threadOf("free at 5?") != null));
            ChatFromEngine.open(UCCMainApp.getInstance(), Long.parseLong(threadOf("free at 5?")));

            // The value inboundChat returns is kept because it is the id the server's stored
            // status is later matched against.
            String imdn = app.server.inboundChat(peer, line, session, "or at 6?");
            ShadowWebRtcSdkInterface.deliverChat(peer, line, session, imdn, "or at 6?");
            // The folder name conv-tel14255550184 is the peer tel:+14255550184 with ':' and '+'
            // dropped.
            assertTrue(RegisteredApp.await(() -> "Displayed".equals(storedStatus(app, "conv-tel14255550184", imdn))));
        }
    }

    /**
     * Returns the thread id of the first stored message with exactly this body, or null while none
     * exists, so it works as an await condition.
     */
    private static String threadOf(String body) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageEntity.CONTENT_URI,
                new String[]{MessageEntity.THREAD_ID}, MessageEntity.BODY + "=?", new String[]{body}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The IMDN status the server keeps on the stored message of the folder with that IMDN message id (null if none). */
    private static String storedStatus(RegisteredApp app, String folder, String imdn) {
        String line = "/tel:" + app.server.state().lines[0];
        try {
            // The search is a POST to the sync path whose selection criteria scope it to one
            // folder's resource URL under the store path.
            String json = new OkHttpClient().newCall(new Request.Builder()
                    .url(app.server.base() + StandInServer.SYNC_PATH + line + "/objects/operations/search")
                    .header("Authorization", "Bearer " + PersistenceManager.getInstance().getIAMAccessToken())
                    .post(RequestBody.create("{\"selectionCriteria\":{\"searchScope\":{\"resourceURL\":\"" + app.server.base()
                            + StandInServer.UMS_PATH + line + "/folders/" + folder + "\"}}}", MediaType.get("application/json"))).build()).execute().body().string();
            JSONArray objects = new JSONObject(json).getJSONObject("objectList").getJSONArray("object");
            for (int i = 0; i < objects.length(); i++) {
                // Objects are matched by correlationId against the IMDN id; others are skipped.
                if (!imdn.equals(objects.getJSONObject(i).getString("correlationId"))) continue;
                JSONArray attrs = objects.getJSONObject(i).getJSONObject("attributes").getJSONArray("attribute");
                for (int j = 0; j < attrs.length(); j++) {
                    // Only the first value of the imdn-status attribute is returned.
                    if ("imdn-status".equals(attrs.getJSONObject(j).getString("name"))) return attrs.getJSONObject(j).getJSONArray("value").getString(0);
                }
            }
            return null;
        } catch (Exception e) {
            // Returning the exception text instead of throwing keeps the await polling, since it
            // never equals Displayed.
            return e.toString();
        }
    }
}

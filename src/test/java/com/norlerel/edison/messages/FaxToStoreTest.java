package com.norlerel.edison.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubs.natives.ShadowWebRtcSdkInterface;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A document picked for a fax in a conversation's thread (the document picker's result, 3011) is uploaded from the user's line
 * to the message store, which keeps it as a fax object in its folder; the app marks the fax sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FaxToStoreTest extends StartedApp {

    @Test
    public void pickedDocumentIsStoredAsAFaxAndMarkedSent() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            // the token kept where the fax (and contacts) services read it, as StandInSignIn.overTls keeps it
            Utils.setPreferenceString(RuntimeEnvironment.getApplication(), "access_token", PersistenceManager.getInstance().getIAMAccessToken());
            // the thread of a chat from the peer (the gateway's invitation and message, through the engine)
            ShadowWebRtcSdkInterface.deliverChat("tel:+14255550183", "tel:" + app.server.state().lines[0],
                    app.server.base() + "/chat/v1/" + app.server.state().tuid + "/sessions/conv-51:contrib-52", "m1", "fax it?");
            assertTrue(RegisteredApp.await(() -> thread() != null));
            Activity list = ChatFromEngine.open(UCCMainApp.getInstance(), Long.parseLong(thread()));
            File pdf = new File(list.getFilesDir(), "contract.pdf");
            byte[] bytes = "%PDF-1.4\n%contract\n%%EOF\n".getBytes();
            Files.write(pdf.toPath(), bytes);
            ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("MessageListFragment")
                    .onActivityResult(3011, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));

            assertTrue(RegisteredApp.await(() -> !stored(app).isEmpty()));
            JSONObject fax = new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(stored(app))
                    .header("Authorization", "Bearer " + PersistenceManager.getInstance().getIAMAccessToken()).build())
                    .execute().body().string()).getJSONObject("object");
            // to the peer only (not the user's own line, a participant of the thread too)
            assertTrue(fax.toString(), fax.toString().matches(".*\\{\"name\":\"To\",\"value\":\\[\"tel:\\+?14255550183\"]}.*"));
            assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder().url(fax.getString("payloadURL")).build())
                    .execute().body().bytes());
            assertTrue(status(), RegisteredApp.await(() -> "2".equals(status())));
        }
    }

    private static String thread() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageEntity.CONTENT_URI,
                new String[]{MessageEntity.THREAD_ID}, MessageEntity.BODY + "=?", new String[]{"fax it?"}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The newest object in the store's fax folder (/Media/Fax). */
    static String stored(RegisteredApp app) {
        try {
            return app.newestInStore("media-fax");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The status of the fax's message (the document's copy in the messages folder, Fax_<time>.pdf). */
    private static String status() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageEntity.CONTENT_URI,
                new String[]{MessageEntity.STATUS}, "name LIKE ?", new String[]{"Fax_%"}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}

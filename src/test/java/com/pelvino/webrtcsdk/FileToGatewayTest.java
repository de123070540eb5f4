package com.pelvino.webrtcsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.MessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A file picked in a new conversation is uploaded to the message store, then sent through the IM interactor,
 * SDKManager and the SDK into the chat session the peer accepted at the gateway; the app marks it sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FileToGatewayTest extends StartedApp {

    @Test
    public void pickedFileReachesTheGatewaysSessionAndIsMarkedSent() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            Activity list = RegisteredApp.conversationWith("+14255550179");
            File pdf = new File(list.getFilesDir(), "minutes.pdf");
            byte[] bytes = "%PDF-1.4\n%minutes\n%%EOF\n".getBytes();
            Files.write(pdf.toPath(), bytes);
            ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("MessageListFragment")
                    .onActivityResult(3001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
            list.findViewById(R.id.sendButton).performClick();
            // the gateway opens a chat session; the peer accepts it (the gateway's notification, through the engine)
            assertTrue(RegisteredApp.await(() -> String.valueOf(session()).contains(":contrib-")));
            String path = "/chat/v1/" + app.server.state().tuid + "/sessions/" + session();
            app.acceptChat(path);

            assertTrue(RegisteredApp.await(() -> app.server.state().calls.get(path).has("file")));
            JsonObject sent = app.server.state().calls.get(path).getAsJsonObject("file");
            assertEquals("minutes.pdf", sent.getAsJsonObject("attachment").get("name").getAsString());
            String href = sent.getAsJsonObject("attachment").getAsJsonObject("link").get("href").getAsString();
            assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder().url(href).build()).execute().body().bytes());
            // the gateway's answer is handled: the message takes the gateway's message id, and stays "sent" (2)
            assertTrue(RegisteredApp.await(() -> sent.get("resourceURL").getAsString().endsWith(
                    "/messages/" + first(MessageEntity.CONTENT_URI, MessageEntity.IMDN_MESSAGE_ID, "name=?", "minutes.pdf"))));
            assertEquals("2", first(MessageEntity.CONTENT_URI, MessageEntity.STATUS, "name=?", "minutes.pdf"));
        }
    }

    /** The chat session of the file's conversation. */
    private static String session() {
        String thread = first(MessageEntity.CONTENT_URI, MessageEntity.THREAD_ID, "name=?", "minutes.pdf");
        return thread == null ? null : first(ConversationEntity.CONTENT_URI, ConversationEntity.SESSION_ID, ConversationEntity.TABLE_NAME + "._id=?", thread);
    }

    private static String first(Uri table, String column, String selection, String arg) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, new String[]{column}, selection, new String[]{arg}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}

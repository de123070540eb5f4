package com.norlerel.edison.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubs.natives.ShadowWebRtcSdkInterface;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * In a thread the peer opened (its invitation and message delivered through the engine), a file picked and sent goes
 * into the peer's session at the gateway, and the app marks it sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyInReceivedChatTest extends StartedApp {

    @Test
    public void fileSentInAReceivedThreadReachesThePeersSession() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            // The session path is kept because the server records calls keyed by it.
            String path = "/chat/v1/" + app.server.state().tuid + "/sessions/conv-41:contrib-42";
            // The message arrives with id m1 and body agenda?, which later identifies its thread.
            ShadowWebRtcSdkInterface.deliverChat("tel:+14255550182", "tel:" + app.server.state().lines[0], app.server.base() + path, "m1", "agenda?");
            assertTrue(RegisteredApp.await(() -> first(MessageEntity.THREAD_ID, MessageEntity.BODY + "=?", "agenda?") != null));
            // The thread is opened by the id stored with the received message.
            Activity list = ChatFromEngine.open(UCCMainApp.getInstance(), Long.parseLong(first(MessageEntity.THREAD_ID, MessageEntity.BODY + "=?", "agenda?")));
            // The file is handed to the message fragment as the result of request 3001, as a
            // picker would return it.
            File pdf = new File(list.getFilesDir(), "agenda.pdf");
            Files.write(pdf.toPath(), "%PDF-1.4\n%agenda\n%%EOF\n".getBytes());
            ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("MessageListFragment")
                    .onActivityResult(3001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
            list.findViewById(R.id.sendButton).performClick();

            // The server must record a call on this session path carrying a file member.
            assertTrue(RegisteredApp.await(() -> app.server.state().calls.containsKey(path) && app.server.state().calls.get(path).has("file")));
            assertEquals("agenda.pdf", app.server.state().calls.get(path).getAsJsonObject("file").getAsJsonObject("attachment").get("name").getAsString());
            // The app's status 2 is what marks the row named agenda.pdf as sent.
            assertTrue(RegisteredApp.await(() -> "2".equals(first(MessageEntity.STATUS, "name=?", "agenda.pdf"))));
        }
    }

    /**
     * Returns the first matching row's value in one column, or null if no row matches.
     */
    private static String first(String column, String selection, String arg) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageEntity.CONTENT_URI,
                new String[]{column}, selection, new String[]{arg}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}

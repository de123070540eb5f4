package com.pelvino.webrtcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.MessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Typing in a conversation whose chat session the peer accepted sends the typing indicator (isComposing) through
 * the IM interactor, SDKManager and the SDK to the gateway's session, also after the store has pushed its copy of the
 * message sent there (the copy names that session).
 */
@RunWith(RobolectricTestRunner.class)
public class TypingToGatewayTest extends StartedApp {

    @Test
    public void typingReachesTheGatewaysSession() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            Activity list = RegisteredApp.conversationWith("+14255550178");
            TextView composer = list.findViewById(R.id.messageEditText);
            composer.setText("lunch?");
            list.findViewById(R.id.sendButton).performClick();
            assertTrue(RegisteredApp.await(() -> String.valueOf(session()).contains(":contrib-")));
            String path = "/chat/v1/" + app.server.state().tuid + "/sessions/" + session();
            // the peer accepts a while later: the store's copy of the message, dated then, is newer than the chat's date
            long sent = System.currentTimeMillis();
            RegisteredApp.await(() -> System.currentTimeMillis() > sent + 1500);
            app.acceptChat(path);
            // the app takes the gateway's answer (the message's id) before the store's push of its copy reaches it (the push
            // waits on the main thread, not run meanwhile), as on a device; then the session the fetched copy names is the chat's
            assertTrue(RegisteredApp.await(() -> stored(app)));
            for (int i = 0; i < 250 && !String.valueOf(sentRow(MessageEntity.IMDN_MESSAGE_ID)).startsWith("imdn-"); i++) Thread.sleep(20);
            assertTrue(RegisteredApp.await(() -> String.valueOf(sentRow("resource_url")).startsWith("objects/")));
            // the chat opened again (as from the Messages list): typing there reaches the gateway's session
            list.finish();
            Activity again = Robolectric.buildActivity(MessageListActivity.class, MessageListActivity.getIntent(
                    RuntimeEnvironment.getApplication(), Long.parseLong(sentRow(MessageEntity.THREAD_ID)))).setup().get();
            TextView field = again.findViewById(R.id.messageEditText);

            field.requestFocus();
            assertTrue(RegisteredApp.await(() -> {
                field.setText("at noon"); // afterTextChanged → onStartedTyping, at most every 3 s
                return app.server.state().calls.get(path).has("typing");
            }));
            assertEquals("active", ((JsonObject) app.server.state().calls.get(path).get("typing")).get("isComposing").getAsString());
        }
    }

    /** The store holds the message sent. */
    private static boolean stored(RegisteredApp app) {
        try {
            return !app.newestInStore("conv-tel14255550178").isEmpty();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A column of the message sent. */
    private static String sentRow(String column) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageEntity.CONTENT_URI,
                new String[]{column}, MessageEntity.BODY + "=?", new String[]{"lunch?"}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String session() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ConversationEntity.CONTENT_URI,
                new String[]{ConversationEntity.SESSION_ID}, ConversationEntity.LAST_MESSAGE_TEXT + "=?", new String[]{"lunch?"}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}

package com.pelvino.webrtcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Typing in a conversation whose chat session the peer accepted sends the typing indicator (isComposing) through
 * the IM interactor, SDKManager and the SDK to the gateway's session.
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
            app.acceptChat(path);

            composer.requestFocus();
            assertTrue(RegisteredApp.await(() -> {
                composer.setText("at noon"); // afterTextChanged → onStartedTyping, at most every 3 s
                return app.server.state().calls.get(path).has("typing");
            }));
            assertEquals("active", ((JsonObject) app.server.state().calls.get(path).get("typing")).get("isComposing").getAsString());
        }
    }

    private static String session() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ConversationEntity.CONTENT_URI,
                new String[]{ConversationEntity.SESSION_ID}, ConversationEntity.LAST_MESSAGE_TEXT + "=?", new String[]{"lunch?"}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}

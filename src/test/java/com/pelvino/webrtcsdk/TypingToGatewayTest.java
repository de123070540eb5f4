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
import com.norlerel.stubs.natives.ShadowWebRtcSdkInterface;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Typing in a conversation whose chat session the peer accepted sends the typing indicator (isComposing) through
 * the IM interactor, SDKManager and the SDK to the gateway's session.
 */
@RunWith(RobolectricTestRunner.class)
public class TypingToGatewayTest extends StartedApp {

    @Test
    public void typingReachesTheGatewaysSession() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            Participant peer = new Participant();
            peer.setUri("+14255550178");
            Activity list = Robolectric.buildActivity(MessageListActivity.class, MessageListActivity.getIntent(
                    RuntimeEnvironment.getApplication(), Collections.singletonList(peer), (String) null)).setup().get();
            TextView composer = list.findViewById(R.id.messageEditText);
            composer.setText("lunch?");
            list.findViewById(R.id.sendButton).performClick();
            assertTrue(RegisteredApp.await(() -> String.valueOf(session()).contains(":contrib-")));
            String path = "/chat/v1/" + app.server.state().tuid + "/sessions/" + session();
            ShadowWebRtcSdkInterface.deliverWss("{\"chatEventNotification\":{\"eventType\":\"Accepted\",\"link\":[{\"rel\":"
                    + "\"ChatSessionInformation\",\"href\":\"" + app.server.base() + path + "\"}]}}");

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

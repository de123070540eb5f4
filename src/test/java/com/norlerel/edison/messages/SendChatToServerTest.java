package com.norlerel.edison.messages;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A text typed in a new conversation (MessageListActivity as a contact's "message" opens it) goes through
 * the registered SDK to the gateway's chat endpoint; the server keeps it and the app keeps it marked sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SendChatToServerTest extends StartedApp {

    @Test
    public void typedTextReachesTheServerAndIsMarkedSent() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            Activity list = RegisteredApp.conversationWith("+14255550177");
            View screen = list.getWindow().getDecorView();   // the composer as drawn: its field and send button at the screen's bottom
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            View field = list.findViewById(R.id.messageEditText);
            int[] at = new int[2];
            field.getLocationInWindow(at);
            assertTrue(field.isShown() && field.getWidth() > 540 && at[1] > 1500 && list.findViewById(R.id.sendButton).isShown());
            ((TextView) list.findViewById(R.id.messageEditText)).setText("see you at noon");
            list.findViewById(R.id.sendButton).performClick();
            // the gateway opens a chat session; the peer accepts it (the gateway's notification, through the engine)
            assertTrue(RegisteredApp.await(() -> String.valueOf(session("see you at noon")).contains(":contrib-")));
            app.acceptChat("/chat/v1/" + app.server.state().tuid + "/sessions/" + session("see you at noon"));

            assertTrue(stored(app, "conv-tel14255550177"), RegisteredApp.await(() -> stored(app, "conv-tel14255550177").contains("see you at noon")));
            // the gateway's answer is handled: ConversationMsgStatus "sent" (a refused send would turn it to "fail", 8)
            assertTrue(status("see you at noon"), RegisteredApp.await(() -> "2".equals(status("see you at noon"))));
        }
    }

    /** The chat session of the conversation whose last message is that text, as the app keeps it. */
    static String session(String lastText) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ConversationEntity.CONTENT_URI,
                new String[]{ConversationEntity.SESSION_ID}, ConversationEntity.LAST_MESSAGE_TEXT + "=?", new String[]{lastText}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static String status(String body) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageEntity.CONTENT_URI,
                new String[]{MessageEntity.STATUS}, MessageEntity.BODY + "=?", new String[]{body}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The server's messages in the conversation folder of that name, as its message store lists them. */
    static String stored(RegisteredApp app, String conversation) {
        String line = "/tel:" + app.server.state().lines[0];
        String folder = app.server.base() + StandInServer.UMS_PATH + line + "/folders/" + conversation;
        try {
            return new OkHttpClient().newCall(new Request.Builder()
                    .url(app.server.base() + StandInServer.SYNC_PATH + line + "/objects/operations/search")
                    .header("Authorization", "Bearer " + PersistenceManager.getInstance().getIAMAccessToken())
                    .post(RequestBody.create("{\"selectionCriteria\":{\"searchScope\":{\"resourceURL\":\"" + folder + "\"}}}",
                            MediaType.get("application/json"))).build()).execute().body().string();
        } catch (java.io.IOException e) {
            return e.toString();
        }
    }
}

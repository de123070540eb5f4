package com.norlerel.edison.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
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

/**
 * A place picked in a new conversation (the location picker's result, 3009) goes through the IM interactor, SDKManager
 * and the SDK into the chat session the peer accepted at the gateway; the app marks it sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SendLocationToServerTest extends StartedApp {

    private static final String PLACE = MessageEntity.ADDRESS + "=?";

    @Test
    public void pickedPlaceReachesTheGatewaysSessionAndIsMarkedSent() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            Activity list = RegisteredApp.conversationWith("+14255550181");
            Place office = Place.builder().setName("Office").setLatLng(new LatLng(47.6, -122.3)).setAddress("1 Main St").build();
            ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("MessageListFragment")
                    .onActivityResult(3009, Activity.RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, office));
            list.findViewById(R.id.sendButton).performClick();
            // the gateway opens a chat session; the peer accepts it (the gateway's notification, through the engine)
            assertTrue(RegisteredApp.await(() -> String.valueOf(session()).contains(":contrib-")));
            String path = "/chat/v1/" + app.server.state().tuid + "/sessions/" + session();
            app.acceptChat(path);

            assertTrue(RegisteredApp.await(() -> app.server.state().calls.get(path).has("location")));
            JsonObject sent = app.server.state().calls.get(path).getAsJsonObject("location");
            assertTrue(sent.toString(), sent.get("text").getAsString().startsWith("geo:47.60000000,-122.30000000;"));
            // the gateway's answer is handled: the message takes the gateway's message id, and is "sent" (2)
            assertTrue(RegisteredApp.await(() -> sent.get("resourceURL").getAsString().endsWith(
                    "/messages/" + first(MessageEntity.CONTENT_URI, MessageEntity.IMDN_MESSAGE_ID, PLACE, "Office,1 Main St"))));
            assertEquals("2", first(MessageEntity.CONTENT_URI, MessageEntity.STATUS, PLACE, "Office,1 Main St"));
        }
    }

    /** The chat session of the place's conversation. */
    private static String session() {
        String thread = first(MessageEntity.CONTENT_URI, MessageEntity.THREAD_ID, PLACE, "Office,1 Main St");
        return thread == null ? null : first(ConversationEntity.CONTENT_URI, ConversationEntity.SESSION_ID, ConversationEntity.TABLE_NAME + "._id=?", thread);
    }

    private static String first(Uri table, String column, String selection, String arg) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, new String[]{column}, selection, new String[]{arg}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}

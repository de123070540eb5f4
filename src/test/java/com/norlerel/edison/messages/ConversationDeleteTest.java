package com.norlerel.edison.messages;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.messages.ui.fragment.ConversationListFragment;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.gcm.GcmIntentService;
import com.norlerel.ucc.ui.customviews.ActionModeHelper;
import com.norlerel.ucc.util.PersistenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Two texts sent from a conversation's screen, then the conversation deleted from the Messages list (long press →
 * Delete → confirm): the app's sync has paired each sent row with its store copy, so the bulk delete names both and
 * the store drops them. A class of its own: the app's start runs once a JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationDeleteTest extends StartedApp {

    @Test
    public void conversationDeletedFromTheListLeavesTheStore() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            assertTrue(RegisteredApp.await(RegisteredApp::synced));
            Activity list = RegisteredApp.conversationWith("+14255550177");
            ((TextView) list.findViewById(R.id.messageEditText)).setText("first of two");
            list.findViewById(R.id.sendButton).performClick();
            assertTrue(RegisteredApp.await(() -> String.valueOf(session("first of two")).contains(":contrib-")));
            app.acceptChat("/chat/v1/" + app.server.state().tuid + "/sessions/" + session("first of two"));
            assertTrue(RegisteredApp.await(() -> "2".equals(status("first of two"))));
            ((TextView) list.findViewById(R.id.messageEditText)).setText("second of two");
            list.findViewById(R.id.sendButton).performClick();
            assertTrue(RegisteredApp.await(() -> "2".equals(status("second of two"))));
            assertTrue(stored(app), stored(app).contains("first of two") && stored(app).contains("second of two"));
            list.finish();
            // the store tells the app of each copy it keeps (its push, as the push service hands it on): the app's sync
            // pairs each sent text with its store copy, one row each with the store's URL
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setGcmSenderId("1").build());
            GcmIntentService pushes = Robolectric.buildService(GcmIntentService.class).create().get();
            JSONArray copies = new JSONObject(stored(app)).getJSONObject("objectList").getJSONArray("object");
            for (int i = 0; i < copies.length(); i++) {
                Bundle push = new Bundle();
                push.putString("push-message", "{\"pns-type\":\"RCSPage\",\"pns-subtype\":\"LMM\",\"nmsEventList\":{\"nmsEvent\":[{\"changedObject\":"
                        + "{\"resourceURL\":\"" + copies.getJSONObject(i).getString("resourceURL") + "\",\"parentFolder\":\""
                        + copies.getJSONObject(i).getString("parentFolder") + "\",\"message\":{}}}]}}");
                pushes.onMessageReceived(new RemoteMessage(push));
            }
            assertTrue(rows("first of two") + " " + rows("second of two"),
                    RegisteredApp.await(() -> "1 1".equals(rows("first of two")) && "1 1".equals(rows("second of two"))));

            MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
            StartedApp.click(main, R.id.bottom_nav_messages);
            ConversationListFragment messages = (ConversationListFragment) main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ConversationListFragment).findFirst().get();
            RecyclerView rows = messages.getView().findViewById(R.id.internal_recycler_view_id);
            assertTrue(RegisteredApp.await(() -> shown(rows, "+1 425-555-0177") != null));
            shown(rows, "+1 425-555-0177").performLongClick();
            // Delete, in the selection bar's overflow menu
            ActionModeHelper selection = ReflectionHelpers.getField(messages, "mActionModeHelper");
            selection.getActionMode().getMenu().performIdentifierAction(R.id.action_delete, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(stored(app), RegisteredApp.await(() -> !stored(app).contains(" of two")));
            assertTrue(RegisteredApp.await(() -> shown(rows, "+1 425-555-0177") == null && status("first of two") == null && status("second of two") == null));
        }
    }

    /** The row of the list that shows {@code text}, or null. */
    private static View shown(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            StartedApp.collectTexts(rows.getChildAt(i), texts);
            if (texts.contains(text)) return rows.getChildAt(i);
        }
        return null;
    }

    private static String session(String lastText) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ConversationEntity.CONTENT_URI,
                new String[]{ConversationEntity.SESSION_ID}, ConversationEntity.LAST_MESSAGE_TEXT + "=?", new String[]{lastText}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** How many rows hold the text, and how many of them have the store's URL. */
    private static String rows(String body) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageEntity.CONTENT_URI,
                new String[]{"resource_url"}, MessageEntity.BODY + "=?", new String[]{body}, null)) {
            int paired = 0;
            while (c.moveToNext()) if (c.getString(0) != null) paired++;
            return c.getCount() + " " + paired;
        }
    }

    private static String status(String body) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageEntity.CONTENT_URI,
                new String[]{MessageEntity.STATUS}, MessageEntity.BODY + "=?", new String[]{body}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The server's messages with the peer, as its message store lists them. */
    private static String stored(RegisteredApp app) {
        String line = "/tel:" + app.server.state().lines[0];
        String folder = app.server.base() + StandInServer.UMS_PATH + line + "/folders/conv-tel14255550177";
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

package com.norlerel.edison.messages;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.messages.ui.fragment.ConversationListFragment;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.ui.customviews.ActionModeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


/**
 * Two texts sent from a conversation's screen, then the conversation deleted from the Messages list (long press →
 * Delete → confirm): the store's push of each copy it keeps has paired each sent row with its copy, so the bulk delete
 * names both and the store drops them. A chat from another party that the store keeps meanwhile is listed from its push.
 * A class of its own: the app's start runs once a JVM.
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
            assertTrue(RegisteredApp.await(() -> String.valueOf(SendChatToServerTest.session("first of two")).contains(":contrib-")));
            app.acceptChat("/chat/v1/" + app.server.state().tuid + "/sessions/" + SendChatToServerTest.session("first of two"));
            assertTrue(RegisteredApp.await(() -> "2".equals(SendChatToServerTest.status("first of two"))));
            ((TextView) list.findViewById(R.id.messageEditText)).setText("second of two");
            list.findViewById(R.id.sendButton).performClick();
            assertTrue(RegisteredApp.await(() -> "2".equals(SendChatToServerTest.status("second of two"))));
            assertTrue(SendChatToServerTest.stored(app, "conv-tel14255550177"), SendChatToServerTest.stored(app, "conv-tel14255550177").contains("first of two") && SendChatToServerTest.stored(app, "conv-tel14255550177").contains("second of two"));
            list.finish();
            // the store tells the app of each copy it keeps (its push, through the push service): the app pairs each sent
            // text with its store copy, one row each with the store's URL
            assertTrue(rows("first of two") + " " + rows("second of two"),
                    RegisteredApp.await(() -> "1 1".equals(rows("first of two")) && "1 1".equals(rows("second of two"))));

            MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
            StartedApp.click(main, R.id.bottom_nav_messages);
            ConversationListFragment messages = (ConversationListFragment) main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ConversationListFragment).findFirst().get();
            RecyclerView rows = messages.getView().findViewById(R.id.internal_recycler_view_id);
            assertTrue(RegisteredApp.await(() -> shown(rows, "+1 425-555-0177") != null));
            // a chat from another party, stored and pushed by the store: listed without a pull
            app.server.inboundChat("tel:+14255550186", "tel:" + app.server.state().lines[0],
                    app.server.base() + "/chat/v1/" + app.server.state().tuid + "/sessions/conv-45:contrib-46", "in at ten?");
            assertTrue(RegisteredApp.await(() -> shown(rows, "+1 425-555-0186") != null));
            shown(rows, "+1 425-555-0177").performLongClick();
            // Delete, in the selection bar's overflow menu
            ActionModeHelper selection = ReflectionHelpers.getField(messages, "mActionModeHelper");
            selection.getActionMode().getMenu().performIdentifierAction(R.id.action_delete, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(SendChatToServerTest.stored(app, "conv-tel14255550177"), RegisteredApp.await(() -> !SendChatToServerTest.stored(app, "conv-tel14255550177").contains(" of two")));
            assertTrue(RegisteredApp.await(() -> shown(rows, "+1 425-555-0177") == null && SendChatToServerTest.status("first of two") == null && SendChatToServerTest.status("second of two") == null));
        }
    }

    /** The row of the list that shows {@code text}, or null. */
    static View shown(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            StartedApp.collectTexts(rows.getChildAt(i), texts);
            if (texts.contains(text)) return rows.getChildAt(i);
        }
        return null;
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
}

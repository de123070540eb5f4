package com.norlerel.edison.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.contacts.ui.model.ContactUnknownItem;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * A text to two numbers typed on the new-message screen starts a group chat at the gateway (the device config's
 * participant limit lets the second recipient in): the gateway keeps the group session with both peers, the app's
 * thread takes its session id, and the text sent in it is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGroupChatTest extends StartedApp {

    @Test
    public void textToTwoNumbersStartsAGroupChatAtTheServer() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            // the new-message screen (as the main screen's "new message" opens it): each number typed into the recipient
            // field and its "enter number" row tapped becomes a recipient
            FragmentActivity list = Robolectric.buildActivity(MessageListActivity.class,
                    MessageListActivity.getIntent(RuntimeEnvironment.getApplication(), (List<Contact>) null)).setup().get();
            SearchView field = list.findViewById(R.id.searchView);
            RecyclerView rows = list.getSupportFragmentManager().findFragmentByTag("ContactPickerFragment").requireView()
                    .findViewById(R.id.internal_recycler_view_id);
            for (String number : new String[]{"+14255550171", "+14255550172"}) {
                field.setQuery(number, false);
                assertTrue(RegisteredApp.await(() -> rows.findViewHolderForAdapterPosition(0) != null
                        && ((FlexibleAdapter<?>) rows.getAdapter()).getItem(0) instanceof ContactUnknownItem
                        && number.equals(((ContactUnknownItem) ((FlexibleAdapter<?>) rows.getAdapter()).getItem(0)).getContact().getFirstItem().getValue())));
                rows.findViewHolderForAdapterPosition(0).itemView.performClick();
            }
            Shadows.shadowOf(list).clickMenuItem(R.id.sendMessage);
            assertTrue(RegisteredApp.await(() -> list.findViewById(R.id.messageEditText) != null));
            ((TextView) list.findViewById(R.id.messageEditText)).setText("lunch at one");
            list.findViewById(R.id.sendButton).performClick();

            assertTrue(RegisteredApp.await(() -> group(app) != null && SendChatToServerTest.stored(app, "conv-" + group(app).replaceAll(".*/|:.*|-", "")).contains("lunch at one")));
            String participants = app.server.state().calls.get(group(app)).getAsJsonArray("participant").toString();
            assertTrue(participants, participants.contains("+14255550171") && participants.contains("+14255550172"));
            // the session as the gateway answers it: conversation:contribution:focus (the focus URL-encoded)
            assertEquals(group(app).replaceFirst(".*/", "") + ":sip%3A" + group(app).replaceAll(".*/|:.*", "") + "%40"
                    + app.server.state().realm, SendChatToServerTest.session("lunch at one"));
        }
    }

    /** The path of the group session the server keeps, or null. */
    private static String group(RegisteredApp app) {
        for (String path : app.server.state().calls.keySet()) if (path.contains("/group/sessions/")) return path;
        return null;
    }
}

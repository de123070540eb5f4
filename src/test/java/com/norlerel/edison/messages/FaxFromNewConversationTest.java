/*
 * Starts a registered app against its server and opens a conversation screen for a peer who has no
 * thread yet. The test hands that screen's message-list fragment a picker result pointing at a
 * small PDF in the app's files. It checks that the peer's conversation row and the Fax_ message
 * row share one thread, and waits until the store holds a fax. Finally it rebinds a Messages-tab
 * row that showed another conversation to the fax conversation's position, and checks that none of
 * the old text remains.
 */
package com.norlerel.edison.messages;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.messages.ui.fragment.ConversationListFragment;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A document faxed from a new conversation's screen (no thread yet; the document picker's result, 3011) is kept
 * under the thread the send makes with the peer, and it reaches the store. Its conversation's row on the Messages tab
 * (the fax has no text) shows no other conversation's text.
 */
@RunWith(RobolectricTestRunner.class)
public class FaxFromNewConversationTest extends StartedApp {

    @Test
    public void faxFromANewConversationIsKeptInItsThread() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            // The fax send reads its token from this preference, so the token is copied there
            // before the document is handed over.
            Utils.setPreferenceString(RuntimeEnvironment.getApplication(), "access_token", PersistenceManager.getInstance().getIAMAccessToken());
            Activity list = RegisteredApp.conversationWith("+14255550186");
            File pdf = new File(list.getFilesDir(), "offer.pdf");
            Files.write(pdf.toPath(), "%PDF-1.4\n%offer\n%%EOF\n".getBytes());
            ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("MessageListFragment")
                    .onActivityResult(3011, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));

            // The conversation is found by the peer's number in its uri column and the fax message
            // by its Fax_ name prefix, because a fax has no body text to search on.
            String thread = query(ConversationEntity.CONTENT_URI, ConversationEntity._ID, "uri=?", "+14255550186");
            // The thread must be non-null and equal in both rows, which shows the send created the
            // thread and filed the fax under it.
            assertTrue(thread, thread != null && thread.equals(query(MessageEntity.CONTENT_URI, MessageEntity.THREAD_ID, "name LIKE ?", "Fax_%")));
            assertTrue(RegisteredApp.await(() -> !FaxToStoreTest.stored(app).isEmpty()));   // and sent (its content: FaxToStoreTest)

            // on the Messages tab, a row the list reuses for the fax's conversation (here the chat's) shows none of the chat's text
            MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
            StartedApp.click(main, R.id.bottom_nav_messages);
            RecyclerView rows = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ConversationListFragment)
                    .findFirst().get().getView().findViewById(R.id.internal_recycler_view_id);
            // Both rows must be on screen: the fax's peer and a second conversation whose row
            // already carries message text.
            assertTrue(RegisteredApp.await(() -> ConversationDeleteTest.shown(rows, "+1 425-555-0186") != null && ConversationDeleteTest.shown(rows, "+1 425-555-0123") != null));
            RecyclerView.ViewHolder reused = rows.getChildViewHolder(ConversationDeleteTest.shown(rows, "+1 425-555-0123"));
            // Binds the second conversation's holder to the fax conversation's position, as
            // recycling would. Any text left over from the earlier bind would then still be
            // visible.
            rows.getAdapter().bindViewHolder(reused, rows.getChildAdapterPosition(ConversationDeleteTest.shown(rows, "+1 425-555-0186")));
            List<String> texts = new ArrayList<>();
            StartedApp.collectTexts(reused.itemView, texts);
            // The rebound row must show the fax peer's number and must no longer show the other
            // conversation's message.
            assertTrue(texts.toString(), texts.contains("+1 425-555-0186") && !texts.contains("Are we still on for 3pm?"));
        }
    }

    private static String query(Uri table, String column, String selection, String arg) {
        // Returns the first row's value, or null when the cursor is null or empty.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, new String[]{column}, selection, new String[]{arg}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}

package com.norlerel.edison.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.messages.ui.fragment.ConversationListFragment;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/**
 * A fax from another party, kept in the store's fax folder and pushed by it: listed on the Messages tab without a pull;
 * its conversation opens with the fax (its document fetched from the store), and a tap on it opens the document.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedFaxTest extends StartedApp {

    @Test
    public void faxFromTheStoreIsListedAndItsDocumentOpens() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            // The app must finish its first sync before the main screen is built and the fax is
            // pushed.
            assertTrue(RegisteredApp.await(RegisteredApp::synced));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
            StartedApp.click(main, R.id.bottom_nav_messages);
            // The conversation list's rows come from the ConversationListFragment among the main
            // activity's fragments.
            RecyclerView rows = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ConversationListFragment)
                    .findFirst().get().getView().findViewById(R.id.internal_recycler_view_id);
            // A minimal PDF body; the same bytes are compared with what the view intent later
            // opens.
            byte[] pdf = "%PDF-1.4\n%faxed\n%%EOF\n".getBytes();
            // The server delivers the fax from the peer to the app's first line.
            app.server.inboundFax("tel:+14255550187", "tel:" + app.server.state().lines[0], pdf);
            assertTrue(RegisteredApp.await(() -> ConversationDeleteTest.shown(rows, "Fax") != null));

            ConversationDeleteTest.shown(rows, "Fax").performClick();
            // Tapping the row starts an activity; its intent is taken from the shadow and used to
            // build the thread screen.
            Activity thread = Robolectric.buildActivity(MessageListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // The message rows sit in a child fragment of the MessageListFragment, inside its
            // recyclerViewFragment.
            RecyclerView messages = ((FragmentActivity) thread).getSupportFragmentManager().findFragmentByTag("MessageListFragment")
                    .getChildFragmentManager().findFragmentById(R.id.recyclerViewFragment).getView().findViewById(R.id.internal_recycler_view_id);
            // the fax, named once its document is fetched
            assertTrue(RegisteredApp.await(() -> fax(messages) != null));
            fax(messages).performClick();
            Intent view = shadowOf(thread).getNextStartedActivity();
            // Action and type are joined into one string so a failure shows both.
            assertEquals(Intent.ACTION_VIEW + " application/pdf", view.getAction() + " " + view.getType());
            // The intent's data URI is read back through the content resolver, so the check covers
            // the bytes the viewer would receive.
            try (InputStream document = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(view.getData())) {
                assertArrayEquals(pdf, document.readAllBytes());
            }
        }
    }

    /** The fax's card in the thread, once it shows the document's name (a .pdf), or null. */
    private static View fax(RecyclerView messages) {
        // Only the attached child views are scanned, so the fax must be laid out to be found.
        for (int i = 0; i < messages.getChildCount(); i++) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            StartedApp.collectTexts(messages.getChildAt(i), texts);
            if (texts.stream().anyMatch(s -> s.endsWith(".pdf"))) return messages.getChildAt(i).findViewById(R.id.cardView);
        }
        // Null until a row shows a .pdf name, which lets the await keep polling.
        return null;
    }
}

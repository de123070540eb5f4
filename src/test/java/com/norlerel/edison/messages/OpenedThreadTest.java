package com.norlerel.edison.messages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.messages.ui.fragment.ConversationListFragment;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.MessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation received from another party (two chats the store keeps and pushes), opened from its row on the
 * Messages tab, lists its messages in order. A class of its own: the app's start runs once a JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenedThreadTest extends StartedApp {
    static final String FIRST = "ferry at nine?", SECOND = "or the 10:15?", FOLDER = "conv-tel14255550187";

    @Test
    public void openedConversationListsItsMessagesInOrder() throws Exception {
        try (RegisteredApp app = received()) {
            RecyclerView messages = fromMessagesTab().findViewById(R.id.internal_recycler_view_id);
            assertTrue(texts(messages).toString(), RegisteredApp.await(() -> texts(messages).indexOf(FIRST) >= 0
                    && texts(messages).indexOf(FIRST) < texts(messages).indexOf(SECOND)));
        }
    }

    /** The signed-in app once the store has pushed it two chats from +1 425-555-0187. */
    static RegisteredApp received() throws Exception {
        RegisteredApp app = new RegisteredApp();
        assertTrue(RegisteredApp.await(RegisteredApp::synced));
        String peer = "tel:+14255550187", line = "tel:" + app.server.state().lines[0];
        String session = app.server.base() + "/chat/v1/" + app.server.state().tuid + "/sessions/conv-47:contrib-48";
        for (String text : new String[]{FIRST, SECOND}) {
            app.server.inboundChat(peer, line, session, text);
            assertTrue(RegisteredApp.await(() -> ChatFromEngine.row(text, MessageEntity.THREAD_ID) != null));
        }
        return app;
    }

    /** The conversation's screen, opened by a tap on its row of the Messages tab. */
    static FragmentActivity fromMessagesTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        StartedApp.click(main, R.id.bottom_nav_messages);
        ConversationListFragment list = (ConversationListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConversationListFragment).findFirst().get();
        RecyclerView rows = list.getView().findViewById(R.id.internal_recycler_view_id);
        assertTrue(RegisteredApp.await(() -> ConversationDeleteTest.shown(rows, "+1 425-555-0187") != null));
        ConversationDeleteTest.shown(rows, "+1 425-555-0187").performClick();
        return Robolectric.buildActivity(MessageListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The texts the list shows, in its order. */
    private static List<String> texts(RecyclerView rows) {
        List<String> texts = new ArrayList<>();
        StartedApp.collectTexts(rows, texts);
        return texts;
    }
}

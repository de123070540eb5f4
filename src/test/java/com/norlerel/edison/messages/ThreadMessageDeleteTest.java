/*
 * Deletes the first of two received messages through the long-press action mode and its confirm
 * dialog. It then checks three places: the gateway's stored folder, the on-screen list and the
 * local row's IS_DELETED flag. The second message is checked in the same three places afterwards.
 */
package com.norlerel.edison.messages;

import static com.norlerel.edison.messages.OpenedThreadTest.FIRST;
import static com.norlerel.edison.messages.OpenedThreadTest.FOLDER;
import static com.norlerel.edison.messages.OpenedThreadTest.SECOND;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.messages.ui.fragment.MessageListFragment;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.ui.customviews.ActionModeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * In a received conversation opened from its Messages tab row, one message deleted (long press → Delete → confirm)
 * leaves the screen, the app's store and the message store; the other stays. A class of its own: the app's start runs
 * once a JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadMessageDeleteTest extends StartedApp {

    @Test
    public void oneMessageDeletedAlone() throws Exception {
        try (RegisteredApp app = OpenedThreadTest.received()) {
            FragmentActivity thread = OpenedThreadTest.fromMessagesTab();
            RecyclerView messages = thread.findViewById(R.id.internal_recycler_view_id);
            // The list may not be bound yet when the screen opens, so the test waits for the first
            // message's row before long-pressing it.
            assertTrue(RegisteredApp.await(() -> ConversationDeleteTest.shown(messages, FIRST) != null));
            ConversationDeleteTest.shown(messages, FIRST).performLongClick();
            MessageListFragment fragment = (MessageListFragment) thread.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof MessageListFragment).findFirst().get();
            // The action mode is reached through the fragment's private field by reflection, so
            // Delete can be fired from its menu directly.
            ActionModeHelper selection = ReflectionHelpers.getField(fragment, "mActionModeHelper");
            selection.getActionMode().getMenu().performIdentifierAction(R.id.menu_delete, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The folder's stored content doubles as the failure message, so a failed wait shows
            // what the gateway still holds.
            assertTrue(SendChatToServerTest.stored(app, FOLDER), RegisteredApp.await(() -> !SendChatToServerTest.stored(app, FOLDER).contains(FIRST)));
            // IS_DELETED is read as text. Any value but "0" passes, and so does a missing row,
            // because !"0".equals(null) is true.
            assertTrue(RegisteredApp.await(() -> ConversationDeleteTest.shown(messages, FIRST) == null
                    && !"0".equals(ChatFromEngine.row(FIRST, MessageEntity.IS_DELETED))));
            // Checked once, without waiting, after the first message is gone. The second message
            // must remain at the gateway, on screen and with IS_DELETED still "0".
            assertTrue(SendChatToServerTest.stored(app, FOLDER).contains(SECOND) && ConversationDeleteTest.shown(messages, SECOND) != null
                    && "0".equals(ChatFromEngine.row(SECOND, MessageEntity.IS_DELETED)));
        }
    }
}

/*
 * Drives a group chat from invitation to leave against the registered app's server. A notification
 * pushed over the engine's socket shadow names the session and two connected participants, an
 * originator and the user's line. The test waits until the server holds the session and the
 * provider holds the conversation, then opens its thread and taps Leave in the options menu.
 * Afterwards the conversation must be inactive but not ended, the server's participant list must
 * be down to one, and the screen must show its no-more-conversation view.
 */
package com.norlerel.edison.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubs.natives.ShadowWebRtcSdkInterface;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A group chat the gateway invites the user to (delivered through the engine) stays open when its thread asks the
 * gateway for the session; Leave in the thread's menu takes the user out of the session at the gateway, and the
 * conversation is then left (inactive), its composer closed.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatLeaveTest extends StartedApp {

    @Test
    public void leaveFromTheThreadMenuLeavesTheGroupSession() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            // One path serves as the server's key for the session and, joined to the server's
            // base, as the href inside the notification, so the two can be matched below.
            String path = "/chat/v1/" + app.server.state().tuid + "/group/sessions/grp-51:contrib-52", session = app.server.base() + path;
            ShadowWebRtcSdkInterface.deliverWss("{\"groupChatSessionInvitationNotification\":{\"subject\":\"Launch team\",\"isClosed\":\"false\","
                    + "\"link\":[{\"rel\":\"GroupChatSessionInformation\",\"href\":\"" + session + "\"},{\"rel\":\"ParticipantSessionStatus\",\"href\":\""
                    + session + "/participants/p2\"}],\"participant\":[{\"address\":\"tel:+14255550124\",\"status\":\"Connected\",\"isOriginator\":\"true\","
                    + "\"resourceURL\":\"" + session + "/participants/p1\"},{\"address\":\"tel:" + app.server.state().lines[0]
                    + "\",\"status\":\"Connected\",\"resourceURL\":\"" + session + "/participants/p2\"}]}}");
            // Waits for the server to hold the session under that path and for the provider to
            // store the conversation, whose id opens the thread screen.
            assertTrue(RegisteredApp.await(() -> app.server.state().calls.containsKey(path) && column(ConversationEntity._ID) != null));
            FragmentActivity list = Robolectric.buildActivity(MessageListActivity.class, MessageListActivity.getIntent(UCCMainApp.getInstance(),
                    Long.parseLong(column(ConversationEntity._ID)))).setup().get();

            // The menu is rebuilt, and the wait repeats until the thread's state makes Leave
            // visible.
            list.invalidateOptionsMenu();
            assertTrue(RegisteredApp.await(() -> Shadows.shadowOf(list).getOptionsMenu().findItem(R.id.menuLeaveConversation).isVisible()));
            Shadows.shadowOf(list).clickMenuItem(R.id.menuLeaveConversation);
            // The provider stores the inactive flag as the string "0".
            assertTrue(RegisteredApp.await(() -> "0".equals(column(ConversationEntity.IS_ACTIVE))));
            assertEquals("0", column(ConversationEntity.IS_SESSION_ENDED)); // the lookup found the session: not ended before leaving
            assertEquals(1, app.server.state().calls.get(path).getAsJsonArray("participant").size()); // the originator stays
            assertTrue(RegisteredApp.await(() -> list.findViewById(R.id.view_no_more_conversation).getVisibility() == View.VISIBLE));
        }
    }

    private static String column(String column) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ConversationEntity.CONTENT_URI,
                new String[]{column}, ConversationEntity.SUBJECT + "=?", new String[]{"Launch team"}, null)) {
            // Finds the conversation by the subject from the invitation, returning the first match
            // or null.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}

/*
 * Starts the app through ChatFromEngine and pushes a group-chat invitation over the SDK's
 * websocket shadow. It waits until the conversations provider holds a row with the invited
 * subject, then opens that conversation and its details screen to check the title and the nested
 * file-history fragment. The helper group() is both the signal that the invitation was stored and
 * the source of the thread ID to open. The order matters: the details fragment must exist and have
 * a view before the title view is read.
 */
package com.norlerel.edison.messages;

import static com.norlerel.edison.messages.ChatFromEngine.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.database.Cursor;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.norlerel.edison.messages.ui.fragment.MessageFileHistoryFragment;
import com.norlerel.stubs.natives.ShadowWebRtcSdkInterface;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/**
 * An open group chat the engine invites the user to is stored with its subject; its details (menu Details)
 * show that subject with the conversation's file history. (Leave, rejoin and a new subject are queued to the
 * SDK, whose requests to the gateway stand-in stop at the pinned keys, as sending does.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupChatTest {

    @Test
    public void invitedGroupShowsItsSubjectInItsDetails() throws Exception {
        UCCMainApp app = ChatFromEngine.start();
        // The session URL is the invitation's information link and also the prefix of each
        // participant's resourceURL, so both participants belong to that one session.
        String session = "https://127.0.0.1:1/chat/v1/7000001/sessions/grp-0000001:contrib-2";
        // The notification carries the subject, isClosed "false" and two Connected participants,
        // the first marked as originator.
        ShadowWebRtcSdkInterface.deliverWss("{\"nsMsg\":{\"msgId\":50,\"content\":{\"groupChatSessionInvitationNotification\":"
                + "{\"subject\":\"Launch team\",\"isClosed\":\"false\",\"link\":[{\"rel\":\"GroupChatSessionInformation\",\"href\":\""
                + session + "\"}],\"participant\":[{\"address\":\"tel:+14255550124\",\"status\":\"Connected\",\"isOriginator\":\"true\","
                + "\"resourceURL\":\"" + session + "/participants/p1\"},{\"address\":\"tel:+14255550100\",\"status\":\"Connected\","
                + "\"resourceURL\":\"" + session + "/participants/p2\"}]}}}}");
        // Polls until the stored row exists; if group() still returned null, Long.parseLong below
        // would throw NumberFormatException.
        await(() -> group() != null);

        // group() returns the conversation's _ID as a string, which serves here as the thread ID
        // to open.
        FragmentActivity list = (FragmentActivity) ChatFromEngine.open(app, Long.parseLong(group()));
        FragmentManager fragments = list.getSupportFragmentManager();
        // The Details item is handed straight to the list fragment's onOptionsItemSelected instead
        // of going through a real menu.
        fragments.findFragmentByTag("MessageListFragment").onOptionsItemSelected(new RoboMenuItem(R.id.menuDetails));
        // The fragment is added asynchronously, so the test waits both for the fragment and for
        // its view, since findViewById below needs the view.
        await(() -> fragments.findFragmentByTag("MessageDetailsFragment") != null
                && fragments.findFragmentByTag("MessageDetailsFragment").getView() != null);
        // Runs the main-looper tasks still pending after the view exists, so the details get
        // bound.
        ShadowLooper.idleMainLooper();

        TextView title = fragments.findFragmentByTag("MessageDetailsFragment").getView().findViewById(R.id.title);
        // The title may be filled after the view appears; contentEquals compares the CharSequence
        // without converting it first.
        await(() -> "Launch team".contentEquals(title.getText()));
        assertEquals("Launch team", title.getText().toString());
        // The file history is a child of the details fragment, found by its TAG in the child
        // fragment manager.
        assertNotNull(fragments.findFragmentByTag("MessageDetailsFragment").getChildFragmentManager()
                .findFragmentByTag(MessageFileHistoryFragment.TAG));
    }

    /**
     * Queries conversations whose SUBJECT equals the invited subject and returns the first row's
     * _ID, or null when the cursor is null or empty; try-with-resources closes the cursor and
     * skips a null one.
     */
    private static String group() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ConversationEntity.CONTENT_URI,
                new String[]{ConversationEntity._ID}, ConversationEntity.SUBJECT + "=?", new String[]{"Launch team"}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}

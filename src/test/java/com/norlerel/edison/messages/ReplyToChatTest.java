package com.norlerel.edison.messages;

import static com.norlerel.edison.messages.ChatFromEngine.await;
import static com.norlerel.edison.messages.ChatFromEngine.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A chat from the engine is stored through the IM handler; a reply typed in its conversation
 * (MessageListActivity's composer) is stored in the same thread and queued for sending.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplyToChatTest {

    @Test
    public void chatFromTheEngineIsStoredAndTheReplyJoinsItsConversation() throws Exception {
        UCCMainApp app = ChatFromEngine.start();
        long threadId = ChatFromEngine.deliver("hello there");

        Activity list = ChatFromEngine.open(app, threadId);
        ((TextView) list.findViewById(R.id.messageEditText)).setText("reply text");
        list.findViewById(R.id.sendButton).performClick();
        await(() -> row("reply text", MessageEntity.THREAD_ID) != null);
        assertEquals(row("hello there", MessageEntity.THREAD_ID), row("reply text", MessageEntity.THREAD_ID));
    }

    /** Text carrying the copy marker but no message type after it is taken without a crash. */
    @Test
    public void pastedTextWithTheCopyMarkerButNoTypeDoesNotCrash() throws Exception {
        UCCMainApp app = ChatFromEngine.start();
        long threadId = ChatFromEngine.deliver("hello there");

        Activity list = ChatFromEngine.open(app, threadId);
        ((TextView) list.findViewById(R.id.messageEditText)).setText("see you$%#&$later");
        assertEquals(false, list.isFinishing());
    }
}

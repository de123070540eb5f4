/*
 * Opens a received conversation's screen carrying an ACTION_SEND_MULTIPLE intent of two texts,
 * then pauses and stops it. It then checks that no message row holds the two texts joined by a
 * blank line.
 */
package com.norlerel.edison.messages;

import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.data.source.local.model.MessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** Several texts shared from another app into a picked conversation are handled as a share, as one shared text is: leaving keeps no draft of them. */
@RunWith(RobolectricTestRunner.class)
public class ShareSeveralToConversationTest extends StartedApp {

    @Test
    public void sharedTextsAreNotKeptAsDraft() throws Exception {
        try (RegisteredApp app = OpenedThreadTest.received()) {
            Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
                    .putStringArrayListExtra(Intent.EXTRA_TEXT, new ArrayList<>(Arrays.asList("bring the map", "and a torch")));
            // The thread id comes from the stored row of the first received message, so the share
            // is aimed at that existing conversation.
            long thread = Long.parseLong(ChatFromEngine.row(OpenedThreadTest.FIRST, MessageEntity.THREAD_ID));
            ActivityController<MessageListActivity> screen = Robolectric.buildActivity(MessageListActivity.class,
                    MessageListActivity.getIntent(RuntimeEnvironment.getApplication(), thread, null, share)).setup();
            // Twenty main-looper steps let the screen take in the shared texts before it is left.
            // The same count after stop lets any work posted on leaving run before the store is
            // read.
            StartedApp.stepMainLooper(20);
            screen.pause().stop();
            StartedApp.stepMainLooper(20);
            // The texts are looked for in their joined form, with a blank line between them. A
            // null type means no row with that text exists.
            assertNull(ChatFromEngine.row("bring the map\n\nand a torch", MessageEntity.TYPE));
        }
    }
}

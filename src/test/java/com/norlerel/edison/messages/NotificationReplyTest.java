/*
 * Both tests deliver an incoming chat, fetch the notification posted under the thread ID, fill the
 * first action's remote input with reply text and fire its PendingIntent. They then poll the
 * message store until a row with that exact text appears and compare its thread ID. The second
 * test passes a multi-line SpannableString, so the stored text must keep its newline for the
 * exact-text lookup to match.
 */
package com.norlerel.edison.messages;

import static com.norlerel.edison.messages.ChatFromEngine.await;
import static com.norlerel.edison.messages.ChatFromEngine.row;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A chat received while its conversation is closed posts a notification; the reply typed into it is stored in that thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationReplyTest {

    @Test
    public void replyFromTheNotificationJoinsTheConversation() throws Exception {
        UCCMainApp app = ChatFromEngine.start();
        long threadId = ChatFromEngine.deliver("are you there");

        // The notification ID is the thread ID cast to int, which keeps only its low 32 bits.
        Notification notification = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification((int) threadId);
        // Action 0 is taken as the reply action; its first remote input supplies the result key.
        NotificationCompat.Action reply = NotificationCompat.getAction(notification, 0);
        Bundle text = new Bundle();
        text.putCharSequence(reply.getRemoteInputs()[0].getResultKey(), "on my way");
        Intent typed = new Intent();
        // addResultsToIntent stores the bundle in the intent in the form
        // RemoteInput.getResultsFromIntent reads back.
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, text);
        // Sending with a fill-in intent merges the typed results into the PendingIntent's own
        // intent.
        reply.getActionIntent().send(app, 0, typed);

        // row returns the THREAD_ID of the message with that text, or null until it is stored.
        await(() -> row("on my way", MessageEntity.THREAD_ID) != null);
        assertEquals(String.valueOf(threadId), row("on my way", MessageEntity.THREAD_ID));
    }

    @Test
    public void multiLineReplyFromTheNotificationKeepsItsLineBreak() throws Exception {
        UCCMainApp app = ChatFromEngine.start();
        long threadId = ChatFromEngine.deliver("which ferry?");

        Notification notification = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification((int) threadId);
        NotificationCompat.Action reply = NotificationCompat.getAction(notification, 0);
        Bundle text = new Bundle();
        // a keyboard hands the typed reply over as a SpannableString
        text.putCharSequence(reply.getRemoteInputs()[0].getResultKey(), new SpannableString("the 9:00\nor the 10:15"));
        Intent typed = new Intent();
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, text);
        reply.getActionIntent().send(app, 0, typed);

        // The lookup uses the exact text including "\n", so it only matches if the line break
        // survived.
        await(() -> row("the 9:00\nor the 10:15", MessageEntity.THREAD_ID) != null);
        assertEquals(String.valueOf(threadId), row("the 9:00\nor the 10:15", MessageEntity.THREAD_ID));
    }
}

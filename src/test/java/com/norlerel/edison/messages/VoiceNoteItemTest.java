/*
 * Advances an incoming and an outgoing voice-note item three times through updateDuration with no
 * view holder bound. It then resets both and expects each seek-bar position back at zero.
 */
package com.norlerel.edison.messages;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.norlerel.edison.messages.ui.model.MessageIncomingVoiceNoteItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingVoiceNoteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A voice note in a conversation whose playback ends while its row is scrolled off screen (no holder bound). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceNoteItemTest {

    @Test
    public void playbackEndedOffScreenStartsTheNextPlaybackFromZero() throws Exception {
        MessagesTestApp.install();
        MessageIncomingVoiceNoteItem incoming = new MessageIncomingVoiceNoteItem("1");
        MessageOutgoingVoiceNoteItem outgoing = new MessageOutgoingVoiceNoteItem("2");
        // Three calls per item, one per loop pass named second, run before the reset so the reset
        // does not start from a fresh item.
        for (int second = 0; second < 3; second++) {
            incoming.updateDuration();
            outgoing.updateDuration();
        }

        // resetView is called on items that were never bound to a row.
        incoming.resetView();
        outgoing.resetView();

        assertEquals(0, incoming.getSeekBarPosition());
        assertEquals(0, outgoing.getSeekBarPosition());
    }
}

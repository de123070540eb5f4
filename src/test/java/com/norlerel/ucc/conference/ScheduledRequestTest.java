package com.norlerel.ucc.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.norlerel.edison.core.EdisonApp.class)
public class ScheduledRequestTest extends SignedInMeetings {

    /** The engine's scheduled-meeting request (its id and organiser, no PIN) rings on the conference screen; Accept joins it at the gateway. */
    @Test
    public void acceptedScheduledMeetingRequestJoins() throws Exception {
        Intent ringing = scheduledRequest(null);
        assertEquals(ConferenceAudioActivity.class.getName(), ringing.getComponent().getClassName());   // the screen that reads its join info
        ConferenceAudioActivity screen = Robolectric.buildActivity(ConferenceAudioActivity.class, ringing).setup().get();
        screen.findViewById(R.id.ibAccept).performClick();
        await(() -> screen.getConferencePresenter().isJoined());
        assertTrue(screen.getConferencePresenter().isJoined());
        assertTrue(participants().toString(), participants().size() > 0);
    }
}

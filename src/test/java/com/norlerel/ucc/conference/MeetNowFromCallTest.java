package com.norlerel.ucc.conference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.norlerel.edison.core.EdisonApp.class)
public class MeetNowFromCallTest extends SignedInMeetings {

    /** Meet now from a call's number: the screen joins the new meeting, stays open, and adds the number at the gateway. */
    @Test
    public void meetNowJoinsAndAddsTheCallsNumber() throws Exception {
        ConferenceAudioActivity screen = meetNow("+14255550123");
        await(() -> participants().toString().contains("+14255550123"));
        assertTrue(screen.getConferencePresenter().isJoined());
        assertTrue(participants().toString(), participants().toString().contains("+14255550123"));
        assertFalse(screen.isFinishing());
    }
}

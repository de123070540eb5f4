package com.norlerel.ucc.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.util.PersistenceManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.norlerel.edison.core.EdisonApp.class)
public class ScheduledRequestTest extends SignedInMeetings {

    /**
     * The engine's scheduled-meeting request (its id and organiser, no PIN) rings on the conference screen; Accept joins it at the gateway,
     * in the session its organiser holds for it.
     */
    @Test
    public void acceptedScheduledMeetingRequestJoins() throws Exception {
        // ann, its organiser, has started meeting 7000001042 at the gateway, as the meeting SDK's session POST names it
        new OkHttpClient().newCall(new Request.Builder().url(server.base() + "/entconf/v1/" + server.state().tuid + "/sessions")
                .header("X-Session-ID", PersistenceManager.getInstance().getIAMAccessToken()).header("P-Mav-Meeting-ID", "7000001042")
                .post(RequestBody.create("{\"entConfSessionInformation\":{\"subject\":\"Planning\",\"participant\":[{\"address\":"
                        + "\"sip:ann@ucc.test\",\"name\":\"Ann\",\"isOriginator\":true}]}}", MediaType.get("application/json")))
                .build()).execute().close();
        Intent ringing = scheduledRequest(null);
        assertEquals(ConferenceAudioActivity.class.getName(), ringing.getComponent().getClassName());   // the screen that reads its join info
        ConferenceAudioActivity screen = Robolectric.buildActivity(ConferenceAudioActivity.class, ringing).setup().get();
        screen.findViewById(R.id.ibAccept).performClick();
        await(() -> screen.getConferencePresenter().isJoined());
        assertTrue(screen.getConferencePresenter().isJoined());
        // the user has joined ann's session (the server's only one), as the user (its address the user name)
        assertTrue(participants().toString(), participants().toString().contains("sip:ann@ucc.test")
                && participants().toString().contains("\"" + server.state().userName + "\""));
    }
}

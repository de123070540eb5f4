package com.norlerel.ucc.conference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.norlerel.edison.core.EdisonApp.class)
public class MeetNowFromCallTest extends SignedInMeetings {

    /** Meet now from a call's number: the screen joins the new meeting, stays open, adds the number at the gateway and lists it on the attendee page. */
    @Test
    public void meetNowJoinsAndAddsTheCallsNumber() throws Exception {
        ConferenceAudioActivity screen = meetNow("+14255550123");
        await(() -> participants().toString().contains("+14255550123"));
        assertTrue(screen.getConferencePresenter().isJoined());
        assertTrue(participants().toString(), participants().toString().contains("+14255550123"));
        assertFalse(screen.isFinishing());
        View root = screen.getWindow().getDecorView();   // as drawn: the attendee page's rows name the number
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) names.append(((TextView) list.getChildAt(i).findViewById(R.id.txtConferenceParticipantName)).getText()).append(' ');
        assertTrue(names.toString(), names.toString().contains("+14255550123"));
    }
}

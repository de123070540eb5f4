package com.norlerel.ucc.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.norlerel.edison.core.EdisonApp.class)
public class ScheduledRequestPinTest extends SignedInMeetings {

    /** A scheduled-meeting request with a PIN: Accept asks for the PIN, and Join joins the meeting with the PIN entered. */
    @Test
    public void acceptedRequestWithPinAsksForItAndJoins() throws Exception {
        ConferenceAudioActivity screen = Robolectric.buildActivity(ConferenceAudioActivity.class, scheduledRequest("4711")).setup().get();
        screen.findViewById(R.id.ibAccept).performClick();
        AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        ((EditText) ((ViewGroup) pin.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("4711");   // the PIN field
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> screen.getConferencePresenter().isJoined());
        assertEquals("4711", screen.getConferencePresenter().getScheduleConfJoinInfo().getParticipantPassword());
        assertTrue(participants().toString(), participants().size() > 0);
    }
}

package com.norlerel.ucc.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.norlerel.ucc.util.UCCServiceIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.norlerel.edison.core.EdisonApp.class)
public class ScheduledRequestPinTest extends SignedInMeetings {

    /** A scheduled-meeting request with a PIN: Accept asks for the PIN, and Join joins the meeting with the PIN entered. */
    @Test
    public void acceptedRequestWithPinAsksForItAndJoins() throws Exception {
        Robolectric.buildService(UCCSDKManagerImpl.class).create();   // started with the SDK worker (SDKManager)
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                UCCServiceIntent.Meeting.getScheduleMeetingNewRequestIndForNotificationIntent("sip:ann@ucc.test", "7000001042", "4711"));
        ShadowLooper.idleMainLooper();
        ConferenceAudioActivity screen = Robolectric.buildActivity(ConferenceAudioActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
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

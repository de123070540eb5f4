/*
 * Drives the conference screens under Robolectric. Each test builds an activity from an intent,
 * idles the main looper so posted work and dialogs run, and presses a dialog button where there is
 * one. It then checks the activity that was started next, the reject broadcast that was sent,
 * whether the screen finishes, or the dialog's text. A shared helper opens an incoming screen,
 * presses the dialog button that accepts, and returns the activity started next. Handler threads
 * are ended after every test.
 */
package com.norlerel.ucc.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.norlerel.edison.util.PermissionsProvider;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.conference.ui.activities.IncomingAdHocConferenceActivity;
import com.norlerel.ucc.conference.ui.activities.ConferenceWhiteboardActivity;
import com.norlerel.ucc.conference.ui.activities.IncomingScreenShareActivity;
import com.norlerel.ucc.conference.ui.activities.IncomingWhiteBoardActivity;
import com.norlerel.ucc.conference.ui.dialogs.MeetingRecordingsDialog;
import com.norlerel.edison.settings.StartedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * Robolectric gives tests a plain Application; two tests override this with the app's own
 * application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConferenceScreensTest {

    /** The app's handler threads finish what is due and end before its app goes (they outlive it in one JVM). */
    @After
    public void endAppsHandlerThreads() throws InterruptedException {
        // Runs after every test, including failed ones, so handler threads do not carry over into
        // the next test in the same JVM.
        StartedApp.endAppsHandlerThreads();
    }

    /** An incoming ad hoc conference is accepted at once: the conference screen opens on it. */
    @Test
    public void incomingAdHocConferenceOpensTheConferenceScreen() {
        ArrayList<ConferenceParticipant> from = new ArrayList<>();
        from.add(new ConferenceParticipant("Ann", "sip:ann@example.org"));
        // Action for an incoming ad hoc conference, with one participant and meeting id m7; the
        // test expects the id to be passed on unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncomingAdHocConferenceActivity.class)
                .setAction(IncomingAdHocConferenceActivity.InAdHocConferenceActions.ACTION_INCOMING_ADHOC_CONFERENCE_REQ_IND)
                .putParcelableArrayListExtra("extra_meeting_remote_uri_list", from)
                .putExtra("extra_meeting_id", "m7");

        // Only create() is run, so the screen must forward to the conference screen from onCreate
        // alone, with no start or resume.
        IncomingAdHocConferenceActivity activity = Robolectric.buildActivity(IncomingAdHocConferenceActivity.class, intent).create().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConferenceAudioActivity.class.getName(), next.getComponent().getClassName());
        // The forwarded intent carries the accept-request action, so the conference screen treats
        // m7 as already accepted rather than ringing again.
        assertEquals("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingAcceptReq", next.getAction());
        assertEquals("m7", next.getStringExtra("extra_meeting_id"));
        // Once it has forwarded the intent, the incoming screen finishes itself.
        assertTrue(activity.isFinishing());
    }

    /** While a phone call is going on the conference screen only tells so, and closes on OK. */
    @Test
    @Config(application = com.norlerel.edison.core.EdisonApp.class)   // the phone-call check reads the app's settings
    public void conferenceScreenClosesDuringAPhoneCall() {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow telephony service reports a call in progress before the screen exists, so the
        // screen sees it during its first lifecycle steps.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);

        ActivityController<ConferenceAudioActivity> controller = Robolectric.buildActivity(ConferenceAudioActivity.class).create();
        controller.start().resume();   // the screen shows behind the dialog
        // Runs posted main-thread work so that the phone-call dialog has been shown before it is
        // looked up.
        ShadowLooper.idleMainLooper();

        // getLatestDialog returns the most recently shown dialog; the cast assumes the androidx
        // AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // isFinishing becomes true once finish() has been called, even before the activity is
        // destroyed.
        assertTrue(controller.get().isFinishing());
    }

    /** A scheduled conference invitation is offered in a dialog; Decline sends the meeting's reject request. */
    @Test
    @Config(application = com.norlerel.edison.core.EdisonApp.class)   // the reject goes out through the app
    public void declinedInvitationRejectsTheMeeting() {
        // Registers the provider under its authority so that lookups against that authority
        // resolve inside this test.
        Robolectric.setupContentProvider(PermissionsProvider.class, PermissionsProvider.Contract.AUTHORITY);
        ArrayList<ConferenceParticipant> from = new ArrayList<>();
        from.add(new ConferenceParticipant("Ann", "sip:ann@example.org"));
        ArrayList<String> rejected = new ArrayList<>();
        // Collects the meeting id of each reject broadcast; keeping a list means a second or
        // duplicate reject would show up in the final string.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { rejected.add(i.getStringExtra("extra_meeting_id")); }
        }, new IntentFilter("com.valsaro.uccapp.android.ActionMeetingRejectReq"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncomingAdHocConferenceActivity.class)
                .setAction(IncomingAdHocConferenceActivity.InAdHocConferenceActions.ACTION_INCOMING_SCHEDULE_CONFERENCE_REQ_IND)
                .putParcelableArrayListExtra("extra_meeting_remote_uri_list", from)
                .putExtra("extra_meeting_id", "m8");
        // setup() runs create, start and resume, so the invitation dialog can appear.
        Activity activity = Robolectric.buildActivity(IncomingAdHocConferenceActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one reject, for m8; two broadcasts would give "[m8, m8]", and none would give
        // "[]".
        assertEquals("[m8]", rejected.toString());
        assertTrue(activity.isFinishing());
    }

    /** An incoming screen share is offered in a dialog; Accept opens the conference screen on it. */
    @Test
    public void acceptedScreenShareOpensTheConferenceScreen() {
        // No component is set here; the helper points the intent at the screen class.
        Intent next = acceptIncoming(IncomingScreenShareActivity.class, new Intent()
                .setAction(IncomingScreenShareActivity.InScreenShareActions.ACTION_INCOMING_SCREENSHARE_REQ_IND)
                .putExtra("extra_remote_uri", "sip:ann@example.org")
                .putExtra("extra_screenshare_session_id", "ss1"));
        // Only the action and the session id are checked; the target screen is not.
        assertEquals("com.valsaro.uccapp.InScreenShareActions.ActionIncomingScreenShareReqAcceptInd", next.getAction());
        assertEquals("ss1", next.getStringExtra("extra_screenshare_session_id"));
    }

    /** A whiteboard shared in a meeting is offered in a dialog; Accept opens the whiteboard screen. */
    @Test
    public void acceptedMeetingWhiteboardOpensTheWhiteboard() {
        // The whiteboard id travels under the screen-share session key, and the meeting flag marks
        // it as a whiteboard shared in a meeting.
        Intent next = acceptIncoming(IncomingWhiteBoardActivity.class, new Intent()
                .setAction(IncomingWhiteBoardActivity.InWhiteBoardActions.ACTION_INCOMING_WHITEBOARD_REQ_IND)
                .putExtra("extra_remote_uri", "sip:ann@example.org")
                .putExtra("extra_screenshare_session_id", "wb1")
                .putExtra("extra_is_meeting_wb", true));
        assertEquals(ConferenceWhiteboardActivity.class.getName(), next.getComponent().getClassName());
        // Unlike the other actions checked in this class, this one has no package prefix.
        assertEquals("InMeetingActions.ActionIncoming1ToNWBReqAcceptInd", next.getAction());
    }

    /** The recordings dialog for a meeting that has ended says the meeting ended, not that a recording is in progress. */
    @Test
    public void recordingsDialogOfAnEndedMeetingSaysItEnded() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Sets the app theme before the dialog is shown, so the dialog is built with the app's
        // styles.
        activity.setTheme(R.style.AppTheme);
        // The first argument is true and the recordings list is empty; the assertion below expects
        // the meeting-ended message for this input.
        MeetingRecordingsDialog.newInstance(true, new ArrayList<>()).show(activity.getSupportFragmentManager(), MeetingRecordingsDialog.TAG);
        // Showing a DialogFragment commits a transaction asynchronously; idling runs it so the
        // dialog exists.
        ShadowLooper.idleMainLooper();
        // android.R.id.message is the framework id of the dialog's message text view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.meeting_ended_message), message.getText().toString());
    }

    /**
     * Gives the intent the screen's class, opens the screen, presses the dialog's negative button,
     * and returns whatever activity that started. In these dialogs the negative button is the one
     * the callers expect to accept.
     */
    private static Intent acceptIncoming(Class<? extends Activity> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the click's posted work run before the started activity is read; if nothing
        // started, the result is null and the caller's first assertion throws.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }
}

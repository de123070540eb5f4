/*
 * Opens the conference screen on a scheduled-meeting request carrying PIN 4711, presses Accept,
 * fills the PIN dialog, turns on debug file logging and presses Join. It waits for the presenter
 * to report the join, checks that the PIN reached the join info, and scans the log so that no join
 * line contains the PIN.
 */
package com.norlerel.ucc.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.util.FileLogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.norlerel.edison.core.EdisonApp.class)
public class ScheduledRequestPinTest extends SignedInMeetings {

    /**
     * A scheduled-meeting request with a PIN: Accept asks for the PIN, and Join joins the meeting with the PIN entered;
     * the join is written to the file logs (debug logging on) without the PIN.
     */
    @Test
    public void acceptedRequestWithPinAsksForItAndJoins() throws Exception {
        ConferenceAudioActivity screen = Robolectric.buildActivity(ConferenceAudioActivity.class, scheduledRequest("4711")).setup().get();
        screen.findViewById(R.id.ibAccept).performClick();
        AlertDialog pin = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        ((EditText) ((ViewGroup) pin.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("4711");   // the PIN field
        // Logging starts only after the PIN is typed and before Join, so the file holds the join
        // and the steps after it.
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "join-log.txt");
        FileLogUtils.open(log.getPath(), Log.VERBOSE, 1000000);
        FileLogUtils.setIsDebugLoggable(true);
        FileLogUtils.initialize();
        // Join starts the connection, which this test polls for instead of assuming it has
        // finished.
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> screen.getConferencePresenter().isJoined());
        // The PIN typed in the dialog must be the participant password the presenter sends.
        assertEquals("4711", screen.getConferencePresenter().getScheduleConfJoinInfo().getParticipantPassword());
        assertTrue(participants().toString(), participants().size() > 0);
        // Waits until the log has a join line; read returns an empty string while the file is
        // missing, so polling goes on instead of throwing.
        await(() -> read(log).contains("startScheduledMeeting()"));
        assertTrue(read(log).contains("uccScheduledMeetingJoin()"));
        // Only lines that name the join methods are checked, and each must leave out 4711.
        for (String line : read(log).split("\n")) {
            if (line.contains("uccScheduledMeetingJoin()") || line.contains("startScheduledMeeting()")) {
                assertFalse(line, line.contains("4711"));
            }
        }
    }

    private static String read(File log) throws Exception {
        // Decodes the whole file as UTF-8, or returns an empty string if the file has not been
        // created yet.
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }
}

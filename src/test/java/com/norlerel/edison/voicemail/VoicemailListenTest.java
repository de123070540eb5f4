/*
 * Exercises VoicemailActivity on rows written straight into the app's provider through
 * StartedApp.storeRow. A participant row is stored first, and its returned id becomes the
 * voicemail's participant_id. Most tests build the activity from VoicemailActivity.getIntent with
 * the voicemail id, step the main looper so loaded data reaches the first fragment, and then read
 * its views. One test feeds a nested multipart body to MultipartMessage directly. The last uses
 * RegisteredApp to take a voicemail from the message store, waits for its recording to download,
 * and plays it.
 */
package com.norlerel.edison.voicemail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.voicemail.parser.MultipartMessage;
import com.norlerel.edison.voicemail.parser.PayloadPart;
import com.norlerel.edison.voicemail.ui.activity.VoicemailActivity;
import com.norlerel.edison.voicemail.ui.view.MediaPlayerView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.AttachmentEntity;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.data.source.local.model.VoicemailEntity;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/** A stored voicemail opens in VoicemailActivity (as CallsNavigator opens it) with its caller. */
@RunWith(RobolectricTestRunner.class)
public class VoicemailListenTest extends StartedApp {

    @Test
    public void storedVoicemailIsShown() throws Exception {
        // The voicemail row below is stored under the same uid as this profile.
        storeProfile("alex", "alex.reed@ucc.test");
        // The inner storeRow runs first and returns the participant's id; the date is one minute
        // before now and is_new is 1.
        long id = storeRow(VoicemailEntity.CONTENT_URI, "uid", "alex", "participant_id", storeRow(ParticipantEntity.CONTENT_URI,
                "uri", "tel:+12025550143", "display_name", "Ann Lee"), "date", System.currentTimeMillis() - 60000, "is_new", 1);

        VoicemailActivity activity = Robolectric.buildActivity(VoicemailActivity.class,
                VoicemailActivity.getIntent(RuntimeEnvironment.getApplication(), id, true, false)).setup().get();
        // Five steps of 100 ms, about half a second, give results posted to the main looper time
        // to reach the fragment.
        stepMainLooper(5);
        // The title must show the participant's display_name rather than its tel: uri.
        assertEquals("Ann Lee", ((TextView) activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void voicemailOfAnEarlierYearShowsItsYear() throws Exception {
        storeProfile("alex", "alex.reed@ucc.test");
        Calendar lastYear = Calendar.getInstance();
        // This keeps the current date and time but moves it one year back, so the expected year is
        // one less than the current one.
        lastYear.add(Calendar.YEAR, -1);
        long id = storeRow(VoicemailEntity.CONTENT_URI, "uid", "alex", "participant_id", storeRow(ParticipantEntity.CONTENT_URI,
                "uri", "tel:+12025550143", "display_name", "Ann Lee"), "date", lastYear.getTimeInMillis(), "is_new", 1);

        VoicemailActivity activity = Robolectric.buildActivity(VoicemailActivity.class,
                VoicemailActivity.getIntent(RuntimeEnvironment.getApplication(), id, true, false)).setup().get();
        stepMainLooper(5);
        String shown = ((TextView) activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.time_vm_details)).getText().toString();
        // The shown text doubles as the failure message; only its ending is checked, so the format
        // before the year is not fixed.
        assertTrue(shown, shown.endsWith(String.valueOf(lastYear.get(Calendar.YEAR))));
    }

    @Test
    public void callAndShareOnAVoicemailNoLongerStored() throws Exception {
        storeProfile("alex", "alex.reed@ucc.test");
        long id = storeRow(VoicemailEntity.CONTENT_URI, "uid", "alex", "participant_id", storeRow(ParticipantEntity.CONTENT_URI,
                "uri", "tel:+12025550143", "display_name", "Ann Lee"), "date", System.currentTimeMillis() - 60000, "is_new", 1);
        // deleted (e.g. from another device) while its notification still opens it
        RuntimeEnvironment.getApplication().getContentResolver().delete(VoicemailEntity.CONTENT_URI, VoicemailEntity._ID + "=?", new String[]{String.valueOf(id)});

        // Built after the deletion, so the intent's id matches no row.
        VoicemailActivity activity = Robolectric.buildActivity(VoicemailActivity.class,
                VoicemailActivity.getIntent(RuntimeEnvironment.getApplication(), id, true, false)).setup().get();
        stepMainLooper(5);
        Fragment listen = activity.getSupportFragmentManager().getFragments().get(0);
        // RoboMenuItem carries only the id, and the actions are called on the fragment directly
        // rather than through a menu.
        listen.onOptionsItemSelected(new RoboMenuItem(R.id.call));
        listen.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // Only the latest toast, the one left after share, is compared; call must also return
        // without throwing for the test to reach here.
        assertEquals(activity.getString(R.string.voicemail_error_no_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transcriptBeforeTheAudioPartIsKept() throws Exception {
        // a voicemail's body: its transcript, then the recording in a nested multipart
        String body = "--outer\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n"
                + "Content-Transfer-Encoding: 8bit\r\n"
                + "\r\n"
                + "Please call me back about the order.\r\n"
                + "--outer\r\n"
                + "Content-Type: multipart/mixed; boundary=inner\r\n"
                + "\r\n"
                + "--inner\r\n"
                + "Content-Type: audio/amr; name=message.amr\r\n"
                + "Content-Transfer-Encoding: base64\r\n"
                + "\r\n"
                + "IyFBTVIK\r\n"
                + "--inner--\r\n"
                + "--outer--\r\n";
        // The outer boundary comes from the content-type argument; the parser must descend into
        // the inner multipart to find the audio part.
        PayloadPart[] parts = new MultipartMessage().parseGreetingsOrVM("multipart/mixed; boundary=outer", null,
                new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        boolean text = false, audio = false;
        for (PayloadPart part : parts) {
            // The returned array may hold null entries, which are skipped.
            if (part == null) continue;
            // The |= operator lets any matching part set the flag, whatever its position in the
            // array.
            text |= "text/plain".equals(part.getContentType());
            audio |= "audio/amr".equals(part.getContentType());
        }
        assertTrue("transcript part kept", text);
        assertTrue("audio part kept", audio);
    }

    @Test
    public void voicemailPlaysOnTheSpeaker() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            // This is the store URL of the newest message in the vvm-inbox folder; the row's
            // resource_url ties the local voicemail to it.
            String url = app.newestInStore("vvm-inbox");
            ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
            long id = storeRow(VoicemailEntity.CONTENT_URI, "uid", PersistenceManager.getInstance().getUserProfile().mUID, "participant_id",
                    storeRow(ParticipantEntity.CONTENT_URI, "uri", "tel:+14255550123"), "date", System.currentTimeMillis() - 60000, "resource_url", url);
            VoicemailActivity activity = Robolectric.buildActivity(VoicemailActivity.class,
                    VoicemailActivity.getIntent(RuntimeEnvironment.getApplication(), id, true, false)).setup().get();
            TextView caller = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.title);
            // await polls until the title has text, that is, until the stored voicemail has been
            // loaded.
            assertTrue(RegisteredApp.await(() -> caller.getText().length() > 0));
            // its recording downloaded, once the sign-in sync has been through every store folder
            assertTrue(RegisteredApp.await(() -> {
                try (Cursor c = resolver.query(AttachmentEntity.CONTENT_URI, null, "is_downloaded=1", null, null)) {
                    // Both conditions are needed: the sync must have finished every folder, and at
                    // least one attachment must be marked downloaded.
                    return RegisteredApp.synced() && c.getCount() > 0;
                }
            }));
            // the voicemail opened again, now with its recording (4 s long), no headset plugged in
            activity = Robolectric.buildActivity(VoicemailActivity.class,
                    VoicemailActivity.getIntent(RuntimeEnvironment.getApplication(), id, true, false)).setup().get();
            // The fragment's view is taken before the looper is stepped, and the test reads the
            // player and buttons from it.
            View screen = activity.getSupportFragmentManager().getFragments().get(0).getView();
            stepMainLooper(5);
            MediaPlayerView player = screen.findViewById(R.id.playVoiceMailView);
            // ShadowMediaPlayer needs media info registered for the file path the player will use,
            // here a duration of 4000 ms and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.getFilePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
            // The AudioManager keeps the speakerphone state the app sets, so it can be asserted
            // after each click.
            AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);

            View play = screen.findViewById(R.id.message_item_play_button);
            // The first click starts playback; the later clicks pause it and then resume it.
            play.performClick();
            stepMainLooper(2);
            assertEquals(activity.getString(R.string.voicemail_playing), ((TextView) screen.findViewById(R.id.play_status)).getText().toString());
            assertTrue("speaker on when playing", audio.isSpeakerphoneOn());
            play.performClick(); // pause
            stepMainLooper(2);
            play.performClick(); // resume
            stepMainLooper(2);
            assertTrue("speaker on after resuming", audio.isSpeakerphoneOn());
            // Stops playback before RegisteredApp is closed at the end of the try block.
            player.stopPlayer();
        }
    }
}

/*
 * Writes a WAV file of silence and plays it in the message MediaPlayerActivity, then in the
 * mediaplayback MediaPlayerActivity, then from a copy named clip443.wav, each time reading the
 * player its SimpleExoPlayerView holds. The local await idles the main looper and sleeps 20 ms per
 * round for up to 1000 rounds, about 20 s plus idling. It returns without error when time runs
 * out, so each await is followed by an assert of the same condition to make a timeout fail.
 */
package com.norlerel.edison.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.norlerel.edison.media.ui.activity.MediaPlayerActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** A local audio file plays in the message media player and in the recordings player (ExoPlayer 2.19.1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayMediaTest {

    @Test
    public void messageMediaAndRecordingPlayFromALocalFile() throws Exception {
        // Installs the app object without its start-up; the player activities are built on its
        // context.
        UCCMainApp app = MessagesTestApp.install();
        String uri = Uri.fromFile(wav()).toString();

        Activity media = Robolectric.buildActivity(MediaPlayerActivity.class, MediaPlayerActivity.getIntent(app, uri)).setup().get();
        Player player = ((SimpleExoPlayerView) media.findViewById(R.id.videoView)).getPlayer();
        await(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        // playWhenReady being true shows the activity starts playback by itself once ready.
        assertTrue(player.getPlayWhenReady());

        // as MeetingDocumentsNavigator.navigateToRecordingPlayer starts it
        Intent recording = new Intent(app, com.norlerel.ucc.mediaplayback.ui.activity.MediaPlayerActivity.class)
                .putExtra("MediaPlayerActivity.ArgFilePath", uri).putExtra("MediaPlayerActivity.ArgFileName", "tone.wav");
        // This activity takes the file URI and display name as extras rather than through
        // getIntent.
        Activity recordings = Robolectric.buildActivity(com.norlerel.ucc.mediaplayback.ui.activity.MediaPlayerActivity.class,
                recording).setup().get();
        View progress = recordings.findViewById(R.id.progressBar);
        // A hidden progress bar is taken as the sign that loading has finished.
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(Player.STATE_READY, ((SimpleExoPlayerView) recordings.findViewById(R.id.videoView)).getPlayer().getPlaybackState());
        // The title comes from the ArgFileName extra.
        assertEquals("tone.wav", recordings.getTitle().toString());

        // a numbered local clip plays from its own path, and stops when the screen goes to the background
        File numbered = new File(wav().getParentFile(), "clip443.wav");
        // Each wav() call writes a new temp file; REPLACE_EXISTING overwrites any earlier
        // clip443.wav.
        Files.copy(wav().toPath(), numbered.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // new Intent(recording) copies the extras, and only the file path is overridden, so the
        // name stays "tone.wav".
        ActivityController<com.norlerel.ucc.mediaplayback.ui.activity.MediaPlayerActivity> clip = Robolectric.buildActivity(
                com.norlerel.ucc.mediaplayback.ui.activity.MediaPlayerActivity.class, new Intent(recording)
                        .putExtra("MediaPlayerActivity.ArgFilePath", Uri.fromFile(numbered).toString())).setup();
        Player clipPlayer = ((SimpleExoPlayerView) clip.get().findViewById(R.id.videoView)).getPlayer();
        await(() -> clipPlayer.getPlaybackState() == Player.STATE_READY);
        assertEquals(Player.STATE_READY, clipPlayer.getPlaybackState());
        // pause() drives the activity through onPause, after which the player must no longer be
        // set to play.
        clip.pause();
        assertFalse(clipPlayer.getPlayWhenReady());
    }

    /** Half a second of 8 kHz 16-bit mono silence. */
    private static File wav() throws Exception {
        // 0.5 s × 8000 samples/s × 2 bytes per sample = 8000 bytes of sample data.
        int data = 8000;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size 36 + 8000 = 8036, the file length of 8044 minus the 8 bytes of "RIFF" and this
        // field; the fmt chunk is 16 bytes: PCM (1), 1 channel, 8000 Hz, byte rate 16000, block
        // align 2, 16 bits.
        header.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array());
        // A new byte array is all zeros, which in 16-bit PCM is silence.
        out.write(new byte[data]);
        File file = File.createTempFile("tone", ".wav");
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Stops as soon as the condition holds, otherwise after 1000 rounds with no failure.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}

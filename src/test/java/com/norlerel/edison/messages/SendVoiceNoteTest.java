/*
 * Two tests cover voice notes. One drives recording through the conversation screen and checks the
 * stored message row. The other checks that the recorder hands its listener the file it was told
 * to write. The row is read from the message content provider by a helper that matches attachment
 * names like au*.m4a. The helper flattens thread, type, status and payload type into one string,
 * so a single assertEquals compares all four.
 */
package com.norlerel.edison.messages;

import static com.norlerel.edison.messages.ChatFromEngine.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.norlerel.edison.core.widget.VoiceNoteRecorder;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * A voice note recorded in an open conversation (the attachment sheet's record-audio item opens the
 * recorder popup; record, stop, send) is stored as an outgoing message of that thread with its audio
 * attachment, queued for sending.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendVoiceNoteTest {

    @Test
    public void recordedVoiceNoteIsStoredAndQueuedInItsConversation() throws Exception {
        UCCMainApp app = ChatFromEngine.start();
        long threadId = ChatFromEngine.deliver("leave me a voice note");
        Activity list = ChatFromEngine.open(app, threadId);

        list.findViewById(R.id.attachmentButton).performClick();
        // Idling the main looper lets the attachment sheet finish showing before its record-audio
        // item is looked up.
        ShadowLooper.idleMainLooper();
        list.findViewById(R.id.recordAudio).performClick();
        // The recorder popup is a window of its own and is not under the activity's views, so the
        // most recently added root view is taken as the popup.
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        View recorder = WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]);
        // The first click starts recording and the second stops it, before the screen's send
        // button is pressed.
        recorder.findViewById(R.id.recordButton).performClick();
        recorder.findViewById(R.id.recordButton).performClick();
        list.findViewById(R.id.sendButton).performClick();

        // Polls until the helper finds a matching row, then compares the flattened string of
        // thread id, outgoing type, queued status and audio/mpeg.
        await(() -> voiceNote() != null);
        assertEquals(threadId + " " + MessageEntity.MESSAGE_TYPE_OUTGOING + " " + MessageEntity.MESSAGE_STATUS_QUEUED + " audio/mpeg", voiceNote());
    }

    @Test
    public void anOutputFileGivenToTheRecorderIsTheFileItSends() throws Exception {
        UCCMainApp app = MessagesTestApp.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The recorder is built on a bare view with a null second argument. Only setOutputFile,
        // onCreate and send are exercised.
        VoiceNoteRecorder recorder = new VoiceNoteRecorder(new View(activity), null);
        File note = new File(app.getFilesDir(), "note.m4a");
        File[] sent = new File[1];
        recorder.setAudioRecorderListener(new VoiceNoteRecorder.AudioRecorderListener() {
            @Override public void play(File file) { }
            @Override public void stop() { }
            @Override public void onRecordingComplete(File recordedAudio, boolean discard) { sent[0] = recordedAudio; }
        });

        // The output file is set before onCreate and send. File.equals compares abstract paths, so
        // the check passes when the listener gets a File naming this path.
        recorder.setOutputFile(note);
        recorder.onCreate();
        recorder.send();

        assertEquals(note, sent[0]);
    }

    /**
     * Returns the flattened row, or null when the cursor is null or empty. In LIKE, only % is a
     * wildcard, so the dot before m4a is literal. Try-with-resources closes the cursor.
     */
    private static String voiceNote() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageEntity.CONTENT_URI,
                new String[]{MessageEntity.THREAD_ID, MessageEntity.TYPE, MessageEntity.STATUS, "payload_type"}, "name LIKE 'au%.m4a'", null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) : null;
        }
    }
}

/*
 * Checks that an AudioRecorderDialog shown with an output file keeps that file when its activity
 * is re-created. The dialog is shown in a FragmentActivity, the activity is recreated, and the
 * restored dialog is found again by its tag and given a new listener. Tapping Send must then
 * deliver the same File.
 */
package com.norlerel.edison.core.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.norlerel.edison.util.PermissionsProvider;
import com.norlerel.ucc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.norlerel.edison.core.EdisonApp.class)
public class AudioRecorderDialogTest {

    /** Re-created (turned) while open, the dialog still records into the caller's file and Send hands that file over. */
    @Test
    public void recreatedDialogKeepsTheOutputFile() {
        // Registers PermissionsProvider under its contract authority before the activity or dialog
        // exists.
        Robolectric.setupContentProvider(PermissionsProvider.class, PermissionsProvider.Contract.AUTHORITY);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        File file = new File(host.get().getFilesDir(), "note.m4a");
        AudioRecorderDialog dialog = new AudioRecorderDialog();
        dialog.setOutputFile(file);
        dialog.show(host.get().getSupportFragmentManager(), AudioRecorderDialog.TAG);
        // Runs the main-looper work queued by show(), so the dialog is created before the activity
        // is re-created.
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment manager rebuilds the dialog from saved state, so the file has to survive
        // that round trip and not live only in the old instance.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AudioRecorderDialog again = (AudioRecorderDialog) host.get().getSupportFragmentManager().findFragmentByTag(AudioRecorderDialog.TAG);
        // One-element array, so the lambda can record what it receives; it stays null if Send
        // never reaches the listener, which fails the equality check.
        File[] sent = {null};
        again.setAudioRecorderListener(f -> sent[0] = f); // the host sets its listener again on the dialog it finds by tag
        again.getDialog().findViewById(R.id.sendButton).performClick();
        assertEquals(file, sent[0]);
    }
}

/*
 * Opens ManageTracesFragment through SettingsActivity's header list and drives its preferences by
 * calling onPreferenceTreeClick and confirming the newest AlertDialog. The first test writes one
 * log and shares it, checking the send intent and the zip entry. It then deletes once with every
 * log ticked and once with a log unticked. The second test sets an engineering log size of 3000
 * and checks that a delete starts the UCC log again. Both tests idle the login/logout looper and
 * mark external storage mounted before touching log files.
 */
package com.norlerel.ucc.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.settings.ui.fragment.ManageTracesFragment;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/** Manage traces: sharing zips the logs and offers the zip to a mail app; deleting logs removes the zip too. */
@RunWith(RobolectricTestRunner.class)
public class ManageTracesTest extends StartedApp {

    @Test
    public void shareZipsLogsAndDeleteRemovesThem() throws Exception {
        shadowOf(UCCMainApp.getInstance().getLoginLogoutHandler().getLooper()).idle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The zip is later checked for an entry with exactly this name.
        Files.write(new File(FileUtils.getLogsFolder(), "UCCAndroid_7.txt").toPath(), "registered".getBytes());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListAdapter adapter = settings.getListAdapter();
        // Steps through the headers until one names ManageTracesFragment. Without such a header,
        // getItem runs past the end and throws.
        int i = 0;
        while (!ManageTracesFragment.class.getName().equals(((PreferenceActivity.Header) adapter.getItem(i)).fragment)) i++;
        settings.onHeaderClick((PreferenceActivity.Header) adapter.getItem(i), i);
        shadowOf(Looper.getMainLooper()).idle();
        ManageTracesFragment traces = (ManageTracesFragment) settings.getFragmentManager().getFragments().stream()
                .filter(ManageTracesFragment.class::isInstance).findFirst().get();

        click(traces, R.string.pref_key_share_combine_traces);
        Intent share = null;
        // The share intent may arrive later, so it is polled for up to 200 × 100 ms. Each pass
        // idles the main looper.
        for (int n = 0; n < 200 && share == null; n++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(settings).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/zip", share.getType());
        // Sharing leaves the archive as combineLogs.zip in the app's external files directory.
        File zip = new File(FileUtils.getAppExternalFilesDirectory(), "combineLogs.zip");
        try (ZipFile entries = new ZipFile(zip)) {
            assertNotNull(entries.getEntry("UCCAndroid_7.txt"));
        }

        click(traces, R.string.pref_key_delete_logs);
        // The confirmed delete with the default selection removes the zip as well.
        assertFalse(zip.exists());

        // A later delete with one log unticked keeps the archives.
        Files.write(zip.toPath(), "zip".getBytes());
        // The dialog is opened by hand instead of through click, because a row must be unticked
        // before confirming.
        traces.onPreferenceTreeClick(traces.getPreferenceScreen(), traces.findPreference(traces.getString(R.string.pref_key_delete_logs)));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position and id are both 1, which is the second row of the dialog's list.
        delete.getListView().performItemClick(null, 1, 1);
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The zip rewritten above survives this partial delete.
        assertTrue(zip.exists());

        // Switching the metrics preference on returns true, so the change is accepted.
        assertTrue(traces.onPreferenceChange(traces.findPreference(traces.getString(R.string.pref_key_control_ucc_metrics)), true));
    }

    @Test
    public void deletedLogStartsAgainWithALargeEngineeringSize() throws Exception {
        shadowOf(UCCMainApp.getInstance().getLoginLogoutHandler().getLooper()).idle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Turns on the engineering file size with a maximum of 3000, which the comment below reads
        // as megabytes.
        PersistenceManager.getInstance().storeEngineeringMenuLogFileSize(true);
        PersistenceManager.getInstance().storeLogModeMaxFileSize(3000);
        // getFilename gives the name of the current UCC log, the same file the test later expects
        // to be recreated.
        File log = new File(FileUtils.getLogsFolder(), FileUtils.getFilename(UCCMainApp.getInstance(), "UCCAndroid"));
        Files.write(log.toPath(), "registered".getBytes());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListAdapter adapter = settings.getListAdapter();
        int i = 0;
        while (!ManageTracesFragment.class.getName().equals(((PreferenceActivity.Header) adapter.getItem(i)).fragment)) i++;
        settings.onHeaderClick((PreferenceActivity.Header) adapter.getItem(i), i);
        shadowOf(Looper.getMainLooper()).idle();
        ManageTracesFragment traces = (ManageTracesFragment) settings.getFragmentManager().getFragments().stream()
                .filter(ManageTracesFragment.class::isInstance).findFirst().get();

        // a 3000 MB log is 3,000,000,000 bytes, more than an int holds
        click(traces, R.string.pref_key_delete_logs);
        // The file must exist with new content, so the delete removed the old file and logging
        // wrote a fresh one.
        assertTrue("the UCC log is started again in a new file", log.exists() && !"registered".equals(Files.readString(log.toPath())));
    }

    /**
     * Opens the preference by its key string and confirms with the positive button of the newest
     * dialog. It then idles the looper so the posted result runs. It assumes the click showed an
     * AlertDialog; otherwise the cast or the button lookup fails.
     */
    private static void click(ManageTracesFragment traces, int key) {
        traces.onPreferenceTreeClick(traces.getPreferenceScreen(), traces.findPreference(traces.getString(key)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

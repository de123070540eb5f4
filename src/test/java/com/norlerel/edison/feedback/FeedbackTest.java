package com.norlerel.edison.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.feedback.ui.activity.FeedbackAndSupportActivity;
import com.norlerel.edison.feedback.ui.fragments.SupportTicketFragment;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.settings.StartedApp;
import com.google.android.material.navigation.NavigationView;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.MessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Feedback: a new ticket zips the logs (ZipArchive) and is sent as a chat to the support address, then the ticket list shows. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends StartedApp {

    @Test
    public void drawerEntryAndNewTicketWithZippedLogs() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) { // the ticket is sent as a chat through the registered SDK
            // the served device config: logging on, its type and the logger's debug logs
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertNotNull(((NavigationView) main.findViewById(R.id.navigationView)).getMenu().findItem(R.id.drawer_nav_feedbacksupport));
            // the file logs' type, which the log files take at the app's start (FileLogUtils.startUccLog)
            assertTrue(DeviceConfigParams.getInstance().getLoggingTypeLogMode());
            // ...which the served config turns on once signed in: an app's log line reaches this run's log file
            FileLogUtils.i("FeedbackTest", "logged after sign-in");
            File log = new File(FileUtils.getLogsFolder(), FileUtils.getFilename(RuntimeEnvironment.getApplication(), "UCCAndroid"));
            assertTrue(RegisteredApp.await(() -> log.exists() && readLog(log).contains("logged after sign-in")));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the logs are zipped on shared storage
            // this run's trace log (the file logger of an earlier test in this JVM may write elsewhere)
            Files.write(new File(FileUtils.getLogsFolder(), "UCCAndroid_1.txt").toPath(), "call dropped".getBytes());
            FeedbackAndSupportActivity activity = Robolectric.buildActivity(FeedbackAndSupportActivity.class,
                    FeedbackAndSupportActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // the time of the fault: today and the time now, as the pickers offer them, shown with today's weekday and date
            TextView date = activity.findViewById(R.id.date);
            date.performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(new SimpleDateFormat("EEE, dd MMM", Locale.US).format(new Date()), date.getText().toString().substring(0, 11));
            ((EditText) activity.findViewById(R.id.feedbacktitle)).setText("Calls drop");
            ((EditText) activity.findViewById(R.id.feedbackmsg)).setText("Calls drop after a minute");
            activity.findViewById(R.id.sendbtn).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            for (int i = 0; i < 200 && !(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SupportTicketFragment); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(new File(FileUtils.getAppExternalFilesDirectory(), "combineLogs.zip").exists());
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SupportTicketFragment);
            // the ticket row is dated now, its description is stored and reaches the support address at the server
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ConversationEntity.CONTENT_URI,
                    new String[]{"date"}, "subject=?", new String[]{"Help:Calls drop"}, null)) {
                assertTrue(c.moveToFirst() && c.getLong(0) > System.currentTimeMillis() - 600000);
            }
            assertTrue(RegisteredApp.await(() -> described()));
            assertTrue(RegisteredApp.await(() -> atSupport(app)));
            // the zipped logs are uploaded at the file-transfer path: the stand-in holds a zip with this run's trace log
            assertTrue(RegisteredApp.await(() -> app.server.state().uploads.containsKey(FileUtils.COMBINE_LOGS_ZIP)));
            assertEquals("call dropped", zipped(app.server.state().uploads.get(FileUtils.COMBINE_LOGS_ZIP), "UCCAndroid_1.txt"));
            // ...and sent to support as a file message: its row takes the IMDN id the gateway gave the file, marked sent
            assertTrue(RegisteredApp.await(() -> app.server.state().calls.values().stream().anyMatch(c -> c.has("file")
                    && sent(c.getAsJsonObject("file").getAsJsonObject("fileInformation").get("imdn-message-id").getAsString()))));
        }
    }

    /** The text of the entry {@code name} in the zip {@code bytes}, or null. */
    private static String zipped(byte[] bytes, String name) throws java.io.IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (e.getName().equals(name)) return new String(zip.readAllBytes());
            }
        }
        return null;
    }

    private static String readLog(File log) {
        try {
            return new String(Files.readAllBytes(log.toPath()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean described() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageEntity.CONTENT_URI,
                null, MessageEntity.BODY + " LIKE ?", new String[]{"%Calls drop after a minute"}, null)) {
            return c.getCount() == 1;
        }
    }

    private static boolean sent(String imdn) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageEntity.CONTENT_URI, new String[]{MessageEntity.STATUS},
                MessageEntity.IMDN_MESSAGE_ID + "=? AND " + MessageEntity.FILE_ID + " IS NOT NULL", new String[]{imdn}, null)) {
            return c.moveToFirst() && c.getInt(0) == MessageEntity.MESSAGE_STATUS_SENDING_CONFIRMED;
        }
    }

    private static boolean atSupport(RegisteredApp app) {
        try {
            // the ticket's group session with the support address keeps its message in the group's folder
            for (String path : app.server.state().calls.keySet()) {
                if (path.contains("/group/sessions/") && app.server.state().calls.get(path).toString().contains("+14255550188")
                        && !app.newestInStore("conv-" + path.replaceAll(".*/|:.*|-", "")).isEmpty()) return true;
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

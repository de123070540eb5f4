/*
 * Sends a PDF and a photo into a conversation, then opens the file history screen from the list
 * fragment's menu. It rebuilds that activity with recreate() and checks that the restored pager's
 * documents page names the PDF, and that a tap on the media entry starts a view of the photo. The
 * row helpers switch the pager to a page, wait until its adapter holds more than the date header,
 * and lay out its RecyclerView so position 1 has a view holder. Each send is an onActivityResult
 * followed by a send-button click, and the test waits on the message provider before opening the
 * history.
 */
package com.norlerel.edison.messages;

import static com.norlerel.edison.messages.ChatFromEngine.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.norlerel.edison.messages.ui.activity.MediaDetailsActivity;
import com.norlerel.edison.messages.ui.fragment.MediaDetailsFragment;
import com.norlerel.edison.messages.ui.fragment.MessageFileHistoryFragment;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.deviceconfig.DeviceConfigParser;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.PersistenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

/**
 * The file history screen (MediaDetailsActivity) re-created after rotation restores its media, documents and links pages;
 * which list the conversation's photo and PDF again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaViewRecreateTest {

    /**
     * After rotation (the activity re-created with its saved state) the restored pages list
     * the conversation's photo and PDF again.
     */
    @Test
    public void mediaAndDocumentsPagesListAgainAfterTheScreenIsRecreated() throws Exception {
        UCCMainApp app = ChatFromEngine.start();
        // Port 0 lets the server bind any free port; try-with-resources closes it when the test
        // ends.
        try (StandInServer server = StandInServer.start(0)) {
            // Clears the held parameters before parsing the server's configuration, which is
            // wrapped as Base64 of its UTF-8 XML under the "device-config" key.
            DeviceConfigParams.getInstance().releaseResources();
            DeviceConfigParser.getInstance().parseDeviceConfig(app, new JSONObject().put("device-config",
                    Base64.getEncoder().encodeToString(server.deviceConfigXml().getBytes(StandardCharsets.UTF_8))));
            // deliver returns the thread ID of the conversation it creates, which open then shows.
            long threadId = ChatFromEngine.deliver("the report and the photo follow");
            Activity list = ChatFromEngine.open(app, threadId);
            Fragment messages = ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("MessageListFragment");
            File pdf = new File(app.getFilesDir(), "report.pdf");
            // Writes 9 header bytes, 1521 spaces and a 6-byte trailer: 9 + 1521 + 6 = 1536 bytes,
            // exactly 1.5 × 1024.
            Files.write(pdf.toPath(), ("%PDF-1.4\n" + " ".repeat(1521) + "%%EOF\n").getBytes());
            // The PDF reaches the fragment as a data URI in an activity result; the click that
            // follows sends it.
            messages.onActivityResult(3001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
            list.findViewById(R.id.sendButton).performClick();
            // Runs the first send's queued work before the second attachment is set up.
            ShadowLooper.idleMainLooper();
            File photo = new File(app.getFilesDir(), "photo.jpg");
            Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            // The photo comes as a "filePath" string-list extra rather than a data URI.
            messages.onActivityResult(3002, Activity.RESULT_OK, new Intent().putStringArrayListExtra("filePath",
                    new ArrayList<>(Collections.singletonList(photo.getPath()))));
            list.findViewById(R.id.sendButton).performClick();
            // Waits until both file names are stored, because the file history lists only what the
            // provider holds.
            await(() -> {
                try (Cursor c = app.getContentResolver().query(MessageEntity.CONTENT_URI, null, "name IN (?, ?)", new String[]{"report.pdf", "photo.jpg"}, null)) {
                    return c.getCount() == 2;
                }
            });

            // The fragment starts MediaDetailsActivity; the test builds it from the intent
            // Robolectric captured.
            messages.onOptionsItemSelected(new RoboMenuItem(R.id.menuFileHistory));
            ActivityController<MediaDetailsActivity> details = Robolectric.buildActivity(MediaDetailsActivity.class,
                    Shadows.shadowOf(list).getNextStartedActivity()).setup();
            // Moves the pager to the documents page and waits for it to fill, so that page is the
            // current item when the state is saved.
            row(details.get(), 1);

            // recreate() destroys the activity and builds it again from its saved instance state,
            // as a rotation does.
            details.recreate();

            // Takes the first fragment of the restored manager instead of looking it up by tag,
            // relying on the pages fragment being at index 0.
            Fragment restored = details.get().getSupportFragmentManager().getFragments().get(0);
            assertEquals("report.pdf", ((TextView) row(restored, 1).findViewById(R.id.file_name)).getText().toString());
            row(restored, 0).performClick();
            // The tap opens the photo through a content URI under the files path, not through its
            // file path.
            assertEquals(Uri.parse("content://com.valsaro.uccapp.Files/files/photo.jpg"), Shadows.shadowOf(details.get()).getNextStartedActivity().getData());
        }
    }

    /** The first entry of a page of the file history (row 0 is its date header), once the page lists it. */
    private static View row(Activity details, int page) throws InterruptedException {
        return row(((FragmentActivity) details).getSupportFragmentManager().findFragmentByTag(MediaDetailsFragment.TAG), page);
    }

    /**
     * "f" + page is the tag FragmentStateAdapter gives a page whose item ID equals its position.
     */
    private static View row(Fragment pages, int page) throws InterruptedException {
        ((ViewPager2) pages.getView().findViewById(R.id.viewPager)).setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
        RecyclerView rows = pages.getChildFragmentManager().findFragmentByTag("f" + page).getView().findViewById(R.id.media_list_recylcler_view);
        // More than one item is needed because position 0 is the date header.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        // Measuring with 0 specs (UNSPECIFIED) and then laying out at a fixed size creates view
        // holders, so position 1 has one to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(1).itemView;
    }
}

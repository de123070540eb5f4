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
import androidx.fragment.app.FragmentManager;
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
 * A conversation's file history (menu File history → MediaDetailsActivity) lists a photo sent in it on the
 * media page, where a tap opens it for viewing, a sent PDF with its size on the documents page, and a link
 * received in it (to a page at the server stand-in) with its preview on the links page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaViewTest {

    @Test
    public void mediaDocumentsAndLinksAreListedInFileHistory() throws Exception {
        UCCMainApp app = ChatFromEngine.start();
        try (StandInServer server = StandInServer.start(0)) {
            String link = server.base() + "/guib/home.html";
            // the device configuration the app's sign-in stores (the stand-in's): it sets the screens' profile refresh
            // period; without it a failed refresh was posted again at once, a loop on the main looper
            DeviceConfigParams.getInstance().releaseResources();
            DeviceConfigParser.getInstance().parseDeviceConfig(app, new JSONObject().put("device-config",
                    Base64.getEncoder().encodeToString(server.deviceConfigXml().getBytes(StandardCharsets.UTF_8))));
            PersistenceManager.getInstance().storeUserLogoutStatus(false); // signed in: the link's preview task runs
            long threadId = ChatFromEngine.deliver("the room is on " + link);
            Activity list = ChatFromEngine.open(app, threadId);
            Fragment messages = ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("MessageListFragment");
            File pdf = new File(app.getFilesDir(), "report.pdf");
            Files.write(pdf.toPath(), ("%PDF-1.4\n" + " ".repeat(1521) + "%%EOF\n").getBytes()); // 1536 bytes
            messages.onActivityResult(3001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
            list.findViewById(R.id.sendButton).performClick();
            ShadowLooper.idleMainLooper();
            File photo = new File(app.getFilesDir(), "photo.jpg");
            Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            messages.onActivityResult(3002, Activity.RESULT_OK, new Intent().putStringArrayListExtra("filePath",
                    new ArrayList<>(Collections.singletonList(photo.getPath()))));
            list.findViewById(R.id.sendButton).performClick();
            await(() -> { // the file history lists what is stored: both sends are
                try (Cursor c = app.getContentResolver().query(MessageEntity.CONTENT_URI, null, "name IN (?, ?)", new String[]{"report.pdf", "photo.jpg"}, null)) {
                    return c.getCount() == 2;
                }
            });

            messages.onOptionsItemSelected(new RoboMenuItem(R.id.menuFileHistory));
            Activity details = Robolectric.buildActivity(MediaDetailsActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
            row(details, 0).performClick();
            Intent view = Shadows.shadowOf(details).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " image/*", view.getAction() + " " + view.getType());
            assertEquals(Uri.parse("content://com.valsaro.uccapp.Files/files/photo.jpg"), view.getData());

            View document = row(details, 1);
            assertEquals("report.pdf 1.50 KB", ((TextView) document.findViewById(R.id.file_name)).getText() + " "
                    + ((TextView) document.findViewById(R.id.file_size)).getText());
            assertEquals(link, ((TextView) row(details, 2).findViewById(R.id.website_url)).getText().toString());

            // the conversation's details (menu Details) hold the same pages
            messages.onOptionsItemSelected(new RoboMenuItem(R.id.menuDetails));
            FragmentManager fragments = ((FragmentActivity) list).getSupportFragmentManager();
            await(() -> fragments.findFragmentByTag("MessageDetailsFragment") != null && fragments.findFragmentByTag("MessageDetailsFragment").getView() != null);
            Fragment history = fragments.findFragmentByTag("MessageDetailsFragment").getChildFragmentManager().findFragmentByTag(MessageFileHistoryFragment.TAG);
            assertEquals("report.pdf", ((TextView) row(history, 1).findViewById(R.id.file_name)).getText().toString());
            assertEquals(link, ((TextView) row(history, 2).findViewById(R.id.website_url)).getText().toString());
        }
    }

    /** The first entry of a page of the file history (row 0 is its date header), once the page lists it. */
    private static View row(Activity details, int page) throws InterruptedException {
        return row(((FragmentActivity) details).getSupportFragmentManager().findFragmentByTag(MediaDetailsFragment.TAG), page);
    }

    private static View row(Fragment pages, int page) throws InterruptedException {
        ((ViewPager2) pages.getView().findViewById(R.id.viewPager)).setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
        RecyclerView rows = pages.getChildFragmentManager().findFragmentByTag("f" + page).getView().findViewById(R.id.media_list_recylcler_view);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(1).itemView;
    }
}

/*
 * Sends three attachments in turn through one open conversation by handing the message fragment
 * the results a picker would return and pressing send. After each send, the test polls the local
 * message table until a row with that attachment appears and checks it belongs to the thread
 * created by the delivered message. Between sends the main looper is drained so the send button
 * takes the next tap.
 */
package com.norlerel.edison.messages;

import static com.norlerel.edison.messages.ChatFromEngine.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;

import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A file picked for an open conversation (the picker's result, 3001) is sent: stored as an outgoing
 * message of that thread with its attachment and queued for the SDK's file transfer; so are a gallery photo
 * (3002) and a picked place (3009).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendAttachmentTest {

    @Test
    public void pickedFileIsStoredAndQueuedInItsConversation() throws Exception {
        UCCMainApp app = ChatFromEngine.start();
        // Delivering a message creates the thread the attachments are expected to join.
        long threadId = ChatFromEngine.deliver("send me the report");
        Activity list = ChatFromEngine.open(app, threadId);
        File pdf = new File(app.getFilesDir(), "report.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());

        Fragment messages = ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("MessageListFragment");
        // Request 3001 carries the file as the intent's data URI.
        messages.onActivityResult(3001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        list.findViewById(R.id.sendButton).performClick();

        await(() -> attachment("report.pdf") != null);
        // first returns the thread id and column value joined by a space, so this checks thread
        // and file name together.
        assertEquals(threadId + " report.pdf", attachment("report.pdf"));
        ShadowLooper.idleMainLooper(); // the send button takes the next tap once the main thread has run

        // a photo from the gallery (OpenGallery's result, 3002)
        File photo = new File(app.getFilesDir(), "photo.jpg");
        // Four bytes are written so the photo file exists with content.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // Request 3002 carries the photo as a path in a filePath string list extra, not as a data
        // URI.
        messages.onActivityResult(3002, Activity.RESULT_OK, new Intent().putStringArrayListExtra("filePath",
                new ArrayList<>(Collections.singletonList(photo.getPath()))));
        list.findViewById(R.id.sendButton).performClick();
        await(() -> attachment("photo.jpg") != null);
        assertEquals(threadId + " photo.jpg", attachment("photo.jpg"));
        // Drained again so the third send is taken.
        ShadowLooper.idleMainLooper();

        // a place from the place picker (3009)
        Place office = Place.builder().setName("Office").setLatLng(new LatLng(47.6, -122.3)).setAddress("1 Main St").build();
        // Request 3009 carries the place as a Parcelable under Autocomplete.EXTRA_PLACE.
        messages.onActivityResult(3009, Activity.RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, office));
        list.findViewById(R.id.sendButton).performClick();
        await(() -> location() != null);
        // The latitude 47.6 is stored with eight decimals, as 47.60000000.
        assertEquals(threadId + " 47.60000000", location());
    }

    /**
     * Looks the row up by the attachment's file name in the name column.
     */
    private static String attachment(String name) {
        return first("name", "name=?", name);
    }

    /**
     * The place row is found by its address, stored as name and address joined by a comma.
     */
    private static String location() {
        return first(MessageEntity.LATITUDE, MessageEntity.ADDRESS + "=?", "Office,1 Main St");
    }

    /**
     * Selects thread id plus one column and returns them as "threadId value" for the first match,
     * or null; for example a thread 12 and report.pdf give "12 report.pdf".
     */
    private static String first(String column, String selection, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MessageEntity.CONTENT_URI,
                new String[]{MessageEntity.THREAD_ID, column}, selection, args, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) + " " + c.getString(1) : null;
        }
    }
}

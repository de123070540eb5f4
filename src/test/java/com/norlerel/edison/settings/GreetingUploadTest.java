/*
 * Creates and uploads a custom greeting through the settings screens of a registered app, then
 * deletes it. The test opens the Front desk line's voicemail greetings and starts a new greeting
 * titled Hello. It fakes a recording by writing bytes into the recorder's file and registering a
 * 4000 ms duration for that path with Robolectric's metadata shadow, then saves. It polls the
 * server's greetings-folder search until two objects are listed and compares the first one's
 * payload with the written bytes. Finally it deletes the row through the fragment's action-mode
 * callback and expects Hello.amr gone. Both server requests go through fetch, which carries the
 * stored IAM access token as a bearer token.
 */
package com.norlerel.edison.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.settings.ui.fragments.voicemail.VoicemailSettings;
import com.norlerel.edison.ui.customviews.GreetingRecorder;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A custom greeting recorded on the line's greetings screen and saved is uploaded with its audio through
 * the SDK to the server, and the greetings list shows it; deleted from the list, its recording leaves the device.
 */
@RunWith(RobolectricTestRunner.class)
public class GreetingUploadTest extends StartedApp {

    @Test
    public void recordedGreetingReachesServer() throws Exception {
        try (RegisteredApp app = new RegisteredApp()) {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            // Ten main-looper steps let the screen's startup work run before the line rows are
            // looked for.
            stepMainLooper(10);
            // openLine keeps retrying until the named row appears, so the line list does not have
            // to be loaded yet.
            LineSettingsTest.openLine(settings, "Front desk");
            settings.findViewById(R.id.line_voicemail).performClick();
            stepMainLooper(1);
            VoicemailSettings voicemail = (VoicemailSettings) settings.getFragmentManager().findFragmentById(R.id.content);
            // The greetings entry is opened by calling the fragment's preference handler with the
            // preference found by its key, not by tapping a view.
            voicemail.onPreferenceClick(voicemail.findPreference(settings.getString(R.string.pref_key_voicemail_settings_greetings)));
            stepMainLooper(1);
            settings.findViewById(R.id.ctvGreetingCustom).performClick();
            stepMainLooper(5);
            // Read after the taps, so this is whichever fragment the custom-greeting tap placed in
            // the content area.
            View screen = settings.getFragmentManager().findFragmentById(R.id.content).getView();
            screen.findViewById(R.id.create_new_greeting).performClick();
            stepMainLooper(1); // each tap on a bound view waits for the main looper before the next is taken
            ((EditText) screen.findViewById(R.id.etTitle)).setText("Hello");
            GreetingRecorder recorder = screen.findViewById(R.id.greetingRecorder);
            recorder.findViewById(R.id.viewRecord).performClick();
            stepMainLooper(1);
            // what the device's microphone and encoder write into the recorder's file, 4 s long
            byte[] audio = "#!AMR\nhello there".getBytes(StandardCharsets.US_ASCII);
            // The bytes go into the recorder's own file before Stop, so the upload takes exactly
            // these bytes.
            Files.write(recorder.getRecordingFile().toPath(), audio);
            // Reading the duration of that path now yields "4000", that is 4 s, which the recorder
            // sees when it stops.
            ShadowMediaMetadataRetriever.addMetadata(recorder.getRecordingFile().getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
            recorder.findViewById(R.id.viewStopRecording).performClick();
            stepMainLooper(1);
            screen.findViewById(R.id.bSave).performClick();

            JsonArray greetings = new JsonArray();
            // At most 200 rounds, each with one looper step and a search; the loop stops as soon
            // as two greetings are listed.
            for (int i = 0; i < 200 && greetings.size() < 2; i++) { // the server's greeting, then the new one first
                stepMainLooper(1);
                // The search is a POST to the sync path for the first line's tel: URI, scoped to
                // the folders/vvm-greetings resource.
                greetings = JsonParser.parseString(new String(fetch(app.server.base() + StandInServer.SYNC_PATH + "/tel:" + app.server.state().lines[0]
                        + "/objects/operations/search", "{\"selectionCriteria\":{\"searchScope\":{\"resourceURL\":\"folders/vvm-greetings\"}}}")))
                        .getAsJsonObject().getAsJsonObject("objectList").getAsJsonArray("object");
            }
            // The new greeting is listed first, so index 0's payloadURL is fetched with a GET and
            // must match the written audio byte for byte.
            assertArrayEquals(audio, fetch(greetings.get(0).getAsJsonObject().get("payloadURL").getAsString(), null));
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            // Measured at exactly 1080 wide and at most 1920 high, then laid out, so the
            // RecyclerView binds its rows and getChildAt(0) exists.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 1920);
            assertTrue(list.isShown() && "Hello".equals(((TextView) list.getChildAt(0).findViewById(R.id.checkedTextview)).getText().toString()));

            // the user long-presses the greeting and taps Delete in the action bar: its recording leaves the device
            File recording = new File(FileUtils.getVoicemailGreetingsInternalFolder(), "Hello.amr");
            assertTrue(recording.exists());
            list.getChildAt(0).performLongClick();
            stepMainLooper(1);
            // The fragment's actionModeCallback field is read by reflection and called directly
            // with a Delete menu item and null as the mode.
            Field callback = settings.getFragmentManager().findFragmentById(R.id.content).getClass().getDeclaredField("actionModeCallback");
            callback.setAccessible(true);
            ((ActionMode.Callback) callback.get(settings.getFragmentManager().findFragmentById(R.id.content))).onActionItemClicked(null, new RoboMenuItem(R.id.menuDelete));
            stepMainLooper(1);
            // The file's path is the failure message, so a failed run names the recording that was
            // left behind.
            assertFalse(recording.getAbsolutePath(), recording.exists());
        }
    }

    /** The server's answer to a GET, or with a body to a POST of that JSON. */
    private static byte[] fetch(String url, String json) throws Exception {
        // A GET when json is null, otherwise a JSON POST; in both cases the stored IAM access
        // token is sent as a bearer token.
        Request.Builder request = new Request.Builder().url(url).header("Authorization", "Bearer " + PersistenceManager.getInstance().getIAMAccessToken());
        if (json != null) request.post(RequestBody.create(json, MediaType.get("application/json")));
        // Each call makes a new client and returns the whole body; the status code is not checked,
        // so an error body comes back the same way.
        return new OkHttpClient().newCall(request.build()).execute().body().bytes();
    }
}

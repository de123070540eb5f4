/*
 * Drives MyProfileActivity against a StandInServer with a signed-in account. A generated PNG is
 * picked as the avatar through the gallery flow and cropped in a dialog, and the cropped JPEG on
 * disk must match, byte for byte, what the server then serves as the user's photo. The same screen
 * then sets the auto call priority to calling all numbers and adds a number, and each change is
 * confirmed through StandInSignIn.awaitPreferences on the FMFM preferences. allRows lays a list
 * out on a 1080 by 10000 area so rows far down it exist as views, and click finds a row by the
 * text it shows.
 */
package com.norlerel.edison.findmefollowme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.findmefollowme.ui.activities.MyProfileActivity;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * My profile: a gallery picture is cropped and becomes the user's picture on the server; the automatic call priority
 * is saved there, and a number added to it keeps the chosen priority.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileEditTest extends StartedApp {

    @Test
    public void avatarIsCroppedAndCallPriorityIsSaved() throws Exception {
        // try-with-resources closes the server when the test ends, also when an assertion fails.
        try (StandInServer server = StandInServer.start(0)) {
            // The returned signIn is kept so the test can later wait for the preferences the
            // screen sends to this server.
            StandInSignIn signIn = new StandInSignIn(server).withPreferences();
            MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
            stepMainLooper(5);

            // A blank 300 by 200 PNG in the activity's cache directory is the picture the gallery
            // returns.
            File picked = new File(profile.getCacheDir(), "picked.png");
            try (FileOutputStream out = new FileOutputStream(picked)) {
                Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // A long click on the avatar opens the picture-source dialog, and its gallery entry
            // starts an activity for result; that result is answered with RESULT_OK and the file's
            // URI as data, as a gallery app would answer.
            profile.findViewById(R.id.imageCircle).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.gallery_view).performClick();
            ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
            shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            stepMainLooper(5);
            AlertDialog crop = (AlertDialog) ShadowDialog.getLatestDialog();
            // the picture is loaded into the crop view off the main thread; a crop before it shows has nothing to crop
            assertTrue(RegisteredApp.await(() -> ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable() != null));
            crop.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            File cropped = new File(FileUtils.getThumbnailFolder(), "profile_picture.jpg");
            byte[] served = {};
            // Polls up to 200 times: each round steps the main looper once and fetches, over HTTP,
            // the photo named by the server state's tuid; the loop stops once the cropped file
            // exists and the served bytes equal its bytes.
            for (int i = 0; i < 200 && (!cropped.exists() || !Arrays.equals(Files.readAllBytes(cropped.toPath()), served)); i++) {
                stepMainLooper(1);
                served = new OkHttpClient().newCall(new Request.Builder()
                        .url(server.base() + "/files/photo-" + server.state().tuid).build()).execute().body().bytes();
            }
            // If no round matched, this fails, or throws if the cropped file was never written.
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), served);

            // Opens the auto call priority screen through the row showing that string, then picks
            // calling all numbers and waits for an FMFM preference containing parallel.
            assertTrue(click(allRows(profile.findViewById(R.id.my_profile_recycler_view)), profile.getString(R.string.set_auto_call_priority)));
            stepMainLooper(5);
            allRows(profile.findViewById(R.id.auto_call_priority_recycler_view)).findViewById(R.id.call_all_numbers).performClick();
            String fmfm = signIn.awaitPreferences("FMFM", "parallel");
            assertTrue(fmfm, fmfm.contains("parallel"));

            View rows = allRows(profile.findViewById(R.id.auto_call_priority_recycler_view));
            // The add button opens an editor inside the list; the list is laid out again so the
            // edit field exists before text is set in it.
            rows.findViewById(R.id.add_contact_button).performClick();
            stepMainLooper(1);
            ((EditText) allRows(rows).findViewById(R.id.add_contact_Edit)).setText("+14255550199");
            rows.findViewById(R.id.add_contact_ok).performClick();
            fmfm = signIn.awaitPreferences("FMFM", "14255550199");
            // The added number must be saved while the type stays parallel, and the list must show
            // it with its plus sign.
            assertTrue(fmfm, fmfm.contains("14255550199") && fmfm.contains("\"type\":\"parallel\""));
            List<String> texts = new ArrayList<>();
            collectTexts(allRows(rows), texts);
            assertTrue(texts.toString(), texts.contains("+14255550199"));
        }
    }

    /** Lays the list out tall enough for every row, not just the first screen's. */
    private static View allRows(View list) {
        // Both specs are EXACTLY, so the list binds rows beyond a phone screen's height; the same
        // view is returned for chaining.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    /** Clicks the row that shows the text. */
    private static boolean click(View v, String text) {
        // On a TextView showing exactly the text, walks up through its parents to the first view
        // with a click listener and returns that view's performClick result; if none has a
        // listener, a TextView has no children to search, so the result is false.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            for (Object row = v; row instanceof View; row = ((View) row).getParent()) {
                if (((View) row).hasOnClickListeners()) return ((View) row).performClick();
            }
        }
        // Depth-first over the children; the first match that clicks ends the search.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}

/*
 * After sign-in against a StandInServer, each of eight ProfileRepository content URIs must return
 * rows, and MyProfileActivity must show both a fixed display name and the server state's user
 * name. The test then renames the common work line shown as Front desk, switches it off and
 * switches off the row shown as CWL, waiting through StandInSignIn.awaitPreferences for each
 * change the server receives. It ends by checking for the personal room rows. The row helper finds
 * a list child by its texts after laying the list out tall.
 */
package com.norlerel.edison.findmefollowme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.norlerel.edison.findmefollowme.ui.activities.MyProfileActivity;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepository;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * My profile: after the user preferences are fetched from the server stand-in, the profile
 * repository's tables hold them (read back through the provider's URIs) and the screen shows the
 * user, the lines and the personal room; the common work line is renamed and switched off, and a line switched off
 * reads so, on the server and on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest extends StartedApp {

    @Test
    public void profileShowsUserAndLines() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            StandInSignIn signIn = new StandInSignIn(server).withPreferences();
            // Every table must hold at least one row; the URI is the failure message, so the
            // assertion names the empty table.
            for (Uri uri : new Uri[]{ProfileRepository.Federation.CONTENT_URI, ProfileRepository.Addresses.CONTENT_URI,
                    ProfileRepository.Organizations.CONTENT_URI, ProfileRepository.CDBUserProfileData.CONTENT_URI,
                    ProfileRepository.EntryUris.CONTENT_URI, ProfileRepository.PersonalRoom.CONTENT_URI,
                    ProfileRepository.ProfileCommonWorkLine.CONTENT_URI, ProfileRepository.ProfileLineInfo.CONTENT_URI}) {
                try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
                    assertTrue(uri.toString(), rows.getCount() > 0);
                }
            }
            MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<>();
            collectTexts(profile.getWindow().getDecorView(), texts);
            assertTrue(texts.toString(), texts.contains("Alex Reed") && texts.contains(server.state().userName));

            // Clicking the Front desk row opens a rename dialog; the new name is confirmed with
            // the positive button and then awaited in the CWL preferences the server receives.
            row(profile, "Front desk").performClick();
            AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.etCWLName)).setText("Reception");
            rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String cwl = signIn.awaitPreferences("CWL", "Reception");
            assertTrue(cwl, cwl.contains("\"name\":\"Reception\""));
            // Extra looper steps let the list rebind with the new name before the row is looked up
            // by that name.
            stepMainLooper(20);

            View cwlSwitch = row(profile, "Reception").findViewById(R.id.switch_compat);
            // The switch receives an ACTION_DOWN at (1, 1) before performClick, as a finger press
            // would deliver.
            cwlSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            cwlSwitch.performClick();
            cwl = signIn.awaitPreferences("CWL", "suspended");
            assertTrue(cwl, cwl.contains("\"status\":\"suspended\""));
            stepMainLooper(5);
            // The row is looked up again after the rebind, and its switch must now read off.
            assertFalse(((CompoundButton) row(profile, "Reception").findViewById(R.id.switch_compat)).isChecked());

            // The row shown as CWL is a different line; once switched off, its texts must include
            // Disabled.
            row(profile, "CWL").findViewById(R.id.switch_compat).performClick();
            stepMainLooper(5);
            texts.clear();
            collectTexts(row(profile, "CWL"), texts);
            assertTrue(texts.toString(), texts.contains("Disabled"));
            row(profile, "Alex's room"); // the personal room's rows, also once the fresh FMFM profile is in
            row(profile, "Access code");
        }
    }

    /** The profile list's row that shows the text, the list laid out tall enough for every row. */
    static View row(MyProfileActivity profile, String text) {
        // Rows are matched only against the texts of each direct child of the list, and a text no
        // row shows fails the test with that text in the message.
        ViewGroup list = profile.findViewById(R.id.my_profile_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            // The first child whose texts include the text is returned, so for a text shown in two
            // rows the earlier child wins.
            if (texts.contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }
}

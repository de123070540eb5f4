/*
 * Signs in against a StandInServer with preferences and opens My profile, then taps its
 * automatic-call-priority row. It checks that the fragment tagged SetAutoCallPriority has an
 * opaque background and three visible, distinct choice labels. Two numbers are added through the
 * add row and awaited in the FMFM preference lines on the server. The first one is then dismissed
 * through the adapter, and the preferences are polled until it is gone while the other stays.
 */
package com.norlerel.edison.findmefollowme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.findmefollowme.ui.activities.MyProfileActivity;
import com.norlerel.edison.settings.StandInSignIn;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.stubserver.StandInServer;
import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.helper.ItemTouchHelperAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * My profile → Automatic call priority: the screen covers My profile (which stays in the container beneath it)
 * and names its three choices (off, call all numbers, call them one by one); two numbers added there reach the server
 * as typed, and one swiped away leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // the whole list on screen, its add row too
public class AutoCallPriorityTest extends StartedApp {

    @Test
    public void choicesAreNamedAndAddedNumbersReachTheServer() throws Exception {
        try (StandInServer server = StandInServer.start(0)) {
            StandInSignIn signIn = new StandInSignIn(server).withPreferences();
            MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // MyProfileTest.row finds the row by its label string, and the idle then runs whatever
            // the click queued.
            MyProfileTest.row(profile, profile.getString(R.string.set_auto_call_priority)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View screen = profile.getSupportFragmentManager().findFragmentByTag("SetAutoCallPriority").requireView();
            View decor = profile.getWindow().getDecorView();
            // Measures and lays out the decor at 1080 by 1920, so the RecyclerView has laid-out
            // children for getChildAt further down.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            // With an opaque background, the My profile screen beneath cannot show through.
            assertEquals(PixelFormat.OPAQUE, screen.getBackground().getOpacity());
            List<String> choices = new ArrayList<>();
            for (int id : new int[]{R.id.disable_call_priority, R.id.call_all_numbers, R.id.call_each_number}) {
                TextView choice = screen.findViewById(id);
                assertTrue(choice.isShown() && choice.getText().length() > 0);
                choices.add(choice.getText().toString());
            }
            // A set of size 3 proves the three labels all differ; the list's text becomes the
            // failure message.
            assertEquals(choices.toString(), 3, new HashSet<>(choices).size());

            // For each number the add row is opened, the number is appended to the edit field, and
            // the entry is confirmed.
            for (String number : new String[]{"9715550131", "+447700900461"}) {
                click(profile, R.id.add_contact_button);
                ((TextView) profile.findViewById(R.id.add_contact_Edit)).append(number); // typed into what the field shows
                click(profile, R.id.add_contact_ok);
            }
            // Waits for the later-added number, then requires both numbers in quotes, so each one
            // reached the server exactly as typed.
            String lines = signIn.awaitPreferences("FMFM", "+447700900461");
            assertTrue(lines, lines.contains("\"9715550131\"") && lines.contains("\"+447700900461\""));

            // the first added number's row swiped away (the touch helper hands the swipe to the adapter)
            decor.layout(0, 0, 1080, 1920);
            // The decor was laid out again just above because the list changed after the adds; the
            // loop then looks for the row whose secondary text is exactly the first number.
            RecyclerView list = screen.findViewById(R.id.auto_call_priority_recycler_view);
            // Walks the children in layout order; the pattern variable both tests the cast to
            // TextView and binds it for the text comparison.
            int row = 0;
            while (!(list.getChildAt(row).findViewById(R.id.secondary_text_view) instanceof TextView number
                    && number.getText().toString().equals("9715550131"))) row++;
            ((ItemTouchHelperAdapter) list.getAdapter()).onItemDismiss(list.getChildAdapterPosition(list.getChildAt(row)));
            // Polls up to 100 times, 100 ms apart (about 10 s), re-reading the FMFM lines on each
            // pass until the removed number is gone.
            for (int i = 0; i < 100 && lines.contains("9715550131"); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                lines = signIn.preferences("FMFM");
            }
            assertTrue(lines, !lines.contains("9715550131") && lines.contains("\"+447700900461\""));
        }
    }
}

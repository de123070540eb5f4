/*
 * After signing in and registering, builds MainActivity and checks that the Meetings tab is hidden
 * and that the speed dial's dial-pad and message entries start NewDialerActivity and
 * MessageListActivity. Once the meetingsEnabled entitlement is set, a new MainActivity must show
 * the tab, and the tab starts ConferenceAudioActivity. The test then stores two meeting logs with
 * the same uid and different dates through MeetingLocalDataSource, and reads them back through
 * MeetingLogEntity's content URI.
 */
package com.norlerel.edison.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;
import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.core.entitlements.Entitlements;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.local.MeetingLocalDataSource;
import com.norlerel.ucc.data.source.local.model.MeetingLogEntity;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's speed dial opens the dial pad and a new message; the Meetings tab shows when entitled. */
@RunWith(RobolectricTestRunner.class)
public class MainFabAndMeetingsTest extends StartedApp {

    @Test
    public void speedDialOpensDialPadAndNewMessageAndMeetingsShowWhenEntitled() {
        signedInAndRegistered();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the meetingsEnabled entitlement the tab is GONE.
        assertEquals(View.GONE, main.findViewById(R.id.bottom_nav_meetings).getVisibility());

        SpeedDialView speedDial = main.getSpeedDialView();
        // The main FAB opens the speed dial before an entry's fab is clicked; it is opened again
        // before the second entry.
        speedDial.getMainFab().performClick();
        ((FabWithLabelView) speedDial.findViewById(R.id.fab_dial_pad)).getFab().performClick();
        assertEquals(NewDialerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        speedDial.getMainFab().performClick();
        ((FabWithLabelView) speedDial.findViewById(R.id.fab_message)).getFab().performClick();
        assertEquals(MessageListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The first activity was built before this entitlement was set, so a new one is built to
        // see the tab.
        Entitlements.getInstance().set("meetingsEnabled", true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View meetings = main.findViewById(R.id.bottom_nav_meetings);
        assertEquals(View.VISIBLE, meetings.getVisibility());
        meetings.performClick();
        assertEquals(ConferenceAudioActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // two meeting logs without a resource URL are stored as two rows
        for (long date : new long[]{1000L, 2000L}) {
            MeetingLog log = new MeetingLog();
            log.setUid("u1");
            log.setDate(date);
            // Same uid each time, with only the date differing; the count below expects a separate
            // row for each date, not an update of the first.
            MeetingLocalDataSource.getInstance().insertOrUpdate(main, log, BaseDataSource.DataSource.LOCAL);
        }
        // Filters on the two test dates so other stored rows cannot change the count.
        try (Cursor cursor = main.getContentResolver().query(MeetingLogEntity.CONTENT_URI, null,
                "meeting_log.date IN (1000, 2000)", null, null)) {
            assertEquals(2, cursor.getCount());
        }
    }
}

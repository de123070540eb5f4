/*
 * Signs in through the StartedApp helpers and writes one conversation, call, meeting and
 * voicemail, each with its participant, straight into DatabaseProvider. It then starts
 * MainActivity and polls until the feed's RecyclerView holds all four rows. open() taps each row,
 * presses the expanded row's button when one is given, and reads which activity was started.
 * openTab switches the bottom navigation and waits for that tab's list to fill, and rowTitles
 * reads the title of each row that is laid out.
 */
package com.norlerel.edison.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.calls.RegisteredApp;
import com.norlerel.edison.calls.ui.activity.CallsDetailActivity;
import com.norlerel.edison.calls.ui.fragment.CallsFragment;
import com.norlerel.edison.feed.ui.fragment.FeedFragment;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.messages.ui.fragment.ConversationListFragment;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.edison.voicemail.ui.activity.VoicemailActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.local.model.CallLogEntity;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.ConversationParticipantRelation;
import com.norlerel.ucc.data.source.local.model.MeetingLogEntity;
import com.norlerel.ucc.data.source.local.model.MeetingParticipantRelation;
import com.norlerel.ucc.data.source.local.model.ParticipantEntity;
import com.norlerel.ucc.data.source.local.model.VoicemailEntity;
import com.norlerel.ucc.data.source.local.provider.DatabaseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.util.ArrayList;
import java.util.List;

/** Job 5: the Feed tab merges conversations, calls, meetings and voicemails from the database; each opens its screen. The Calls and Messages tabs list theirs by name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FeedTabTest extends StartedApp {

    @Test
    public void mergedFeedOpensEachKind() throws Exception {
        storeProfile("7000001", null);
        signedInAndRegistered();
        // Registers DatabaseProvider before any storeRow call, so the inserts below have a
        // provider to reach.
        Robolectric.setupContentProvider(DatabaseProvider.class, "com.valsaro.uccapp.DatabaseProvider");
        // Each kind's date steps back another 1000 ms from now: the conversation is newest, then
        // the call, the meeting and the voicemail. That is the order the open() calls below expect
        // at positions 0 to 3.
        long now = System.currentTimeMillis();
        // storeRow returns the new row's id, which the relation and log rows below store as
        // participant_id, thread_id or meeting_id.
        long ann = storeRow(ParticipantEntity.CONTENT_URI, "uri", "tel:+15550100101", "display_name", "Ann Lee");
        long thread = storeRow(ConversationEntity.CONTENT_URI, "uid", "7000001", "date", now - 1000, "message_count", 1,
                "last_message_text", "See you at 3");
        storeRow(ConversationParticipantRelation.CONTENT_URI, "thread_id", thread, "participant_id", ann);
        // The call's participant row is inserted inline, and its returned id becomes the call's
        // participant_id.
        storeRow(CallLogEntity.CONTENT_URI, "uid", "7000001", "date", now - 2000, "type", 1, "duration", 95,
                "participant_id", storeRow(ParticipantEntity.CONTENT_URI, "uri", "tel:+15550100102", "display_name", "Bob Stone"));
        // The meeting's participant is linked through MeetingParticipantRelation, not through a
        // participant_id column as on the call and voicemail rows.
        long meeting = storeRow(MeetingLogEntity.CONTENT_URI, "uid", "7000001", "date", now - 3000, "duration", 300);
        storeRow(MeetingParticipantRelation.CONTENT_URI, "meeting_id", meeting,
                "participant_id", storeRow(ParticipantEntity.CONTENT_URI, "uri", "tel:+15550100103", "display_name", "Cara Diaz"));
        storeRow(VoicemailEntity.CONTENT_URI, "uid", "7000001", "date", now - 4000, "duration", 12,
                "participant_id", storeRow(ParticipantEntity.CONTENT_URI, "uri", "tel:+15550100104", "display_name", "Dan Fox"));

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = null;
        // Polls up to 300 times, 10 ms apart plus looper work, because the rows are not there
        // right after setup. The loop ends as soon as a FeedFragment with a view has a list whose
        // adapter holds at least 4 items.
        for (int i = 0; i < 300 && (feed == null || feed.getAdapter() == null || feed.getAdapter().getItemCount() < 4); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                // The fragment is looked up again on each pass, since on early passes the
                // FeedFragment may not exist yet or may have no view.
                if (f instanceof FeedFragment && f.getView() != null) feed = f.getView().findViewById(R.id.internal_recycler_view_id);
            }
        }
        // Exactly four rows: one for each stored kind, none merged and none dropped.
        assertEquals(4, feed.getAdapter().getItemCount());

        // Conversation and voicemail rows open their screen on a plain tap (button 0). Call and
        // meeting rows are tapped first and then need R.id.action3 pressed.
        assertEquals(MessageListActivity.class.getName(), open(main, feed, 0, 0));
        assertEquals(CallsDetailActivity.class.getName(), open(main, feed, 1, R.id.action3));
        assertEquals(CallsDetailActivity.class.getName(), open(main, feed, 2, R.id.action3));
        assertEquals(VoicemailActivity.class.getName(), open(main, feed, 3, 0));

        // the Calls and Messages tabs show their rows' names; the Calls tab's empty text stays hidden
        View calls = openTab(main, R.id.bottom_nav_calls, CallsFragment.class);
        // Calls is checked with contains, while Messages below must equal an exact one-item list.
        assertTrue(rowTitles(calls).contains("Bob Stone"));
        assertFalse(calls.findViewById(R.id.internal_empty_id).isShown());
        assertEquals(List.of("Ann Lee"), rowTitles(openTab(main, R.id.bottom_nav_messages, ConversationListFragment.class)));
    }

    /**
     * Selects the tab's navigation item, steps the looper, takes the first fragment of the given
     * class and waits until its list has laid out a child. findFirst().get() throws if no such
     * fragment was added.
     */
    private static View openTab(Activity main, int item, Class<?> tab) throws InterruptedException {
        ((MainActivity) main).getBottomNavigationView().setSelectedItemId(item);
        stepMainLooper(20);
        View view = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get().getView();
        // the tab loads its rows on a thread of its own
        assertTrue(RegisteredApp.await(() -> ((RecyclerView) view.findViewById(R.id.internal_recycler_view_id)).getChildCount() > 0));
        return view;
    }

    /**
     * Reads R.id.title only from children attached to the RecyclerView, in layout order, not from
     * every adapter item.
     */
    private static List<String> rowTitles(View tab) {
        RecyclerView list = tab.findViewById(R.id.internal_recycler_view_id);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Taps the row (and then the expanded row's button, if given); returns the screen that opened. */
    private static String open(Activity main, RecyclerView feed, int position, int button) {
        // Scrolls first because findViewHolderForAdapterPosition returns null for a position that
        // has no laid-out holder.
        feed.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = feed.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (button != 0) {
            // ButterKnife's DebouncingOnClickListener clears its static enabled flag after a click
            // and sets it again through a posted runnable. Forcing it true lets the button click
            // go through right after the row click.
            ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
            // The holder is fetched again after the row click and idle, not reused from before.
            feed.findViewHolderForAdapterPosition(position).itemView.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getNextStartedActivity removes and returns the oldest started intent, so each open()
        // call reads the activity started by its own taps.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }
}

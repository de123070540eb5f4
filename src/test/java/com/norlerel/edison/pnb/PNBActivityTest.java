/*
 * Seeds the local block list with one entry parsed from server-shaped JSON, then opens PNBActivity
 * and checks it shows that entry. One test goes on to unblock the entry by swipe and open the
 * block-number picker. The other opens the screen with no status broadcast at all. Both poll with
 * real sleeps: the repository insert lands on another thread, and the adapter is checked while the
 * main looper is idled between sleeps. Status broadcasts are sent by hand through
 * LocalBroadcastManager.
 */
package com.norlerel.edison.pnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norlerel.edison.contacts.ui.fragment.ContactPickerFragment;
import com.norlerel.edison.pnb.ui.activity.PNBActivity;
import com.norlerel.edison.pnb.ui.activity.PNBContactSelectActivity;
import com.norlerel.edison.pnb.ui.fragment.PNBFragment;
import com.norlerel.edison.pnb.ui.model.PNBBlockListModel;
import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.repository.PNBRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Blocked numbers: the stored list shows in PNBActivity; an "ok" unblock status removes the swiped row; block number opens PNBContactSelectActivity. */
@RunWith(RobolectricTestRunner.class)
public class PNBActivityTest extends StartedApp {

    @Test
    public void blockedListIsShownAndUnblocked() throws Exception {
        // The profile's uid, alex, matches the uid in the seeded entry.
        storeProfile("alex", "alex.reed@ucc.test");
        PNBBlockListModel model = new Gson().fromJson("{\"userPreferences\":[{\"uid\":\"alex\",\"callerNumber\":\"2025550143\","
                + "\"commEventType\":1,\"preferenceDisposition\":2,\"userPrefId\":7}]}", PNBBlockListModel.class);
        PNBRepository.getInstance().insert(RuntimeEnvironment.getApplication(), model.getUserPreferences(),
                BaseDataSource.DataSource.LOCAL, null);
        // Up to 400 waits of 50 ms, about 20 seconds, for the background insert to show up.
        for (int i = 0; i < 400 && PNBRepository.getInstance().getAllEntries(RuntimeEnvironment.getApplication()).isEmpty(); i++) {
            Thread.sleep(50);   // stored on a thread of its own
        }
        // Exactly one entry confirms the insert finished and that nothing else was stored.
        assertEquals(1, PNBRepository.getInstance().getAllEntries(RuntimeEnvironment.getApplication()).size());

        PNBActivity activity = Robolectric.buildActivity(PNBActivity.class).setup().get();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // The test sends the list-status broadcast itself, so the screen reacts as if its list
        // request had answered.
        broadcasts.sendBroadcast(new Intent("com.valsaro.uccapp.android.getPNBListStatus"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Up to 200 rounds of 100 ms, about 20 seconds. The main looper is idled each round so
        // posted UI updates run, and a null adapter counts as not ready.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());

        ((PNBFragment) activity.getSupportFragmentManager().findFragmentByTag("PNBFragment"))
                .onItemSwipe(0, ItemTouchHelper.LEFT);
        broadcasts.sendBroadcast(new Intent("com.valsaro.uccapp.android.deletePNBNumberStatus").putExtra("extra_status", "ok"));
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() > 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With no rows left, the empty-state view must be shown.
        assertTrue(activity.findViewById(R.id.no_blocked_numbers_content).isShown());

        // Block number opens the contact picker for blocking
        shadowOf(activity).clickMenuItem(R.id.item_block_number);
        // The menu click is read back as the started intent. Building that activity then checks it
        // hosts a ContactPickerFragment under its tag.
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(PNBContactSelectActivity.class.getName(), select.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(PNBContactSelectActivity.class, select).setup().get()
                .getSupportFragmentManager().findFragmentByTag("ContactPickerFragment") instanceof ContactPickerFragment);
    }

    @Test
    public void storedListShowsOnOpenBeforeSignIn() throws Exception {
        // not yet registered, so the list request cannot go out: the stored list shows all the same
        storeProfile("alex", "alex.reed@ucc.test");
        PNBBlockListModel model = new Gson().fromJson("{\"userPreferences\":[{\"uid\":\"alex\",\"callerNumber\":\"2025550143\","
                + "\"commEventType\":1,\"preferenceDisposition\":2,\"userPrefId\":7}]}", PNBBlockListModel.class);
        PNBRepository.getInstance().insert(RuntimeEnvironment.getApplication(), model.getUserPreferences(),
                BaseDataSource.DataSource.LOCAL, null);
        for (int i = 0; i < 400 && PNBRepository.getInstance().getAllEntries(RuntimeEnvironment.getApplication()).isEmpty(); i++) {
            Thread.sleep(50);   // stored on a thread of its own
        }

        PNBActivity activity = Robolectric.buildActivity(PNBActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // No status broadcast is sent here, so only the seeded local entry can fill the list.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }
}

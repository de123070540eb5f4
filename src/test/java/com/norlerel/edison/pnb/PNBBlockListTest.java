/*
 * Parses a two-entry block list shaped as the server sends it, names the first entry, and feeds
 * both entries to PNBBlockListAdapter. It checks that each entry becomes one row, in order,
 * carrying its display name, caller number and preference id.
 */
package com.norlerel.edison.pnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norlerel.edison.pnb.ui.adapter.PNBBlockListAdapter;
import com.norlerel.edison.pnb.ui.model.PNBBlockListItem;
import com.norlerel.edison.pnb.ui.model.PNBBlockListModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PNBBlockListTest {

    @Test
    public void serverBlockListBecomesOneRowPerNumber() {
        // The second entry omits commEventType and preferenceDisposition, so Gson leaves those
        // fields at their defaults, yet it must still become a row.
        PNBBlockListModel model = new Gson().fromJson("{\"userPreferences\":["
                + "{\"callerNumber\":\"2025550143\",\"commEventType\":1,\"preferenceDisposition\":2,\"userPrefId\":7},"
                + "{\"callerNumber\":\"2025550199\",\"userPrefId\":9}]}", PNBBlockListModel.class);
        // Not yet stored locally, so both are inserted rather than updated.
        assertTrue(model.getUserPreferences().get(0).isNew());
        // The display name is set on the parsed entry before setData, so the row must carry it
        // over from the model.
        model.getUserPreferences().get(0).setDisplayName("Ann");

        // The adapter starts with a null list and a no-op swipe listener. Only setData fills it.
        PNBBlockListAdapter adapter = new PNBBlockListAdapter(null, new FlexibleAdapter.OnItemSwipeListener() {
            @Override public void onItemSwipe(int position, int direction) { }
            @Override public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) { }
        });
        adapter.setData(model.getUserPreferences());

        // Two preferences give exactly two items.
        assertEquals(2, adapter.getItemCount());
        PNBBlockListItem first = (PNBBlockListItem) adapter.getItem(0);
        assertEquals("Ann", first.getDisplayName());
        assertEquals("2025550143", first.getCallerNumber());
        assertEquals(7, first.getUserPrefId());
        // The second row keeps userPrefId 9, so rows follow the input order.
        assertEquals(9, ((PNBBlockListItem) adapter.getItem(1)).getUserPrefId());
    }
}

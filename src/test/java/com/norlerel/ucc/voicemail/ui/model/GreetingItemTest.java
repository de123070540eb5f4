/*
 * Checks the line label GreetingItem shows against the stored common work lines. Two enabled lines
 * are stored for the profile's email, and the first has a number of different length from the
 * greeting's line. Binding the item's view holder must then show the matching line's name. The
 * item is bound through a GreetingsAdapter and a row inflated from the item's own layout.
 */
package com.norlerel.ucc.voicemail.ui.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.norlerel.edison.settings.StartedApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepository;
import com.norlerel.ucc.voicemail.ui.adapter.GreetingsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GreetingItemTest extends StartedApp {

    /** A greeting's line is labelled with its line's name even when another line of a different length is listed first. */
    @Test
    public void lineLabelIsTheMatchingLinesNameAfterALineOfOtherLength() {
        storeProfile("alex", "alex.reed@ucc.test");
        // This line is stored first and its number differs in length from the greeting's line, so
        // the label has to come from the second row.
        storeRow(ProfileRepository.ProfileCommonWorkLine.CONTENT_URI, "email", "alex.reed@ucc.test", "line", "tel:+12025550177", "name", "Cloud", "enabled", 1);
        storeRow(ProfileRepository.ProfileCommonWorkLine.CONTENT_URI, "email", "alex.reed@ucc.test", "line", "tel:2025550143", "name", "Front desk", "enabled", 1);
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(R.style.AppTheme);
        GreetingItem item = new GreetingItem(context, "Hello");
        item.setTitle("Hello");
        item.setType("normal-greeting");
        // This matches the second stored line exactly, and that line's name "Front desk" is the
        // expected label.
        item.setLine("tel:2025550143");
        GreetingsAdapter adapter = new GreetingsAdapter(context, null);
        View row = LayoutInflater.from(context).inflate(item.getLayoutRes(), null);
        GreetingItem.ViewHolder holder = item.createViewHolder(row, adapter);
        // Position 1 with an empty payload list asks for a full bind of the row.
        item.bindViewHolder(adapter, holder, 1, new ArrayList<>());
        assertEquals("Front desk", holder.tvLines.getText().toString());
    }
}

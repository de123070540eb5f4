package com.norlerel.meetingsdk;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.meetingsdk.ui.adapters.VideoSliderAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The meeting screen's video slider, as MeetingFragment updates it with the participants it shows. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class VideoSliderAdapterTest {

    /** A second participant joins the one on the slider: the new slot is reported inserted, so the list shows it. */
    @Test
    public void secondParticipantIsInserted() {
        VideoSliderAdapter adapter = new VideoSliderAdapter("m1", 100);
        List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { events.add("inserted " + start); }
            @Override public void onItemRangeChanged(int start, int count) { events.add("changed " + start); }
        });
        adapter.updateSliderList(Arrays.asList(participant("p1")));
        events.clear();

        adapter.updateSliderList(Arrays.asList(participant("p1"), participant("p2")));
        assertEquals("[inserted 1]", events.toString());
        assertEquals(2, adapter.getItemCount());
    }

    private static Participant participant(String id) {
        Participant p = new Participant();
        p.setId(id);
        p.setName(id);
        return p;
    }
}

/*
 * Robolectric tests that build a conference list row holder from the inflated row layout, with no
 * RecyclerView around it, and call its click handlers by hand. The first test records every
 * listener call through a dynamic proxy. It checks that a tap on the mute icon of a participant
 * whose status is "muted" reports exactly one unmute, carrying the address without its "sip:"
 * prefix. The second gives the holder and its adapter null listeners and only checks that an
 * avatar tap returns without throwing.
 */
package com.norlerel.ucc.conference.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.util.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A host's tap on the mute icon of a row shown as muted unmutes that participant. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConferenceListMuteTest {

    @Test
    public void tapOnAMutedParticipantsIconUnmutesIt() {
        List<String> calls = new ArrayList<>();
        // Every listener method on the proxy is handled alike: it logs the method name and its
        // first argument, then returns null. The expected string therefore pins both which
        // callback ran and what it was given; the ternary only makes the lambda yield a value.
        ConferenceListAdapter.ConferenceListAdapterListener listener = (ConferenceListAdapter.ConferenceListAdapterListener)
                Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{ConferenceListAdapter.ConferenceListAdapterListener.class},
                        (p, m, a) -> calls.add(m.getName() + " " + a[0]) ? null : null);
        PersistenceManager.initialize(RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ConferenceListViewHolder holder = new ConferenceListViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conference_list, parent, false),
                listener, new ConferenceListAdapter(null, listener, null), false);
        ConferenceParticipant participant = new ConferenceParticipant("1", "Ann", "sip:ann@example.com");
        participant.setStatus("muted"); // as the conference events report it

        // The row's participant travels in the icon's tag, so the tag is set before onClick is
        // called.
        holder.imgConferenceMute.setTag(participant);
        holder.onClick(holder.imgConferenceMute);

        assertEquals("[onUnmuteConferenceParticipant ann@example.com]", calls.toString());
    }

    /** A tap on an avatar in a list whose adapter has no parent fragment changes nothing and does not crash. */
    @Test
    public void avatarTapWithoutParentFragmentDoesNothing() {
        PersistenceManager.initialize(RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ConferenceListViewHolder holder = new ConferenceListViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conference_list, parent, false),
                null, new ConferenceListAdapter(null, null, null), false);

        // No assertion follows: the test passes if this returns without an exception while the
        // listener and the adapter's arguments are null.
        holder.unSelectUser();   // the avatar's click
    }
}

/*
 * Supplies the two pages of an ad hoc conference pager. Position 0 is the audio view for the
 * meeting, and position 1 is the attendee list built from the constructor's participants and host
 * flag. setPrimaryItem records whichever page the pager makes primary, so callers can read it back
 * through getCurrentFragment.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.ConferenceListFragment;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AdhocConfViewPagerAdapter extends FragmentStatePagerAdapter {

    public static final int CONFERENCE_MAIN_FRAGMENT = 0;

    private static final int CONFERENCE_ATTENDEES_FRAGMENT = 1;

    private static final int NUMBER_OF_SCREENS = 2;

    private final String meetingId;

    private final List<ConferenceParticipant> participants;

    private final boolean isHost;

    private ScheduleConfJoinInfo info;

    /**
     * Current Fragment
     */
    private Fragment mCurrentFragment;

    public AdhocConfViewPagerAdapter(FragmentManager fm, String meetingId, List<ConferenceParticipant> participants,
                              ScheduleConfJoinInfo info) {
        super(fm);
        this.meetingId = meetingId;
        this.participants = participants;
        this.info = info;
        // A null join info counts as not host. The same null test is passed to the attendee list
        // as its last argument.
        this.isHost = info != null && info.isHost();
    }

    @NotNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case CONFERENCE_MAIN_FRAGMENT:
                return ConferenceAudioFragment.newInstance(meetingId);
            case CONFERENCE_ATTENDEES_FRAGMENT:
                // The cast requires the list given to the constructor to be an ArrayList; any
                // other List type throws ClassCastException when page 1 is first created.
                return ConferenceListFragment.newInstance("com.valsaro.uccapp.InMeetingActions.ActionInitiateAttendeeMeeting",
                        meetingId, (ArrayList<ConferenceParticipant>) participants, isHost, info!=null);
        }
        // getCount returns 2, so the pager only asks for positions 0 and 1; any other position
        // ends here.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setPrimaryItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        // mCurrentFragment changes only when the primary page changes, and stays null until the
        // pager first calls this method.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public int getCount() {
        return NUMBER_OF_SCREENS;
    }
}

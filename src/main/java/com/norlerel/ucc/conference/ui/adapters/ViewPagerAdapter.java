/*
 * Supplies the three pages of a conference screen, information, audio and attendee list, at fixed
 * indexes 0 to 2. Each page fragment is built on demand from the meeting id, participant list and
 * join info given to the constructor, while the FragmentStatePagerAdapter base creates, saves and
 * restores them. setPrimaryItem records whichever page the pager makes primary so callers can
 * reach it through getCurrentFragment.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.ConferenceListFragment;
import com.norlerel.ucc.conference.ui.fragments.ConferenceAudioFragment;
import com.norlerel.ucc.conference.ui.fragments.InformationFragment;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    public static final int CONFERENCE_INFORMATION_FRAGMENT = 0;
    public static final int CONFERENCE_MAIN_FRAGMENT = 1;
    public static final int CONFERENCE_ATTENDEES_FRAGMENT = 2;
    private static final int NUMBER_OF_SCREENS = 3;
    private final String meetingId;
    private final List<ConferenceParticipant> participants;
    private final boolean isHost;
    private ScheduleConfJoinInfo info;
    private Fragment mCurrentFragment;

    public ViewPagerAdapter(FragmentManager fm, String meetingId, List<ConferenceParticipant> participants,
                            ScheduleConfJoinInfo info) {
        super(fm);
        this.meetingId = meetingId;
        this.participants = participants;
        this.info = info;
        // Null info counts as not host; the attendee page separately receives whether info was
        // given at all.
        isHost = info != null && info.isHost();
    }

    @NotNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case CONFERENCE_INFORMATION_FRAGMENT:
                return InformationFragment.newInstance(info);
            case CONFERENCE_MAIN_FRAGMENT:
                return ConferenceAudioFragment.newInstance(meetingId);
            case CONFERENCE_ATTENDEES_FRAGMENT:
                // The cast requires participants to be an ArrayList at runtime; any other List
                // type throws ClassCastException when this page is created.
                return ConferenceListFragment.newInstance("com.valsaro.uccapp.InMeetingActions.ActionInitiateAttendeeMeeting",
                        meetingId, (ArrayList<ConferenceParticipant>) participants, isHost, info != null);
        }
        // Any position outside 0 to 2 ends here.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem, or the pager would request an index that
        // throws.
        return NUMBER_OF_SCREENS;
    }

    @Override
    public void setPrimaryItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        // The field stays null until the pager first sets a primary item, and is updated before
        // the base call runs.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }
}

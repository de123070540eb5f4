/*
 * Declares the view, presenter and navigator roles for an ongoing meeting screen. The presenter is
 * handed the meeting, pager, info and participant views through setters and gets all meeting data
 * in one setMeetingInfo call. It then answers questions about host role, meeting kind, id and
 * password. Page moves are declared on both presenter and navigator, and the navigator also takes
 * the pager view. The pager and lobby queue views expose their ViewPager for paging.
 */
package com.norlerel.ucc.conference.contracts;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.ui.base.BaseFragment;

import java.util.List;

public interface MeetingContract {

    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter {

        void attendToSkypeForBusiness(final String action, final String type);

        void setMeetingView(MeetingViewContract.View view);

        void setPagerView(MeetingPagerView pagerView);

        void setInfoView(MeetingInfoContract.View view);

        void setParticipantView(MeetingParticipantsContract.View view);

        /**
         * Takes the whole meeting state at once: navigation bundle, contact, join info,
         * participant list, host flag, conference type, meeting id and password.
         */
        void setMeetingInfo(Bundle navBundle, String contact, ScheduleConfJoinInfo scheduleConfJoinInfo, List<ConferenceParticipant> participants, boolean host, MeetingViewContract.ConferenceType conferenceType, String meetingId, String password);

        boolean areYouHost();

        void finishMeeting();

        void navigateToInfoPage();

        void navigateToParticipantsPage();

        void navigateToMeetingPage();

        void navigateToLobby(Bundle bundle);

        /**
         * A contact can be invited three ways, by message, by email or by call.
         */
        void addMeetingParticipantByMessage(String contact);

        void addMeetingParticipantByEmail(String email);

        void addMeetingParticipantByCall(String contact);

        /**
         * Scheduled and ad hoc meetings each have their own invitation method, both taking a
         * message text.
         */
        void addScheduleMeetingParticipant(String contact, String message);

        void addAdHocMeetingParticipant(String contact, String message);

        boolean isScheduledMeeting();

        boolean isAdHocMeeting();

        boolean isScreenShareMeeting();

        String getMeetingId();

        String getMeetingPassword();
    }

    interface Navigator extends BaseNavigator<Presenter> {

        void setPagerView(MeetingPagerView pagerView);

        void navigateToInfoPage();

        void navigateToLobby(Bundle bundle);

        void navigateToMeetingPage();

        void navigateToParticipantsPage();

        void navigateToLobbyQueue(Bundle bundle);

        void navigateToLobbyEnded(Bundle bundle);
    }

    interface MeetingPagerView extends BaseView {

        BaseFragment getFragment();

        ViewPager getViewPager();
    }

    interface LobbyQueueView extends BaseView {

        ViewPager getViewPager();
    }
}

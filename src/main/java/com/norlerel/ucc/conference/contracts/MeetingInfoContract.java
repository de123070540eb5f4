/*
 * Declares the roles for a meeting's details page. The presenter gets the meeting id and join
 * info. The view shows the title, id, password, user name, display name and url. The navigator
 * opens a share dialog from a title and text and needs a Context to do so.
 */
package com.norlerel.ucc.conference.contracts;

import android.content.Context;

import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;

public interface MeetingInfoContract {

    interface View extends BaseView {
        void setPresenterData(String title, ScheduleConfJoinInfo scheduleConfJoinInfo);
        void setViewData(String meetingId, String password, String userName, String displayName, String url);
    }

    interface Presenter extends BasePresenter {
        void setMeetingId(String meetingId);
        void setMeetingInfo(ScheduleConfJoinInfo scheduleConfJoinInfo);
        void onMenuShareMeetingInfo();
        void onMenuLockMeetingRoom();
    }

    interface Navigator extends BaseNavigator<Presenter> {
        void openShareDialog(Context context, String shareTitle, String shareInfo);
    }
}

/*
 * Declares the roles for a screen share inside a meeting. The presenter's accept, keyboard show
 * and hide, edit session start and stop, and end actions each have a matching interactor request.
 * The Callback reports sharing activity, control status and confirmations. A LinearLayout reaches
 * the callback through uccSetSharingLayout and the view through setSharingLayout.
 */
package com.norlerel.ucc.conference.contracts;

import android.widget.LinearLayout;

import com.norlerel.ucc.core.interactor.BaseInteractor;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.presenter.base.BasePresenter;

public interface MeetingScreenShareContract {

    interface View extends BaseView {

        void setSharingStatus(String meetingId, boolean enabled);

        void updateScreenShareStatus(boolean isActive, boolean isRequest);

        void setScreenShareActive();

        void setSharingLayout(LinearLayout linearLayout);
    }

    interface Presenter extends BasePresenter {

        void onAcceptClicked(String meetingId);

        void onShowSessionKeyboard(String meetingId);

        void onHideSessionKeyboard(String meetingId);

        void onStartEditSessionClicked(String meetingId);

        void onStopEditSessionClicked(String meetingId);

        /**
         * Unlike the other actions, ending takes no meeting id, so the presenter supplies it
         * itself.
         */
        void onEndSessionClicked();
    }

    interface Interactor extends BaseInteractor {

        void uccScreenShareAccept(String meetingId);

        void uccShowKeyboard(String meetingId);

        void uccHideKeyboard(String meetingId);

        void uccStartEditShareSession(String meetingId);

        void uccStopEditShareSession(String meetingId);

        void uccScreenShareEnd(String meetingId);

        void uccScreenShareReject(String meetingId);

        interface Callback extends BaseCallback {

            void uccOnReceivedScreenShareActive(String meetingId);

            void uccOnReceivedScreenShareEnd(String meetingId);

            void uccOnReceivedSharingControlStatus(String meetingId, boolean result);

            void uccScreenShareEndCnf(String meetingId, boolean result);

            void uccStartEditShareSessionCnf(String meetingId, boolean result);

            void uccSetSharingLayout(String meetingId, LinearLayout linearLayout);
        }
    }
}

/*
 * Declares the roles for a past meeting's detail screen. Its presenter is handed the info,
 * participant and document views, and its navigator only goes back.
 */
package com.norlerel.ucc.conference.contracts;

import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;

public interface MeetingLogDetailsContract {

    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter {

        void setInfoView(MeetingInfoContract.View infoView);

        void setParticipantView(MeetingParticipantsContract.View participantView);

        void setDocumentView(MeetingDocumentsContract.View documentView);
    }

    interface Navigator extends BaseNavigator<Presenter> {

        void navigateBack();
    }
}

/*
 * Closes the meeting log details screen by finishing the activity behind its view when asked to go
 * back; the presenter is stored but not used.
 */
package com.norlerel.ucc.conference.navigator;

import com.norlerel.ucc.conference.contracts.MeetingLogDetailsContract;

public class ConferenceLogDetailsNavigator implements MeetingLogDetailsContract.Navigator {

    private final MeetingLogDetailsContract.View mView;
    private MeetingLogDetailsContract.Presenter mPresenter;

    public ConferenceLogDetailsNavigator(MeetingLogDetailsContract.View view) {
        mView = view;
    }

    @Override
    public void setPresenter(MeetingLogDetailsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void navigateBack() {
        // With no view there is no activity to finish, so going back does nothing.
        if (mView != null) {
            mView.getActivity().finish();
        }
    }

    @Override
    public void destroy() {

    }
}

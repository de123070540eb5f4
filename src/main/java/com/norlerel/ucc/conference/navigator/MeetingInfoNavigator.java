/*
 * Carries out navigation for the meeting info screen; its only action opens the system chooser to
 * send the meeting title and text to another app.
 */
package com.norlerel.ucc.conference.navigator;

import android.content.Context;
import android.content.Intent;

import com.norlerel.ucc.conference.contracts.MeetingInfoContract;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Navigation of the meeting information screen: sharing the meeting info as text.
 */
public class MeetingInfoNavigator implements MeetingInfoContract.Navigator {

    private static final String TAG = "MeetingInfoNavigator";

    private final MeetingInfoContract.View mView;
    /**
     * Set by setPresenter and cleared in destroy so the navigator no longer holds the presenter.
     */
    private MeetingInfoContract.Presenter mPresenter;

    public MeetingInfoNavigator(MeetingInfoContract.View view) {
        mView = view;
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        mPresenter = null;
    }

    @Override
    public void setPresenter(MeetingInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void openShareDialog(Context context, String shareTitle, String shareInfo) {
        FileLogUtils.d(TAG, "openShareDialog()");
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareInfo);
        // Wrapped in a chooser so the user picks the target app each time; shareTitle serves as
        // both the subject and the chooser title.
        context.startActivity(Intent.createChooser(shareIntent, shareTitle));
    }
}

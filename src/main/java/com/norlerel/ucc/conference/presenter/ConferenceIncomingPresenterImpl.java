/*
 * Times out an incoming conference invitation: bind starts a countdown, unbind or cancelTimeout
 * stops it, and if it runs to the end the view is told that the stored meeting id's invitation
 * timed out.
 */
package com.norlerel.ucc.conference.presenter;

import android.os.CountDownTimer;

import com.norlerel.ucc.conference.ui.fragments.ConferenceIncomingView;
import com.norlerel.ucc.util.FileLogUtils;

public class ConferenceIncomingPresenterImpl implements ConferenceIncomingPresenter {
    private static final String TAG = "ConferenceIncomingPrese";

    private final ConferenceIncomingView view;
    private final String meetingId;

    public ConferenceIncomingPresenterImpl(ConferenceIncomingView view, String meetingId) {
        this.view = view;
        this.meetingId = meetingId;
    }

    /**
     * Runs 30000 ms, i.e. 30 seconds, ticking every 1000 ms with no effect; only onFinish acts.
     */
    private final CountDownTimer ct = new CountDownTimer(30000L, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            FileLogUtils.d(TAG, "onIncomingTimeout, meetingId is " + meetingId);
            view.onIncomingTimeout(meetingId);
        }
    };

    @Override
    public void bind() {
        ct.start();
    }

    @Override
    public void unbind() {
        cancelTimeout();
    }

    @Override
    public void cancelTimeout() {
        ct.cancel();
    }

    @Override
    public String getMeetingId() {
        return meetingId;
    }
}

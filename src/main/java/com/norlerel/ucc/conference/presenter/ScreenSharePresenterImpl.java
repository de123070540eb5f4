/*
 * Passes screen-share user actions for a session to the SDK screen-share interactor and relays the
 * interactor's events to one bound ScreenShareView. bind stores the view and registers this
 * presenter as an interactor callback, and unbind removes the callback and then clears the view.
 * Each click method logs and then makes one interactor call. The confirmation callbacks only log,
 * while layout, control-status, share-active and share-end events reach the view when one is
 * bound.
 */
package com.norlerel.ucc.conference.presenter;

import android.app.Activity;
import android.widget.LinearLayout;

import com.norlerel.ucc.conference.ui.activities.ScreenShareView;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKScreenShareInteractor;
import com.norlerel.ucc.util.FileLogUtils;

public class ScreenSharePresenterImpl implements ScreenSharePresenter, UCCSDKScreenShareInteractor.Callback {
    private static final String TAG = "ScreenSharePresImpl";
    private Activity activity = null;
    private UCCSDKScreenShareInteractor mUCCSDKScreenShareInteractor = null;
    /**
     * The single bound view, which is null before bind and after unbind; that is why every
     * view-facing callback checks it.
     */
    private ScreenShareView view = null;

    public ScreenSharePresenterImpl(Activity activity, UCCSDKScreenShareInteractor interactor) {
        this.activity = activity;
        mUCCSDKScreenShareInteractor = interactor;
    }

    @Override
    public void bind(ScreenShareView view) {
        // The view is set before registering, so events delivered once the callback is registered
        // can reach it.
        this.view = view;
        mUCCSDKScreenShareInteractor.addCallback(this);
    }

    @Override
    public void unbind() {
        // Deregisters first and then clears the view; calling bind again without unbind replaces
        // the view and calls addCallback again.
        mUCCSDKScreenShareInteractor.removeCallback(this);
        this.view = null;
    }

    @Override
    public void clickAccept(String sessionId) {
        FileLogUtils.i(TAG, "clickAccept() sessionid:" + sessionId);
        mUCCSDKScreenShareInteractor.uccScreenShareAccept(sessionId);
    }

    @Override
    public void clickStartEditSession(String sessionId) {
        FileLogUtils.i(TAG, "clickStartEditSession() sessionid:" + sessionId);
        mUCCSDKScreenShareInteractor.uccStartEditShareSession(sessionId);
    }

    @Override
    public void clickStopEditSession(String sessionId) {
        FileLogUtils.i(TAG, "clickStopEditSession() sessionid:" + sessionId);
        mUCCSDKScreenShareInteractor.uccStopEditShareSession(sessionId);
    }

    @Override
    public void clickStartShowKeyBoard(String sessionId) {
        FileLogUtils.i(TAG, "clickStartShowKeyBoard() sessionid:" + sessionId);
        // Showing and hiding the keyboard map to separate interactor calls; nothing in this class
        // tracks whether the keyboard is shown.
        mUCCSDKScreenShareInteractor.uccShowKeyboard(sessionId);
    }

    @Override
    public void clickStopShowKeyBoard(String sessionId) {
        FileLogUtils.i(TAG, "clickStopShowKeyBoard() sessionid:" + sessionId);
        mUCCSDKScreenShareInteractor.uccHideKeyboard(sessionId);
    }

    @Override
    public void clickEndScreenShare(String sessionId) {
        FileLogUtils.i(TAG, "clickEndScreenShare() sessionid:" + sessionId);
        mUCCSDKScreenShareInteractor.uccScreenShareEnd(sessionId);
    }

    @Override
    public void uccScreenShareEndCnf(String sessionId, boolean isSuccess) {
        // These confirmations carry isSuccess but only log it; no state or view change follows for
        // end, accept, reject or edit-start.
        FileLogUtils.i(TAG, "uccScreenShareEndCnf() sessionid:" + sessionId + " isSuccess:" + isSuccess);
    }

    @Override
    public void uccScreenShareAcceptCnf(String sessionId, boolean isSuccess) {
        FileLogUtils.i(TAG, "uccScreenShareAcceptCnf() sessionid:" + sessionId + " isSuccess:" + isSuccess);
    }

    @Override
    public void uccScreenShareRejectCnf(String sessionId, boolean isSuccess) {
        FileLogUtils.i(TAG, "uccScreenShareRejectCnf() sessionid:" + sessionId + " isSuccess:" + isSuccess);
    }

    @Override
    public void uccStartEditShareSessionCnf(String sessionId, boolean isSuccess) {
        FileLogUtils.i(TAG, "uccStartEditShareSessionCnf() sessionid:" + sessionId + " isSuccess:" + isSuccess);
    }

    @Override
    public void uccSetSharingLayout(String sessionId, LinearLayout shareLayout) {
        FileLogUtils.i(TAG, "uccSetSharingLayout() sessionid:" + sessionId);
        if (view != null) {
            // Passes the interactor's LinearLayout on unchanged for the view to use.
            view.SetSharingLayout(sessionId,shareLayout);
        }
    }

    @Override
    public void OnUccSharingControlStatus(String sessionId, boolean notifyShareControlActive) {
        FileLogUtils.i(TAG, "OnUccSharingControlStatus() sessionid:" + sessionId);
        if (view != null) {
            // The flag passes through unchanged; this presenter keeps no copy of the control
            // status.
            view.SetSharingControlStatus(sessionId,notifyShareControlActive);
        }
    }

    @Override
    public void uccOnReceivedScreenShareActive(String sessionId) {
        FileLogUtils.i(TAG, "uccOnReceivedScreenShareActive() sessionid:" + sessionId);
        if (view != null) {
            view.SetReceivedScreenShareActive(sessionId);
        }
    }

    @Override
    public void uccOnReceivedScreenShareEnd(String sessionId) {
        FileLogUtils.i(TAG, "uccOnReceivedScreenShareEnd() sessionid:" + sessionId);
        if (view != null) {
            // Only the view is told; this presenter holds no session state to clear.
            view.SetReceivedScreenShareEnd(sessionId);
        }
    }
}

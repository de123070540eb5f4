/*
 * Connects the whiteboard screen to a background whiteboard service using only local broadcasts.
 * Each public request method wraps its arguments in an intent from UCCWBServiceIntent, usually
 * tagged with the active session id. The inner receiver turns the service's confirmations and
 * indications back into Callback calls. Per-session state lives in a map of WBSessionDetail keyed
 * by session id, and mActiveWBSessionId picks which entry the requests and button handlers act on.
 * Each session keeps a bounded undo stack and redo stack of drawn shapes, which the delete, undo,
 * redo and shape-drawn paths update together through shape status flags.
 */
package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.LinearLayout;

import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WBShape;
import com.norlerel.ucc.conference.models.WBSessionDetail;
import com.norlerel.ucc.conference.models.WBUndoShapeDetailInfo;
import com.norlerel.ucc.conference.presenter.ConferencePresenter;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCWBRequest;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKWBInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCWBServiceIntent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * Shapes and the canvas pass between this class and the service through static slots on
 * UCCWBRequest, not through intent extras. setWBSendShape is called just before a draw request,
 * and getWBRecvShape and getWBCanvasView are read after the matching indication.
 */
public class UCCSDKWBInteractorImpl extends AbstractInteractor implements UCCSDKWBInteractor {

    private static final String TAG = "UCCSDKWBInteractorImpl";
    /**
     * Set by addCallback and set to null by removeCallback. The stack helpers and some receiver
     * branches check it for null before use.
     */
    private Callback mCallback = null;
    @VisibleForTesting
    public WBImplBroadcastReceiver mWBImplBroadcastReceiver = null;
    private String mPAFHeader = null;
    /**
     * Key of the session that every outgoing request and button handler targets. It is changed by
     * accept, meeting join, the setup confirmation, the session-id change indication and
     * switchWBView, and it is kept after its entry is removed.
     */
    private String mActiveWBSessionId = "";
    /**
     * Font color used to seed newly created sessions. setDeafultFontColor writes here only when no
     * active session exists; otherwise it updates that session's own color.
     */
    private int mSelectedFontColor;
    /**
     * Session details keyed by session id, one entry per one-to-one or meeting whiteboard. Entries
     * are added on accept, meeting join and a successful setup confirmation, and re-keyed on a
     * session-id change. They are removed on the end, rejected and meeting-leave indications, or
     * all at once by removeCallback.
     */
    private final HashMap<String, WBSessionDetail> mWBSessionsDetailMap =
            new HashMap<String, WBSessionDetail>();
    /**
     * Used only to reach the meeting interactor manager when looking up schedule join info.
     */
    private final Context mContext;


    public UCCSDKWBInteractorImpl(Executor threadExecutor,
                                  MainThread mainThread,
                                  Context context) {
        super(threadExecutor, mainThread);
        mContext = context;
        // The receiver is registered here. After removeCallback unregisters it, addCallback
        // registers it again.
        registerBroadcastReceiver();
    }


    /**
     * Builds a fresh receiver and registers it with the app-wide LocalBroadcastManager for every
     * action that onReceive handles. Each call makes a new instance, so addCallback registers
     * again only when the field is null, which avoids a second registration.
     */
    private void registerBroadcastReceiver() {
        mWBImplBroadcastReceiver = new WBImplBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsaro.uccapp.android.ActionWBAcceptSessionCnf");
        filter.addAction("com.valsaro.uccapp.android.ActionWBSetupSessionCnf");
        filter.addAction("com.valsaro.uccapp.android.ActionWBEndSessionCnf");
        filter.addAction("com.valsaro.uccapp.android.ActionWBRejectSessionCnf");
        filter.addAction("com.valsaro.uccapp.android.ActionWBMeetingLeaveReqCnf");
        filter.addAction("com.valsaro.uccapp.android.ActionWBMeetingJoinReqCnf");
        filter.addAction("com.valsaro.uccapp.android.ActionWBReceivedStatusInd");
        filter.addAction("com.valsaro.uccapp.android.ActionWBReceivedActiveInd");
        filter.addAction("com.valsaro.uccapp.android.ActionWBReceivedEndInd");
        filter.addAction("com.valsaro.uccapp.android.ActionWBReceivedRejectedInd");
        filter.addAction("com.valsaro.uccapp.android.ActionWBReceivedLayoutInd");
        filter.addAction("com.valsaro.uccapp.android.ActionWBReceivedOnShapeDrawnInd");
        filter.addAction("com.valsaro.uccapp.android.ActionWBReceivedOnShapeSelectedInd");
        filter.addAction("com.valsaro.uccapp.android.ActionWBReceivedOnShapeDeletedInd");
        filter.addAction("com.valsaro.uccapp.android.ActionWBReceivedOnAllShapeDeletedInd");
        filter.addAction("com.valsaro.uccapp.android.ActionWBChangeSessionIdInd");
        filter.addAction("com.valsaro.uccapp.android.ActionMeetingWBJoinStatusInd");
        filter.addAction("com.valsaro.uccapp.android.ActionMeetingWBLeaveStatusInd");
        filter.addAction("com.valsaro.uccapp.android.ActionMeetingWBReceieveStatusInd");
        filter.addAction("com.valsaro.uccapp.android.ActionSignOutIntent");
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mWBImplBroadcastReceiver,
          filter);

    }

    /**
     * Left empty: no work is scheduled on the executor, and each request is broadcast directly
     * from the method that makes it.
     */
    @Override
    public void run() {

    }

    /**
     * Stores the listener and re-registers the receiver if removeCallback dropped it. When
     * keepWBViewActiveOnBackpress is true, the app-level whiteboard flag is raised and a state
     * intent tells other components that a whiteboard is showing. When it is false, neither the
     * flag nor any broadcast changes.
     */
    @Override
    public void addCallback(final Callback callback,
                            final boolean keepWBViewActiveOnBackpress) {
        mCallback = callback;
        if (mWBImplBroadcastReceiver == null) {
            registerBroadcastReceiver();
        }

        if(keepWBViewActiveOnBackpress) {
            UCCMainApp.getInstance().setIsWhiteBoardActive(true);
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                    UCCWBServiceIntent.getWBStateIntent(true));
        }
    }

    /**
     * Tears down all screen state: the callback, every session entry with its undo and redo
     * stacks, and the receiver. The argument is not compared with the stored callback; whatever is
     * stored is dropped. Last, it lowers the app-level flag and broadcasts the inactive state,
     * mirroring addCallback.
     */
    @Override
    public void removeCallback(final Callback callback) {
        mCallback = null;
        mWBSessionsDetailMap.clear();
        // addCallback registers the receiver again.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mWBImplBroadcastReceiver);
        mWBImplBroadcastReceiver = null;
        UCCMainApp.getInstance().setIsWhiteBoardActive(false);

        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
               UCCWBServiceIntent.getWBStateIntent(false));
    }

    /**
     * Asks the service to start a one-to-one whiteboard with uri. No session entry is made here;
     * one is created only when a successful setup confirmation returns the new session id.
     */
    @Override
    public void uccSetupWBSession(final String uri,
                                         final String callId)
    {
        FileLogUtils.i(TAG, "uccSetupWBSession() uri :" + uri);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBSetupReqIntent(uri, callId));
    }

    /**
     * Local state is not changed here. The end indication later marks the entry ENDED and removes
     * it, while a failed confirmation marks it ENDED and keeps it.
     */
    @Override
    public void uccEndWBSession(final String callId) {
        FileLogUtils.i(TAG, "uccEndWBSession() callid :" + callId);

        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBEndReqIntent(callId));

    }

    /**
     * Answers an incoming one-to-one invite. The entry is created in ACCEPTING state and made
     * active before the request goes out, so the confirmation and later indications for callId
     * find it. It inherits the current default font color.
     */
    @Override
    public void uccAcceptWBSession(final String uri,
                                   final String callId) {
        FileLogUtils.i(TAG, "uccAcceptWBSession() uri :" + uri + " callid:" + callId);
        final WBSessionDetail wbSessionDetail = new WBSessionDetail();
        wbSessionDetail.setRemoteUri(uri);
        wbSessionDetail.setWBSessionId(callId);
        wbSessionDetail.setSelectedFontColor(mSelectedFontColor);
        wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ACCEPTING);
        final WBSessionDetail.WhiteBoardType wbType = WBSessionDetail.WhiteBoardType.ONETOONE;
        wbSessionDetail.setWhiteBoardType(wbType);
        // put replaces any earlier entry with the same id, together with that entry's undo and
        // redo history.
        mWBSessionsDetailMap.put(callId, wbSessionDetail);
        mActiveWBSessionId = callId;
        // Broadcast request to the service.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBAcceptReqIntent(uri, callId));

    }

    /**
     * Only forwards the reject; no entry is created or removed here.
     */
    @Override
    public void uccRejectWBSession(final String uri,
                                   final String callId) {
        FileLogUtils.i(TAG, "uccRejectWBSession() uri :" + uri + " callid:" + callId);

        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBRejectReqIntent(uri, callId));

    }

    /**
     * The session's own isDrawMode flag is not touched here. eraseModeClicked and
     * SetDrawModeClicked keep that flag in step before calling this method.
     */
    @Override
    public void uccSetDrawMode(final boolean mode) {
        FileLogUtils.i(TAG, "uccSetDrawMode() mode :" + mode);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBSetDrawModeReqIntent(mode, mActiveWBSessionId));

    }

    /**
     * Forwards the shape kind for the active session; nothing is stored locally.
     */
    @Override
    public void uccSetShape(final UCCWBRequest.SupportedShapeType eShapeType) {
        FileLogUtils.i(TAG, "uccSetShape() eShapeType :" + eShapeType);

        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBSetShapeReqIntent(eShapeType, mActiveWBSessionId));

    }

    /**
     * Forwards the line color for shapeId within the active session; nothing is stored locally.
     */
    @Override
    public void uccSetLineColor(final int color, final String shapeId) {
        FileLogUtils.i(TAG, "uccSetLineColor() color :" + color + " shapeid:" + shapeId);

        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBSetLineColorReqIntent(color, shapeId, mActiveWBSessionId));

    }

    /**
     * Forwards the fill color for shapeId within the active session; nothing is stored locally.
     */
    @Override
    public void uccSetFillColor(final int color, final String shapeId) {
        FileLogUtils.i(TAG, "uccSetFillColor() color :" + color + " shapeid:" + shapeId);

        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBSetFillColorReqIntent(color, shapeId, mActiveWBSessionId));

    }

    /**
     * Forwards the line width for shapeId within the active session; nothing is stored locally.
     */
    @Override
    public void uccSetLineWidth(final UCCWBRequest.SupportedlineWidthValue eWidth,
                                final String shapeId) {
        FileLogUtils.i(TAG, "uccSetLineWidth() eWidth :" + eWidth + " shapeid:" + shapeId);

        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBSetLineWidthReqIntent(eWidth, shapeId, mActiveWBSessionId));

    }

    /**
     * Besides forwarding the font request, this stores color as the active session's selected font
     * color when that session exists. mSelectedFontColor, the default for new sessions, is not
     * changed here.
     */
    @Override
    public void uccSetFont(final int fontStyle,
                           final String name,
                           final int color,
                           final int size,
                           final String shapeId) {
        FileLogUtils.i(TAG, "uccSetFont() fontStyle :" + fontStyle + " shapeid:" + shapeId +
                " color:" + color + " fontName:" + name);
        final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(mActiveWBSessionId);
        if (wbSessionDetail != null) {
            wbSessionDetail.setSelectedFontColor(color);
        }

        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBSetFontReqIntent(fontStyle, name,
                        color, size, shapeId, mActiveWBSessionId));

    }

    /**
     * Forwards the viewport width and height for the active session with no checks.
     */
    @Override
    public void uccSetViewPortSize(final int width, final int height) {
        FileLogUtils.i(TAG, "uccSetViewPortSize => width:" + width + " height:" + height);

        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBViewportReqIntent(mActiveWBSessionId, width, height));

    }

    /**
     * Forwards the zoom factor unchanged; no range check is made here.
     */
    @Override
    public void uccSetZoomFactor(final float factor) {
        FileLogUtils.i(TAG, "uccSetZoomFactor => factor:" + mActiveWBSessionId + " factor:" + factor);

        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBZoomFactorReqIntent(mActiveWBSessionId, factor));

    }

    /**
     * Deleting a shape the local user drew keeps it undoable. If the shape is in the undo stack,
     * it is taken out, marked MARK_FOR_DELETION and pushed back on top, so undo reaches it first.
     * Example: with undo stack [A, B, C], deleting A gives [B, C, A] with A marked. When the
     * service's shape-deleted indication arrives, removeShapeFromUndoStack skips marked entries,
     * so A stays.
     */
    @Override
    public void uccDeleteShape(final String shapeId) {
        FileLogUtils.i(TAG, "uccDeleteShape() shapeid:" + shapeId);
        //check shape id is inside the undo stack or not. If not we consider it remote user action
        //once we check shape is present inside undo stack we delete it.
        final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(mActiveWBSessionId);
        if (wbSessionDetail != null) {
            final WBUndoShapeDetailInfo wbUndoShapeDetailInfo =
                    this.getWBUndoShapeDetailInfoWithShapeId(shapeId, wbSessionDetail);
            if (wbUndoShapeDetailInfo != null) {
                // The entry still has its old status at this point, so this call really removes
                // it; the mark is set only afterwards.
                this.removeShapeFromUndoStack(wbUndoShapeDetailInfo, wbSessionDetail);
                //set shape status to mark for deletion.
                wbUndoShapeDetailInfo.setShapeStatus(
                        WBUndoShapeDetailInfo.ShapeStatus.SHAPE_STATUS_USER_ACTION_MARK_FOR_DELETION);
                // Pushing on top may first drop the oldest entry if the stack already holds 10.
                this.addNewShapeToUndoStack(wbUndoShapeDetailInfo, wbSessionDetail);
            }
        }
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBDeleteShapeReqIntent(shapeId, mActiveWBSessionId));
    }

    /**
     * Greys out both undo and redo buttons at once. The stacks themselves are emptied only when
     * the all-shapes-deleted indication arrives for the session.
     */
    @Override
    public void uccDeleteAllShapes() {
        FileLogUtils.i(TAG, "uccDeleteAllShapes() ");
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBDeleteAllShapeReqIntent(mActiveWBSessionId));
        if (mCallback != null) {
            mCallback.setUndoModeState(false);
            mCallback.setRedoModeState(false);
        }
    }

    /**
     * Forwards a save request for fileName in the active session; no save result action is
     * registered in the receiver.
     */
    @Override
    public void uccSaveWB(final String fileName) {
        FileLogUtils.i(TAG, "uccSaveWB() fileName:" + fileName);

        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBSaveReqIntent(fileName, mActiveWBSessionId));

    }

    /**
     * Creates the meeting whiteboard entry before the request, so the confirmations find it. mode
     * true means joining an existing meeting board (ACCEPTING); false means starting one
     * (INITIATING). Both cases are type ONETON and become the active session.
     */
    @Override
    public void uccMeetingJoinWB(final String meetingId, final boolean mode) {
        FileLogUtils.i(TAG, "uccMeetingJoinWB() meetingid:" + meetingId + " isAccepting:" + mode);

        final WBSessionDetail wbSessionDetail = new WBSessionDetail();
        wbSessionDetail.setSelectedFontColor(mSelectedFontColor);
        // Join info comes from the meeting's presenter and is null when no listener is registered
        // for meetingId.
        wbSessionDetail.setScheduleConfJoinInfo(getScheduleConfJoinInfo(meetingId));
        wbSessionDetail.setWBSessionId(meetingId);
        if (mode) {
            wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ACCEPTING);
        } else {
            wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.INITIATING);
        }
        final WBSessionDetail.WhiteBoardType wbType = WBSessionDetail.WhiteBoardType.ONETON;
        wbSessionDetail.setWhiteBoardType(wbType);
        mWBSessionsDetailMap.put(meetingId, wbSessionDetail);
        mActiveWBSessionId = meetingId;
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBMeetingJoinReqIntent(meetingId));

    }

    /**
     * Sends the leave request only. The meeting leave status indication later marks the entry
     * ENDED and removes it.
     */
    @Override
    public void uccMeetingLeaveWB(final String meetingId) {
        FileLogUtils.i(TAG, "uccMeetingLeaveWB() meetingid:" + meetingId);

        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                UCCWBServiceIntent.getWBMeetingLeaveReqIntent(meetingId));

    }
    /**
     * Undo acts on the top of the active session's undo stack in one of two ways. A shape the user
     * deleted (MARK_FOR_DELETION) is drawn again: its status becomes USER_ACTION_DELETED and it
     * stays in the stack until the shape-drawn indication moves it. Any other shape is deleted in
     * the service and moved from the undo stack to the redo stack. With no active session or an
     * empty stack, nothing happens.
     */
    @Override
    public void clickOnUndoButton() {
        FileLogUtils.d(TAG, "clickOnUndoButton()");

        final WBSessionDetail wbSessionDetail = this.mWBSessionsDetailMap.get(mActiveWBSessionId);
        if ((wbSessionDetail != null) &&
                (wbSessionDetail.getDrawShapeUndoStack().size() > 0)) {
            final WBUndoShapeDetailInfo wbUndoShapeDetailInfo =
                    (WBUndoShapeDetailInfo) wbSessionDetail.getDrawShapeUndoStack().peek();
            if (wbUndoShapeDetailInfo != null) {
                if (wbUndoShapeDetailInfo.getShapeStatus() ==
                        WBUndoShapeDetailInfo.ShapeStatus.SHAPE_STATUS_USER_ACTION_MARK_FOR_DELETION) {
                    //marked for deletion we need to redraw it again
                    wbUndoShapeDetailInfo.setShapeStatus(
                            WBUndoShapeDetailInfo.ShapeStatus.SHAPE_STATUS_USER_ACTION_DELETED);
                    // The draw request intent takes only the session id, so the shape travels
                    // through UCCWBRequest's static slot. The slot must be filled before the
                    // broadcast.
                    UCCWBRequest.setWBSendShape(wbUndoShapeDetailInfo.getWBShape());

                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                            UCCWBServiceIntent.getWBDrawShapeReqIntent(mActiveWBSessionId));

                } else {
                    //delete the drawn shape and move it to the redo stack
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                            UCCWBServiceIntent.getWBDeleteShapeReqIntent(
                                    wbUndoShapeDetailInfo.getShapeId(), mActiveWBSessionId));

                    // The status here is never MARK_FOR_DELETION, so the entry is really removed
                    // before it goes onto the redo stack, which drops its own oldest entry at 10.
                    this.removeShapeFromUndoStack(wbUndoShapeDetailInfo, wbSessionDetail);
                    this.addNewShapeToRedoStack(wbUndoShapeDetailInfo, wbSessionDetail);
                }
            }
        }
    }

    /**
     * Redo takes the top of the redo stack, resets its status to NONE, redraws it through the same
     * static shape slot and pushes it back onto the undo stack. When the matching shape-drawn
     * indication arrives, the entry is already in the undo stack with status NONE, so that handler
     * leaves it where it is.
     */
    @Override
    public void clickOnRedoButton() {
        FileLogUtils.d(TAG, "clickOnRedoButton()");
        final WBSessionDetail wbSessionDetail = this.mWBSessionsDetailMap.get(mActiveWBSessionId);

        if ((wbSessionDetail != null) &&
                (wbSessionDetail.getDrawShapeRedoStack().size() > 0)) {
            final WBUndoShapeDetailInfo wbUndoShapeDetailInfo =
                    (WBUndoShapeDetailInfo) wbSessionDetail.getDrawShapeRedoStack().peek();

            if (wbUndoShapeDetailInfo != null) {
                //first remove it from redo stack
                removeShapeFromRedoStack(wbUndoShapeDetailInfo, wbSessionDetail);
                wbUndoShapeDetailInfo.setShapeStatus(WBUndoShapeDetailInfo.ShapeStatus.SHAPE_STATUS_NONE);
                UCCWBRequest.setWBSendShape(wbUndoShapeDetailInfo.getWBShape());
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                        UCCWBServiceIntent.getWBDrawShapeReqIntent(mActiveWBSessionId));
                //now add it to undo stack
                addNewShapeToUndoStack(wbUndoShapeDetailInfo, wbSessionDetail);
            }
        }
    }

    /**
     * Toggles erase mode. From ACTIVE, it switches drawing off in both the session and the
     * service, then sets ERASE_ON. From every other status, not only ERASE_ON, it sets ACTIVE and
     * switches drawing back on. The erase menu option follows the new state.
     */
    @Override
    public void eraseModeClicked() {
        FileLogUtils.i(TAG, "processIntentActions() eraseModeClicked:");
        final WBSessionDetail wbSessionDetail = getActiveWBSessionDetail();
        if (wbSessionDetail != null) {
            if (wbSessionDetail.getWhiteBoardStatus() == WBSessionDetail.WhiteBoardStatus.ACTIVE) {
                //first disable draw mode
                if (wbSessionDetail.isDrawMode()) {
                    wbSessionDetail.setIsDrawMode(false);
                    uccSetDrawMode(false);
                }
                wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ERASE_ON);
                mCallback.setMenuEraseModeOption(true);
            } else {
                wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ACTIVE);
                if (!wbSessionDetail.isDrawMode()) {
                    wbSessionDetail.setIsDrawMode(true);
                    uccSetDrawMode(true);
                }
                mCallback.setMenuEraseModeOption(false);
            }
        }
    }

    /**
     * Ends the active whiteboard the way it was opened. Meeting boards (ONETON) are left through
     * uccMeetingLeaveWB, and all others are ended through uccEndWBSession. Nothing happens without
     * an active session.
     */
    @Override
    public void EndWBClicked() {
        FileLogUtils.i(TAG, "processIntentActions() EndWBClicked:");
        final WBSessionDetail wbSessionDetail = getActiveWBSessionDetail();
        if (wbSessionDetail != null) {
            if (wbSessionDetail.getWhiteBoardType() == WBSessionDetail.WhiteBoardType.ONETON) {
                uccMeetingLeaveWB(wbSessionDetail.getWBSessionId());
            } else {
                uccEndWBSession(wbSessionDetail.getWBSessionId());
            }
        }
    }

    /**
     * Applies the draw-mode switch to the session, the service and the menu. Erase and draw are
     * handled as exclusive here: an ERASE_ON session goes back to ACTIVE and the erase option is
     * cleared, whatever value enableDrawMode has.
     */
    @Override
    public void SetDrawModeClicked(final boolean enableDrawMode) {
        FileLogUtils.i(TAG, "processIntentActions() SetDrawModeClicked:");
        final WBSessionDetail wbSessionDetail = getActiveWBSessionDetail();
        if (wbSessionDetail != null) {
            wbSessionDetail.setIsDrawMode(enableDrawMode);
            // Reads back the flag just set, so this is the same as testing enableDrawMode;
            // enabling drawing drops the current shape selection.
            if (wbSessionDetail.isDrawMode()) {
                //if draw mode is enabled reset select shape id value to null
                wbSessionDetail.setSelectedShapeId(null);
            }
            uccSetDrawMode(enableDrawMode);
            mCallback.setMenuDrawModeOption(enableDrawMode);
            if (wbSessionDetail.getWhiteBoardStatus() == WBSessionDetail.WhiteBoardStatus.ERASE_ON) {
                wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ACTIVE);
                mCallback.setMenuEraseModeOption(false);
            }
        }
    }

    /**
     * Example: with no active session, a color stored here is copied into the next session made by
     * accept, meeting join or the setup confirmation. With an active session, only that session's
     * color changes, and later sessions still get the older default.
     */
    @Override
    public void setDeafultFontColor(final int fontColor) {
        final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(mActiveWBSessionId);
        if (wbSessionDetail != null) {
            wbSessionDetail.setSelectedFontColor(fontColor);
        } else {
            mSelectedFontColor = fontColor;
        }
    }

    /**
     * Returns null when the active id has no entry, for instance after its session ended and was
     * removed from the map.
     */
    @Override
    public WBSessionDetail getActiveWBSessionDetail() {
        return (mWBSessionsDetailMap.get(mActiveWBSessionId));
    }

    /**
     * Returns the id even when its session entry has already been removed.
     */
    @Override
    public String getWBSessionId() {
        return (mActiveWBSessionId);
    }

    /**
     * Pushes onto the undo stack, which is capped at 10 entries. When it is full, the bottom
     * (oldest) entry at index 0 is dropped first. Example: [A..J] plus K gives [B..K]. The undo
     * button is then enabled, because the stack cannot be empty after the push.
     */
    private void addNewShapeToUndoStack(final WBUndoShapeDetailInfo wbUndoShapeDetailInfo,
                                        final WBSessionDetail wbSessionDetail) {
        FileLogUtils.d(TAG, "addNewShapeToUndoStack()");
        if (wbSessionDetail.getDrawShapeUndoStack().size() == 10) {
            //remove oldest last element from list.
            //last element is at index 0.
            final WBUndoShapeDetailInfo wbUndoLastShapeDetailInfo =
                    (WBUndoShapeDetailInfo) wbSessionDetail.getDrawShapeUndoStack().get(0);
            wbSessionDetail.getDrawShapeUndoStack().remove(wbUndoLastShapeDetailInfo);
        }
        wbSessionDetail.getDrawShapeUndoStack().add(wbUndoShapeDetailInfo);
        if (mCallback != null) {
            mCallback.setUndoModeState(true);
        }
    }

    /**
     * Same cap of 10 and the same oldest-first eviction, applied to the redo stack; afterwards the
     * redo button is enabled.
     */
    private void addNewShapeToRedoStack(final WBUndoShapeDetailInfo wbUndoShapeDetailInfo,
                                        final WBSessionDetail wbSessionDetail) {
        FileLogUtils.d(TAG, "addNewShapeToRedoStack()");
        if (wbSessionDetail.getDrawShapeRedoStack().size() == 10) {
            //remove oldest last element from list.
            //last element is at index 0.
            final WBUndoShapeDetailInfo wbUndoLastShapeDetailInfo =
                    (WBUndoShapeDetailInfo) wbSessionDetail.getDrawShapeRedoStack().get(0);
            wbSessionDetail.getDrawShapeRedoStack().remove(wbUndoLastShapeDetailInfo);
        }
        wbSessionDetail.getDrawShapeRedoStack().add(wbUndoShapeDetailInfo);
        if (mCallback != null) {
            mCallback.setRedoModeState(true);
        }
    }

    /**
     * Inserts an entry at the bottom of the undo stack, where undo reaches it last. If the stack
     * holds 10, its oldest entry is dropped first. A new stack is then built with the entry
     * followed by the old entries in order, and installed on the session. Example: [B, C] plus A
     * gives [A, B, C]. Button states are not updated here.
     */
    private void updateElementAtBeginningOfStack(final WBUndoShapeDetailInfo wbUndoShapeDetailInfo,
                                                 final WBSessionDetail wbSessionDetail) {
        if (wbSessionDetail.getDrawShapeUndoStack().size() == 10) {
            //remove oldest last element from list.
            //last element is at index 0.
            final WBUndoShapeDetailInfo wbUndoLastShapeDetailInfo =
                    (WBUndoShapeDetailInfo) wbSessionDetail.getDrawShapeUndoStack().get(0);
            wbSessionDetail.getDrawShapeUndoStack().remove(wbUndoLastShapeDetailInfo);
        }
        final Stack<WBUndoShapeDetailInfo> wbUndoStack =
                wbSessionDetail.getDrawShapeUndoStack();
        final Stack<WBUndoShapeDetailInfo> newWbUndoStack =
                new Stack<WBUndoShapeDetailInfo>();
        final Iterator<WBUndoShapeDetailInfo> iterator = wbUndoStack.iterator();
        newWbUndoStack.add(wbUndoShapeDetailInfo);

        while (iterator.hasNext()) {
            newWbUndoStack.add(iterator.next());
        }
        wbSessionDetail.setDrawShapeUndoStack(newWbUndoStack);

    }

    /**
     * Removes an entry from the undo stack unless it is marked MARK_FOR_DELETION; marked entries
     * stay so the deletion can be undone. A null entry, as from a failed lookup, removes nothing.
     * In every case the undo button is then refreshed from the resulting stack size.
     */
    private void removeShapeFromUndoStack(final WBUndoShapeDetailInfo wbUndoDetailInfo,
                                          final WBSessionDetail wbSessionDetail) {
        if (wbUndoDetailInfo != null) {
            if (wbUndoDetailInfo.getShapeStatus() !=
                    WBUndoShapeDetailInfo.ShapeStatus.SHAPE_STATUS_USER_ACTION_MARK_FOR_DELETION) {
                wbSessionDetail.getDrawShapeUndoStack().remove(wbUndoDetailInfo);
            } else {
                //we don't need to do anything, we need to allow user to redo it
                //once shape is drawn on shape draw ind intent we will remove this
            }
        }
        if (mCallback != null) {
            if (wbSessionDetail.getDrawShapeUndoStack().size() > 0) {
                mCallback.setUndoModeState(true);
            } else {
                mCallback.setUndoModeState(false);
            }
        }

    }

    /**
     * Redo counterpart with the same rule: marked entries are kept and only logged, and the redo
     * button follows the number of entries left.
     */
    private void removeShapeFromRedoStack(final WBUndoShapeDetailInfo wbUndoDetailInfo,
                                          final WBSessionDetail wbSessionDetail) {
        FileLogUtils.d(TAG, "removeShapeFromRedoStack()");
        if (wbUndoDetailInfo != null) {
            if (wbUndoDetailInfo.getShapeStatus() !=
                    WBUndoShapeDetailInfo.ShapeStatus.SHAPE_STATUS_USER_ACTION_MARK_FOR_DELETION) {
                wbSessionDetail.getDrawShapeRedoStack().remove(wbUndoDetailInfo);
            } else {
                FileLogUtils.d(TAG, "removeShapeFromRedoStack() shape status == MARK_FOR_DELETION,  not removing shape from redo stack");
            }
        }
        if (mCallback != null) {
            if (wbSessionDetail.getDrawShapeRedoStack().size() > 0) {
                mCallback.setRedoModeState(true);
            } else {
                mCallback.setRedoModeState(false);
            }
        }
    }

    /**
     * Linear search from the bottom of the undo stack. It returns the first entry whose id equals
     * shapeId, or null. The redo stack is not searched, so a shape that undo moved there is not
     * found.
     */
    private WBUndoShapeDetailInfo getWBUndoShapeDetailInfoWithShapeId(
            final String shapeId, final WBSessionDetail wbSessionDetail) {
        final Stack<WBUndoShapeDetailInfo> wbUndoStack = wbSessionDetail.getDrawShapeUndoStack();
        for (WBUndoShapeDetailInfo wbUndoShapeDetailInfo : wbUndoStack) {
            if (wbUndoShapeDetailInfo.getShapeId().equals(shapeId)) {
                return wbUndoShapeDetailInfo;
            }
        }
        return (null);
    }

    /**
     * Makes another session active: the first key, in HashMap iteration order, that differs from
     * the current id. With one session or none, the active id stays unchanged. With more than two,
     * the choice follows HashMap's unspecified order.
     */
    @Override
    public void switchWBView() {
        for (final String sessionId : mWBSessionsDetailMap.keySet()) {
            if (!sessionId.equals(mActiveWBSessionId)) {
                mActiveWBSessionId = sessionId;
                break;
            }
        }
    }

    /**
     * Asks the meeting interactor manager for the listener registered under sessionId, the meeting
     * id, and reads its schedule join info. Returns null when no listener is registered.
     */
    private ScheduleConfJoinInfo getScheduleConfJoinInfo(final String sessionId) {
        final ConferencePresenter presenter = (ConferencePresenter)
                UCCSDKMeetingInteractorImpl.getUCCSDKMeetingInteractorManager(mContext)
                        .getMeetingInteractorListener(sessionId);
        if (presenter != null) {
            return presenter.getScheduleConfJoinInfo();
        }
        return(null);
    }

    /**
     * Builds a new undo entry from the shape id, the shape and its starting status.
     */
    private WBUndoShapeDetailInfo getWBUndoShapeDetailInfo(
            final String shapeId, final WBShape wbShape,
            final WBUndoShapeDetailInfo.ShapeStatus shapeStatus) {
        final WBUndoShapeDetailInfo wbUndoDetailInfo = new WBUndoShapeDetailInfo();
        wbUndoDetailInfo.setShapeId(shapeId);
        wbUndoDetailInfo.setShapeStatus(shapeStatus);
        wbUndoDetailInfo.setWBShape(wbShape);
        return(wbUndoDetailInfo);
    }


    /**
     * Dispatches on the intent action. Every branch reads the session id from the same extra and
     * looks it up in the map. A missing entry skips the state change, but several branches still
     * call uccOnWBUpdateStatus, which then receives null.
     */
    public class WBImplBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context,
                              final Intent intent) {
            // Accept confirmation: only failure is handled, by marking the entry ENDED. Success
            // waits for the status and active indications.
            if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBAcceptSessionCnf")) {
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_WB_ACCEPT_SESSION_CNF");
                // A missing success extra counts as failure, because the default is false; the
                // same holds in every confirmation branch below.
                final boolean wasRequestSuccessful =
                        intent.getBooleanExtra("extra_was_request_successful", false);
                final String wbSessionId = intent.getStringExtra("extra_screenshare_session_id");
                if (!wasRequestSuccessful) {
                    final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(wbSessionId);
                    if (wbSessionDetail != null) {
                        wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ENDED);
                    }
                    mCallback.uccOnWBUpdateStatus(wbSessionDetail);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBSetupSessionCnf")) {
                // Setup confirmation: the returned id becomes active whether setup succeeded or
                // not. On success, a new ONETOONE entry in INITIATING state is created here, since
                // uccSetupWBSession made none. On failure, any existing entry is marked ENDED.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_WB_SETUP_SESSION_CNF");
                final boolean wasRequestSuccessful =
                        intent.getBooleanExtra("extra_was_request_successful", false);
                final String wbSessionId = intent.getStringExtra("extra_screenshare_session_id");
                final String remoteUri = intent.getStringExtra("extra_remote_uri");
                mActiveWBSessionId = wbSessionId;
                if (wasRequestSuccessful) {
                    final WBSessionDetail wbSessionDetail = new WBSessionDetail();
                    wbSessionDetail.setRemoteUri(remoteUri);
                    wbSessionDetail.setWBSessionId(wbSessionId);
                    wbSessionDetail.setSelectedFontColor(mSelectedFontColor);
                    wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.INITIATING);
                    final WBSessionDetail.WhiteBoardType wbType = WBSessionDetail.WhiteBoardType.ONETOONE;
                    wbSessionDetail.setWhiteBoardType(wbType);
                    mWBSessionsDetailMap.put(wbSessionId, wbSessionDetail);
                    mCallback.uccOnWBUpdateStatus(wbSessionDetail);
                } else {
                    final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(wbSessionId);
                    if (wbSessionDetail != null) {
                        wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ENDED);
                    }
                    mCallback.uccOnWBUpdateStatus(wbSessionDetail);
                }

            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBEndSessionCnf")) {
                // End confirmation: success changes nothing here, because the end indication does
                // the cleanup. Failure marks the entry ENDED and keeps it in the map.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_WB_END_SESSION_CNF");
                final boolean wasRequestSuccessful =
                        intent.getBooleanExtra("extra_was_request_successful", false);
                final String wbSessionId = intent.getStringExtra("extra_screenshare_session_id");
                if (!wasRequestSuccessful) {
                    final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(wbSessionId);
                    if (wbSessionDetail != null) {
                        wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ENDED);
                    }
                    mCallback.uccOnWBUpdateStatus(wbSessionDetail);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBRejectSessionCnf")) {
                // Reject confirmation, with the same failure-only handling as the accept
                // confirmation.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_WB_REJECT_SESSION_CNF");
                final boolean wasRequestSuccessful =
                        intent.getBooleanExtra("extra_was_request_successful", false);
                final String wbSessionId = intent.getStringExtra("extra_screenshare_session_id");
                if (!wasRequestSuccessful) {
                    final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(wbSessionId);
                    if (wbSessionDetail != null) {
                        wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ENDED);
                    }
                    mCallback.uccOnWBUpdateStatus(wbSessionDetail);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBMeetingLeaveReqCnf")) {
                // Meeting leave confirmation. On success, the meeting leave status indication
                // finishes the cleanup.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_WB_MEETING_LEAVE_REQ_CNF");
                final boolean wasRequestSuccessful =
                        intent.getBooleanExtra("extra_was_request_successful", false);
                final String meetingId = intent.getStringExtra("extra_screenshare_session_id");
                if (!wasRequestSuccessful) {
                    final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(meetingId);
                    if (wbSessionDetail != null) {
                        wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ENDED);
                    }
                    mCallback.uccOnWBUpdateStatus(wbSessionDetail);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBMeetingJoinReqCnf")) {
                // Meeting join confirmation. Success waits for the meeting join status indication,
                // which sets ACTIVE.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_WB_MEETING_JOIN_REQ_CNF");
                final boolean wasRequestSuccessful =
                        intent.getBooleanExtra("extra_was_request_successful", false);
                final String meetingId = intent.getStringExtra("extra_screenshare_session_id");
                if (!wasRequestSuccessful) {
                    final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(meetingId);
                    if (wbSessionDetail != null) {
                        wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ENDED);
                    }
                    mCallback.uccOnWBUpdateStatus(wbSessionDetail);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBReceivedStatusInd")) {
                // Status indication: "ok" maps to CONNECTING and "fail" to FAILED. Any other code
                // leaves the status as it was, and the callback is still notified.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_WB_RECEIEVED_STATUS_IND");
                final String statusCode = intent.getStringExtra("extra_status_code");
                final String wbSessionId = intent.getStringExtra("extra_screenshare_session_id");
                final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(wbSessionId);
                if (wbSessionDetail != null) {
                    if ("ok".equals(statusCode)) {
                        wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.CONNECTING);
                    } else if ("fail".equals(statusCode)) {
                        wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.FAILED);
                    }
                }
                mCallback.uccOnWBUpdateStatus(wbSessionDetail);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBReceivedActiveInd")) {
                // The session is live. Erase toggling and draw handling depend on this ACTIVE
                // status.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_WB_RECEIEVED_ACTIVE_IND");
                final String wbSessionId = intent.getStringExtra("extra_screenshare_session_id");
                final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(wbSessionId);
                if (wbSessionDetail != null) {
                    wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ACTIVE);
                }
                mCallback.uccOnWBUpdateStatus(wbSessionDetail);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBReceivedEndInd")) {
                // The callback is notified before the entry is removed, so it still gets the
                // detail with its ENDED status. Afterwards, lookups for this id, including through
                // the active id, return null.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_WB_RECEIEVED_END_IND");
                final String wbSessionId = intent.getStringExtra("extra_screenshare_session_id");
                final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(wbSessionId);
                if (wbSessionDetail != null) {
                    wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ENDED);
                }
                mCallback.uccOnWBUpdateStatus(wbSessionDetail);
                mWBSessionsDetailMap.remove(wbSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBReceivedRejectedInd")) {
                // Same order as the end indication, but the final status passed to the callback is
                // REJECTED.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_WB_RECEIEVED_REJECTED_IND");
                final String wbSessionId = intent.getStringExtra("extra_screenshare_session_id");
                final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(wbSessionId);
                if (wbSessionDetail != null) {
                    wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.REJECTED);
                }
                mCallback.uccOnWBUpdateStatus(wbSessionDetail);
                mWBSessionsDetailMap.remove(wbSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBReceivedLayoutInd")) {
                // The canvas view comes from UCCWBRequest's static slot. It is kept on the session
                // and handed to the screen with the session id, even when no entry matched.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_WB_RECEIEVED_LAYOUT_IND");
                final String wbSessionId = intent.getStringExtra("extra_screenshare_session_id");
                final LinearLayout canvasView = UCCWBRequest.getWBCanvasView();
                final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(wbSessionId);
                if (wbSessionDetail != null) {
                    wbSessionDetail.setWBCanvasLayout(canvasView);
                }
                mCallback.uccSetWBLayout(wbSessionId, canvasView);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBReceivedOnShapeDrawnInd")) {
                // A shape id not in the undo stack is new: it is pushed as DRAWN and the redo
                // stack is cleared. A known id with status USER_ACTION_DELETED is the redraw
                // started by undoing a deletion, and it is moved to the bottom of the undo stack.
                // Other known ids, such as one redrawn by redo with status NONE, stay where they
                // are.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_WB_RECEIEVED_ON_SHAPE_DRAWN_IND");
                final String wbShapeId = intent.getStringExtra("extra_shape_id");
                final String wbSessionId = intent.getStringExtra("extra_screenshare_session_id");
                final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(wbSessionId);
                if (wbSessionDetail != null) {
                    final WBShape wbShape = UCCWBRequest.getWBRecvShape();
                    final WBUndoShapeDetailInfo wbUndoShapeDetailInfo =
                            getWBUndoShapeDetailInfoWithShapeId(wbShapeId, wbSessionDetail);
                    if (wbUndoShapeDetailInfo == null) {
                        //new shape, add it to the undo stack
                        final WBUndoShapeDetailInfo newUndoShapeDetailInfo =
                                getWBUndoShapeDetailInfo(wbShapeId, wbShape,
                                        WBUndoShapeDetailInfo.ShapeStatus.SHAPE_STATUS_DRAWN);
                        addNewShapeToUndoStack(newUndoShapeDetailInfo, wbSessionDetail);
                        //we need to clear redo stack as we started drawing new shape.
                        wbSessionDetail.getDrawShapeRedoStack().clear();
                        if (mCallback != null) {
                            mCallback.setRedoModeState(false);
                        }
                        FileLogUtils.i(TAG,
                                "WBImplBroadcastReceiver :: wbShape :" +
                                        wbShape.toString());
                    } else {
                        //this means the shape was earlier deleted but redraw again
                        if (wbUndoShapeDetailInfo.getShapeStatus() ==
                                WBUndoShapeDetailInfo.ShapeStatus.SHAPE_STATUS_USER_ACTION_DELETED) {
                            //remove it and add it to begining of the list
                            wbSessionDetail.getDrawShapeUndoStack().remove(wbUndoShapeDetailInfo);
                            updateElementAtBeginningOfStack(wbUndoShapeDetailInfo, wbSessionDetail);
                        }
                    }
                }
                if (mCallback != null) {
                    mCallback.uccOnShapeDrawn(wbShapeId);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBReceivedOnShapeSelectedInd")) {
                // Keeps the selected shape id on the session; SetDrawModeClicked clears it when
                // drawing is enabled.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_WB_RECEIEVED_ON_SHAPE_SELECTED_IND");
                final String wbShapeId = intent.getStringExtra("extra_shape_id");
                final String wbSessionId = intent.getStringExtra("extra_screenshare_session_id");
                final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(wbSessionId);
                if (wbSessionDetail != null) {
                    wbSessionDetail.setSelectedShapeId(wbShapeId);
                }
                if (mCallback != null) {
                    mCallback.uccOnShapeSelected(wbShapeId);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBReceivedOnShapeDeletedInd")) {
                // Shape deleted: a found entry is removed unless it is marked MARK_FOR_DELETION.
                // Example: after uccDeleteShape turned [A, B, C] into [B, C, A] with A marked,
                // this leaves A in place. An unknown id gives a null lookup, which removes nothing
                // but refreshes the undo button. A null or empty id, or an empty stack, skips the
                // stack entirely, and the callback is told in every case.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_WB_RECEIEVED_ON_SHAPE_DELETED_IND");
                final String wbShapeId = intent.getStringExtra("extra_shape_id");
                final String wbSessionId = intent.getStringExtra("extra_screenshare_session_id");
                final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(wbSessionId);
                if (wbSessionDetail != null) {
                    if (wbShapeId != null && !wbShapeId.isEmpty()) {
                        if (wbSessionDetail.getDrawShapeUndoStack().size() > 0) {
                            final WBUndoShapeDetailInfo wbUndoShapeDetailInfo =
                                    getWBUndoShapeDetailInfoWithShapeId(wbShapeId, wbSessionDetail);
                            //remove it from stack
                            removeShapeFromUndoStack(wbUndoShapeDetailInfo, wbSessionDetail);
                            FileLogUtils.i(TAG, "uccOnShapeDeleted() removed from stack shapeId:" + wbShapeId);
                        }
                    }
                }
                if (mCallback != null) {
                    mCallback.uccOnShapeDeleted(wbShapeId);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBReceivedOnAllShapeDeletedInd")) {
                // Empties both stacks of the named session. Button states are not touched here;
                // uccDeleteAllShapes already turned them off when the request came from this side.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_WB_RECEIEVED_ON_ALL_SHAPE_DELETED_IND");
                final String wbSessionId = intent.getStringExtra("extra_screenshare_session_id");
                final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(wbSessionId);
                if (wbSessionDetail != null) {
                    wbSessionDetail.getDrawShapeUndoStack().clear();
                    wbSessionDetail.getDrawShapeRedoStack().clear();
                }
                if (mCallback != null) {
                    mCallback.uccOnAllShapeDeleted();
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingWBJoinStatusInd")) {
                // Meeting join status: "ok" makes the session ACTIVE, and any other code,
                // including a missing one, marks it ENDED. The entry is kept either way.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_MEETING_WB_JOIN_STATUS_IND");
                final String statusCode = intent.getStringExtra("extra_status_code");
                final String wbSessionId = intent.getStringExtra("extra_screenshare_session_id");
                final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(wbSessionId);
                if (wbSessionDetail != null) {
                    if ("ok".equals(statusCode)) {
                        wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ACTIVE);
                    } else {
                        wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ENDED);
                    }
                }
                if (mCallback != null) {
                    mCallback.uccOnWBUpdateStatus(wbSessionDetail);
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingWBLeaveStatusInd")) {
                // Meeting leave status: whatever the status code, the session is marked ENDED,
                // reported, and then removed from the map.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_MEETING_WB_LEAVE_STATUS_IND");
                intent.getStringExtra("extra_status_code");
                final String wbSessionId = intent.getStringExtra("extra_screenshare_session_id");
                final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(wbSessionId);
                if (wbSessionDetail != null) {
                    wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ENDED);
                }
                if (mCallback != null) {
                    mCallback.uccOnWBUpdateStatus(wbSessionDetail);
                }
                mWBSessionsDetailMap.remove(wbSessionId);
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionMeetingWBReceieveStatusInd")) {
                // Meeting receive status: an "off" code marks the session ENDED but keeps its
                // entry in the map.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_MEETING_WB_RECEIVE_STATUS_IND");
                final String statusCode = intent.getStringExtra("extra_status_code");
                final String wbSessionId = intent.getStringExtra("extra_screenshare_session_id");

                // Only "off" is acted on, and every other status code, or none, is ignored.
                if ("off".equals(statusCode)) {
                    final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(wbSessionId);
                    if (wbSessionDetail != null) {
                        wbSessionDetail.setWhiteBoardStatus(WBSessionDetail.WhiteBoardStatus.ENDED);
                    }
                    if (mCallback != null) {
                        mCallback.uccOnWBUpdateStatus(wbSessionDetail);
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionWBChangeSessionIdInd")) {
                // Session id change: the entry is re-keyed under the new id, its own id is
                // updated, and the new id becomes active, so later requests and indications use
                // it. If no entry exists under the old id, nothing changes, not even the active
                // id.
                FileLogUtils.i(TAG, "WBImplBroadcastReceiver :: UCC_WB_RECEIEVED_CHANGE_SESSION_IND");
                final String newWBSessionId = intent.getStringExtra("extra_screenshare_session_id");
                final String oldWBSessionId = intent.getStringExtra("extra_screenshare_old_session_id");
                final WBSessionDetail wbSessionDetail = mWBSessionsDetailMap.get(oldWBSessionId);
                if (wbSessionDetail != null) {
                    wbSessionDetail.setWBSessionId(newWBSessionId);
                    mWBSessionsDetailMap.remove(oldWBSessionId);
                    mWBSessionsDetailMap.put(newWBSessionId, wbSessionDetail);
                    mActiveWBSessionId = newWBSessionId;
                }
            } else if (intent.getAction().equals("com.valsaro.uccapp.android.ActionSignOutIntent")) {
                // Sign-out: ends the active session in the service and asks the screen to close;
                // the session map is not cleared here.
                uccEndWBSession(mActiveWBSessionId);
                if (mCallback != null) {
                    mCallback.finishWBActivity();
                }
            }
        }
    }
}

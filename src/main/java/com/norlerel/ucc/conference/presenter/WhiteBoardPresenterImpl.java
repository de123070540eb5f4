/*
 * Acts as the presenter between a whiteboard screen and the whiteboard SDK interactor. bind stores
 * the view and registers this object as the interactor's callback, so that later SDK events
 * (status, canvas layout, shape drawn, selected or deleted) can be pushed into the view. User
 * actions from the view are forwarded to the interactor, and the getters read the interactor's
 * active WBSessionDetail, falling back to fixed defaults when no session exists. Launch intents
 * are routed by action to join, accept or set up a session. Ending a session goes through
 * clickEndWB and then finishes the activity while the whiteboard fragment is showing.
 */
package com.norlerel.ucc.conference.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norlerel.ucc.R;
import com.norlerel.ucc.common.dialogs.SaveWBPermissionDialog;
import com.norlerel.ucc.conference.models.WBSessionDetail;
import com.norlerel.ucc.conference.ui.activities.ConferenceListFragment;
import com.norlerel.ucc.conference.ui.activities.RecordView;
import com.norlerel.ucc.conference.ui.activities.WhiteBoardView;
import com.norlerel.ucc.conference.ui.fragments.ConferenceWhiteboardFragment;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCWBRequest;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKWBInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKMeetingInteractorImpl;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKRecordAndPlayInteractorImpl;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Implements both the presenter interface used by the view and the interactor Callback, so the
 * same instance both sends requests and receives their results once bind has registered it.
 */
public class WhiteBoardPresenterImpl implements WhiteBoardPresenter, UCCSDKWBInteractor.Callback {
    private static final String TAG = "WhiteBoardPresenterImpl";
    /**
     * Several methods cast this to FragmentActivity (endWhiteBoardFragment, clickOnAttendee,
     * showSaveWBDialog), so passing any other Activity makes those calls throw ClassCastException.
     */
    private Activity activity = null;
    private UCCSDKWBInteractor mUCCSDKWBInteractor = null;
    /**
     * Stays null until bind runs; most callbacks and the view-forwarding setters check for null
     * before using it.
     */
    private WhiteBoardView mWhiteBoardView = null;
    /**
     * Changed only when a launch intent carries the lectureModeActive extra, so a later intent
     * without that extra keeps the earlier value.
     */
    boolean lectureMode = false;
    /**
     * Fetched lazily on the first record click in a one-to-N session and then reused; unbind only
     * touches it if that fetch happened.
     */
    private RecordAndPlayPresenter recordAndPlayPresenter = null;
    /**
     * This flag and the two below are plain holders that the view sets and reads back; nothing in
     * this class acts on them.
     */
    private boolean mIsRecording;
    private boolean mShowShapeOn;
    private boolean mEraseMode;

    /**
     * Only stores its collaborators; no callback is registered until bind is called.
     */
    public WhiteBoardPresenterImpl(Activity activity, UCCSDKWBInteractor uccsdkwbInteractor) {
        this.activity = activity;
        mUCCSDKWBInteractor = uccsdkwbInteractor;
    }

    @Override
    public void uccOnWBUpdateStatus(WBSessionDetail wbSessionDetail) {
        // A null detail is reported to the view as ENDED rather than being ignored.
        if (wbSessionDetail != null) {
            FileLogUtils.i(TAG, "uccOnReceivedWBStatus() callid:" + wbSessionDetail.getWBSessionId() + " Status :" + wbSessionDetail.getWhiteBoardStatus());
            // mWhiteBoardView is used here without a null check, so bind must run before the
            // interactor reports a status.
            mWhiteBoardView.setWhiteBoardStaus(wbSessionDetail.getWhiteBoardStatus());
        } else {
            mWhiteBoardView.setWhiteBoardStaus(WBSessionDetail.WhiteBoardStatus.ENDED);
        }
    }

    @Override
    public void uccSetWBLayout(String WBSessionId, LinearLayout linearLayout) {
        FileLogUtils.i(TAG, "uccSetWBLayout() callid:" + WBSessionId);
        if (mWhiteBoardView != null) {
            mWhiteBoardView.setWBLayout(linearLayout);
        }
    }

    @Override
    public void uccOnShapeDrawn(String shapeId) {
        FileLogUtils.i(TAG, "uccOnShapeDrawn() shapeId:" + shapeId);
        if (mWhiteBoardView != null) {
            mWhiteBoardView.setShapeDrawn(shapeId);
        }
    }

    @Override
    public void uccOnShapeSelected(String shapeId) {
        FileLogUtils.i(TAG, "uccOnShapeSelected() shapeId:" + shapeId);
        if (mWhiteBoardView != null) {
            mWhiteBoardView.setSelectedShapeId(shapeId);
        }
    }

    @Override
    public void uccOnShapeDeleted(String shapeId) {
        FileLogUtils.i(TAG, "uccOnShapeDeleted() shapeId:" + shapeId);
        // Re-derives the undo button state from the session's undo stack after each deletion, so a
        // stack of 2 entries leaves undo enabled and an empty stack disables it. With no active
        // session, the view's state is left as it was.
        WBSessionDetail wbSessionDetail = mUCCSDKWBInteractor.getActiveWBSessionDetail();
        if(wbSessionDetail != null) {
            if(wbSessionDetail.getDrawShapeUndoStack().size() > 0){
                mWhiteBoardView.setUndoModeState(true);
            } else {
                mWhiteBoardView.setUndoModeState(false);
            }
        }
    }

    @Override
    public void uccOnAllShapeDeleted() {
        FileLogUtils.i(TAG, "uccOnAllShapeDeleted()");
        // Clearing the board leaves nothing to undo, so undo is simply switched off without
        // checking the stack.
        if (mWhiteBoardView != null) {
            mWhiteBoardView.setUndoModeState(false);
        }
    }

    @Override
    public void bind(WhiteBoardView WhiteBoardView, boolean isPrimaryWB) {
        FileLogUtils.i(TAG, "bind()");
        mWhiteBoardView = WhiteBoardView;
        // isPrimaryWB is passed through unchanged to the interactor's registration.
        mUCCSDKWBInteractor.addCallback(this, isPrimaryWB);
    }

    @Override
    public void unbind() {
        FileLogUtils.i(TAG, "unbind()");
        NotificationMngr notificationMngr = NotificationMngr.getInstance();
        // Removes the in-whiteboard notification that clickBackButton may have shown.
        notificationMngr.dismissInWBNotification();
        // The record presenter exists only after a record click, and it is unbound with the same
        // view and session id that were used to bind it.
        if (recordAndPlayPresenter != null) {
            recordAndPlayPresenter.unbind((RecordView) mWhiteBoardView, mUCCSDKWBInteractor.getWBSessionId());
        }

        // Deregisters from the interactor by passing null rather than this instance.
        mUCCSDKWBInteractor.removeCallback(null);
    }

    /**
     * Finishes the whole activity, but only when the fragment currently in whiteboard_container is
     * the whiteboard fragment. For example, while clickOnAttendee's attendee list has replaced it,
     * this call does nothing.
     */
    private void endWhiteBoardFragment() {
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment f1 = fragmentManager.findFragmentById(R.id.whiteboard_container);
        if (f1 instanceof ConferenceWhiteboardFragment) {
            activity.finish();
        }
    }

    @Override
    public void processIntentActions(Intent intent) {
        FileLogUtils.i(TAG, "processIntentActions()");
        if (intent != null) {
            String action = intent.getAction();
            FileLogUtils.i(TAG, "processIntentActions() action:" + action);
            // An intent with no action is taken as a request to close the whiteboard, and it is
            // checked before the lecture-mode extra is read.
            if (action == null) {
                endWhiteBoardFragment();
                return;
            }
            // Read before the switch, so the lecture-mode value is applied whichever action
            // follows, including actions that match no case.
            if (intent.hasExtra("lectureModeActive")) {
                lectureMode = intent.getBooleanExtra("lectureModeActive", false);
            }
            // Only four action strings are handled; any other action falls through with no
            // interactor call.
            switch (action) {
                // Accepting an incoming one-to-N request joins with the flag true, while
                // initiating one joins the same session id with false.
                case "InMeetingActions.ActionIncoming1ToNWBReqAcceptInd": {
                    String mWBSessionId = intent.getStringExtra("extra_screenshare_session_id");
                    FileLogUtils.i(TAG, "processIntentActions() ACTION_INCOMING_1TON_WB_REQ_ACCEPT_IND:");
                    mUCCSDKWBInteractor.uccMeetingJoinWB(mWBSessionId, true);
                    break;
                }
                case "InMeetingActions.ActionInitiate1ToNWBReq": {
                    String mWBSessionId = intent.getStringExtra("extra_screenshare_session_id");

                    FileLogUtils.i(TAG, "processIntentActions() ACTION_INITIATE_1toN_WB_REQ:");
                    FileLogUtils.i(TAG, "processIntentActions() mWBSessionId:" + mWBSessionId);

                    mUCCSDKWBInteractor.uccMeetingJoinWB(mWBSessionId, false);
                    break;
                }
                // The one-to-one accept path needs both the remote URI and the session id taken
                // from the extras.
                case "InMeetingActions.ActionIncoming1To1WBReqAcceptInd": {
                    String mRemoteUri = intent.getStringExtra("extra_remote_uri");
                    String mWBSessionId = intent.getStringExtra("extra_screenshare_session_id");
                    FileLogUtils.i(TAG, "processIntentActions() ACTION_INCOMING_1TO1_WB_REQ_ACCEPT_IND:");
                    FileLogUtils.i(TAG, "processIntentActions() mRemoteUri:" + mRemoteUri);
                    FileLogUtils.i(TAG, "processIntentActions() mWBSessionId" + mWBSessionId);
                    mUCCSDKWBInteractor.uccAcceptWBSession(mRemoteUri, mWBSessionId);
                    break;
                }
                // Starting a one-to-one session sends the remote URI and the PAF header extra to
                // the interactor; no session id is involved yet.
                case "InMeetingActions.ActionInitiate1To1WBReq": {
                    String mRemoteUri = intent.getStringExtra("extra_remote_uri");
                    String PAFHeader = intent.getStringExtra("extra_lineinfo_paf_header");

                    FileLogUtils.i(TAG, "processIntentActions() ACTION_INITIATE_1to1_WB_REQ:");
                    FileLogUtils.i(TAG, "processIntentActions() mRemoteUri:" + mRemoteUri);
                    FileLogUtils.i(TAG, "processIntentActions() PAFHeader:" + PAFHeader);

                    mUCCSDKWBInteractor.uccSetupWBSession(mRemoteUri, PAFHeader);
                    break;
                }
            }
        }
    }

    @Override
    public boolean isLectureMode() {
        return lectureMode;
    }

    @Override
    public void clickEndWB() {
        // The log text reuses the processIntentActions prefix, although this method is invoked
        // from the end button and from the save dialog paths.
        FileLogUtils.i(TAG, "processIntentActions() clickEndWB:");
        mUCCSDKWBInteractor.EndWBClicked();
    }


    @Override
    public void clickToSetDrawMode(boolean mode) {
        FileLogUtils.i(TAG, "clickToSetDrawMode() mode:" + mode);
        mUCCSDKWBInteractor.SetDrawModeClicked(mode);
    }

    @Override
    public void clickToSetShape(UCCWBRequest.SupportedShapeType eShapeType) {
        FileLogUtils.i(TAG, "clickToSetShape() eShapeType:" + eShapeType);
        WBSessionDetail wbSessionDetail = mUCCSDKWBInteractor.getActiveWBSessionDetail();
        // A shape is sent only while the active session is in draw mode, so a click outside draw
        // mode or with no session is dropped.
        if (wbSessionDetail != null && wbSessionDetail.isDrawMode()) {
            mUCCSDKWBInteractor.uccSetShape(eShapeType);
        }
    }

    @Override
    public void clickToSetLineColor(int lineColor, String shapeId) {
        FileLogUtils.i(TAG, "clickToSetLineColor() color:" + lineColor + " shapeid:");
        mUCCSDKWBInteractor.uccSetLineColor(lineColor, shapeId);

    }

    @Override
    public void clickToSetFillColor(int fillColor, String shapeId) {
        FileLogUtils.i(TAG, "clickToSetFillColor() color:" + fillColor + " shapeid:" + shapeId);
        mUCCSDKWBInteractor.uccSetFillColor(fillColor, shapeId);
    }

    @Override
    public void clickToSetLineWidth(UCCWBRequest.SupportedlineWidthValue eWidth, String shapeId) {
        FileLogUtils.i(TAG, "clickToSetLineWidth() eWidth:" + eWidth + " shapeid:" + shapeId);
        mUCCSDKWBInteractor.uccSetLineWidth(eWidth, shapeId);
    }


    @Override
    public void clickToSetFont(int style, String familyName, int color, int size, String shapeId) {
        FileLogUtils.i(TAG, "clickToSetFont() shapeid:" + shapeId + " color:" + color + " fontSize:" + size + " fontStyle:" + style + " fontName:" + familyName);
        mUCCSDKWBInteractor.uccSetFont(style, familyName, color, size, shapeId);
    }

    @Override
    public void clickToDeleteShape(String shapeId) {
        FileLogUtils.i(TAG, "clickToDeleteShape() shapeid:" + shapeId);
        mUCCSDKWBInteractor.uccDeleteShape(shapeId);
    }

    @Override
    public void clickToDeleteAllShapes() {
        FileLogUtils.i(TAG, "clickToDeleteAllShapes()");
        mUCCSDKWBInteractor.uccDeleteAllShapes();
    }

    @Override
    public void clickToSaveWB() {
        FileLogUtils.i(TAG, "clickToSaveWB()");
        // A fresh timestamped path is built for each save, so repeated saves produce separate
        // files rather than overwriting one.
        String imagePath = getPathToStore();
        mUCCSDKWBInteractor.uccSaveWB(imagePath);
        if (mWhiteBoardView != null) {
            // The view is refreshed after the save request has been handed to the interactor.
            mWhiteBoardView.updateWhiteboardScreen();
        }
    }

    @Override
    public void clickOnAttendee() {
        WBSessionDetail wbSessionDetail = mUCCSDKWBInteractor.getActiveWBSessionDetail();
        if (wbSessionDetail != null) {
            // Host status and isConfJoined both depend on whether schedule join info exists:
            // without it, the user is treated as a non-host who has not joined a scheduled
            // conference.
            boolean host = (wbSessionDetail.getScheduleConfJoinInfo() != null) ? wbSessionDetail.getScheduleConfJoinInfo().isHost() : false;
            String callId = getWBSessionId();
            // Looks up the ConferencePresenter registered for this whiteboard session id; the
            // participant list passed to the attendee fragment comes from it.
            ConferencePresenter conferencePresenter = (ConferencePresenter) UCCSDKMeetingInteractorImpl.getUCCSDKMeetingInteractorManager(activity)
                    .getMeetingInteractorListener(callId);
            boolean isConfJoined = wbSessionDetail.getScheduleConfJoinInfo() != null;
            String action = "com.valsaro.uccapp.InMeetingActions.ActionInitiateAttendeeMeeting";
            // Replaces the whiteboard in the same container and adds the transaction to the back
            // stack, so Back returns to the whiteboard. While the list is shown,
            // endWhiteBoardFragment finds no whiteboard fragment.
            ConferenceListFragment fragment = ConferenceListFragment.newInstance(action, callId,
                    conferencePresenter.getMeetingParticipantList(callId), host, isConfJoined);
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.whiteboard_container, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void clickOnRecordSession() {
        FileLogUtils.i(TAG, "clickOnRecordSession()");

        WBSessionDetail wbSessionDetail = mUCCSDKWBInteractor.getActiveWBSessionDetail();

        if (wbSessionDetail != null) {
            // Recording is offered only for ONETON sessions; any other type just logs and returns.
            if (wbSessionDetail.getWhiteBoardType() == WBSessionDetail.WhiteBoardType.ONETON) {
                // Fetched and bound once. If the lookup returns null, the field stays null and the
                // lookup is retried on the next click.
                if (recordAndPlayPresenter == null) {
                    recordAndPlayPresenter = (RecordAndPlayPresenter) UCCSDKRecordAndPlayInteractorImpl.getInstance(activity)
                            .getRecordAndPlayInteractorListener(mUCCSDKWBInteractor.getWBSessionId());
                    if (recordAndPlayPresenter != null) {
                        recordAndPlayPresenter.bind((RecordView) mWhiteBoardView, mUCCSDKWBInteractor.getWBSessionId());
                    }
                }
                if (recordAndPlayPresenter != null) {
                    // Works as a toggle: while the recording status is STARTED, the user is asked
                    // to confirm a stop; otherwise recording starts for the current session id.
                    if (recordAndPlayPresenter.getRecordingStatus().equals(RecordAndPlayPresenterImpl.RecordingStatus.STARTED)) {
                        showRecordingEndConfirmationDailog();
                    } else {
                        recordAndPlayPresenter.clickMeetingRecordStart(mUCCSDKWBInteractor.getWBSessionId());
                    }
                }
            } else {
                FileLogUtils.i(TAG, "This is one to one whitebaord session");
            }
        }
    }

    /**
     * Builds a non-cancelable dialog, so the stop and cancel buttons are the only way to close it.
     * Their listeners are attached after show, and they find the buttons on the already inflated
     * dialogView.
     */
    private void showRecordingEndConfirmationDailog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alertdialog_layout_whiteboard_stop_recording, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();

        TextView textView;

        textView = dialogView.findViewById(R.id.whiteboard_stoprecording_btnstop);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses first, then asks the record presenter to stop recording for the
                // current session id.
                recordAndPlayPresenter.clickMeetingRecordStop(mUCCSDKWBInteractor.getWBSessionId());
            }
        });

        textView = dialogView.findViewById(R.id.whiteboard_stoprecording_btncancel);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void clickOnEraseMode() {
        mUCCSDKWBInteractor.eraseModeClicked();
    }

    @Override
    public void setViewportSizeReq(int width, int height) {
        FileLogUtils.d(TAG, " setViewPortsize =>width: " + width + " height:" + height);
        mUCCSDKWBInteractor.uccSetViewPortSize(width, height);
    }

    @Override
    public void setZoomFactorReq(float factor) {
        FileLogUtils.d(TAG, " setZoomFactorReq => factor:" + factor);
        mUCCSDKWBInteractor.uccSetZoomFactor(factor);
    }

    @Override
    public void clickOnUndoButton() {
        mUCCSDKWBInteractor.clickOnUndoButton();
    }

    @Override
    public void clickOnRedoButton() {
        mUCCSDKWBInteractor.clickOnRedoButton();
    }

    @Override
    public int getRGB(int red, int green, int blue) {

        return Color.rgb(red, green, blue);
    }

    /**
     * UCC SDK WB Request creation util methods
     **/
    @Override
    public UCCWBRequest.SupportedShapeType getSupportedShapeType(int shapeType) {
        // Maps 0 to Oval and 1 to Triangle, and any other value, including negatives, to
        // Rectangle.
        switch (shapeType) {
            case 0:
                return UCCWBRequest.SupportedShapeType.Oval;
            case 1:
                return UCCWBRequest.SupportedShapeType.Triangle;
            default:
                return UCCWBRequest.SupportedShapeType.Rectangle;
        }
    }

    @Override
    public UCCWBRequest.SupportedShapeType getSupportedArrowShapeType(int arrowtype) {
        // Maps 1 to DoubleArrowLine; 0 and every other value give SingleArrowLine.
        switch (arrowtype) {
            case 0:
                return UCCWBRequest.SupportedShapeType.SingleArrowLine;
            case 1:
                return UCCWBRequest.SupportedShapeType.DoubleArrowLine;
            default:
                return UCCWBRequest.SupportedShapeType.SingleArrowLine;
        }
    }


    @Override
    public UCCWBRequest.SupportedShapeType getSupportedLineShapeType(int shapeType) {
        // Whatever shapeType is passed, the result is Line.
        return UCCWBRequest.SupportedShapeType.Line;
    }

    @Override
    public UCCWBRequest.SupportedlineWidthValue getSupportedLineWidthValueFromStrokePercentage(int percentage) {
        // Buckets a stroke percentage into widths: for example 30 gives three, 50 gives six, 70
        // gives eight and 90 gives ten. Out-of-range values such as -5 or 120 fall to the final
        // else and give two, the same as 0 to 25.
        if(percentage >=0 && percentage <= 25) {
            return UCCWBRequest.SupportedlineWidthValue.two;
        } else if(percentage >=26 && percentage <= 35) {
            return UCCWBRequest.SupportedlineWidthValue.three;
        } else if(percentage >=36 && percentage <= 45) {
            return UCCWBRequest.SupportedlineWidthValue.four;
        } else if(percentage >=46 && percentage <= 65) {
            return UCCWBRequest.SupportedlineWidthValue.six;
        } else if(percentage >=66 && percentage <= 85) {
            return UCCWBRequest.SupportedlineWidthValue.eight;
        } else if(percentage >=86 && percentage <= 100) {
            return UCCWBRequest.SupportedlineWidthValue.ten;
        } else {
            return UCCWBRequest.SupportedlineWidthValue.two;
        }
    }

    @Override
    public UCCWBRequest.SupportedlineWidthValue getSupportedLineWidthValue(int index) {
        // Indexes 0 to 3 give widths two, three, four and six; any other index, such as 4, falls
        // back to two.
        switch (index) {
            case 0:
                return UCCWBRequest.SupportedlineWidthValue.two;
            case 1:
                return UCCWBRequest.SupportedlineWidthValue.three;
            case 2:
                return UCCWBRequest.SupportedlineWidthValue.four;
            case 3:
                return UCCWBRequest.SupportedlineWidthValue.six;
            default:
                return UCCWBRequest.SupportedlineWidthValue.two;
        }
    }

    @Override
    public void setTypeFaceFontName(String fontFaceName) {
        WBSessionDetail wbSessionDetail = mUCCSDKWBInteractor.getActiveWBSessionDetail();
        if (wbSessionDetail != null) {
            // Converts display names to the lowercase names stored on the session, for example
            // "Avenir Next" becomes "avenir_next". An unlisted name leaves the stored font name
            // unchanged.
            switch (fontFaceName) {
                case "Arial":
                    wbSessionDetail.setTypefaceFontName("arial");
                    break;
                case "Avenir":
                    wbSessionDetail.setTypefaceFontName("avenir");
                    break;
                case "Avenir Next":
                    wbSessionDetail.setTypefaceFontName("avenir_next");
                    break;
                case "Bangla":
                    wbSessionDetail.setTypefaceFontName("bangla");
                    break;
            }
        }
    }

    @Override
    public boolean isDrawMode() {
        WBSessionDetail wbSessionDetail = mUCCSDKWBInteractor.getActiveWBSessionDetail();
        if (wbSessionDetail != null) {
            return wbSessionDetail.isDrawMode();
        }
        // With no active session, this reports draw mode as on.
        return true;
    }

    @Override
    public int getFontStyle() {
        WBSessionDetail wbSessionDetail = mUCCSDKWBInteractor.getActiveWBSessionDetail();
        if (wbSessionDetail != null) {
            return wbSessionDetail.getFontStyle();
        }
        // The fallbacks here and in the getters below (NORMAL style, empty strings, color 0,
        // status NONE, null layout) apply only when there is no active session.
        return Typeface.NORMAL;
    }

    @Override
    public String getTypeFaceFontName() {
        WBSessionDetail wbSessionDetail = mUCCSDKWBInteractor.getActiveWBSessionDetail();
        if (wbSessionDetail != null) {
            return wbSessionDetail.getTypefaceFontName();
        }
        return "";
    }

    @Override
    public int getSelectedFontColor() {
        WBSessionDetail wbSessionDetail = mUCCSDKWBInteractor.getActiveWBSessionDetail();
        if (wbSessionDetail != null) {
            return wbSessionDetail.getSelectedFontColor();
        }
        return 0;
    }

    @Override
    public void setDeafultFontColor(int color) {
        mUCCSDKWBInteractor.setDeafultFontColor(color);

    }

    @Override
    public String getRemoteUserUri() {
        WBSessionDetail wbSessionDetail = mUCCSDKWBInteractor.getActiveWBSessionDetail();
        if (wbSessionDetail != null) {
            return wbSessionDetail.getRemoteUri();
        }
        return "";
    }

    @Override
    public String getWBSessionId() {
        return mUCCSDKWBInteractor.getWBSessionId();
    }

    @Override
    public WBSessionDetail.WhiteBoardStatus getWhiteBoardStatus() {
        WBSessionDetail wbSessionDetail = mUCCSDKWBInteractor.getActiveWBSessionDetail();
        if (wbSessionDetail != null) {
            return wbSessionDetail.getWhiteBoardStatus();
        }
        return WBSessionDetail.WhiteBoardStatus.NONE;
    }

    @Override
    public String getSelectedShapeId() {
        WBSessionDetail wbSessionDetail = mUCCSDKWBInteractor.getActiveWBSessionDetail();
        if (wbSessionDetail != null) {
            return wbSessionDetail.getSelectedShapeId();
        }
        return "";
    }

    private String getPathToStore() {

        String path = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath();
        long t = System.currentTimeMillis();

        String fileName = String.valueOf(t) + "_wb" + ".png";
        path = path + "/" + fileName;
        return path;
    }

    /**
     * Handles the outcome of the save prompt. Accepting saves the board and then ends the session
     * after a delay; dismissing ends the session only for the host, without saving. A dismissing
     * non-host stays on the whiteboard.
     */
    private final SaveWBPermissionDialog.SaveWBDialogListener saveWBDialogListener = new SaveWBPermissionDialog.SaveWBDialogListener() {
        @Override
        public void onSaveWhiteBoardAccepted(boolean isHost) {
            clickToSaveWB();
            // new Handler() binds to the calling thread's Looper, so ENDWBAndFinishActivity runs
            // on that same thread 50 ms after the save request.
            Handler handler = new Handler();
            handler.postDelayed(ENDWBAndFinishActivity, 50);
        }

        @Override
        public void onSaveWhiteBoardReqDismissed(boolean isHost) {
            if (isHost) {
                clickEndWB();
                endWhiteBoardFragment();
            }
        }
    };

    @Override
    public void showSaveWBDialog(boolean isHost) {
        // The listener is attached after show is called, so the dialog reports back through
        // saveWBDialogListener.
        SaveWBPermissionDialog saveWBPermissionDialog = SaveWBPermissionDialog.newInstance(isHost);
        saveWBPermissionDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "SaveWBPermissionDialog");
        saveWBPermissionDialog.setListener(saveWBDialogListener);
    }

    /**
     * Runs clickEndWB and endWhiteBoardFragment in that order, so the interactor is told to end
     * the session before the activity may be finished.
     */
    private final Runnable ENDWBAndFinishActivity = new Runnable() {
        @Override
        public void run() {
            clickEndWB();
            endWhiteBoardFragment();
        }
    };

    @Override
    public void clickBackButton() {
        boolean isOneToOne = false;
        WBSessionDetail wbSessionDetail = mUCCSDKWBInteractor.getActiveWBSessionDetail();
        if (wbSessionDetail != null) {
            // The flag passed to the notification is true only when the session type is ONETON; it
            // stays false when there is no session.
            isOneToOne = (wbSessionDetail.getWhiteBoardType() ==
                    WBSessionDetail.WhiteBoardType.ONETON) ? true : false;
        }
        NotificationMngr notificationMngr = NotificationMngr.getInstance();
        // Leaving with Back keeps a notification showing; unbind later dismisses it.
        notificationMngr.showInWBNotification(isOneToOne);

    }

    @Override
    public LinearLayout getWBCanvasLayout() {
        WBSessionDetail wbSessionDetail = mUCCSDKWBInteractor.getActiveWBSessionDetail();
        if (wbSessionDetail != null) {
            return wbSessionDetail.getWBCanvasLayout();
        }
        return null;
    }

    @Override
    public boolean isEnabledUndo() {
        WBSessionDetail wbSessionDetail = mUCCSDKWBInteractor.getActiveWBSessionDetail();
        // Undo is enabled exactly when the session's undo stack is non-empty; isEnabledRedo
        // applies the same rule to the redo stack.
        if (wbSessionDetail != null) {
            FileLogUtils.d(TAG, "isEnabledUndo() undo stack size = " + wbSessionDetail.getDrawShapeUndoStack().size() + ", isEmpty=" + wbSessionDetail.getDrawShapeUndoStack().empty());
            return !wbSessionDetail.getDrawShapeUndoStack().empty();
        }
        FileLogUtils.d(TAG, "isEnabledUndo() wbSessionDetail ==  null, returning false");
        return false;
    }

    @Override
    public boolean isEnabledRedo() {
        WBSessionDetail wbSessionDetail = mUCCSDKWBInteractor.getActiveWBSessionDetail();
        if (wbSessionDetail != null) {
            FileLogUtils.d(TAG, "isEnabledRedo() redo stack size = " + wbSessionDetail.getDrawShapeRedoStack().size() + ", isEmpty=" + wbSessionDetail.getDrawShapeRedoStack().empty());
            return !wbSessionDetail.getDrawShapeRedoStack().empty();
        }
        FileLogUtils.d(TAG, "isEnabledRedo() wbSessionDetail ==  null, returning false");
        return false;
    }

    @Override
    public void setRecordStatus(boolean isRecording) {
        // Stored only so the view can read it back through getRecordStatus; recording itself is
        // driven by recordAndPlayPresenter.
        this.mIsRecording = isRecording;
    }

    @Override
    public boolean getRecordStatus() {
        return mIsRecording;
    }

    @Override
    public void setShowShapeOn(boolean showShapeOn) {
        this.mShowShapeOn = showShapeOn;
    }

    @Override
    public boolean getShowShapeOn() {
        return mShowShapeOn;
    }

    @Override
    public void setEraseMode(boolean eraseMode) {
        this.mEraseMode = eraseMode;
    }

    @Override
    public boolean getEraseMode() {
        return mEraseMode;
    }

    @Override
    public void setMenuDrawModeOption(boolean isVisible) {
        // Each of these view setters forwards only when a view is bound, so calls made before bind
        // are dropped silently.
        if (mWhiteBoardView != null) {
            mWhiteBoardView.setMenuDrawModeOption(isVisible);
        }
    }

    @Override
    public void setMenuEraseModeOption(boolean isVisible) {
        if (mWhiteBoardView != null) {
            mWhiteBoardView.setMenuEraseModeOption(isVisible);
        }
    }

    @Override
    public void setUndoModeState(boolean isUndoMode) {
        if (mWhiteBoardView != null) {
            mWhiteBoardView.setUndoModeState(isUndoMode);
        }
    }

    @Override
    public void setRedoModeState(boolean isRedoMode) {
        if (mWhiteBoardView != null) {
            mWhiteBoardView.setRedoModeState(isRedoMode);
        }
    }

    @Override
    public WBSessionDetail getActiveWBSessionDetail() {
        // Returns the interactor's detail directly, without the null fallback that the individual
        // getters apply.
        return mUCCSDKWBInteractor.getActiveWBSessionDetail();
    }

    @Override
    public void finishWBActivity() {
        // Exposes the private close logic, so it finishes the activity only while the whiteboard
        // fragment is in the container.
        endWhiteBoardFragment();
    }
}

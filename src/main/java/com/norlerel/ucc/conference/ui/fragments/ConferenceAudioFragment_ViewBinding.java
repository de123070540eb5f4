/*
 * Binds ConferenceAudioFragment's twenty-eight view fields to the inflated layout and attaches
 * twelve listeners to it. Nine views send clicks to the shared onClick, one sends clicks to
 * openAttendees, one sends long presses to videoLayoutChange, and one sends raw touches to
 * videoFrameScrollView. Each view that receives a listener is also stored in a private field here.
 * unbind needs those stored views to detach the listeners after it has nulled the fragment's
 * fields. The binding holds the fragment until unbind runs, and unbind may run only once.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class ConferenceAudioFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a second call.
   */
  private ConferenceAudioFragment target;

  private View imgMenuView;

  private View videoFrameLayoutView;

  private View conferenceVideoAddDropclkView;

  private View imgConferenceAudioMuteView;

  private View imgConferenceAudioView;

  private View videoFrameScrollViewView;

  private View whiteBoardView;

  private View btnVideoSwitchView;

  private View groupAttendeesView;

  private View imgConferenceAudioEndView;

  private View screenShareView;

  private View notifyHostButtonView;

  /**
   * The accessibility lint check is suppressed because a raw touch listener is attached to the
   * scroll view below.
   */
  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public ConferenceAudioFragment_ViewBinding(final ConferenceAudioFragment target, View source) {
    this.target = target;

    View view;
    // Plain lookups like this one bind a field only; with no listener attached, no view is saved
    // for unbind.
    target.layoutConferenceMenu = Utils.findRequiredViewAsType(source, R.id.layoutConferenceMenu, "field 'layoutConferenceMenu'", ViewGroup.class);
    // Each onClick listener in this constructor passes the clicked view, so the one handler tells
    // all nine views apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.imgConferenceAudioMenu, "field 'imgMenu' and method 'onClick'");
    target.imgMenu = Utils.castView(view, R.id.imgConferenceAudioMenu, "field 'imgMenu'", ImageView.class);
    // The view is kept separately from the fragment field so unbind can still reach it after
    // nulling the field.
    imgMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'mStatus'", TextView.class);
    target.txtScreenShareInfo = Utils.findRequiredViewAsType(source, R.id.txtScreenShareInfo, "field 'txtScreenShareInfo'", TextView.class);
    // The video frame reacts to long presses only; this binding attaches no click listener to it.
    view = Utils.findRequiredView(source, R.id.videoFrameLayout, "field 'mVideoFrameLayout' and method 'videoLayoutChange'");
    target.mVideoFrameLayout = Utils.castView(view, R.id.videoFrameLayout, "field 'mVideoFrameLayout'", FrameLayout.class);
    videoFrameLayoutView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The boolean from videoLayoutChange becomes the long-click result, and true marks the
        // long press as consumed.
        return target.videoLayoutChange(p0);
      }
    });
    target.mRemoteVideoView = Utils.findRequiredViewAsType(source, R.id.remoteVideoView, "field 'mRemoteVideoView'", LinearLayout.class);
    target.mLocalVideoView = Utils.findRequiredViewAsType(source, R.id.localVideoView, "field 'mLocalVideoView'", RelativeLayout.class);
    target.mScreenSharePlaceHolderLayout = Utils.findRequiredViewAsType(source, R.id.confScreenSharePlaceHolderLayout, "field 'mScreenSharePlaceHolderLayout'", RelativeLayout.class);
    target.mScreenShareVideoFrameScrollView = Utils.findRequiredViewAsType(source, R.id.screenShareVideoFrameScrollView, "field 'mScreenShareVideoFrameScrollView'", ScrollView.class);
    target.mScreenShareVideoFrameLayout = Utils.findRequiredViewAsType(source, R.id.screenShareVideoFrameLayout, "field 'mScreenShareVideoFrameLayout'", FrameLayout.class);
    target.mRemoteScreenShareVideoView = Utils.findRequiredViewAsType(source, R.id.remoteScreenShareVideoView, "field 'mRemoteScreenShareVideoView'", LinearLayout.class);
    target.mLocalScreenShareVideoView = Utils.findRequiredViewAsType(source, R.id.localScreenShareVideoView, "field 'mLocalScreenShareVideoView'", RelativeLayout.class);
    target.mWhiteBoardPlaceHolderLayout = Utils.findRequiredViewAsType(source, R.id.white_board_layout, "field 'mWhiteBoardPlaceHolderLayout'", LinearLayout.class);
    // The camera image id is bound to the field mConferenceVideoAddDropclk, and its clicks also go
    // to onClick.
    view = Utils.findRequiredView(source, R.id.imgConferenceAudioCamera, "field 'mConferenceVideoAddDropclk' and method 'onClick'");
    target.mConferenceVideoAddDropclk = Utils.castView(view, R.id.imgConferenceAudioCamera, "field 'mConferenceVideoAddDropclk'", ImageView.class);
    conferenceVideoAddDropclkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mImgLectureMode = Utils.findRequiredViewAsType(source, R.id.imgLectureMode, "field 'mImgLectureMode'", ImageView.class);
    target.mImgLockRoom = Utils.findRequiredViewAsType(source, R.id.imgLockRoom, "field 'mImgLockRoom'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imgConferenceAudioMute, "field 'mImgConferenceAudioMute' and method 'onClick'");
    target.mImgConferenceAudioMute = Utils.castView(view, R.id.imgConferenceAudioMute, "field 'mImgConferenceAudioMute'", ImageView.class);
    imgConferenceAudioMuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgConferenceAudio, "field 'mImgConferenceAudio' and method 'onClick'");
    target.mImgConferenceAudio = Utils.castView(view, R.id.imgConferenceAudio, "field 'mImgConferenceAudio'", ImageView.class);
    imgConferenceAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mImgConferenceRecordingHint = Utils.findRequiredViewAsType(source, R.id.imgConferenceRecordHint, "field 'mImgConferenceRecordingHint'", ImageView.class);
    target.mTxtMeetingRecordStatus = Utils.findRequiredViewAsType(source, R.id.txtMeetingRecordStatus, "field 'mTxtMeetingRecordStatus'", TextView.class);
    // The scroll view shares its name with the touch handler method; the field holds the view and
    // the listener calls the method.
    view = Utils.findRequiredView(source, R.id.videoFrameScrollView, "field 'videoFrameScrollView' and method 'videoFrameScrollView'");
    target.videoFrameScrollView = Utils.castView(view, R.id.videoFrameScrollView, "field 'videoFrameScrollView'", ScrollView.class);
    videoFrameScrollViewView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // If videoFrameScrollView returns true, the event is consumed and the ScrollView's own
        // touch handling does not see it.
        return target.videoFrameScrollView(p0, p1);
      }
    });
    target.mRecordingHint = Utils.findRequiredViewAsType(source, R.id.txtRecordingHint, "field 'mRecordingHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.whiteboard, "field 'mWhiteBoard' and method 'onClick'");
    target.mWhiteBoard = Utils.castView(view, R.id.whiteboard, "field 'mWhiteBoard'", ImageView.class);
    whiteBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mConferenceWishTV = Utils.findRequiredViewAsType(source, R.id.conference_audio_wish_tv, "field 'mConferenceWishTV'", TextView.class);
    target.conferenceTitle = Utils.findRequiredViewAsType(source, R.id.conference_title_tv, "field 'conferenceTitle'", TextView.class);
    // No castView here: the found view is assigned as a plain View.
    view = Utils.findRequiredView(source, R.id.btnVideoSwitch, "field 'btnVideoSwitch' and method 'onClick'");
    target.btnVideoSwitch = view;
    btnVideoSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mOngoingWBText = Utils.findRequiredViewAsType(source, R.id.ongoing_whiteboard_status_banner, "field 'mOngoingWBText'", TextView.class);
    target.notifyHostContainer = Utils.findRequiredViewAsType(source, R.id.notify_host_container, "field 'notifyHostContainer'", RelativeLayout.class);
    // group_attendees has a listener but no field, and its clicks call openAttendees with no
    // argument.
    view = Utils.findRequiredView(source, R.id.group_attendees, "method 'openAttendees'");
    groupAttendeesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAttendees();
      }
    });
    // End call, screen share and notify host are also listener-only views bound to onClick; each
    // is saved only so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.imgConferenceAudioEnd, "method 'onClick'");
    imgConferenceAudioEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.screen_share, "method 'onClick'");
    screenShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notify_host_button, "method 'onClick'");
    notifyHostButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConferenceAudioFragment target = this.target;
    // Reading target into a local and nulling the field first makes any later unbind call fail at
    // this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, including the twelve listener views bound to fields, so the
    // fragment keeps no views after unbind.
    target.layoutConferenceMenu = null;
    target.imgMenu = null;
    target.mStatus = null;
    target.txtScreenShareInfo = null;
    target.mVideoFrameLayout = null;
    target.mRemoteVideoView = null;
    target.mLocalVideoView = null;
    target.mScreenSharePlaceHolderLayout = null;
    target.mScreenShareVideoFrameScrollView = null;
    target.mScreenShareVideoFrameLayout = null;
    target.mRemoteScreenShareVideoView = null;
    target.mLocalScreenShareVideoView = null;
    target.mWhiteBoardPlaceHolderLayout = null;
    target.mConferenceVideoAddDropclk = null;
    target.mImgLectureMode = null;
    target.mImgLockRoom = null;
    target.mImgConferenceAudioMute = null;
    target.mImgConferenceAudio = null;
    target.mImgConferenceRecordingHint = null;
    target.mTxtMeetingRecordStatus = null;
    target.videoFrameScrollView = null;
    target.mRecordingHint = null;
    target.mWhiteBoard = null;
    target.mConferenceWishTV = null;
    target.conferenceTitle = null;
    target.btnVideoSwitch = null;
    target.mOngoingWBText = null;
    target.notifyHostContainer = null;

    // Each listener is removed with the setter that attached it, which is why the video frame and
    // scroll view below use the long-click and touch setters.
    imgMenuView.setOnClickListener(null);
    imgMenuView = null;
    videoFrameLayoutView.setOnLongClickListener(null);
    videoFrameLayoutView = null;
    conferenceVideoAddDropclkView.setOnClickListener(null);
    conferenceVideoAddDropclkView = null;
    imgConferenceAudioMuteView.setOnClickListener(null);
    imgConferenceAudioMuteView = null;
    imgConferenceAudioView.setOnClickListener(null);
    imgConferenceAudioView = null;
    videoFrameScrollViewView.setOnTouchListener(null);
    videoFrameScrollViewView = null;
    whiteBoardView.setOnClickListener(null);
    whiteBoardView = null;
    btnVideoSwitchView.setOnClickListener(null);
    btnVideoSwitchView = null;
    groupAttendeesView.setOnClickListener(null);
    groupAttendeesView = null;
    imgConferenceAudioEndView.setOnClickListener(null);
    imgConferenceAudioEndView = null;
    screenShareView.setOnClickListener(null);
    screenShareView = null;
    notifyHostButtonView.setOnClickListener(null);
    notifyHostButtonView = null;
  }
}

/*
 * Binds a VideoCallFragment's fields to views in its layout and sends clicks from nine buttons to
 * the fragment's single onClick method, which must tell the buttons apart by the view it receives.
 * Every lookup is required, so a layout missing any of these ids makes the constructor throw. Each
 * clickable view is also kept in one of the view7f fields so that unbind can remove its listener
 * after nulling the fragment's fields. unbind may be called at most once.
 */
package com.norlerel.ucc.ui.call.video;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class VideoCallFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null target marks the binding as already cleared.
   */
  private VideoCallFragment target;

  /**
   * Each of the nine view fields holds one clicked view only so unbind can detach its listener;
   * the fragment never reads them.
   */
  private View view7f0a048a;

  private View view7f0a00fe;

  private View view7f0a0100;

  private View view7f0a0101;

  private View view7f0a0102;

  private View view7f0a0103;

  private View view7f0a00fd;

  private View view7f0a00bc;

  private View view7f0a00fb;

  @UiThread
  public VideoCallFragment_ViewBinding(final VideoCallFragment target, View source) {
    this.target = target;

    View view;
    target.txtVideoCallerName = Utils.findRequiredViewAsType(source, R.id.txtVideoCallerName, "field 'txtVideoCallerName'", TextView.class);
    target.txtVideoStatus = Utils.findRequiredViewAsType(source, R.id.txtVideoStatus, "field 'txtVideoStatus'", TextView.class);
    target.mVideoFrameLayout = Utils.findRequiredViewAsType(source, R.id.videoFrameLayout, "field 'mVideoFrameLayout'", FrameLayout.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'headerLayout'", RelativeLayout.class);
    // The description names both the field and the method, so the error thrown for a missing view
    // points at both uses.
    view = Utils.findRequiredView(source, R.id.more_options, "field 'mBtnMoreOptions' and method 'onClick'");
    // castView checks that the found view is an ImageView and throws with this description if the
    // layout declares another type.
    target.mBtnMoreOptions = Utils.castView(view, R.id.more_options, "field 'mBtnMoreOptions'", ImageView.class);
    view7f0a048a = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a rapid
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottomLayout'", LinearLayout.class);
    target.mRemoteVideoView = Utils.findRequiredViewAsType(source, R.id.remoteVideoView, "field 'mRemoteVideoView'", LinearLayout.class);
    target.mLocalVideoView = Utils.findRequiredViewAsType(source, R.id.localVideoView, "field 'mLocalVideoView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnVideoHold, "field 'mBtnVideoHold' and method 'onClick'");
    target.mBtnVideoHold = Utils.castView(view, R.id.btnVideoHold, "field 'mBtnVideoHold'", ImageView.class);
    view7f0a00fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVideoMute, "field 'mBtnVideoMute' and method 'onClick'");
    target.mBtnVideoMute = Utils.castView(view, R.id.btnVideoMute, "field 'mBtnVideoMute'", ImageView.class);
    view7f0a0100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVideoSpeaker, "field 'mBtnVideoSpeaker' and method 'onClick'");
    target.mBtnVideoSpeaker = Utils.castView(view, R.id.btnVideoSpeaker, "field 'mBtnVideoSpeaker'", ImageView.class);
    view7f0a0101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVideoStopCall, "field 'mmBtnVideoStopCall' and method 'onClick'");
    // The view is stored as a plain View with no cast, so the layout may use any view type for the
    // stop button.
    target.mmBtnVideoStopCall = view;
    view7f0a0102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVideoSwitch, "field 'mmBtnVideoSwitch' and method 'onClick'");
    target.mmBtnVideoSwitch = view;
    view7f0a0103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVideoDowngrade, "field 'mBtnVideoDownGrade' and method 'onClick'");
    target.mBtnVideoDownGrade = Utils.castView(view, R.id.btnVideoDowngrade, "field 'mBtnVideoDownGrade'", ImageView.class);
    view7f0a00fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "field 'mBtnBack' and method 'onClick'");
    target.mBtnBack = Utils.castView(view, R.id.back_button, "field 'mBtnBack'", ImageView.class);
    view7f0a00bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This button has no field on the fragment and only its click is bound, so its view is held
    // solely in view7f0a00fb.
    view = Utils.findRequiredView(source, R.id.btnUpgradeToMeeting, "method 'onClick'");
    view7f0a00fb = view;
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
    VideoCallFragment target = this.target;
    // This check guards against a second unbind, which would otherwise call setOnClickListener on
    // view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment does not keep its destroyed views reachable after
    // unbind.
    target.txtVideoCallerName = null;
    target.txtVideoStatus = null;
    target.mVideoFrameLayout = null;
    target.headerLayout = null;
    target.mBtnMoreOptions = null;
    target.bottomLayout = null;
    target.mRemoteVideoView = null;
    target.mLocalVideoView = null;
    target.mBtnVideoHold = null;
    target.mBtnVideoMute = null;
    target.mBtnVideoSpeaker = null;
    target.mmBtnVideoStopCall = null;
    target.mmBtnVideoSwitch = null;
    target.mBtnVideoDownGrade = null;
    target.mBtnBack = null;

    // The listeners are removed because each anonymous listener captures the fragment as target,
    // and leaving them would keep the fragment reachable through its views.
    view7f0a048a.setOnClickListener(null);
    view7f0a048a = null;
    view7f0a00fe.setOnClickListener(null);
    view7f0a00fe = null;
    view7f0a0100.setOnClickListener(null);
    view7f0a0100 = null;
    view7f0a0101.setOnClickListener(null);
    view7f0a0101 = null;
    view7f0a0102.setOnClickListener(null);
    view7f0a0102 = null;
    view7f0a0103.setOnClickListener(null);
    view7f0a0103 = null;
    view7f0a00fd.setOnClickListener(null);
    view7f0a00fd = null;
    view7f0a00bc.setOnClickListener(null);
    view7f0a00bc = null;
    view7f0a00fb.setOnClickListener(null);
    view7f0a00fb = null;
  }
}

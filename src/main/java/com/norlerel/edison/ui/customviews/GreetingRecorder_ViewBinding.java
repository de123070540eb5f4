/*
 * Connects the views of a GreetingRecorder's layout to its fields and routes clicks on all six
 * controls to its onClick. The constructor looks up each view by id, storing the clickable ones
 * both in the target and in this object so unbind can later detach their listeners. unbind clears
 * the target's fields and may run only once.
 */
package com.norlerel.edison.ui.customviews;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class GreetingRecorder_ViewBinding implements Unbinder {
  private GreetingRecorder target;

  private View viewRecordClick;
  private View viewStopRecordingClick;
  private View viewPlayClick;
  private View viewPauseClick;
  private View viewMuteClick;
  private View viewUnmuteClick;

  /**
   * Searches the target itself for the views, which works because the view inflates its layout
   * into itself.
   */
  @UiThread
  public GreetingRecorder_ViewBinding(GreetingRecorder target) {
    this(target, target);
  }

  @UiThread
  public GreetingRecorder_ViewBinding(final GreetingRecorder target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is missing or of the wrong type, with the quoted text
    // naming the field and method in the error.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", AppCompatSeekBar.class);
    view = Utils.findRequiredView(source, R.id.viewRecord, "field 'viewRecord' and method 'onClick'");
    target.viewRecord = view;
    viewRecordClick = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // rapid double tap on record reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewStopRecording, "field 'viewStopRecord' and method 'onClick'");
    target.viewStopRecord = view;
    viewStopRecordingClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewPlay, "field 'viewPlay' and method 'onClick'");
    target.viewPlay = view;
    viewPlayClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewPause, "field 'viewPause' and method 'onClick'");
    target.viewPause = view;
    viewPauseClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewMute, "field 'viewMute' and method 'onClick'");
    target.viewMute = view;
    viewMuteClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewUnmute, "field 'viewUnmute' and method 'onClick'");
    target.viewUnmute = view;
    viewUnmuteClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
  }

  /**
   * Nulling target first makes a second call throw instead of touching cleared fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    GreetingRecorder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.viewRecord = null;
    target.viewStopRecord = null;
    target.viewPlay = null;
    target.viewPause = null;
    target.viewMute = null;
    target.viewUnmute = null;
    target.tvDuration = null;

    // Removing the listeners drops the anonymous classes that hold target, so they no longer
    // reference the view after unbinding.
    viewRecordClick.setOnClickListener(null);
    viewRecordClick = null;
    viewStopRecordingClick.setOnClickListener(null);
    viewStopRecordingClick = null;
    viewPlayClick.setOnClickListener(null);
    viewPlayClick = null;
    viewPauseClick.setOnClickListener(null);
    viewPauseClick = null;
    viewMuteClick.setOnClickListener(null);
    viewMuteClick = null;
    viewUnmuteClick.setOnClickListener(null);
    viewUnmuteClick = null;
  }
}

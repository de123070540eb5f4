/*
 * Connects VoiceNoteRecorder's package-private view fields and handlers to the inflated layout.
 * The constructor finds each required view by id, casts it into the target's field and installs
 * listeners. Record, play and close clicks are forwarded to onClick through debouncing listeners,
 * and seek bar touches go to onTouch. It keeps its own references to the views it listens on, so
 * unbind() can detach those listeners and null both its fields and the target's.
 */
package com.norlerel.edison.core.widget;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class VoiceNoteRecorder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(), and that null is how a second unbind is detected.
   */
  private VoiceNoteRecorder target;

  private View recordButtonView;

  private View playButtonView;

  private View closeButtonView;

  private View seekBarView;

  /**
   * Each required lookup throws if its id is missing from the layout, naming the field in the
   * message, so the layout and these ids must stay in sync.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public VoiceNoteRecorder_ViewBinding(VoiceNoteRecorder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.recordButton, "field 'mRecordButton' and method 'onClick'");
    target.mRecordButton = Utils.castView(view, R.id.recordButton, "field 'mRecordButton'", ImageButton.class);
    recordButtonView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
    // toggle the recording twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mDurationText = Utils.findRequiredViewAsType(source, R.id.durationText, "field 'mDurationText'", TextView.class);
    target.mDurationText2 = Utils.findRequiredViewAsType(source, R.id.durationText2, "field 'mDurationText2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.playButton, "field 'mPlayButton' and method 'onClick'");
    target.mPlayButton = Utils.castView(view, R.id.playButton, "field 'mPlayButton'", ImageButton.class);
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeButton, "field 'mCloseButton' and method 'onClick'");
    target.mCloseButton = Utils.castView(view, R.id.closeButton, "field 'mCloseButton'", ImageButton.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.seekBar, "field 'mSeekBar' and method 'onTouch'");
    target.mSeekBar = Utils.castView(view, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    seekBarView = view;
    // Not debounced, so every touch event reaches onTouch and its result is returned as is.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch();
      }
    });
  }

  /**
   * Detaches only the listeners set here. The send button's listener is managed by
   * VoiceNoteRecorder itself, in onCreateView and dismiss().
   */
  @Override
  @CallSuper
  public void unbind() {
    VoiceNoteRecorder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecordButton = null;
    target.mDurationText = null;
    target.mDurationText2 = null;
    target.mPlayButton = null;
    target.mCloseButton = null;
    target.mSeekBar = null;

    recordButtonView.setOnClickListener(null);
    recordButtonView = null;
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    seekBarView.setOnTouchListener(null);
    seekBarView = null;
  }
}

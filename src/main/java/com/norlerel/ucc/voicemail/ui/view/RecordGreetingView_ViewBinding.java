/*
 * Finds RecordGreetingView's six child views by id and assigns them to its fields; unbind sets
 * them back to null. The one-argument constructor searches the view itself, as used when a view
 * binds to its own inflated children.
 */
package com.norlerel.ucc.voicemail.ui.view;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class RecordGreetingView_ViewBinding implements Unbinder {
  private RecordGreetingView target;

  @UiThread
  public RecordGreetingView_ViewBinding(RecordGreetingView target) {
    // The view is both the object whose fields are set and the tree searched for the ids.
    this(target, target);
  }

  @UiThread
  public RecordGreetingView_ViewBinding(RecordGreetingView target, View source) {
    this.target = target;

    // A missing id, or a view of the wrong type, fails here with an exception naming the field.
    target.mRecordButton = Utils.findRequiredViewAsType(source, R.id.recordButton, "field 'mRecordButton'", Button.class);
    target.mStopButton = Utils.findRequiredViewAsType(source, R.id.stopButton, "field 'mStopButton'", Button.class);
    target.mSaveButton = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'mSaveButton'", Button.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mProgressBar'", SeekBar.class);
    target.mElapsedTime = Utils.findRequiredViewAsType(source, R.id.elapsedTime, "field 'mElapsedTime'", TextView.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.totalTime, "field 'mTotalTime'", TextView.class);
  }

  /**
   * Overrides in subclasses must call this method, so these fields still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    RecordGreetingView target = this.target;
    // A second unbind throws. After unbinding, RecordGreetingView methods that use these fields
    // without null checks would throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecordButton = null;
    target.mStopButton = null;
    target.mSaveButton = null;
    target.mProgressBar = null;
    target.mElapsedTime = null;
    target.mTotalTime = null;
  }
}

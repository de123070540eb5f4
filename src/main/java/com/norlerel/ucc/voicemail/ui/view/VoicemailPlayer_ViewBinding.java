/*
 * Fills the six widget fields of a VoicemailPlayer by looking up views by id under a source view,
 * and clears them again on unbind. The constructor does all lookups at once, and unbind can run
 * only once per binding.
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

public class VoicemailPlayer_ViewBinding implements Unbinder {
  private VoicemailPlayer target;

  @UiThread
  public VoicemailPlayer_ViewBinding(VoicemailPlayer target) {
    // Uses the player as its own search root, since the player inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public VoicemailPlayer_ViewBinding(VoicemailPlayer target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is absent or the view has
    // another type.
    target.mRecordButton = Utils.findRequiredViewAsType(source, R.id.recordButton, "field 'mRecordButton'", Button.class);
    target.mStopButton = Utils.findRequiredViewAsType(source, R.id.stopButton, "field 'mStopButton'", Button.class);
    target.mSaveButton = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'mSaveButton'", Button.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mProgressBar'", SeekBar.class);
    target.mElapsedTime = Utils.findRequiredViewAsType(source, R.id.elapsedTime, "field 'mElapsedTime'", TextView.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.totalTime, "field 'mTotalTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoicemailPlayer target = this.target;
    // Clearing target here makes a second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, player methods that touch these widgets without null checks must not run.
    target.mRecordButton = null;
    target.mStopButton = null;
    target.mSaveButton = null;
    target.mProgressBar = null;
    target.mElapsedTime = null;
    target.mTotalTime = null;
  }
}

/*
 * Binds fifteen views found under a root view to fields of a VoicemailListenFragment, and later
 * releases them. The constructor looks up each view by resource id and stores it in the matching
 * field of the target. unbind clears the target reference and every one of those fields. Call
 * unbind once after construction; a second call throws.
 */
package com.norlerel.edison.voicemail.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.edison.voicemail.ui.view.MediaPlayerView;

import ir.mahdi.mzip.R;

public class VoicemailListenFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind, and null afterwards, which is how unbind detects a
   * repeat call.
   */
  private VoicemailListenFragment target;

  /**
   * Runs on the UI thread with the inflated view. Every lookup is required, so a missing id or a
   * view of another class makes Butterknife throw, and the quoted field text names the field in
   * that error.
   */
  @UiThread
  public VoicemailListenFragment_ViewBinding(VoicemailListenFragment target, View source) {
    this.target = target;

    // This id comes from the ir.mahdi.mzip R class while the others use com.norlerel.ucc.R, so it
    // depends on a different resource set.
    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.image, "field 'mPhoto'", ImageView.class);
    target.mInitials = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.initials, "field 'mInitials'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.title, "field 'mName'", TextView.class);
    target.mPhoneLabel = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.subtitle, "field 'mPhoneLabel'", TextView.class);
    target.mNewFlag = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.newFlag, "field 'mNewFlag'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.duration, "field 'mDuration'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.time_vm_details, "field 'mTime'", TextView.class);
    target.mTranscriptLabel = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.transcriptLabel, "field 'mTranscriptLabel'", TextView.class);
    target.mTranscript = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.transcript, "field 'mTranscript'", TextView.class);
    target.mDownloaded = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.downloadedFlag, "field 'mDownloaded'", TextView.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.playVoiceMailView, "field 'mPlayerView'", MediaPlayerView.class);
    target.mTranscriptEndLabel = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.transcriptEnd, "field 'mTranscriptEndLabel'", TextView.class);
    target.mTranscriptError = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.errorTrnascript, "field 'mTranscriptError'", TextView.class);
    // Untyped lookup: the divider is kept as a plain View, so no class check applies.
    target.mDivider = Utils.findRequiredView(source, com.norlerel.ucc.R.id.divider, "field 'mDivider'");
    target.mTranscptLimit = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.transcriptLimit, "field 'mTranscptLimit'", TextView.class);
  }

  /**
   * Per CallSuper, subclass overrides must call super so these fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    VoicemailListenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes a second unbind fail at the check above.
    this.target = null;

    // Nulling each field leaves the fragment holding no references to the old views.
    target.mPhoto = null;
    target.mInitials = null;
    target.mName = null;
    target.mPhoneLabel = null;
    target.mNewFlag = null;
    target.mDuration = null;
    target.mTime = null;
    target.mTranscriptLabel = null;
    target.mTranscript = null;
    target.mDownloaded = null;
    target.mPlayerView = null;
    target.mTranscriptEndLabel = null;
    target.mTranscriptError = null;
    target.mDivider = null;
    target.mTranscptLimit = null;
  }
}

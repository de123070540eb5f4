/*
 * Looks up the three row views by id and assigns them to the holder's fields. unbind clears those
 * fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class ConferenceAudioCallMeViewHolder_ViewBinding implements Unbinder {
  private ConferenceAudioCallMeViewHolder target;

  @UiThread
  public ConferenceAudioCallMeViewHolder_ViewBinding(ConferenceAudioCallMeViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the stated class, naming the
    // field in the message.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    target.mLineName = Utils.findRequiredViewAsType(source, R.id.name_of_line, "field 'mLineName'", TextView.class);
    target.mLineNumber = Utils.findRequiredViewAsType(source, R.id.line_number, "field 'mLineNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConferenceAudioCallMeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mLineName = null;
    target.mLineNumber = null;
  }
}

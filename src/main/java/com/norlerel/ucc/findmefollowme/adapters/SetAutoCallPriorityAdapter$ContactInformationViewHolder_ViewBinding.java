/*
 * Wires a ContactInformationViewHolder to the views of its row layout. The constructor looks up
 * five views by id in source and stores each one, cast to its widget type, in the holder's fields.
 * unbind clears those fields again. Construction must come first, and unbind works only once.
 */
package com.norlerel.ucc.findmefollowme.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class SetAutoCallPriorityAdapter$ContactInformationViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets this to null, which is how a repeated unbind is detected.
   */
  private SetAutoCallPriorityAdapter.ContactInformationViewHolder target;

  @UiThread
  public SetAutoCallPriorityAdapter$ContactInformationViewHolder_ViewBinding(
      SetAutoCallPriorityAdapter.ContactInformationViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is of another type; the
    // quoted text names the field in that error.
    target.swapButton = Utils.findRequiredViewAsType(source, R.id.swap_button, "field 'swapButton'", ImageButton.class);
    target.numericTextView = Utils.findRequiredViewAsType(source, R.id.numeric_text, "field 'numericTextView'", TextView.class);
    target.imageButton = Utils.findRequiredViewAsType(source, R.id.image_button, "field 'imageButton'", ImageButton.class);
    target.primaryTextView = Utils.findRequiredViewAsType(source, R.id.primary_text_view, "field 'primaryTextView'", TextView.class);
    target.secondaryTextView = Utils.findRequiredViewAsType(source, R.id.secondary_text_view, "field 'secondaryTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetAutoCallPriorityAdapter.ContactInformationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swapButton = null;
    target.numericTextView = null;
    target.imageButton = null;
    target.primaryTextView = null;
    target.secondaryTextView = null;
  }
}

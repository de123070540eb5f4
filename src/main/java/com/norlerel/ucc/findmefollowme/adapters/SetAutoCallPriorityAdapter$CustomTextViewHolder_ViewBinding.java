/*
 * Fills the single text view field of a CustomTextViewHolder from its row layout and clears it on
 * unbind. A second unbind throws because the stored holder is already null.
 */
package com.norlerel.ucc.findmefollowme.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class SetAutoCallPriorityAdapter$CustomTextViewHolder_ViewBinding implements Unbinder {
  private SetAutoCallPriorityAdapter.CustomTextViewHolder target;

  @UiThread
  public SetAutoCallPriorityAdapter$CustomTextViewHolder_ViewBinding(
      SetAutoCallPriorityAdapter.CustomTextViewHolder target, View source) {
    this.target = target;

    // Throws if custom_text_view is missing from source or is not a TextView.
    target.customTextView = Utils.findRequiredViewAsType(source, R.id.custom_text_view, "field 'customTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetAutoCallPriorityAdapter.CustomTextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customTextView = null;
  }
}

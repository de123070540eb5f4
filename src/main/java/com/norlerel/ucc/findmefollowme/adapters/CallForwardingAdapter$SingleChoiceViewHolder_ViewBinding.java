/*
 * Connects the secondary text view and check icon of a SingleChoiceViewHolder to its inflated
 * checkbox row and releases them again. Each required view is looked up by id and cast, and
 * ButterKnife throws if one is missing. unbind clears both fields and can run only once for each
 * binding.
 */
package com.norlerel.ucc.findmefollowme.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class CallForwardingAdapter$SingleChoiceViewHolder_ViewBinding implements Unbinder {
  private CallForwardingAdapter.SingleChoiceViewHolder target;

  @UiThread
  public CallForwardingAdapter$SingleChoiceViewHolder_ViewBinding(
      CallForwardingAdapter.SingleChoiceViewHolder target, View source) {
    this.target = target;

    target.secondaryTextView = Utils.findRequiredViewAsType(source, R.id.secondary_text_view, "field 'secondaryTextView'", TextView.class);
    target.checkIcon = Utils.findRequiredViewAsType(source, R.id.check_icon, "field 'checkIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallForwardingAdapter.SingleChoiceViewHolder target = this.target;
    // Throws on a repeated unbind because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.secondaryTextView = null;
    target.checkIcon = null;
  }
}

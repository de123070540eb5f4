/*
 * Connects the three views of a CallForwardViewHolder to its inflated row and releases them again.
 * The constructor looks up each view by id and casts it, and ButterKnife throws if a view is
 * missing or has a different type. unbind clears the holder's fields and may run only once for
 * each binding.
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

public class CallForwardingAdapter$CallForwardViewHolder_ViewBinding implements Unbinder {
  private CallForwardingAdapter.CallForwardViewHolder target;

  @UiThread
  public CallForwardingAdapter$CallForwardViewHolder_ViewBinding(
      CallForwardingAdapter.CallForwardViewHolder target, View source) {
    this.target = target;

    target.imageIcon = Utils.findRequiredViewAsType(source, R.id.image_icon, "field 'imageIcon'", ImageView.class);
    target.primaryTextView = Utils.findRequiredViewAsType(source, R.id.primary_text_view, "field 'primaryTextView'", TextView.class);
    target.secondaryTextView = Utils.findRequiredViewAsType(source, R.id.secondary_text_view, "field 'secondaryTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallForwardingAdapter.CallForwardViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageIcon = null;
    target.primaryTextView = null;
    target.secondaryTextView = null;
  }
}

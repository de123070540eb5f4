/*
 * Attaches the single text view of a line-activation or available-lines row to CustomViewHolder's
 * primaryTextView, and unbind nulls it again. A missing view makes construction throw, and calling
 * unbind twice throws IllegalStateException.
 */
package com.norlerel.ucc.settings.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class LinesActivationAdapter$CustomViewHolder_ViewBinding implements Unbinder {
  private LinesActivationAdapter.CustomViewHolder target;

  @UiThread
  public LinesActivationAdapter$CustomViewHolder_ViewBinding(LinesActivationAdapter.CustomViewHolder target,
      View source) {
    this.target = target;

    target.primaryTextView = Utils.findRequiredViewAsType(source, R.id.line_activation_textview, "field 'primaryTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinesActivationAdapter.CustomViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.primaryTextView = null;
  }
}

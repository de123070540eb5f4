/*
 * Connects the five view fields of AlertView to child views found by id in a source view, and
 * clears them again on unbind. The one-argument constructor uses the AlertView itself as the
 * source, which is the form ButterKnife.bind(this) in AlertView uses. Each lookup throws, with a
 * message naming the field, if the id is missing or the child has the wrong type.
 */
package com.norlerel.edison.core.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class AlertView_ViewBinding implements Unbinder {
  private AlertView target;

  @UiThread
  public AlertView_ViewBinding(AlertView target) {
    this(target, target);
  }

  @UiThread
  public AlertView_ViewBinding(AlertView target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mMessageView = Utils.findRequiredViewAsType(source, R.id.messageView, "field 'mMessageView'", TextView.class);
    target.mNeutralButton = Utils.findRequiredViewAsType(source, R.id.neutralButton, "field 'mNeutralButton'", Button.class);
    target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.negativeButton, "field 'mNegativeButton'", Button.class);
    target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.positiveButton, "field 'mPositiveButton'", Button.class);
  }

  /**
   * Works only once: a second call finds target already null and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    AlertView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mImageView = null;
    target.mMessageView = null;
    target.mNeutralButton = null;
    target.mNegativeButton = null;
    target.mPositiveButton = null;
  }
}

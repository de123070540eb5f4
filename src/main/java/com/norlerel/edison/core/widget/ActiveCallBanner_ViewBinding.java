/*
 * Sets the banner's two TextView fields from a view tree and clears them again on unbind.
 */
package com.norlerel.edison.core.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class ActiveCallBanner_ViewBinding implements Unbinder {
  private ActiveCallBanner target;

  @UiThread
  public ActiveCallBanner_ViewBinding(ActiveCallBanner target) {
    // The single-argument form searches the banner's own children.
    this(target, target);
  }

  @UiThread
  public ActiveCallBanner_ViewBinding(ActiveCallBanner target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has another type, naming the field
    // in the message.
    target.mContactName = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'mContactName'", TextView.class);
    target.mCallTimer = Utils.findRequiredViewAsType(source, R.id.call_timer, "field 'mCallTimer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActiveCallBanner target = this.target;
    // Clearing target makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContactName = null;
    target.mCallTimer = null;
  }
}

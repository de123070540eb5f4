/*
 * Fills the five view fields of a MyProfileAdapter.CommonWorkingLineHolder from its row view, and
 * clears them again on unbind. No listeners are attached here; the holder sets its own click,
 * touch and checked-change listeners after binding.
 */
package com.norlerel.edison.findmefollowme.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MyProfileAdapter$CommonWorkingLineHolder_ViewBinding implements Unbinder {
  private MyProfileAdapter.CommonWorkingLineHolder target;

  @UiThread
  public MyProfileAdapter$CommonWorkingLineHolder_ViewBinding(
      MyProfileAdapter.CommonWorkingLineHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the stated class;
    // the message names the field.
    target.primaryTextView = Utils.findRequiredViewAsType(source, R.id.primary_text_view, "field 'primaryTextView'", TextView.class);
    target.secondaryTextView = Utils.findRequiredViewAsType(source, R.id.secondary_text_view, "field 'secondaryTextView'", TextView.class);
    target.toggleRL = Utils.findRequiredViewAsType(source, R.id.toggle_relative_layout, "field 'toggleRL'", RelativeLayout.class);
    target.toggleTextView = Utils.findRequiredViewAsType(source, R.id.toggle_text_view, "field 'toggleTextView'", TextView.class);
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.switch_compat, "field 'switchCompat'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileAdapter.CommonWorkingLineHolder target = this.target;
    // A null target means unbind already ran, so calling it twice throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the holder from keeping the row's views after unbind.
    target.primaryTextView = null;
    target.secondaryTextView = null;
    target.toggleRL = null;
    target.toggleTextView = null;
    target.switchCompat = null;
  }
}

/*
 * Fills the six view fields of a MyProfileAdapter.ContactInfoHolder from its row view, and clears
 * them on unbind. No click listener is attached here; the adapter sets the item click when it
 * creates this holder.
 */
package com.norlerel.edison.findmefollowme.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MyProfileAdapter$ContactInfoHolder_ViewBinding implements Unbinder {
  private MyProfileAdapter.ContactInfoHolder target;

  @UiThread
  public MyProfileAdapter$ContactInfoHolder_ViewBinding(MyProfileAdapter.ContactInfoHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the found view has a different class;
    // the message names the field.
    target.primaryTextView = Utils.findRequiredViewAsType(source, R.id.primary_text_view, "field 'primaryTextView'", TextView.class);
    target.secondaryTextView = Utils.findRequiredViewAsType(source, R.id.secondary_text_view, "field 'secondaryTextView'", TextView.class);
    target.toggleRL = Utils.findRequiredViewAsType(source, R.id.toggle_relative_layout, "field 'toggleRL'", RelativeLayout.class);
    target.toggleTextView = Utils.findRequiredViewAsType(source, R.id.toggle_text_view, "field 'toggleTextView'", TextView.class);
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.switch_compat, "field 'switchCompat'", SwitchCompat.class);
    // The right-arrow button is the only field this holder has beyond the working-line holder's
    // five; onBindViewHolder shows or hides it for each row.
    target.rightArrowButton = Utils.findRequiredViewAsType(source, R.id.right_arrow_btn, "field 'rightArrowButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileAdapter.ContactInfoHolder target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.primaryTextView = null;
    target.secondaryTextView = null;
    target.toggleRL = null;
    target.toggleTextView = null;
    target.switchCompat = null;
    target.rightArrowButton = null;
  }
}

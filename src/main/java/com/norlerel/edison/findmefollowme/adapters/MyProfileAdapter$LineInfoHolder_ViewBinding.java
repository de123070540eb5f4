/*
 * Fills the six view fields of a MyProfileAdapter.LineInfoHolder, including its icon, from the row
 * view, and nulls them on unbind. Click handling for the row and the switch is set up by the
 * holder itself after this binding runs.
 */
package com.norlerel.edison.findmefollowme.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MyProfileAdapter$LineInfoHolder_ViewBinding implements Unbinder {
  private MyProfileAdapter.LineInfoHolder target;

  @UiThread
  public MyProfileAdapter$LineInfoHolder_ViewBinding(MyProfileAdapter.LineInfoHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw; the message names the field.
    target.imageIcon = Utils.findRequiredViewAsType(source, R.id.image_icon, "field 'imageIcon'", ImageView.class);
    target.primaryTextView = Utils.findRequiredViewAsType(source, R.id.primary_text_view, "field 'primaryTextView'", TextView.class);
    target.secondaryTextView = Utils.findRequiredViewAsType(source, R.id.secondary_text_view, "field 'secondaryTextView'", TextView.class);
    target.toggleRL = Utils.findRequiredViewAsType(source, R.id.toggle_relative_layout, "field 'toggleRL'", RelativeLayout.class);
    target.toggleTextView = Utils.findRequiredViewAsType(source, R.id.toggle_text_view, "field 'toggleTextView'", TextView.class);
    // The holder's constructor attaches its switch click listener only after this assignment,
    // because that listener relies on the switch being in place.
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.switch_compat, "field 'switchCompat'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileAdapter.LineInfoHolder target = this.target;
    // Guards against a second unbind: a null target means the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageIcon = null;
    target.primaryTextView = null;
    target.secondaryTextView = null;
    target.toggleRL = null;
    target.toggleTextView = null;
    target.switchCompat = null;
  }
}

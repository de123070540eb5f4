/*
 * Fills the label and value text fields of a MyProfileAdapter.PersonalRoomInfoHolder from its row
 * view, and nulls both on unbind. No listeners are involved.
 */
package com.norlerel.edison.findmefollowme.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MyProfileAdapter$PersonalRoomInfoHolder_ViewBinding implements Unbinder {
  private MyProfileAdapter.PersonalRoomInfoHolder target;

  @UiThread
  public MyProfileAdapter$PersonalRoomInfoHolder_ViewBinding(
      MyProfileAdapter.PersonalRoomInfoHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView.
    target.labelText = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelText'", TextView.class);
    target.valueText = Utils.findRequiredViewAsType(source, R.id.value, "field 'valueText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileAdapter.PersonalRoomInfoHolder target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelText = null;
    target.valueText = null;
  }
}

/*
 * Sets the profile fragment's recyclerView field to the view with the profile list id in the
 * inflated layout. Unbind nulls that field so the fragment no longer holds the view. A
 * required-view lookup throws when the layout lacks that id.
 */
package com.norlerel.edison.findmefollowme.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MyProfileFragment_ViewBinding implements Unbinder {
  private MyProfileFragment target;

  @UiThread
  public MyProfileFragment_ViewBinding(MyProfileFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.my_profile_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileFragment target = this.target;
    // Unbind works only once, because target is cleared before the field is nulled and a repeat
    // call finds it null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

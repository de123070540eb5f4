/*
 * Connects CallForwarding's recyclerView field to its view by id when constructed and clears that
 * field in unbind; a missing or wrongly typed view throws during binding.
 */
package com.norlerel.ucc.findmefollowme.ui.fragments;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class CallForwarding_ViewBinding implements Unbinder {
  private CallForwarding target;

  @UiThread
  public CallForwarding_ViewBinding(CallForwarding target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.call_forwarding_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallForwarding target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so this binding keeps no fragment reference after unbinding.
    this.target = null;

    target.recyclerView = null;
  }
}

/*
 * Wires the new contact and add to existing contact buttons of the empty-list control panel to the
 * holder's onClick, which tells them apart by view id. The two views are kept so that unbind can
 * remove the listeners. A second unbind throws IllegalStateException.
 */
package com.norlerel.edison.contacts.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class ContactsRecyclerViewFragment$ControlPanelViewHolder_ViewBinding implements Unbinder {
  private ContactsRecyclerViewFragment.ControlPanelViewHolder target;

  private View view7f0a04e6;

  private View view7f0a0082;

  @UiThread
  public ContactsRecyclerViewFragment$ControlPanelViewHolder_ViewBinding(final ContactsRecyclerViewFragment.ControlPanelViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.newContact, "method 'onClick'");
    view7f0a04e6 = view;
    // Both buttons share the same forwarding body, and the id of the clicked view decides the
    // action in onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addToExistingContact, "method 'onClick'");
    view7f0a0082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are cleared before the view references are dropped, because the anonymous
    // listeners capture target.
    view7f0a04e6.setOnClickListener(null);
    view7f0a04e6 = null;
    view7f0a0082.setOnClickListener(null);
    view7f0a0082 = null;
  }
}

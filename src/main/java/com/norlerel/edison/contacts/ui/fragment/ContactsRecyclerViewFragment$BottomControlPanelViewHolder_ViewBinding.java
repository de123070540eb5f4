/*
 * Wires the done and cancel buttons of the bottom control panel to the holder's single onClick
 * method, which tells the buttons apart by view id. Both found views are kept in fields so that
 * unbind can detach their listeners. After unbind the buttons stop forwarding clicks, and a repeat
 * unbind throws.
 */
package com.norlerel.edison.contacts.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class ContactsRecyclerViewFragment$BottomControlPanelViewHolder_ViewBinding implements Unbinder {
  private ContactsRecyclerViewFragment.BottomControlPanelViewHolder target;

  private View view7f0a01cc;

  private View view7f0a01cb;

  @UiThread
  public ContactsRecyclerViewFragment$BottomControlPanelViewHolder_ViewBinding(final ContactsRecyclerViewFragment.BottomControlPanelViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.content_contact_done, "method 'onClick'");
    view7f0a01cc = view;
    // DebouncingOnClickListener filters rapid repeat clicks and passes the clicked view to
    // doClick, so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.content_contact_cancel, "method 'onClick'");
    view7f0a01cb = view;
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
    // The check runs before any listener is touched, so a second call fails without a null
    // dereference on the already cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener drops the anonymous class, which holds a reference to target, so the
    // holder is no longer reachable from the button.
    view7f0a01cc.setOnClickListener(null);
    view7f0a01cc = null;
    view7f0a01cb.setOnClickListener(null);
    view7f0a01cb = null;
  }
}

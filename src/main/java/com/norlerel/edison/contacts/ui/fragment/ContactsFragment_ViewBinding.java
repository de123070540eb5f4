/*
 * Binds the four views that a ContactsFragment reads from its inflated layout into that fragment's
 * fields, and clears those fields again on unbind. The constructor must run on the UI thread with
 * the root of the inflated view tree as source. unbind may run only once, because a second call
 * finds target already null and throws IllegalStateException.
 */
package com.norlerel.edison.contacts.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.edison.core.widget.ContactChipGroupView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.core.widget.SearchView;

public class ContactsFragment_ViewBinding implements Unbinder {
  private ContactsFragment target;

  @UiThread
  public ContactsFragment_ViewBinding(ContactsFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if source lacks the id or the view has
    // another type, so the layout must contain all four views.
    target.mParentView = Utils.findRequiredViewAsType(source, R.id.parent, "field 'mParentView'", LinearLayout.class);
    target.mRecipientChips = Utils.findRequiredViewAsType(source, R.id.internal_recipient_chips_group_id, "field 'mRecipientChips'", ContactChipGroupView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", SearchView.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mParentView = null;
    target.mRecipientChips = null;
    target.mSearchView = null;
    target.searchBar = null;
  }
}

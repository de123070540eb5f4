/*
 * Binds the fragment's chip field, favourites and contacts lists, done button and actions list to
 * their views by id, throwing if any is missing or has the wrong type. The done button gets a
 * debouncing listener that forwards clicks to the fragment's onClick. unbind nulls the fields,
 * then removes that listener; a second call to unbind throws.
 */
package com.norlerel.ucc.contacts.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.contact_search.chip.ContactChip;

public class ContactsSelectionFragment_ViewBinding implements Unbinder {
  private ContactsSelectionFragment target;

  private View bDoneView;

  @UiThread
  public ContactsSelectionFragment_ViewBinding(final ContactsSelectionFragment target, View source) {
    this.target = target;

    View view;
    target.etContactChip = Utils.findRequiredViewAsType(source, R.id.etContactChip, "field 'etContactChip'", ContactChip.class);
    target.rvFavourites = Utils.findRequiredViewAsType(source, R.id.rvFavourites, "field 'rvFavourites'", RecyclerView.class);
    target.rvContacts = Utils.findRequiredViewAsType(source, R.id.rvContacts, "field 'rvContacts'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bDone, "field 'bDone' and method 'onClick'");
    target.bDone = Utils.castView(view, R.id.bDone, "field 'bDone'", Button.class);
    // Kept separately because unbind nulls target.bDone before it removes the listener, so it
    // needs its own reference to the button.
    bDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mActionListView = Utils.findRequiredViewAsType(source, R.id.contact_actions_listview, "field 'mActionListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsSelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContactChip = null;
    target.rvFavourites = null;
    target.rvContacts = null;
    target.bDone = null;
    target.mActionListView = null;

    // Removing the listener drops the button's reference to the debouncing listener, which holds
    // the fragment.
    bDoneView.setOnClickListener(null);
    bDoneView = null;
  }
}

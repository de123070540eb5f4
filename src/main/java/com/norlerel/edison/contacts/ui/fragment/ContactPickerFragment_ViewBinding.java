/*
 * Connects ContactPickerFragment's search view to the inflated layout and releases it. The
 * constructor looks up R.id.searchView as the widget type and fails if it is missing. unbind nulls
 * the field and drops the target, so a second unbind throws IllegalStateException.
 */
package com.norlerel.edison.contacts.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.widget.SearchView;

public class ContactPickerFragment_ViewBinding implements Unbinder {
  private ContactPickerFragment target;

  @UiThread
  public ContactPickerFragment_ViewBinding(ContactPickerFragment target, View source) {
    this.target = target;

    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactPickerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
  }
}

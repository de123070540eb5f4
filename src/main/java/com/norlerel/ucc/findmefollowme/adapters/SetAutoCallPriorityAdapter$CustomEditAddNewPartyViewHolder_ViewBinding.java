/*
 * Connects a CustomEditAddNewPartyViewHolder to its row. The constructor stores the add button,
 * the text field and the confirm button in the holder, and routes clicks on both buttons to the
 * holder's onClick, which tells them apart by view id. unbind reverses this: it drops the holder
 * fields and detaches both click listeners. It may be called only once.
 */
package com.norlerel.ucc.findmefollowme.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class SetAutoCallPriorityAdapter$CustomEditAddNewPartyViewHolder_ViewBinding implements Unbinder {
  private SetAutoCallPriorityAdapter.CustomEditAddNewPartyViewHolder target;

  /**
   * Kept so unbind can detach the click listener after the holder's own field has already been
   * nulled; addContactOkView serves the same purpose.
   */
  private View addContactButtonView;

  private View addContactOkView;

  @UiThread
  public SetAutoCallPriorityAdapter$CustomEditAddNewPartyViewHolder_ViewBinding(final SetAutoCallPriorityAdapter.CustomEditAddNewPartyViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Looked up untyped first so the same view can both be cast into the field and be given a
    // click listener.
    view = Utils.findRequiredView(source, R.id.add_contact_button, "field 'addContactButton' and method 'onClick'");
    target.addContactButton = Utils.castView(view, R.id.add_contact_button, "field 'addContactButton'", Button.class);
    addContactButtonView = view;
    // The debouncing listener ignores taps that arrive in quick succession, so a fast double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.addContactEdit = Utils.findRequiredViewAsType(source, R.id.add_contact_Edit, "field 'addContactEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.add_contact_ok, "field 'addContactOk' and method 'onClick'");
    target.addContactOk = Utils.castView(view, R.id.add_contact_ok, "field 'addContactOk'", Button.class);
    addContactOkView = view;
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
    SetAutoCallPriorityAdapter.CustomEditAddNewPartyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addContactButton = null;
    target.addContactEdit = null;
    target.addContactOk = null;

    addContactButtonView.setOnClickListener(null);
    addContactButtonView = null;
    addContactOkView.setOnClickListener(null);
    addContactOkView = null;
  }
}

/*
 * Binds a ListContactsActionsAdapter.ViewHolder to its row. The constructor finds the action label
 * and the forward chevron in the row view and stores them in the holder, throwing if either id is
 * missing or has the wrong type. unbind clears both fields.
 */
package com.norlerel.ucc.contacts.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class ListContactsActionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ListContactsActionsAdapter.ViewHolder target;

  @UiThread
  public ListContactsActionsAdapter$ViewHolder_ViewBinding(ListContactsActionsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.actionTextView = Utils.findRequiredViewAsType(source, R.id.contact_action_textview, "field 'actionTextView'", TextView.class);
    target.fwdImageView = Utils.findRequiredViewAsType(source, R.id.chevron_fwd_imageview, "field 'fwdImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListContactsActionsAdapter.ViewHolder target = this.target;
    // Target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionTextView = null;
    target.fwdImageView = null;
  }
}

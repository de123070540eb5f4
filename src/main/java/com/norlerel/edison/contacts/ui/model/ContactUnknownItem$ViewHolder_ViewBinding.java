/*
 * Binds the unknown-item holder's title TextView by id when constructed and clears it on unbind
 * before the parent binding unbinds its own views. unbind works once; a second call finds target
 * null and throws IllegalStateException.
 */
package com.norlerel.edison.contacts.ui.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.norlerel.ucc.R;
import butterknife.internal.Utils;

import com.norlerel.ucc.core.model.ItemViewHolder_ViewBinding;

public final class ContactUnknownItem$ViewHolder_ViewBinding extends ItemViewHolder_ViewBinding {
  private ContactUnknownItem.ViewHolder target;

  @UiThread
  public ContactUnknownItem$ViewHolder_ViewBinding(ContactUnknownItem.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the inflated layout has no title view of type TextView.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactUnknownItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;

    super.unbind();
  }
}

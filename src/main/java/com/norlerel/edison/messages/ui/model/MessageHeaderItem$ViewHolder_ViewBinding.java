/*
 * Binds the header view holder's title view from the inflated layout after the superclass binds
 * its own fields, and clears it on unbind. A second unbind throws because the target is already
 * cleared.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.norlerel.ucc.R;
import butterknife.internal.Utils;

import com.norlerel.ucc.core.model.ItemViewHolder_ViewBinding;

public final class MessageHeaderItem$ViewHolder_ViewBinding extends ItemViewHolder_ViewBinding {
  private MessageHeaderItem.ViewHolder target;

  @UiThread
  public MessageHeaderItem$ViewHolder_ViewBinding(MessageHeaderItem.ViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // Lookup fails with the quoted description if the title id is missing or is not a TextView.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageHeaderItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;

    // The superclass unbinds only after the title field is cleared.
    super.unbind();
  }
}

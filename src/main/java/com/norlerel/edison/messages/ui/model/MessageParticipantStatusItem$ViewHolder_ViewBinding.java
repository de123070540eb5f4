/*
 * Binds the participant-status holder to its layout. After the parent binding runs, it looks up
 * the required statusText view and stores it as mStatusText. unbind clears that field and then the
 * parent's bindings, and it throws if called a second time.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.model.ItemViewHolder_ViewBinding;

public final class MessageParticipantStatusItem$ViewHolder_ViewBinding extends ItemViewHolder_ViewBinding {
  private MessageParticipantStatusItem.ViewHolder target;

  @UiThread
  public MessageParticipantStatusItem$ViewHolder_ViewBinding(MessageParticipantStatusItem.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.statusText, "field 'mStatusText'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageParticipantStatusItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusText = null;

    super.unbind();
  }
}

/*
 * Fills MessageIncomingViewHolder's view fields from its layout and clears them on unbind before
 * unbinding the parent binding. The sender and image views must exist or construction throws; the
 * bubble and time views are optional and stay null when absent.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.model.ItemViewHolder_ViewBinding;
import com.norlerel.ucc.core.widget.MultiImageView;

public class MessageIncomingViewHolder_ViewBinding extends ItemViewHolder_ViewBinding {
  private MessageIncomingViewHolder target;

  @UiThread
  public MessageIncomingViewHolder_ViewBinding(MessageIncomingViewHolder target, View source) {
    super(target, source);
    this.target = target;

    // Plain findViewById returns null when messageContent is absent, which matches the field's
    // nullable binding.
    target.mBubbleLayout = source.findViewById(R.id.messageContent);
    target.mSenderTextView = Utils.findRequiredViewAsType(source, R.id.sender, "field 'mSenderTextView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", MultiImageView.class);
    target.mMessageTimeTextView = Utils.findOptionalViewAsType(source, R.id.time, "field 'mMessageTimeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageIncomingViewHolder target = this.target;
    // Unbinding twice throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBubbleLayout = null;
    target.mSenderTextView = null;
    target.mImageView = null;
    target.mMessageTimeTextView = null;

    super.unbind();
  }
}

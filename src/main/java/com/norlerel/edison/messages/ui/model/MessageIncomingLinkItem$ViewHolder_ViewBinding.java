/*
 * Binds the link preview holder's views through ButterKnife: the message and title TextViews, the
 * img ImageView and the messageContent view, whose long clicks are forwarded to the holder's
 * onLongClick. unbind can run only once; it clears the four holder fields and the listener before
 * the parent binding clears its own views.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public final class MessageIncomingLinkItem$ViewHolder_ViewBinding extends MessageIncomingViewHolder_ViewBinding {
  private MessageIncomingLinkItem.ViewHolder target;

  private View messageContentView;

  @UiThread
  public MessageIncomingLinkItem$ViewHolder_ViewBinding(final MessageIncomingLinkItem.ViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
    View view;
    // messageContent is not cast, so any view type with that id is accepted. The reference is also
    // kept here so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.messageContent, "field 'mMessageContent' and method 'onLongClick'");
    target.mMessageContent = view;
    messageContentView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MessageIncomingLinkItem.ViewHolder target = this.target;
    // A second unbind call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessage = null;
    target.mTitle = null;
    target.mImg = null;
    target.mMessageContent = null;

    messageContentView.setOnLongClickListener(null);
    messageContentView = null;

    // The parent binding is released last, after this class's views.
    super.unbind();
  }
}

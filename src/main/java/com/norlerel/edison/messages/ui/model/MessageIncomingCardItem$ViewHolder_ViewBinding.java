/*
 * Binds the contact card and added-flag views of an incoming contact-card row and sends both
 * clicks and long clicks on the card to the holder. Both lookups are required and throw when the
 * layout lacks the view. unbind clears the fields and both listeners, throws IllegalStateException
 * if called a second time, and then unbinds the parent.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.widget.ContactCardView;

public final class MessageIncomingCardItem$ViewHolder_ViewBinding extends MessageIncomingViewHolder_ViewBinding {
  private MessageIncomingCardItem.ViewHolder target;

  /**
   * Holds the card view so unbind can remove its click and long-click listeners.
   */
  private View view7f0a01b6;

  @UiThread
  public MessageIncomingCardItem$ViewHolder_ViewBinding(
      final MessageIncomingCardItem.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.contactCard, "field 'mContactCard', method 'onClick', and method 'onLongClick'");
    target.mContactCard = Utils.castView(view, R.id.contactCard, "field 'mContactCard'", ContactCardView.class);
    view7f0a01b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The holder's return value is passed through, so it decides whether the long press is
    // consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    target.mContactAddedFlag = Utils.findRequiredViewAsType(source, R.id.contactAddedFlag, "field 'mContactAddedFlag'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageIncomingCardItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContactCard = null;
    target.mContactAddedFlag = null;

    // Both listeners are removed so the released holder is no longer reachable through the card
    // view.
    view7f0a01b6.setOnClickListener(null);
    view7f0a01b6.setOnLongClickListener(null);
    view7f0a01b6 = null;

    super.unbind();
  }
}

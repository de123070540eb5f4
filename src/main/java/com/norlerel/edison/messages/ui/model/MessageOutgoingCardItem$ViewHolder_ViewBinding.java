/*
 * Connects the outgoing contact-card row's views to its ViewHolder. The constructor finds the
 * contact card and the retry button in the source view and stores the card in the holder's
 * mContactCard field. It sends clicks on both views, and long clicks on the card, to the holder's
 * onClick and onLongClick. unbind undoes all of this once, then lets the parent binding undo its
 * own part.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.widget.ContactCardView;

public class MessageOutgoingCardItem$ViewHolder_ViewBinding extends MessageOutgoingViewHolder_ViewBinding {
  /**
   * Non-null from construction until unbind, and unbind uses it to detect a second call.
   */
  private MessageOutgoingCardItem.ViewHolder target;

  private View contactCardView;

  private View retryButtonView;

  @UiThread
  public MessageOutgoingCardItem$ViewHolder_ViewBinding(final MessageOutgoingCardItem.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with this description if the layout lacks contactCard, so the
    // holder's layout must contain it.
    view = Utils.findRequiredView(source, R.id.contactCard, "field 'mContactCard', method 'onClick', and method 'onLongClick'");
    target.mContactCard = Utils.castView(view, R.id.contactCard, "field 'mContactCard'", ContactCardView.class);
    contactCardView = view;
    // The debouncing listener drops extra taps that arrive while one click is being handled, so a
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        return target.onLongClick(clicked);
      }
    });
    // The retry button is looked up only to attach a listener; the holder keeps no field for it.
    view = Utils.findRequiredView(source, R.id.retryButton, "method 'onClick'");
    retryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MessageOutgoingCardItem.ViewHolder target = this.target;
    // A second unbind throws here instead of calling setOnClickListener on views already set to
    // null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContactCard = null;

    contactCardView.setOnClickListener(null);
    contactCardView.setOnLongClickListener(null);
    contactCardView = null;
    retryButtonView.setOnClickListener(null);
    retryButtonView = null;

    // Runs last so that the parent clears the bindings it made in super(target, source) after this
    // class has cleared its own.
    super.unbind();
  }
}

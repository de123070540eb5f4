/*
 * Binds the incoming text message holder's views through ButterKnife: it looks up the R.id.message
 * TextView, stores it on the holder and forwards that view's long clicks to the holder's
 * onLongClick.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public final class MessageIncomingItem$ViewHolder_ViewBinding extends MessageIncomingViewHolder_ViewBinding {
  private MessageIncomingItem.ViewHolder target;

  private View messageView;

  @UiThread
  public MessageIncomingItem$ViewHolder_ViewBinding(final MessageIncomingItem.ViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.message, "field 'mMessageTextView' and method 'onLongClick'");
    target.mMessageTextView = Utils.castView(view, R.id.message, "field 'mMessageTextView'", TextView.class);
    // The view is also kept here so that unbind can detach the long-click listener after the
    // holder's field has been cleared.
    messageView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MessageIncomingItem.ViewHolder target = this.target;
    // A second unbind call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageTextView = null;

    messageView.setOnLongClickListener(null);
    messageView = null;

    // The parent binding is unbound last, after this class has released its own view.
    super.unbind();
  }
}

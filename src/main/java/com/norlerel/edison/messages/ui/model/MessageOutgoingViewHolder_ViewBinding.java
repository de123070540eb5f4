/*
 * Looks up the outgoing-message views in an inflated row and stores them on the holder, and unbind
 * later clears them. Subclass bindings such as the location one extend it, calling this
 * constructor first and this unbind last.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.model.ItemViewHolder_ViewBinding;

public class MessageOutgoingViewHolder_ViewBinding extends ItemViewHolder_ViewBinding {
  private MessageOutgoingViewHolder target;

  @UiThread
  public MessageOutgoingViewHolder_ViewBinding(MessageOutgoingViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // A plain findViewById, so a layout without messageContent leaves the field null instead of
    // throwing.
    target.mBubbleLayout = source.findViewById(R.id.messageContent);
    // Optional lookups return null when the id is missing. The four required lookups below throw
    // instead, so every row layout needs time, sendingStatus, progress and retryButton.
    target.mStatusLayout = Utils.findOptionalViewAsType(source, R.id.outgoingStatusLayout, "field 'mStatusLayout'", ConstraintLayout.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTimeText'", TextView.class);
    target.mSendingStatus = Utils.findRequiredViewAsType(source, R.id.sendingStatus, "field 'mSendingStatus'", CheckBox.class);
    target.mSendingProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mSendingProgress'", LinearLayout.class);
    target.mRetryButton = Utils.findRequiredViewAsType(source, R.id.retryButton, "field 'mRetryButton'", TextView.class);
    target.mSeenLayout = Utils.findOptionalViewAsType(source, R.id.seenLayout, "field 'mSeenLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MessageOutgoingViewHolder target = this.target;
    // A second unbind throws here because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBubbleLayout = null;
    target.mStatusLayout = null;
    target.mTimeText = null;
    target.mSendingStatus = null;
    target.mSendingProgress = null;
    target.mRetryButton = null;
    target.mSeenLayout = null;

    super.unbind();
  }
}

/*
 * Connects the dismiss button of a blocked-content view holder to the holder's onClick, and keeps
 * the button so unbind can take the listener off again. unbind may run only once.
 */
package com.norlerel.edison.messages.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MessageListFragment$BlockedContentViewHolder_ViewBinding implements Unbinder {
  private MessageListFragment.BlockedContentViewHolder target;

  private View blockedDismissButtonView;

  @UiThread
  public MessageListFragment$BlockedContentViewHolder_ViewBinding(final MessageListFragment.BlockedContentViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.blocked_view_content_dismiss_button, "method 'onClick'");
    blockedDismissButtonView = view;
    // The debouncing listener drops quick repeat taps, so one tap does not call onClick several
    // times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListFragment.BlockedContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener drops the button's last path to the holder, so the holder can be
    // released.
    blockedDismissButtonView.setOnClickListener(null);
    blockedDismissButtonView = null;
  }
}

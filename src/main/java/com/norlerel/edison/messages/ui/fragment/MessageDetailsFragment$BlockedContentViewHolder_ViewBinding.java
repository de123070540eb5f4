/*
 * Connects the blocked-content panel's dismiss button to the view holder's onClick, and keeps both
 * the holder and the button so that unbind can detach them later.
 */
package com.norlerel.edison.messages.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MessageDetailsFragment$BlockedContentViewHolder_ViewBinding implements Unbinder {
  private MessageDetailsFragment.BlockedContentViewHolder target;

  /**
   * Holds the bound dismiss button so that unbind can clear its click listener.
   */
  private View view7f0a00cd;

  @UiThread
  public MessageDetailsFragment$BlockedContentViewHolder_ViewBinding(
      final MessageDetailsFragment.BlockedContentViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.blocked_view_content_dismiss_button, "method 'onClick'");
    view7f0a00cd = view;
    // The debouncing listener ignores clicks that come in quick succession before it forwards one
    // to the holder.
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
    // The first unbind sets target to null, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a00cd.setOnClickListener(null);
    view7f0a00cd = null;
  }
}

/*
 * Connects three invite buttons in the inflated layout to InviteDialogFragment. The constructor
 * looks up each required view, keeps it in a field and installs a debouncing click listener that
 * calls the matching invite method (call, message or email) on the target. unbind is the reverse
 * step and may run only once: it drops the target and detaches every listener, so the views stop
 * calling into the fragment.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class InviteDialogFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the clicks; it is null after unbind, which is how a second unbind call
   * is detected.
   */
  private InviteDialogFragment target;

  /**
   * The button views are kept only so that unbind can remove their listeners again.
   */
  private View view7f090155;

  private View view7f090158;

  private View view7f090156;

  @UiThread
  public InviteDialogFragment_ViewBinding(final InviteDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the method if the layout lacks this id, so a
    // missing button shows up at bind time rather than as a silently dead click.
    view = Utils.findRequiredView(source, R.id.invite_by_call, "method 'inviteByCall'");
    view7f090155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteByCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_by_message, "method 'inviteByMessage'");
    view7f090158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteByMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_by_email, "method 'inviteByEmail'");
    view7f090156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteByEmail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f090155.setOnClickListener(null);
    view7f090155 = null;
    view7f090158.setOnClickListener(null);
    view7f090158 = null;
    view7f090156.setOnClickListener(null);
    view7f090156 = null;
  }
}

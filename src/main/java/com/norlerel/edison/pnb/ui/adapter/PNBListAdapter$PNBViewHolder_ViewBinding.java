/*
 * Connects a PNBViewHolder to the views in its row layout and can later undo that link. The
 * constructor looks up each required view by id, casts it to the expected type and assigns it to
 * the holder's fields. It also routes clicks on the parent view to the holder's onViewClick
 * through a debouncing listener. unbind clears those fields and the click listener, and it may run
 * only once per binding: a second call throws IllegalStateException.
 */
package com.norlerel.edison.pnb.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class PNBListAdapter$PNBViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private PNBListAdapter.PNBViewHolder target;

  /**
   * Keeps the clicked parent view so unbind can detach its listener after the holder's own field
   * has been cleared.
   */
  private View view7f0a0530;

  @UiThread
  public PNBListAdapter$PNBViewHolder_ViewBinding(PNBListAdapter.PNBViewHolder target, View source) {
    this.target = target;

    View view;
    // The description text names the field and the method, and appears in the exception raised
    // when source has no view with this id.
    view = Utils.findRequiredView(source, R.id.parent_view, "field 'mParentView' and method 'onViewClick'");
    target.mParentView = Utils.castView(view, R.id.parent_view, "field 'mParentView'", ConstraintLayout.class);
    view7f0a0530 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the first
    // one, so rapid taps call onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mPrimaryTextView = Utils.findRequiredViewAsType(source, R.id.primary_text_view, "field 'mPrimaryTextView'", TextView.class);
    target.mSecondaryTextView = Utils.findRequiredViewAsType(source, R.id.secondary_text_view, "field 'mSecondaryTextView'", TextView.class);
    target.mBlockedTextView = Utils.findRequiredViewAsType(source, R.id.blocked_text_view, "field 'mBlockedTextView'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.check_mark_image_selector, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PNBListAdapter.PNBViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call trips the guard above.
    this.target = null;

    target.mParentView = null;
    target.mPrimaryTextView = null;
    target.mSecondaryTextView = null;
    target.mBlockedTextView = null;
    target.mCheckBox = null;

    // Uses the saved view rather than target.mParentView, which was set to null just above.
    view7f0a0530.setOnClickListener(null);
    view7f0a0530 = null;
  }
}

/*
 * Connects PNBContactDIDFragment to its recycler view and block button, and can later undo that
 * link. The constructor looks up both views by id, failing if either is missing, and routes
 * block-button clicks to onViewClick through a debouncing listener. unbind clears the fields and
 * detaches the click listener, and it throws IllegalStateException if called twice.
 */
package com.norlerel.edison.pnb.ui.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class PNBContactDIDFragment_ViewBinding implements Unbinder {
  private PNBContactDIDFragment target;

  /**
   * The saved block button, so unbind can remove its listener after the fragment's field has been
   * cleared.
   */
  private View view7f0a00c9;

  @UiThread
  public PNBContactDIDFragment_ViewBinding(PNBContactDIDFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.block_button, "field 'mBlockButton' and method 'onViewClick'");
    target.mBlockButton = Utils.castView(view, R.id.block_button, "field 'mBlockButton'", Button.class);
    view7f0a00c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PNBContactDIDFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind hits the guard above.
    this.target = null;

    target.mRecyclerView = null;
    target.mBlockButton = null;

    view7f0a00c9.setOnClickListener(null);
    view7f0a00c9 = null;
  }
}

/*
 * Assigns ShapesHolder's header text view and inner RecyclerView from a row view, and clears both
 * fields again on unbind.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class ShapesAdapter$ShapesHolder_ViewBinding implements Unbinder {
  private ShapesAdapter.ShapesHolder target;

  @UiThread
  public ShapesAdapter$ShapesHolder_ViewBinding(ShapesAdapter.ShapesHolder target, View source) {
    this.target = target;

    // Both lookups throw if the id is missing or the view is of another type, so the row layout
    // must contain both views before the holder's constructor configures the inner list.
    target.headerTextView = Utils.findRequiredViewAsType(source, R.id.header_text_view, "field 'headerTextView'", TextView.class);
    target.shapeItemsRecyclerView = Utils.findRequiredViewAsType(source, R.id.shape_items_recycler_view, "field 'shapeItemsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShapesAdapter.ShapesHolder target = this.target;
    // Calling unbind a second time throws IllegalStateException, because target was set to null on
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTextView = null;
    target.shapeItemsRecyclerView = null;
  }
}

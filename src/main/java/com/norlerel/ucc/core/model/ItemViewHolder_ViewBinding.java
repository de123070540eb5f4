/*
 * Connects a holder's optional view fields to views in its row and clears them again. Unbind works
 * only once: the first call drops the target, so a second call throws IllegalStateException.
 */
package com.norlerel.ucc.core.model;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class ItemViewHolder_ViewBinding implements Unbinder {
  private ItemViewHolder target;

  @UiThread
  public ItemViewHolder_ViewBinding(ItemViewHolder target, View source) {
    this.target = target;

    // Gives null if the row has no such view, and casts it to CheckBox otherwise.
    target.mCheckBox = Utils.findOptionalViewAsType(source, R.id.checkBox, "field 'mCheckBox'", CheckBox.class);
    target.mMessageSelectionView = source.findViewById(R.id.message_selection_view);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBox = null;
    target.mMessageSelectionView = null;
  }
}

/*
 * Attaches the title text and the switch in the my-account row to MyAccountViewHolder's fields,
 * and unbind nulls them. Because the view ids are the ones CommonWorkingLineHolder uses, both
 * holders can share one layout. A missing view makes construction throw, and a repeated unbind
 * throws IllegalStateException.
 */
package com.norlerel.ucc.settings.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class LinesActivationAdapter$MyAccountViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a later unbind sees null and throws.
   */
  private LinesActivationAdapter.MyAccountViewHolder target;

  @UiThread
  public LinesActivationAdapter$MyAccountViewHolder_ViewBinding(LinesActivationAdapter.MyAccountViewHolder target,
      View source) {
    this.target = target;

    target.primaryTextView = Utils.findRequiredViewAsType(source, R.id.lines_activation_item_three_title, "field 'primaryTextView'", TextView.class);
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.lines_activation_switch_compat, "field 'switchCompat'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinesActivationAdapter.MyAccountViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.primaryTextView = null;
    target.switchCompat = null;
  }
}

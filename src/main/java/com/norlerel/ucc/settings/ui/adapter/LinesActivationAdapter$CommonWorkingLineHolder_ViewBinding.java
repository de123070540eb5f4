/*
 * Attaches the title text and the switch in a common-working-line row to the fields of
 * CommonWorkingLineHolder, and unbind nulls both fields again. It looks up the same two view ids
 * as the my-account binding, because both holders inflate one shared layout. A lookup throws if a
 * view is missing, and a second unbind throws.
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

public class LinesActivationAdapter$CommonWorkingLineHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private LinesActivationAdapter.CommonWorkingLineHolder target;

  @UiThread
  public LinesActivationAdapter$CommonWorkingLineHolder_ViewBinding(LinesActivationAdapter.CommonWorkingLineHolder target,
      View source) {
    this.target = target;

    target.primaryTextView = Utils.findRequiredViewAsType(source, R.id.lines_activation_item_three_title, "field 'primaryTextView'", TextView.class);
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.lines_activation_switch_compat, "field 'switchCompat'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinesActivationAdapter.CommonWorkingLineHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.primaryTextView = null;
    target.switchCompat = null;
  }
}

/*
 * Binds the number field and number type spinner of an EnterPersonalNumberDialog to views found
 * under a source view, and clears them again on unbind. The constructor uses ButterKnife's
 * required lookups, which throw when a view id is missing. unbind nulls the target fields and
 * throws IllegalStateException if it is called a second time.
 */
package com.norlerel.ucc.findmefollowme.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class EnterPersonalNumberDialog_ViewBinding implements Unbinder {
  private EnterPersonalNumberDialog target;

  @UiThread
  public EnterPersonalNumberDialog_ViewBinding(EnterPersonalNumberDialog target, View source) {
    this.target = target;

    target.numberValue = Utils.findRequiredViewAsType(source, R.id.number_value, "field 'numberValue'", EditText.class);
    target.numberType = Utils.findRequiredViewAsType(source, R.id.number_type, "field 'numberType'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterPersonalNumberDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numberValue = null;
    target.numberType = null;
  }
}

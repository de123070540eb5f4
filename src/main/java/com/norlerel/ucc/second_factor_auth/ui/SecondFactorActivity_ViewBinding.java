/*
 * Binds the activity's webViewSecondFactor field to the required WebView with id wv_second_factor,
 * searched under the window's decor view or a supplied root view. unbind() clears the field. A
 * second unbind() throws IllegalStateException, because target is nulled first.
 */
package com.norlerel.ucc.second_factor_auth.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class SecondFactorActivity_ViewBinding implements Unbinder {
  private SecondFactorActivity target;

  @UiThread
  public SecondFactorActivity_ViewBinding(SecondFactorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecondFactorActivity_ViewBinding(SecondFactorActivity target, View source) {
    this.target = target;

    target.webViewSecondFactor = Utils.findRequiredViewAsType(source, R.id.wv_second_factor, "field 'webViewSecondFactor'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecondFactorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewSecondFactor = null;
  }
}

/*
 * Looks up the toolbar, line spinner and floating button of a DialerActivity in a view tree,
 * assigns them to its fields, and clears them again on unbind.
 */
package com.norlerel.ucc.ui.call;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlerel.ucc.R;

public class DialerActivity_ViewBinding implements Unbinder {
  private DialerActivity target;

  @UiThread
  public DialerActivity_ViewBinding(DialerActivity target) {
    // Without an explicit root, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialerActivity_ViewBinding(DialerActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type; the quoted text
    // names the field in that error.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.dropdown = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'dropdown'", CustomSpinner.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialerActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.dropdown = null;
    target.fab = null;
  }
}

/*
 * Binds the single dialpad container of a dialer fragment's layout to its field and clears it
 * again in unbind, which throws if called twice. There are no click listeners, so unbinding only
 * resets that field and the stored target.
 */
package com.norlerel.edison.calls.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class DialerFragment_ViewBinding implements Unbinder {
  private DialerFragment target;

  @UiThread
  public DialerFragment_ViewBinding(DialerFragment target, View source) {
    this.target = target;

    target.mDialpadFragmentContainer = Utils.findRequiredViewAsType(source, R.id.dialpadFragmentContainer, "field 'mDialpadFragmentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialpadFragmentContainer = null;
  }
}

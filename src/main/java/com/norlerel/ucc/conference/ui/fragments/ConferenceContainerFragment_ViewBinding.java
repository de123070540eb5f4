/*
 * Binds the container fragment's view pager from the inflated layout and clears that reference
 * again on unbind.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.customviews.NonSwipeableViewPager;

public class ConferenceContainerFragment_ViewBinding implements Unbinder {
  private ConferenceContainerFragment target;

  @UiThread
  public ConferenceContainerFragment_ViewBinding(ConferenceContainerFragment target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no view with this id or that view is not a
    // NonSwipeableViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NonSwipeableViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConferenceContainerFragment target = this.target;
    // A second unbind call fails here instead of clearing a target that is already detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}

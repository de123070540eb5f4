/*
 * Keeps a reference to the fragment from construction until unbind. Construction throws when the
 * layout lacks the pager id. Unbind nulls the pager field, and a second unbind throws instead of
 * silently doing nothing.
 */
package com.norlerel.edison.messages.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

/**
 * Fills the media details fragment's pager field from the inflated layout and clears it on unbind.
 */
public class MediaDetailsFragment_ViewBinding implements Unbinder {
  private MediaDetailsFragment target;

  @UiThread
  public MediaDetailsFragment_ViewBinding(MediaDetailsFragment target, View source) {
    this.target = target;

    // Besides checking that the view exists, the lookup checks that it is a ViewPager2. On failure
    // it reports the field name in its message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}

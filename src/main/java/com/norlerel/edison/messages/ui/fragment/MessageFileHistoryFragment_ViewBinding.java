/*
 * Binds MessageFileHistoryFragment's tab layout and pager on top of the views bound by
 * MediaDetailsFragment_ViewBinding. The constructor binds the parent's views first. unbind clears
 * these two fields, then hands over to the parent.
 */
package com.norlerel.edison.messages.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.norlerel.ucc.R;

public class MessageFileHistoryFragment_ViewBinding extends MediaDetailsFragment_ViewBinding {
  private MessageFileHistoryFragment target;

  @UiThread
  public MessageFileHistoryFragment_ViewBinding(MessageFileHistoryFragment target, View source) {
    super(target, source);

    this.target = target;

    // Both views are required, so a missing or mistyped view makes binding fail instead of leaving
    // the field null.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    MessageFileHistoryFragment target = this.target;
    // Clearing target on the first call makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;

    super.unbind();
  }
}

/*
 * Wires the views of a TakeTourFragment layout to its fields with ButterKnife and sends clicks on
 * the back, skip and next views to its onClick method. The constructor looks up, casts and
 * registers everything at once. unbind must run once afterwards to drop those references, and a
 * second call throws.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class TakeTourFragment_ViewBinding implements Unbinder {
  private TakeTourFragment target;

  /**
   * The three click targets are kept here so that unbind can remove their listeners.
   */
  private View view7f0a00bb;

  private View view7f0a0660;

  private View view7f0a04e9;

  @UiThread
  public TakeTourFragment_ViewBinding(final TakeTourFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is absent, so a layout without any
    // one of these views cannot be bound.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    view7f0a00bb = view;
    // The listener captures target, which is why unbind must remove it. Rapid repeat clicks are
    // filtered before the clicked view is passed to the shared onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip, "field 'mSkip' and method 'onClick'");
    target.mSkip = Utils.castView(view, R.id.skip, "field 'mSkip'", TextView.class);
    view7f0a0660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'onClick'");
    target.mNext = Utils.castView(view, R.id.next, "field 'mNext'", TextView.class);
    view7f0a04e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPager = Utils.findRequiredViewAsType(source, R.id.tour_pager, "field 'mPager'", ViewPager.class);
    // The six views are collected in order from progress1 to progress6. Every lookup is required,
    // so none is null and the filter keeps all six.
    target.mProgressDots = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.progress1, "field 'mProgressDots'"), Utils.findRequiredView(source, R.id.progress2, "field 'mProgressDots'"), Utils.findRequiredView(source, R.id.progress3, "field 'mProgressDots'"), Utils.findRequiredView(source, R.id.progress4, "field 'mProgressDots'"), Utils.findRequiredView(source, R.id.progress5, "field 'mProgressDots'"), Utils.findRequiredView(source, R.id.progress6, "field 'mProgressDots'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeTourFragment target = this.target;
    // Nulling this.target before anything else makes a second unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mSkip = null;
    target.mNext = null;
    target.mPager = null;
    target.mProgressDots = null;

    view7f0a00bb.setOnClickListener(null);
    view7f0a00bb = null;
    view7f0a0660.setOnClickListener(null);
    view7f0a0660 = null;
    view7f0a04e9.setOnClickListener(null);
    view7f0a04e9 = null;
  }
}

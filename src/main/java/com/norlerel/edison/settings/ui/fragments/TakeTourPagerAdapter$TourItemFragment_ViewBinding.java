/*
 * Binds the title, subtitle and image views of one tour page to a TourItemFragment's fields. The
 * constructor fills them from the inflated view, and unbind nulls them again, throwing if it is
 * called a second time.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.norlerel.ucc.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TakeTourPagerAdapter$TourItemFragment_ViewBinding implements Unbinder {
  private TakeTourPagerAdapter.TourItemFragment target;

  @UiThread
  public TakeTourPagerAdapter$TourItemFragment_ViewBinding(TakeTourPagerAdapter.TourItemFragment target, View source) {
    this.target = target;

    // All three ids come from the app's R; the item layout
    // must use these ids.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    // Each lookup is required, so a missing or wrongly typed view fails here instead of leaving a
    // null field.
    target.subtitleTv = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.subtitle, "field 'subtitleTv'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.animationView, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeTourPagerAdapter.TourItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw.
    this.target = null;

    target.titleTv = null;
    target.subtitleTv = null;
    target.imageView = null;
  }
}

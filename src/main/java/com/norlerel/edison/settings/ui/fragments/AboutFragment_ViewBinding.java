/*
 * Connects AboutFragment's five TextView fields to views found by id in the inflated layout, and
 * later clears them. The constructor looks up each required view and assigns it to the fragment.
 * unbind nulls the same fields and may run only once per binding object.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  @UiThread
  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView, and the message names
    // the field.
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mTvVersion'", TextView.class);
    target.mTvPolicy = Utils.findRequiredViewAsType(source, R.id.tvPolicy, "field 'mTvPolicy'", TextView.class);
    target.mTvPolicyCenter = Utils.findRequiredViewAsType(source, R.id.tvPolicyCenter, "field 'mTvPolicyCenter'", TextView.class);
    target.mTvDoNotSellMyInformation = Utils.findRequiredViewAsType(source, R.id.tvDoNotSellMyInformation, "field 'mTvDoNotSellMyInformation'", TextView.class);
    target.mTvConditions = Utils.findRequiredViewAsType(source, R.id.tvConditions, "field 'mTvConditions'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutFragment target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVersion = null;
    target.mTvPolicy = null;
    target.mTvPolicyCenter = null;
    target.mTvDoNotSellMyInformation = null;
    target.mTvConditions = null;
  }
}

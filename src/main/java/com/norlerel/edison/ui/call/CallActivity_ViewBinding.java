/*
 * Binds CallActivity's banner, hold-header and hold-party views to its fields, searching the
 * activity window, and sends taps on the hold header to CallActivity.onClick. Every lookup is
 * required, so the constructor must run after the activity's content view exists or it fails on
 * the first missing id. unbind clears the same fields and the one listener, and may be called only
 * once.
 */
package com.norlerel.edison.ui.call;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class CallActivity_ViewBinding implements Unbinder {
  private CallActivity target;

  private View view7f0a0513;

  @UiThread
  public CallActivity_ViewBinding(CallActivity target) {
    // Uses the window's decor view as the lookup root, so views anywhere in the activity layout
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallActivity_ViewBinding(final CallActivity target, View source) {
    this.target = target;

    View view;
    target.mNoNetworkBanner = Utils.findRequiredViewAsType(source, R.id.no_network_banner, "field 'mNoNetworkBanner'", TextView.class);
    target.mNoNetworkBannerLayout = Utils.findRequiredViewAsType(source, R.id.no_network_banner_layout, "field 'mNoNetworkBannerLayout'", LinearLayout.class);
    target.mfsvrccStatusBannerLayout = Utils.findRequiredViewAsType(source, R.id.fsvrcc_status_banner_layout, "field 'mfsvrccStatusBannerLayout'", LinearLayout.class);
    target.mFsvrccStatusBanner = Utils.findRequiredViewAsType(source, R.id.fsvrcc_status_banner, "field 'mFsvrccStatusBanner'", TextView.class);
    view = Utils.findRequiredView(source, R.id.on_hold_header_layout, "field 'holdHeaderLayout' and method 'onClick'");
    target.holdHeaderLayout = Utils.castView(view, R.id.on_hold_header_layout, "field 'holdHeaderLayout'", LinearLayout.class);
    // Kept so unbind can remove the click listener later.
    view7f0a0513 = view;
    // The listener captures target, so unbind must remove it or the view keeps referencing the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.onHoldPartyName = Utils.findRequiredViewAsType(source, R.id.call_on_hold_party_name_tv, "field 'onHoldPartyName'", TextView.class);
    target.onHoldPartyCallTime = Utils.findRequiredViewAsType(source, R.id.call_header_time_tv, "field 'onHoldPartyCallTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallActivity target = this.target;
    // A second unbind finds target already null and throws, rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoNetworkBanner = null;
    target.mNoNetworkBannerLayout = null;
    target.mfsvrccStatusBannerLayout = null;
    target.mFsvrccStatusBanner = null;
    target.holdHeaderLayout = null;
    target.onHoldPartyName = null;
    target.onHoldPartyCallTime = null;

    view7f0a0513.setOnClickListener(null);
    view7f0a0513 = null;
  }
}

/*
 * Fills CallActivity's banner and on-hold header fields with views found under its window's decor
 * view. It routes clicks on the on-hold header to the activity's onClick(View) through a
 * debouncing listener. unbind clears those fields and removes the listener, and can run only once
 * per binding.
 */
package com.norlerel.ucc.ui.call;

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

  /**
   * Kept so unbind can detach the click listener after the activity's fields are cleared.
   */
  private View holdHeaderView;

  @UiThread
  public CallActivity_ViewBinding(CallActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallActivity_ViewBinding(final CallActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, and uses
    // the quoted text in the error message.
    target.mNoNetworkBanner = Utils.findRequiredViewAsType(source, R.id.no_network_banner, "field 'mNoNetworkBanner'", TextView.class);
    target.mNoNetworkBannerLayout = Utils.findRequiredViewAsType(source, R.id.no_network_banner_layout, "field 'mNoNetworkBannerLayout'", LinearLayout.class);
    target.mfsvrccStatusBannerLayout = Utils.findRequiredViewAsType(source, R.id.fsvrcc_status_banner_layout, "field 'mfsvrccStatusBannerLayout'", LinearLayout.class);
    target.mFsvrccStatusBanner = Utils.findRequiredViewAsType(source, R.id.fsvrcc_status_banner, "field 'mFsvrccStatusBanner'", TextView.class);
    // One lookup serves both the field and the click listener, so its description names both.
    view = Utils.findRequiredView(source, R.id.on_hold_header_layout, "field 'holdHeaderLayout' and method 'onClick'");
    target.holdHeaderLayout = Utils.castView(view, R.id.on_hold_header_layout, "field 'holdHeaderLayout'", LinearLayout.class);
    holdHeaderView = view;
    // The debouncing listener ignores repeated taps that arrive before the first one has been
    // handled.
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
    // Because target is nulled first, a second unbind call fails here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoNetworkBanner = null;
    target.mNoNetworkBannerLayout = null;
    target.mfsvrccStatusBannerLayout = null;
    target.mFsvrccStatusBanner = null;
    target.holdHeaderLayout = null;
    target.onHoldPartyName = null;
    target.onHoldPartyCallTime = null;

    // Removing the listener drops the view's reference to the activity through the anonymous
    // listener.
    holdHeaderView.setOnClickListener(null);
    holdHeaderView = null;
  }
}

/*
 * Connects the row views of a forking-policy holder to its fields and routes clicks on the remove
 * and add-availability buttons to the holder's onClick, then undoes all of it on unbind. The
 * constructor looks up each required view in the row's root view, so it must run after the row
 * layout is inflated. unbind may be called once; a second call throws because target is already
 * null.
 */
package com.norlerel.ucc.settings.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class ForkingPolicyAdapter$RPInfoHolder_ViewBinding implements Unbinder {
  private ForkingPolicyAdapter.RPInfoHolder target;

  /**
   * Kept so unbind can detach the click listener set on the remove button.
   */
  private View ibRemoveView;

  private View bAddAvailabilityView;

  @UiThread
  public ForkingPolicyAdapter$RPInfoHolder_ViewBinding(ForkingPolicyAdapter.RPInfoHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvUserLine = Utils.findRequiredViewAsType(source, R.id.tvUserLine, "field 'tvUserLine'", TextView.class);
    target.spinnerForkTo = Utils.findRequiredViewAsType(source, R.id.spinnerForkTo, "field 'spinnerForkTo'", Spinner.class);
    target.ibAddLine = Utils.findRequiredViewAsType(source, R.id.ibAddLine, "field 'ibAddLine'", ImageButton.class);
    // Fetched as a plain View first so the same reference can take the listener and also be cast
    // into the holder field.
    view = Utils.findRequiredView(source, R.id.ibRemove, "field 'ibRemove' and method 'onClick'");
    target.ibRemove = Utils.castView(view, R.id.ibRemove, "field 'ibRemove'", ImageButton.class);
    ibRemoveView = view;
    // The debouncing listener filters rapid repeated taps before forwarding to the holder's
    // onClick, which switches on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bAddAvailability, "field 'ibAddAvailablity' and method 'onClick'");
    target.ibAddAvailablity = Utils.castView(view, R.id.bAddAvailability, "field 'ibAddAvailablity'", Button.class);
    bAddAvailabilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvAvailability = Utils.findRequiredViewAsType(source, R.id.rvAvailability, "field 'rvAvailability'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForkingPolicyAdapter.RPInfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind call hit the exception above.
    this.target = null;

    target.tvUserLine = null;
    target.spinnerForkTo = null;
    target.ibAddLine = null;
    target.ibRemove = null;
    target.ibAddAvailablity = null;
    target.rvAvailability = null;

    // Removing the listeners drops the anonymous classes that still hold the old target.
    ibRemoveView.setOnClickListener(null);
    ibRemoveView = null;
    bAddAvailabilityView.setOnClickListener(null);
    bAddAvailabilityView = null;
  }
}

/*
 * Attaches the views of one forwarding policy row to the fields of its RPInfoHolder and sends
 * clicks on the edit, remove and add-availability buttons to the holder's onClick. The constructor
 * looks up each view by id, casts it and stores it on the holder. For the three clickable views it
 * also keeps its own reference so that unbind can later clear their listeners. unbind nulls every
 * holder field and listener and may run only once per binding.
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

public class ForwardingPolicyAdapter$RPInfoHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here marks the binding as already released.
   */
  private ForwardingPolicyAdapter.RPInfoHolder target;

  /**
   * Kept as a plain View only so unbind can detach its click listener.
   */
  private View ibEditLineView;

  private View ibRemoveView;

  private View bAddAvailabilityView;

  @UiThread
  public ForwardingPolicyAdapter$RPInfoHolder_ViewBinding(ForwardingPolicyAdapter.RPInfoHolder target,
      View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type makes the lookup throw, with the quoted field name
    // in the message.
    target.spinnerForwardType = Utils.findRequiredViewAsType(source, R.id.spinnerForwardType, "field 'spinnerForwardType'", Spinner.class);
    target.tvUserLine = Utils.findRequiredViewAsType(source, R.id.tvUserLine, "field 'tvUserLine'", TextView.class);
    target.tvForwardLine = Utils.findRequiredViewAsType(source, R.id.tvForwardLine, "field 'tvForwardLine'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ibEditLine, "field 'ibEditLine' and method 'onClick'");
    target.ibEditLine = Utils.castView(view, R.id.ibEditLine, "field 'ibEditLine'", ImageButton.class);
    ibEditLineView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one is
    // dispatched, so one tap cannot run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibRemove, "field 'ibRemove' and method 'onClick'");
    target.ibRemove = Utils.castView(view, R.id.ibRemove, "field 'ibRemove'", ImageButton.class);
    ibRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bAddAvailability, "field 'bAddAvailability' and method 'onClick'");
    target.bAddAvailability = Utils.castView(view, R.id.bAddAvailability, "field 'bAddAvailability'", Button.class);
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
    ForwardingPolicyAdapter.RPInfoHolder target = this.target;
    // A second unbind call fails here instead of hitting the already nulled click views further
    // down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerForwardType = null;
    target.tvUserLine = null;
    target.tvForwardLine = null;
    target.ibEditLine = null;
    target.ibRemove = null;
    target.bAddAvailability = null;
    target.rvAvailability = null;

    // Removing the listeners stops the views from holding references back to the holder through
    // the anonymous listener classes.
    ibEditLineView.setOnClickListener(null);
    ibEditLineView = null;
    ibRemoveView.setOnClickListener(null);
    ibRemoveView = null;
    bAddAvailabilityView.setOnClickListener(null);
    bAddAvailabilityView = null;
  }
}

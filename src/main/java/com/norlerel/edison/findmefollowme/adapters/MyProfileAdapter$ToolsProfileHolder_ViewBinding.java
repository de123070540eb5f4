/*
 * Connects a MyProfileAdapter.ToolsProfileHolder to its row. Three toolbar views are stored as
 * plain Views, and each gets a debouncing listener that calls the holder's single onClick with the
 * tapped view. After that, the department text and its container are looked up. unbind nulls all
 * five fields and detaches the three listeners, using the views kept in its own fields.
 */
package com.norlerel.edison.findmefollowme.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MyProfileAdapter$ToolsProfileHolder_ViewBinding implements Unbinder {
  private MyProfileAdapter.ToolsProfileHolder target;

  /**
   * The first toolbar view, kept so unbind can clear its listener; the other two fields below do
   * the same for toolbar two and three.
   */
  private View view2131363600;

  private View view2131363608;

  private View view2131363607;

  @UiThread
  public MyProfileAdapter$ToolsProfileHolder_ViewBinding(
      final MyProfileAdapter.ToolsProfileHolder target, View source) {
    this.target = target;

    View view;
    // The toolbar fields are typed as View, so no castView step is needed; the found view is
    // stored directly.
    view = Utils.findRequiredView(source, R.id.toolbar_one, "field 'll_toolbar_one' and method 'onClick'");
    target.ll_toolbar_one = view;
    view2131363600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same onClick, which tells the toolbars apart by the view's
        // id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_two, "field 'll_toolbar_two' and method 'onClick'");
    target.ll_toolbar_two = view;
    view2131363608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_three, "field 'll_toolbar_three' and method 'onClick'");
    target.ll_toolbar_three = view;
    view2131363607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two views have no click handling, so a plain typed lookup is enough.
    target.tv_department = Utils.findRequiredViewAsType(source, R.id.department, "field 'tv_department'", TextView.class);
    target.rlDepartment = Utils.findRequiredViewAsType(source, R.id.rl_department, "field 'rlDepartment'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileAdapter.ToolsProfileHolder target = this.target;
    // A null target means unbind has already run, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_toolbar_one = null;
    target.ll_toolbar_two = null;
    target.ll_toolbar_three = null;
    target.tv_department = null;
    target.rlDepartment = null;

    // Each toolbar listener is removed so the views stop referencing the holder.
    view2131363600.setOnClickListener(null);
    view2131363600 = null;
    view2131363608.setOnClickListener(null);
    view2131363608 = null;
    view2131363607.setOnClickListener(null);
    view2131363607 = null;
  }
}

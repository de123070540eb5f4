/*
 * Looks up the project text view of a MyProfileAdapter.ProjectsHolder when it is bound, and clears
 * it on unbind; row clicks are handled by the holder itself.
 */
package com.norlerel.edison.findmefollowme.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MyProfileAdapter$ProjectsHolder_ViewBinding implements Unbinder {
  private MyProfileAdapter.ProjectsHolder target;

  @UiThread
  public MyProfileAdapter$ProjectsHolder_ViewBinding(MyProfileAdapter.ProjectsHolder target,
      View source) {
    this.target = target;

    // The layout's project_text view backs the field labelText; the lookup throws if it is absent.
    target.labelText = Utils.findRequiredViewAsType(source, R.id.project_text, "field 'labelText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileAdapter.ProjectsHolder target = this.target;
    // A null target means the binding was already cleared, so unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelText = null;
  }
}

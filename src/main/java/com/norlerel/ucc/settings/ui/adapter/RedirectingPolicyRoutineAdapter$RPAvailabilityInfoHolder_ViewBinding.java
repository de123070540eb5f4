/*
 * Binds the four views of one RPAvailabilityInfoHolder row by id and clears them again on unbind.
 * The constructor runs on the UI thread with a source view that must contain each id, and unbind
 * may run only once per binding.
 */
package com.norlerel.ucc.settings.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class RedirectingPolicyRoutineAdapter$RPAvailabilityInfoHolder_ViewBinding implements Unbinder {
  private RedirectingPolicyRoutineAdapter.RPAvailabilityInfoHolder target;

  @UiThread
  public RedirectingPolicyRoutineAdapter$RPAvailabilityInfoHolder_ViewBinding(
      RedirectingPolicyRoutineAdapter.RPAvailabilityInfoHolder target, View source) {
    this.target = target;

    // Each lookup fails with the given field description if the id is missing or the view has
    // another type, so the row layout must hold all four views.
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'tvDay'", TextView.class);
    target.tvTimeFrom = Utils.findRequiredViewAsType(source, R.id.tvTimeFrom, "field 'tvTimeFrom'", TextView.class);
    target.tvTimeTo = Utils.findRequiredViewAsType(source, R.id.tvTimeTo, "field 'tvTimeTo'", TextView.class);
    target.ibRemove = Utils.findRequiredViewAsType(source, R.id.ibRemove, "field 'ibRemove'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedirectingPolicyRoutineAdapter.RPAvailabilityInfoHolder target = this.target;
    // A second call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDay = null;
    target.tvTimeFrom = null;
    target.tvTimeTo = null;
    target.ibRemove = null;
  }
}

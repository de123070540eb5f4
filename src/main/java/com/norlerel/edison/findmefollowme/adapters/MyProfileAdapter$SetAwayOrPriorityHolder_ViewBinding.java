/*
 * Binds the one TextView of a MyProfileAdapter.SetAwayOrPriorityHolder to the layout's
 * away_hours_text view, and clears it on unbind. The holder sets up its own row click.
 */
package com.norlerel.edison.findmefollowme.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MyProfileAdapter$SetAwayOrPriorityHolder_ViewBinding implements Unbinder {
  private MyProfileAdapter.SetAwayOrPriorityHolder target;

  @UiThread
  public MyProfileAdapter$SetAwayOrPriorityHolder_ViewBinding(
      MyProfileAdapter.SetAwayOrPriorityHolder target, View source) {
    this.target = target;

    // Throws if away_hours_text is missing from source or is not a TextView.
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.away_hours_text, "field 'labelTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileAdapter.SetAwayOrPriorityHolder target = this.target;
    // unbind is single-use; once target is null, a further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTextView = null;
  }
}

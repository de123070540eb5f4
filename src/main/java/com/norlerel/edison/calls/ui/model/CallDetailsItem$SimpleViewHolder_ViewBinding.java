/*
 * Fills the four views of a call-details row holder from its inflated layout and clears them again
 * on unbind. The superclass binding runs first in the constructor and last in unbind, so the base
 * fields are set before these and cleared after them.
 */
package com.norlerel.edison.calls.ui.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.norlerel.ucc.R;
import butterknife.internal.Utils;

import com.norlerel.ucc.core.model.ItemViewHolder_ViewBinding;

public final class CallDetailsItem$SimpleViewHolder_ViewBinding extends ItemViewHolder_ViewBinding {
  private CallDetailsItem.SimpleViewHolder target;

  @UiThread
  public CallDetailsItem$SimpleViewHolder_ViewBinding(CallDetailsItem.SimpleViewHolder target,
      View source) {
    // Lets ItemViewHolder_ViewBinding bind the base holder's views before this class looks up its
    // own.
    super(target, source);

    this.target = target;

    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mTypeText = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.type, "field 'mTypeText'", TextView.class);
    target.mDurationText = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.duration, "field 'mDurationText'", TextView.class);
    target.mCallTypeImage = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.calltype, "field 'mCallTypeImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    CallDetailsItem.SimpleViewHolder target = this.target;
    // A second unbind throws here, before super.unbind can run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTime = null;
    target.mTypeText = null;
    target.mDurationText = null;
    target.mCallTypeImage = null;

    // The superclass is unbound only after this class's fields are cleared.
    super.unbind();
  }
}

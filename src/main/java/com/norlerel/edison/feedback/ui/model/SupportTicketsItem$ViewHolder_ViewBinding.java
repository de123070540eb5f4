/*
 * Connects the four views of a SupportTicketsItem.ViewHolder to its item layout and clears them
 * again. The superclass binding runs first when binding and last when unbinding.
 */
package com.norlerel.edison.feedback.ui.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.model.ItemViewHolder_ViewBinding;
import com.norlerel.ucc.ui.customviews.CornerRadiusImageView;

public final class SupportTicketsItem$ViewHolder_ViewBinding extends ItemViewHolder_ViewBinding {
  private SupportTicketsItem.ViewHolder target;

  @UiThread
  public SupportTicketsItem$ViewHolder_ViewBinding(SupportTicketsItem.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view has a
    // different type; the quoted field name appears in that error.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImage'", CornerRadiusImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMsgDescrip = Utils.findRequiredViewAsType(source, R.id.msg_details, "field 'mMsgDescrip'", TextView.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTimeText'", TextView.class);
  }

  @Override
  public void unbind() {
    SupportTicketsItem.ViewHolder target = this.target;
    // unbind may be called only once per binding, because the cleared target makes a second call
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTitle = null;
    target.mMsgDescrip = null;
    target.mTimeText = null;

    super.unbind();
  }
}

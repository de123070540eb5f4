/*
 * Fills each view field of the participant row's view holder from the inflated row layout, and
 * clears those fields again on unbind. The constructor lets the superclass bind its own fields
 * first, then looks up each of this holder's views by id. Unbind nulls this holder's fields before
 * handing over to the superclass, and it can run only once per binding.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.norlerel.ucc.core.model.ItemViewHolder_ViewBinding;
import com.norlerel.ucc.core.widget.MultiImageView;

import ir.mahdi.mzip.R;

public final class ConversationParticipantItem$ViewHolder_ViewBinding extends ItemViewHolder_ViewBinding {
  private ConversationParticipantItem.ViewHolder target;

  @UiThread
  public ConversationParticipantItem$ViewHolder_ViewBinding(
      ConversationParticipantItem.ViewHolder target, View source) {
    // The superclass binds the inherited holder fields before this holder's own fields are
    // assigned.
    super(target, source);
    this.target = target;

    // Each required lookup fails with the quoted field description if the id is missing from the
    // layout or the view has another type.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", MultiImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mRoleView = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.role, "field 'mRoleView'", TextView.class);
    target.mBlockedTextView = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.blocked_text_view, "field 'mBlockedTextView'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.subTitle, "field 'mSubTitle'", TextView.class);
    target.mView = Utils.findRequiredView(source, com.norlerel.ucc.R.id.view, "field 'mView'");
    target.mRightView = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.rightView, "field 'mRightView'", TextView.class);
    target.mLeftView = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.leftView, "field 'mLeftView'", TextView.class);
    target.mFrontView = Utils.findRequiredView(source, com.norlerel.ucc.R.id.front_view, "field 'mFrontView'");
  }

  @Override
  public void unbind() {
    ConversationParticipantItem.ViewHolder target = this.target;
    // A second unbind finds target already cleared and throws instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTitleView = null;
    target.mRoleView = null;
    target.mBlockedTextView = null;
    target.mSubTitle = null;
    target.mView = null;
    target.mRightView = null;
    target.mLeftView = null;
    target.mFrontView = null;

    // Runs after this holder's fields are cleared, so the superclass unbinds last.
    super.unbind();
  }
}

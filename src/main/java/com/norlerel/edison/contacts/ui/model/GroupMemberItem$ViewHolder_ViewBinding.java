/*
 * Attaches a group member row's views to its view holder, on top of the base item bindings, and
 * routes remove-button clicks to the holder's onClick. The front view and the two right-side views
 * may be missing from the layout and are then left null. The other views are required, and binding
 * fails if one is absent. unbind clears every reference, detaches the click listener and then lets
 * the parent release its own bindings; a second call throws.
 */
package com.norlerel.edison.contacts.ui.model;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.model.ItemViewHolder_ViewBinding;
import com.norlerel.ucc.core.widget.MultiImageView;

public final class GroupMemberItem$ViewHolder_ViewBinding extends ItemViewHolder_ViewBinding {
  private GroupMemberItem.ViewHolder target;

  private View view7f0a05cb;

  @UiThread
  public GroupMemberItem$ViewHolder_ViewBinding(final GroupMemberItem.ViewHolder target,
      View source) {
    // The parent binding runs first, so the base holder's own views are bound before this class
    // sets its fields.
    super(target, source);

    this.target = target;

    View view;
    // Plain findViewById is used here, so mFrontView is silently null when the layout has no
    // frontView.
    target.mFrontView = source.findViewById(R.id.frontView);
    target.mRightView = Utils.findOptionalViewAsType(source, R.id.rightView, "field 'mRightView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, ir.mahdi.mzip.R.id.image, "field 'mImageView'", MultiImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'mSubTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.removeButton, "field 'mRemoveButton'");
    target.mRemoveButton = Utils.castView(view, R.id.removeButton, "field 'mRemoveButton'", ImageButton.class);
    // The remove button is also kept here because unbind needs it to detach the listener after the
    // holder's field is nulled.
    view7f0a05cb = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMe = Utils.findRequiredViewAsType(source, R.id.meLabel, "field 'mMe'", TextView.class);
    target.mExpandButton = Utils.findRequiredViewAsType(source, R.id.expandButton, "field 'mExpandButton'", ImageButton.class);
    target.rightDeleteView = Utils.findOptionalViewAsType(source, R.id.rightDeleteView, "field 'rightDeleteView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GroupMemberItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrontView = null;
    target.mRightView = null;
    target.mImageView = null;
    target.mTitle = null;
    target.mSubTitle = null;
    target.mRemoveButton = null;
    target.mMe = null;
    target.mExpandButton = null;
    target.rightDeleteView = null;

    view7f0a05cb.setOnClickListener(null);
    view7f0a05cb = null;

    // The parent unbind runs last, after this class has released its own fields and listener.
    super.unbind();
  }
}

/*
 * Connects an expandable header's view holder to the title text and chevron image in its row, and
 * later disconnects them. The constructor looks up both views and fails if either is absent or has
 * the wrong type. unbind clears both references so the row's views are no longer held.
 */
package com.norlerel.edison.contacts.ui.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.norlerel.ucc.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GroupMemberHeaderItem$ExpandableHeaderViewHolder_ViewBinding implements Unbinder {
  private com.norlerel.edison.contacts.ui.model.GroupMemberHeaderItem.ExpandableHeaderViewHolder target;

  @UiThread
  public GroupMemberHeaderItem$ExpandableHeaderViewHolder_ViewBinding(
      com.norlerel.edison.contacts.ui.model.GroupMemberHeaderItem.ExpandableHeaderViewHolder target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mChevron = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.chevron, "field 'mChevron'",
        ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    com.norlerel.edison.contacts.ui.model.GroupMemberHeaderItem.ExpandableHeaderViewHolder target = this.target;
    // The first unbind call nulls target, so any later call throws here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mChevron = null;
  }
}

/*
 * Binds BaseItemViewHolder's fields to the views of a row layout and releases them again. The
 * superclass binding runs first, then each field is looked up in source. The unread badge, status
 * icon, title, subtitle and detail1 are required and fail if missing, while the rest may be left
 * null. The three action buttons and actionDetail, when present, get a debouncing click listener
 * that calls target.onClick and are remembered here, so unbind can detach them before delegating
 * to the superclass unbind.
 */
package com.norlerel.edison.core.model;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.edison.core.widget.EllipsizeTextView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.core.model.ItemViewHolder_ViewBinding;
import com.norlerel.ucc.core.widget.MultiImageView;

public class BaseItemViewHolder_ViewBinding extends ItemViewHolder_ViewBinding {
  /**
   * Set to null by unbind, so a second call throws.
   */
  private BaseItemViewHolder target;

  private View boundAction1View;

  private View boundAction2View;

  private View boundAction3View;

  private View boundActionDetailView;

  /**
   * Must be called on the UI thread with the row's inflated view.
   */
  @UiThread
  public BaseItemViewHolder_ViewBinding(BaseItemViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mUnreadStatusBadge = Utils.findRequiredViewAsType(source, R.id.unreadStatusBadge, "field 'mUnreadStatusBadge'", ImageView.class);
    target.mStatusIcon = Utils.findRequiredViewAsType(source, R.id.statusIcon, "field 'mStatusIcon'", ImageView.class);
    target.mImage = Utils.findOptionalViewAsType(source, R.id.image, "field 'mImage'", MultiImageView.class);
    target.mSelectedView = Utils.findOptionalViewAsType(source, R.id.selectedView, "field 'mSelectedView'", ImageView.class);
    target.mCheckedCircle = Utils.findOptionalViewAsType(source, R.id.checked_circle, "field 'mCheckedCircle'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", EllipsizeTextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
    target.mShowMore = Utils.findOptionalViewAsType(source, R.id.show_more, "field 'mShowMore'", ImageView.class);
    target.mDetail1 = Utils.findRequiredViewAsType(source, R.id.detail1, "field 'mDetail1'", TextView.class);
    target.mGroupMembersCount = Utils.findOptionalViewAsType(source, R.id.tv_group_members_count, "field 'mGroupMembersCount'", TextView.class);
    // frontView uses a plain lookup with no type check, so any View type is accepted and absence
    // leaves the field null.
    target.mFrontView = source.findViewById(R.id.frontView);
    target.mRightView = Utils.findOptionalViewAsType(source, R.id.rightView, "field 'mRightView'", TextView.class);
    target.mLeftView = Utils.findOptionalViewAsType(source, R.id.leftView, "field 'mLeftView'", TextView.class);
    target.mActionsContainer = Utils.findOptionalViewAsType(source, R.id.actionsContainer, "field 'mActionsContainer'", ConstraintLayout.class);
    view = source.findViewById(R.id.action1);
    target.mAction1 = Utils.castView(view, R.id.action1, "field 'mAction1'", ImageButton.class);
    if (view != null) {
      boundAction1View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.action2);
    target.mAction2 = Utils.castView(view, R.id.action2, "field 'mAction2'", ImageButton.class);
    if (view != null) {
      boundAction2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.action3);
    target.mAction3 = Utils.castView(view, R.id.action3, "field 'mAction3'", ImageButton.class);
    if (view != null) {
      boundAction3View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    // actionDetail has no field on the holder; it is bound only so its clicks reach onClick.
    view = source.findViewById(R.id.actionDetail);
    if (view != null) {
      boundActionDetailView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  /**
   * Clears this class's fields and listeners first and calls super.unbind last.
   */
  @Override
  public void unbind() {
    BaseItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUnreadStatusBadge = null;
    target.mStatusIcon = null;
    target.mImage = null;
    target.mSelectedView = null;
    target.mCheckedCircle = null;
    target.mTitle = null;
    target.mSubtitle = null;
    target.mShowMore = null;
    target.mDetail1 = null;
    target.mGroupMembersCount = null;
    target.mFrontView = null;
    target.mRightView = null;
    target.mLeftView = null;
    target.mActionsContainer = null;
    target.mAction1 = null;
    target.mAction2 = null;
    target.mAction3 = null;

    // Detaching each listener drops the anonymous listener's reference to the holder.
    if (boundAction1View != null) {
      boundAction1View.setOnClickListener(null);
      boundAction1View = null;
    }
    if (boundAction2View != null) {
      boundAction2View.setOnClickListener(null);
      boundAction2View = null;
    }
    if (boundAction3View != null) {
      boundAction3View.setOnClickListener(null);
      boundAction3View = null;
    }
    if (boundActionDetailView != null) {
      boundActionDetailView.setOnClickListener(null);
      boundActionDetailView = null;
    }

    super.unbind();
  }
}

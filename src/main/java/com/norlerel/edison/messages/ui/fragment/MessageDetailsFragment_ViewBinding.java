/*
 * Connects MessageDetailsFragment to its inflated layout. The constructor fills fifteen view
 * fields and attaches a click listener to seven views, and unbind reverses both. Unbind may run
 * only once; a second call throws.
 */
package com.norlerel.edison.messages.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.edison.core.view.ContextMenuRecyclerView;
import com.norlerel.edison.core.widget.EllipsizeTextView;
import com.norlerel.ucc.core.widget.MultiImageView;

import ir.mahdi.mzip.R;

/**
 * Binds MessageDetailsFragment's views and sends clicks from seven views to its onClick. The
 * clickable views are also kept here so unbind can remove their listeners.
 */
public class MessageDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks the bindings as cleared.
   */
  private MessageDetailsFragment target;

  /**
   * Six of these are the same view objects as fields on target.
   */
  private View imageView;

  private View fileHistoryLabelView;

  private View blockedFileHistoryView;

  private View viewAllMembersView;

  private View editIconView;

  private View selectAllView;

  private View blockedCallLogView;

  @UiThread
  public MessageDetailsFragment_ViewBinding(final MessageDetailsFragment target, View source) {
    this.target = target;

    // Clickable views are found first and then cast, so the same view object is stored in the
    // field and receives the listener; castView fails if the view has another type.
    View view;
    // This id comes from the imported R class, as does title; the rest are named through
    // com.norlerel.ucc.R.
    view = Utils.findRequiredView(source, R.id.image, "field 'mImageView' and method 'onClick'");
    target.mImageView = Utils.castView(view, R.id.image, "field 'mImageView'", MultiImageView.class);
    imageView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's re-enable
    // has run on the main thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed so onClick can tell which of the seven was tapped.
        target.onClick(clicked);
      }
    });
    // Views without a click handler are looked up and typed in one call.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", EllipsizeTextView.class);
    target.mEditTitle = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.edit_title, "field 'mEditTitle'", EditText.class);
    target.mParticipantRecyclerView = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.participantRecyclerView, "field 'mParticipantRecyclerView'", ContextMenuRecyclerView.class);
    view = Utils.findRequiredView(source, com.norlerel.ucc.R.id.fileHistoryLabel, "field 'mFileHistoryLabel' and method 'onClick'");
    target.mFileHistoryLabel = Utils.castView(view, com.norlerel.ucc.R.id.fileHistoryLabel, "field 'mFileHistoryLabel'", TextView.class);
    fileHistoryLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mFileRecyclerView = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.fileRecyclerView, "field 'mFileRecyclerView'", FrameLayout.class);
    target.mParticipantsLabel = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.participantsLabel, "field 'mParticipantsLabel'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.subTitle, "field 'mSubTitle'", TextView.class);
    target.mMessageDetailBlockedView = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.message_detail_blocked_view, "field 'mMessageDetailBlockedView'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.norlerel.ucc.R.id.message_detail_blocked_fileHistory, "field 'mBlockedFileHistory' and method 'onClick'");
    target.mBlockedFileHistory = Utils.castView(view, com.norlerel.ucc.R.id.message_detail_blocked_fileHistory, "field 'mBlockedFileHistory'", TextView.class);
    blockedFileHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.norlerel.ucc.R.id.view_all_members, "field 'mViewAllMembers' and method 'onClick'");
    target.mViewAllMembers = Utils.castView(view, com.norlerel.ucc.R.id.view_all_members, "field 'mViewAllMembers'", TextView.class);
    viewAllMembersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mSectionOne = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.section_one, "field 'mSectionOne'", LinearLayout.class);
    target.mSectionTwo = Utils.findRequiredViewAsType(source, com.norlerel.ucc.R.id.section_two, "field 'mSectionTwo'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.norlerel.ucc.R.id.edit_icon, "field 'mEditIcon' and method 'onClick'");
    target.mEditIcon = Utils.castView(view, com.norlerel.ucc.R.id.edit_icon, "field 'mEditIcon'", ImageView.class);
    editIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.norlerel.ucc.R.id.select_all, "field 'mSelectAll' and method 'onClick'");
    target.mSelectAll = Utils.castView(view, com.norlerel.ucc.R.id.select_all, "field 'mSelectAll'", TextView.class);
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // This view has no field on the fragment, and the description names only the method.
    // blockedCallLogView is the only reference kept to it.
    view = Utils.findRequiredView(source, com.norlerel.ucc.R.id.message_detail_blocked_callLog, "method 'onClick'");
    blockedCallLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageDetailsFragment target = this.target;
    // target is read into a local and this.target cleared first, so the fields below can still be
    // reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fields lets the fragment outlive its view without holding on to it.
    target.mImageView = null;
    target.mTitleView = null;
    target.mEditTitle = null;
    target.mParticipantRecyclerView = null;
    target.mFileHistoryLabel = null;
    target.mFileRecyclerView = null;
    target.mParticipantsLabel = null;
    target.mSubTitle = null;
    target.mMessageDetailBlockedView = null;
    target.mBlockedFileHistory = null;
    target.mViewAllMembers = null;
    target.mSectionOne = null;
    target.mSectionTwo = null;
    target.mEditIcon = null;
    target.mSelectAll = null;

    // Each listener captures target, so clearing it breaks the link from the view back to the
    // fragment before the reference here is dropped.
    imageView.setOnClickListener(null);
    imageView = null;
    fileHistoryLabelView.setOnClickListener(null);
    fileHistoryLabelView = null;
    blockedFileHistoryView.setOnClickListener(null);
    blockedFileHistoryView = null;
    viewAllMembersView.setOnClickListener(null);
    viewAllMembersView = null;
    editIconView.setOnClickListener(null);
    editIconView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    blockedCallLogView.setOnClickListener(null);
    blockedCallLogView = null;
  }
}

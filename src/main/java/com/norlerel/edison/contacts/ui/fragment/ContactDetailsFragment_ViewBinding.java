/*
 * Butter Knife view binding for the contact details fragment. The constructor looks up the
 * required views, stores them in the fragment's fields, and routes seven click targets to
 * target.onClick through debouncing listeners. unbind reverses this: it nulls the fields, detaches
 * the listeners, and may run only once per binding.
 */
package com.norlerel.edison.contacts.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

/**
 * Binds the contact details views. The call, message, video, favorite and meet buttons all click
 * through to onClick.
 */
public class ContactDetailsFragment_ViewBinding implements Unbinder {
  private ContactDetailsFragment target;

  /**
   * Holds the seven click targets so that unbind can detach them; its size matches the ids array
   * below.
   */
  private final View[] clickViews = new View[7];

  @UiThread
  public ContactDetailsFragment_ViewBinding(final ContactDetailsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // so every view here must exist in the layout.
    target.mVideoCallButton = Utils.findRequiredViewAsType(source, R.id.videoCallButton, "field 'mVideoCallButton'", TextView.class);
    target.mFavoriteButton = Utils.findRequiredViewAsType(source, R.id.favoriteButton, "field 'mFavoriteButton'", TextView.class);
    target.mMeetNowButton = Utils.findRequiredViewAsType(source, R.id.conferenceButton, "field 'mMeetNowButton'", TextView.class);
    target.mInfoContainer = Utils.findRequiredViewAsType(source, R.id.infoContainer, "field 'mInfoContainer'", LinearLayout.class);
    target.mActionsContainer = Utils.findRequiredViewAsType(source, R.id.actionsContainer, "field 'mActionsContainer'", LinearLayout.class);
    target.mGroupActionsContainer = Utils.findRequiredViewAsType(source, R.id.groupActionsContainer, "field 'mGroupActionsContainer'", RelativeLayout.class);
    target.infoContainerTopDivider = Utils.findRequiredView(source, R.id.infoContainer_top_divider, "field 'infoContainerTopDivider'");
    target.groupHeaderTextView = Utils.findRequiredViewAsType(source, R.id.group_members_header, "field 'groupHeaderTextView'", TextView.class);
    target.groupMembersViewMore = Utils.findRequiredViewAsType(source, R.id.group_members_view_more_layout, "field 'groupMembersViewMore'", RelativeLayout.class);
    // The video, favorite and conference buttons are both stored fields and click targets. Two
    // pairs of ids (call and message) reach the same onClick, which can tell them apart by the
    // view it receives.
    int[] ids = {R.id.videoCallButton, R.id.message_btn, R.id.favoriteButton, R.id.conferenceButton,
        R.id.callButton, R.id.call_btn, R.id.messageButton};
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onClick'");
      // A DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
      // double tap calls onClick once.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactDetailsFragment target = this.target;
    // A second unbind throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so that the guard above catches a repeated call.
    this.target = null;

    target.mVideoCallButton = null;
    target.mFavoriteButton = null;
    target.mMeetNowButton = null;
    target.mInfoContainer = null;
    target.mActionsContainer = null;
    target.mGroupActionsContainer = null;
    target.infoContainerTopDivider = null;
    target.groupHeaderTextView = null;
    target.groupMembersViewMore = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}

/*
 * Binds a call-detail fragment's layout views to the fragment's fields and sends clicks from five
 * of them to the fragment's single onClick. The constructor looks up every view under the given
 * root and fails on any id that is absent or of the wrong type. unbind reverses all of it and may
 * run only once per binding. The five clickable views are also stored here, because unbind needs
 * them to detach their listeners.
 */
package com.norlerel.edison.calls.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.edison.core.view.ContextMenuRecyclerView;
import com.norlerel.ucc.R;

public class CallsDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null target marks this binding as already cleared.
   */
  private CallsDetailFragment target;

  /**
   * These own copies are needed because unbind nulls the fragment's fields before it detaches the
   * listeners.
   */
  private View callButtonView;

  private View messageButtonView;

  private View infoButtonView;

  private View addContactButtonView;

  private View blockNumberView;

  /**
   * Must run on the UI thread, and source must be the inflated root that contains every id looked
   * up below.
   */
  @UiThread
  public CallsDetailFragment_ViewBinding(final CallsDetailFragment target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message raised when the id is missing under
    // source.
    view = Utils.findRequiredView(source, R.id.callButton, "field 'mCallButton' and method 'onClick'");
    target.mCallButton = Utils.castView(view, R.id.callButton, "field 'mCallButton'", ImageButton.class);
    callButtonView = view;
    // Each listener captures target, so the view keeps the fragment reachable until unbind
    // detaches it. The debouncing base drops repeated clicks that arrive in quick succession
    // before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.messageButton, "field 'mMessageButton' and method 'onClick'");
    target.mMessageButton = Utils.castView(view, R.id.messageButton, "field 'mMessageButton'", ImageButton.class);
    messageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.infoButton, "field 'mInfoButton' and method 'onClick'");
    target.mInfoButton = Utils.castView(view, R.id.infoButton, "field 'mInfoButton'", ImageButton.class);
    infoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Spaces, containers, lists and labels are bound by type alone and get no listener, so unbind
    // has nothing to detach for them.
    target.mInfospace = Utils.findRequiredViewAsType(source, R.id.info_space, "field 'mInfospace'", Space.class);
    view = Utils.findRequiredView(source, R.id.add_contact_button, "field 'mAddContactButton' and method 'onClick'");
    target.mAddContactButton = Utils.castView(view, R.id.add_contact_button, "field 'mAddContactButton'", ImageButton.class);
    addContactButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAddContactSpace = Utils.findRequiredViewAsType(source, R.id.add_contact_space, "field 'mAddContactSpace'", Space.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.internal_recycler_view_id, "field 'mRecyclerView'", RecyclerView.class);
    target.mContactActionsContainer = Utils.findRequiredViewAsType(source, R.id.contact_action_container, "field 'mContactActionsContainer'", LinearLayout.class);
    target.mParticipantsListContainer = Utils.findRequiredViewAsType(source, R.id.participants_container, "field 'mParticipantsListContainer'", LinearLayout.class);
    target.mParticipantRecyclerView = Utils.findRequiredViewAsType(source, R.id.participantRecyclerView, "field 'mParticipantRecyclerView'", ContextMenuRecyclerView.class);
    target.mCallsViewMoreLayout = Utils.findRequiredViewAsType(source, R.id.calls_view_more_layout, "field 'mCallsViewMoreLayout'", RelativeLayout.class);
    target.mCallsViewMore = Utils.findRequiredViewAsType(source, R.id.calls_view_more, "field 'mCallsViewMore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.block_number, "field 'mBlockNumber' and method 'onClick'");
    target.mBlockNumber = Utils.castView(view, R.id.block_number, "field 'mBlockNumber'", TextView.class);
    blockNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPartcipantLable = Utils.findRequiredViewAsType(source, R.id.participantsLabel, "field 'mPartcipantLable'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallsDetailFragment target = this.target;
    // A second unbind fails here instead of touching the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the binding counts as spent even if a later step throws.
    this.target = null;

    // Dropping these references lets the fragment outlive its layout without keeping those views
    // alive.
    target.mCallButton = null;
    target.mMessageButton = null;
    target.mInfoButton = null;
    target.mInfospace = null;
    target.mAddContactButton = null;
    target.mAddContactSpace = null;
    target.mRecyclerView = null;
    target.mContactActionsContainer = null;
    target.mParticipantsListContainer = null;
    target.mParticipantRecyclerView = null;
    target.mCallsViewMoreLayout = null;
    target.mCallsViewMore = null;
    target.mBlockNumber = null;
    target.mPartcipantLable = null;

    // Removing each listener breaks the link from the view back to the fragment that the listener
    // holds through target.
    callButtonView.setOnClickListener(null);
    callButtonView = null;
    messageButtonView.setOnClickListener(null);
    messageButtonView = null;
    infoButtonView.setOnClickListener(null);
    infoButtonView = null;
    addContactButtonView.setOnClickListener(null);
    addContactButtonView = null;
    blockNumberView.setOnClickListener(null);
    blockNumberView = null;
  }
}

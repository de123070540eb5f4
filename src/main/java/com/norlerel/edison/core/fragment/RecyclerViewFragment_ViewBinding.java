/*
 * Wires a RecyclerViewFragment to the views of its inflated layout and later releases them. The
 * constructor looks up each view by id inside source and assigns it to a field of target. Required
 * lookups go through Utils.findRequiredViewAsType and fail if the view is absent or of another
 * type, while optional ones may leave the field null. Five clickable views, when present, get a
 * DebouncingOnClickListener that forwards to target.onClick, and each is also kept in a field here
 * so that unbind can detach its listener. After unbind, target's view fields are null and a second
 * unbind throws.
 */
package com.norlerel.edison.core.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class RecyclerViewFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; its becoming null is how a repeated unbind is detected.
   */
  private RecyclerViewFragment target;

  /**
   * This and the four fields below keep the clickable views only so unbind can clear their
   * listeners; each stays null if the layout has no such view.
   */
  private View actionButtonView;

  private View takeTourView;

  private View dismissButtonView;

  private View lineAddedDismissButtonView;

  private View lineAddedActionButtonView;

  /**
   * Must run on the UI thread after source has been inflated; every required view from the root
   * layout through the loading text must exist in that layout.
   */
  @UiThread
  public RecyclerViewFragment_ViewBinding(RecyclerViewFragment target, View source) {
    this.target = target;
    // Reused for each clickable lookup; findViewById returns null when the id is absent, which is
    // why each listener block checks it first.
    View view;
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.parent, "field 'mRootLayout'", LinearLayout.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", AppCompatSpinner.class);
    target.mSearchCount = Utils.findRequiredViewAsType(source, R.id.internal_search_count_id, "field 'mSearchCount'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.internal_swipe_view_id, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.internal_recycler_view_id, "field 'mList'", RecyclerView.class);
    target.mStandardEmptyView = Utils.findRequiredViewAsType(source, R.id.internal_empty_id, "field 'mStandardEmptyView'", TextView.class);
    target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.internal_progress_container_id, "field 'mProgressContainer'", LinearLayout.class);
    target.mListContainer = Utils.findRequiredViewAsType(source, R.id.internal_list_container_id, "field 'mListContainer'", FrameLayout.class);
    target.tVloading = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'tVloading'", TextView.class);
    target.tVempty_view_pnb = Utils.findOptionalViewAsType(source, R.id.empty_view_pnb, "field 'tVempty_view_pnb'", TextView.class);
    target.mToolTipLayout = Utils.findOptionalViewAsType(source, R.id.tool_tip_layout, "field 'mToolTipLayout'", ConstraintLayout.class);
    target.mLineAddedBanner = Utils.findOptionalViewAsType(source, R.id.line_added_banner, "field 'mLineAddedBanner'", RelativeLayout.class);
    // The tooltip action button is optional: when the lookup gives null, castView leaves the field
    // null and no listener is attached.
    view = source.findViewById(R.id.action_button);
    target.mToolTipActionButton = Utils.castView(view, R.id.action_button, "field 'mToolTipActionButton'", Button.class);
    if (view != null) {
      actionButtonView = view;
      // The debouncing listener suppresses repeated clicks that arrive in quick succession, so a
      // rapid double tap reaches target.onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.take_tour);
    target.mTakeTourButton = Utils.castView(view, R.id.take_tour, "field 'mTakeTourButton'", Button.class);
    if (view != null) {
      takeTourView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    target.mShadowView = Utils.findOptionalViewAsType(source, R.id.shadow, "field 'mShadowView'", LinearLayout.class);
    target.mNoResultsFoundText = Utils.findOptionalViewAsType(source, R.id.noResultsFound, "field 'mNoResultsFoundText'", TextView.class);
    // The dismiss button and both line-added buttons have no field on target; they are bound only
    // for their clicks, all routed to the same target.onClick, which has to tell them apart by
    // view id.
    view = source.findViewById(R.id.dismiss_button);
    if (view != null) {
      dismissButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.line_added_dismiss_button);
    if (view != null) {
      lineAddedDismissButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.line_added_action_button);
    if (view != null) {
      lineAddedActionButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  /**
   * Throws IllegalStateException on a second call, then clears target, every view field and
   * finally the listeners, since each anonymous listener holds a reference to target.
   */
  @Override
  @CallSuper
  public void unbind() {
    RecyclerViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.spinner = null;
    target.mSearchCount = null;
    target.mSwipeRefreshLayout = null;
    target.mList = null;
    target.mStandardEmptyView = null;
    target.mProgressContainer = null;
    target.mListContainer = null;
    target.tVloading = null;
    target.tVempty_view_pnb = null;
    target.mToolTipLayout = null;
    target.mLineAddedBanner = null;
    target.mToolTipActionButton = null;
    target.mTakeTourButton = null;
    target.mShadowView = null;
    target.mNoResultsFoundText = null;

    // These null checks mirror the constructor: views absent from the layout were never stored, so
    // there is nothing to detach.
    if (actionButtonView != null) {
      actionButtonView.setOnClickListener(null);
      actionButtonView = null;
    }
    if (takeTourView != null) {
      takeTourView.setOnClickListener(null);
      takeTourView = null;
    }
    if (dismissButtonView != null) {
      dismissButtonView.setOnClickListener(null);
      dismissButtonView = null;
    }
    if (lineAddedDismissButtonView != null) {
      lineAddedDismissButtonView.setOnClickListener(null);
      lineAddedDismissButtonView = null;
    }
    if (lineAddedActionButtonView != null) {
      lineAddedActionButtonView.setOnClickListener(null);
      lineAddedActionButtonView = null;
    }
  }
}

/*
 * Binds ConferenceListFragment's views and click handlers to a layout root for as long as the
 * fragment holds them. The constructor looks up each required view in source, casts it, stores it
 * in the target's fields, and sets debounced click listeners on three views that call back into
 * the target. unbind() reverses this: it nulls the target's fields and removes the three
 * listeners. It may run only once per binding; a second call throws.
 */
package com.norlerel.ucc.conference.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlerel.ucc.R;

public class ConferenceListFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind() runs; it being null is how a repeated unbind() is
   * detected.
   */
  private ConferenceListFragment target;

  /**
   * Kept only so unbind() can take this view's click listener off again; the same goes for the two
   * view fields below.
   */
  private View fabAddParticipantView;

  private View allContainerView;

  private View skypeLayoutView;

  @UiThread
  public ConferenceListFragment_ViewBinding(final ConferenceListFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.select_all, "field 'selectAll'", ImageView.class);
    target.attendeesNumber = Utils.findRequiredViewAsType(source, R.id.attendees_number, "field 'attendeesNumber'", TextView.class);
    // The view is found first and cast afterwards so the same reference can be stored for the
    // listener; the description string names both the field and the method, so a lookup failure
    // points at either.
    view = Utils.findRequiredView(source, R.id.fabAddParticipant, "field 'fabAddParticipant' and method 'addparticipant'");
    target.fabAddParticipant = Utils.castView(view, R.id.fabAddParticipant, "field 'fabAddParticipant'", FloatingActionButton.class);
    fabAddParticipantView = view;
    // The debouncing listener collapses rapid repeat taps into one call to addparticipant().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addparticipant();
      }
    });
    target.skypeUrl = Utils.findRequiredViewAsType(source, R.id.skype_url, "field 'skypeUrl'", TextView.class);
    view = Utils.findRequiredView(source, R.id.all_container, "field 'allContainer' and method 'selectAll'");
    target.allContainer = Utils.castView(view, R.id.all_container, "field 'allContainer'", LinearLayout.class);
    allContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAll();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // This layout is wired for clicks only and has no matching field on the fragment, so no
    // castView step follows.
    view = Utils.findRequiredView(source, R.id.skype_layout, "method 'addSkypeUrl'");
    skypeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other two handlers, this one passes the clicked view through to the fragment.
        target.addSkypeUrl(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConferenceListFragment target = this.target;
    // Clearing this.target before the rest makes a second unbind() fail fast here rather than
    // touching stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.selectAll = null;
    target.attendeesNumber = null;
    target.fabAddParticipant = null;
    target.skypeUrl = null;
    target.allContainer = null;
    target.recyclerView = null;

    // Listeners are removed before the references are dropped so the views no longer call into the
    // fragment after unbinding.
    fabAddParticipantView.setOnClickListener(null);
    fabAddParticipantView = null;
    allContainerView.setOnClickListener(null);
    allContainerView = null;
    skypeLayoutView.setOnClickListener(null);
    skypeLayoutView = null;
  }
}

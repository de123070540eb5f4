/*
 * Binds the six views of InformationFragment. The constructor finds each required view by id in
 * the inflated source, casts it and stores it in the fragment's field, and unbind nulls the same
 * fields. No click listeners are set, so the only reference kept here is target. Clearing target
 * makes a second unbind throw IllegalStateException.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class InformationFragment_ViewBinding implements Unbinder {
  private InformationFragment target;

  @UiThread
  public InformationFragment_ViewBinding(InformationFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in its message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.conferenceInformation = Utils.findRequiredViewAsType(source, R.id.conference_information, "field 'conferenceInformation'", TextView.class);
    target.confUrl = Utils.findRequiredViewAsType(source, R.id.conf_url, "field 'confUrl'", TextView.class);
    target.agenda = Utils.findRequiredViewAsType(source, R.id.agenda, "field 'agenda'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.duration = null;
    target.conferenceInformation = null;
    target.confUrl = null;
    target.agenda = null;
  }
}

/*
 * Connects ConferenceAudioActivity's two banner fields to the views in its layout and clears them
 * on unbind; the one-argument constructor looks them up under the window's decor view.
 */
package com.norlerel.ucc.conference.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

/**
 * Class to hold views for {@link ConferenceAudioActivity}
 */
public class ConferenceAudioActivity_ViewBinding implements Unbinder {
  private ConferenceAudioActivity target;

  @UiThread
  public ConferenceAudioActivity_ViewBinding(ConferenceAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConferenceAudioActivity_ViewBinding(ConferenceAudioActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or holds a view of another class, so the
    // layout must contain both banner views.
    target.fsrvccStatusLayout = Utils.findRequiredViewAsType(source, R.id.fsvrcc_status_banner_layout, "field 'fsrvccStatusLayout'", LinearLayout.class);
    target.fsrvccStatusText = Utils.findRequiredViewAsType(source, R.id.fsvrcc_status_banner, "field 'fsrvccStatusText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConferenceAudioActivity target = this.target;
    // target is nulled on the first unbind, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fsrvccStatusLayout = null;
    target.fsrvccStatusText = null;
  }
}

/*
 * Wires GreetingsFragment's annotated view fields to the inflated layout and clears them again.
 * The constructor looks up each of the five views by id in the given root, requiring it to be
 * present and of the declared type. unbind then sets those same fields to null.
 */
package com.norlerel.ucc.voicemail.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.voicemail.ui.view.RecordGreetingView;

public class GreetingsFragment_ViewBinding implements Unbinder {
  private GreetingsFragment target;

  @UiThread
  public GreetingsFragment_ViewBinding(GreetingsFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mGreetingTypeView = Utils.findRequiredViewAsType(source, R.id.greetingType, "field 'mGreetingTypeView'", RadioGroup.class);
    target.mCustomTitle = Utils.findRequiredViewAsType(source, R.id.customTitle, "field 'mCustomTitle'", EditText.class);
    target.mLabelCustomTitle = Utils.findRequiredViewAsType(source, R.id.labelCustomTitle, "field 'mLabelCustomTitle'", TextView.class);
    target.mRecordingView = Utils.findRequiredViewAsType(source, R.id.recordGreetingView, "field 'mRecordingView'", RecordGreetingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GreetingsFragment target = this.target;
    // A second unbind is rejected with an exception rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes the next unbind call fail at the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mGreetingTypeView = null;
    target.mCustomTitle = null;
    target.mLabelCustomTitle = null;
    target.mRecordingView = null;
  }
}

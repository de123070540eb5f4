/*
 * Connects RecordGreetingsPreference to its inflated layout: the constructor looks up both
 * greeting rows, stores them in the preference's fields and sends their clicks to its onClick, and
 * unbind undoes all of it. The binder keeps the target and both views so that unbind can detach
 * the listeners, and unbind may run only once.
 */
package com.norlerel.ucc.voicemail.ui.view;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class RecordGreetingsPreference_ViewBinding implements Unbinder {
  private RecordGreetingsPreference target;

  private View greetingNameView;

  private View greetingCustomView;

  @UiThread
  public RecordGreetingsPreference_ViewBinding(RecordGreetingsPreference target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and the message names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.ctvGreetingName, "field 'mGreetingRecordNameView' and method 'onClick'");
    target.mGreetingRecordNameView = Utils.castView(view, R.id.ctvGreetingName, "field 'mGreetingRecordNameView'", CheckedTextView.class);
    greetingNameView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ctvGreetingCustom, "field 'mRecordPersonalGreeting' and method 'onClick'");
    target.mRecordPersonalGreeting = Utils.castView(view, R.id.ctvGreetingCustom, "field 'mRecordPersonalGreeting'", CheckedTextView.class);
    greetingCustomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordGreetingsPreference target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGreetingRecordNameView = null;
    target.mRecordPersonalGreeting = null;

    // Removing the listeners stops the views from keeping the preference reachable through the
    // anonymous listeners.
    greetingNameView.setOnClickListener(null);
    greetingNameView = null;
    greetingCustomView.setOnClickListener(null);
    greetingCustomView = null;
  }
}

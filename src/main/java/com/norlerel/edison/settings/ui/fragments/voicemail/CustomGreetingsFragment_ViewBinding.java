/*
 * Attaches views under a given root to a CustomGreetingsFragment's fields and sends clicks on four
 * of them to its onClick method. The constructor looks up each view and stores it on the target.
 * For each clickable view it also keeps a private reference so that unbind can remove the listener
 * later. unbind undoes all of this, and a second call to it throws.
 */
package com.norlerel.edison.settings.ui.fragments.voicemail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.edison.ui.customviews.GreetingRecorder;
import com.norlerel.ucc.R;

public class CustomGreetingsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind. A null value marks the binding as already
   * released.
   */
  private CustomGreetingsFragment target;

  /**
   * Kept only so that unbind can detach the save button's listener. The three view fields below do
   * the same for cancel, delete and create-new-greeting.
   */
  private View view7f0a00b9;

  private View view7f0a00b6;

  private View view7f0a00b7;

  private View view7f0a01d5;

  @UiThread
  public CustomGreetingsFragment_ViewBinding(final CustomGreetingsFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found once as a plain View, cast for the field and
    // kept for listener removal.
    View view;
    // Each lookup throws if the view is missing from the source hierarchy, with the quoted field
    // name in the message. A layout without any of these ids therefore fails at bind time.
    target.viewRecorder = Utils.findRequiredView(source, R.id.viewRecorder, "field 'viewRecorder'");
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'", EditText.class);
    target.mGreetingRecorder = Utils.findRequiredViewAsType(source, R.id.greetingRecorder, "field 'mGreetingRecorder'", GreetingRecorder.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The description names both a field and a method because this one view feeds mSaveButton and
    // the click handler.
    view = Utils.findRequiredView(source, R.id.bSave, "field 'mSaveButton' and method 'onClick'");
    target.mSaveButton = Utils.castView(view, R.id.bSave, "field 'mSaveButton'", Button.class);
    view7f0a00b9 = view;
    // The debouncing listener suppresses rapid repeat taps, so a double tap on save gives one
    // onClick call. All four buttons share target.onClick, which must tell them apart by the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bCancel, "field 'mCancelButton' and method 'onClick'");
    target.mCancelButton = Utils.castView(view, R.id.bCancel, "field 'mCancelButton'", Button.class);
    view7f0a00b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bDelete, "field 'mDeleteButton' and method 'onClick'");
    target.mDeleteButton = Utils.castView(view, R.id.bDelete, "field 'mDeleteButton'", Button.class);
    view7f0a00b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_new_greeting, "field 'mCreateNewGreeting' and method 'onClick'");
    target.mCreateNewGreeting = Utils.castView(view, R.id.create_new_greeting, "field 'mCreateNewGreeting'", TextView.class);
    view7f0a01d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the target's fields can still be reached
    // below.
    CustomGreetingsFragment target = this.target;
    // Guards against unbinding twice, because the second call finds the target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the target's fields drops its hold on the view tree.
    target.viewRecorder = null;
    target.etTitle = null;
    target.mGreetingRecorder = null;
    target.mRecyclerView = null;
    target.mSaveButton = null;
    target.mCancelButton = null;
    target.mDeleteButton = null;
    target.mCreateNewGreeting = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the fragment.
    view7f0a00b9.setOnClickListener(null);
    view7f0a00b9 = null;
    view7f0a00b6.setOnClickListener(null);
    view7f0a00b6 = null;
    view7f0a00b7.setOnClickListener(null);
    view7f0a00b7 = null;
    view7f0a01d5.setOnClickListener(null);
    view7f0a01d5 = null;
  }
}
